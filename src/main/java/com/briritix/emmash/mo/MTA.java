/*
 * Holds one MTA directory entry as editable fields and writes changes back to the directory. load
 * reads the entry's attributes. Tailoring MTAs, whose entries carry the local domain MTA
 * attribute, get a full read that also fills paired original and working lists from their rule and
 * group child entries; external MTAs get a short read. Callers change fields through setters, many
 * of which edit the internalVariables list of "key # value" strings. saveToDSA then writes changed
 * rules and groups, rebuilds the entry from the fields and diffs it against the entry last read.
 * createMTA instead adds a new MTA entry and a pointer entry, then registers the DN with the
 * active profile.
 */
package com.briritix.emmash.mo;

import com.briritix.dsapi.Attribute;
import com.briritix.dsapi.AttributeType;
import com.briritix.dsapi.AttributeValue;
import com.briritix.dsapi.DN;
import com.briritix.dsapi.DSAPIException;
import com.briritix.dsapi.Entry;
import com.briritix.dsapi.ModifyEntry;
import com.briritix.dsapi.NoSuchAttributeException;
import com.briritix.dsapi.RDN;
import com.briritix.emmash.ActiveProfile;
import com.briritix.emmash.DSAAttributes;
import com.briritix.emmash.DSAConnectionManager;
import com.briritix.emmash.BriritixStringUtils;
import com.briritix.emmash.NotAuthorizedException;

import java.net.URISyntaxException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;

/**
 * Check hasLoadedCorrectly before relying on the fields: the constructors that get no entry leave
 * every loaded field at its initial value.
 */
public class MTA {
	
	/**
	 * DN for child lookups of rules, groups, tables and channels, and the target of saveToDSA;
	 * createMTA takes only its RDN from it.
	 */
	private DN thisMTADN;
	/**
	 * Entry as last read or last saved. saveToDSA diffs its rebuilt entry against this one, so
	 * replacing it changes what counts as a change.
	 */
	private Entry thisMTAEntry;
	/**
	 * Public flag that load sets true only after its reads finish without throwing; the entry-less
	 * constructors set it false, and reload leaves it as it was when it returns early.
	 */
	public boolean hasLoadedCorrectly;
	/**
	 * Set in load by whether the local domain MTA attribute exists; it picks the full or short
	 * branch in load, createMTA and saveToDSA.
	 */
	private boolean isTailoringMTA;
	private String aeInfoSeq;
	private String cn;
	/**
	 * Kept only in memory: load, createMTA and saveToDSA neither read nor write this field.
	 */
	private String mTAName;
	private String dapUser;
	private String dapPassword;
	private String description;
	/**
	 * Read as a list and written back as one string through lookupPolicyToString.
	 */
	private java.util.List<String> defaultLookupPolicy;
	private String defaultLookupTimeout;
	private boolean fsync;
	private String globalDomainID;
	/**
	 * Each element is a "key # value" string whose key is the text before the first " # ". It is
	 * null until loaded, and the getters below treat null as no variables.
	 */
	private String[] internalVariables;
	private String locMtaDName;
	private String locDomMTA;
	private String locDomORAddr;
	private String locDomSite;
	private String logTailor;
	private String maxHops;
	private String maxLoops;
	private String nWarnings;
	private String nWarningsInterval;
	private String postmaster;
	private String[] objectClass;
	private String returnTime;
	private String returnTimeMin;
	/**
	 * Has no setter: saveToDSA writes back the value load read, while createMTA writes its own
	 * fixed version.
	 */
	private String schemaVersion;
	/**
	 * The directory keeps this as one attribute string; splitOnDollar turns it into the list on
	 * load, and joinWithDollars turns it back into a string on save.
	 */
	private ArrayList<String> routingTreeList;
	private String userPassword;
	/**
	 * Snapshot of the rules as read or last written, which writeRules compares newMTARules
	 * against. The two lists hold separate MTARule objects, so an edit to one does not show in the
	 * other.
	 */
	private ArrayList<MTARule> originalMTARules = new ArrayList<MTARule>();
	private ArrayList<MTARule> newMTARules = new ArrayList<MTARule>();
	/**
	 * Same original/working pairing as the rule lists, for groups, compared by writeGroups.
	 */
	private ArrayList<MTAGroup> originalMTAGroups = new ArrayList<MTAGroup>();
	private ArrayList<MTAGroup> newMTAGroups = new ArrayList<MTAGroup>();
	private String alternativeRecipient;
	private String dsaptailor;
	private String diskUseBlocks;
	private String diskUsePercentage;
	private String[] briritixVariables;
	private String logDir;
	private String queueDepth;
	private String queueDir;
	private String queueFanout;
	/**
	 * Holds fanout and depth as "fanout # depth"; load splits it into queueFanout and queueDepth,
	 * and the setters for those two rebuild it.
	 */
	private String queueStruct;
	private String[] setEnvVariables;
	private String tableDir;
	private String[] unsetEnvVariable;
	private String x400MTA;
	/**
	 * Both start null and are read only for tailoring MTAs. A non-blank serviceName adds the
	 * securedServiceObject class on every save, and on create for tailoring MTAs.
	 */
	private String serviceName = null;
	private String verifier = null;
	
	/**
	 * createMTA checks only for P1HTTP_GATEWAY, and only for non-tailoring MTAs; every other value
	 * takes createMTA's general path.
	 */
	public enum MTAType {
		TAILORING_INTERNET,
		TAILORING_X400,
		TAILORING_MIXER,
		EXTERNAL_INTERNET,
		EXTERNAL_X400,
		EXTERNAL_MIXER,
		GATEWAY,
		EXTERNAL_ACP142,
		P1FILE_GATEWAY,
		P1HTTP_GATEWAY
	}
	
	/**
	 * A null entry gives an object with hasLoadedCorrectly false and no DN. Otherwise load fills
	 * the fields, and an attribute read that throws ends construction with that exception.
	 */
	public MTA(Entry thisMTAEntry) throws NoSuchAttributeException, DSAPIException {
		if (thisMTAEntry == null) {
			hasLoadedCorrectly = false;
			return;
		}
		load(thisMTAEntry);
	}
	
	private void load(Entry thisMTAEntry) throws NoSuchAttributeException, DSAPIException {
		// DN and entry are set before any read, so the child lookups in readRules and readGroups
		// further down use this entry's DN.
		this.thisMTADN = thisMTAEntry.getDN();
		this.thisMTAEntry = thisMTAEntry;
		// Tests only for presence: the value is thrown away, and a NoSuchAttributeException marks
		// the entry as an external MTA.
		try {
			DSAConnectionManager.getEntryAttribute(thisMTAEntry, DSAAttributes.localDomainMTAAttr);
			isTailoringMTA = true;
		} catch (NoSuchAttributeException ex) {
			isTailoringMTA = false;
		}
		if (isTailoringMTA) {
			aeInfoSeq = DSAConnectionManager.getSimpleAttributeStrValue(thisMTAEntry, DSAAttributes.aeInfoSeqAttr, true);
			cn = DSAConnectionManager.getSimpleAttributeStrValue(thisMTAEntry, DSAAttributes.cnAttr, true);
			dapUser = DSAConnectionManager.getSimpleAttributeStrValue(thisMTAEntry, DSAAttributes.dapUserAttr, true);
			dapPassword = DSAConnectionManager.getSimpleAttributeStrValue(thisMTAEntry, DSAAttributes.dapPasswordAttr, true);
			description = DSAConnectionManager.getSimpleAttributeStrValue(thisMTAEntry, DSAAttributes.descriptionAttr, true);
			defaultLookupPolicy = DSAConnectionManager.getArrayAttributeStrValue(thisMTAEntry, DSAAttributes.defaultLookupPolicyAttr, true);
			defaultLookupTimeout = DSAConnectionManager.getSimpleAttributeStrValue(thisMTAEntry, DSAAttributes.defaultLookupTimeoutAttr, true);
			// Only "true" in any letter case gives true; for example "TRUE" gives true and "yes"
			// gives false.
			fsync = DSAConnectionManager.getSimpleAttributeStrValue(thisMTAEntry, DSAAttributes.fsyncAttr, true).equalsIgnoreCase("true");
			globalDomainID = DSAConnectionManager.getSimpleAttributeStrValue(thisMTAEntry, DSAAttributes.globalDomainIDAttr, true);
			// readDSAConnectionDataAgain also re-reads this attribute, together with the DAP
			// credentials and user password.
			internalVariables = DSAConnectionManager.getMultipleAttributeStrValue(thisMTAEntry, DSAAttributes.internalVariableAttr, true);
			locMtaDName = DSAConnectionManager.getSimpleAttributeStrValue(thisMTAEntry, DSAAttributes.locMTADNameAttr, true);
			locDomMTA = DSAConnectionManager.getSimpleAttributeStrValue(thisMTAEntry, DSAAttributes.localDomainMTAAttr, true);
			locDomORAddr = DSAConnectionManager.getSimpleAttributeStrValue(thisMTAEntry, DSAAttributes.localDomainORAddrAttr, true);
			locDomSite = DSAConnectionManager.getSimpleAttributeStrValue(thisMTAEntry, DSAAttributes.localDomainSiteAttr, true);
			logTailor = DSAConnectionManager.getSimpleAttributeStrValue(thisMTAEntry, DSAAttributes.logTailorAttr, true);
			maxHops = DSAConnectionManager.getSimpleAttributeStrValue(thisMTAEntry, DSAAttributes.maxHopsAttr, true);
			maxLoops = DSAConnectionManager.getSimpleAttributeStrValue(thisMTAEntry, DSAAttributes.maxLoopsAttr, true);
			nWarnings = DSAConnectionManager.getSimpleAttributeStrValue(thisMTAEntry, DSAAttributes.nWarningsAttr, true);
			nWarningsInterval = DSAConnectionManager.getSimpleAttributeStrValue(thisMTAEntry, DSAAttributes.nWarningsIntervalAttr, true);
			postmaster = DSAConnectionManager.getSimpleAttributeStrValue(thisMTAEntry, DSAAttributes.postmasterAttr, true);
			objectClass	= DSAConnectionManager.getMultipleAttributeStrValue(thisMTAEntry, DSAAttributes.objectClassAttr, true);
			returnTime = DSAConnectionManager.getSimpleAttributeStrValue(thisMTAEntry, DSAAttributes.returnTimeAttr, true);
			returnTimeMin = DSAConnectionManager.getSimpleAttributeStrValue(thisMTAEntry, DSAAttributes.returnTimeMinAttr, true);
			routingTreeList = BriritixStringUtils.splitOnDollar(DSAConnectionManager.getSimpleAttributeStrValue(thisMTAEntry, DSAAttributes.routingTreeListAttr, true));
			schemaVersion = DSAConnectionManager.getSimpleAttributeStrValue(thisMTAEntry, DSAAttributes.schemaVersionAttr, true);
			userPassword = DSAConnectionManager.getSimpleAttributeStrValue(thisMTAEntry, DSAAttributes.userPasswordAttr, true);
			alternativeRecipient = DSAConnectionManager.getSimpleAttributeStrValue(thisMTAEntry, DSAAttributes.adminAssignedAlternativeRecipientAttr, true);
			diskUseBlocks = DSAConnectionManager.getSimpleAttributeStrValue(thisMTAEntry, DSAAttributes.diskUseBlocksAttr, true);
			diskUsePercentage = DSAConnectionManager.getSimpleAttributeStrValue(thisMTAEntry, DSAAttributes.diskUsePercentageAttr, true);
			dsaptailor = DSAConnectionManager.getSimpleAttributeStrValue(thisMTAEntry, DSAAttributes.dsaptailorAttr, true);
			// In this branch only this read tolerates a missing attribute. The exception is
			// swallowed and briritixVariables keeps its previous value, which is null on a first
			// load.
			try {
				briritixVariables = DSAConnectionManager.getMultipleAttributeStrValue(thisMTAEntry, DSAAttributes.briritixVariableAttr, true);
			} catch (NoSuchAttributeException ex) {
			}
			logDir = DSAConnectionManager.getSimpleAttributeStrValue(thisMTAEntry, DSAAttributes.logDirAttr, true);
			queueStruct = DSAConnectionManager.getSimpleAttributeStrValue(thisMTAEntry, DSAAttributes.queueStructAttr, true);
			// String.split drops trailing empty strings, so "4 # " yields one part. Only exactly
			// two parts, as in "4 # 2", set fanout "4" and depth "2"; any other shape sets both to
			// "".
			String[] split = queueStruct.split(" # ");
			if (split.length == 2) {
				queueFanout = split[0];
				queueDepth = split[1];
			} else {
				queueFanout = "";
				queueDepth = "";
			}
			queueDir = DSAConnectionManager.getSimpleAttributeStrValue(thisMTAEntry, DSAAttributes.queueDirAttr, true);
			setEnvVariables = DSAConnectionManager.getMultipleAttributeStrValue(thisMTAEntry, DSAAttributes.setEnvironmentVariableAttr, true);
			tableDir = DSAConnectionManager.getSimpleAttributeStrValue(thisMTAEntry, DSAAttributes.tableDirAttr, true);
			unsetEnvVariable = DSAConnectionManager.getMultipleAttributeStrValue(thisMTAEntry, DSAAttributes.unsetEnvironmentVariableAttr, true);
			x400MTA = DSAConnectionManager.getSimpleAttributeStrValue(thisMTAEntry, DSAAttributes.x400MTAAttr, true);
			// These calls replace both rule lists and both group lists, so a load or reload
			// discards unsaved edits to rules and groups.
			readRules();
			readGroups();
			serviceName = DSAConnectionManager.getSimpleAttributeStrValue(thisMTAEntry, DSAAttributes.serviceNameAttr, true);
			verifier = DSAConnectionManager.getSimpleAttributeStrValue(thisMTAEntry, DSAAttributes.verifierAttr, true);
		} else {
			// External MTAs read only these six attributes. Other fields keep their previous
			// values, null on a fresh object, and no rules or groups are read.
			aeInfoSeq = DSAConnectionManager.getSimpleAttributeStrValue(thisMTAEntry, DSAAttributes.aeInfoSeqAttr, true);
			cn = DSAConnectionManager.getSimpleAttributeStrValue(thisMTAEntry, DSAAttributes.cnAttr, false);
			description = DSAConnectionManager.getSimpleAttributeStrValue(thisMTAEntry, DSAAttributes.descriptionAttr, true);
			globalDomainID = DSAConnectionManager.getSimpleAttributeStrValue(thisMTAEntry, DSAAttributes.globalDomainIDAttr, true);
			objectClass	= DSAConnectionManager.getMultipleAttributeStrValue(thisMTAEntry, DSAAttributes.objectClassAttr, true);
			routingTreeList = BriritixStringUtils.splitOnDollar(DSAConnectionManager.getSimpleAttributeStrValue(thisMTAEntry, DSAAttributes.routingTreeListAttr, true));
		}
		// Reached only when no read above threw.
		hasLoadedCorrectly = true;
	}
	
	/**
	 * The DN is set again after this(...) so it is kept even when getEntry returns null and the
	 * delegated constructor returns early; reload can then retry with it.
	 */
	public MTA(DN thisMTADN) throws DSAPIException {
		this(DSAConnectionManager.getEntry(thisMTADN));
		this.thisMTADN = thisMTADN;
	}
	
	/**
	 * Re-reads the entry at thisMTADN through load. A DSAPIException or a missing entry returns
	 * with no field changed, and hasLoadedCorrectly keeps its previous value.
	 */
	public void reload() throws NoSuchAttributeException, DSAPIException {
		Entry thisMTAEntry;
		try {
			thisMTAEntry = DSAConnectionManager.getEntry(this.thisMTADN);
		}
		catch (DSAPIException err) {
			return;
		}
		if (thisMTAEntry == null) {
			return;
		}
		load(thisMTAEntry);
	}
	
	/**
	 * Builds an object that holds only the DN, with hasLoadedCorrectly set to false;
	 * createCopyWithDSAConnectionInfo uses it for a copy that carries only connection settings.
	 */
	public MTA(boolean hasntLoadedCorrectly, DN thisMTADN) {
		hasLoadedCorrectly = false;
		this.thisMTADN = thisMTADN;
	}
	
	public boolean isExternalMTA() {
		return !isTailoringMTA;
	}
	
	/**
	 * Changes which attributes createMTA and saveToDSA write; nothing is reloaded.
	 */
	public void setTailoringMTA(boolean isTailoringMTA) {
		this.isTailoringMTA= isTailoringMTA;
	}

	public DN getMTADN() {
		return thisMTADN;
	}

	public String getAEInfoSeq() {
		return aeInfoSeq;
	}

	public void setAEInfoSeq(String aeInfoSeq) {
		this.aeInfoSeq = aeInfoSeq;
	}
	
	public String getMTAName() {
		return this.mTAName;
	}
	
	public void setMTAName(String mTAName) {
		this.mTAName = mTAName;
	}
	
	public String getDapUser() {
		return dapUser;
	}

	public void setDapUser(String dapUser) {
		this.dapUser = dapUser;
	}
	
	public String getDapPassword() {
		return dapPassword;
	}

	public void setDapPassword(String dapPassword) {
		this.dapPassword = dapPassword;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	
	public java.util.List<String> getDefaultLookupPolicy() {
		return defaultLookupPolicy;
	}

	public void setDefaultLookupPolicy(java.util.List<String> defaultLookupPolicy) {
		this.defaultLookupPolicy = defaultLookupPolicy;
	}
	
	/**
	 * Returns "30" when isEmpty reports the stored value empty. createMTA and saveToDSA leave the
	 * attribute out when the field is "30", so after setDefaultTimeout("30") nothing is written
	 * and this getter still reports "30".
	 */
	public String getDefaultTimeout() {
		return BriritixStringUtils.isEmpty(defaultLookupTimeout) ? "30" : defaultLookupTimeout;
	}
	
	public void setDefaultTimeout(String defaultLookupTimeout) {
		this.defaultLookupTimeout = defaultLookupTimeout;
	}
	
	public boolean getFsync() {
		return fsync;
	}
	
	public void setFsync(boolean fsync) {
		this.fsync = fsync;
	}
	
	public String getGlobalDomainID() {
		return globalDomainID;
	}

	public void setGlobalDomainID(String globalDomainID) {
		this.globalDomainID = globalDomainID;
	}
	
	/**
	 * String form of setFsync. Only "true" in any letter case sets it, and a null argument throws
	 * NullPointerException.
	 */
	public void setFsync(String strFsync) {
		this.fsync = strFsync.equalsIgnoreCase("true");
	}
	
	public String[] getInternalVariables() {
		return this.internalVariables;
	}

	/**
	 * Returns the trimmed value of the first entry whose key matches. It returns "" when there are
	 * no variables, when no entry matches, or when the matching entry has no value or more than
	 * one separator; "a # 5 " gives "5", while "a # " and "a # b # c" give "".
	 */
	public String getInternalVariableString(String key) {
		if (internalVariables == null) {
			return "";
		}
		for (int i = 0; i < internalVariables.length; i++) {
			String[] split = internalVariables[i].split(" # ");
			if (split[0].equals(key)) {
				if (split.length != 2) {
					return "";
				} else {
					return split[1].trim();
				}
			}
		}
		return "";
	}
	
	/**
	 * After this the getters report no variables, and the next setInternalVariableString starts a
	 * new array.
	 */
	public void resetInternalVariable() {
		internalVariables = null;
	}
	
	/**
	 * Drops every entry with the key, not only the first, and rebuilds the array. When nothing
	 * matches, the array is left as it is, including when it is null.
	 */
	public void removeInternalVariable(String key) {
		ArrayList<String> arrList = new ArrayList<String>();
		boolean didRemove = false;
		for (int i = 0; internalVariables != null && i < internalVariables.length; i++) {
			String intVar = internalVariables[i];
			String[] split = intVar.split(" # ");
			if (split[0].equals(key)) {
				didRemove = true;
			} else {
				arrList.add(intVar);
			}
		}
		if (!didRemove) {
			return;
		}
		internalVariables = new String[arrList.size()];
		for (int i = 0; i < arrList.size(); i++) { 
			internalVariables[i] = arrList.get(i);
		}
	}
	
	/**
	 * A value equal to defaultValue removes the key instead of storing it, so default values are
	 * not kept in the list; for example setInternalVariableString("k", "", "") removes k.
	 */
	public void setInternalVariableString(String key, String value, String defaultValue) {
		if (value != null && value.equals(defaultValue)) {
			removeInternalVariable(key);
			return;
		}
		// Order is kept: every entry with the key is rewritten in place as "key # value", and a
		// new key is appended once at the end.
		ArrayList<String> arrList = new ArrayList<String>();
		boolean didFind = false;
		for (int i = 0; internalVariables != null && i < internalVariables.length; i++) {
			String intVar = internalVariables[i];
			String[] split = intVar.split(" # ");
			if (split[0].equals(key)) {
				arrList.add(split[0] + " # " + value);
				didFind = true;
			} else {
				arrList.add(intVar);
			}
		}
		// A null list counts as no match, so the first set on it creates a one-element array.
		if (!didFind) {
			arrList.add(key + " # " + value);
		}
		internalVariables = new String[arrList.size()];
		for (int i = 0; i < arrList.size(); i++) {
			internalVariables[i] = arrList.get(i);
		}
	}
	
	/**
	 * A value equal to the default removes the key before any string is built; otherwise the
	 * decimal string is stored, so 15 gives "k # 15".
	 */
	public void setInternalVariableInt(String key, int value, int defaultValue) {
		if (value == defaultValue) {
			removeInternalVariable(key);
			return;
		}
		setInternalVariableString(key, Integer.toString(value), Integer.toString(defaultValue));
	}
	
	/**
	 * Stores "true" or "false", both forms getInternalVariableBoolean reads; a value equal to the
	 * default removes the key.
	 */
	public void setInternalVariableBoolean(String key, boolean value, boolean defaultValue) {
		if (value == defaultValue) {
			removeInternalVariable(key);
			return;
		}
		setInternalVariableString(key, value ? "true" : "false", defaultValue ? "true" : "false");
	}
	
	/**
	 * Works like the boolean setter but stores "1" or "0", which getInternalVariableBoolean also
	 * reads as true or false.
	 */
	public void setInternalVariableBooleanAsInteger(String key, boolean value, boolean defaultValue) {
		if (value == defaultValue) {
			removeInternalVariable(key);
			return;
		}
		setInternalVariableString(key, value ? "1" : "0", defaultValue ? "1" : "0");
	}
	
	/**
	 * True when any entry has the key, including one stored without a value.
	 */
	public boolean isInternalVariableSet(String key) {
		if (internalVariables == null) {
			return false; 
		}
		for (int i = 0; i < internalVariables.length; i++) {
			if (internalVariables[i].split(" # ")[0].equals(key)) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * False when the list is null or the key is missing; only the first entry with the key is
	 * checked.
	 */
	public boolean getInternalVariableBoolean(String key) {
		if (internalVariables == null) {
			return false;
		}
		for (int i = 0; i < internalVariables.length; i++) {
			String[] split = internalVariables[i].split(" # ");
			if (split[0].equals(key)) {
				// Only "true" or "1" count, case-sensitively; the setters above write exactly
				// these forms. A key stored without a value ("key # ") reads as false.
				return (split.length == 2 && (split[1].equals("true") || split[1].equals("1"))) ? true : false;
			}
		}
		return false;
	}
	
	/**
	 * Returns -1 when there are no variables, no entry with the key, or no value; only the first
	 * matching entry is read.
	 */
	public int getInternalVariableInt(String key) {
		if (internalVariables == null) {
			return -1;
		}
		for (int i = 0; i < internalVariables.length; i++) {
			String[] split = internalVariables[i].split(" # ");
			if (split[0].equals(key)) {
				// A key stored without a value ("key # ") reads as absent.
				if (split.length != 2) {
					return -1;
				}
				// An integer string is parsed directly. Anything else is read as a decimal,
				// multiplied by 1000 and truncated, so "1.5" gives 1500 and "0.25" gives 250. A
				// value that is neither form throws NumberFormatException from the Double
				// constructor.
				try {
					return Integer.parseInt(split[1].trim());
				} catch (NumberFormatException ex) {
					return ((Double) (new Double(split[1].trim()) * 1000)).intValue();
				}
			}
		}
		return -1;
	}
	
	public String getLocDomMTA() {
		return locDomMTA;
	}

	public void setLocDomMTA(String locDomMTA) {
		this.locDomMTA = locDomMTA;
	}
	
	/**
	 * Exposes locMtaDName, which is stored in the locMTADName attribute, not in the local domain
	 * MTA attribute that getLocDomMTA returns.
	 */
	public String getLocDomMTADN() {
		return locMtaDName;
	}

	public void setLocDomMTADN(String locMtaDName) {
		this.locMtaDName = locMtaDName;
	}

	public String getLocDomORAddr() {
		return locDomORAddr;
	}
	
	public void setLocDomORAddr(String locDomORAddr) {
		this.locDomORAddr = locDomORAddr;
	}
	
	public String getLocDomSite() {
		return locDomSite;
	}

	public void setLocDomSite(String locDomSite) {
		this.locDomSite = locDomSite;
	}

	public String getLogTailor() {
		return logTailor;
	}

	public void setLogTailor(String logTailor) {
		this.logTailor = logTailor;
	}

	
	/**
	 * Falls back to "25". createMTA and saveToDSA leave the attribute out when the field equals
	 * "25", so the fallback here and that omission agree.
	 */
	public String getMaxHops() {
		return BriritixStringUtils.isEmpty(maxHops) ? "25" : maxHops;
	}
	
	public void setMaxHops(String maxHops) {
		this.maxHops = maxHops;
	}

	
	/**
	 * Same fallback-and-omit pairing as getMaxHops, with "5".
	 */
	public String getMaxLoops() {
		return BriritixStringUtils.isEmpty(maxLoops) ? "5" : maxLoops;
	}

	public void setMaxLoops(String maxLoops) {
		this.maxLoops = maxLoops;
	}

	
	/**
	 * Same pairing, with "2".
	 */
	public String getNWarnings() {
		return BriritixStringUtils.isEmpty(nWarnings) ? "2" : nWarnings;
	}
	
	public void setNWarnings(String nWarnings) {
		this.nWarnings = nWarnings;
	}

	
	/**
	 * Same pairing, with "24".
	 */
	public String getNWarningsInterval() {
		return BriritixStringUtils.isEmpty(nWarningsInterval) ? "24" : nWarningsInterval;	
	}
	
	public void setNWarningsInterval(String nWarningsInterval) {
		this.nWarningsInterval = nWarningsInterval;
	}

	
	public String getPostmaster() {
		return postmaster;
	}
	
	public void setPostmaster(String postmaster) {
		this.postmaster = postmaster;
	}

	/**
	 * The fallback holds five values separated by " # ", the same string addIfNotDefault compares
	 * against when saving.
	 */
	public String getReturnTimeStr() {
		return (BriritixStringUtils.isEmpty(returnTime)) ? "259200 # 86400 # 604800 # 86400 # 259200" : returnTime;
	}
	
	public void setReturnTimeStr(String returnTime) {
		this.returnTime = returnTime;
	}
	
	/**
	 * Splits the stored or default string on " # " and parses the element at index. With the
	 * default, index 1 gives 86400 and index 7 gives 0. A non-numeric element throws
	 * NumberFormatException, and a negative index throws ArrayIndexOutOfBoundsException.
	 */
	public int getReturnTimeIntElement(int index) {
		String returnTimeStrTemp = (BriritixStringUtils.isEmpty(returnTime)) ? "259200 # 86400 # 604800 # 86400 # 259200" : returnTime;
		String[] split = returnTimeStrTemp.split(" # ");
		if (index < split.length) {
			return Integer.parseInt(split[index]);
		}
		return 0;
	}
	
	public String getReturnTimeMinStr() {
		return (BriritixStringUtils.isEmpty(returnTimeMin)) ? "0 # 0 # 0 # 0 # 0" : returnTimeMin;
	}
	
	public void setReturnTimeMinStr(String returnTimeMin) {
		this.returnTimeMin = returnTimeMin;
	}
	
	/**
	 * Same lookup over the minimum string, whose default gives 0 at every index.
	 */
	public int getReturnTimeMinIntElement(int index) {
		String returnTimeMinTemp = (BriritixStringUtils.isEmpty(returnTimeMin)) ? "0 # 0 # 0 # 0 # 0" : returnTimeMin;
		String[] split = returnTimeMinTemp.split(" # ");
		if (index < split.length) {
			return Integer.parseInt(split[index]);
		}
		return 0;
	}
	
	/**
	 * True only when a stored value, not the fallback, has exactly eight elements; no stored value
	 * or a five-element string gives false.
	 */
	public boolean usingMilitaryPriorities() {
		return (returnTime != null && returnTime.split(" # ").length == 8);
	}
	
	public ArrayList<String> getRoutingTreeListString() {
		return routingTreeList;
	}
	
	public void setRoutingTreeListString(ArrayList<String> routingTreeList) {
		this.routingTreeList = routingTreeList;
	}
	
	/**
	 * Replaces the list with the string forms of the DNs, in the order given.
	 */
	public void setRoutingTreeList(ArrayList<DN> routingTreeList) {
		this.routingTreeList = new ArrayList<String>();
		for (DN dn: routingTreeList) {
			this.routingTreeList.add(dn.toString());
		}
	}
	
	public String getSchemaVersion() {
		return schemaVersion;
	}
		
	public String getUserPassword() {
		return userPassword;
	}

	public void setUserPassword(String userPassword) {
		this.userPassword = userPassword;
	}
	
	/**
	 * Lists the children that have the mtTableObject class and returns their RDNs as display
	 * strings, in the order getChildren returns them. Returns null when getChildren returns null.
	 */
	public String[] getTableList() {
		ArrayList<DN> arrList = DSAConnectionManager.getChildren(thisMTADN, "(objectClass=mtTableObject)");
		if (arrList == null) {
			return null;
		}
		
		String[] singleArrayElement = new String[arrList.size()];
		int i = 0;
		for (DN dn : arrList) {
	    	singleArrayElement[i++] = dn.getRDN().toUIString();
	    }
		return singleArrayElement;
	}
	
	/**
	 * Children that have either channel class, sorted by DN ordering; returns null when
	 * getChildren returns null.
	 */
	public ArrayList<DN> getChannelList() {
		ArrayList<DN> returnArr = DSAConnectionManager.getChildren(thisMTADN, "(|(objectClass=mtMTAChannel)(objectClass=mtChannelTailoringObject))");
		if (returnArr != null) {
			Collections.sort(returnArr);
		}
		return returnArr;
	}
	
	/**
	 * Reads the channel name attribute of each channel DN, in sorted DN order, and keeps only the
	 * non-blank names. When there is no channel list the result is an empty array.
	 */
	public String[] getChannelNames() throws NoSuchAttributeException, DSAPIException {
		ArrayList<DN> arrChannelDNs = getChannelList();
		String chName = null;
		ArrayList<String> tmpArr = new ArrayList<String>();
		
		if (tmpArr != null) {
			Collections.sort(tmpArr);
		}
		if (arrChannelDNs == null) {
			return new String[0];
		}
		for (DN channelDN : arrChannelDNs) {
			chName = DSAConnectionManager.getSimpleAttributeStrValue(channelDN, DSAAttributes.channelNameAttr);
			if (BriritixStringUtils.isNotBlank(chName)) {
				tmpArr.add(chName);
			}
		}
		String[] singleRetArray = new String[tmpArr.size()];
		for (int i = 0; i < singleRetArray.length; i++) {
			singleRetArray[i] = tmpArr.get(i);
		}
		return singleRetArray;
		
	}
	
	/**
	 * Builds two MTARule objects per rule child so the original and working lists hold distinct
	 * objects for the same DN; writeRules later compares them field by field. With no children
	 * both lists stay empty.
	 */
	private ArrayList<MTARule> readRules() throws DSAPIException {
		originalMTARules = new ArrayList<MTARule>();
		newMTARules = new ArrayList<MTARule>();
		ArrayList<DN> arrAuthRules = DSAConnectionManager.getChildren(this.thisMTADN, "(objectClass=mtAuthRule)");
		if (arrAuthRules == null) {
			return new ArrayList<MTARule>();
		}
		for (DN ruleDN : arrAuthRules) {
			originalMTARules.add(new MTARule(ruleDN));
			newMTARules.add(new MTARule(ruleDN));
		}
		return newMTARules;
	}
	
	/**
	 * Rules are matched by description, so renaming a rule counts as a delete plus a create. With
	 * duplicate descriptions only the first match is compared. A rule save that returns 1 found
	 * nothing to change in the directory, and the pass goes on.
	 */
	private int writeRules() throws DSAPIException {
		// Check for rules deleted or modified
		boolean found;
		// First pass over the originals. A working rule with the same description but a different
		// action, filter or priority is saved; an original with no matching description has its
		// entry deleted.
		for (MTARule originalMTARule : originalMTARules) {
			found = false;
			for (MTARule newMTARule : newMTARules) {
				if (originalMTARule.getDescription().equals(newMTARule.getDescription())) {
					found = true;
					if (originalMTARule.getAction().equals(newMTARule.getAction()) == false ||
						originalMTARule.getFilter().equals(newMTARule.getFilter()) == false ||
						originalMTARule.getPriority() != newMTARule.getPriority()) {
						//true modifications
						newMTARule.saveToDSA();
					}
					break;
				}
			}
			if (found == false) {
				originalMTARule.deleteRule();
			}
		}
		
		//Go through new rules
		for (MTARule newMTARule : newMTARules) {
			// Second pass: any working rule whose description matches no original is created.
			// Renaming rule "A" to "B" therefore deletes A in the first pass and creates B here.
			found = false;
			for (MTARule originalMTARule : originalMTARules) {
				if (originalMTARule.getDescription().equals(newMTARule.getDescription())) {
					found = true;
					break;
				}
			}
			if (found == false) {
				//Create the rule
				newMTARule.createRule();
			}
		}
		
		// The originals are rebuilt as copies of the working rules, so the next save diffs against
		// what was just written. The working list is left as it is.
		originalMTARules = new ArrayList<MTARule>();
		for (MTARule newMTARule : newMTARules) {
			MTARule originalMTARule= new MTARule(newMTARule);
			originalMTARules.add(originalMTARule);
		}
		return 0;
	}
	
	/**
	 * Returns the live working list; edits made to it are what writeRules writes.
	 */
	public ArrayList<MTARule> getRules() {
		return newMTARules;
	}
	
	/**
	 * Keeps the caller's list itself, so later changes to that list also reach the next save.
	 */
	public void setRules(ArrayList<MTARule> newMTARules) {
		this.newMTARules = newMTARules;
	}
	
	/**
	 * The list is rebuilt from copies of the originalMTARules, so edits to it differ from them.
	 */
	public void resetRules() {
		this.newMTARules = new ArrayList<MTARule>();
		for (MTARule originalMTARule : this.originalMTARules) {
			this.newMTARules.add(new MTARule(originalMTARule));
		}
	}
	
	/**
	 * Same two-object read as readRules, for group children; it returns the originals list.
	 */
	private ArrayList<MTAGroup> readGroups() throws DSAPIException {
		originalMTAGroups = new ArrayList<MTAGroup>();
		newMTAGroups = new ArrayList<MTAGroup>();
		ArrayList<DN> arrGroups = DSAConnectionManager.getChildren(this.thisMTADN, "(objectClass=mtGroupRule)");
		if (arrGroups == null) {
			return new ArrayList<MTAGroup>();
		}
		for (DN groupDN : arrGroups) {
			originalMTAGroups.add(new MTAGroup(groupDN));
			newMTAGroups.add(new MTAGroup(groupDN));
		}
		return originalMTAGroups;
	}
	
	/**
	 * Returns one more than the highest index among the working groups, counting up from 0.
	 * Indexes 1, 4 and 2 give 5, and no groups gives 1.
	 */
	public int getNextAvailableGroupIndex() {
		int nextIndex = 0;
		for (MTAGroup group : newMTAGroups) {
			if (group.getIndex() > nextIndex) {
				nextIndex = group.getIndex();
			}
		}
		return nextIndex + 1;
	}
	
	/**
	 * Groups are matched by index, not by name: a changed name, key type or key value rewrites the
	 * group, and an index missing from either side deletes or creates it. A save returning 1 found
	 * nothing to change, and the pass goes on.
	 */
	private int writeGroups() throws DSAPIException, NotAuthorizedException {
		// Check for groups deleted or modified
		boolean found;
		// First pass: an index found in both lists saves the working group when its name, key type
		// or key value differs. An index found only among the originals deletes that group.
		for (MTAGroup originalMTAGroup : originalMTAGroups) {
			found = false;
			for (MTAGroup newMTAGroup : newMTAGroups) {
				if (originalMTAGroup.getIndex() == newMTAGroup.getIndex()) {
					found = true;
					if (originalMTAGroup.getName().equals(newMTAGroup.getName()) == false ||
						originalMTAGroup.getKeyType() != newMTAGroup.getKeyType() ||
						originalMTAGroup.getKeyValue().equals(newMTAGroup.getKeyValue()) == false) {
						//true modifications
						newMTAGroup.saveToDSA();
					}
					break;
				}
			}
			if (found == false) {
				originalMTAGroup.deleteGroup();
			}
		}
		
		//Go through new groups
		for (MTAGroup newMTAGroup : newMTAGroups) {
			// Second pass: a working group whose index is not among the originals is created.
			// getNextAvailableGroupIndex gives an index that no working group uses yet.
			found = false;
			for (MTAGroup originalMTAGroup : originalMTAGroups) {
				if (originalMTAGroup.getIndex() == newMTAGroup.getIndex()) {
					found = true;
					break;
				}
			}
			if (found == false) {
				//Create the group
				newMTAGroup.createGroup();
			}
		}
		
		// The originals become copies of the working groups, as in writeRules.
		originalMTAGroups = new ArrayList<MTAGroup>();
		for (MTAGroup newMTAGroup : newMTAGroups) {
			MTAGroup originalMTAGroup = new MTAGroup(newMTAGroup);
			originalMTAGroups.add(originalMTAGroup);
		}
		return 0;
	}
	
	public ArrayList<MTAGroup> getGroups() {
		return newMTAGroups;
	}
	
	public void setGroups(ArrayList<MTAGroup> newMTAGroups) {
		this.newMTAGroups = newMTAGroups;
	}
	
	/**
	 * The list is rebuilt from copies of the originalMTAGroups, so edits to it differ from them.
	 */
	public void resetGroups() {
		this.newMTAGroups= new ArrayList<MTAGroup>();
		for (MTAGroup originalMTAGroup : this.originalMTAGroups) {
			this.newMTAGroups.add(new MTAGroup(originalMTAGroup));
		}
	}
	
	public String getAlternativeRecipient() {
		return alternativeRecipient;
	}

	public void setAlternativeRecipient(String alternativeRecipient) {
		this.alternativeRecipient = alternativeRecipient;
	}
	
	/**
	 * These string shortcuts use default "", so setting an empty string removes the key and the
	 * getter then returns "".
	 */
	public String getArchiveDir() {
		return getInternalVariableString(MTA.KEY_ARCHIVE_DIR);
	}
	
	public void setArchiveDir(String archiveDir) {
		setInternalVariableString(MTA.KEY_ARCHIVE_DIR, archiveDir, "");
	}
	
	public String getSaslConfigEntry() {
		return getInternalVariableString(MTA.KEY_SASL_CONFIG_ENTRY);
	}
	
	public void setSaslConfigEntry(String saslConfigEntry) {
		setInternalVariableString(MTA.KEY_SASL_CONFIG_ENTRY, saslConfigEntry, "");
	}
	
	public String getSaslLdapdbDn() {
		return getInternalVariableString(MTA.KEY_SASL_LDAPDB_DN);
	}
	
	public void setSaslLdapdbDn(String saslLdapdbDn) {
		setInternalVariableString(MTA.KEY_SASL_LDAPDB_DN, saslLdapdbDn, "");
	}
	
	public String getSaslLdapdbPw() {
		return getInternalVariableString(MTA.KEY_SASL_LDAPDB_PW);
	}
	
	public void setSaslLdapdbPw(String saslLdapdbPw) {
		setInternalVariableString(MTA.KEY_SASL_LDAPDB_PW, saslLdapdbPw, "");
	}
	
	public String getSaslLdapdbId() {
		return getInternalVariableString(MTA.KEY_SASL_LDAPDB_ID);
	}
	
	public void setSaslLdapdbId(String saslLdapdbId) {
		setInternalVariableString(MTA.KEY_SASL_LDAPDB_ID, saslLdapdbId, "");
	}
	
	public String getSaslLdapdbMech() {
		return getInternalVariableString(MTA.KEY_SASL_LDAPDB_MECH);
	}
	
	public void setSaslLdapdbMech(String saslLdapdbMech) {
		setInternalVariableString(MTA.KEY_SASL_LDAPDB_MECH, saslLdapdbMech, "");
	}
	
	public String getChannelAddress() {
		return getInternalVariableString(MTA.KEY_QMGR_CHANNEL_ADDRESS);
	}
	
	public void setChannelAddress(String channelAddress) {
		setInternalVariableString(MTA.KEY_QMGR_CHANNEL_ADDRESS, channelAddress, "");
	}
	
	/**
	 * Compares with "true" ignoring letter case, unlike getInternalVariableBoolean, so a stored
	 * "1" reads as false here.
	 */
	public boolean getDiscardProbes() {
		return getInternalVariableString(MTA.KEY_DISCARD_PROBES).equalsIgnoreCase("true");
	}
	
	/**
	 * Passing "false" removes the key; any other string is stored as given.
	 */
	public void setDiscardProbes(String discarProbes) {
		setInternalVariableString(MTA.KEY_DISCARD_PROBES, discarProbes, "false");
	}
	
	public String getDiskUseBlocks() {
		return diskUseBlocks;
	}

	public void setDiskUseBlocks(String diskUseBlocks) {
		this.diskUseBlocks = diskUseBlocks;
	}

	public String getDiskUsePercentage() {
		return diskUsePercentage;
	}

	public void setDiskUsePercentage(String diskUsePercentage) {
		this.diskUsePercentage = diskUsePercentage;
	}

	public String getLogDir() {
		return logDir;
	}

	public void setLogDir(String logDir) {
		this.logDir = logDir;
	}

	public boolean getDontDeleteMessages() {
		return getInternalVariableString(MTA.KEY_NO_DELETE).equalsIgnoreCase("true");
	}
	
	/**
	 * Boolean.toString gives "true" or "false", so false removes the key and true stores
	 * "no_delete # true".
	 */
	public void setDontDeleteMessages(boolean noDelete) {
		setInternalVariableString(MTA.KEY_NO_DELETE, Boolean.toString(noDelete), "false");
	}
	
	public void setDontDeleteMessages(String noDelete) {
		setInternalVariableString(MTA.KEY_NO_DELETE, noDelete, "false");
	}
	
	public String getOprateTime() {
		return getInternalVariableString(MTA.KEY_OPRATE_TIME);
	}

	public void setOprateTime(String oprateTime) {
		setInternalVariableString(MTA.KEY_OPRATE_TIME, oprateTime, "");
	}
	
	/**
	 * Same reading and storing rules as the no_delete pair above, for prevent_roc.
	 */
	public boolean getPreventROC() {
		return getInternalVariableString(MTA.KEY_PREVENT_ROC).equalsIgnoreCase("true");
	}
	
	public void setPreventROC(boolean preventROC) {
		setInternalVariableString(MTA.KEY_PREVENT_ROC, Boolean.toString(preventROC), "false");
	}
	
	public void setPreventROC(String preventROC) {
		setInternalVariableString(MTA.KEY_PREVENT_ROC, preventROC, "false");
	}
	
	/**
	 * Returns, in stored order, the entries whose key is not in internalVariableKeyMap. Of the
	 * KEY_ constants only KEY_SASL_MECH_LIST is absent from that map, so an entry with that key is
	 * listed here.
	 */
	public String[] getPPInternalVariables() {
		ArrayList<String> ppInternalVars = new ArrayList<String>();
		for (int i = 0; internalVariables != null && i < internalVariables.length; i++) {
			String intVarStr = internalVariables[i];
			String[] split = intVarStr.split(" # ");
			boolean isMapped = false;
			for (int j = 0; j < MTA.internalVariableKeyMap.length; j++) {
				if (split[0].equals(MTA.internalVariableKeyMap[j])) {
					isMapped = true;
					break;
				}
			}
			if (!isMapped) {
				ppInternalVars.add(intVarStr);
			}
		}
		String[] ppInternalVarArr = new String[ppInternalVars.size()];
		for (int i = 0; i < ppInternalVars.size(); i++) {
			ppInternalVarArr[i] = ppInternalVars.get(i);
		}
		return ppInternalVarArr;
	}
	
	/**
	 * Merges entries into internalVariables without removing others. "k # v" and "k=v" both store
	 * "k # v". "k", "k=" and "k # " store "k # ", because the null default lets the empty value be
	 * kept. Shapes such as "a=b=c" are skipped.
	 */
	public void setPPInternalVariables(String[] ppInternalVars) {
		for (int i = 0; ppInternalVars != null && i < ppInternalVars.length; i++) {
			String ppInternalVar = ppInternalVars[i];
			String[] split = ppInternalVar.split(" # ");
			if (split.length == 2) {
				setInternalVariableString(split[0], split[1], "");
			} else {
				split = ppInternalVar.split("=");
				if (split.length == 1) {
					if (split[0].endsWith(" # ")) {
						split[0] = split[0].substring(0, split[0].length() - 3);
					}
					setInternalVariableString(split[0], "", null);
				} else if (split.length == 2) {
					setInternalVariableString(split[0], split[1], "");
				}
			}
		}
	}
	
	public String getQueueDepth() {
		return queueDepth;
	}

	/**
	 * Rebuilds queueStruct from both parts: "fanout # depth" when either part is neither "0" nor
	 * "", otherwise "". Fanout "0" with depth "3" gives "0 # 3", and both "0" give "". queueFanout
	 * must be non-null, as load leaves it for tailoring MTAs.
	 */
	public void setQueueDepth(String queueDepth) {
		this.queueDepth = queueDepth;
		if ((queueFanout.equals("0") == false && queueFanout.equals("") == false) || 
			(this.queueDepth.equals("0") == false && this.queueDepth.equals("") == false)) {
			this.queueStruct = queueFanout + " # " + this.queueDepth;
		} else {
			this.queueStruct = "";
		}
	}

	public String getQueueDir() {
		return queueDir;
	}

	public void setQueueDir(String queueDir) {
		this.queueDir = queueDir;
	}

	public String getQueueFanout() {
		return queueFanout;
	}

	/**
	 * Mirror of setQueueDepth; queueDepth must be non-null here.
	 */
	public void setQueueFanout(String queueFanout) {
		this.queueFanout = queueFanout;
		if ((this.queueFanout.equals("0") == false && this.queueFanout.equals("") == false) || 
			(this.queueDepth.equals("0") == false && this.queueDepth.equals("") == false)) {
			this.queueStruct = this.queueFanout + " # " + queueDepth;
		} else {
			this.queueStruct = "";
		}
	}

	public boolean getRedirectRoutingFailure() {
		return getInternalVariableString(MTA.KEY_REDIR_ROUTING_FAILURE).equalsIgnoreCase("true");
	}
	
	/**
	 * Passing "false" removes the key; getRedirectRoutingFailure reads "true" in any letter case.
	 */
	public void setRedirectRoutingFailure(String redirectRoutingFailure) {
		setInternalVariableString(MTA.KEY_REDIR_ROUTING_FAILURE, redirectRoutingFailure, "false");
	}
	
	public String[] getSetEnvVariables() {
		return setEnvVariables;
	}

	/**
	 * Puts each entry into "name # value" form. Entries already in that form are kept, "PATH=/x"
	 * becomes "PATH # /x", and anything else becomes "" in the same slot, so the array length
	 * always matches the input. A null argument clears the field.
	 */
	public void setSetEnvVariables(String[] setEnvVariables) {
		if (setEnvVariables == null) {
			this.setEnvVariables = null;
			return;
		}
		this.setEnvVariables = new String[setEnvVariables.length];
		for (int i = 0; setEnvVariables != null && i < setEnvVariables.length; i++) {
			String setEnvVar = setEnvVariables[i];
			String[] split = setEnvVar.split(" # ");
			if (split.length == 2) {
				this.setEnvVariables[i] = setEnvVar;
			} else {
				split = setEnvVar.split("=");
				if (split.length == 2) {
					this.setEnvVariables[i] = split[0] + " # " + split[1];
				} else {
					this.setEnvVariables[i] = "";
				}
			}
		}
	}

	public String getTableDir() {
		return tableDir;
	}

	public void setTableDir(String tableDir) {
		this.tableDir = tableDir;
	}

	public String getTrashLifetime() {
		return getInternalVariableString(MTA.KEY_TRASH_LIFETIME);
	}
	
	public void setTrashLifetime(String trashLifetime) {
		// Passing "28800" removes the key, since that is the default given here.
		setInternalVariableString(MTA.KEY_TRASH_LIFETIME, trashLifetime, "28800");
	}

	public String[] getUnsetEnvVariable() {
		return unsetEnvVariable;
	}

	/**
	 * Stored as given, without the reshaping that setSetEnvVariables applies.
	 */
	public void setUnsetEnvVariable(String[] unsetEnvVariable) {
		this.unsetEnvVariable = unsetEnvVariable;
	}

	public String getX400MTA() {
		return x400MTA;
	}

	public void setX400MTA(String x400mta) {
		x400MTA = x400mta;
	}

	/**
	 * Falls back to "300", the same value the setter treats as the default and removes.
	 */
	public String getQmgrConfigTime() {
		String tmp = getInternalVariableString(MTA.KEY_QMGR_CONFIG_TIME);
		return BriritixStringUtils.isEmpty(tmp) ? "300" : tmp;
	}
	
	public void setQmgrConfigTime(String qmgrConfigTime) {
		setInternalVariableString(MTA.KEY_QMGR_CONFIG_TIME, qmgrConfigTime, "300");
	}
	
	public String getDsaptailor() {
		return dsaptailor;
	}

	public void setDsaptailor(String dsaptailor) {
		this.dsaptailor = dsaptailor;
	}
	
	public String getQmgrSomAddress() {
		return getInternalVariableString(MTA.KEY_QMGR_SOM_ADDRESS);
	}
	
	public void setQmgrSomAddress(String qmgrSomAddress) {
		setInternalVariableString(MTA.KEY_QMGR_SOM_ADDRESS, qmgrSomAddress, "");
	}
	
	public String[] getBriritixVariables() {
		return briritixVariables;
	}

	public void setBriritixVariables(String[] briritixVariables) {
		this.briritixVariables = briritixVariables;
	}
	
	/**
	 * Refreshes only the connection credentials and internal variables, and replaces thisMTAEntry,
	 * so the next saveToDSA diffs against the fresh entry. When no entry is found, thisMTAEntry
	 * becomes null and the fields keep their values.
	 */
	public void readDSAConnectionDataAgain() throws NoSuchAttributeException, DSAPIException {
		thisMTAEntry = DSAConnectionManager.getEntry(getMTADN());
		if (thisMTAEntry != null) {
			dapPassword = DSAConnectionManager.getSimpleAttributeStrValue(thisMTAEntry, DSAAttributes.dapPasswordAttr, true);
			dapUser = DSAConnectionManager.getSimpleAttributeStrValue(thisMTAEntry, DSAAttributes.dapUserAttr, true);
			userPassword = DSAConnectionManager.getSimpleAttributeStrValue(thisMTAEntry, DSAAttributes.userPasswordAttr, true);
			internalVariables = DSAConnectionManager.getMultipleAttributeStrValue(thisMTAEntry, DSAAttributes.internalVariableAttr, true);
		}
	}
	
	/**
	 * Builds an unloaded MTA that carries only connection settings. Each LDAP key is copied with
	 * default "", so keys that are empty here are left out of the copy; the timeout is copied
	 * through its getter, so an empty value arrives as "30".
	 */
	public MTA createCopyWithDSAConnectionInfo() {
		MTA copyMTA = new MTA(false, getMTADN());
		copyMTA.setUserPassword(getUserPassword());
		// The copy starts from an empty list, so none of this MTA's other internal variables reach
		// it.
		copyMTA.internalVariables = new String[0];
		copyMTA.setInternalVariableString(MTA.KEY_LDAP_HOST, getInternalVariableString(MTA.KEY_LDAP_HOST), "");
		copyMTA.setInternalVariableString(MTA.KEY_LDAP_PORT, getInternalVariableString(MTA.KEY_LDAP_PORT), "");
		copyMTA.setInternalVariableString(MTA.KEY_LDAP_SASL_MECH, getInternalVariableString(MTA.KEY_LDAP_SASL_MECH), "");
		copyMTA.setInternalVariableString(MTA.KEY_LDAP_SASL_USER, getInternalVariableString(MTA.KEY_LDAP_SASL_USER), "");
		copyMTA.setInternalVariableString(MTA.KEY_LDAP_SASL_PASS, getInternalVariableString(MTA.KEY_LDAP_SASL_PASS), "");
		copyMTA.setDapUser(getDapUser());
		copyMTA.setDapPassword(getDapPassword());
		copyMTA.setDsaptailor(getDsaptailor());
		copyMTA.setDefaultTimeout(getDefaultTimeout());
		copyMTA.setLocDomMTADN(getLocDomMTADN());
		return copyMTA;
	}
	
	/**
	 * Reverse of createCopyWithDSAConnectionInfo: an LDAP key that is empty in copyMTA is removed
	 * here, and the other connection fields are overwritten with copyMTA's values.
	 */
	public void copyDSAConnectionInfo(MTA copyMTA) {
		setInternalVariableString(MTA.KEY_LDAP_HOST, copyMTA.getInternalVariableString(MTA.KEY_LDAP_HOST), "");
		setInternalVariableString(MTA.KEY_LDAP_PORT, copyMTA.getInternalVariableString(MTA.KEY_LDAP_PORT), "");
		setInternalVariableString(MTA.KEY_LDAP_SASL_MECH, copyMTA.getInternalVariableString(MTA.KEY_LDAP_SASL_MECH), "");
		setInternalVariableString(MTA.KEY_LDAP_SASL_USER, copyMTA.getInternalVariableString(MTA.KEY_LDAP_SASL_USER), "");
		setInternalVariableString(MTA.KEY_LDAP_SASL_PASS, copyMTA.getInternalVariableString(MTA.KEY_LDAP_SASL_PASS), "");
		setDapUser(copyMTA.getDapUser());
		setDapPassword(copyMTA.getDapPassword());
		setDsaptailor(copyMTA.getDsaptailor());
		setDefaultTimeout(copyMTA.getDefaultTimeout());
		setLocDomMTADN(copyMTA.getLocDomMTADN());
	}
	
	
	/**
	 * Keys for internalVariables entries; the ones listed in internalVariableKeyMap are left out
	 * of getPPInternalVariables.
	 */
	public static final String KEY_ARCHIVE_DIR = "archive_dir";
	public static final String KEY_SNMP = "snmp";
	public static final String KEY_LDAP_HOST = "ldap_host";
	public static final String KEY_LDAP_PORT = "ldap_port";
	public static final String KEY_LDAP_SASL_MECH = "ldap_sasl_mech";
	public static final String KEY_LDAP_SASL_USER = "ldap_sasl_user";
	public static final String KEY_LDAP_SASL_PASS = "ldap_sasl_pass";
	public static final String KEY_RECIPIENT_DELIMITER = "recipient_delimiter";
	public static final String KEY_QMGR_SASL = "qmgr_sasl";
	public static final String KEY_QMGR_SASL_ALLOWPLAIN = "qmgr_allowplaintext";
	public static final String KEY_QMGR_TLS = "qmgr_tls";
	public static final String KEY_TLS_CAFILE = "tls_cafile";
	public static final String KEY_TLS_PATH = "tls_path";
	public static final String KEY_QMGR_DELAY_TIME = "qmgr_delay_time";
	public static final String KEY_QMGR_MTA_DELAY_TIME = "qmgr_mta_delay_time";
	public static final String KEY_QMGR_MSG_DELAY_TIME = "qmgr_msg_delay_time";
	public static final String KEY_QMGR_PROC_START = "qmgr_proc_start";
	public static final String KEY_QMGR_CONN_HOLD_TIME = "qmgr_conn_hold_time";
	public static final String KEY_QMGR_CHAN_HOLD_TIME = "qmgr_chan_hold_time";
	public static final String KEY_QMGR_ERRCOUNT_LIMIT = "qmgr_errcount_limit";
	public static final String KEY_QMGR_MTA_ERRCOUNT_LIMIT = "qmgr_mta_errcount_limit";
	public static final String KEY_QMGR_MSG_ERRCOUNT_LIMIT = "qmgr_msg_errcount_limit";
	public static final String KEY_QMGR_SHUTDOWN_TIME = "qmgr_shutdown_time";
	public static final String KEY_QMGR_LOAD_INTERVAL = "qmgr_load_interval";
	public static final String KEY_QMGR_OPRATE_MAX = "qmgr_oprate_max";
	public static final String KEY_QMGR_OPRATE_RESERVE = "qmgr_oprate_reserve";
	public static final String KEY_QMGR_MAX_CHANPROC = "qmgr_max_chanproc";
	public static final String KEY_QMGR_USURP_PARAM = "qmgr_usurp_param";
	public static final String KEY_QMGR_CHANNEL_ADDRESS = "qmgr_chan_address";
	public static final String KEY_DISCARD_PROBES = "discard_probes";
	public static final String KEY_NO_DELETE = "no_delete";
	public static final String KEY_OPRATE_TIME = "qmgr_oprate_time";
	public static final String KEY_PREVENT_ROC = "prevent_roc";
	public static final String KEY_REDIR_ROUTING_FAILURE = "redir_routing_failure";
	public static final String KEY_TRASH_LIFETIME = "trash_lifetime";
	public static final String KEY_QMGR_CONFIG_TIME = "qmgr_config_time";
	public static final String KEY_QMGR_SOM_ADDRESS = "qmgr_som_address";
	public static final String KEY_SASL_CONFIG_ENTRY = "sasl_config_entry";
	public static final String KEY_SASL_LDAPDB_DN = "sasl_ldapdb_dn";
	public static final String KEY_SASL_LDAPDB_PW = "sasl_ldapdb_pw";
	public static final String KEY_SASL_LDAPDB_ID = "sasl_ldapdb_id";
	public static final String KEY_SASL_LDAPDB_MECH = "sasl_ldapdb_mech";
	public static final String KEY_SASL_MECH_LIST = "sasl_mech_list";
	
	/**
	 * Searched linearly by getPPInternalVariables; adding a key here hides entries with that key
	 * from that list.
	 */
	private static final String[] internalVariableKeyMap = { KEY_ARCHIVE_DIR,
																      KEY_SNMP,
																      KEY_LDAP_HOST,
																      KEY_LDAP_PORT,
																      KEY_LDAP_SASL_MECH,
																      KEY_LDAP_SASL_USER,
																      KEY_LDAP_SASL_PASS,
																      KEY_RECIPIENT_DELIMITER,
																      KEY_QMGR_SASL,
																      KEY_QMGR_SASL_ALLOWPLAIN,
																      KEY_QMGR_TLS,
																      KEY_TLS_CAFILE,
																      KEY_TLS_PATH,
																      KEY_QMGR_DELAY_TIME,
																      KEY_QMGR_MTA_DELAY_TIME,
																      KEY_QMGR_MSG_DELAY_TIME,
																      KEY_QMGR_PROC_START,
																      KEY_QMGR_CONN_HOLD_TIME,
																      KEY_QMGR_CHAN_HOLD_TIME,
																      KEY_QMGR_ERRCOUNT_LIMIT,
																      KEY_QMGR_MTA_ERRCOUNT_LIMIT,
																      KEY_QMGR_MSG_ERRCOUNT_LIMIT,
																      KEY_QMGR_SHUTDOWN_TIME,
																      KEY_QMGR_LOAD_INTERVAL,
																      KEY_QMGR_OPRATE_MAX,
																      KEY_QMGR_OPRATE_RESERVE,
																      KEY_QMGR_MAX_CHANPROC,
																      KEY_QMGR_USURP_PARAM,
																      KEY_QMGR_CHANNEL_ADDRESS,
																      KEY_DISCARD_PROBES,
																      KEY_NO_DELETE,
																      KEY_OPRATE_TIME,
																      KEY_PREVENT_ROC,
																      KEY_REDIR_ROUTING_FAILURE,
																      KEY_TRASH_LIFETIME,
																      KEY_QMGR_CONFIG_TIME,
																      KEY_QMGR_SOM_ADDRESS,
																	  KEY_SASL_CONFIG_ENTRY,
																	  KEY_SASL_LDAPDB_DN,
																	  KEY_SASL_LDAPDB_PW,
																	  KEY_SASL_LDAPDB_ID,
																	  KEY_SASL_LDAPDB_MECH,
																	 };
	
	/**
	 * Formats the current time as a two-digit year through seconds, followed by the numeric zone
	 * offset; the fixed locale keeps the output independent of the platform default.
	 */
	public static String getDateStr() {
		return new SimpleDateFormat("yyMMddHHmmssZ", new Locale("en")).format(new Date());
	}
	
	/**
	 * Static, so it can stamp any MTA DN without loading it. It replaces the serial attribute with
	 * getDateStr() and applies the change, returning 1 without sending anything when ModifyEntry
	 * reports no change, otherwise 0.
	 */
	public static int updateMTASerial(DN thisMTADN) throws DSAPIException {
		ModifyEntry modifyEntry = new ModifyEntry(thisMTADN);
		Attribute serialAttr = new Attribute(DSAAttributes.serialAttr);
		serialAttr.addValue(new AttributeValue(getDateStr(), DSAAttributes.serialAttr));
		modifyEntry.replaceAttribute(serialAttr);
		if (modifyEntry.hasChanges() == false) {
			return 1;
		}
		DSAConnectionManager.getDSAConnection().apply(modifyEntry, null);
		return 0;
	}
	
	public void createMTA(MTAType mtaType) throws DSAPIException {
		EmmaEntry newEntry;
		
		// Both new entries take their cn from the display form of thisMTADN's RDN, so thisMTADN
		// must be set before this call.
		String mtaCn = this.thisMTADN.getRDN().toUIString();
		
		//DN of the entry under the MTA group names node, created further down
		RDN newRDN = DSAConnectionManager.getRDN(DSAAttributes.cnAttr, mtaCn);
		// DN of the pointer entry under the MTA group names node; it is applied only after the MTA
		// entry's apply returns.
		DN newDN = ActiveProfile.getMtaGroupNameDN().getChildDN(newRDN);
		
		//The MTA entry itself, under the MHS start DN
		newRDN = DSAConnectionManager.getRDN(DSAAttributes.cnAttr, mtaCn);
		// The MTA entry itself goes under the MHS start DN with the same cn.
		DN mtaEntryDN = ActiveProfile.getMHSStartDN().getChildDN(newRDN);
		newEntry = new EmmaEntry(mtaEntryDN);
		newEntry.addStringAttributeToEntry(DSAAttributes.cnAttr, mtaCn);
		
		// For tailoring MTAs the objectClass field is replaced with a fixed list, which includes
		// securedServiceObject only when serviceName is non-blank; the list stays in the field
		// after the call.
		if (isTailoringMTA) {
			if (!BriritixStringUtils.isBlank(this.serviceName)) {
				objectClass = new String[]{"top",
									   	   "applicationProcess",
									   	   "mTAApplicationProcess",
									   	   "mtMTATailoringObject",
									   	   "simpleSecurityObject",
										   "securedServiceObject"};
			} else {
				objectClass = new String[]{"top",
										     "applicationProcess",
										     "mTAApplicationProcess",
										     "mtMTATailoringObject",
										     "simpleSecurityObject"};
			}
			newEntry.addStringArrayAttributeToEntry(DSAAttributes.objectClassAttr, objectClass);
			newEntry.addStringAttributeToEntry(DSAAttributes.aeInfoSeqAttr, aeInfoSeq);
			newEntry.addStringAttributeToEntry(DSAAttributes.globalDomainIDAttr, globalDomainID);
			newEntry.addStringAttributeToEntry(DSAAttributes.dapUserAttr, dapUser);
			newEntry.addStringAttributeToEntry(DSAAttributes.dapPasswordAttr, dapPassword);
			newEntry.addStringAttributeToEntry(DSAAttributes.descriptionAttr, description);
			newEntry.addStringAttributeToEntry(DSAAttributes.defaultLookupPolicyAttr, BriritixStringUtils.lookupPolicyToString(defaultLookupPolicy));
			newEntry.addStringArrayAttributeToEntry(DSAAttributes.internalVariableAttr, internalVariables);
			newEntry.addStringAttributeToEntry(DSAAttributes.locMTADNameAttr, this.locMtaDName);
			newEntry.addStringAttributeToEntry(DSAAttributes.localDomainMTAAttr, locDomMTA);
			newEntry.addStringAttributeToEntry(DSAAttributes.localDomainORAddrAttr, locDomORAddr);
			newEntry.addStringAttributeToEntry(DSAAttributes.localDomainSiteAttr, locDomSite);
			newEntry.addStringAttributeToEntry(DSAAttributes.logTailorAttr, logTailor);
			newEntry.addStringAttributeToEntry(DSAAttributes.postmasterAttr, postmaster);
			newEntry.addStringAttributeToEntry(DSAAttributes.routingTreeListAttr, BriritixStringUtils.joinWithDollars(routingTreeList));
			// New entries get schemaVersion "3.1"; saveToDSA writes the field value instead.
			newEntry.addStringAttributeToEntry(DSAAttributes.schemaVersionAttr, "3.1");
			newEntry.addStringAttributeToEntry(DSAAttributes.userPasswordAttr, this.userPassword);
			newEntry.addStringAttributeToEntry(DSAAttributes.adminAssignedAlternativeRecipientAttr, this.alternativeRecipient);
			newEntry.addStringAttributeToEntry(DSAAttributes.dsaptailorAttr, dsaptailor);
			newEntry.addStringArrayAttributeToEntry(DSAAttributes.briritixVariableAttr, briritixVariables); 
			newEntry.addStringAttributeToEntry(DSAAttributes.logDirAttr, logDir);
			newEntry.addStringAttributeToEntry(DSAAttributes.queueStructAttr, queueStruct);
			newEntry.addStringAttributeToEntry(DSAAttributes.queueDirAttr, queueDir);
			newEntry.addStringArrayAttributeToEntry(DSAAttributes.setEnvironmentVariableAttr, setEnvVariables); 
			newEntry.addStringAttributeToEntry(DSAAttributes.serialAttr, getDateStr());
			newEntry.addStringAttributeToEntry(DSAAttributes.tableDirAttr, tableDir);
			newEntry.addStringArrayAttributeToEntry(DSAAttributes.unsetEnvironmentVariableAttr, this.unsetEnvVariable);
			newEntry.addStringAttributeToEntry(DSAAttributes.x400MTAAttr, x400MTA);
			// Attributes that have defaults are written only when set and different from the
			// default, so getters such as getMaxHops supply the default on a later read.
			addIfNotDefault(newEntry, DSAAttributes.defaultLookupTimeoutAttr, this.defaultLookupTimeout, "30");
			addIfNotDefault(newEntry, DSAAttributes.returnTimeAttr, this.returnTime, "259200 # 86400 # 604800 # 86400 # 259200");
			addIfNotDefault(newEntry, DSAAttributes.returnTimeMinAttr, this.returnTimeMin, "0 # 0 # 0 # 0 # 0");
			addIfNotDefault(newEntry, DSAAttributes.fsyncAttr, this.fsync, false);
			addIfNotDefault(newEntry, DSAAttributes.maxHopsAttr, this.maxHops, "25");
			addIfNotDefault(newEntry, DSAAttributes.maxLoopsAttr, this.maxLoops, "5");
			addIfNotDefault(newEntry, DSAAttributes.nWarningsAttr, this.nWarnings, "2");
			addIfNotDefault(newEntry, DSAAttributes.nWarningsIntervalAttr, this.nWarningsInterval, "24");
			addIfNotDefault(newEntry, DSAAttributes.diskUseBlocksAttr, this.diskUseBlocks, "0");
			addIfNotDefault(newEntry, DSAAttributes.diskUsePercentageAttr, this.diskUsePercentage, "0");
			
			newEntry.addStringAttributeToEntry(DSAAttributes.serviceNameAttr, this.serviceName);
			newEntry.addStringAttributeToEntry(DSAAttributes.verifierAttr, this.verifier);
		} else if (mtaType != null && mtaType == MTAType.P1HTTP_GATEWAY) {
			newEntry.addStringArrayAttributeToEntry(DSAAttributes.objectClassAttr, new String[]{"top",
																		   	   					  "applicationProcess",
																		   	   					  "mTAApplicationProcess"});
			newEntry.addStringArrayAttributeToEntry(DSAAttributes.objectClassAttr, objectClass);
			newEntry.addStringAttributeToEntry(DSAAttributes.descriptionAttr, this.description);
			newEntry.addStringAttributeToEntry(DSAAttributes.aeInfoSeqAttr, this.aeInfoSeq);
		} else {
			newEntry.addStringArrayAttributeToEntry(DSAAttributes.objectClassAttr, new String[]{"top",
																		   	   					  "applicationProcess",
																		   	   					  "mTAApplicationProcess"});
			newEntry.addStringArrayAttributeToEntry(DSAAttributes.objectClassAttr, objectClass);
			newEntry.addStringAttributeToEntry(DSAAttributes.aeInfoSeqAttr, this.aeInfoSeq);
			newEntry.addStringAttributeToEntry(DSAAttributes.globalDomainIDAttr, globalDomainID);
			newEntry.addStringAttributeToEntry(DSAAttributes.descriptionAttr, this.description);
		}

		// The MTA entry is applied first; if that throws, no pointer entry is created and the
		// profile is left unchanged.
		DSAConnectionManager.getDSAConnection().apply(newEntry, null);
		
		//Add entry to the MTA Group Name node..
		newEntry = new EmmaEntry(newDN);
		newEntry.addStringAttributeToEntry(DSAAttributes.cnAttr, mtaCn);
		newEntry.addStringArrayAttributeToEntry(DSAAttributes.objectClassAttr, new String[]{"top",
																			   			    "icamMTAData"}); 
		// The pointer entry stores the new MTA entry's DN as a string in the icamMTAName
		// attribute.
		newEntry.addStringAttributeToEntry(DSAAttributes.icamMTANameAttr, mtaEntryDN.toString());
		
		// Registration with the active profile follows only after this second apply returns, and
		// it records thisMTADN, not mtaEntryDN.
		DSAConnectionManager.getDSAConnection().apply(newEntry, null);
		//Add the MTA DN to the local profile
		ActiveProfile.addMTA(this.thisMTADN);
	}
	
	/**
	 * Boolean form: writes the value only when it differs from the default, so fsync true is
	 * written and false is left out.
	 */
	private void addIfNotDefault(EmmaEntry emmaEntry, 
															AttributeType attrType, 
															boolean currentValue, 
															boolean defaultValue) throws DSAPIException {
		if (currentValue != defaultValue) {
			emmaEntry.addBooleanAttributeToEntry(attrType, currentValue);
		}
	}
	
	/**
	 * String form: null and the exact default are left out; any other string, including "", is
	 * passed to the entry.
	 */
	private void addIfNotDefault(EmmaEntry emmaEntry, 
											AttributeType attrType, 
											String currentValue, 
											String defaultValue) throws DSAPIException {
		if (currentValue == null || currentValue.equals(defaultValue)) {
			return;
		} else {
			emmaEntry.addStringAttributeToEntry(attrType, currentValue);
		}
	}
	
	/**
	 * Rules and groups are written before the entry itself. The entry is rebuilt wholly from the
	 * fields and diffed against thisMTAEntry. 1 means the entry had no changes, even if rules or
	 * groups were written.
	 */
	public int saveToDSA() throws DSAPIException, NotAuthorizedException {
		// The authorization check runs before anything is written, so an unauthenticated call
		// leaves rules, groups and the entry untouched.
		if (!ActiveProfile.isDSAConnectionAuthenticated()) throw new NotAuthorizedException();
		EmmaEntry emmEntry = new EmmaEntry(thisMTADN);		
		emmEntry.addStringAttributeToEntry(DSAAttributes.cnAttr, this.cn);
		ArrayList<String> newOCStrArr = new ArrayList<String>();
		boolean hasSecuredServiceObj = false;
		// Copies the class list from the field and then makes securedServiceObject follow
		// serviceName. A serviceName of "svc" with no such class adds it, and a blank serviceName
		// removes it. The objectClass field itself is not changed.
		for (int j = 0; j < objectClass.length; j++) {
			newOCStrArr.add(objectClass[j]);
			if (objectClass[j].equalsIgnoreCase("securedServiceObject")) {
				hasSecuredServiceObj = true;
			}
		}
		if (hasSecuredServiceObj == false && 
			BriritixStringUtils.isBlank(this.serviceName) == false) {
			newOCStrArr.add("securedServiceObject");
		} else if (hasSecuredServiceObj && BriritixStringUtils.isBlank(this.serviceName)) {
			newOCStrArr.remove("securedServiceObject");
		}
		String[] strArrTemplate = new String[0];
		emmEntry.addStringArrayAttributeToEntry(DSAAttributes.objectClassAttr, newOCStrArr.toArray(strArrTemplate));
		// Only tailoring MTAs write their rules and groups, and they do so inside this branch.
		if (isTailoringMTA) {
			emmEntry.addStringAttributeToEntry(DSAAttributes.aeInfoSeqAttr, this.aeInfoSeq);
			emmEntry.addStringAttributeToEntry(DSAAttributes.globalDomainIDAttr, globalDomainID);
			emmEntry.addStringAttributeToEntry(DSAAttributes.dapUserAttr, dapUser);
			emmEntry.addStringAttributeToEntry(DSAAttributes.dapPasswordAttr, dapPassword);
			emmEntry.addStringAttributeToEntry(DSAAttributes.descriptionAttr, description);
			emmEntry.addStringAttributeToEntry(DSAAttributes.defaultLookupPolicyAttr, BriritixStringUtils.lookupPolicyToString(this.defaultLookupPolicy));
			emmEntry.addStringArrayAttributeToEntry(DSAAttributes.internalVariableAttr, internalVariables);
			emmEntry.addStringAttributeToEntry(DSAAttributes.locMTADNameAttr, this.locMtaDName);
			emmEntry.addStringAttributeToEntry(DSAAttributes.localDomainMTAAttr, locDomMTA);
			emmEntry.addStringAttributeToEntry(DSAAttributes.localDomainORAddrAttr, locDomORAddr);
			emmEntry.addStringAttributeToEntry(DSAAttributes.localDomainSiteAttr, locDomSite);
			emmEntry.addStringAttributeToEntry(DSAAttributes.logTailorAttr, logTailor);
			emmEntry.addStringAttributeToEntry(DSAAttributes.postmasterAttr, postmaster);
			emmEntry.addStringAttributeToEntry(DSAAttributes.routingTreeListAttr, BriritixStringUtils.joinWithDollars(routingTreeList));
			emmEntry.addStringAttributeToEntry(DSAAttributes.schemaVersionAttr, this.schemaVersion);
			emmEntry.addStringAttributeToEntry(DSAAttributes.userPasswordAttr, this.userPassword);
			emmEntry.addStringAttributeToEntry(DSAAttributes.adminAssignedAlternativeRecipientAttr, this.alternativeRecipient);
			emmEntry.addStringAttributeToEntry(DSAAttributes.dsaptailorAttr, dsaptailor);
			emmEntry.addStringArrayAttributeToEntry(DSAAttributes.briritixVariableAttr, briritixVariables);
			emmEntry.addStringAttributeToEntry(DSAAttributes.logDirAttr, logDir);
			emmEntry.addStringAttributeToEntry(DSAAttributes.queueStructAttr, queueStruct);
			emmEntry.addStringAttributeToEntry(DSAAttributes.queueDirAttr, queueDir);
			emmEntry.addStringArrayAttributeToEntry(DSAAttributes.setEnvironmentVariableAttr, setEnvVariables);
			// serial gets the current time string on every tailoring save, so it differs between
			// saves made in different seconds.
			emmEntry.addStringAttributeToEntry(DSAAttributes.serialAttr, getDateStr());
			emmEntry.addStringAttributeToEntry(DSAAttributes.tableDirAttr, tableDir);
			emmEntry.addStringArrayAttributeToEntry(DSAAttributes.unsetEnvironmentVariableAttr, unsetEnvVariable);
			emmEntry.addStringAttributeToEntry(DSAAttributes.x400MTAAttr, x400MTA);
			addIfNotDefault(emmEntry, DSAAttributes.defaultLookupTimeoutAttr, this.defaultLookupTimeout, "30");
			addIfNotDefault(emmEntry, DSAAttributes.returnTimeAttr, this.returnTime, "259200 # 86400 # 604800 # 86400 # 259200");
			addIfNotDefault(emmEntry, DSAAttributes.returnTimeMinAttr, this.returnTimeMin, "0 # 0 # 0 # 0 # 0");
			addIfNotDefault(emmEntry, DSAAttributes.fsyncAttr, this.fsync, false);
			addIfNotDefault(emmEntry, DSAAttributes.maxHopsAttr, this.maxHops, "25");
			addIfNotDefault(emmEntry, DSAAttributes.maxLoopsAttr, this.maxLoops, "5");
			addIfNotDefault(emmEntry, DSAAttributes.nWarningsAttr, this.nWarnings, "2");
			addIfNotDefault(emmEntry, DSAAttributes.nWarningsIntervalAttr, this.nWarningsInterval, "24");
			addIfNotDefault(emmEntry, DSAAttributes.diskUseBlocksAttr, this.diskUseBlocks, "0");
			addIfNotDefault(emmEntry, DSAAttributes.diskUsePercentageAttr, this.diskUsePercentage, "0");
			//add rules
			writeRules();
			//add groups
			writeGroups();
			
			// Rules and groups have already been written at this point, so a failure in the entry
			// apply below leaves them saved.
			emmEntry.addStringAttributeToEntry(DSAAttributes.serviceNameAttr, this.serviceName);
			emmEntry.addStringAttributeToEntry(DSAAttributes.verifierAttr, this.verifier);
		} else {
			emmEntry.addStringAttributeToEntry(DSAAttributes.aeInfoSeqAttr, this.aeInfoSeq);
			emmEntry.addStringAttributeToEntry(DSAAttributes.globalDomainIDAttr, globalDomainID);
			emmEntry.addStringAttributeToEntry(DSAAttributes.descriptionAttr, description);
			emmEntry.addStringAttributeToEntry(DSAAttributes.routingTreeListAttr, BriritixStringUtils.joinWithDollars(routingTreeList));
		}
		// newEntry is the full intended state; ModifyEntry works out the changes from thisMTAEntry
		// to it.
		Entry newEntry = new Entry(emmEntry);
		ModifyEntry modifyEntry = new ModifyEntry(thisMTAEntry, newEntry);
		if (modifyEntry.hasChanges() == false) {
			return 1;
		}
		
		// thisMTAEntry moves to the saved state only when the apply reports error value 0;
		// otherwise the next save diffs against the old entry again.
		if (DSAConnectionManager.getDSAConnection().apply(modifyEntry, null).getErrorValue() == 0) {
			thisMTAEntry = newEntry;
		}
		return 0;
	}
	
	/**
	 * Changes and saves channels one at a time in sorted DN order; an exception stops the loop
	 * with the earlier channels already saved.
	 */
	public void changeIPAddress(String ipAddress, ChangeIPOptions changeIPOptions) throws URISyntaxException, DSAPIException, NotAuthorizedException {
		MTAChannel mtaChannel;
		for(DN channelDN: this.getChannelList()) {
			mtaChannel = new MTAChannel(channelDN);
			mtaChannel.changeIP(ipAddress, changeIPOptions);
			mtaChannel.saveToDSA();
		}
	}
	
	/**
	 * True at the first channel whose PP type is X400PMUL. Channels that throw DSAPIException
	 * while loading are skipped, so they count as not matching.
	 */
	public boolean containsACP142() {
		MTAChannel mtaChannel;
		for(DN channelDN: this.getChannelList()) {
			try {
				mtaChannel = new MTAChannel(channelDN);
				if (mtaChannel.getPPType() == MTAChannel.PPType.X400PMUL) return true;
			} catch (DSAPIException err) {
				//Not critical, we continue
			}
		}
		return false;
	}
	
	/**
	 * False as soon as a readable channel's inbound or outbound content contains "p2" in any
	 * letter case; with no channels, or none readable, it returns true.
	 */
	public boolean isInternetOnly() {
		MTAChannel mtaChannel;
		for(DN channelDN: this.getChannelList()) {
			try {
				mtaChannel = new MTAChannel(channelDN);
				if (mtaChannel.getChannelContentIn().toLowerCase().contains("p2") || 
					mtaChannel.getChannelContentOut().toLowerCase().contains("p2")) return false;
			} catch (DSAPIException err) {
				//Not critical, we continue
			}
		}
		return true;
	}
	
	/**
	 * Same scan looking for "822". isInternetOnly and isX400Only are both true for an MTA with no
	 * readable channels.
	 */
	public boolean isX400Only() {
		MTAChannel mtaChannel;
		for(DN channelDN: this.getChannelList()) {
			try {
				mtaChannel = new MTAChannel(channelDN);
				if (mtaChannel.getChannelContentIn().toLowerCase().contains("822") || 
					mtaChannel.getChannelContentOut().toLowerCase().contains("822")) return false;
			} catch (DSAPIException err) {
				//Not critical, we continue
			}
		}
		return true;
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
