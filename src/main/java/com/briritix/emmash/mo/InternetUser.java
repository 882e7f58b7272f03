/*
 * Maps one mail user's directory entry onto public fields and writes those fields back. Loading
 * goes through the abstract loadEntry, which subclasses implement with the protected load helpers
 * that read from myEntry. Saving rebuilds a whole entry in getUpdatedEntry. Attributes the
 * subclass does not claim through isUserAttribute are copied over. objectClass is rebuilt from the
 * existing values, the found flags set while reading them, and the add helpers that the subclass
 * addOC picks. addValues then writes the field values, and saveToDSA either adds that entry or
 * applies only the difference from myEntry.
 */
package com.briritix.emmash.mo;

import com.briritix.dsapi.Attribute;
import com.briritix.dsapi.AttributeType;
import com.briritix.dsapi.AttributeValue;
import com.briritix.dsapi.BadDNException;
import com.briritix.dsapi.BadValueException;
import com.briritix.dsapi.DN;
import com.briritix.dsapi.DSAPIException;
import com.briritix.dsapi.Entry;
import com.briritix.dsapi.Indication;
import com.briritix.dsapi.ModifyEntry;
import com.briritix.dsapi.util.SaslConfiguration;
import com.briritix.dsapi.util.SaslException;
import com.briritix.dsapi.util.SaslMapping;
import com.briritix.emmash.ActiveProfile;
import com.briritix.emmash.DSAAttributes;
import com.briritix.emmash.DSAConnectionManager;
import com.briritix.emmash.BriritixStringUtils;
import com.briritix.emmash.NotAuthorizedException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

public abstract class InternetUser {

	/**
	 * Object-class presence flags, set by checkExistingOCs while getUpdatedEntry reads existing
	 * objectClass values. The add helpers test them so a class already present is not added twice.
	 * Once true, a flag stays true for the object's lifetime.
	 */
	private boolean foundMHSUser = false;
	private boolean foundPerson = false;
	private boolean foundOrgPerson = false;
	private boolean foundOrgRole = false;
	private boolean foundInetOrgPerson = false;
	private boolean foundCMUSaslUser = false;
	private boolean foundInetUser = false;
	private boolean foundInetLocalMail = false;
	private boolean foundMBox = false;
	private boolean foundUntyped = false;
	private boolean foundFTBEUser = false;
	private boolean foundFTBEPeer = false;
	private boolean foundTop = false;
	private boolean foundMailAux = false;
	private boolean foundPPUA = false;
	private boolean foundRoutingInformation = false;
	private boolean foundRoutedUA = false;
	private boolean foundMobileAux = false;
	private boolean foundPhoneAux = false;
	private boolean foundJidAux = false;
	private boolean foundSomUser = false;

	/**
	 * Starts as an empty list rather than null, so addCommonOCs and addValues find it blank and
	 * skip somUser until rights are loaded or added.
	 */
	public ArrayList<String> somAccessRights = new ArrayList<String>();
	/**
	 * The entry as last loaded or written. The load helpers read from it, and saveToDSA diffs
	 * against it, so it must match the directory for a modify to carry the right changes.
	 */
	protected Entry myEntry;
	public InternetUserType myType;

	public enum InternetUserType {UNKNOWN, MBOX_UNKNOWN, MBOX_USER, MBOX_ROLE, MBOX_BOX_ONLY, REDI_UNKNOWN, REDI_USER, REDI_ROLE, REDI_ONLY, FTBE_USER, FTBE_PEER, QMGR_AUTH}

	public boolean hasLoadedCorrectly = false;
	public DN myDn;
	public ArrayList<String> commonName;
	public String surname;
	public String orAddress;
	public ArrayList<String> mailLocalAddress;
	public String mailRoutingAddress;
	public String password;
	public ArrayList<String> userID;
	/**
	 * Left at 0 unless loaded. addValues writes the quota attribute only when the value is above
	 * 0.
	 */
	public int quota;
	public String userAccountStatus;
	public ArrayList<String> email;
	public ArrayList<String> tel;
	public ArrayList<String> Mobile;
	public ArrayList<String> jid;
	public ArrayList<String> channel;
	public ArrayList<String> mailBoxRoot;
	public String mailboxSubDir;
	public ArrayList<String> ftbePeerEmail;

	/**
	 * Builds an unsaved user from one address. For FTBE_PEER, mailLocalAddress stays null; every
	 * other type gets a one-element list holding mailAddress. myDn is not set here.
	 */
	public InternetUser(String mailAddress, InternetUserType type) {
		
		if (type != InternetUserType.FTBE_PEER) {
			this.mailLocalAddress = new ArrayList<String>();
			this.mailLocalAddress.add(mailAddress);
		}
		myType = type;
	}

	/**
	 * Loads straight from a given entry. A null entry sets hasLoadedCorrectly to false and skips
	 * loadEntry.
	 */
	public InternetUser(Entry entry, InternetUserType type)
			throws DSAPIException {
		myType = type;
		loadFromEnt(entry);
	}

	/**
	 * Fetches the entry for dn and loads it. If the lookup yields null, loading is skipped as with
	 * a null entry.
	 */
	public InternetUser(DN dn, InternetUserType type)
			throws DSAPIException {
		myDn = dn;
		myType = type;
		loadFromEnt(DSAConnectionManager.getEntry(myDn));
	}

	/**
	 * Removes the entry at myDn only. The fields and myEntry keep their values afterwards.
	 */
	public void deleteFromDSA() throws DSAPIException {
		DSAConnectionManager.deleteDN(myDn);
	}

	/**
	 * Fills commonName only when it is blank, using getEmail. If getEmail also yields nothing,
	 * commonName becomes an empty list.
	 */
	protected void generateCommonName() {
		if (BriritixStringUtils.isBlank(commonName)) {
			commonName = new ArrayList<String>();
			String mail = getEmail();
			if (BriritixStringUtils.isNotBlank(mail))
				commonName.add(mail);
		}
	}

	protected DN generateDN(DN ou) throws BadDNException {
		// The common name is the escaped RDN value; without one there is no DN.
		try {
			// A BadValueException from building the RDN is rethrown as BadDNException with the
			// same message, so callers deal with a single DN error type.
			return ou.getChildDN(DSAConnectionManager.getRDN(DSAAttributes.cnAttr,
					commonName.isEmpty() ? null : commonName.get(0)));
		} catch (BadValueException e) {
			throw new BadDNException(e.getMessage());
		}
	}

	abstract protected void loadEntry(Entry ent) throws DSAPIException;

	/**
	 * With a null entry nothing is read, so every field keeps its earlier value.
	 */
	private void loadFromEnt(Entry ent) throws DSAPIException {
		if (ent == null) {
			hasLoadedCorrectly = false;
		}
		else
			loadEntry(ent);
	}

	/**
	 * Reads from myEntry, so loadEntry must assign myEntry before calling this or any other load
	 * helper. Only the first OR address is kept. When none is stored, orAddress keeps its earlier
	 * value instead of being cleared.
	 */
	protected void loadCommonValues() throws DSAPIException{
		ArrayList<String> ora;
				ora =DSAConnectionManager.getSimpleAttributeStrValueAsArray(myEntry, DSAAttributes.mhsOrAddressesAttr, true);
				if (BriritixStringUtils.isNotBlank(ora))
			orAddress =ora.get(0);
		mailLocalAddress = DSAConnectionManager.getSimpleAttributeStrValueAsArray(myEntry, DSAAttributes.mailLocalAddress, true);
		mailRoutingAddress =DSAConnectionManager.getSimpleAttributeStrValue(myEntry, DSAAttributes.mailRoutingAddress, true);
	}

	protected void loadRoleValues() throws DSAPIException{
		// Same attribute that loadPersonValues reads. Roles load cn only, with no surname.
		commonName = DSAConnectionManager.getSimpleAttributeStrValueAsArray(myEntry, DSAAttributes.cnAttr, true);
	}

	protected void loadFTBEUserValues() throws DSAPIException{
		channel = DSAConnectionManager.getSimpleAttributeStrValueAsArray(myEntry, DSAAttributes.ppChannelAttr, true);
		mailBoxRoot = DSAConnectionManager.getSimpleAttributeStrValueAsArray(myEntry, DSAAttributes.mailboxRootAttr, true);
	}

	protected void loadFTBEPeerValues() throws DSAPIException{
		// A peer's addresses come from the RFC 822 attribute into ftbePeerEmail, not into email.
		// That is why getEmail checks ftbePeerEmail separately.
		mailboxSubDir = DSAConnectionManager.getSimpleAttributeStrValue(myEntry, DSAAttributes.mailboxSubdirectory, true);
		ftbePeerEmail = DSAConnectionManager.getSimpleAttributeStrValueAsArray(myEntry, DSAAttributes.mhsRFC822Addresses, true);

	}

	protected void loadPersonValues() throws DSAPIException{
		commonName = DSAConnectionManager.getSimpleAttributeStrValueAsArray(myEntry, DSAAttributes.cnAttr, true);
		surname = DSAConnectionManager.getSimpleAttributeStrValue(myEntry, DSAAttributes.surname, true);
	}

	protected void loadMBoxValues() throws DSAPIException{
		email = DSAConnectionManager.getSimpleAttributeStrValueAsArray(myEntry, DSAAttributes.emailAddressAttr, true);
		userID = DSAConnectionManager.getSimpleAttributeStrValueAsArray(myEntry, DSAAttributes.uidAtt, true);
		password = DSAConnectionManager.getSimpleAttributeStrValue(myEntry, DSAAttributes.userPasswordAttr, true);
		// Reads the quota as an int. When the entry stores none, the value is whatever the
		// connection manager returns for a missing attribute.
		quota = DSAConnectionManager.getSimpleAttributeIntValue(myEntry, DSAAttributes.quota, true);
		userAccountStatus = DSAConnectionManager.getSimpleAttributeStrValue(myEntry, DSAAttributes.userAccountStatus, true);
	}

	protected void loadMBoxWP() throws DSAPIException{
		tel = DSAConnectionManager.getSimpleAttributeStrValueAsArray(myEntry, DSAAttributes.phoneNumberAttr, true);
		Mobile = DSAConnectionManager.getSimpleAttributeStrValueAsArray(myEntry, DSAAttributes.mobilePhoneNumberAttr, true);
		jid = DSAConnectionManager.getSimpleAttributeStrValueAsArray(myEntry, DSAAttributes.jidAttr, true);
	}

	protected void loadSomAccessValues() throws DSAPIException{
		ArrayList<String> storedValues=DSAConnectionManager.getSimpleAttributeStrValueAsArray(myEntry, DSAAttributes.somAccessRight, true);
		// Replaced rather than appended to, so rights from an earlier load never carry over. With
		// no stored values the list stays empty.
		somAccessRights = new ArrayList<String>();
		if(storedValues!=null){
			for(String storedValue:storedValues){
				// Each stored value is upper-cased and split on commas, so "read,write" adds
				// "READ" and "WRITE". The list holds only the stored rights.
				String[] rights=storedValue.toUpperCase().split(",");
				for(int ind=0; ind<rights.length;++ind){
				somAccessRights.add(rights[ind]);
			}}
		}
		
		// Also reloads the password, matching the two attributes in somAccessRightAttributes.
		password = DSAConnectionManager.getSimpleAttributeStrValue(myEntry, DSAAttributes.userPasswordAttr, true);
	}

	/**
	 * Each list groups the attribute types for one role. commonAttributes adds objectClass to the
	 * three that loadCommonValues reads, and mboxAttributes holds the five that loadMBoxValues
	 * reads. Arrays.asList gives fixed-size lists, so they cannot be grown later.
	 */
	protected final List<AttributeType> commonAttributes = Arrays.asList(
			new AttributeType[] { DSAAttributes.objectClassAttr, DSAAttributes.mhsOrAddressesAttr, 
					DSAAttributes.mailLocalAddress, DSAAttributes.mailRoutingAddress });

	protected final List<AttributeType> personAttributes = Arrays.asList(
			new AttributeType[] {DSAAttributes.cnAttr, DSAAttributes.surname });

	protected final List<AttributeType> roleAttributes = Arrays.asList(
			new AttributeType[] { DSAAttributes.cnAttr });

	protected final List<AttributeType> mailboxOnlyAttributes = Arrays.asList(
			new AttributeType[] { DSAAttributes.cnAttr });

	protected final List<AttributeType> mboxAttributes = Arrays.asList(
			new AttributeType[] { DSAAttributes.emailAddressAttr, DSAAttributes.uidAtt, 
					DSAAttributes.userPasswordAttr, DSAAttributes.quota, DSAAttributes.userAccountStatus});
	
	protected final List<AttributeType> mboxWPAttributes = Arrays.asList(
			new AttributeType[] { DSAAttributes.jidAttr, DSAAttributes.mobilePhoneNumberAttr, DSAAttributes.phoneNumberAttr });
	
	protected final List<AttributeType> ftbeUserAttributes = Arrays.asList(
			new AttributeType[] { DSAAttributes.ppChannelAttr, DSAAttributes.mailboxRootAttr });

	protected final List<AttributeType> ftbePeerAttributes = Arrays.asList(
			new AttributeType[] { DSAAttributes.objectClassAttr, DSAAttributes.mhsRFC822Addresses, 
					DSAAttributes.mailboxSubdirectory});
	
	protected final List<AttributeType> somAccessRightAttributes = Arrays.asList(
			new AttributeType[] { DSAAttributes.somAccessRight, DSAAttributes.userPasswordAttr });
	
	/**
	 * Matches oc against each known class name, ignoring case, and ORs the result into its flag.
	 * Any number of objectClass values can be fed in one after another, and a flag never goes back
	 * to false.
	 */
	private void checkExistingOCs(String oc) {
		foundTop = oc.compareToIgnoreCase("top") == 0 || foundTop;
		foundMHSUser = oc.compareToIgnoreCase("mhsUser") == 0 || foundMHSUser;
		foundPerson = oc.compareToIgnoreCase("person") == 0 || foundPerson;
		foundOrgPerson = oc.compareToIgnoreCase("organizationalPerson") == 0
				|| foundOrgPerson;
		foundInetOrgPerson = oc.compareToIgnoreCase("inetOrgPerson") == 0
				|| foundInetOrgPerson;
		foundOrgRole = oc.compareToIgnoreCase("organizationalRole") == 0
				|| foundOrgRole;
		foundCMUSaslUser = oc.compareToIgnoreCase("cmuSaslUser") == 0
				|| foundCMUSaslUser;
		foundInetUser = oc.compareToIgnoreCase("inetUser") == 0 || foundInetUser;
		foundInetLocalMail = oc.compareToIgnoreCase("inetLocalMailRecipient") == 0
				|| foundInetLocalMail;
		foundMBox = oc.compareToIgnoreCase("mboxUser") == 0 || foundMBox;
		foundUntyped = oc.compareToIgnoreCase("untypedObject") == 0
				|| foundUntyped;
		foundFTBEUser = oc.compareToIgnoreCase("ftbeUser") == 0 || foundFTBEUser;
		foundFTBEPeer = oc.compareToIgnoreCase("ftbePeer") == 0 || foundFTBEPeer;
		foundMailAux = oc.compareToIgnoreCase("mailAux") == 0 || foundMailAux;
		foundPPUA = oc.compareToIgnoreCase("ppUA") == 0 || foundPPUA;
		foundRoutingInformation = oc.compareToIgnoreCase("routingInformation") == 0 || foundRoutingInformation;
		foundRoutedUA = oc.compareToIgnoreCase("routedUA") == 0 || foundRoutedUA;
		foundMobileAux = oc.compareToIgnoreCase("mobileTelephoneNumberAux") == 0 || foundMobileAux;
		foundPhoneAux = oc.compareToIgnoreCase("telephoneNumberAux") == 0 ||foundPhoneAux;
		foundJidAux = oc.compareToIgnoreCase("XmppURIObject") == 0 ||foundJidAux;
		foundSomUser = oc.compareToIgnoreCase("somUser") == 0 ||foundSomUser;

	}
	
	/**
	 * top and inetLocalMailRecipient are added whenever they are missing. mhsUser is added only
	 * when an OR address is set, and somUser only when access rights are present.
	 */
	protected void addCommonOCs(ArrayList<String>  ocList) {
		if (!foundTop) // There must be a top
			ocList.add("top");
		if (!foundMHSUser && BriritixStringUtils.isNotBlank(orAddress))
			ocList.add("mhsUser");
		if (!foundInetLocalMail)
			ocList.add("inetLocalMailRecipient");
		if(!foundSomUser && BriritixStringUtils.isNotBlank(somAccessRights))
			ocList.add("somUser");
	}

	protected void addSaslOCs(ArrayList<String>  ocList) {
		if (!foundCMUSaslUser)
			ocList.add("cmuSaslUser");
	}

	protected void addPersonOCs(ArrayList<String>  ocList) {
		if (!foundPerson)
			ocList.add("person");
		if (!foundOrgPerson)
			ocList.add("organizationalPerson");
		if (!foundInetOrgPerson)
			ocList.add("inetOrgPerson");
	}
	
	protected void addMBoxWPOCs(ArrayList<String>  ocList) {
		if (!foundJidAux)
			ocList.add("XmppURIObject");
	}

	protected void addRediPersonAux(ArrayList<String>  ocList) {
		if (!foundJidAux)
			ocList.add("XmppURIObject");
	}
	
	protected void addRoleOCs(ArrayList<String>  ocList) {
		if (!foundOrgRole)
			ocList.add("organizationalRole");
		if (!foundMobileAux)
			ocList.add("mobileTelephoneNumberAux");
		if (!foundJidAux)
			ocList.add("XmppURIObject");
	}

	protected void addFTBEOCs(ArrayList<String>  ocList) {
		if (!foundFTBEUser)
			ocList.add("ftbeUser");
		if (!foundPPUA)
			ocList.add("ppUA");
		if (!foundRoutingInformation)
			ocList.add("routingInformation");
		if (!foundUntyped)
			ocList.add("untypedObject");
		if (!foundRoutedUA)
			ocList.add("routedUA");
	}

	/**
	 * Adds top as well, since peers build their classes with this helper rather than addCommonOCs.
	 */
	protected void addFTBEPeerOCs(ArrayList<String>  ocList) {
		if (!foundTop)
			ocList.add("top");
		if (!foundFTBEPeer)
			ocList.add("ftbePeer");

	}

	protected void addMBoxOCs(ArrayList<String>  ocList) {
		if (!foundCMUSaslUser)
			ocList.add("cmuSaslUser");
		if (!foundInetUser)
			ocList.add("inetUser");
		if (!foundMBox)
			ocList.add("mboxUser");
	}
	
	protected void addUntypedOC(ArrayList<String>  ocList) {
		if (!foundUntyped)
			ocList.add("untypedObject");
	}
	
	protected void addMailAux(ArrayList<String>  ocList) {
		if (!foundMailAux)
			ocList.add("mailAux");
	}

	abstract protected boolean isUserAttribute(AttributeType attr);

	abstract protected void addOC(ArrayList <String> objectClasses);

	/**
	 * Builds the entry from myEntry when one is loaded, otherwise from the fields alone. Any
	 * non-zero error value aborts with DSAPIException before loadEntry runs. On success, loadEntry
	 * runs on the written entry so myEntry and the fields reflect what was sent.
	 */
	public void addToDSA() throws DSAPIException {
		EmmaEntry updatedEnt = getUpdatedEntry(myDn, myEntry != null);
		Indication result = DSAConnectionManager.getDSAConnection().apply(updatedEnt, null);
		if (result.getErrorValue() != 0)
			throw new DSAPIException("Unable to add " + myDn + ": " + result);
		loadEntry(new Entry(updatedEnt));
	}
	
	/**
	 * Writes only non-blank fields, and quota only when above 0. A field that is blank or null
	 * therefore leaves its attribute out of the rebuilt entry. For attributes that isUserAttribute
	 * drops from the copy, that means the saved entry has no value for them.
	 */
	private void addValues(EmmaEntry modEnt) throws DSAPIException{
		if (!BriritixStringUtils.isBlank(orAddress))
			modEnt.addStringAttributeToEntry(DSAAttributes.mhsOrAddressesAttr, orAddress);
		if (!BriritixStringUtils.isBlank(commonName))
			modEnt.addArrayListStringAttributeToEntry(DSAAttributes.cnAttr, commonName);
		if (!BriritixStringUtils.isBlank(surname))
			modEnt.addStringAttributeToEntry(DSAAttributes.surname, surname);
		if (!BriritixStringUtils.isBlank(email))
			modEnt.addArrayListStringAttributeToEntry(DSAAttributes.emailAddressAttr, email);
		if (!BriritixStringUtils.isBlank(password))
			modEnt.addStringAttributeToEntry(DSAAttributes.userPasswordAttr, password);
		if (!BriritixStringUtils.isBlank(userID)){
			modEnt.addArrayListStringAttributeToEntry(DSAAttributes.uidAtt, userID);}
		if (!BriritixStringUtils.isBlank(mailLocalAddress))
			modEnt.addArrayListStringAttributeToEntry(DSAAttributes.mailLocalAddress, mailLocalAddress);
		if (!BriritixStringUtils.isBlank(mailRoutingAddress))
			modEnt.addStringAttributeToEntry(DSAAttributes.mailRoutingAddress, mailRoutingAddress);
		if (quota>0)
			modEnt.addIntAttributeToEntry(DSAAttributes.quota, quota);
		if (!BriritixStringUtils.isBlank(userAccountStatus))
			modEnt.addStringAttributeToEntry(DSAAttributes.userAccountStatus,userAccountStatus );
		if (!BriritixStringUtils.isBlank(channel))
			modEnt.addArrayListStringAttributeToEntry(DSAAttributes.ppChannelAttr, channel);
		if (!BriritixStringUtils.isBlank(mailBoxRoot))
			modEnt.addArrayListStringAttributeToEntry(DSAAttributes.mailboxRootAttr, mailBoxRoot);
		if (!BriritixStringUtils.isBlank(mailboxSubDir))
			modEnt.addStringAttributeToEntry(DSAAttributes.mailboxSubdirectory, mailboxSubDir );
		if (!BriritixStringUtils.isBlank(ftbePeerEmail))
			modEnt.addArrayListStringAttributeToEntry(DSAAttributes.mhsRFC822Addresses, ftbePeerEmail );
		if (!BriritixStringUtils.isBlank(tel))
			modEnt.addArrayListStringAttributeToEntry(DSAAttributes.phoneNumberAttr, tel );
		if (!BriritixStringUtils.isBlank(Mobile))
			modEnt.addArrayListStringAttributeToEntry(DSAAttributes.mobilePhoneNumberAttr, Mobile );
		if (!BriritixStringUtils.isBlank(jid))
			modEnt.addArrayListStringAttributeToEntry(DSAAttributes.jidAttr, jid );
		if (!BriritixStringUtils.isBlank(somAccessRights))
			modEnt.addArrayListStringAttributeToEntry(DSAAttributes.somAccessRight, somAccessRights );
}

	/**
	 * Throws NotAuthorizedException before any directory access when the connection is not
	 * authenticated. It creates the entry when myDn is absent and modifies it otherwise; a write
	 * the directory rejects throws DSAPIException.
	 */
	public void saveToDSA() throws DSAPIException, NotAuthorizedException {
		if (!ActiveProfile.isDSAConnectionAuthenticated()) 
			throw new NotAuthorizedException();
		
		if (!DSAConnectionManager.entryExists(myDn)){  //If we need to create the user
			addToDSA();
			return;
		}
			else{  //This is just a modify operation...
				// Uses myEntry as the base when it is loaded. If the entry exists but nothing was
				// loaded, the entry is built from fields and addOC alone.
				Entry ent= new Entry(getUpdatedEntry(myDn, myEntry!=null));
				ModifyEntry modEnt= new ModifyEntry(myEntry,ent);
				// ModifyEntry compares the old and new entries. When they match, the method
				// returns without contacting the directory.
				if(!modEnt.hasChanges())
					return;

				// an error value of 0 means the modify succeeded
				Indication result = DSAConnectionManager.getDSAConnection().apply(modEnt, null);
				if (result.getErrorValue() != 0)
					throw new DSAPIException("Unable to save " + myDn + ": " + result);
				// Keeps the written entry as the new baseline so the next save diffs against it.
				// Unlike addToDSA, loadEntry is not re-run, so the fields stay as the caller set
				// them.
				myEntry=ent;
			}
		}
	
	/**
	 * Returns the display form of the RDN value, or null when no DN is set.
	 */
	private String nameFromDN() {
		if (myDn == null)
			return null;

		return myDn.getRDN().toUIString();
	}

	public String getEmail() {
		String result = null;

		if (myDn != null) {
			result = myDn.getRDN().toUIString();
			if (result.contains("@")) // This is an email address
				return result;
			result = null;
		}

		if (BriritixStringUtils.isNotBlank(email))
			result = email.get(0);

		if (result == null && BriritixStringUtils.isNotBlank(mailLocalAddress))
			result = mailLocalAddress.get(0);

		if (result == null && BriritixStringUtils.isNotBlank(mailRoutingAddress))
			result = mailRoutingAddress;

		if (result == null && BriritixStringUtils.isNotBlank(ftbePeerEmail))
			result = ftbePeerEmail.get(0);

		if (result == null)
			result = nameFromDN();	

		return result;
	}

	/**
	 * True when email or mailLocalAddress holds more than one value. These are the same conditions
	 * under which getAdditionalEmail scans each list.
	 */
	public boolean multipleMailExists() {
		if (BriritixStringUtils.isNotBlank(email)
				&& email.size() > 1)			
			return true;

		if (BriritixStringUtils.isNotBlank(mailLocalAddress)
				&& mailLocalAddress.size() > 1)			
			return true;
		
		return false;
	}

	public ArrayList<String> getAdditionalEmail() {
		ArrayList<String> result = new ArrayList<String>();
		String uicn = getEmail();

		if (BriritixStringUtils.isNotBlank(email)
				&& email.size() > 1) {
			for (String s : email) {
				if (BriritixStringUtils.isNotBlank(uicn)
						&& s.equalsIgnoreCase(uicn))
					continue;

				result.add(s);
			}
		}
		if (BriritixStringUtils.isNotBlank(mailLocalAddress)
				&& mailLocalAddress.size() > 1) {
			for (String s : mailLocalAddress) {
				if (BriritixStringUtils.isNotBlank(uicn)
						&& s.equalsIgnoreCase(uicn))
					continue;
				
				result.add(s);
			}
		}
		return result;
	}

	public boolean entryExists() throws DSAPIException {

		return DSAConnectionManager.entryExists(myDn);
	}

	private String getDomain() {
		String result = null;

		result = getEmail();

		if (BriritixStringUtils.isBlank(result))
			return null;

		String[] parts = result.split("@");

		if (parts.length < 2)
			return null;

		result = parts[1];

		return result;
	}

	/**
	 * When a domain can be derived, asks the SASL mapper to prepare that domain's parent, passing
	 * two objectClass attributes that each carry untypedObject. It then maps the primary address
	 * to a DN under base, and returns null when getEmail gives nothing.
	 */
	protected DN generateSASLDN(DN base) throws DSAPIException, SaslException {
		DN result = null;
		SaslConfiguration config = ActiveProfile.getSASLConfig();
		SaslMapping mapper = new SaslMapping(
				DSAConnectionManager.getDSAConnection(), config);

		if (BriritixStringUtils.isNotBlank(getDomain())) {
			Attribute mailAuxAtt1 = new Attribute(new AttributeType(
					"objectClass"));
			mailAuxAtt1.addValue("untypedObject");
			Attribute mailAuxAtt2 = new Attribute(new AttributeType(
					"objectClass"));
			mailAuxAtt2.addValue("untypedObject");

			mapper.prepareUserParent(getDomain(), mailAuxAtt1, mailAuxAtt2);
		}

		String uCN = getEmail();

		if (BriritixStringUtils.isNotBlank(uCN))
			result = mapper.sasl2DN(uCN, base);

		return result;
	}

	/**
	 * Builds the entry to write. When fromExistingEntry is true, myEntry must be non-null: its attributes
	 * are copied except those isUserAttribute claims, and objectClass is rebuilt as the existing
	 * values plus whatever addOC adds. When it is false, objectClass comes only from addOC.
	 */
	protected EmmaEntry getUpdatedEntry(DN dn, boolean fromExistingEntry) throws DSAPIException {
		EmmaEntry entCreator = new EmmaEntry(dn);

		if (fromExistingEntry) {
			Iterator<Attribute> allAttributes = myEntry.getAttributeIterator();
			while (allAttributes.hasNext()) {
				Attribute curAttr = allAttributes.next();
				if (!isUserAttribute(curAttr.getAttributeType()))
					entCreator.addAttribute(curAttr);
				
				// Runs whether or not the objectClass attribute was copied above. The existing
				// class values set the found flags before addOC runs, so addOC only appends
				// classes that are absent.
				if (curAttr.getAttributeType().equals(
						DSAAttributes.objectClassAttr)) {
					ArrayList <String> newOCs = new ArrayList<String>();
					
					int numVals = curAttr.getValueCount();
					for (int curVal = 0; curVal < numVals; ++curVal) {
						AttributeValue val=curAttr.getValue(curVal);
						checkExistingOCs(val.getString());
						newOCs.add(val.getString());
					}
					
					addOC(newOCs);
					
					String[] updatedObjectClasses = newOCs
							.toArray(new String[0]);
					entCreator.addStringArrayAttributeToEntry(DSAAttributes.objectClassAttr,
							updatedObjectClasses);
				}
			}
		} else {
			// A new entry has no existing classes to scan. The found flags keep whatever an
			// earlier call set, and addOC alone decides the class list.
			ArrayList <String> newOCs = new ArrayList<String>();
			
			addOC(newOCs);
			
			String[] updatedObjectClasses = newOCs
					.toArray(new String[0]);
			entCreator.addStringArrayAttributeToEntry(DSAAttributes.objectClassAttr,
					updatedObjectClasses);
		}
		// Field values go in last, after the copied attributes and the rebuilt objectClass.
		addValues(entCreator);
		return entCreator;
	}

	/**
	 * Re-reads the entry at myDn. If the lookup yields null, hasLoadedCorrectly becomes false and
	 * every field keeps its current value.
	 */
	public void reload() throws DSAPIException{
		loadFromEnt(DSAConnectionManager.getEntry(myDn));
	}
}
