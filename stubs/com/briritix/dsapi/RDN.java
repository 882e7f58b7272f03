// Stand-in for the maker's library: a relative distinguished name, one or more type=value pairs.
// Text is parsed by the UnboundID LDAP SDK; names keep the form given.
package com.briritix.dsapi;

import com.unboundid.ldap.sdk.LDAPException;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public class RDN implements Iterable<Attribute> {

	private final String[] names;

	private final String[] values;

	public RDN(String s) throws BadDNException {
		if (s == null) {
			throw new BadDNException("No RDN given");
		}
		try {
			com.unboundid.ldap.sdk.RDN r = new com.unboundid.ldap.sdk.RDN(s);
			names = r.getAttributeNames();
			values = r.getAttributeValues();
		} catch (LDAPException e) {
			throw new BadDNException("Bad RDN '" + s + "': " + e.getMessage());
		}
	}

	public RDN(Attribute[] a) throws BadDNException, BadValueException {
		if (a == null || a.length == 0) {
			throw new BadDNException("An RDN needs an attribute");
		}
		names = new String[a.length];
		values = new String[a.length];
		for (int i = 0; i < a.length; i++) {
			if (a[i].getValueCount() == 0) {
				throw new BadValueException("No value for " + a[i].getAttributeType());
			}
			names[i] = a[i].getAttributeType().getAttributeTypeName();
			values[i] = a[i].getValue(0).getString();
		}
	}

	RDN(com.unboundid.ldap.sdk.RDN r) {
		names = r.getAttributeNames();
		values = r.getAttributeValues();
	}

	public Attribute getAttribute(int i) {
		try {
			Attribute a = new Attribute(new AttributeType(names[i]));
			a.addValue(values[i]);
			return a;
		} catch (DSAPIException e) {
			throw new NativeLibraryException(e.getMessage());
		}
	}

	public int getAttributeCount() {
		return names.length;
	}

	public Iterator<Attribute> iterator() {
		List<Attribute> list = new ArrayList<Attribute>();
		for (int i = 0; i < names.length; i++) {
			list.add(getAttribute(i));
		}
		return list.iterator();
	}

	/**
	 * The value alone, unescaped (values of a multi-valued RDN joined by '+').
	 */
	public String toUIString() {
		return String.join("+", values);
	}

	/**
	 * Key under which two RDNs of the same value are equal: aliases folded, case and spacing ignored.
	 */
	String normalized() {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < names.length; i++) {
			sb.append(i == 0 ? "" : "+").append(AttributeType.getOID(names[i])).append('=')
					.append(escape(values[i].replaceAll("\\s+", " ").toLowerCase(Locale.ROOT)));
		}
		return sb.toString();
	}

	static String escape(String v) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < v.length(); i++) {
			char c = v.charAt(i);
			if (",+\"\\<>;=".indexOf(c) >= 0 || (c == '#' && i == 0)
					|| (c == ' ' && (i == 0 || i == v.length() - 1))) {
				sb.append('\\');
			}
			sb.append(c);
		}
		return sb.toString();
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < names.length; i++) {
			sb.append(i == 0 ? "" : "+").append(names[i]).append('=').append(escape(values[i]));
		}
		return sb.toString();
	}
}
