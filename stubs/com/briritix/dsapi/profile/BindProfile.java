// Stand-in for the maker's library: how to reach and bind to a DSA (address, DN, password).
package com.briritix.dsapi.profile;

import com.briritix.dsapi.DN;
import com.briritix.dsapi.DSAPIException;
import com.briritix.dsapi.internal.BriritixDirectorySession;
import com.briritix.dsapi.syntax.BindProfileAddress;

public class BindProfile {

	final BindProfileAddress address;

	final DN bindDN;

	String password;

	public BindProfile(BindProfileAddress address, DN bindDN, String password) {
		this.address = address;
		this.bindDN = bindDN;
		this.password = password;
	}

	public void setSimpleBindPassword(String password) {
		this.password = password;
	}

	/**
	 * A new session, connected and bound with a simple bind; null when the bind fails.
	 */
	public BriritixDirectorySession bind() throws DSAPIException {
		BriritixDirectorySession session = new BriritixDirectorySession(address.toString());
		try {
			session.bind(bindDN, password, null);
		} catch (DSAPIException e) {
			System.err.println(e.getMessage());
			return null;
		}
		return session;
	}
}
