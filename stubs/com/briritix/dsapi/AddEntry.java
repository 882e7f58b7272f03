// Stand-in for the maker's library: an add request, a DN and its attributes. An attribute of a
// type already present merges into it, duplicate values dropped.
package com.briritix.dsapi;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class AddEntry {

	private final DN dn;

	private final Map<AttributeType, Attribute> attributes = new LinkedHashMap<AttributeType, Attribute>();

	public AddEntry(DN dn) {
		this.dn = dn;
	}

	public AddEntry(Entry e) {
		this.dn = e.getDN();
		for (Iterator<Attribute> it = e.getAttributeIterator(); it.hasNext();) {
			merge(it.next());
		}
	}

	public void addAttribute(Attribute a) throws BadValueException, BadSyntaxException {
		merge(a);
	}

	private void merge(Attribute a) {
		Attribute held = attributes.get(a.getAttributeType());
		if (held == null) {
			held = new Attribute(a.getAttributeType());
			attributes.put(a.getAttributeType(), held);
		}
		for (AttributeValue v : a) {
			if (!contains(held, v)) {
				try {
					held.addValue(v);
				} catch (BadSyntaxException e) {
					throw new NativeLibraryException(e.getMessage());
				}
			}
		}
	}

	static boolean contains(Attribute a, AttributeValue v) {
		for (AttributeValue held : a) {
			if (held.equals(v)) {
				return true;
			}
		}
		return false;
	}

	public DN getDN() {
		return dn;
	}

	/**
	 * Copies of the attributes, so that later additions do not change a snapshot.
	 */
	public Collection<Attribute> getAttributes() {
		Collection<Attribute> copy = new ArrayList<Attribute>();
		for (Attribute a : attributes.values()) {
			Attribute c = new Attribute(a.getAttributeType());
			for (AttributeValue v : a) {
				try {
					c.addValue(v);
				} catch (BadSyntaxException e) {
					throw new NativeLibraryException(e.getMessage());
				}
			}
			copy.add(c);
		}
		return copy;
	}
}
