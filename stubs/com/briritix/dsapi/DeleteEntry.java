// Stand-in for the maker's library: a request to delete one entry.
package com.briritix.dsapi;

public class DeleteEntry {

	private final DN dn;

	public DeleteEntry(DN dn) {
		this.dn = dn;
	}

	public DN getDN() {
		return dn;
	}
}
