/*
 * Holds one mailbox virtual-domain entry from the directory as plain fields and writes it back,
 * either as a new entry or as a modification. An MBox is loaded from an Entry, or from a DN whose
 * entry is read through DSAConnectionManager. It can also be started from a name alone, which only
 * fixes a DN under the MHS start DN. createMBox adds the entry, and saveToDSA later diffs the
 * fields against thisMBoxEntry, the last copy known to be in the directory. delete removes
 * whatever DN the object holds at the time.
 */
package com.briritix.emmash.mo;

import com.briritix.dsapi.BadDNException;
import com.briritix.dsapi.BadValueException;
import com.briritix.dsapi.DN;
import com.briritix.dsapi.DSAPIException;
import com.briritix.dsapi.DeleteEntry;
import com.briritix.dsapi.Entry;
import com.briritix.dsapi.Indication;
import com.briritix.dsapi.ModifyEntry;
import com.briritix.dsapi.NoSuchAttributeException;
import com.briritix.dsapi.RDN;
import com.briritix.emmash.ActiveProfile;
import com.briritix.emmash.DSAAttributes;
import com.briritix.emmash.DSAConnectionManager;
import com.briritix.emmash.BriritixStringUtils;
import com.briritix.emmash.NotAuthorizedException;

import java.util.ArrayList;

/**
 * Mailbox virtual domain entry held in the DSA
 * 
 */
public class MBox {
	
	/**
	 * Set true only after every attribute read in the Entry constructor succeeds. A null entry
	 * leaves it false with all fields unset, and the name constructor never assigns it, so there
	 * it stays false.
	 */
	public boolean hasLoadedCorrectly;
	private boolean mboxCleartextLoginDisabled;
	private String mtLocalDomainSite;
	private String uid;
	private String mboxRootUserDir;
	private String cn;
	private String verifier = null;
	private String[] objectClass;
	private DN mboxDN;	
	/**
	 * Baseline for the ModifyEntry diff in saveToDSA; besides the constructor load, it is replaced
	 * only when an add or modify is accepted.
	 */
	private Entry thisMBoxEntry;
	private String serviceName = null;
	
	public MBox(Entry entry) throws NoSuchAttributeException, DSAPIException
	{		
		if (entry == null) {
			hasLoadedCorrectly = false;
			return;
		}
		
		mboxDN = entry.getDN();
		thisMBoxEntry = entry;

		cn = DSAConnectionManager.getSimpleAttributeStrValue(entry, DSAAttributes.cnAttr, true);	
		objectClass = DSAConnectionManager.getMultipleAttributeStrValue(entry, DSAAttributes.objectClassAttr);
		mboxCleartextLoginDisabled = DSAConnectionManager.getAttributeBooleanValue(entry, DSAAttributes.mboxCleartextLoginDisabledAtt, true);
		mtLocalDomainSite = DSAConnectionManager.getSimpleAttributeStrValue(entry, DSAAttributes.mtLocalDomainSiteAtt, true);
		uid = DSAConnectionManager.getSimpleAttributeStrValue(entry, DSAAttributes.uidAtt, true);
		mboxRootUserDir = DSAConnectionManager.getSimpleAttributeStrValue(entry, DSAAttributes.mboxRootUserDirAtt, true);
		serviceName = DSAConnectionManager.getSimpleAttributeStrValue(entry, DSAAttributes.serviceNameAttr, true);
		verifier = DSAConnectionManager.getSimpleAttributeStrValue(entry, DSAAttributes.verifierAttr, true);
		hasLoadedCorrectly = true;
	}

	public MBox(DN mboxDN) throws DSAPIException {
		// If getEntry yields null, the Entry constructor returns early, but the DN is still kept
		// here, so delete and createMBox can use it.
		this(DSAConnectionManager.getEntry(mboxDN));
		this.mboxDN = mboxDN;
	}

	public MBox(String newMboxName) throws BadDNException, BadValueException {
		// The name becomes the cn value of the RDN under the MHS start DN; no directory call is
		// made and no other field is set.
		RDN newRDN = DSAConnectionManager.getRDN(DSAAttributes.cnAttr, newMboxName);
		DN mboxStartDN = ActiveProfile.getMHSStartDN();
		mboxDN = mboxStartDN.getChildDN(newRDN);

	}

	public DN getMsDN() {
		return mboxDN;
	}

	public void setMboxCleartextLoginDisabled(boolean mboxCleartextLoginDisabled) {
		this.mboxCleartextLoginDisabled = mboxCleartextLoginDisabled;
	}

	public boolean isMboxCleartextLoginDisabled() {
		return mboxCleartextLoginDisabled;
	}

	public void setMtLocalDomainSite(String mtLocalDomainSite) {
		this.mtLocalDomainSite = mtLocalDomainSite;
	}

	public String getMtLocalDomainSite() {
		return mtLocalDomainSite;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getUid() {
		return uid;
	}

	public void setMboxRootUserDir(String mboxRootUserDir) {
		this.mboxRootUserDir = mboxRootUserDir;
	}

	public String getMboxRootUserDir() {
		return mboxRootUserDir;
	}
	
	public Indication delete() throws DSAPIException {
		// Uses the current mboxDN, which createMBox moves under the mailboxes group DN, so after a
		// create this deletes the new entry.
		DeleteEntry deleteEntryObject = new DeleteEntry(mboxDN);
		return DSAConnectionManager.getDSAConnection().apply(deleteEntryObject, null);
	}

	/**
	 * Only the display string of the current RDN is reused, and the new entry is always placed
	 * under the mailboxes group DN, which becomes this M-Box's DN. The entry is added to the DSA
	 * before it is registered with ActiveProfile, so if apply throws or the directory refuses the
	 * entry, that is thrown and the profile is not updated.
	 */
	public void createMBox() throws DSAPIException {
		String mboxName = mboxDN.getRDN().toUIString();
		RDN newRDN = DSAConnectionManager.getRDN(DSAAttributes.cnAttr, mboxName);
		DN newMBoxDN = ActiveProfile.getMboxesGroupNameDN().getChildDN(newRDN);		
		
		EmmaEntry newEntry = new EmmaEntry(newMBoxDN);
		newEntry.addStringAttributeToEntry(DSAAttributes.cnAttr, mboxName);
		// These five object classes are fixed for a new entry; securedServiceObject is not among
		// them and is only added later by saveToDSA when serviceName is set.
		newEntry.addStringArrayAttributeToEntry(DSAAttributes.objectClassAttr, new String[]{"top", "mboxVirtualDomain", "mboxStoreTailoringObject", "briritixMlinkTailoringObject", "briritixInternetService"});
		newEntry.addBooleanAttributeToEntry(DSAAttributes.mboxCleartextLoginDisabledAtt, mboxCleartextLoginDisabled);
		newEntry.addStringAttributeToEntry(DSAAttributes.mboxRootUserDirAtt, mboxRootUserDir);
		newEntry.addStringAttributeToEntry(DSAAttributes.mtLocalDomainSiteAtt, mtLocalDomainSite);
		newEntry.addStringAttributeToEntry(DSAAttributes.uidAtt, uid);
		newEntry.addStringAttributeToEntry(DSAAttributes.cnAttr, cn);
		newEntry.addStringAttributeToEntry(DSAAttributes.serviceNameAttr, serviceName);
		newEntry.addStringAttributeToEntry(DSAAttributes.verifierAttr, verifier);
		
		Indication addIndication = DSAConnectionManager.getDSAConnection().apply(newEntry, null);
		mboxDN = newMBoxDN;
		
		// A refused M-Box is thrown; an added one is registered and becomes the baseline of saveToDSA.
		if (addIndication.getErrorValue() != 0) {
			throw new DSAPIException("Unable to add " + newMBoxDN + ": " + addIndication);
		}
		// Rebuilding the baseline from the entry just sent lets the first saveToDSA diff against
		// exactly what was added.
		thisMBoxEntry = new Entry(newEntry);
		objectClass = DSAConnectionManager.getMultipleAttributeStrValue(thisMBoxEntry, DSAAttributes.objectClassAttr);
		ActiveProfile.addMBox(newMBoxDN);
	}

	public void saveToDSA() throws DSAPIException, NotAuthorizedException {
		// Throws before anything is built when the connection is not authenticated, so no diff is
		// made and no directory call happens.
		if(!ActiveProfile.isDSAConnectionAuthenticated()) {
			throw new NotAuthorizedException();
		} else {
			EmmaEntry modifiedMBoxEntry = new EmmaEntry(mboxDN);
			modifiedMBoxEntry.addStringAttributeToEntry(DSAAttributes.cnAttr, cn);
			//Include the securedServiceObject objectClass if the serviceName property has been set
			
			ArrayList<String> objectClassArrayList = new ArrayList<String>();
			boolean securedServiceObjectFound=false;
			// Copies the classes in their stored order while checking, ignoring case, for
			// securedServiceObject.
			for(int i=0;i<objectClass.length;i++) {
				objectClassArrayList.add(objectClass[i]);
				if(objectClass[i].equalsIgnoreCase("securedServiceObject")) {
					securedServiceObjectFound=true;
				}
			}
			// Example: classes top and mboxVirtualDomain with serviceName "imap" gain
			// securedServiceObject. If serviceName is later blank, every case variant of it is
			// removed; otherwise the list is unchanged.
			if(!securedServiceObjectFound && !BriritixStringUtils.isBlank(serviceName)) {
				objectClassArrayList.add("securedServiceObject");
			}
			//if there is no serviceName and the object class has previously been set then remove it.
			if(securedServiceObjectFound && BriritixStringUtils.isBlank(serviceName)){
				objectClassArrayList.removeIf(oc -> oc.equalsIgnoreCase("securedServiceObject"));
			}
	
			modifiedMBoxEntry.addStringArrayAttributeToEntry(DSAAttributes.objectClassAttr, objectClassArrayList.toArray(new String[0]));
			modifiedMBoxEntry.addBooleanAttributeToEntry(DSAAttributes.mboxCleartextLoginDisabledAtt, mboxCleartextLoginDisabled);
			modifiedMBoxEntry.addStringAttributeToEntry(DSAAttributes.mboxRootUserDirAtt, mboxRootUserDir);
			modifiedMBoxEntry.addStringAttributeToEntry(DSAAttributes.mtLocalDomainSiteAtt, mtLocalDomainSite);
			modifiedMBoxEntry.addStringAttributeToEntry(DSAAttributes.uidAtt, uid);
			modifiedMBoxEntry.addStringAttributeToEntry(DSAAttributes.serviceNameAttr, serviceName);
			modifiedMBoxEntry.addStringAttributeToEntry(DSAAttributes.verifierAttr, verifier);
	
			Entry newEntry = new Entry(modifiedMBoxEntry);
			// ModifyEntry compares the baseline with the rebuilt entry; when hasChanges is false,
			// no request is sent at all.
			ModifyEntry modifyOp = new ModifyEntry(thisMBoxEntry, newEntry);

			if(modifyOp.hasChanges()) {
				Indication modifyIndication = DSAConnectionManager.getDSAConnection().apply(modifyOp, null);
				// Only an accepted modify moves the baseline. After a nonzero error value, the
				// next save diffs against the same old entry and sends the same changes again.
				if (modifyIndication.getErrorValue() == 0) {
					thisMBoxEntry = newEntry;
				}
			}
		}		
	}

	public String getVerifier() {
		return verifier;
	}

	public String getServiceName() {
		return serviceName;
	}

	public void setVerifier(String verifier) {
		this.verifier = verifier;
	}

	public void setServiceName(String serviceName) {
		this.serviceName = serviceName;
	}
	

	
}
