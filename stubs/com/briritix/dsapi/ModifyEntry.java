// Stand-in for the maker's library: a modify request, a list of add / replace / delete changes,
// built by hand or as the full difference between an entry as it was and as it should be.
package com.briritix.dsapi;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ModifyEntry {

	public enum Operation { ADD, REPLACE, DELETE }

	/** One change: an operation and the attribute it carries. */
	public static class Change {
		public final Operation operation;
		public final Attribute attribute;

		Change(Operation operation, Attribute attribute) {
			this.operation = operation;
			this.attribute = attribute;
		}
	}

	private final DN dn;

	private final List<Change> changes = new ArrayList<Change>();

	public ModifyEntry(DN dn) {
		this.dn = dn;
	}

	/**
	 * Attributes only in neu are added, those whose values differ are replaced and those only in old
	 * are deleted; the naming values of the entry are never taken away. With old null, every
	 * attribute of neu is replaced.
	 */
	public ModifyEntry(Entry old, Entry neu) throws BadValueException, BadSyntaxException {
		this.dn = neu.getDN();
		RDN rdn = dn.getRDN();
		for (Iterator<Attribute> it = neu.getAttributeIterator(); it.hasNext();) {
			Attribute a = withNamingValues(it.next(), rdn);
			Attribute before = find(old, a.getAttributeType());
			if (before == null && a.getValueCount() == 0) {
				continue;
			} else if (before == null) {
				// the naming value may be held already although the old copy lacks it: replace
				changes.add(new Change(old == null || isNaming(a.getAttributeType(), rdn) ? Operation.REPLACE : Operation.ADD, a));
			} else if (!sameValues(before, a)) {
				changes.add(new Change(Operation.REPLACE, a));
			}
		}
		if (old == null) {
			return;
		}
		for (Iterator<Attribute> it = old.getAttributeIterator(); it.hasNext();) {
			Attribute a = it.next();
			if (find(neu, a.getAttributeType()) == null && !isNaming(a.getAttributeType(), rdn)) {
				changes.add(new Change(Operation.DELETE, new Attribute(a.getAttributeType())));
			}
		}
	}

	private static Attribute find(Entry e, AttributeType t) {
		try {
			return e == null ? null : e.getAttribute(t);
		} catch (NoSuchAttributeException ex) {
			return null;
		}
	}

	private static boolean isNaming(AttributeType t, RDN rdn) {
		if (rdn != null) {
			for (Attribute ava : rdn) {
				if (ava.hasAttributeType(t)) {
					return true;
				}
			}
		}
		return false;
	}

	private static Attribute withNamingValues(Attribute a, RDN rdn) throws BadSyntaxException {
		if (rdn == null) {
			return a;
		}
		Attribute result = a;
		for (Attribute ava : rdn) {
			if (ava.hasAttributeType(a.getAttributeType()) && !AddEntry.contains(result, ava.getValue(0))) {
				if (result == a) {
					result = new Attribute(a.getAttributeType());
					for (AttributeValue v : a) {
						result.addValue(v);
					}
				}
				result.addValue(ava.getValue(0));
			}
		}
		return result;
	}

	private static boolean sameValues(Attribute x, Attribute y) {
		if (x.getValueCount() != y.getValueCount()) {
			return false;
		}
		for (AttributeValue v : x) {
			if (!AddEntry.contains(y, v)) {
				return false;
			}
		}
		return true;
	}

	public void addAttribute(Attribute a) {
		changes.add(new Change(Operation.ADD, a));
	}

	public void replaceAttribute(Attribute a) {
		changes.add(new Change(Operation.REPLACE, a));
	}

	public void deleteAttribute(Attribute a) {
		changes.add(new Change(Operation.DELETE, a));
	}

	public boolean hasChanges() {
		return !changes.isEmpty();
	}

	public Iterator<Change> getChangeIterator() {
		return changes.iterator();
	}

	public DN getDN() {
		return dn;
	}
}
