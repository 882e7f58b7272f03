package com.briritix.emmash.mo;

import com.briritix.dsapi.AttributeType;
import com.briritix.dsapi.BadDNException;
import com.briritix.dsapi.DN;
import com.briritix.dsapi.DSAPIException;
import com.briritix.dsapi.Entry;
import com.briritix.dsapi.util.SaslException;

import java.util.ArrayList;

// Class to represent an FTBE user
public class InternetFTBEUser extends InternetUser {	

	//Constructor for editing an existing FTBE User
	public InternetFTBEUser(Entry ent) throws DSAPIException {
		super(ent, InternetUserType.FTBE_USER);
	}

	//Constructor for adding new FTBE User
	public InternetFTBEUser(DN server) throws DSAPIException {
		super(server, InternetUserType.FTBE_USER);
	}
	
	//Constructor for creating a new FTBE User
	public InternetFTBEUser(String channelNode, String userNode, DN parentNode, String userName) throws SaslException, BadDNException 
	{
		// userNode is the base name. channel and mailBoxRoot each start with exactly one value.
		super(userNode,InternetUserType.FTBE_USER);

		this.channel = new ArrayList<String>();
		this.channel.add(channelNode);
		
		this.mailBoxRoot = new ArrayList<String>();
		this.mailBoxRoot.add(userName);
		
		this.generateCommonName();
		this.myDn = this.generateDN(parentNode);	
	}
	
	@Override
	protected void loadEntry(Entry entry) throws DSAPIException {
		// hasLoadedCorrectly is set only after all four loaders return without throwing.
		this.myDn = entry.getDN();
		this.myEntry = entry;
		this.loadCommonValues();	
		this.loadFTBEUserValues();
		this.loadRoleValues();
		this.loadSomAccessValues();
		this.hasLoadedCorrectly = true;
	}
	
	@Override
	protected boolean isUserAttribute(AttributeType t) {
		return (this.commonAttributes.contains(t) ||
				this.roleAttributes.contains(t) ||
				this.ftbeUserAttributes.contains(t)||
				this.somAccessRightAttributes.contains(t));
	}

	@Override
	protected void addOC(ArrayList<String> oc) {	
		// Object classes come from the common, role and FTBE groups, matching the attribute groups
		// loaded in loadEntry.
		addCommonOCs(oc);
		addRoleOCs(oc);
		addFTBEOCs(oc);
	}
	
}
