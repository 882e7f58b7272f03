/*
 * Holds one white pages entry as plain fields and moves it to and from the DSA. The fields are
 * filled from an O/R address, from a DN plus an address, or from a loaded Entry through loadEntry.
 * makeMyDn derives the entry's DN from a leaf RDN (commonName, else orgUnit) placed under
 * parentDn, unless setMyDN has pinned the DN. getUpdatedEntry merges the fields with the last
 * loaded or written entry (myEntry) and recomputes the objectClass list from type and from which
 * optional fields hold values. saveToDSA and addToDSA write that result, then keep it as myEntry
 * so later saves compare against it. Setters only change fields; nothing reaches the DSA until a
 * save or add call.
 */
package com.briritix.emmash.mo;

import com.briritix.dsapi.AddEntry;
import com.briritix.dsapi.Attribute;
import com.briritix.dsapi.AttributeType;
import com.briritix.dsapi.AttributeValue;
import com.briritix.dsapi.BadDNException;
import com.briritix.dsapi.BadSyntaxException;
import com.briritix.dsapi.BadValueException;
import com.briritix.dsapi.DN;
import com.briritix.dsapi.DSAPIException;
import com.briritix.dsapi.Entry;
import com.briritix.dsapi.Indication;
import com.briritix.dsapi.ModifyEntry;
import com.briritix.dsapi.NoSuchAttributeException;
import com.briritix.dsapi.NotImplementedException;
import com.briritix.dsapi.RDN;
import com.briritix.dsapi.syntax.mhs.ORAddress;
import com.briritix.emmash.ActiveProfile;
import com.briritix.emmash.DSAAttributes;
import com.briritix.emmash.DSAConnectionManager;
import com.briritix.emmash.BriritixStringUtils;
import com.briritix.emmash.NotAuthorizedException;

import java.util.ArrayList;
import java.util.Iterator;

/**generic mail enabled object in white pages
 * (person, organizational role or organizational unit).
 */

public class WhitePagesEntry
{
//simple types
    private RDN commonName;
    /**
     * Personal name parts, filled from the O/R address or from the loaded entry; getUpdatedEntry
     * writes each one only when it has content.
     */
    private String givenName;
    private String initials;
    private String surname;

	//table of strings
    private ArrayList<String> jobTitle;
    /**
     * Multi-valued attributes. A null list and an empty list both mean the attribute is left out
     * of the written entry, which deletes it from an existing entry on save.
     */
    private ArrayList<String> carRegPlate;
    private String prefLang;
    private ArrayList<String> phoneNumber;
    private ArrayList<String> mobilePhoneNumber;
    private ArrayList<String> pager;
    private ArrayList<String> description;
    private ArrayList<String> locality;
    /**
     * Leaf RDN that makeMyDn uses only when commonName is null. It is also written as the ou
     * attribute when its string form is not empty.
     */
    private RDN orgUnit;
    private ArrayList<String> businessCat;

	//mailboxRoot
    public String ftbeRoot = null;
	/**
	 * Gate for the six aftn fields below: getUpdatedEntry writes them and adds atn-AmhsUser only
	 * while this is true, and removes that class otherwise. loadEntry recomputes it from the
	 * loaded values, replacing anything set through setIsAFTN.
	 */
	private boolean isAFTN = false;
	private boolean aftnAMHSDirectAccess = false;
	private boolean aftnIPMHeadingExtensions = false;
	/**
	 * Kept as a string and written only when not blank, so setting an empty string clears the
	 * attribute on the next save.
	 */
	private String aftnMHSMaximumContentLength;
	private ArrayList<String> aftnMHSDeliverableContentTypes;
	private ArrayList<String> aftnMHSAcceptableEits;
	private DN aftnMHSMessageStoreDN;
	
	//MHS attributes
    public ArrayList<String> mhsUserGroups = null;
    public ArrayList<String> mhsClosedUserGroups = null;
	/**
	 * Stored as address strings, and addAddress keeps them unique by string. When null or empty,
	 * mhsUser is dropped from an existing entry's classes and is not added to a new one.
	 */
	public ArrayList<String> mhsORAddresses = null;
	
	//email address
    public ArrayList<String> emailAddress = null;

	//jid (XMPP address)
    public ArrayList<String> jid = null;

    /**
     * When null, makeMyDn fills it from ActiveProfile.getWhitePagesDNAlways() and keeps that value
     * for later calls.
     */
    public DN parentDn = null; /*White Pages base DN or some light weight container*/
    
    /**
     * Cached DN. makeMyDn recomputes it before each use unless myDNOverride is set; saveToDSA(DN)
     * replaces it with its argument.
     */
    private DN myDn = null;
    /**
     * The last entry read or written. getUpdatedEntry copies its object classes and foreign
     * attributes, and saveToDSA diffs against it. When it is null, getUpdatedEntry builds the
     * object classes from the fields alone.
     */
    protected Entry myEntry = null;
    /**
     * Set only by setMyDN. Once it is true, makeMyDn returns at once, so later changes to
     * commonName, orgUnit or parentDn no longer move the DN.
     */
    boolean myDNOverride = false;

    /**
     * Entry kinds. With TYPE_NOTSET, getUpdatedEntry throws for an entry that has no loaded
     * original.
     */
    public static final int TYPE_NOTSET = 0;
    public static final int TYPE_PERSON = 1;
    public static final int TYPE_ORG_ROLE = 2;
    public static final int TYPE_ORG_UNIT = 3;
    /**
     * Chosen from the address prefix, from the object classes in loadEntry, or by setType. It
     * decides which person, role or unit object classes are written.
     */
    private int type = TYPE_NOTSET;

    /**
	 * set values from various parts of ORAddress
	 * 
	 * @param orAddr O/R address
	 * @throws BadDNException 
	 * @throws BadSyntaxException 
	 * @throws BadValueException 
	 */
	public void setValuesFromORAddress(ORAddress orAddr) throws BadValueException, BadSyntaxException, BadDNException {
	    //Local vars required for parts of address
	    Attribute cnAtt = orAddr.getCommonNameAsAttributValueWrapper();
	    // Filled only when the address already carries a common name or has no surname. In that
	    // case commonName and orgUnit can both be set from one call.
	    String orgUnitString = null;

	    //object CLass depends upon value of address
	    String oAddrString = orAddr.getString();
	    // The type comes from the first attribute of the address string, compared
	    // case-insensitively. For example "/CN=Ops/O=X" gives TYPE_ORG_ROLE, "/ou=Sales/O=X" gives
	    // TYPE_ORG_UNIT, and any other start such as "/G=Ann/S=Lee" gives TYPE_PERSON.
	    if(oAddrString.toLowerCase().startsWith("/cn=")){
		type = (WhitePagesEntry.TYPE_ORG_ROLE);
	    }else if(oAddrString.toLowerCase().startsWith("/ou=")){
		type = (WhitePagesEntry.TYPE_ORG_UNIT);
	    }else{
		type = (WhitePagesEntry.TYPE_PERSON);
	    }

	    //Set CN
	    if(cnAtt==null && orAddr.getSurname() != null){ //No cn: build it from the personal name parts
		String tempCN = null;

		// The given name takes precedence over initials, and either is joined to the surname with
		// one space. Given name Ann and surname Lee give "Ann Lee"; initials A.B. with no given
		// name give "A.B. Lee"; a surname alone gives "Lee".
		if(orAddr.getGivenName()!=null){
		    tempCN = orAddr.getGivenName() + " " + orAddr.getSurname();
		} else if (orAddr.getInitials() != null){
		    tempCN = orAddr.getInitials() + " " + orAddr.getSurname();
		} else{
		    tempCN = (orAddr.getSurname());
		}
		if(tempCN != null){
		    cnAtt = new Attribute(DSAAttributes.cnAttr);
		    cnAtt.addValue(tempCN);
		}

	    }else{ //OU is the common name for these entries
		// The deepest OU present wins: part 3 is tried first, down to part 0. An address with only
		// OU parts 0 and 1 set therefore takes part 1.
		if(orAddr.getOU(3) != null){
		    orgUnitString = orAddr.getOU(3);
		}else if(orAddr.getOU(2) != null){
		    orgUnitString = orAddr.getOU(2);
		}else if(orAddr.getOU(1) != null){
		    orgUnitString = orAddr.getOU(1);
		}else if(orAddr.getOU(0) != null){
		    orgUnitString = orAddr.getOU(0);
		}
	    }

	    // An address with no common name, no surname and no OU leaves commonName and orgUnit as
	    // they were before this call.
	    if(cnAtt != null){
		this.commonName = new RDN(new Attribute[]{cnAtt});
	    }
	    if(orgUnitString != null){
			Attribute att = new Attribute(DSAAttributes.organizationalUnitNameAttr);
			att.addValue(orgUnitString);
			this.orgUnit = new RDN(new Attribute[]{att});
	    }

	    //Now set rest of varParts
	    if(orAddr.getSurname() != null){
		this.surname = orAddr.getSurname();
	    }

	    if(orAddr.getInitials() != null){
		this.initials = orAddr.getInitials();
	    }

	    if(orAddr.getGivenName() != null){
		this.givenName = orAddr.getGivenName();
	    }
	}
    
    /**
     * Set the current DN
     * 
     * @param myDn must be the full DN for the entry
     */
    public void setMyDN(DN myDn){
    	// From here on, makeMyDn keeps this DN instead of deriving one from the RDNs and parentDn.
    	this.myDn = myDn;
    	myDNOverride = true;
    }
    
    /**It builds the current DN (myDn) based on the type of object(e.g. user) 
     * It uses commonName or orgUnit attribute and parentDN.
     * 
     * @throws DSAPIException
     * @throws NotAuthorizedException
     */
    private void makeMyDn() throws DSAPIException, NotAuthorizedException{
    	//If the DN is explicitly defined, don't recompute a new myDn
    	if(myDNOverride)
    		return;
    	
		// commonName takes precedence as the leaf; orgUnit is used only when there is no common
		// name.
		RDN leafRDN = null;
		if(this.commonName != null){
		    leafRDN = this.commonName;
		}else{
		    leafRDN = this.orgUnit;
		}
		// RDNs are collected leaf first, then the parent's RDNs in its iteration order, so the
		// result is the parent extended by one level. A parent of two RDNs gives a DN of three.
		ArrayList<RDN> rdns = new ArrayList<RDN>();
		//Building DN..
		rdns.add(leafRDN);
		
		// The default parent is stored in parentDn, so later calls reuse it instead of asking
		// ActiveProfile again.
		if(parentDn == null) {
			parentDn = ActiveProfile.getWhitePagesDNAlways();
		}
		
		for (RDN rdn : parentDn) {
	    	rdns.add(rdn);
	    }	
		
		myDn = new DN(rdns.toArray(new RDN[]{}));
    }
    /**Class construction
     */
    public WhitePagesEntry(DN parentDn, ORAddress oAddress) throws DSAPIException, NotAuthorizedException{
    	// parentDn must be set before makeMyDn runs; a null parent is replaced there by the
    	// profile's white pages DN.
    	this.parentDn = parentDn;

	this.setValuesFromORAddress(oAddress);
	// Builds the DN from the RDNs just taken from the address, so the leaf follows the address's
	// type and name parts.
	this.makeMyDn();
    }


    /**Class construction
     * 
     * @param parentDN
     * @param dn (must be full DN for entry)
     * @param oAddress
     * @throws DSAPIException
     * @throws NotAuthorizedException
     */
    public WhitePagesEntry(DN parentDN, DN dn, ORAddress oAddress) throws DSAPIException, NotAuthorizedException{
    	
    	// A null address is rejected before any field is touched.
    	if(oAddress == null)
    		throw new BadValueException("Empty O/R address");
    	
	    // Address values are applied first. The leaf RDN of dn below then replaces commonName or
	    // orgUnit, depending on its attribute type.
	    this.setValuesFromORAddress(oAddress);

	
	    // Without a given parent, the parent is derived from dn with getAncestorDN(1).
	    if (parentDN == null) {
	    	parentDN = dn.getAncestorDN(1);
	    }
	    this.parentDn = parentDN;
	
	    // The type of the leaf's first attribute picks the field: a cn RDN is kept as commonName,
	    // an MHS common name is copied into a new cn RDN, and any other type becomes orgUnit.
	    RDN localRDN = dn.getRDN();
	    AttributeType type = localRDN.getAttribute(0).getAttributeType();
	    if(type.equals(DSAAttributes.cnAttr)){
	    	commonName = localRDN;
	    }else if (type.equals(DSAAttributes.mhsCommonNameAttr)) {
            Attribute att = new Attribute(DSAAttributes.cnAttr);
            // Copies the first value as it is. If the cn attribute rejects it with
            // BadSyntaxException, the RDN is instead parsed from "cn=" plus the leaf's UI string.
            try {
                att.addValue(localRDN.getAttribute(0).getValue(0));
                commonName = new RDN(new Attribute[]{att});
            } catch (BadSyntaxException e) {
               commonName = new RDN("cn="+localRDN.toUIString());
            }
	    } else {
	    	orgUnit = localRDN;
	    }
	    
	    // myDNOverride is false here, so the DN is rebuilt from the leaf RDN and parentDn;
	    // commonName still takes precedence over orgUnit as the leaf.
	    this.makeMyDn();
    }
    
  /**Class construction based on a full known entry
 * 
 * @param entry
 * @throws DSAPIException
 * @throws NotAuthorizedException
 */
public WhitePagesEntry(Entry entry) throws DSAPIException, NotAuthorizedException {
	// Loads every field, the type and myDn from the entry before its leaf RDN is read back below.
	this.loadEntry(entry);
	// parentDn is normally still null at this point, so it is taken from the loaded entry's DN.
	if (this.parentDn == null)
		this.parentDn = this.myEntry.getDN().getAncestorDN(1);
	
    // Same leaf handling as the DN constructor, applied to the loaded entry's own DN. It overrides
    // the commonName or orgUnit that loadEntry read.
    RDN localRDN = this.myEntry.getDN().getRDN();
    AttributeType type = localRDN.getAttribute(0).getAttributeType();
    if(type.equals(DSAAttributes.cnAttr)){
    	this.commonName = localRDN;
    }else if (type.equals(DSAAttributes.mhsCommonNameAttr)) {
        Attribute att = new Attribute(DSAAttributes.cnAttr);
        try {
            att.addValue(localRDN.getAttribute(0).getValue(0));
            this.commonName = new RDN(new Attribute[]{att});
        } catch (BadSyntaxException e) {
           this.commonName = new RDN("cn="+localRDN.toUIString());
        }
    } else {
    	this.orgUnit = localRDN;
    }
    // Recomputes myDn from the leaf RDN and parent, replacing the DN that loadEntry copied.
    this.makeMyDn();
}

    /**
     * Reads every string value of a multi-valued attribute into a new list. A missing attribute
     * gives null rather than an empty list; the save code treats both the same way.
     */
    private ArrayList<String> loadComplexAttr(Entry entry, AttributeType type) {
        ArrayList<String> result = null;
        try {
            String[] val = DSAConnectionManager.getMultipleAttributeStrValue(entry, type, true);
            if (val != null) {
                result = new ArrayList<String>();
                for (int ctr = 0; ctr < val.length; ctr++) { 
                    result.add(val[ctr]);
                }
            }
        } catch (NoSuchAttributeException e) {
            //Fine
        }
        return result;
    }

    /**
     * Returns the single string value, or null when the attribute is missing or the read fails
     * with any DSAPIException.
     */
    private String loadSimpleAttr(Entry entry, AttributeType type) {
        try {
            return DSAConnectionManager.getSimpleAttributeStrValue(entry, type, true);
        } catch (NoSuchAttributeException e) {
            //Fine
        } catch (DSAPIException e) {
            //Fine
        }
        return null;
    }

  /**
   * A missing or unreadable boolean reads as false, so it cannot be told apart from a stored
   * false.
   */
  private boolean loadBooleanAttr(Entry entry, AttributeType type) {
      try {
          return DSAConnectionManager.getAttributeBooleanValue(entry, type, true);
      } catch (NoSuchAttributeException e) {
          //Fine
      } catch (DSAPIException e) {
          //Fine
      }
      return false;
  }

  /**
   * Returns null for a missing or unreadable DN-valued attribute.
   */
  private DN loadDNAttr(Entry entry, AttributeType type) {
      try {
          return DSAConnectionManager.getSimpleAttributeDNValue(entry, type, true);
      } catch (NoSuchAttributeException e) {
          //Fine
      } catch (DSAPIException e) {
          //Fine
      }
      return null;
  }
    
    /**
     * Same null-on-failure rule, for an attribute read as an RDN.
     */
    private RDN loadRDNAttr(Entry entry, AttributeType type) {
        try {
            return DSAConnectionManager.getSimpleAttributeRDNValue(entry, type, true);
        } catch (NoSuchAttributeException e) {
            //Fine
        } catch (DSAPIException e) {
            //Fine
        }
        return null;
    }
    /**
     * Copies every white pages attribute of the entry into the fields and recomputes isAFTN. A
     * null entry leaves all fields unchanged.
     */
    private void loadEntry(Entry entry) throws BadDNException, BadValueException, BadSyntaxException {
		
		//Check that we get an entry
		if(entry == null){
		    return;
		}
	
		//Load the DN here...
		this.myEntry = entry;
		// myDn is taken straight from the entry; makeMyDn later replaces it unless the DN has been
		// pinned.
		this.myDn = this.myEntry.getDN();
	
		// O/R addresses are read first because the type fallback below parses the first one.
		this.mhsORAddresses = loadComplexAttr(this.myEntry, DSAAttributes.mhsORAddrAttr);
	    //Check object type
	    ArrayList<String>objClasses = loadComplexAttr(this.myEntry, DSAAttributes.objectClassAttr);
	    // type is not reset first, so without a matching class it keeps its previous value. When
	    // several classes match, the last one listed wins; inetOrgPerson followed by
	    // organizationalUnit ends as TYPE_ORG_UNIT.
	    for (String tempObj: objClasses) {
	        if (tempObj.equalsIgnoreCase("inetOrgPerson")) {
	            type = WhitePagesEntry.TYPE_PERSON;
	        } else if (tempObj.equalsIgnoreCase("organizationalRole")) {
	            type = WhitePagesEntry.TYPE_ORG_ROLE;
	        } else if (tempObj.equalsIgnoreCase("organizationalUnit")) {
	            type = WhitePagesEntry.TYPE_ORG_UNIT;
	        }
	    }
    
    // Fallback for entries with none of the three classes: the first stored O/R address sets the
    // type from its prefix. The name parts and RDNs it sets are overwritten by the attribute reads
    // that follow.
    if(type == TYPE_NOTSET){
    	if(mhsORAddresses != null){
    		this.setValuesFromORAddress(new ORAddress (mhsORAddresses.get(0)));
    	}
    }
    
    this.mhsUserGroups = loadComplexAttr(this.myEntry, DSAAttributes.mhsUserGroupAttr);
    this.mhsClosedUserGroups = loadComplexAttr(this.myEntry, DSAAttributes.mhsClosedUserGroupAttr);
    this.emailAddress = loadComplexAttr(this.myEntry, DSAAttributes.emailAddressAttr);
    this.jid = loadComplexAttr(this.myEntry, DSAAttributes.jidAttr);

    this.ftbeRoot = loadSimpleAttr(this.myEntry, DSAAttributes.mailboxRootAttr);
    
	//Now load other attrs..
	this.commonName = loadRDNAttr(this.myEntry, DSAAttributes.cnAttr);
	this.givenName = loadSimpleAttr(this.myEntry, DSAAttributes.givenNameAttr);
	this.initials = loadSimpleAttr(this.myEntry, DSAAttributes.initials);
	this.surname = loadSimpleAttr(this.myEntry, DSAAttributes.surname);
	this.jobTitle = loadComplexAttr(this.myEntry, DSAAttributes.jobTitleAttr);
	this.carRegPlate = loadComplexAttr(this.myEntry, DSAAttributes.carRegPlateAttr);
	this.prefLang = loadSimpleAttr(this.myEntry, DSAAttributes.prefLangAttr);
	this.phoneNumber = loadComplexAttr(this.myEntry, DSAAttributes.phoneNumberAttr);
	this.mobilePhoneNumber = loadComplexAttr(this.myEntry, DSAAttributes.mobilePhoneNumberAttr);
	this.pager = loadComplexAttr(this.myEntry, DSAAttributes.pagerAttr);
	this.description = loadComplexAttr(this.myEntry, DSAAttributes.descriptionAttr);
	this.locality = loadComplexAttr(this.myEntry, DSAAttributes.localityAttr);
	this.orgUnit = loadRDNAttr(this.myEntry, DSAAttributes.organizationalUnitNameAttr);
	this.businessCat = loadComplexAttr(this.myEntry, DSAAttributes.businessCatAttr);

	// Reset, then set again below from the loaded AFTN values, which discards any earlier
	// setIsAFTN call.
	this.isAFTN = false;
	this.aftnAMHSDirectAccess = loadBooleanAttr(entry, DSAAttributes.aftnAMHSDirectAccess);
	this.aftnIPMHeadingExtensions = loadBooleanAttr(entry, DSAAttributes.aftnIPMHeadingExtensions);
	this.aftnMHSMaximumContentLength = loadSimpleAttr(entry, DSAAttributes.mhsMaximumContentLengthAttr);
	this.aftnMHSDeliverableContentTypes = loadComplexAttr(entry, DSAAttributes.mhsDeliverableContentTypes);
	this.aftnMHSAcceptableEits = loadComplexAttr(entry, DSAAttributes.mhsAcceptableEitsAttr);
	this.aftnMHSMessageStoreDN = loadDNAttr(entry, DSAAttributes.mhsMessageStoreDN);
	
	// Any AFTN value present marks the entry as AFTN: a true flag, a non-empty length string or
	// list, or a message store DN. An entry holding only mhsMaximumContentLength "1000" gets
	// isAFTN true.
	if (this.aftnAMHSDirectAccess ||
		this.aftnIPMHeadingExtensions ||
		(this.aftnMHSMaximumContentLength != null && !this.aftnMHSMaximumContentLength.isEmpty()) ||
		(this.aftnMHSDeliverableContentTypes != null && !this.aftnMHSDeliverableContentTypes.isEmpty()) ||
		(this.aftnMHSAcceptableEits != null && !this.aftnMHSAcceptableEits.isEmpty()) ||
		this.aftnMHSMessageStoreDN != null)
	{
		this.isAFTN = true;
	}

	}
   

    
    /**
     * Deletes the entry at the current DN if one exists there; a missing entry is not an error.
     * The fields and myEntry are kept, so a later saveToDSA adds the entry again.
     */
    public void deleteFromDSA() throws DSAPIException, NotAuthorizedException {
	this.makeMyDn();
	if(DSAConnectionManager.entryExists(myDn)){//does entry exist ?!
	    DSAConnectionManager.deleteDN(myDn);
	}

    }
    /**Save all content of the current object under the given DN.
     * If the entry already exists, the previously loaded entry (myEntry) is used
     * and only the different values are modified; otherwise the entry is added.
     * @throws DSAPIException
     */
    public void saveToDSA(DN myDn) throws DSAPIException{
    	// Replaces myDn even after setMyDN, but does not set myDNOverride, so a later makeMyDn can
    	// compute a different DN.
    	this.myDn = myDn;
    	
    	Indication ind;
    	
    	// The content is built before the existence check so that both branches write the same
    	// content. It keeps myEntry's foreign attributes.
    	Entry newEntry = new Entry(getUpdatedEntry(this.myDn)); 
    	
		if(DSAConnectionManager.entryExists(this.myDn)){
		    // The diff is taken against myEntry, this object's last known state, not against a
		    // fresh read of the DSA.
		    ModifyEntry modEntry = new ModifyEntry(this.myEntry, newEntry);
		    // Without changes there is no DSA call, and myEntry stays as it was.
		    if(!modEntry.hasChanges()){
		    	// Entry not changed, nothing to write
		    	return;
		    }
		    ind = DSAConnectionManager.getDSAConnection().apply(modEntry, null);
		}else{
		    AddEntry addEntry = new AddEntry(newEntry);
		    ind = DSAConnectionManager.getDSAConnection().add(addEntry, null);
		}
	
		// Any non-zero error value raises DSAPIException carrying the DN and the indication's
		// text, and myEntry is left unchanged on failure.
		if(ind.getErrorValue() == 0){
		    /*Keep the written entry as the reference for later modifications.*/
		    this.myEntry = newEntry;
		}else{
		    throw new DSAPIException("Unable to save " + this.myDn + ": " + ind);
		}
    }

	/**
	 * Derives the DN first, either pinned by setMyDN or built from the leaf RDN and parent, and
	 * saves the entry there.
	 */
	public void saveToDSA() throws DSAPIException, NotAuthorizedException {
		makeMyDn();
		saveToDSA(myDn);
	}
    
    /**
     * Lists the attributes this class writes itself. getUpdatedEntry drops these from the old
     * entry and re-adds them from the fields, so a field left null or empty removes its attribute.
     * Attributes not listed here are copied through.
     */
    private boolean isWPAttributeType (AttributeType type){
	if(type.equals(DSAAttributes.mhsORAddrAttr) ||
	   type.equals(DSAAttributes.mailboxRootAttr) ||
	   type.equals(DSAAttributes.mhsClosedUserGroupAttr) ||
	   type.equals(DSAAttributes.mhsUserGroupAttr) ||
	   type.equals(DSAAttributes.cnAttr) ||
	   type.equals(DSAAttributes.surname) || 
	   type.equals(DSAAttributes.initials) ||
	   type.equals(DSAAttributes.mhsORAddrAttr) ||
	   type.equals(DSAAttributes.mailboxRootAttr) ||
	   type.equals(DSAAttributes.mhsUserGroupAttr) ||
	   type.equals(DSAAttributes.mhsClosedUserGroupAttr) ||
	   type.equals(DSAAttributes.givenNameAttr) ||
	   type.equals(DSAAttributes.jobTitleAttr) ||
	   type.equals(DSAAttributes.carRegPlateAttr) ||
	   type.equals(DSAAttributes.prefLangAttr) ||
	   type.equals(DSAAttributes.emailAddressAttr) ||
	   type.equals(DSAAttributes.jidAttr) ||
	   type.equals(DSAAttributes.phoneNumberAttr) ||
	   type.equals(DSAAttributes.mobilePhoneNumberAttr) ||
	   type.equals(DSAAttributes.pagerAttr) ||
	   type.equals(DSAAttributes.descriptionAttr) ||
	   type.equals(DSAAttributes.localityAttr) ||
	   type.equals(DSAAttributes.organizationalUnitNameAttr) ||
	   type.equals(DSAAttributes.businessCatAttr)||
	   type.equals(DSAAttributes.aftnAMHSDirectAccess)||
	   type.equals(DSAAttributes.aftnIPMHeadingExtensions)||
	   type.equals(DSAAttributes.mhsMaximumContentLengthAttr)||
	   type.equals(DSAAttributes.mhsDeliverableContentTypes)||
	   type.equals(DSAAttributes.mhsAcceptableEitsAttr)||
	   type.equals(DSAAttributes.mhsMessageStoreDN)){  	
	    return true;
	}else{
	   return false;
	}
    }
    
    /**
     * Build the entry to be written from the current values, keeping the
     * non white pages attributes of the loaded entry.
     * @param dn
     * @return the updated entry
     * @throws BadValueException
     * @throws BadSyntaxException
     * @throws NotImplementedException
     * @throws DSAPIException 
     */
    private EmmaEntry getUpdatedEntry(DN dn) throws BadValueException, BadSyntaxException, NotImplementedException, DSAPIException {
	// Starts from an empty entry at dn. Its content comes from myEntry plus the fields, or from
	// the fields alone when nothing was loaded.
	EmmaEntry newEntry = new EmmaEntry(dn);
	
	if(this.myEntry != null){
	    // Each old attribute takes one of two paths: objectClass is rebuilt, and any other
	    // attribute is copied only when isWPAttributeType rejects it.
	    Iterator<Attribute> attrIter = this.myEntry.getAttributeIterator();
	    while (attrIter.hasNext()) {
		Attribute att = attrIter.next();
		AttributeType attType = att.getAttributeType();
		if(attType.equals(DSAAttributes.objectClassAttr)){
		    ArrayList<String> tempArr = new ArrayList<String>();
		    int valCount = att.getValueCount();
		    // Flags record which managed classes the old entry already has. The rules below add a
		    // class only when it is missing and remove it only when it is present.
		    boolean isMailUser = false, isUser = false, isXMPPUser = false, isFTBEUser = false, isAFTNUser = false, isAuthUser = false, isOrgRole = false, isOrgUnit = false, isCellPhone = false, isPager = false, isEmailUser = false;
		    for (int countVar = 0; countVar < valCount; countVar++) {
			AttributeValue val = att.getValue(countVar);
			if(val.compareTo(DSAAttributes.mhsUserObjectClass) == 0){
			    isUser = true;
			}
			if(val.compareTo(DSAAttributes.ftbeUserObjectClass) == 0){
			    isFTBEUser = true;
			}
			if(val.compareTo(DSAAttributes.mhsAuthUserObjectClass) == 0){
			    isAuthUser = true;
			}
			if(val.compareTo(DSAAttributes.atnAmhsUserObjectClass) == 0){
			    isAFTNUser = true;
			}
			if(val.compareTo(DSAAttributes.inetOrgPersonObjectClass) == 0){
			    isMailUser = true;
			}
			if(val.compareTo(DSAAttributes.XmppURIObjectObjectClass) == 0){
			    isXMPPUser = true;
			}
			if(val.compareTo(DSAAttributes.organizationalRoleObjectClass) == 0){
			    isOrgRole = true;
			}
			if(val.compareTo(DSAAttributes.organizationalUnitObjectClass) == 0){
			    isOrgUnit = true;
			}
			if(val.compareTo(DSAAttributes.mobileTelephoneNumberAuxObjectClass) == 0){
				isCellPhone = true;
			}		
			if(val.compareTo(DSAAttributes.pagerAuxObjectClass) == 0){
				isPager = true;
			}		
			if(val.compareTo(DSAAttributes.rfc822MailUserObjectClass) == 0){
				isEmailUser = true;
			}		
			// All old class values are kept, including classes this code does not manage, before
			// the add and remove rules run.
			tempArr.add(val.getString());
		    }
		    
		    
			/* Update object classes where necessary.
			 * The following rules apply:
			 * - Most classes have the same assignment rules as the corresponding optional attribute (e.g. phoneNumber)
			 * - The top level object class ("mhsUser") is assigned, and dropped again if there are no O/R addresses
			 */
		    if(!isUser){
			tempArr.add("mhsUser");
			isUser = true;
		    }

		    // Email, mobile and pager classes are adjusted only for non-person entries; for
		    // TYPE_PERSON these classes stay as the old entry had them.
		    if (type != WhitePagesEntry.TYPE_PERSON){
				// EDI user ? (i.e. having email address)
			    if (!isEmailUser && BriritixStringUtils.isNotBlank(this.emailAddress)){
			    	tempArr.add("rfc822MailUser");
			    }
			    else if (isEmailUser && BriritixStringUtils.isBlank(this.emailAddress)){
			    	tempArr.remove("rfc822MailUser");
			    }
			    
				// Cellphone?
			    if (!isCellPhone && BriritixStringUtils.isNotBlank(this.mobilePhoneNumber)){
			    	tempArr.add("mobileTelephoneNumberAux");
			    }
			    else if (isCellPhone && BriritixStringUtils.isBlank(this.mobilePhoneNumber)){
			    	tempArr.remove("mobileTelephoneNumberAux");
			    }
				
				// Pager ?
			    if (!isPager && BriritixStringUtils.isNotBlank(this.pager)){
			    	tempArr.add("pagerAux");
			    }
			    else if (isPager && BriritixStringUtils.isBlank(this.pager)){
			    	tempArr.remove("pagerAux");
			    }

			}

			// For example, an old entry with ftbeUser and a blank ftbeRoot loses the class, and
			// one without it but with ftbeRoot set gains it; otherwise the list is untouched.
			if(!isFTBEUser && BriritixStringUtils.isNotBlank(this.ftbeRoot)){
			    tempArr.add("ftbeUser");
			}else if (isFTBEUser && BriritixStringUtils.isBlank(this.ftbeRoot)){
			    tempArr.remove("ftbeUser");
			}

			// mhsAuthUser needs at least one value in either group list; it is removed only when
			// both lists are null or empty.
			if(!isAuthUser && ((this.mhsUserGroups != null && this.mhsUserGroups.size() > 0) || (this.mhsClosedUserGroups != null && this.mhsClosedUserGroups.size() > 0))){
			    tempArr.add("mhsAuthUser");
			}else if(isAuthUser && ((this.mhsUserGroups == null || this.mhsUserGroups.size() == 0) && (this.mhsClosedUserGroups == null || this.mhsClosedUserGroups.size() == 0) )){
			    tempArr.remove("mhsAuthUser");
			}

			// A person gets inetOrgPerson, organizationalPerson and person together. The add
			// depends only on whether inetOrgPerson was present, and a non-person type removes all
			// three.
			if(!isMailUser && type == WhitePagesEntry.TYPE_PERSON){
			    tempArr.add("inetOrgPerson");
			    tempArr.add("organizationalPerson");
			    tempArr.add("person");
			}else if(isMailUser && type != WhitePagesEntry.TYPE_PERSON){
			    tempArr.remove("inetOrgPerson");
			    tempArr.remove("organizationalPerson");
			    tempArr.remove("person");
			}

		    
			if(!isXMPPUser && BriritixStringUtils.isNotBlank(this.jid)){
			    tempArr.add("XmppURIObject");
			}else if(isXMPPUser && BriritixStringUtils.isBlank(this.jid)){
			    tempArr.remove("XmppURIObject");
			}
	    
			// Role and unit classes follow type exactly: the matching class is added and a
			// non-matching one is removed.
			if(!isOrgRole  && type == WhitePagesEntry.TYPE_ORG_ROLE){
			    tempArr.add("organizationalRole");
			}else if(isOrgRole && type != WhitePagesEntry.TYPE_ORG_ROLE){
			    tempArr.remove("organizationalRole");
			}
			
			if(!isOrgUnit && type == WhitePagesEntry.TYPE_ORG_UNIT){
			    tempArr.add("organizationalUnit");
			}else if(isOrgUnit && type != WhitePagesEntry.TYPE_ORG_UNIT){
			    tempArr.remove("organizationalUnit");
			}
			
			// While isAFTN holds, atn-AmhsUser is added if it is missing; otherwise it is dropped.
			if(isAFTN){
				if (!isUser) {
					tempArr.add("mhsUser");
				}
				if(!isAFTNUser) {
					tempArr.add("atn-AmhsUser");
				}
			}
			else {
				if (isAFTNUser) {
					tempArr.remove("atn-AmhsUser");
				}
			}
			
			// Runs after the other rules, so an entry without O/R addresses loses mhsUser.
			// ArrayList.remove takes out only the first equal string.
			if (mhsORAddresses == null || mhsORAddresses.isEmpty()) {
				tempArr.remove("mhsUser");			
			}
		    String[] res = tempArr.toArray(new String[]{});
		    // The rebuilt list replaces the old objectClass attribute as a whole.
		    newEntry.addStringArrayAttributeToEntry(DSAAttributes.objectClassAttr, res);
		}else{
		    if(isWPAttributeType(attType) == false){
			newEntry.addAttribute(att);
		    }
		}
	    }
	}else{
	    //Brand spanking new entry ..
	    ArrayList<String> tempArr = new ArrayList<String>();
	    // A new entry's classes come from the fields alone: top first, then mhsUser, ftbeUser,
	    // atn-AmhsUser and mhsAuthUser where their values call for them, then the classes for
	    // type.
	    tempArr.add("top");
	    if (this.mhsORAddresses != null && !this.mhsORAddresses.isEmpty()) {
	    	tempArr.add("mhsUser");
	    }
	    if (BriritixStringUtils.isNotBlank(this.ftbeRoot)){
	    	tempArr.add("ftbeUser");
	    }

	    if(this.isAFTN) {
	    	tempArr.add("atn-AmhsUser");
	    }
	    
	    if((this.mhsUserGroups != null && this.mhsUserGroups.size() > 0) || (this.mhsClosedUserGroups != null && this.mhsClosedUserGroups.size() > 0)){
	    	tempArr.add("mhsAuthUser");
	    }
	    
	    // TYPE_NOTSET throws, so a new entry can be built only after type is set by an address,
	    // loadEntry or setType. An int outside the four constants adds no person, role or unit
	    // class.
	    switch(type){
	    case TYPE_NOTSET:
	    	throw new BadValueException("WP entries type not set");

	    case TYPE_PERSON:
	    	tempArr.add("inetOrgPerson");
	    	tempArr.add("organizationalPerson");
	    	tempArr.add("person");
	    	break;
	    case TYPE_ORG_ROLE:
	    	tempArr.add("organizationalRole");
	    	break;
	    case TYPE_ORG_UNIT:        
	    	tempArr.add("organizationalUnit");
	    	break;
	    }
	    String[] res = tempArr.toArray(new String[]{});
	    newEntry.addStringArrayAttributeToEntry(DSAAttributes.objectClassAttr, res);
	}
	// AFTN attributes are written only while isAFTN holds. Both booleans are then written even
	// when false; the other four are written only when they have content.
	if (isAFTN) {
		newEntry.addBooleanAttributeToEntry(DSAAttributes.aftnAMHSDirectAccess, this.aftnAMHSDirectAccess);
		newEntry.addBooleanAttributeToEntry(DSAAttributes.aftnIPMHeadingExtensions, this.aftnIPMHeadingExtensions);
		if (BriritixStringUtils.isNotBlank(this.aftnMHSMaximumContentLength)) {
			newEntry.addStringAttributeToEntry(DSAAttributes.mhsMaximumContentLengthAttr, this.aftnMHSMaximumContentLength);
		}
		if (BriritixStringUtils.isNotBlank(this.aftnMHSDeliverableContentTypes)) {
			newEntry.addArrayListStringAttributeToEntry(DSAAttributes.mhsDeliverableContentTypes, this.aftnMHSDeliverableContentTypes);		
		}
		if (BriritixStringUtils.isNotBlank(this.aftnMHSAcceptableEits)) {
			newEntry.addArrayListStringAttributeToEntry(DSAAttributes.mhsAcceptableEitsAttr, this.aftnMHSAcceptableEits);		
		}
		if (this.aftnMHSMessageStoreDN != null) {
			newEntry.addDNAttributeToEntry(DSAAttributes.mhsMessageStoreDN, this.aftnMHSMessageStoreDN);
		}
	}
    // From here, each field is written only when it has content. Because the old values were
    // dropped above, an empty field deletes its attribute on save.
    if(this.commonName!=null){
  	  newEntry.addRDNAttributeToEntry(DSAAttributes.cnAttr, this.commonName);
    }
	
	if(BriritixStringUtils.isNotBlank(this.surname)){
	    newEntry.addStringAttributeToEntry(DSAAttributes.surname, this.surname);
	}
	
	if(this.initials !=null && !this.initials.equals("")){
	    newEntry.addStringAttributeToEntry(DSAAttributes.initials, this.initials);
	}
	
	
	if((this.mhsORAddresses != null) && (this.mhsORAddresses.size() > 0)){
	    newEntry.addArrayListStringAttributeToEntry(DSAAttributes.mhsORAddrAttr, this.mhsORAddresses);
	}
	
	if(this.mhsUserGroups != null && this.mhsUserGroups.size() > 0){
	    newEntry.addArrayListStringAttributeToEntry(DSAAttributes.mhsUserGroupAttr, this.mhsUserGroups);
	}

	if(this.mhsClosedUserGroups != null && this.mhsClosedUserGroups.size()>0){
	    newEntry.addArrayListStringAttributeToEntry(DSAAttributes.mhsClosedUserGroupAttr, this.mhsClosedUserGroups);
	}

	if(this.givenName != null && !this.givenName.equals("")){
	    newEntry.addStringAttributeToEntry(DSAAttributes.givenNameAttr, this.givenName);
	}
	if(this.jobTitle != null && this.jobTitle.size() > 0){
	    newEntry.addArrayListStringAttributeToEntry(DSAAttributes.jobTitleAttr, this.jobTitle);
	}

	if(this.carRegPlate != null && this.carRegPlate.size() > 0){
	    newEntry.addArrayListStringAttributeToEntry(DSAAttributes.carRegPlateAttr, this.carRegPlate);
	}

	if(this.prefLang != null && !this.prefLang.equals("")){
	    newEntry.addStringAttributeToEntry(DSAAttributes.prefLangAttr, this.prefLang);
	}
	
	if((this.emailAddress != null) && (this.emailAddress.size() > 0)){
	    newEntry.addArrayListStringAttributeToEntry(DSAAttributes.emailAddressAttr, this.emailAddress);
	}

	if((this.jid != null) && (this.jid.size()>0)){
	    newEntry.addArrayListStringAttributeToEntry(DSAAttributes.jidAttr, this.jid);
	}
	
	if(this.phoneNumber != null && this.phoneNumber.size() > 0){
	    newEntry.addArrayListStringAttributeToEntry(DSAAttributes.phoneNumberAttr, this.phoneNumber);
	}
	
	if(this.mobilePhoneNumber != null && this.mobilePhoneNumber.size() > 0){
	    newEntry.addArrayListStringAttributeToEntry(DSAAttributes.mobilePhoneNumberAttr, this.mobilePhoneNumber);
	}
	
	if(this.pager != null && this.pager.size() > 0){
	    newEntry.addArrayListStringAttributeToEntry(DSAAttributes.pagerAttr, this.pager);
	}
	
	if(this.description != null && this.description.size() > 0){
	    newEntry.addArrayListStringAttributeToEntry(DSAAttributes.descriptionAttr, this.description);
	}

	if(this.locality != null && this.locality.size() > 0){
	    newEntry.addArrayListStringAttributeToEntry(DSAAttributes.localityAttr, this.locality);
	}

	// orgUnit is skipped when its string form is empty, as well as when it is null.
	if(this.orgUnit != null && !(this.orgUnit.toString()).equals("")){
	    newEntry.addRDNAttributeToEntry(DSAAttributes.organizationalUnitNameAttr, this.orgUnit);

	}

	if(this.businessCat != null && this.businessCat.size() > 0){
	    newEntry.addArrayListStringAttributeToEntry(DSAAttributes.businessCatAttr, this.businessCat);
	}

	// mailboxRoot uses the same blank test as the ftbeUser class rule, so the class and the
	// attribute stay in step.
	if(BriritixStringUtils.isNotBlank(this.ftbeRoot)){
	    newEntry.addStringAttributeToEntry(DSAAttributes.mailboxRootAttr, this.ftbeRoot);
	}

	return newEntry;
    }

    
    /**
     * Recomputes the DN on every call, so it follows the current commonName, orgUnit and parentDn
     * unless setMyDN pinned it.
     */
    public DN getDn() throws DSAPIException, NotAuthorizedException {
	this.makeMyDn();
	return this.myDn;
    }
    
    /**add the full entry to the DSA.
     * 
     * @throws DSAPIException
     * @throws NotAuthorizedException
     */
    public void addToDSA() throws DSAPIException, NotAuthorizedException{
		this.makeMyDn();
	
		// Builds the full entry from the fields plus any loaded myEntry and passes it straight to
		// apply, whereas saveToDSA wraps it in AddEntry or ModifyEntry.
		EmmaEntry tempEntry = this.getUpdatedEntry(this.myDn);
		Indication ind = DSAConnectionManager.getDSAConnection().apply(tempEntry, null);
		if(ind.getErrorValue() != 0)
		    throw new DSAPIException("Unable to add " + myDn + ": " + ind);
	
		// Reloads every field from what was written, so myEntry, myDn, type and isAFTN match the
		// stored form.
		loadEntry(new Entry(tempEntry));
    }

    public void setGivenName(String givenName) {
        this.givenName = givenName;
    }
    public String getGivenName() {
        return this.givenName;
    }

    /**
     * Setters store the caller's list object itself, so later edits to that list change what is
     * saved.
     */
    public void setJobTitle(ArrayList<String> jobTitle) {
        this.jobTitle = jobTitle;
    }
    public ArrayList<String> getJobTitle() {
        return this.jobTitle;
    }

    public void setCarRegPlate(ArrayList<String> carRegPlate) {
        this.carRegPlate = carRegPlate;
    }
    public ArrayList<String> getCarRegPlate() {
        return this.carRegPlate;
    }

    public void setPrefLang(String prefLang) {
        this.prefLang = prefLang;
    }
    public String getPrefLang() {
        return this.prefLang;
    }
    
    public void setEmailAddress(ArrayList<String> emailAddress){
    	this.emailAddress = emailAddress;
    }
    
    public void setJid(ArrayList<String> jid){
    	this.jid = jid;
    }

    public void setPhoneNumber(ArrayList<String> phoneNumber) {
        this.phoneNumber = phoneNumber;
    }
    public ArrayList<String> getPhoneNumber() {
        return this.phoneNumber;
    }

    public void setMobilePhoneNumber(ArrayList<String> mobilePhoneNumber) {
        this.mobilePhoneNumber = mobilePhoneNumber;
    }
    public ArrayList<String> getMobilePhoneNumber() {  
        return this.mobilePhoneNumber;
    }

    public void setPager(ArrayList<String> pager) {
        this.pager = pager;
    }
    public ArrayList<String> getPager() {   	
        return this.pager;
    }

    public void setDescription(ArrayList<String> description) {
        this.description =  description;
    }
    public ArrayList<String> getDescription() {   	
        return this.description;
    }


    public void setLocality(ArrayList<String> locality) {
        this.locality = locality;
    }
    public ArrayList<String> getLocality() {   	
        return this.locality;
    }


    /**
     * Null or empty input is ignored, so this cannot clear orgUnit; any other string becomes a
     * one-value ou RDN.
     */
    public void setOrgUnit(String orgUnit)throws BadValueException, BadDNException{
    	if(orgUnit == null || orgUnit.isEmpty()) 
    		return;
    	Attribute att = new Attribute(DSAAttributes.organizationalUnitNameAttr);
    	att.addValue(orgUnit);
    	this.orgUnit = new RDN(new Attribute[]{att});
    }
    public RDN getOrgUnit() {   	
        return this.orgUnit;
    }

    public void setBusinessCat(ArrayList<String> businessCat){
		this.businessCat = businessCat;
    }
    public ArrayList<String> getBusinessCat() {   	
        return this.businessCat;
    }

    public RDN getCommonName() {
        return this.commonName;
    }
    /**
     * Same rule as setOrgUnit: this cannot clear commonName. The new RDN becomes the DN leaf on
     * the next makeMyDn unless the DN is pinned.
     */
    public void setCommonName(String commonName)throws BadValueException, BadDNException{
    	if(commonName == null || commonName.isEmpty()) 
    		return;
    	Attribute att = new Attribute(DSAAttributes.cnAttr);
    	att.addValue(commonName);
    	this.commonName = new RDN(new Attribute[]{att});  	
    }
    
    public String getInitials() {
        return this.initials;    
    }
    public void setInitials(String initials){
	this.initials = initials;
    }

    public void setSurname(String surname) {
	this.surname = surname;
    }
    public String getSurname() {
	return this.surname;
    }

    /**
     * A blank value removes both ftbeUser and mailboxRoot on the next save of a loaded entry.
     */
    public void setFtbeRoot(String ftbeRoot){
    	this.ftbeRoot=ftbeRoot;
    	}

    /**Add an address if it is not part of the current available address
     * @param orAddr
     */
    public void addAddress(ORAddress orAddr) {
    	// The list is created on first use, and duplicates are detected by exact string equality
    	// of orAddr.toString().
    	if(mhsORAddresses == null){
    		mhsORAddresses = new ArrayList<String>();
    	}
	    if(mhsORAddresses.contains(orAddr.toString())){
	    	//already there !
	    	return;
	    }
	    mhsORAddresses.add(orAddr.toString());
    }

    /**remove the address of an already available one, based on the string address
     * @param orAddr
     */
    public void removeAddress(ORAddress orAddr){
		// Nothing is removed when no address was ever set. Removing the last address leaves an
		// empty list, which makes the next save drop mhsUser.
		if(mhsORAddresses == null){
		    return;
		}
		mhsORAddresses.remove(orAddr.toString());
    }

    /**
	 * Set X.400 e-mail addresses from an untyped list. If any of the addresses are not valid X.400
   * addresses an exception is thrown.
   *
	 * @param addresses  List of X.400 addresses as strings
	 */
	public void setX400EmailAddress(ArrayList<String> addresses) throws BadValueException, BadSyntaxException {
		// Clears first so the result holds only the given addresses, de-duplicated by addAddress;
		// an empty list leaves mhsORAddresses null. If a string fails to parse, the list keeps
		// only the addresses before it.
		this.mhsORAddresses = null;
		for (String s : addresses) {
			this.addAddress(new ORAddress(s));
		}
    }
	
	public String getFtbeRoot(){
		return this.ftbeRoot;
	}

	/**
	 * The field is a primitive boolean, so passing null unboxes and throws NullPointerException.
	 */
	public void setAftnAMHSDirectAccess(Boolean aftnAMHSDirectAccess) {
		this.aftnAMHSDirectAccess = aftnAMHSDirectAccess;
	}
	
	public Boolean getAftnAMHSDirectAccess() {
		return this.aftnAMHSDirectAccess;
	}

	public void setAftnIPMHeadingExtensions(Boolean aftnIPMHeadingExtensions) {
		this.aftnIPMHeadingExtensions = aftnIPMHeadingExtensions;
	}

	public Boolean getAftnIPMHeadingExtensions() {
		return this.aftnIPMHeadingExtensions;
	}

	public void setAftnMHSMaximumContentLength(String aftnMHSMaximumContentLength) {
		this.aftnMHSMaximumContentLength = aftnMHSMaximumContentLength;
	}

	public String getAftnMHSMaximumContentLength() {
		return this.aftnMHSMaximumContentLength;
	}

	public void setAftnMHSDeliverableContentTypes(ArrayList<String> aftnMHSDeliverableContentTypes) {
		this.aftnMHSDeliverableContentTypes = aftnMHSDeliverableContentTypes;
	}

	public ArrayList<String> getAftnMHSDeliverableContentTypes() {
		return this.aftnMHSDeliverableContentTypes;
	}
	public void setAftnMHSAcceptableEits(ArrayList<String> aftnMHSAcceptableEits) {
		this.aftnMHSAcceptableEits = aftnMHSAcceptableEits;
	}

	public ArrayList<String> getAftnMHSAcceptableEits() {
		return this.aftnMHSAcceptableEits;
	}

	public void setAftnMHSMessageStoreDN(DN aftnMHSMessageStoreDN) {
		this.aftnMHSMessageStoreDN = aftnMHSMessageStoreDN;
	}

	public DN getAftnMHSMessageStoreDN() {
		return this.aftnMHSMessageStoreDN;
	}

	/**
	 * The value lasts until loadEntry recomputes it. It decides whether the AFTN attributes and
	 * atn-AmhsUser are written.
	 */
	public void setIsAFTN(Boolean isAFTN) {
		this.isAFTN = isAFTN;
	}

	public Boolean getIsAFTN() {
		return this.isAFTN;
	}
	
	/**
	 * Takes effect on the next makeMyDn, and only if setMyDN has not pinned the DN.
	 */
	public void setMyDNRoot(DN parent){
		this.parentDn = parent;
	}
	
	/**Type can be any of: 
	 * TYPE_NOTSET, TYPE_PERSON, TYPE_ORG_ROLE, TYPE_ORG_UNIT 
	 * @return the entry type
	 */
	public int getType(){
		return this.type;
	}
	
	/**
	 * No range check is made. A value outside the four constants gives a new entry no person, role
	 * or unit class, and removes those classes from a loaded one.
	 */
	public void setType(int type){
		this.type = type;
	}
}
