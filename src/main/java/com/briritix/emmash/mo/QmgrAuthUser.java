package com.briritix.emmash.mo;

import com.briritix.dsapi.AttributeType;
import com.briritix.dsapi.DN;
import com.briritix.dsapi.DSAPIException;
import com.briritix.dsapi.Entry;
import com.briritix.dsapi.util.SaslException;

import java.util.ArrayList;

/**
 * <p>
 * An instance of this class represents a qmgrAuthUser Object. The object should
 * represent one user as recognized by the message queue manager.
 * </p>
 * <p>
 * Objects of this class can be created by this class for easy manipulation of
 * an individual qmgrAuthUser
 * </p>
 * 
 */
public class QmgrAuthUser extends InternetUser {


	/**
	 * The constructor is used for creating a new qmgrAuthUser object which will
	 * be written to the dsa
	 * 
	 * @param emailAddress
	 *            The email address which will be used to route messages to and
	 *            from this entry
	 * @param parentDN
	 *            The DN of the parent of this entry
	 * @param password
	 *            The password for this user
	 * @throws DSAPIException
	 */
	public QmgrAuthUser(String emailAddress, DN parentDN, String password,
			ArrayList<String> somAccessRightsMembers) throws DSAPIException, SaslException {

		super(emailAddress, InternetUserType.QMGR_AUTH);
		
		// The email address seeds the user ID, email and common name, each as a one-element list.
		userID = new ArrayList<String>();
		userID.add(emailAddress);
		this.password = password;

		email = new ArrayList<String>();
		email.add(emailAddress);
		
		commonName = new ArrayList<String>();
		commonName.add(emailAddress);
		// Kept by reference, not copied.
		somAccessRights = somAccessRightsMembers;

		// The DN is built from parentDN after the identity lists have been filled.
		myDn = generateSASLDN(parentDN);

	}

	/**
	 * Adds a SASL identity, which is also used as e-mail, local and routing
	 * address of this user
	 * 
	 * @param mailRoutingToResolveTo
	 *            The sasl mailRoutingToResolveTo name to add
	 */
	public void addSaslId(String mailRoutingToResolveTo) {
		// Appends to the three lists, creating them if needed; duplicates are not filtered. The
		// routing address is replaced, not appended, so the last call wins.
		if (userID == null)
			userID = new ArrayList<String>();
		userID.add(mailRoutingToResolveTo);
		if (email == null)
			email = new ArrayList<String>();
		email.add(mailRoutingToResolveTo);
		if (mailLocalAddress == null)
			mailLocalAddress = new ArrayList<String>();
		mailLocalAddress.add(mailRoutingToResolveTo);
		
		mailRoutingAddress = mailRoutingToResolveTo;
	}

	/**
	 * The method is used for clearing the SASL identities of this user
	 * 
	 */
	public void clearSaslId() {
		// Lists are emptied in place, so anyone holding the same list sees it cleared. The common
		// name is left as is.
		if(userID != null ) {
			userID.clear();
		}
		if(email != null ) {
			email.clear();
		}
		if(mailLocalAddress != null ) {
			mailLocalAddress.clear();
		}
		mailRoutingAddress = null;
	}
	
	/**
	 * This constructor is used for retrieving an qmgrAuthUser object from the
	 * dsa and representing it
	 * 
	 * @param dn
	 *            DN of the qmgrAuthUser as represented in the dsa
	 * @throws DSAPIException
	 */
	public QmgrAuthUser(DN dn) throws DSAPIException {
		super(dn, InternetUserType.QMGR_AUTH);
	}

	/**
	 * This method is used for loading the qmgrAuthUser properties and stores
	 * them in its local memory. This should be called on an
	 * instance of this class if the value of its properties are to be read. The
	 * properties can be reset locally by calling the corresponding setter
	 * methods
	 * 
	 * @param entry
	 *            An instance of the qmgrAuthUser Entry as returned by the dsa
	 *            which should be loaded
	 * @throws DSAPIException
	 */
	protected void loadEntry(Entry entry) throws DSAPIException {
		this.myDn = entry.getDN();
		this.myEntry = entry;
		loadCommonValues();
		loadMBoxValues();
		loadSomAccessValues();

		// Set only after all loads return, so an exception leaves it false.
		hasLoadedCorrectly = true;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.briritix.emmash.mo.InternetUser#isUserAttribute(com.briritix.dsapi.AttributeType)
	 */
	protected boolean isUserAttribute(AttributeType attr) {

		// Common, mbox (the SASL ids) and som access attributes belong to this user type.
		if (commonAttributes.contains(attr)
				|| mboxAttributes.contains(attr)
				|| somAccessRightAttributes.contains(attr))
			return true;
		return false;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.briritix.emmash.mo.InternetUser#addOC(java.util.ArrayList)
	 */
	protected void addOC(ArrayList<String> oc) {

		// Object classes are appended to the caller's list in this order.
		addCommonOCs(oc);
		addUntypedOC(oc);
		addMailAux(oc);
		addSaslOCs(oc);
	}
}
