/*
 * Plain holder for the settings of one message store. Each field is read and written only through
 * its own getter and setter, with no checks, defaults or directory calls, so values come back
 * exactly as last set, or null if never set.
 */
package com.briritix.emmash.mo;

import com.briritix.dsapi.DN;

import java.util.ArrayList;

/**
 * Holds the properties of a message store (msIndex) object.
 */
public class MessageStoreDO {
	private String name;
	private String presentationAddress;
	/**
	 * authUserId and authPassword are separate from directoryPassword and serverPassword; no
	 * setter copies a value from one field into another.
	 */
	private String authUserId;
	private String authPassword;
	private String directoryPassword;
	private String serverPassword;
	/**
	 * Explicitly null until setMsIndexRootDN is called; nothing here derives it from the other
	 * fields.
	 */
	private DN msIndexRootDN = null;
	private String messageTransferAgent;
	/**
	 * The setter keeps the caller's list itself and the getter hands back that same list, so
	 * changes made through either reference are seen by both.
	 */
	private ArrayList<String> supportedRoutingTrees;
	private String pumicetailorFile;

	public String getName() {
		return name;
	}

	public void setName(String msIndexName) {
		this.name = msIndexName;
	}

	public String getPresentationAddress() {
		return presentationAddress;
	}

	public void setPresentationAddress(String msIndexPresentationAddress) {
		this.presentationAddress = msIndexPresentationAddress;
	}

	public String getMessageTransferAgent() {
		return messageTransferAgent;
	}

	public void setMessageTransferAgent(String messageTransferAgent) {
		this.messageTransferAgent = messageTransferAgent;
	}

	public ArrayList<String> getSupportedRoutingTrees() {
		return supportedRoutingTrees;
	}

	public void setSupportedRoutingTrees(
			ArrayList<String> supportedRoutingTrees) {
		this.supportedRoutingTrees = supportedRoutingTrees;
	}

	public String getDirectoryPassword() {
		return directoryPassword;
	}

	public void setDirectoryPassword(String directoryPassword) {
		this.directoryPassword = directoryPassword;
	}

	public String getServerPassword() {
		return serverPassword;
	}

	public void setServerPassword(String serverPassword) {
		this.serverPassword = serverPassword;
	}

	public String getAuthUserId() {
		return authUserId;
	}

	public void setAuthUserId(String authUserId) {
		this.authUserId = authUserId;
	}

	public String getAuthPassword() {
		return authPassword;
	}

	public void setAuthPassword(String authPassword) {
		this.authPassword = authPassword;
	}

	public String getPumicetailorFile() {
		return pumicetailorFile;
	}

	public void setPumicetailorFile(String pumicetailorFile) {
		this.pumicetailorFile = pumicetailorFile;
	}

	/**
	 * @param msIndexRootDN
	 *            The msIndexRootDN to set.
	 */
	public void setMsIndexRootDN(DN msIndexRootDN) {
		this.msIndexRootDN = msIndexRootDN;
	}

	/**
	 * @return Returns the msIndexRootDN.
	 */
	public DN getMsIndexRootDN() {
		return msIndexRootDN;
	}
}
