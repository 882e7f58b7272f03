// Stand-in for the maker's library: an X.400 O/R name, read and written in the O/R address string
// form ("" = empty name) and as BER through MTA.ORName.
package com.briritix.dsapi.syntax.mhs;

import com.briritix.asn.modules.MTA;
import com.briritix.dsapi.BadSyntaxException;
import com.briritix.dsapi.BadValueException;
import com.briritix.dsapi.internal.ASNConv;

public class ORName {

	private final MTA.ORName asn;

	public ORName(String s) throws BadValueException, BadSyntaxException {
		asn = new MTA.ORName();
		ORAddress.parse(s, asn);
	}

	public ORName(byte[] ber) throws BadValueException {
		asn = (MTA.ORName) ASNConv.decode(ber, MTA.ORName.class);
	}

	/** The held ASN.1 value itself: changes made to it change this name. */
	public MTA.ORName getASN() {
		return asn;
	}

	@Override
	public String toString() {
		return ORAddress.render(asn);
	}
}
