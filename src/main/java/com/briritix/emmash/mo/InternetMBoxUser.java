/*
 * Mailbox user who is also a person. A new user takes mail as both email and user ID. The common
 * name is built from the first name and surname, and the surname is also stored on its own.
 * generateSASLDN gives the DN under the server. Loading reads common, person, mailbox, mailbox WP
 * and SOM access values, and isUserAttribute accepts the same five sets.
 */
package com.briritix.emmash.mo;

import com.briritix.dsapi.AttributeType;
import com.briritix.dsapi.DN;
import com.briritix.dsapi.DSAPIException;
import com.briritix.dsapi.Entry;
import com.briritix.dsapi.util.SaslException;
import com.briritix.emmash.BriritixStringUtils;

import java.util.ArrayList;

// Class to represent a user of the Internet GT module
public class InternetMBoxUser extends InternetUser {

	//Constructor for editing an existing Internet GT User
	public InternetMBoxUser(Entry ent) throws DSAPIException {
		super(ent, InternetUserType.MBOX_USER);
	}
	//Constructor for adding new Internet Gt Users
	public InternetMBoxUser(DN server) throws DSAPIException {
		super(server, InternetUserType.MBOX_USER);
	}

	// Constructor for saving a new Internet GT User to  DSA
	public InternetMBoxUser(String mail, String firstName, String surName, DN server, String password) 
				throws DSAPIException, SaslException {
		super(mail, InternetUserType.MBOX_USER);
		
		this.email = new ArrayList<String>();
		this.email.add(mail);
		this.userID = new ArrayList<String>();
		this.userID.add(mail);
		this.password = password;
		this.commonName = new ArrayList<String>();
		// For example, "Ann" and "Lee" give "Ann Lee", while a blank first name gives just "Lee".
		// A null surName with a first name is joined as the text "null".
		if(BriritixStringUtils.isNotBlank(firstName)){
			this.commonName.add(firstName+" "+surName);
		}  else {
			this.commonName.add(surName);
		}
		this.surname = surName;
		this.myDn = this.generateSASLDN(server);	
	}

	@Override
	protected void loadEntry(Entry entry) throws DSAPIException {
		this.myDn = entry.getDN();
		this.myEntry = entry;
		this.loadCommonValues();	
		this.loadPersonValues();	
		this.loadMBoxValues();
		this.loadMBoxWP();	
		this.loadSomAccessValues();
		// This is set only once every loader has returned without throwing.
		this.hasLoadedCorrectly = true;
	}	

	@Override
	protected boolean isUserAttribute(AttributeType t) {
		return (this.commonAttributes.contains(t) ||
				this.personAttributes.contains(t) ||
				this.mboxAttributes.contains(t) ||
				this.somAccessRightAttributes.contains(t) ||
				this.mboxWPAttributes.contains(t));
	}

	/**
	 * The object classes here are common, person, mailbox and mailbox WP. The role object class is
	 * not included.
	 */
	@Override
	protected void addOC(ArrayList<String> oc) {
		addCommonOCs(oc);	
		addPersonOCs(oc);
		addMBoxOCs(oc);
		addMBoxWPOCs(oc);

	}
}
