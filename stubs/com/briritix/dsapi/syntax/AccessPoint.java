// Stand-in for the maker's library: a DSA access point, "<DSA name> # <presentation address>".
package com.briritix.dsapi.syntax;

import com.briritix.dsapi.BadSyntaxException;
import com.briritix.dsapi.BadValueException;

import java.net.URISyntaxException;

public class AccessPoint {

	private final PresentationAddress presentationAddress;

	public AccessPoint(String s) throws BadValueException, BadSyntaxException {
		if (s == null || s.indexOf(" # ") < 0) {
			throw new BadSyntaxException("Bad access point: " + s);
		}
		try {
			presentationAddress = new PresentationAddress(s.substring(s.indexOf(" # ") + 3));
		} catch (URISyntaxException e) {
			throw new BadSyntaxException("Bad access point: " + s);
		}
	}

	public PresentationAddress getPresentationAddress() {
		return presentationAddress;
	}
}
