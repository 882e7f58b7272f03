// Stand-in for the maker's library: the user class of an access control item, a labelled list
// of users by name and the authentication level they need.
package com.briritix.dsapi.aci;

import com.briritix.dsapi.DN;

import java.util.ArrayList;
import java.util.List;

public class SimpleACIRole {

	public enum Auth { SIMPLE }

	public String label;

	final Auth auth;

	final List<DN> userNames = new ArrayList<DN>();

	public SimpleACIRole(String label, Auth auth) {
		this.label = label;
		this.auth = auth;
	}

	public void addUserName(DN dn) {
		userNames.add(dn);
	}
}
