// Stand-in for the maker's library: the address of a bind profile, "ldap://host:port" or
// "ITOT=host:port"; the stand-in DSA answers both over LDAP.
package com.briritix.dsapi.syntax;

import com.briritix.dsapi.BadAddressException;
import com.briritix.dsapi.BadSyntaxException;

public class BindProfileAddress {

	private final NetworkAddress address;

	public BindProfileAddress(String s) throws BadAddressException {
		try {
			address = new NetworkAddress(s == null ? "" : s);
		} catch (BadSyntaxException e) {
			throw new BadAddressException(e.getMessage());
		}
		if (address.getType() == NetworkAddress.Type.NSAP || address.getPort() == null) {
			throw new BadAddressException("A bind address needs a host and port: " + s);
		}
	}

	public String getHost() {
		return address.getHost();
	}

	public int getPort() {
		return address.getPort();
	}

	@Override
	public String toString() {
		return address.toString();
	}
}
