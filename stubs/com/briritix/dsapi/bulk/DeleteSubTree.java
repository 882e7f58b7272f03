// Stand-in for the maker's library: deletes the subtree below a DN through a session, deepest
// entries first, and the DN's own entry too when asked. Failures are reported on stderr; the
// deletion goes on with the other entries.
package com.briritix.dsapi.bulk;

import com.briritix.dsapi.DN;
import com.briritix.dsapi.DSAPIException;
import com.briritix.dsapi.Indication;
import com.briritix.dsapi.Selection;
import com.briritix.dsapi.internal.BriritixDirectorySession;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class DeleteSubTree {

	private final BriritixDirectorySession session;

	private final DN dn;

	private final boolean includeBase;

	public DeleteSubTree(BriritixDirectorySession session, DN dn, boolean includeBase) {
		this.session = session;
		this.dn = dn;
		this.includeBase = includeBase;
	}

	public void run() {
		List<DN> dns = new ArrayList<DN>();
		try {
			Selection sel = new Selection();
			sel.selectNoAttributes();
			Indication found = session.searchSubTree(dn, "(objectClass=*)", sel);
			for (int i = 0; i < found.getEntryCount(); i++) {
				DN d = found.getEntry(i).getDN();
				if (includeBase || !d.equals(dn)) {
					dns.add(d);
				}
			}
		} catch (DSAPIException e) {
			System.err.println("Cannot delete the subtree " + dn + ": " + e.getMessage());
			return;
		}
		dns.sort(Comparator.comparingInt(DN::getRDNCount).reversed());
		for (DN d : dns) {
			try {
				Indication ind = session.delete(d, null);
				if (ind.getErrorValue() != 0) {
					System.err.println("Cannot delete " + d + ": " + ind);
				}
			} catch (DSAPIException e) {
				System.err.println("Cannot delete " + d + ": " + e.getMessage());
			}
		}
	}
}
