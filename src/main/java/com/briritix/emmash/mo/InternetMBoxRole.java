/*
 * Mailbox role. A new role uses its mail address as user ID, email and common name, and
 * generateSASLDN derives its DN from the server DN. Loading reads common, role, mailbox, mailbox
 * WP and SOM access values, and isUserAttribute accepts those same five sets. addOC adds the
 * common, role, mailbox and mail aux classes.
 */
package com.briritix.emmash.mo;

import com.briritix.dsapi.AttributeType;
import com.briritix.dsapi.DN;
import com.briritix.dsapi.DSAPIException;
import com.briritix.dsapi.Entry;
import com.briritix.dsapi.util.SaslException;

import java.util.ArrayList;

public class InternetMBoxRole extends InternetUser {

	public InternetMBoxRole(String mail, DN server, String password) throws DSAPIException, SaslException {
		super(mail, InternetUserType.MBOX_ROLE);

		this.userID = new ArrayList<String>();
		this.userID.add(mail);
		this.password = password;
		this.email = new ArrayList<String>();
		this.email.add(mail);
		this.commonName = new ArrayList<String>();
		this.commonName.add(mail);
		// The DN is computed last, after the user ID, password, email and common name are all set.
		this.myDn = this.generateSASLDN(server);
	}
	
	// A constructor to add/view users
	public InternetMBoxRole(DN dn) throws DSAPIException {
		super(dn, InternetUserType.MBOX_ROLE);
	}

	// A constructor for editing existing users
	public InternetMBoxRole(Entry ent) throws DSAPIException {
		super(ent, InternetUserType.MBOX_ROLE);
	}

	@Override
	protected void loadEntry(Entry entry) throws DSAPIException {
		this.myDn = entry.getDN();
		this.myEntry = entry;
		this.loadCommonValues();	
		this.loadRoleValues();
		
		this.loadMBoxValues();
		this.loadMBoxWP();
		
		this.loadSomAccessValues();
		// This is reached only when all five loaders return, so an exception from any of them
		// leaves it unchanged.
		this.hasLoadedCorrectly = true;
	}
	
	@Override
	protected void addOC(ArrayList<String> oc) {
		addCommonOCs(oc);
		addRoleOCs(oc);
		addMBoxOCs(oc);
		addMailAux(oc);
	}
	
	@Override
	protected boolean isUserAttribute(AttributeType t) {
		return (this.commonAttributes.contains(t) ||
				this.roleAttributes.contains(t) ||
				this.mboxAttributes.contains(t) ||
				this.somAccessRightAttributes.contains(t) ||
				this.mboxWPAttributes.contains(t));
	}
	
}
