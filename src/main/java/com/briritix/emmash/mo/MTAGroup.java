/*
 * Wraps one mtGroupRule directory entry as a name, an integer index, a key type and a key value.
 * An instance is either loaded from an existing entry or prepared for a DN where no entry exists
 * yet. Callers change fields through the setters and then call createGroup, saveToDSA or
 * deleteGroup. Each write that the directory accepts with error value 0 also calls
 * MTA.updateMTASerial on the parent DN. The cached thisGroupEntry is the baseline that saveToDSA
 * diffs against, and it is replaced only after a successful write.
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
import com.briritix.emmash.NotAuthorizedException;

public class MTAGroup {

	/**
	 * Loads the entry by DN and delegates to the Entry constructor, which throws "Group doesn't
	 * exist" if the lookup yields null.
	 */
	public MTAGroup(DN dn) throws DSAPIException {
		this(DSAConnectionManager.getEntry(dn));
	}

	/**
	 * Index, name and key type are read with the flag false and the key value with true.
	 */
	public MTAGroup(Entry thisGroupEntry) throws NoSuchAttributeException, DSAPIException {
		this.thisGroupEntry = thisGroupEntry;
		if (thisGroupEntry == null)
			throw new DSAPIException("Group doesn't exist");
		
		this.groupOwnDN = thisGroupEntry.getDN();
		this.name = DSAConnectionManager.getSimpleAttributeStrValue(this.thisGroupEntry, DSAAttributes.mtGroupNameAttr,
				false);
		// Integer.parseInt throws NumberFormatException if the index text is null or not numeric,
		// so loading such an entry fails.
		this.index = Integer.parseInt(DSAConnectionManager.getSimpleAttributeStrValue(this.thisGroupEntry,
				DSAAttributes.mtGroupIndexAttr, false));
		// A key type string that matches no KeyTypes value leaves keyType null. createGroup and
		// saveToDSA then fail when they call keyType.toString().
		this.keyType = getKeyTypeByString(DSAConnectionManager.getSimpleAttributeStrValue(this.thisGroupEntry,
				DSAAttributes.mtGroupKeyTypeAttr, false));
		this.keyValue = DSAConnectionManager.getSimpleAttributeStrValue(this.thisGroupEntry,
				DSAAttributes.mtGroupKeyValueAttr, true);
	}

	/**
	 * Used for a group that does not exist yet: it throws if any entry is already at groupDN.
	 * Index starts at 0, key type and value start null, and there is no cached entry, so the key
	 * type must be set before createGroup.
	 */
	public MTAGroup(DN groupDN, String name) throws DSAPIException {
		this.thisGroupEntry = DSAConnectionManager.getEntry(groupDN);
		if (thisGroupEntry != null)
			throw new DSAPIException("Group already exists");
		
		this.groupOwnDN = groupDN;
		this.name = name;
	}

	/**
	 * Copies references, so both objects share the same Entry and DN. A null argument leaves every
	 * field at its default.
	 */
	public MTAGroup(MTAGroup group) {
		if (group == null)
			return;

		thisGroupEntry = group.thisGroupEntry;
		groupOwnDN = group.groupOwnDN;
		name = group.name;
		index = group.index;
		keyType = group.keyType;
		keyValue = group.keyValue;
	}

	/**
	 * Last entry known to be in the directory; saveToDSA compares against it to decide what to
	 * send.
	 */
	private Entry thisGroupEntry;

	/**
	 * createGroup replaces this with the DN derived from the index.
	 */
	private DN groupOwnDN;

	public DN getGroupDN() {
		return groupOwnDN;
	}

	/**
	 * Composes the child DN only, with no directory lookup. For example, index 3 under parent P
	 * gives the child of P whose RDN is the index attribute with value "3".
	 */
	public static DN getNextAvailableIndexDN(DN parentDN, int index) throws BadValueException, BadDNException {
		RDN rdn = DSAConnectionManager.getRDN(DSAAttributes.mtGroupIndexAttr, Integer.toString(index));
		return parentDN.getChildDN(rdn);
	}

	private int index;

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	private String name;

	public void setName(String name) {
		this.name = name;
	}

	public String getName() {
		return this.name;
	}

	private KeyTypes keyType;

	public void setKeyTypes(KeyTypes keyType) {
		this.keyType = keyType;
	}

	public KeyTypes getKeyType() {
		return keyType;
	}

	/**
	 * Matches case-insensitively against each constant's hyphenated text. "EMAIL-MATCH" gives
	 * EMAIL_MATCH, but "EMAIL_MATCH" gives null because the constant names themselves are not
	 * compared.
	 */
	public KeyTypes getKeyTypeByString(String strKeyType) {
		if (strKeyType == null)
			return null;
		for (KeyTypes type : KeyTypes.values()) {
			if (strKeyType.equalsIgnoreCase(type.toString()))
				return type;
		}
		return null;
	}

	/**
	 * Uses the same matching as getKeyTypeByString, but stores the result; null or unknown text
	 * clears the key type.
	 */
	public void setKeyTypeByString(String strKeyType) {
		if (strKeyType == null) {
			this.keyType = null;
			return;
		}
		for (KeyTypes type : KeyTypes.values()) {
			if (strKeyType.equalsIgnoreCase(type.toString())) {
				this.keyType = type;
				return;
			}
		}
		this.keyType = null;
	}

	private String keyValue;

	public String getKeyValue() {
		return keyValue;
	}

	public void setKeyValue(String keyValue) {
		this.keyValue = keyValue;
	}

	public void createGroup() throws DSAPIException {
		// The entry is named by its index, so a re-indexed group is added under its new index.
		groupOwnDN = getNextAvailableIndexDN(groupOwnDN.getParentDN(), index);
		EmmaEntry groupEntry = new EmmaEntry(groupOwnDN);
		// The object classes and attributes here match those saveToDSA builds, so a later diff
		// sees no change unless a field was edited.
		String[] objectClasses = { "top", "mtGroupRule" };
		groupEntry.addStringArrayAttributeToEntry(DSAAttributes.objectClassAttr, objectClasses);
		groupEntry.addIntAttributeToEntry(DSAAttributes.mtGroupIndexAttr, index);
		groupEntry.addStringAttributeToEntry(DSAAttributes.mtGroupNameAttr, name);
		groupEntry.addStringAttributeToEntry(DSAAttributes.mtGroupKeyTypeAttr, keyType.toString());
		groupEntry.addStringAttributeToEntry(DSAAttributes.mtGroupKeyValueAttr, keyValue);

		// Only error value 0 counts as success. Any other value returns without caching the entry
		// or updating the serial.
		Indication ind = DSAConnectionManager.getDSAConnection().apply(groupEntry, null);

		if (ind.getErrorValue() == 0) {
			// Caches what was written so a following saveToDSA diffs against it rather than
			// against nothing.
			thisGroupEntry = new Entry(groupEntry);
			MTA.updateMTASerial(groupOwnDN.getParentDN());
		}
	}

	/**
	 * Requires an authenticated connection and rebuilds the full entry from the fields. It returns
	 * 1 when ModifyEntry reports no changes and nothing is sent. Otherwise it returns 0 whether or
	 * not the modify succeeded.
	 */
	public int saveToDSA() throws DSAPIException, NotAuthorizedException {
		if (!ActiveProfile.isDSAConnectionAuthenticated())
			throw new NotAuthorizedException();
		EmmaEntry newEntry = new EmmaEntry(groupOwnDN);
		String[] objectClasses = { "top", "mtGroupRule" };
		newEntry.addStringArrayAttributeToEntry(DSAAttributes.objectClassAttr, objectClasses);
		newEntry.addIntAttributeToEntry(DSAAttributes.mtGroupIndexAttr, index);
		newEntry.addStringAttributeToEntry(DSAAttributes.mtGroupNameAttr, name);
		newEntry.addStringAttributeToEntry(DSAAttributes.mtGroupKeyTypeAttr, keyType.toString());
		newEntry.addStringAttributeToEntry(DSAAttributes.mtGroupKeyValueAttr, keyValue);
// compare the new entry with the old entry
// if the new entry is the same as the old entry don't do anything
		Entry newDSAEntry = new Entry(newEntry);
		ModifyEntry modPlugin = new ModifyEntry(thisGroupEntry, newDSAEntry);
		Indication modifyIndication;
		if (!modPlugin.hasChanges()) {
			return 1;

		}
		modifyIndication = DSAConnectionManager.getDSAConnection().apply(modPlugin, null);
		if (modifyIndication.getErrorValue() == 0) {
// if modification wasn't ok will leave the old entry
			thisGroupEntry = newDSAEntry;
			// Runs only after an accepted modify, so a rejected one leaves the old cached entry as
			// the baseline.
			MTA.updateMTASerial(groupOwnDN.getParentDN());
		}
		return 0;

	}

	/**
	 * Returns the indication so the caller can inspect the outcome; the serial is updated only on
	 * error value 0.
	 */
	public Indication deleteGroup() throws DSAPIException {
		DeleteEntry groupToDeleteEntry = new DeleteEntry(groupOwnDN);
		Indication deleteGroupIndication;
		deleteGroupIndication = DSAConnectionManager.getDSAConnection().apply(groupToDeleteEntry, null);
		if (deleteGroupIndication.getErrorValue() == 0) {
			MTA.updateMTASerial(groupOwnDN.getParentDN());
		}
		return deleteGroupIndication;
	}

	/**
	 * toString yields the lowercase hyphenated text that is written to the key type attribute and
	 * parsed back by getKeyTypeByString.
	 */
	public enum KeyTypes {
		EMAIL_MATCH("email-match"), EMAIL_SUFFIX("email-suffix"), EMAIL_PATTERN("email-pattern"),
		OR_ADDRESS_MATCH("oraddress-match"), OR_ADDRESS_SUFFIX("oraddress-suffix"), OR_ADDRESS_PATTERN(
				"oraddress-pattern"), HOSTNAME_MATCH("hostname-match"), HOSTNAME_SUFFIX("hostname-suffix"),
		HOSTNAME_PATTERN("hostname-pattern"), HOSTNDN_MATCH("hostdn-match"), HOSTNDN_SUFFIX("hostdn-suffix"),
		HOSTNDN_PATTERN("hostdn-pattern"), IP_V4_MATCH("ipv4-match"), IP_V4_PREFIX("ipv4-prefix"),
		IP_V6_MATCH("ipv6-match"), IP_V6_PREFIX("ipv6-prefix");

		public final String type;

		@Override
		public String toString() {
			return type;
		}

		private KeyTypes(final String type) {
			this.type = type;
		}
	}

}
