// Stand-in for the maker's library: the permissions of an access control item, granted or denied,
// as tuples of X.501 permissions and the items they protect (the entry, all user attributes).
package com.briritix.dsapi.aci;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class SimpleACIRule {

	/** The X.501 permissions that apply to an entry. */
	static final List<String> ENTRY_PERMISSIONS = List.of("add", "discloseOnError", "read", "remove", "browse",
			"export", "import", "modify", "rename", "returnDN");

	/** The X.501 permissions that apply to attributes and values. */
	static final List<String> ATTRIBUTE_PERMISSIONS = List.of("add", "discloseOnError", "read", "remove", "compare",
			"filterMatch");

	public static class Tuple {

		final String label;

		final Set<String> permissions = new LinkedHashSet<String>();

		/** Protected item: the entry. */
		public boolean prot_entry;

		/** Protected item: all user attribute types and values. */
		boolean allUserAttributes;

		Tuple(String label) {
			this.label = label;
		}

		public void setAllEntryPermBits() {
			permissions.addAll(ENTRY_PERMISSIONS);
		}

		public void setAllAttrPermBits() {
			permissions.addAll(ATTRIBUTE_PERMISSIONS);
		}

		public void protectAllUserAttrs() {
			allUserAttributes = true;
		}
	}

	final String label;

	final boolean grant;

	final List<Tuple> tuples = new ArrayList<Tuple>();

	public SimpleACIRule(String label, boolean grant) {
		this.label = label;
		this.grant = grant;
	}

	public Tuple addTuple(String label) {
		Tuple t = new Tuple(label);
		tuples.add(t);
		return t;
	}
}
