/*
 * Holds one routing directory entry for a user agent as public fields and maps it to and from the
 * directory. loadEntry copies the entry's attributes into those fields. getUpdatedEntry rebuilds
 * an entry from the fields, keeping the stored entry's other attributes. saveToDSA compares that
 * rebuilt entry with myEntry and applies the differences. addToDSA first creates missing parent
 * nodes through createPathTo, then adds the entry and reloads it. The two static converters turn a
 * DN under a routing-tree root into an O/R address and back. entryExists and addToDSA build their
 * DN from orAddress and routingTreeDN, so both must be set before either is called.
 */
package com.briritix.emmash.mo;

import com.briritix.asn.modules.MHSR;
import com.briritix.dsapi.Attribute;
import com.briritix.dsapi.AttributeType;
import com.briritix.dsapi.AttributeValue;
import com.briritix.dsapi.BadAttributeTypeException;
import com.briritix.dsapi.BadSyntaxException;
import com.briritix.dsapi.BadValueException;
import com.briritix.dsapi.DN;
import com.briritix.dsapi.DSAPIException;
import com.briritix.dsapi.DirectoryOperationFailedException;
import com.briritix.dsapi.Entry;
import com.briritix.dsapi.IndicationException;
import com.briritix.dsapi.ModifyEntry;
import com.briritix.dsapi.NativeLibraryException;
import com.briritix.dsapi.NoSuchAttributeException;
import com.briritix.dsapi.NoSuchEntryException;
import com.briritix.dsapi.NotBoundException;
import com.briritix.dsapi.NotImplementedException;
import com.briritix.dsapi.RDN;
import com.briritix.dsapi.ReferralException;
import com.briritix.dsapi.SignedOpFailedException;
import com.briritix.dsapi.internal.ASNConv;
import com.briritix.dsapi.syntax.mhs.MTAInfo;
import com.briritix.dsapi.syntax.mhs.ORAddress;
import com.briritix.dsapi.syntax.mhs.Redirect;
import com.briritix.emmash.DSAAttributes;
import com.briritix.emmash.DSAConnectionManager;
import com.briritix.emmash.BriritixStringUtils;

import java.util.ArrayList;
import java.util.Iterator;

import org.ietf.jgss.GSSException;
import org.ietf.jgss.Oid;

/**
 * Java encoding of routedUA, X400P3User, and X400P7User routing records in MDSDS.
 */
public class RoutedUA {
		
	/**
	 * Leaves every field at its default: hasLoadedCorrectly false, myType UNKNOWN, and no entry,
	 * DN or address. A caller building a new record must set orAddress and the routing tree before
	 * calling addToDSA.
	 */
	public RoutedUA() {
		
	}
	
	/**
	 * Only the entry constructor sets this to true, and only when it was given a non-null entry;
	 * in every other case it stays false.
	 */
	public boolean hasLoadedCorrectly;
	
	/**
	 * This constructor is used to construct a UA object from the DSA when the Entry is available
	 * @param e
	 * @param authorityDomainDN
	 * @param t
	 * @throws DSAPIException 
	 * @throws GSSException 
	 */
	public RoutedUA (Entry e, DN authorityDomainDN, int t) 
			throws DSAPIException, GSSException {
		// A null entry returns early, so myDn, myEntry and orAddress all stay null.
		if (e == null) {
			hasLoadedCorrectly = false;
			return;
		}
		// Set before the load because getUpdatedEntry later reads myType to decide whether a
		// create adds message-store data.
		myType = t;
		loadEntry(e);
		
		// Must follow loadEntry, which sets myDn. The address comes from myDn relative to
		// authorityDomainDN and is null when myDn is not below it. This constructor does not set
		// routingTreeDN, so entryExists and addToDSA still need setRoutingTree.
		setORAddress(authorityDomainDN, myDn);
		hasLoadedCorrectly = true;
	}

    /**
     * string representing ppChannel, or null
     */
    public String ppChannel = null;
    
    /**
     * The entry as last loaded or written. saveToDSA compares against it, and getUpdatedEntry
     * copies the attributes it does not manage from it.
     */
    protected Entry myEntry;
    
    public DN dlEntryDN = null;
    
    /**
     * Zero means unset; getUpdatedEntry writes this attribute only when the value is greater than
     * zero.
     */
    public int mhsDeliverableContentLength = 0;  
    
    public DN mhsMessageStoreName = null;
    
    public ArrayList<Oid> mhsDeliverableContentTypes = null;
    
    public ArrayList<Oid> mhsDeliverableEits = null;
 
    public ArrayList<Oid> supportedExtensions = null;
    
    public DN userName = null;
    
    public ArrayList<DN> synonymList = null;
    
    public Redirect redirect;
    
    public ArrayList<String> mhsUserGroups = null;
   
    public ArrayList<String> mhsClosedUserGroups = null;
	
	/* Routing constants */
	public static final int UNKNOWN = 0;
	/**
	 * Type codes held in myType. Within this class, only X400_P3_USER changes behaviour, in the
	 * create path of getUpdatedEntry.
	 */
	public static final int ROUTING_NODE = 1;
	public static final int X400_P7_USER = 2;
	public static final int X400_DL = 3;
	public static final int X400_P3_USER = 4;
	public static final int X400_ROUTED_UA = 5;

	
	public static final int X400_REDIRECT = 6;
	public static final int FTBE_USER = 7;
	
	public int myForm = -1;
	public int myType = UNKNOWN;
	
	/**
	 * Set explicitly or computed lazily by getORAddress. addToDSA and entryExists derive the
	 * entry's DN from it.
	 */
	private ORAddress orAddress = null;
	/**
	 * Null when the attribute is absent. addSupportingMTA keeps out values that are equal to ones
	 * already in the list.
	 */
	private ArrayList<MTAInfo> supportingMTAs = null;

	public DN sharedMS;
	public ORAddress parentAddress = null;

	/**
	 * Root of the routing tree. Relative DNs built from an O/R address are relocated under it, and
	 * createPathTo stops at it.
	 */
	protected DN routingTreeDN;
	/**
	 * Read only on the create path, and only for X400_P3_USER; there it adds the message-store
	 * object classes and the password attribute.
	 */
	private String mtsPassword = null;
	public DN myDn;

	protected void loadEntry(Entry e) throws DSAPIException, GSSException {

		// myDn and myEntry are replaced together, so when addToDSA reloads the new entry, later
		// saves compare against it and write to its DN.
		myDn = e.getDN();
		this.myEntry = e;
		
		// get ppChannelAttr
		ppChannel = DSAConnectionManager.getSimpleAttributeStrValue(e, DSAAttributes.ppChannelAttr, true);
		
		// get the supportingMTAaddresses
		try {
			// Each value's BER is decoded into an MTAInfo. The list is replaced before the loop,
			// so values from an earlier load do not survive; duplicates within the attribute are
			// dropped by addSupportingMTA.
			Attribute someAttr = DSAConnectionManager.getEntryAttribute(e, DSAAttributes.supportingMTAAttr);
			if (someAttr != null) {
				int numVals = someAttr.getValueCount();
				supportingMTAs = new ArrayList<MTAInfo>();
				for (int i = 0; i < numVals; i++) {
					AttributeValue someVal = someAttr.getValue(i);								
					this.addSupportingMTA(new MTAInfo(someVal.getBer()));
				}
			}
		} catch (NoSuchAttributeException noA) {
			// A missing attribute gives null, not an empty list; getUpdatedEntry omits the
			// attribute in both cases.
			supportingMTAs = null;
		}
		
		this.mhsMessageStoreName = DSAConnectionManager.getSimpleAttributeDNValue(e, DSAAttributes.mhsMessageStoreName, true);
		
		
		mhsDeliverableContentLength = DSAConnectionManager.getSimpleAttributeIntValue
				(e, DSAAttributes.mhsDeliverableContentLength, true);
		
		try {
			Attribute someAttr = DSAConnectionManager.getEntryAttribute(e, DSAAttributes.mhsDeliverableContentTypes);
			if (someAttr != null) {
				int numVals = someAttr.getValueCount();
				mhsDeliverableContentTypes = new ArrayList<Oid>();
				for (int i = 0; i < numVals; i++) {
					AttributeValue someVal = someAttr.getValue(i);								
					// Each value's string form is parsed as an Oid. A malformed value throws
					// GSSException out of loadEntry, which leaves the fields that follow unloaded.
					this.mhsDeliverableContentTypes.add(new Oid (someVal.getString()));
				}
			}
		} catch (NoSuchAttributeException noA) {
			mhsDeliverableContentTypes = null;
		}
		
		try {
			Attribute someAttr = DSAConnectionManager.getEntryAttribute(e, DSAAttributes.mhsDeliverableEits);
			if (someAttr != null) {
				int numVals = someAttr.getValueCount();
				mhsDeliverableEits = new ArrayList<Oid>();
				for (int i = 0; i < numVals; i++) {
					AttributeValue someVal = someAttr.getValue(i);								
					this.mhsDeliverableEits.add(new Oid (someVal.getString()));
				}
			}
		} catch (NoSuchAttributeException noA) {
			mhsDeliverableEits = null;
		}
		
		try {
			Attribute someAttr = DSAConnectionManager.getEntryAttribute(e, DSAAttributes.supportedExtensions);
			if (someAttr != null) {
				int numVals = someAttr.getValueCount();
				supportedExtensions = new ArrayList<Oid>();
				for (int i = 0; i < numVals; i++) {
					AttributeValue someVal = someAttr.getValue(i);								
					this.supportedExtensions.add(new Oid (someVal.getString()));
				}
			}
		} catch (NoSuchAttributeException noA) {
			supportedExtensions = null;
		}
		
		this.userName = DSAConnectionManager.getSimpleAttributeDNValue(e, DSAAttributes.userName, true);
		
		try {
			// A missing dlEntryDN attribute is caught here and becomes null.
			this.dlEntryDN = DSAConnectionManager.getSimpleAttributeDNValue(e, DSAAttributes.dlEntryDN, true);
		} catch (NoSuchAttributeException noA) {
			this.dlEntryDN = null;
		}
		
		try {
			Attribute someAttr = DSAConnectionManager.getEntryAttribute(e, DSAAttributes.redirectAttr);
			if (someAttr != null) {
				// Only the first value is decoded, as an MHSR.Redirect, and wrapped in the syntax
				// class used when writing it back.
				AttributeValue someVal = someAttr.getValue(0);										
				MHSR.Redirect subject = (MHSR.Redirect)ASNConv.decode(someVal.getBer(), MHSR.Redirect.class);		
				this.redirect = new Redirect(subject);			
			}
		} catch (NoSuchAttributeException noA) {
			redirect = null;			
		}
		
		try {
			Attribute someAttr = DSAConnectionManager.getEntryAttribute(e, DSAAttributes.icSynonymListAttr);
			if (someAttr != null) {
				int numVals = someAttr.getValueCount();
				synonymList = new ArrayList<DN>();
				for (int i = 0; i < numVals; i++) {
					AttributeValue someVal = someAttr.getValue(i);								
					// Each value's string form is parsed into a DN.
					this.synonymList.add(new DN(someVal.getString()));
				}
			}
		} catch (NoSuchAttributeException noA) {
			this.synonymList = null;
		}
		
		try {
			// A null array leaves mhsUserGroups as it was; otherwise the strings are copied into a
			// new list in their original order.
			String[] temp = DSAConnectionManager.getMultipleAttributeStrValue(e, DSAAttributes.mhsUserGroupAttr, true);
			if (temp != null) {
				mhsUserGroups = new ArrayList<String>();
				for (int i = 0; i < temp.length; i++) {
					mhsUserGroups.add(temp[i]);
				}
			}
		} catch (NoSuchAttributeException noA) {
			this.mhsUserGroups = null;
		}
		
		try {
			String[] temp = DSAConnectionManager.getMultipleAttributeStrValue(e, DSAAttributes.mhsClosedUserGroupAttr, true);
			if (temp != null) {
				mhsClosedUserGroups = new ArrayList<String>();
				for (int i = 0; i < temp.length; i++) {
					mhsClosedUserGroups.add(temp[i]);
				}
			}
		} catch (NoSuchAttributeException noA) {
			this.mhsClosedUserGroups = null;
		}		
	} 
	
	public void setType(int t) {
		myType = t;
	}
	
	public void setForm(int f) {
		myForm = f;
	}
	
	/**
	 * Needed before addToDSA, entryExists, or a lazy getORAddress, all of which use routingTreeDN
	 * as the root.
	 */
	public void setRoutingTree(DN c) {
		routingTreeDN = c;
	}
	
	public DN getRoutingTreeDN() {
		return routingTreeDN;
	}
	
	/**
	 * The parent address is null when either DN is null or pdn is not below rtDN.
	 */
	public void setParentORAddress(DN rtDN, DN pdn) {
		parentAddress = RoutedUA.routingTreeDnToOrAddress(rtDN, pdn);
	}
	
	public void setORAddress(DN rtDN, DN pdn) {
		orAddress = RoutedUA.routingTreeDnToOrAddress(rtDN, pdn);
	}
	
	/**
	 * ORAddress will be created and returned if not previously set by setORAddress
	 * @return
	 */
	public ORAddress getORAddress() {
		// Computed from routingTreeDN and myDn on first use. If the result is null, because a DN
		// is unset or not in the tree, it is recomputed on every call.
		if (orAddress==null) {
			setORAddress(routingTreeDN, myDn);
		}
		return orAddress;
	}
	
	public void setORAddress(ORAddress oradr) {
		orAddress = oradr;
	}
	
	public boolean entryExists() throws DSAPIException {
		// Turns orAddress into a DN relative to the tree, then relocates it from an empty base
		// onto routingTreeDN. A null orAddress gives an empty relative DN.
		return DSAConnectionManager.entryExists(RoutedUA.OrAddressToRoutingTreeDn(orAddress).getRelocatedDN(new DN(), routingTreeDN));
	}

	/**
	 * Walks from dn up through its parents to rootDN, one RDN per step, and maps each RDN
	 * attribute onto an O/R address field. Returns null when either argument is null or dn is not
	 * below rootDN. Example: CN=x,OU=Sales,OU=East,O=Org below the root collects the OUs leaf
	 * first as [Sales, East], then reverses them, so OU 0 is East and OU 1 is Sales.
	 */
	public static ORAddress routingTreeDnToOrAddress(DN rootDN, DN dn) {
		// check for null rootDN
		// check for valid DN
		// return new ORAddress
		if (rootDN == null || dn == null) {
			return null;
		}
		if (!dn.isDescendantOf(rootDN)) {
			return null;
		}
		ORAddress address = new ORAddress();

		ArrayList<String> OUarray = new ArrayList<String>();
		String domainDefinedAttributeType = null;
		String domainDefinedAttributeValue = null;
		int i;

		RDN tmp;
		DN inputDN = dn;

		// Terminates because dn was checked to be a descendant, so stepping up through parents
		// reaches rootDN.
		while (!inputDN.isSameValue(rootDN)) {
			tmp = inputDN.getRDN();
			for (i = 0; i < tmp.getAttributeCount(); i++) {
				Attribute attr = tmp.getAttribute(i);
				AttributeType att = attr.getAttributeType();
				// Only the first value of each RDN attribute is used.
				String val = attr.getValue(0).getString();

				if (att.equals(DSAAttributes.countryNameAttr)) {
					address.setCountryName(val);
				} else if (att.equals(DSAAttributes.aDMDNameAttr)) {
					address.setADMD(val);
				} else if (att.equals(DSAAttributes.pRMDNameAttr)) {
					address.setPRMD(val);
				} else if (att.equals(DSAAttributes.mhsOrganizationNameAttr)) {
					address.setOrganizationName(val);
				} else if (att.equals(DSAAttributes.mhsOrganizationalUnitNameAttr)) {
					OUarray.add(val);
				} else if (att.equals(DSAAttributes.mhsCommonNameAttr)) {
					address.setCommonName(val);
				} else if (att.equals(DSAAttributes.mhsSurnameAttr)) {
					address.setSurname(val);
				} else if (att.equals(DSAAttributes.mhsGivenNameAttr)) {
					address.setGivenName(val);
				} else if (att.equals(DSAAttributes.mhsInitialsAttr)) {
					address.setInitials(val);
				} else if (att.equals(DSAAttributes.mhsGenerationQualifierAttr)) {
					address.setGenerationQualifier(val);
				} else if (att.equals(DSAAttributes.mhsDomainDefinedAttributeTypeAttr)) {
					domainDefinedAttributeType = val;
				} else if (att.equals(DSAAttributes.mhsDomainDefinedAttributeValueAttr)) {
					domainDefinedAttributeValue = val;
				}

				// The type and value are declared outside both loops, so a pair can be completed
				// within one RDN or across RDNs. Each complete pair is added once and then
				// cleared, so the next pair starts fresh.
				if (domainDefinedAttributeType != null
						&& domainDefinedAttributeValue != null) {
					address.addDDA(domainDefinedAttributeType,
							domainDefinedAttributeValue);
					domainDefinedAttributeType = null;
					domainDefinedAttributeValue = null;
				}

			}
			inputDN = inputDN.getParentDN();
		}
		// Reuses i as the OU index, counting from 0 at the unit nearest the root.
		i = 0;

		// OUs were collected leaf first, so reverse them
		for (int j = OUarray.size() - 1; j >= 0; j--) {
			address.setOU(OUarray.get(j), i);
			i++;
		}
		return address;
	}
	
	/**
	 * getRoutedUADn
	 * Construct and return the DN for an RoutedUA entry.
	 * @param rootDN The DN of the Mhs authority domain
	 */
	public static DN getRoutedUADn(DN rootDN, ORAddress address) {
		
		// Gives the same DN that entryExists and addToDSA compute, but for an address and root
		// passed in by the caller.
		DN constructedDN = RoutedUA.OrAddressToRoutingTreeDn(address);
		
		constructedDN = constructedDN.getRelocatedDN(new DN(), rootDN);
		
		return constructedDN;
	}

	/**
	 * Builds the DN relative to the tree root, leaf RDN first: common name, surname group, OU 3
	 * down to OU 0, organisation, PRMD, ADMD, country, then one RDN per DDA. Null components are
	 * skipped, and a null address gives an empty DN. Example: CN=x, OU 0=East, OU 1=Sales, O=Org
	 * yields [CN=x, OU=Sales, OU=East, O=Org], the reverse of the OU order built by
	 * routingTreeDnToOrAddress.
	 */
	public static DN OrAddressToRoutingTreeDn(ORAddress a) {
		if (a == null) {
			return new DN();
		}
		int i;
		RDN tmp;
		ArrayList<RDN> rdns = new ArrayList<RDN>();
		ArrayList<Attribute> tmp_atts;
		tmp = makeSimpleRDN(a.getCommonName(), DSAAttributes.mhsCommonNameAttr);
		if (tmp != null)
			rdns.add(tmp);
		// Surname, initials, given name and generation qualifier share one multi-valued RDN.
		// Without a surname, the other three are not placed in the DN at all.
		if (a.getSurname() != null) {
			tmp_atts = new ArrayList<Attribute>();
			String surname = a.getSurname();
			String initials = a.getInitials();
			String genQualifiers = a.getGenerationQualifier();
			String givenname = a.getGivenName();
			try {
				Attribute s = new Attribute(DSAAttributes.mhsSurnameAttr);
				s.addValue(surname);
				tmp_atts.add(s);

				if (initials != null) {
					s = new Attribute(DSAAttributes.mhsInitialsAttr);
					s.addValue(initials);
					tmp_atts.add(s);
				}
				if (givenname != null) {
					s = new Attribute(DSAAttributes.mhsGivenNameAttr);
					s.addValue(givenname);
					tmp_atts.add(s);
				}
				if (genQualifiers != null) {
					s = new Attribute(DSAAttributes.mhsGenerationQualifierAttr);
					s.addValue(genQualifiers);
					tmp_atts.add(s);
				}
				Attribute[] atts;
				atts = tmp_atts.toArray(new Attribute[0]);
				tmp = new RDN(atts);
				rdns.add(tmp);
			} catch (Exception e) {
				// Any failure while building this RDN makes the whole conversion return null.
				return null;
			}
		}

		// The highest-numbered OU goes first because it sits nearest the leaf.
		tmp = makeSimpleRDN(a.getOU(3), DSAAttributes.mhsOrganizationalUnitNameAttr);
		if (tmp != null)
			rdns.add(tmp);

		tmp = makeSimpleRDN(a.getOU(2), DSAAttributes.mhsOrganizationalUnitNameAttr);
		if (tmp != null)
			rdns.add(tmp);

		tmp = makeSimpleRDN(a.getOU(1), DSAAttributes.mhsOrganizationalUnitNameAttr);
		if (tmp != null)
			rdns.add(tmp);

		tmp = makeSimpleRDN(a.getOU(0), DSAAttributes.mhsOrganizationalUnitNameAttr);
		if (tmp != null)
			rdns.add(tmp);

		tmp = makeSimpleRDN(a.getOrganizationName(), DSAAttributes.mhsOrganizationNameAttr);
		if (tmp != null)
			rdns.add(tmp);

		tmp = makeSimpleRDN(a.getPRMD(), DSAAttributes.pRMDNameAttr);
		if (tmp != null)
			rdns.add(tmp);

		tmp = makeSimpleRDN(a.getADMD(), DSAAttributes.aDMDNameAttr);
		if (tmp != null)
			rdns.add(tmp);

		tmp = makeSimpleRDN(a.getCountryName(), DSAAttributes.countryNameAttr);
		if (tmp != null)
			rdns.add(tmp);

		// Each DDA becomes its own RDN holding two attributes, its type and its value.
		for (i = 0; i < a.getDDACount(); i++) {
			String type = a.getDDAType(i);
			String value = a.getDDAValue(i);
			tmp_atts = new ArrayList<Attribute>();
			try {
				Attribute s = new Attribute(DSAAttributes.mhsDomainDefinedAttributeTypeAttr);
				s.addValue(type);
				tmp_atts.add(s);
				s = new Attribute(DSAAttributes.mhsDomainDefinedAttributeValueAttr);
				s.addValue(value);
				tmp_atts.add(s);
				Attribute[] atts;
				atts = tmp_atts.toArray(new Attribute[0]);
				tmp = new RDN(atts);
				rdns.add(tmp);
			} catch (Exception e) {
				return null;
			}

		}

		RDN[] rdns_array = new RDN[] {};
		rdns_array = (rdns.toArray(rdns_array));
		return new DN(rdns_array);

	}

	/**
	 * Returns null for a null value or when building the attribute fails; callers then simply
	 * leave that RDN out.
	 */
	private static RDN makeSimpleRDN(String value, AttributeType attr) {
		if (value == null)
			return null;
		RDN rdn;
		Attribute[] atts = {};
		try {
			atts = new Attribute[] { new Attribute(attr) };
			atts[0].addValue(value);
			rdn = new RDN(atts);
		} catch (Exception e) {
			return null;
		}
		return rdn;
	}

	public void deleteFromDSA() throws DSAPIException {
		// Deletes by myDn, which is set only by loadEntry, so the object must have been loaded or
		// added first.
		DSAConnectionManager.deleteDN(this.myDn);
	}
	
	/**
	 * Rebuilds the entry at myDn and compares it with myEntry. Returns 0 when nothing changed or
	 * the modify succeeded, and 1 when the directory reports a non-zero error. myEntry is replaced
	 * only on success, so a failed save is compared against the old state next time.
	 */
	public int saveToDSA() throws NoSuchEntryException, ReferralException, BadValueException, BadSyntaxException, DirectoryOperationFailedException, IndicationException, NativeLibraryException, NotBoundException, NotImplementedException, BadAttributeTypeException, NullPointerException, SignedOpFailedException, DSAPIException {
		Entry tmp;
		ModifyEntry modifyEntry = null;
		// build a copy of the updated entry
		tmp = new Entry(getUpdatedEntry(myDn));
		// see if anything has changed
		modifyEntry = new ModifyEntry(myEntry, tmp);
		// Returns 0 for both "no changes" and "saved", so callers cannot tell these apart from the
		// return value.
		if (!modifyEntry.hasChanges()) {
			return 0;
		}
		
		// otherwise, save changes
		if (DSAConnectionManager.getDSAConnection().apply(modifyEntry, null).getErrorValue()==0) {
			myEntry = tmp;
			return 0;
		} else {
			return 1;
		}
		
	}

	/**
	 * Returns 1 when the entry was added and 0 on a directory error, which is the reverse of
	 * saveToDSA's convention.
	 */
	public int addToDSA()
			throws NoSuchEntryException, ReferralException,
			BadValueException, BadSyntaxException,
			DirectoryOperationFailedException, IndicationException,
			NativeLibraryException, NotBoundException,
			NotImplementedException, BadAttributeTypeException,
			NullPointerException, SignedOpFailedException, DSAPIException, GSSException {
		// Requires both orAddress and routingTreeDN; the DN is the address's relative DN relocated
		// under the tree root.
		DN constructedDN = OrAddressToRoutingTreeDn(orAddress).getRelocatedDN(new DN(), routingTreeDN);
		
		// Creates any missing ancestors, down to the new entry's parent and stopping at
		// routingTreeDN, so the add has a parent to attach to.
		RoutedUA.createPathTo(constructedDN.getParentDN(), routingTreeDN);
		// If myEntry is set, or an entry already exists at this DN, getUpdatedEntry takes its copy
		// path instead of building a fresh create.
		EmmaEntry tmp = getUpdatedEntry(constructedDN);
		// A non-zero error value returns 0 and leaves the UA unsaved.
		if (DSAConnectionManager.getDSAConnection().apply(tmp, null).getErrorValue() != 0) {
			return 0;
		}
		Entry realEntry = new Entry(tmp);
		// Reloading sets myEntry and myDn to the new entry, so later saveToDSA calls diff against
		// it. 1 means added.
		loadEntry(realEntry);
		return 1;
	}
	

	/** Builds the entry to be written for this routed UA, from the existing entry if there is one. **/
	private EmmaEntry getUpdatedEntry(DN constructedDN) throws BadValueException, BadSyntaxException, NotImplementedException, DSAPIException {
		// Has two paths. If an entry exists, it copies the stored attributes it does not manage.
		// Otherwise it builds a new entry with naming attributes and object classes. Both paths
		// then add the managed attributes from the fields.
		EmmaEntry newEntry = new EmmaEntry(constructedDN);

		ArrayList<String> objectClassList = new ArrayList<String>();
		
		// When only the directory has the entry, it is fetched into myEntry here. That side effect
		// lasts beyond this call and becomes the baseline for later saves.
		if (myEntry!=null || (myEntry==null && DSAConnectionManager.entryExists(constructedDN))) {
			if (myEntry==null) {
				myEntry = DSAConnectionManager.getEntry(constructedDN);
			}
			// Copies every attribute except the managed ones, which are rebuilt from the fields
			// below; that way a field set to null removes its attribute. ppChanInfo is dropped
			// only when ppChannel is empty.
			Iterator<Attribute> it = myEntry.getAttributeIterator();
			while (it.hasNext()) {
				Attribute origAttribute = it.next();
				AttributeType origAttType = origAttribute.getAttributeType();
				// handle the special cases
				if (
					(origAttType.equals(DSAAttributes.ppChanInfoAttr) && BriritixStringUtils.isEmpty(ppChannel)) ||
					origAttType.equals(DSAAttributes.ppChannelAttr) ||
					origAttType.equals(DSAAttributes.mhsMessageStoreName) ||
					origAttType.equals(DSAAttributes.supportingMTAAttr) ||					
					origAttType.equals(DSAAttributes.mhsDeliverableContentLength) ||
					origAttType.equals(DSAAttributes.mhsDeliverableContentTypes) ||
					origAttType.equals(DSAAttributes.mhsDeliverableEits) ||
					origAttType.equals(DSAAttributes.supportedExtensions) ||
					origAttType.equals(DSAAttributes.dlEntryDN) ||
					origAttType.equals(DSAAttributes.userName) ||					
					origAttType.equals(DSAAttributes.redirectAttr) ||					
					origAttType.equals(DSAAttributes.icSynonymListAttr) ||
					origAttType.equals(DSAAttributes.mhsUserGroupAttr) ||
					origAttType.equals(DSAAttributes.mhsClosedUserGroupAttr) ||
					
					origAttType.equals(DSAAttributes.objectClassAttr)											
						) {
					// don't copy this
				} else {
					newEntry.addAttribute(origAttribute);
				}
				// now take care of the special attributeTypes
				if (origAttType.equals(DSAAttributes.icSynonymListAttr)) {
					// pull list into a DN list
					int numVals = origAttribute.getValueCount();
					ArrayList<DN> synList = new ArrayList<DN>();
					for (int i = 0; i < numVals; i++) {
						AttributeValue someVal = origAttribute.getValue(i);							
						
						synList.add(new DN(someVal.getString()));						
					}
				} else if (origAttType.equals(DSAAttributes.objectClassAttr)) {
					// Keeps every object class except the three that are re-added below only when
					// still needed. Example: clearing the synonym list also removes
					// icSynonymSource.
					int numObjectClasses = origAttribute.getValueCount();
					Attribute safeObjectClassAttr = null;
					// drop the object classes that are re-added below as needed
					for (int k = 0; k < numObjectClasses; k++) {
						AttributeValue someVal = origAttribute.getValue(k);
						if (someVal.getString().compareToIgnoreCase("icSynonymSource")==0 ||
								someVal.getString().compareToIgnoreCase("mhsAuthUser")==0 ||
								someVal.getString().compareToIgnoreCase("ppUa")==0
								) {
							
						} else {
							if (safeObjectClassAttr==null) {
								safeObjectClassAttr = new Attribute(DSAAttributes.objectClassAttr);
							} 
							safeObjectClassAttr.addValue(someVal);							
						}
					}
					newEntry.addAttribute(safeObjectClassAttr);
				}
			}
		}else {
			// this is a "create"
			
			String rdnStr = null;
			
			// Create path: dereferences orAddress, so it must be set. The naming attribute comes
			// from the most specific component (common name, else surname, else the deepest of OU
			// 3 to OU 0), matching the leaf RDN built by OrAddressToRoutingTreeDn.
			objectClassList.add("top");
			objectClassList.add("routingInformation");
			objectClassList.add("routedUA");
			newEntry.addStringAttributeToEntry(DSAAttributes.subtreeInformationAttr, "ALL-CHILDREN-PRESENT");
			
			
			if (orAddress.getCommonName()!=null) {
				newEntry.addStringAttributeToEntry(DSAAttributes.mhsCommonNameAttr, orAddress.getCommonName());
				objectClassList.add("mHSNamedObject");
				rdnStr = orAddress.getCommonName();
			}
			else if (orAddress.getSurname()!=null) {
				newEntry.addStringAttributeToEntry(DSAAttributes.mhsSurnameAttr, orAddress.getSurname());
				
				if (orAddress.getInitials()!=null) {
					newEntry.addStringAttributeToEntry(DSAAttributes.mhsInitialsAttr, orAddress.getInitials());
				}
				if (orAddress.getGenerationQualifier()!=null) {
					newEntry.addStringAttributeToEntry(
							DSAAttributes.mhsGenerationQualifierAttr, orAddress.getGenerationQualifier());
				}
				if (orAddress.getGivenName()!=null) {
					newEntry.addStringAttributeToEntry(DSAAttributes.mhsGivenNameAttr, orAddress.getGivenName());
				}
				
				objectClassList.add("mHSPerson");
				rdnStr = orAddress.getSurname();
			}
			else if (orAddress.getOU(3)!=null) {
				newEntry.addStringAttributeToEntry(DSAAttributes.mhsOrganizationalUnitNameAttr, orAddress.getOU(3));
				objectClassList.add("mHSOrganisationUnit");
				rdnStr = orAddress.getOU(3);
			}
			else if (orAddress.getOU(2)!=null) {
				newEntry.addStringAttributeToEntry(DSAAttributes.mhsOrganizationalUnitNameAttr, orAddress.getOU(2));
				objectClassList.add("mHSOrganisationUnit");
				rdnStr = orAddress.getOU(2);
			}
			else if (orAddress.getOU(1)!=null) {
				newEntry.addStringAttributeToEntry(DSAAttributes.mhsOrganizationalUnitNameAttr, orAddress.getOU(1));
				objectClassList.add("mHSOrganisationUnit");
				rdnStr = orAddress.getOU(1);
			}
			else if (orAddress.getOU(0)!=null) {
				newEntry.addStringAttributeToEntry(DSAAttributes.mhsOrganizationalUnitNameAttr, orAddress.getOU(0));
				objectClassList.add("mHSOrganisationUnit");
				rdnStr = orAddress.getOU(0);
			}
			
			if (dlEntryDN!=null) {
				objectClassList.add("dlEntryData");
			}// end isDL
			// For a P3 user with a password, the entry is also made its own message store. cn uses
			// the naming value, or "unknown" when none was found.
			if (myType==RoutedUA.X400_P3_USER && mtsPassword!=null) {
				objectClassList.add("applicationEntity");
				newEntry.addStringAttributeToEntry(DSAAttributes.cnAttr, rdnStr==null?"unknown":rdnStr);
				newEntry.addStringAttributeToEntry(DSAAttributes.presentationAddressAttr, "NS+");
				objectClassList.add("mhsMessageStore");
				objectClassList.add("briritixServer");	
				
				newEntry.addStringAttributeToEntry(DSAAttributes.serverTypeAttr, "STATIC#STATIC");
				objectClassList.add("authenticatedMessageStore");
				newEntry.addStringAttributeToEntry(DSAAttributes.mtsPasswordAttr, mtsPassword);
				objectClassList.add("icMessageStore");
				newEntry.addStringAttributeToEntry(DSAAttributes.mailboxRootAttr, "NOTUSED");	
				newEntry.addStringAttributeToEntry(DSAAttributes.msORAddressAttr, orAddress.getString());
				// Assigns the field, so the entry written below names itself as its message store,
				// and the object keeps that value after the call.
				mhsMessageStoreName = constructedDN;
			}

			String objectClassVals[] = objectClassList.toArray(new String[] {});
			newEntry.addStringArrayAttributeToEntry(DSAAttributes.objectClassAttr, objectClassVals);
		}
		
		// this also valid for creates
		
		if (mhsUserGroups!=null && mhsUserGroups.size()>0) {
			// Group lists are written only when non-empty, so an empty list removes the attribute
			// just as null does.
			newEntry.addArrayListStringAttributeToEntry(DSAAttributes.mhsUserGroupAttr, mhsUserGroups);
		}
		
		if (mhsClosedUserGroups!=null && mhsClosedUserGroups.size()>0) {
			newEntry.addArrayListStringAttributeToEntry(DSAAttributes.mhsClosedUserGroupAttr, mhsClosedUserGroups);
		}
		
		// mhsAuthUser is re-added when either group list is non-empty; this mirrors the
		// object-class filtering on the copy path.
		if ((mhsUserGroups!=null && mhsUserGroups.size()>0) || (mhsClosedUserGroups!=null && mhsClosedUserGroups.size()>0)) {
			newEntry.addStringAttributeToEntry(DSAAttributes.objectClassAttr, "mhsAuthUser");
		}
		
		// same as updates
		if (ppChannel!=null) {
			// Written whenever ppChannel is non-null, even when empty, while ppUa below requires a
			// non-empty value.
			newEntry.addStringAttributeToEntry(DSAAttributes.ppChannelAttr, ppChannel);
		}
		
		if (mhsMessageStoreName!=null) {
			newEntry.addDNAttributeToEntry(DSAAttributes.mhsMessageStoreName, mhsMessageStoreName);
		}
		
		if (userName!=null) {
			newEntry.addDNAttributeToEntry(DSAAttributes.userName, userName);
		}
		
		if (dlEntryDN!=null) {
			newEntry.addDNAttributeToEntry(DSAAttributes.dlEntryDN, dlEntryDN);
		}
		if (supportingMTAs!=null && supportingMTAs.size()>0) {
			Attribute someAttr = new Attribute(DSAAttributes.supportingMTAAttr);
			for (int i = 0; i<supportingMTAs.size(); i++) {
				// Each MTA is written from its toString form under the supportingMTA attribute
				// type.
				someAttr.addValue(new AttributeValue(supportingMTAs.get(i).toString(), DSAAttributes.supportingMTAAttr));
			}
			newEntry.addAttribute(someAttr);
		}
		
		// Zero or a negative value omits the attribute.
		if (mhsDeliverableContentLength>0) {
			newEntry.addIntegerAttributeToEntry(DSAAttributes.mhsDeliverableContentLength, mhsDeliverableContentLength);
		}
		
		if (mhsDeliverableContentTypes!=null && mhsDeliverableContentTypes.size()>0) {
			Attribute someAttr = new Attribute(DSAAttributes.mhsDeliverableContentTypes);
			for (int i = 0; i<mhsDeliverableContentTypes.size(); i++) {
				someAttr.addValue(new AttributeValue(mhsDeliverableContentTypes.get(i).toString(), DSAAttributes.mhsDeliverableContentTypes));
			}
			newEntry.addAttribute(someAttr);
		}
		
		if (mhsDeliverableEits!=null && mhsDeliverableEits.size()>0) {
			Attribute someAttr = new Attribute(DSAAttributes.mhsDeliverableEits);
			for (int i = 0; i<mhsDeliverableEits.size(); i++) {
				someAttr.addValue(new AttributeValue(mhsDeliverableEits.get(i).toString(), DSAAttributes.mhsDeliverableEits));
			}
			newEntry.addAttribute(someAttr);
		}
		
		if (supportedExtensions!=null && supportedExtensions.size()>0) {
			Attribute someAttr = new Attribute(DSAAttributes.supportedExtensions);
			for (int i = 0; i<supportedExtensions.size(); i++) {
				someAttr.addValue(new AttributeValue(supportedExtensions.get(i).toString(), DSAAttributes.supportedExtensions));
			}
			newEntry.addAttribute(someAttr);
		}
		
		if (redirect!=null) {
			Attribute someAttr = new Attribute(DSAAttributes.redirectAttr);
			// The redirect is re-encoded to BER from its ASN value and stored as a binary value.
			byte[] someBer = ASNConv.encode(this.redirect.getAsnVal());			
			someAttr.addValue(new AttributeValue(false, someBer, DSAAttributes.redirectAttr, true));
			newEntry.addAttribute(someAttr);
		}
		if (synonymList!=null && synonymList.size()>0 ) {
			Attribute someAttr = new Attribute(DSAAttributes.icSynonymListAttr);
			for (int i = 0; i<synonymList.size(); i++) {
				someAttr.addValue(new AttributeValue(synonymList.get(i).toString(), DSAAttributes.icSynonymListAttr));
			}
			newEntry.addAttribute(someAttr);
		}
		
		// icSynonymSource is added only together with a non-empty synonym list.
		if (synonymList!=null && synonymList.size()>0) {
			newEntry.addStringAttributeToEntry(DSAAttributes.objectClassAttr, "icSynonymSource");
		}
		
		// ppUa follows a non-empty ppChannel, mirroring the filtering on the copy path.
		if (BriritixStringUtils.isNotEmpty(ppChannel)) {
			newEntry.addStringAttributeToEntry(DSAAttributes.objectClassAttr, "ppUa");
		}
		
		return newEntry;
	}
	
	/**
	 * Recursively creates missing entries from the root down to getMeTo. It stops when getMeTo
	 * equals root or already exists, and builds missing ancestors first so that each add has a
	 * parent. The object classes depend on the attribute types in the RDN.
	 */
	static void createPathTo(DN getMeTo, DN root) throws BadValueException, BadSyntaxException, DSAPIException {
		if ((getMeTo).compareTo(root)==0) {
			return;
		}

		if (DSAConnectionManager.entryExists(getMeTo)) {
			return;
		} else {
			DN parentDN = getMeTo.getParentDN();
			// Recurses only when the parent is missing, so the walk up ends at the nearest
			// existing ancestor.
			if (!DSAConnectionManager.entryExists(parentDN)) {
				createPathTo(parentDN, root);
			}
			
			
			EmmaEntry newEntry = new EmmaEntry(getMeTo);
			ArrayList<String> objectClasses = new ArrayList<String>();
			objectClasses.add("top");
			objectClasses.add("routingInformation");

			// find all the values and object classes that need to be added
			RDN rdn = getMeTo.getRDN();
			Attribute attr;
			AttributeType atType;
			for (int i = 0; i < rdn.getAttributeCount(); i++) {
				attr = rdn.getAttribute(i);
				atType = attr.getAttributeType();
				if (atType.equals(DSAAttributes.mhsOrganizationalUnitNameAttr)) {
					newEntry.addStringAttributeToEntry(DSAAttributes.mhsOrganizationalUnitNameAttr, attr.getValue(0).getString());
					objectClasses.add("mHSOrganisationUnit");
				} else if (atType.equals(DSAAttributes.mhsOrganizationNameAttr)) {
					newEntry.addStringAttributeToEntry(DSAAttributes.mhsOrganizationNameAttr, attr.getValue(0).getString());
					objectClasses.add("mHSOrganisation");
				} else if (atType.equals(DSAAttributes.pRMDNameAttr)) {
					newEntry.addStringAttributeToEntry(DSAAttributes.pRMDNameAttr, attr.getValue(0).getString());
					objectClasses.add("pRMD");
				} else if (atType.equals(DSAAttributes.aDMDNameAttr)) {
					newEntry.addStringAttributeToEntry(DSAAttributes.aDMDNameAttr, attr.getValue(0).getString());
					objectClasses.add("aDMD");
				} else if (atType.equals(DSAAttributes.countryNameAttr)) {
					newEntry.addStringAttributeToEntry(DSAAttributes.countryNameAttr, attr.getValue(0).getString());
					// A country RDN gets two object classes.
					objectClasses.add("Country");
					objectClasses.add("mhsCountry");
				}
			}
			// add all the object classes
			String tmp_classes[] = objectClasses.toArray(new String[0]);
			newEntry.addStringArrayAttributeToEntry(DSAAttributes.objectClassAttr, tmp_classes);
			
			// save to DSA
			DSAConnectionManager.getDSAConnection().apply(newEntry, null);

		}
	}
	
	public void setSupportingMTAs(ArrayList<MTAInfo> mtas) {
		supportingMTAs = mtas;
	}
	
	public ArrayList<MTAInfo> getSupportingMTAs() {
		return this.supportingMTAs;
	}
	
	/**
	 * Creates the list on first use and skips an MTA that equals one already present, using a
	 * linear scan.
	 */
	public void addSupportingMTA(MTAInfo newAddress) {
		if (supportingMTAs ==null) {
			supportingMTAs = new ArrayList<MTAInfo>();
		}
		for (MTAInfo someOne : supportingMTAs) {
			if (someOne.equals(newAddress)) {
				return;
			}
		}
		this.supportingMTAs.add(newAddress);
	}

	public String getMtsPassword() {
		return mtsPassword;
	}

	/**
	 * Takes effect only on the create path of getUpdatedEntry, and only when myType is
	 * X400_P3_USER.
	 */
	public void setMtsPassword(String mtsPassword) {
		this.mtsPassword = mtsPassword;
	}

}
