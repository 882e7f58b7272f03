// Stand-in for the maker's library: one network address of a presentation address:
// "ITOT=host[:port]", an LDAP URL "ldap://host:port", or an "NS+hex" address.
package com.briritix.dsapi.syntax;

import com.briritix.dsapi.BadSyntaxException;

public class NetworkAddress {

	public enum Type { ITOT, LDAP, NSAP }

	private final Type type;

	private final String host;

	private final Integer port;

	private final String text;

	public NetworkAddress(String s) throws BadSyntaxException {
		text = s.trim();
		String hostPort;
		if (text.regionMatches(true, 0, "ITOT=", 0, 5)) {
			type = Type.ITOT;
			hostPort = text.substring(5);
		} else if (text.regionMatches(true, 0, "ldap://", 0, 7)) {
			type = Type.LDAP;
			hostPort = text.substring(7).replaceAll("/.*$", "");
		} else if (text.regionMatches(true, 0, "NS+", 0, 3)) {
			type = Type.NSAP;
			host = null;
			port = null;
			return;
		} else {
			throw new BadSyntaxException("Bad network address: " + s);
		}
		int colon = hostPort.lastIndexOf(':');
		try {
			port = colon < 0 ? null : Integer.valueOf(hostPort.substring(colon + 1));
		} catch (NumberFormatException e) {
			throw new BadSyntaxException("Bad port in network address: " + s);
		}
		host = colon < 0 ? hostPort : hostPort.substring(0, colon);
		if (host.isEmpty()) {
			throw new BadSyntaxException("No host in network address: " + s);
		}
	}

	/**
	 * This address with another host, port kept.
	 */
	NetworkAddress withHost(String newHost) throws BadSyntaxException {
		if (type != Type.ITOT) {
			return this;
		}
		return new NetworkAddress("ITOT=" + newHost + (port == null ? "" : ":" + port));
	}

	public Type getType() {
		return type;
	}

	public Integer getPort() {
		return port;
	}

	public String getHost() {
		return host;
	}

	@Override
	public String toString() {
		return text;
	}
}
