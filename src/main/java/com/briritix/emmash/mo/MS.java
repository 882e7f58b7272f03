/*
 * Holds one message store's directory entry as plain fields, reads them from a directory Entry,
 * and writes them back. The Entry and DN constructors run load, which copies the store's
 * attributes into fields and keeps the Entry as the baseline in thisMSEntry. After that the
 * setters change fields only, and nothing reaches the directory until createMessageStore or
 * saveToDSA runs. saveToDSA rebuilds an entry from the fields, diffs it against the baseline,
 * applies only a real change, and then rewrites the redirect links on the stores it points to. The
 * String constructor only fixes the DN of a store that createMessageStore will add.
 */
package com.briritix.emmash.mo;

import com.briritix.dsapi.BadDNException;
import com.briritix.dsapi.BadValueException;
import com.briritix.dsapi.DN;
import com.briritix.dsapi.DSAPIException;
import com.briritix.dsapi.Indication;
import com.briritix.dsapi.Entry;
import com.briritix.dsapi.ModifyEntry;
import com.briritix.dsapi.NoSuchAttributeException;
import com.briritix.dsapi.RDN;
import com.briritix.dsapi.profile.BindProfile;
import com.briritix.emmash.ActiveProfile;
import com.briritix.emmash.DSAAttributes;
import com.briritix.emmash.DSAConnectionManager;
import com.briritix.emmash.BriritixStringUtils;
import com.briritix.emmash.NotAuthorizedException;

import java.util.ArrayList;

public class MS {

	private String cn;
	private String storeManagerID;
	private DN msDN;
	private String msPAddress;
	private boolean StoreOnSubmission;
	private boolean SNMP_ON;
	private String AgentXSocket;
	private String[] objectClass;
	/**
	 * Set true as the last step of load, so it turns true only after every attribute read has
	 * returned; it stays false for a null entry and for the String constructor.
	 */
	public boolean hasLoadedCorrectly;
	private String storeManagerPwd;
	private String directoryPassword;
	private String serverPassword;
	private String DAPPageSize;
	private String DSASearchesAllowed;
	private String numBusyRetries;
	private String rebuildInterval;
	private String managementPort;
	private String managementMaxConns;
	/**
	 * Each item has the form "name # value"; splitVar, getBriritixVariable and setBriritixVariable
	 * treat it as a small name-value map kept in one multi-valued attribute.
	 */
	private ArrayList<String> msBriritixVariable;
	private String msIndexRoot;
	private String msMailboxRoot;
	
	private String p7ResponderAR;
	private String p3InitiatorAR;
	private String p3ResponderAR;
	/**
	 * Holds the raw attribute value, including the " # 0" suffix that setSupportingMTA appends.
	 */
	private String supportingMTA;
	private String P3ConnectionHoldTime;
	/**
	 * Built by splitting the routing tree attribute on dollars in load; createMessageStore and
	 * saveToDSA join it back with joinWithDollars.
	 */
	private ArrayList<String> routingTreeList;
	private String execVector;
	private String invokeVector;
	private String serverType;
	private String[] supportedApplicationContext;
	
	//Default DSA connection details.
	private String ldapHost = "localhost";  
	/**
	 * These three defaults stay in place unless setDsaConnectionDetails finds a non-null value in
	 * the active profile or a setter replaces them.
	 */
	private Integer ldapPort = 19389;
	private String dsaAddress = "ITOT=localhost+19999";
	
	/**
	 * Baseline for saveToDSA's diff: the entry last loaded, or the last entry saveToDSA applied
	 * successfully.
	 */
	private Entry thisMSEntry;
	private String serviceName = null;
	private String verifier = null;
	/**
	 * saveToDSA compares the stored value of this link with the field to decide which other stores
	 * need their redirect links rewritten.
	 */
	private DN redirectedTo;
	private DN redirectedFrom;
	
	/**
	 * A null entry leaves every field at its default and hasLoadedCorrectly false; any other entry
	 * is read through load.
	 */
	public MS(Entry requiredEntry) throws NoSuchAttributeException, DSAPIException {
		if (requiredEntry==null) {
			hasLoadedCorrectly=false;
			return;
		} else {
			load(requiredEntry);
		}
	}
	/**
	 * Overwrites the DN, the baseline entry and each attribute field, so it serves for
	 * construction, for reload and after createMessageStore.
	 */
	private void load(Entry requiredEntry) throws NoSuchAttributeException, DSAPIException {
		msDN = requiredEntry.getDN();
		thisMSEntry = requiredEntry;
		cn = DSAConnectionManager.getSimpleAttributeStrValue(requiredEntry, DSAAttributes.cnAttr, true);
		objectClass = DSAConnectionManager.getMultipleAttributeStrValue(requiredEntry,DSAAttributes.objectClassAttr);
		msPAddress = DSAConnectionManager.getSimpleAttributeStrValue(requiredEntry,DSAAttributes.presentationAddressAttr, true);
		SNMP_ON = DSAConnectionManager.getAttributeBooleanValue(requiredEntry,DSAAttributes.snmpAttr, true);
		AgentXSocket = DSAConnectionManager.getSimpleAttributeStrValue(requiredEntry,DSAAttributes.agentXSocketAttr, true);
		StoreOnSubmission = DSAConnectionManager.getAttributeBooleanValue(requiredEntry,DSAAttributes.msStoreSubmittedAttr, true);
		storeManagerID = DSAConnectionManager.getSimpleAttributeStrValue(requiredEntry, DSAAttributes.msAuthUserIDAttr,true);
		storeManagerPwd = DSAConnectionManager.getSimpleAttributeStrValue(requiredEntry, DSAAttributes.msAuthUserPasswordAttr,true);
		directoryPassword = DSAConnectionManager.getSimpleAttributeStrValue(requiredEntry, DSAAttributes.userPasswordAttr, true);
		serverPassword = DSAConnectionManager.getSimpleAttributeStrValue(requiredEntry,DSAAttributes.serverPasswordAttr, true);
		DAPPageSize = DSAConnectionManager.getSimpleAttributeStrValue(requiredEntry,DSAAttributes.msDapPageSizeAttr, true);
		DSASearchesAllowed = DSAConnectionManager.getSimpleAttributeStrValue(requiredEntry,DSAAttributes.msMaxSearchesAttr, true);
		numBusyRetries = DSAConnectionManager.getSimpleAttributeStrValue(requiredEntry,DSAAttributes.msBusyRetriesAttr, true);
		rebuildInterval = DSAConnectionManager.getSimpleAttributeStrValue(requiredEntry,DSAAttributes.msRebuildIntervalAttr, true);
		managementPort = DSAConnectionManager.getSimpleAttributeStrValue(requiredEntry,DSAAttributes.msManagementPortAttr, true);
		managementMaxConns = DSAConnectionManager.getSimpleAttributeStrValue(requiredEntry,DSAAttributes.msManagementMaxConnsAttr, true);
		msIndexRoot = DSAConnectionManager.getSimpleAttributeStrValue(requiredEntry, DSAAttributes.msIndexRootAttr, true);
		msMailboxRoot = DSAConnectionManager.getSimpleAttributeStrValue(requiredEntry, DSAAttributes.msMailboxRootAttr, true);
		p3InitiatorAR = DSAConnectionManager.getSimpleAttributeStrValue(requiredEntry, DSAAttributes.p3InitiatorARAttr, true);
		p3ResponderAR = DSAConnectionManager.getSimpleAttributeStrValue(requiredEntry, DSAAttributes.p3ResponderARAttr, true);
		p7ResponderAR = DSAConnectionManager.getSimpleAttributeStrValue(requiredEntry, DSAAttributes.p7ResponderARAttr, true);
		supportingMTA = DSAConnectionManager.getSimpleAttributeStrValue(requiredEntry, DSAAttributes.supportingMTAAttr, true);
	    P3ConnectionHoldTime = DSAConnectionManager.getSimpleAttributeStrValue(requiredEntry, DSAAttributes.msP3ConnectionHoldTimeAttr, true);
		// A value such as "a$b" becomes a two-item list, and saveToDSA joins it back into the same
		// form.
		routingTreeList = BriritixStringUtils.splitOnDollar(DSAConnectionManager.getSimpleAttributeStrValue(requiredEntry, DSAAttributes.routingTreeListAttr, true));
		execVector = DSAConnectionManager.getSimpleAttributeStrValue(requiredEntry, DSAAttributes.execVectorAttr, true);
		invokeVector = DSAConnectionManager.getSimpleAttributeStrValue(requiredEntry, DSAAttributes.invokeVectorAttr, true);
		serverType = DSAConnectionManager.getSimpleAttributeStrValue(requiredEntry, DSAAttributes.serverTypeAttr, true);
		supportedApplicationContext = DSAConnectionManager.getMultipleAttributeStrValue(requiredEntry, DSAAttributes.supportedApplicationContextAttr,true);
		// Copied into a mutable list so setBriritixVariable can edit it. When the attribute is
		// absent, the current list is left as it is.
		String[] MSBriritixVariableStringArray = DSAConnectionManager.getMultipleAttributeStrValue(requiredEntry, DSAAttributes.msBriritixVariableAttr,true);
		if (MSBriritixVariableStringArray!=null) {
			msBriritixVariable = new ArrayList<String>(MSBriritixVariableStringArray.length);
			for (int i=0;i<MSBriritixVariableStringArray.length;i++) {
				msBriritixVariable.add(MSBriritixVariableStringArray[i]);
			}
		}		
		serviceName = DSAConnectionManager.getSimpleAttributeStrValue(requiredEntry, DSAAttributes.serviceNameAttr, true);
		verifier = DSAConnectionManager.getSimpleAttributeStrValue(requiredEntry, DSAAttributes.verifierAttr, true);
		redirectedTo = DSAConnectionManager.getSimpleAttributeDNValue(requiredEntry, DSAAttributes.msRedirectedTo, true);
		redirectedFrom = DSAConnectionManager.getSimpleAttributeDNValue(requiredEntry, DSAAttributes.msRedirectedFrom, true);
		hasLoadedCorrectly = true;
	}
	
	/**
	 * Runs after the delegated constructor, so the DN asked for replaces the one read from the
	 * entry; if getEntry gave null, this is the only field that gets set.
	 */
	public MS(DN msDN) throws DSAPIException {
		this(DSAConnectionManager.getEntry(msDN));
		this.msDN = msDN;
	}
	//Used to create new MS..., so set the DN using its name
	public MS(String msName) throws BadDNException, BadValueException {
		// The DN is the store's cn placed under the MHS start DN. No attributes are read here, so
		// objectClass and thisMSEntry stay null until createMessageStore loads the written entry.
		RDN msRDN = DSAConnectionManager.getRDN(DSAAttributes.cnAttr,msName);
		this.msDN = ActiveProfile.getMHSStartDN().getChildDN(msRDN);  
	}
	
	public DN getMsDN() {
		return msDN;
	}
	
	public String getmsPAddress() {
		return msPAddress;
	}
	
	public void setPresentationAddress(String paddress) {
		msPAddress = paddress;
	}
	
	public String getDirectoryPassword() {
		return directoryPassword;
	}
	
	public void setDirectoryPassword(String password) {
		directoryPassword = password;
	}
	
	public String getServerPassword() {
		return serverPassword;
	}
	
	public void setServerPassword(String password) {
		serverPassword = password;
	}
	
	public String getStoreManagerID(){
		return storeManagerID;
	}
	
	public void setStoreManagerID(String msid){
		storeManagerID = msid;
	}
	
	public String getStoreManagerPwd(){
		return storeManagerPwd;
	}

	public void setStoreManagerPassword(String smp){
		storeManagerPwd = smp;
	}

	public String getP3InitiatorAR(){
		return p3InitiatorAR;
	}
	public void setP3InitiatorAR(String ar){
		p3InitiatorAR = ar;
	}
	
	public String getP3ResponderAR(){
		return p3ResponderAR;
	}
	public void setP3ResponderAR(String ar){
		p3ResponderAR = ar;
	}
	
	public String getP7ResponderAR(){
		return p7ResponderAR;
	}
	public void setP7ResponderAR(String ar){
		p7ResponderAR = ar;
	}
	
	/**
	 * Returns only the text before the first " # ". For example, "cn=x # 0" gives "cn=x". This
	 * undoes the " # 0" suffix that setSupportingMTA adds. A store with none set gives null.
	 */
	public String getSupportingMTA(){
		return supportingMTA == null ? null : supportingMTA.split(" # ")[0];
	}
	
	public void setSupportingMTA(String ar){
		// createMessageStore and saveToDSA write this suffixed form, and getSupportingMTA strips
		// it again.
		supportingMTA = ar + " # 0";
	}
	
	/**
	 * Returns the field itself, so edits a caller makes to the list change what the next save
	 * writes.
	 */
	public ArrayList<String> getRoutingTreeListr(){
		return routingTreeList;
	}
	
	public void setRoutingTreeList(ArrayList<String> ar){
		routingTreeList = ar;
	}
	
	public boolean getStoreOnSubmission(){
		return StoreOnSubmission;
	}
	
	public void setStoreOnSubmission(boolean soc){
		StoreOnSubmission = soc;
	}
	
	public boolean getSNMP(){
		return SNMP_ON;
	}

	public void setSNMP(boolean soc){
		SNMP_ON = soc;
	}
	public String getDAPPageSize(){
		return DAPPageSize;
	}
	
	public void setDAPPageSize(String pageSize){
		DAPPageSize = pageSize;
	}
	
	public String getDSASearchesAllowed(){
		return DSASearchesAllowed;
	}

	public void setDSASearchesAllowed(String searchesAllowed){
		DSASearchesAllowed = searchesAllowed;
	}
	
	public String getBusyRetries(){
		return numBusyRetries;
	}
	
	public void setBusyRetries(String retries){
		numBusyRetries = retries;
	}
	
	public String getRebuildInterval(){
		return rebuildInterval;
	}
	
	public void setRebuildInterval(String interval){
		rebuildInterval = interval;
	}

	public String getManagementPort(){
		return managementPort;
	}
	
	public void setManagementPort(String managePort){
		managementPort = managePort;
	}
	
	public String getManagementMaxConns(){
		return managementMaxConns;
	}
	
	public void setManagementMaxConns(String maxconns){
		managementMaxConns = maxconns;
	}
	public void setAgentXSocket(String socket){
		AgentXSocket = socket;
	}
	
	public String getAgentXSocket(){
		return AgentXSocket;
	}
	
	public void setP3ConnectionHoldTime(String time){
	    P3ConnectionHoldTime = time;
	}
	
	public String getP3ConnectionHoldTime(){
		return P3ConnectionHoldTime;
	}
	
	public void setMSIndexRoot(String socket){
		msIndexRoot = socket;
	}
	
	public String getMSIndexRoot(){
		return msIndexRoot;
	}

	public void setMSMailboxRoot(String socket){
		msMailboxRoot = socket;
	}
	
	public String getMSMailboxRoot(){
		return msMailboxRoot;
	}
		
	public String getItotsPath() {
		// Reads the value stored under the name "itots_path" in the variable list, or null when no
		// usable item has that name.
		return getBriritixVariable("itots_path");
	}
	
	public String getCaFile() {
		return getBriritixVariable("itots_cafile");
	}
	
	public void setItotsPath(String path) {
		// A null or empty path removes the item, because setBriritixVariable treats an empty value
		// as a delete.
		setBriritixVariable("itots_path",path);
	}

	public void setCaFile(String path) {
		setBriritixVariable("itots_cafile",path);
	}
	
	public DN getRedirectedTo() {
		return redirectedTo;
	}
	
	public void setRedirectedTo(DN forwardTo) {
		redirectedTo = forwardTo;
	}
	
	public DN getRedirectedFrom() {
		return redirectedFrom;
	}
	
	public void setRedirectedFrom(DN forwardedFrom) {
		redirectedFrom = forwardedFrom;
	}	

	/**
	 * Example: with ["itots_path # /a"], setting itots_path to "/b" gives ["itots_path # /b"],
	 * setting it to "" gives an empty list, and setting itots_cafile to "/c" appends "itots_cafile
	 * # /c". A null or empty name changes nothing.
	 */
	private void setBriritixVariable(String varName, String varValue) {
		if ((varName==null)||(varName.isEmpty())) {
			return;
		}
		if (msBriritixVariable==null) {
			msBriritixVariable = new ArrayList<String>();
		} else {
			// Only the first item whose name matches is changed. Items that splitVar rejects are
			// skipped and kept as they are.
			for (int i=0;i<msBriritixVariable.size();i++) {
				String[] quickVar = splitVar(msBriritixVariable.get(i));
				if ((quickVar!=null)&&(quickVar.length==2)) {
					if (quickVar[0].compareTo(varName)==0) {
						if (varValue==null||varValue.isEmpty()) {
							// The method returns right after removing, so the index shift caused
							// by remove never reaches the loop.
							msBriritixVariable.remove(i);
						} else {
							msBriritixVariable.set(i, varName+" # "+varValue);
						}
						return;
					}
				}
			}
		}
		// Reached only when no item matched. An empty or null value then adds nothing, so deleting
		// a missing name does nothing.
		if ((varValue!=null)&&(!varValue.isEmpty())) {
			msBriritixVariable.add(varName+" # "+varValue);
		}
	}
	
	/**
	 * Returns the value of the first item whose trimmed name equals varName exactly and with case
	 * kept, so "itots_path # /x" gives "/x".
	 */
	private String getBriritixVariable(String varName) {
		if (msBriritixVariable==null) {
			return null;
		}
		for (int i=0;i<msBriritixVariable.size();i++) {
			String[] quickVar = splitVar(msBriritixVariable.get(i));
			if ((quickVar!=null)&&(quickVar.length==2)) {
				if (quickVar[0].compareTo(varName)==0) {
					return quickVar[1];
				}
			}
		}
		return null;
	}

	private String[] splitVar(String varString) {
		// Splits on every "#", so "a # b#c" yields three pieces, and only the first two are kept
		// below.
		String[] retVar = varString.split("#");
		// A variable without a name and value part is not usable
		if (retVar==null||retVar.length<2)
		{
			return null;
		}
		String[] theValue = new String[2];
		// Trims both pieces; "itots_path # /opt/x " becomes ["itots_path", "/opt/x"].
		for (int i=0;i<2;i++) {
			if (retVar[i]!=null) {
				theValue[i] = retVar[i].trim();
			}
		}
		return theValue;
	}
	
	/**
	 * Writes two new entries: the store itself under the MHS start DN, and a group entry with the
	 * same cn under the MS group DN that records the store's DN. The store is applied first, so
	 * the group entry refers to an entry that already exists. Only then is the store added to the
	 * active profile. If the directory refuses the store, that is thrown and nothing more is written
	 * or registered.
	 */
	public void createMessageStore() throws DSAPIException {
		// The local msDN below hides the field and is rebuilt from the cn under the MHS start DN,
		// the same parent the String constructor uses.
		String commonName = msDN.getRDN().toUIString();
		RDN groupRDN = DSAConnectionManager.getRDN(DSAAttributes.cnAttr,commonName);
		DN nicamNameDN = ActiveProfile.getMSGroupNameDN().getChildDN(groupRDN);
		RDN msRDN = DSAConnectionManager.getRDN(DSAAttributes.cnAttr,commonName);
		DN msDN = ActiveProfile.getMHSStartDN().getChildDN(msRDN);
		EmmaEntry theICamEntry = new EmmaEntry(msDN);
		theICamEntry.addStringAttributeToEntry(DSAAttributes.cnAttr,commonName);
		
		// A non-blank service name adds securedServiceObject as a tenth object class; saveToDSA
		// keeps the same rule on later saves.
		if (!BriritixStringUtils.isBlank(serviceName)) {
			theICamEntry.addStringArrayAttributeToEntry(DSAAttributes.objectClassAttr,new String[] {"top","simpleSecurityObject","sharedICMessageStore","pilotObject","mhsMessageStore","briritixServer","bririTixApplicationEntity","applicationProcess","applicationEntity","securedServiceObject"});
		} else {
			theICamEntry.addStringArrayAttributeToEntry(DSAAttributes.objectClassAttr,new String[] {"top","simpleSecurityObject","sharedICMessageStore","pilotObject","mhsMessageStore","briritixServer","bririTixApplicationEntity","applicationProcess","applicationEntity"});
		}
		theICamEntry.addStringAttributeToEntry(DSAAttributes.presentationAddressAttr, msPAddress);
		theICamEntry.addBooleanAttributeToEntry(DSAAttributes.snmpAttr, SNMP_ON);
		theICamEntry.addStringAttributeToEntry(DSAAttributes.agentXSocketAttr, AgentXSocket);
		theICamEntry.addBooleanAttributeToEntry(DSAAttributes.msStoreSubmittedAttr, StoreOnSubmission);
		theICamEntry.addStringAttributeToEntry(DSAAttributes.mailboxRootAttr, msMailboxRoot);
		theICamEntry.addStringAttributeToEntry(DSAAttributes.msRebuildIntervalAttr, rebuildInterval);
		theICamEntry.addStringAttributeToEntry(DSAAttributes.msManagementPortAttr, managementPort);
		theICamEntry.addStringAttributeToEntry(DSAAttributes.msManagementMaxConnsAttr, managementMaxConns);
		if (redirectedTo!=null) {
			theICamEntry.addDNAttributeToEntry(DSAAttributes.msRedirectedTo, redirectedTo);
		}
		if (redirectedFrom!=null) {
			theICamEntry.addDNAttributeToEntry(DSAAttributes.msRedirectedFrom, redirectedFrom);
		}
		theICamEntry.addStringAttributeToEntry(DSAAttributes.msAuthUserIDAttr, storeManagerID);
		theICamEntry.addStringAttributeToEntry(DSAAttributes.msAuthUserPasswordAttr, storeManagerPwd);
		theICamEntry.addStringAttributeToEntry(DSAAttributes.userPasswordAttr, directoryPassword);
		theICamEntry.addStringAttributeToEntry(DSAAttributes.serverPasswordAttr, serverPassword);
		theICamEntry.addStringAttributeToEntry(DSAAttributes.msDapPageSizeAttr, DAPPageSize);
		theICamEntry.addStringAttributeToEntry(DSAAttributes.msMaxSearchesAttr, DSASearchesAllowed);

		if (msBriritixVariable!=null&&msBriritixVariable.size()>0){
			theICamEntry.addStringArrayAttributeToEntry(DSAAttributes.msBriritixVariableAttr, msBriritixVariable.toArray(new String[msBriritixVariable.size()]));
		}
		theICamEntry.addStringAttributeToEntry(DSAAttributes.msIndexRootAttr, msIndexRoot);
		theICamEntry.addStringAttributeToEntry(DSAAttributes.msBusyRetriesAttr, numBusyRetries);
		// All three authentication requirement attributes are written as SIMPLE_AUTHENTICATION
		// here, whatever the P3 and P7 setters stored; only saveToDSA writes those fields.
		theICamEntry.addStringAttributeToEntry(DSAAttributes.p7ResponderARAttr, AuthenticationRequirement.SIMPLE_AUTHENTICATION.toString());
		theICamEntry.addStringAttributeToEntry(DSAAttributes.p3InitiatorARAttr, AuthenticationRequirement.SIMPLE_AUTHENTICATION.toString());
		theICamEntry.addStringAttributeToEntry(DSAAttributes.p3ResponderARAttr, AuthenticationRequirement.SIMPLE_AUTHENTICATION.toString());
		theICamEntry.addStringAttributeToEntry(DSAAttributes.supportingMTAAttr, supportingMTA);
		theICamEntry.addStringAttributeToEntry(DSAAttributes.msP3ConnectionHoldTimeAttr, P3ConnectionHoldTime);
		theICamEntry.addStringAttributeToEntry(DSAAttributes.routingTreeListAttr, BriritixStringUtils.joinWithDollars(routingTreeList));

		// Fixed values are written here instead of the execVector, invokeVector and serverType
		// fields, which load fills from the written entry afterwards.
		theICamEntry.addStringAttributeToEntry(DSAAttributes.execVectorAttr,"briritix.pumice");
		theICamEntry.addStringAttributeToEntry(DSAAttributes.invokeVectorAttr,"briritix.pumice");
		theICamEntry.addStringAttributeToEntry(DSAAttributes.serverTypeAttr,"TRANSPORT#TRANSPORT");

		// The supportedApplicationContext field is not used here; each new store gets these two
		// values.
		ArrayList<String> applicationContexts = new ArrayList<String>();
		applicationContexts.add("2.6.0.1.0");
		applicationContexts.add("2.6.0.1.4");
		theICamEntry.addArrayListStringAttributeToEntry(DSAAttributes.supportedApplicationContextAttr,applicationContexts);
		theICamEntry.addStringAttributeToEntry(DSAAttributes.serviceNameAttr,serviceName);
		theICamEntry.addStringAttributeToEntry(DSAAttributes.verifierAttr,verifier);

		// Any non-zero error value stops creation before the group entry is written or the profile
		// is changed.
		Indication added = DSAConnectionManager.getDSAConnection().apply(theICamEntry, null);
		if (added.getErrorValue() != 0) {
			throw new DSAPIException("Unable to add " + msDN + ": " + added);
		}
		// The written entry becomes this object's state, so a later saveToDSA diffs against it.
		load(new Entry(theICamEntry));
		// Now creates a group entry...
		EmmaEntry theICamGroupEntry = new EmmaEntry(nicamNameDN);
        // The group entry uses the same cn, and its shared MS name attribute holds the full store
        // DN as text.
        theICamGroupEntry.addStringAttributeToEntry(DSAAttributes.cnAttr,commonName);
        theICamGroupEntry.addStringArrayAttributeToEntry(DSAAttributes.objectClassAttr,new String[] {"top","icamSharedMSData"});
        theICamGroupEntry.addStringAttributeToEntry(DSAAttributes.icamSharedMSNameAttr,msDN.toString());
		DSAConnectionManager.getDSAConnection().apply(theICamGroupEntry, null);
         
         //Add the created ms to emmash profile
         ActiveProfile.addMS(this.msDN);
	}
	
	/**
	 * If the entry cannot be fetched, this returns without an error and keeps every field; a null
	 * entry is also ignored.
	 */
	public void reload() throws NoSuchAttributeException, DSAPIException {
		Entry requiredEntry;
		try {
			requiredEntry = DSAConnectionManager.getEntry(msDN);
		} catch(DSAPIException dsapiE) {
			return;
		}
		if (requiredEntry!=null)
		{
			load(requiredEntry);
		}
	}
	
	/**
	 * Saves the previously loaded MS information to the DSA.
	 * Only MS objects with the same DN as the pre-loaded MS objects can be
	 * saved.
	 * @return 0 if a modify was performed
	 * 		   1 if no attributes have changed and therefore no modify was performed
	 * @throws DSAPIException
	 */
	public int saveToDSA() throws DSAPIException, NotAuthorizedException {
		// Checked before any entry is built or read, so an unauthenticated profile causes no
		// directory traffic, and this includes the write-back calls made below.
		if (!ActiveProfile.isDSAConnectionAuthenticated()) {
			throw new NotAuthorizedException();
		}
		
		EmmaEntry tempEntry = new EmmaEntry(msDN);

		tempEntry.addStringAttributeToEntry(DSAAttributes.cnAttr, cn);
		ArrayList<String> listObjectClasses = new ArrayList<String>();
		boolean isSecureClass = false;
		// Needs objectClass from a load, so the object must come from an entry or have gone
		// through createMessageStore.
		for (int loadedOCDex=0;loadedOCDex<objectClass.length;loadedOCDex++) {
			listObjectClasses.add(objectClass[loadedOCDex]);
			if (objectClass[loadedOCDex].equalsIgnoreCase("securedServiceObject")) {
				isSecureClass = true;
			}
		}
		// Example: the classes loaded without securedServiceObject and serviceName set to "svc"
		// gives the class list plus securedServiceObject; a blank service name with the class
		// present removes it below.
		if ((isSecureClass==false)&&(!BriritixStringUtils.isBlank(serviceName))) {
			listObjectClasses.add("securedServiceObject");
		}
		if ((isSecureClass==true)&&(BriritixStringUtils.isBlank(serviceName))) {
			// Removes every case variant of the class, which matches the case-insensitive test
			// used above.
			listObjectClasses.removeIf(oc -> oc.equalsIgnoreCase("securedServiceObject"));
		}
		tempEntry.addStringArrayAttributeToEntry(DSAAttributes.objectClassAttr,listObjectClasses.toArray(new String[0]));
		tempEntry.addStringAttributeToEntry(DSAAttributes.presentationAddressAttr, this.msPAddress);
		tempEntry.addBooleanAttributeToEntry(DSAAttributes.snmpAttr, SNMP_ON);
		tempEntry.addStringAttributeToEntry(DSAAttributes.agentXSocketAttr, AgentXSocket);
		tempEntry.addBooleanAttributeToEntry(DSAAttributes.msStoreSubmittedAttr, StoreOnSubmission);
		tempEntry.addStringAttributeToEntry(DSAAttributes.mailboxRootAttr, msMailboxRoot);
		tempEntry.addStringAttributeToEntry(DSAAttributes.msRebuildIntervalAttr, rebuildInterval);
		tempEntry.addStringAttributeToEntry(DSAAttributes.msManagementPortAttr, managementPort);
		tempEntry.addStringAttributeToEntry(DSAAttributes.msManagementMaxConnsAttr, managementMaxConns);
		if (redirectedTo!=null) {
			tempEntry.addDNAttributeToEntry(DSAAttributes.msRedirectedTo, redirectedTo);
		}
		if (redirectedFrom!=null) {
			tempEntry.addDNAttributeToEntry(DSAAttributes.msRedirectedFrom, redirectedFrom);
		}
		tempEntry.addStringAttributeToEntry(DSAAttributes.msAuthUserIDAttr, storeManagerID);
		tempEntry.addStringAttributeToEntry(DSAAttributes.msAuthUserPasswordAttr, storeManagerPwd);
		tempEntry.addStringAttributeToEntry(DSAAttributes.userPasswordAttr, directoryPassword);
		tempEntry.addStringAttributeToEntry(DSAAttributes.serverPasswordAttr, serverPassword);
		tempEntry.addStringAttributeToEntry(DSAAttributes.msDapPageSizeAttr, DAPPageSize);
		tempEntry.addStringAttributeToEntry(DSAAttributes.msMaxSearchesAttr, DSASearchesAllowed);
		tempEntry.addStringAttributeToEntry(DSAAttributes.msBusyRetriesAttr, numBusyRetries);
		// With an empty or null variable list the attribute is left out of the rebuilt entry
		// altogether.
		if (msBriritixVariable!=null&&msBriritixVariable.size()>0){
			tempEntry.addStringArrayAttributeToEntry(DSAAttributes.msBriritixVariableAttr, msBriritixVariable.toArray(new String[msBriritixVariable.size()]));
		}
		tempEntry.addStringAttributeToEntry(DSAAttributes.msIndexRootAttr, msIndexRoot);
		// Unlike createMessageStore, these attributes take the values currently held in the
		// fields.
		tempEntry.addStringAttributeToEntry(DSAAttributes.p7ResponderARAttr,p7ResponderAR);
		tempEntry.addStringAttributeToEntry(DSAAttributes.p3InitiatorARAttr,p3InitiatorAR);
		tempEntry.addStringAttributeToEntry(DSAAttributes.p3ResponderARAttr,	p3ResponderAR);
		tempEntry.addStringAttributeToEntry(DSAAttributes.supportingMTAAttr, supportingMTA);
		
		tempEntry.addStringAttributeToEntry(DSAAttributes.msP3ConnectionHoldTimeAttr, this.P3ConnectionHoldTime);
		tempEntry.addStringAttributeToEntry(DSAAttributes.routingTreeListAttr, BriritixStringUtils.joinWithDollars(routingTreeList));
		tempEntry.addStringAttributeToEntry(DSAAttributes.execVectorAttr,execVector);
		tempEntry.addStringAttributeToEntry(DSAAttributes.invokeVectorAttr,invokeVector);
		tempEntry.addStringAttributeToEntry(DSAAttributes.serverTypeAttr,serverType);
		tempEntry.addStringArrayAttributeToEntry(DSAAttributes.supportedApplicationContextAttr, this.supportedApplicationContext);
		tempEntry.addStringAttributeToEntry(DSAAttributes.serviceNameAttr,serviceName);
		tempEntry.addStringAttributeToEntry(DSAAttributes.verifierAttr,verifier);

		Entry newEntry = new Entry(tempEntry);
		// Diffs the baseline against the rebuilt entry, so only attributes that differ become part
		// of the modify.
		ModifyEntry icamModEntry = new ModifyEntry(this.thisMSEntry,newEntry);
		boolean isThereChanges = icamModEntry.hasChanges();
		if(isThereChanges==false) {
			// Nothing is sent to the directory and no redirect write-back runs in this case.
			return 1;
		}
		
		// Read before the apply because a successful apply replaces thisMSEntry with the new
		// entry, which would lose the old link.
		DN oldRedirectedToDN = DSAConnectionManager.getSimpleAttributeDNValue(thisMSEntry, DSAAttributes.msRedirectedTo,true);
		if (DSAConnectionManager.getDSAConnection().apply(icamModEntry,null).getErrorValue()==0) {  //The MS was updated
			// On a failed apply the baseline is kept, so the next call diffs against the same old
			// entry again.
			thisMSEntry = newEntry;
		}
		// A new link: the target store is loaded and marked as redirected from this store. Its own
		// saveToDSA then runs the same checks on that target's stored redirectedTo.
		if ((oldRedirectedToDN==null)&&(redirectedTo!=null)) {
			//Send a write back to new MS...
			MS newMSWriteBack = new com.briritix.emmash.mo.MS(redirectedTo);
			newMSWriteBack.setRedirectedFrom(this.getMsDN());
			newMSWriteBack.setRedirectedTo(null);
			// This call runs the whole method on the target, so it returns 1 there if the target
			// already has these values.
			newMSWriteBack.saveToDSA();
		} else
		if ((oldRedirectedToDN!=null)&&(redirectedTo==null)) {
			// The link was removed: the store it pointed to has both its redirect attributes
			// cleared.
			MS newMSWriteBack = new com.briritix.emmash.mo.MS(oldRedirectedToDN);
			newMSWriteBack.setRedirectedFrom(null);
			newMSWriteBack.setRedirectedTo(null);
			newMSWriteBack.saveToDSA();
		} else
		if ((oldRedirectedToDN!=null)&&(redirectedTo!=null)) {
			//remove previous
			MS oldMSWriteBack = new com.briritix.emmash.mo.MS(oldRedirectedToDN);
			// The link changed: the old target is cleared first and then the new target is marked.
			// If both DNs are the same store, that store is cleared and then marked again from
			// this store.
			oldMSWriteBack.setRedirectedFrom(null);
			oldMSWriteBack.setRedirectedTo(null);
			oldMSWriteBack.saveToDSA();
			//send to new
			MS newMSWriteBack = new com.briritix.emmash.mo.MS(redirectedTo);
			newMSWriteBack.setRedirectedFrom(this.getMsDN());
			newMSWriteBack.setRedirectedTo(null);
			newMSWriteBack.saveToDSA();
			
		}
		return 0;
	}
	/**
	 * Sets the DSA connection details from the active profile, where they are configured.
	 * 
	 * @param connectionProfile The BindProfile for the connection to the DSA
	 */
	public void setDsaConnectionDetails(BindProfile connectionProfile) {
		// Each of the three values replaces the current one only when the active profile supplies
		// a non-null value.
		Integer configuredLdapPort = ActiveProfile.getDsaLdapPort();
		if (configuredLdapPort != null)
			ldapPort = configuredLdapPort;
		
		String configuredLdapHost = ActiveProfile.getDsaLdapHost();
		if (configuredLdapHost != null)
			ldapHost = configuredLdapHost;
		
		// A null profile address keeps the current DAP presentation address, whether that is the
		// default or a value set earlier.
		String configuredDSAAddresss = ActiveProfile.getDsaDapPresentationAddress();
		if (configuredDSAAddresss != null)
			dsaAddress = configuredDSAAddresss;
	}
		
	public String getLdapHost() {
		return ldapHost;
	}

	public void setLdapHost(String ldapHost) {
		this.ldapHost = ldapHost;
	}

	public Integer getLdapPort() {
		return ldapPort;
	}

	public void setLdapPort(Integer ldapPort) {
		this.ldapPort = ldapPort;
	}

	public String getDsaAddress() {
		return dsaAddress;
	}

	public void setDsaAddress(String dsaAddress) {
		this.dsaAddress = dsaAddress;
	}
	
	public String getVerifier() {
		return verifier;
	}

	public String getServiceName() {
		return serviceName;
	}
	
	public void setVerifier(String verification) {
		verifier = verification;
	}
	
	public void setServiceName(String serviceName) {
		// Whether this is blank decides whether securedServiceObject is added to or removed from
		// the object classes on the next create or save.
		this.serviceName = serviceName;
	}
}
