// Stand-in for the maker's library: arguments common to every operation of a session.
package com.briritix.dsapi;

public class CommonArguments {

	private boolean manageDsaIT;

	public boolean getManageDsaIT() {
		return manageDsaIT;
	}

	public void setManageDsaIT(boolean manageDsaIT) {
		this.manageDsaIT = manageDsaIT;
	}
}
