/*
 * Wraps one mtAuthRule directory entry as an action, a description, a filter and an integer
 * priority. An instance is loaded from an existing entry or prepared for a DN where no entry
 * exists yet. The fields are then written with createRule or saveToDSA, or the entry is removed
 * with deleteRule. Each write accepted with error value 0 calls MTA.updateMTASerial on the parent
 * DN. A priority of 0 means the priority attribute is left out of the entry.
 */
package com.briritix.emmash.mo;

import com.briritix.dsapi.DN;
import com.briritix.dsapi.DSAPIException;
import com.briritix.dsapi.DeleteEntry;
import com.briritix.dsapi.Entry;
import com.briritix.dsapi.Indication;
import com.briritix.dsapi.ModifyEntry;
import com.briritix.dsapi.NoSuchAttributeException;
import com.briritix.emmash.DSAAttributes;
import com.briritix.emmash.DSAConnectionManager;

public class MTARule {

	/**
	 * Action and description are read with the flag false, filter and priority with true.
	 */
	public MTARule(Entry thisRuleEntry) throws NoSuchAttributeException, DSAPIException {
		this.thisRuleEntry = thisRuleEntry;
		if (thisRuleEntry == null)
			throw new DSAPIException("Rule doesn't exist");
				
		this.ruleOwnDN = thisRuleEntry.getDN();
		this.action = DSAConnectionManager.getSimpleAttributeStrValue(this.thisRuleEntry, DSAAttributes.mtRuleActionAttr,
				false);
		this.description = DSAConnectionManager.getSimpleAttributeStrValue(this.thisRuleEntry,
				DSAAttributes.descriptionAttr, false);
		this.filter = DSAConnectionManager.getSimpleAttributeStrValue(this.thisRuleEntry,
				DSAAttributes.mtRuleFilterAttr, true);
		this.priority = DSAConnectionManager.getSimpleAttributeIntValue(this.thisRuleEntry,
				DSAAttributes.mtRulePriorityAttr, true);
	}

	/**
	 * Copies every field except the cached entry, so the copy's first saveToDSA fetches the
	 * current entry by DN. A null argument leaves all fields at their defaults.
	 */
	public MTARule(MTARule rule) {
		if (rule == null)
			return;
		this.ruleOwnDN = rule.ruleOwnDN;
		this.action = rule.action;
		this.description = rule.description;
		this.filter=rule.filter;
		this.priority=rule.priority;
	}

	/**
	 * Delegates the fetched entry to the Entry constructor, which throws "Rule doesn't exist" on
	 * null.
	 */
	public MTARule(DN dn) throws DSAPIException {
		this(DSAConnectionManager.getEntry(dn));
	}

	/**
	 * Throws if an entry already exists at ruleDN. The filter starts null and the priority 0, so
	 * no priority attribute is written unless one is set.
	 */
	public MTARule(DN ruleDN, String action, String description) throws DSAPIException {
		this.thisRuleEntry = DSAConnectionManager.getEntry(ruleDN);
		if (thisRuleEntry != null)
			throw new DSAPIException("Rule already exists");
		
		this.ruleOwnDN = ruleDN;
		this.action = action;
		this.description = description;
	}

// *** Rule ***
	private Entry thisRuleEntry;

	/**
	 * createRule replaces this with a DN named by the description.
	 */
	private DN ruleOwnDN;

	public DN getRuleDN() {
		return ruleOwnDN;
	}

// *** Action ***
	private String action;

	public void setAction(String action) {
		this.action = action;
	}

	public String getAction() {
		return this.action;
	}

	/**
	 * Matches the stored action case-insensitively. "Permit" gives PERMIT, and any other word
	 * gives null.
	 */
	public RuleTypes getRuleType() {
		if (action == null)
			return null;
		for (RuleTypes type : RuleTypes.values()) {
			if (action.equalsIgnoreCase(type.toString()))
				return type;
		}
		return null;
	}

// *** Description ***
	private String description;

	public void setDescription(String description) {
		this.description = description;
	}

	public String getDescription() {
		return this.description;
	}

// *** Filter ***
	private String filter;

	public void setFilter(String filter) {
		this.filter = filter;
	}

	public String getFilter() {
		return filter;
	}

// *** Priority ***
	private int priority;

	public void setPriority(int priority) {
		this.priority = priority;
	}

	public int getPriority() {
		return this.priority;
	}

	/**
	 * Does not cache the written entry, so a later saveToDSA on this object first fetches it from
	 * the directory.
	 */
	public void createRule() throws DSAPIException {
		// The entry is named by its description, so a renamed rule is added under its new name.
		ruleOwnDN = ruleOwnDN.getParentDN().getChildDN(DSAConnectionManager.getRDN(DSAAttributes.descriptionAttr, description));
		// The object classes and attributes here mirror those in saveToDSA, keeping the two writes
		// consistent for the diff.
		EmmaEntry ruleEntry = new EmmaEntry(ruleOwnDN);
		String[] objectClasses = { "top", "mtAuthRule" };
		ruleEntry.addStringArrayAttributeToEntry(DSAAttributes.objectClassAttr, objectClasses);
		ruleEntry.addStringAttributeToEntry(DSAAttributes.mtRuleActionAttr, action);
		ruleEntry.addStringAttributeToEntry(DSAAttributes.descriptionAttr, description);
		ruleEntry.addStringAttributeToEntry(DSAAttributes.mtRuleFilterAttr, filter);
// we don't want to send 0 priority to DSA
		if (priority != 0) {
			ruleEntry.addIntAttributeToEntry(DSAAttributes.mtRulePriorityAttr, priority);
		}

		Indication ind = DSAConnectionManager.getDSAConnection().apply(ruleEntry, null);

		if (ind.getErrorValue() == 0) {
			MTA.updateMTASerial(ruleOwnDN.getParentDN());
		}
	}

	/**
	 * Rebuilds the entry from the fields and diffs it against the cached entry. It returns 1 with
	 * nothing sent if there are no changes, and 0 otherwise, even when the modify is rejected. For
	 * example, changing priority from 5 to 0 produces an entry without the priority attribute,
	 * which differs from the cached one.
	 */
	public int saveToDSA() throws DSAPIException {
		// Fills the baseline for copied or just-created rules by looking up the current entry at
		// ruleOwnDN.
		if (thisRuleEntry == null)
			thisRuleEntry = DSAConnectionManager.getEntry(ruleOwnDN);
		EmmaEntry newEntry = new EmmaEntry(ruleOwnDN);
		String[] objectClasses = { "top", "mtAuthRule" };
		newEntry.addStringArrayAttributeToEntry(DSAAttributes.objectClassAttr, objectClasses);
		newEntry.addStringAttributeToEntry(DSAAttributes.mtRuleActionAttr, action);
		newEntry.addStringAttributeToEntry(DSAAttributes.descriptionAttr, description);
		newEntry.addStringAttributeToEntry(DSAAttributes.mtRuleFilterAttr, filter);
		// As in createRule, priority 0 is left out of the entry.
		if (priority != 0) {
			newEntry.addIntAttributeToEntry(DSAAttributes.mtRulePriorityAttr, priority);
		}
// compare the new entry with the old entry
// if the new entry is the same as the old entry don't do anything
		Entry newDSAEntry = new Entry(newEntry);
		ModifyEntry modPlugin = new ModifyEntry(thisRuleEntry, newDSAEntry);
		Indication modifyIndication;
		if (!modPlugin.hasChanges()) {
			return 1;
		}
		modifyIndication = DSAConnectionManager.getDSAConnection().apply(modPlugin, null);
		if (modifyIndication.getErrorValue() == 0) {
//		 if modification wasn't ok will leave the old entry
			thisRuleEntry = newDSAEntry;
			// Runs only after an accepted modify, alongside the cache refresh.
			MTA.updateMTASerial(ruleOwnDN.getParentDN());
		}
		return 0;
	}

	/**
	 * Returns the indication for the caller to check; the serial is updated only on error value 0.
	 */
	public Indication deleteRule() throws DSAPIException {
		DeleteEntry ruleToDeleteEntry = new DeleteEntry(ruleOwnDN);
		Indication deleteRuleIndication;
		deleteRuleIndication = DSAConnectionManager.getDSAConnection().apply(ruleToDeleteEntry, null);
		if (deleteRuleIndication.getErrorValue() == 0) {
			MTA.updateMTASerial(ruleOwnDN.getParentDN());
		}
		return deleteRuleIndication;
	}

	/**
	 * toString gives the lowercase word stored in the action attribute and matched by getRuleType.
	 */
	public enum RuleTypes {
		ARCHIVE("archive"),
		BLOCK("block"),
		CHECK("check"),
		INCHAN("inchan"),
		PERMIT("permit");

		private final String type;

		@Override
		public String toString() {
			return type;
		}

		private RuleTypes(final String type) {
			this.type = type;
		}
	}
}
