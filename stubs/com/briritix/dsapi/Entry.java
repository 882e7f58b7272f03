// Stand-in for the maker's library: an entry as read from the directory (or a snapshot of an add
// request), with alias-aware attribute lookup.
package com.briritix.dsapi;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public class Entry {

	private final DN dn;

	private final List<Attribute> attributes;

	public Entry(DN dn, Collection<Attribute> attributes) {
		this.dn = dn;
		this.attributes = new ArrayList<Attribute>(attributes);
	}

	public Entry(AddEntry a) {
		this(a.getDN(), a.getAttributes());
	}

	public DN getDN() {
		return dn;
	}

	public Attribute getAttribute(AttributeType t) throws NoSuchAttributeException {
		for (Attribute a : attributes) {
			if (a.hasAttributeType(t)) {
				return a;
			}
		}
		throw new NoSuchAttributeException("No attribute " + t + " in " + dn);
	}

	public Iterator<Attribute> getAttributeIterator() {
		return attributes.iterator();
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder("dn: " + dn);
		for (Attribute a : attributes) {
			sb.append('\n').append(a);
		}
		return sb.toString();
	}
}
