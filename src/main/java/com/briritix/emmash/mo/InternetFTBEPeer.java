/*
 * Specializes InternetUser for FTBE peers. The constructors cover a new peer built from a channel,
 * a wrapped existing entry, or a starting DN. The overrides limit loading, the attribute filter
 * and the object classes to the FTBE peer sets only.
 */
package com.briritix.emmash.mo;

import com.briritix.dsapi.AttributeType;
import com.briritix.dsapi.DN;
import com.briritix.dsapi.DSAPIException;
import com.briritix.dsapi.Entry;

import java.util.ArrayList;

public class InternetFTBEPeer extends InternetUser {

	//Constructor for creating a new FTBE peer
	public InternetFTBEPeer(String channel, DN parentNode, String mailboxSubdirectory) throws DSAPIException {
		super(channel, InternetUserType.FTBE_PEER);

		// The channel value becomes the peer's single ftbePeerEmail value before the common name
		// and DN are generated.
		this.ftbePeerEmail = new ArrayList<String>();
		this.ftbePeerEmail.add(channel);
		
		this.generateCommonName();
		this.mailboxSubDir = mailboxSubdirectory;
		this.myDn = this.generateDN(parentNode);	
	}

	//constructor for editing an existing peer
	public InternetFTBEPeer(Entry ent) throws DSAPIException {
		super(ent,InternetUserType.FTBE_PEER);
	}
	// A constructor to add new peers
	public InternetFTBEPeer(DN dn) throws DSAPIException {
		super(dn,InternetUserType.FTBE_PEER);
	}

	@Override
	protected void loadEntry(Entry entry) throws DSAPIException {
		this.myDn = entry.getDN();
		this.myEntry = entry;
		this.loadFTBEPeerValues();
		// This is set only when loadFTBEPeerValues returns without throwing.
		this.hasLoadedCorrectly = true;
	}
	
	@Override
	protected void addOC(ArrayList<String> oc) {
		addFTBEPeerOCs(oc);
	}

	@Override
	protected boolean isUserAttribute(AttributeType t) {
		return this.ftbePeerAttributes.contains(t);
	}

}
