// Stand-in for the maker's library: set-up of the directory API; the LDAP client needs none.
package com.briritix.dsapi;

public class DSapi {

	public static void initialize() {
	}
}
