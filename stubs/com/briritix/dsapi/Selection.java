// Stand-in for the maker's library: which attributes a read or search returns.
package com.briritix.dsapi;

public class Selection {

	private String[] attributes = { "*" };

	public void selectAllUser() {
		attributes = new String[] { "*" };
	}

	public void selectAllUserAndOper() {
		attributes = new String[] { "*", "+" };
	}

	public void selectNoAttributes() {
		attributes = new String[] { "1.1" };
	}

	/** The LDAP attribute list of this selection. */
	public String[] getAttributes() {
		return attributes.clone();
	}
}
