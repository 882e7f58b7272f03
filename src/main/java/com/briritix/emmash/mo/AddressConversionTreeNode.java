/*
 * Models one node of the address conversion tree stored in the directory. The constructor fetches
 * the entry through DSAConnectionManager, and setACTNodeData copies its attributes into fields,
 * deriving the direction from the DN text and the mapping type from which attributes are filled.
 * Setters edit only these fields until addOrUpdate, addToDSA, saveToDSA or deleteFromDSA writes
 * them back. actNodeEntry holds the last entry read or successfully written; saveToDSA diffs
 * against it and reset restores from it. Subtree roots are recognised by an RDN containing "RFC
 * 822 to X.400" or "X.400 to RFC 822", and parent and domain walks stop there.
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
import com.briritix.dsapi.ModifyEntry;
import com.briritix.dsapi.NativeLibraryException;
import com.briritix.dsapi.NoSuchAttributeException;
import com.briritix.dsapi.RDN;
import com.briritix.dsapi.internal.ASNConv;
import com.briritix.dsapi.syntax.mhs.ORAddress;
import com.briritix.emmash.ActiveProfile;
import com.briritix.emmash.DSAAttributes;
import com.briritix.emmash.DSAConnectionManager;
import com.briritix.emmash.NotAuthorizedException;

import java.util.ArrayList;

public class AddressConversionTreeNode {
	
	public static enum MappingType {
		NO_MAPPING,
		LASER,
		DOMAIN,
		ENCODE
	}
	
	public static enum MappingDirection {
		RFC822_TO_X400,
		X400_TO_RFC822
		
	}
	
	private String laserMapping = null;
	private DN associatedORAddress = null;
	private ORAddress associatedX400Gateway = null;
	private String mhsAssociatedDomain = null;
	private Entry actNodeEntry;
	private DN actNodeDN;
	private String[] objectClass;
	private String nodeDisplayName;
	private boolean isRootNode;
	private boolean localPartCNMapping = false;
	/**
	 * Derived in setACTNodeData from which attributes are set; clear and deleteFromDSA force it to
	 * NO_MAPPING.
	 */
	private MappingType node_type;
	private MappingDirection node_direction;
	
	/**
	 * If the lookup throws, the exception is swallowed and only actNodeDN is set, so objectClass,
	 * node_type and node_direction stay null and the mapping checks return false.
	 */
	public AddressConversionTreeNode(final DN actNodeDN_) throws DSAPIException {
		actNodeDN = actNodeDN_;
		Entry entry;
		try {
			entry = DSAConnectionManager.getEntry(actNodeDN);
		}
		catch(final DSAPIException e) {
			return;
		}
		
		if(entry != null)
			setACTNodeData(entry);
	}
	
	/**
	 * Discards in-memory edits by re-reading every field from the last entry read or written; no
	 * directory call is made, and nothing happens if no entry was ever loaded.
	 */
	public void reset() throws DSAPIException {
		if(actNodeEntry != null) {
			setACTNodeData(actNodeEntry);
		}
	}
	
	public AddressConversionTreeNode getParentNode() {
		
		// A null result means the parent is the DN root or a subtree root, so navigation never
		// climbs above the mapping subtree; a failed parent load also gives null.
		DN parentDN = actNodeDN.getParentDN();
		if(parentDN.isRootDN() || 
		   parentDN.getRDN().toString().contains("RFC 822 to X.400") ||
		   parentDN.getRDN().toString().contains("X.400 to RFC 822"))
			return null;
		
		AddressConversionTreeNode rv;
		try {
			rv = new AddressConversionTreeNode(parentDN);
		} catch (final DSAPIException e) {
			rv = null;
		}
		return rv;
	}
	
	public void setACTNodeData(final Entry actNodeEntry_) throws DSAPIException {
		
		actNodeEntry = actNodeEntry_;
		actNodeDN = actNodeEntry.getDN();
		
		// With no RDN there is nothing to read, so only actNodeEntry and actNodeDN change and the
		// other fields keep their previous values.
		if(actNodeDN.getRDNCount() == 0)
			return;
		
		nodeDisplayName = actNodeDN.getRDN().toUIString();
		
		objectClass = DSAConnectionManager.getMultipleAttributeStrValue(actNodeEntry, DSAAttributes.objectClassAttr);
				
		laserMapping = DSAConnectionManager.getSimpleAttributeStrValue(actNodeEntry, DSAAttributes.laserMappingAttr, true);
		
		Attribute entryAttr;
		associatedX400Gateway = null;
		try {
			entryAttr = DSAConnectionManager.getEntryAttribute(actNodeEntry, DSAAttributes.associatedX400GatewayAttr);
			// Only the first value is used; a value that fails to parse leaves
			// associatedX400Gateway null.
			AttributeValue val1 = entryAttr.getValue(0);
			try {
				this.associatedX400Gateway = new ORAddress(val1.getString());
			} catch (BadSyntaxException e) {

			} catch (BadValueException e) {
				
			}
		} catch (NoSuchAttributeException e) {
			
		}
		
		associatedORAddress = DSAConnectionManager.getSimpleAttributeDNValue(actNodeEntry, DSAAttributes.associatedORAddressAttr, true);
		mhsAssociatedDomain = DSAConnectionManager.getSimpleAttributeStrValue(actNodeEntry, DSAAttributes.mhsAssociatedDomainAttr, true);
		
		// Tested against the whole DN string: any node below the RFC 822 subtree root is
		// RFC822_TO_X400, and every other node is X400_TO_RFC822.
		if(actNodeDN.toString().contains("RFC 822 to X.400"))
			this.setNodeDirection(MappingDirection.RFC822_TO_X400);
		else
			this.setNodeDirection(MappingDirection.X400_TO_RFC822);
		
		// Precedence: a non-empty laser mapping gives LASER and drops mhsAssociatedDomain;
		// otherwise associatedORAddress wins over the gateway, so an entry holding both becomes
		// DOMAIN, not ENCODE. laserMapping and mhsAssociatedDomain must be non-null here.
		if(laserMapping.equals("")) {
			if(associatedORAddress != null)
				this.setNodeType(MappingType.DOMAIN);
			else if(associatedX400Gateway != null) {
				this.setNodeType(MappingType.ENCODE);
			}
			else if(!mhsAssociatedDomain.equals(""))
				this.setNodeType(MappingType.DOMAIN);
			else
				this.setNodeType(MappingType.NO_MAPPING);
		} else {
			this.setNodeType(MappingType.LASER);
			mhsAssociatedDomain = null;
		}
	
	    // Cached for isNotRootNode; other methods call checkIfItIsRootNode afresh on the current
	    // DN.
	    isRootNode = checkIfItIsRootNode();

		
		try {
			// An entry without this attribute counts as false rather than failing the load.
			localPartCNMapping = DSAConnectionManager.getAttributeBooleanValue(actNodeEntry, DSAAttributes.localPartCNMapping, false);
		} catch (NoSuchAttributeException e) {
			localPartCNMapping = false;
		}
	}
	
	public boolean getLocalPartCNMapping() {
		return localPartCNMapping;
	}
	
	public void setLocalPartCNMapping(boolean value) {
		localPartCNMapping = value; 
	}
	
	public MappingType getNodeType() {
		return node_type;
	}
	public void setNodeType(MappingType node_type) {
		this.node_type = node_type;
	}
	public MappingDirection getNodeDirection() {
		return node_direction;
	}
	public void setNodeDirection(MappingDirection node_direction) {
		this.node_direction = node_direction;
	}
	
	/**
	 * A root node of the RFC 822 subtree counts as a mapping without the object class; otherwise
	 * the class name is matched ignoring case, as in calculateObjectClasses.
	 */
	public boolean isRFC822toX400Mapping() {
		
		if(objectClass == null) 
			return false;
		
		if(checkIfItIsRootNode() && node_direction == MappingDirection.RFC822_TO_X400)
			return true;
		
		for(int i=0; i< objectClass.length; i++)
			if(objectClass[i].equalsIgnoreCase("rFC822toX400Mapping"))
				return true;
		
		return false;
	}
	
	public boolean isX400ToRFC822Mapping() {
		
		// Unlike isRFC822toX400Mapping, the class name is compared case-sensitively, so only the
		// exact spelling "x400ToRFC822Mapping" matches.
		if(objectClass == null) 
			return false;
		
		if(checkIfItIsRootNode() && node_direction == MappingDirection.X400_TO_RFC822)
			return true;
		
		for(int i=0; i< objectClass.length; i++)
			if(objectClass[i].equals("x400ToRFC822Mapping"))
				return true;
		
		return false;
	}
	
	private boolean checkIfItIsRootNode() {
		// Looks only at the node's own RDN, so a descendant of a subtree root is not itself a
		// root.
		return actNodeDN.getRDN().toString().contains("RFC 822 to X.400") || 
		   	   actNodeDN.getRDN().toString().contains("X.400 to RFC 822");
	}
	
	public boolean isNotRootNode() {
		return !isRootNode;
	}
	
	public String getNodeDisplayName() {
		return nodeDisplayName;
	}
	
	public String getLaserMapping() {
		return laserMapping;
	}
	public void setLaserMapping(String laserMapping) {
		this.laserMapping = laserMapping;
	}
	
	public ORAddress getAssociatedORAddress() {
		ORAddress rv;
		try {
			// Converts the stored DN afresh on each call; a DN that cannot be mapped yields null.
			rv = MixerConformantGlobalAddressMapping.mapDNHierachyToORHierarchy(associatedORAddress);
		} catch (BadDNException e) {
			rv = null;
		}
		return rv;
	}
	public void setAssociatedORAddress(final String associatedORAddress_) throws BadDNException, NativeLibraryException, NullPointerException  {
		// A string that does not parse as a DN throws and leaves the previous value in place.
		this.associatedORAddress = new DN(associatedORAddress_);
	}
	public void setAssociatedORAddress(final DN associatedORAddress_) {
		associatedORAddress = associatedORAddress_;
	}

	public ORAddress getAssociatedX400Gateway() {
		return associatedX400Gateway;
	}
	public void setAssociatedX400Gateway(final String associatedX400Gateway_) throws BadValueException, BadSyntaxException {
		this.associatedX400Gateway = new ORAddress(associatedX400Gateway_);
	}
	
	public void setAssociatedX400Gateway(final ORAddress associatedX400Gateway_) throws BadValueException, BadSyntaxException {
		this.associatedX400Gateway = associatedX400Gateway_;
	}
	
	public String getMHSAssociatedDomain() {
		return mhsAssociatedDomain;
	}
	public void setMHSAssociatedDomain(String mhsAssociatedDomain) {
		this.mhsAssociatedDomain = mhsAssociatedDomain;
	}
	
	/**
	 * Root nodes get only "subtree". NO_MAPPING nodes keep their classes minus both mapping
	 * classes, matched ignoring case. Other nodes keep all classes and gain the direction's
	 * mapping class if absent: ["top","domain"] on an RFC822_TO_X400 DOMAIN node becomes
	 * ["top","domain","rFC822toX400Mapping"]. Non-root nodes need objectClass loaded.
	 */
	public String[] calculateObjectClasses() {
		
		ArrayList<String> rv_list = new ArrayList<String>();
		if(checkIfItIsRootNode()) {
			rv_list.add("subtree");
		}
		else if(this.getNodeType() == MappingType.NO_MAPPING) {
			for(int i=0; i < objectClass.length; i++) 
				if(!objectClass[i].equalsIgnoreCase("rFC822toX400Mapping") && 
				   !objectClass[i].equalsIgnoreCase("x400ToRFC822Mapping"))	
					rv_list.add(objectClass[i]);
		} else  if(this.getNodeDirection() == MappingDirection.RFC822_TO_X400) {
			boolean isContained = false;
			for(int i=0; i < objectClass.length; i++) {
				rv_list.add(objectClass[i]);
				if(objectClass[i].equalsIgnoreCase("rFC822toX400Mapping"))
					isContained = true;
			}
			if(!isContained)
				rv_list.add("rFC822toX400Mapping");
		} else {
			boolean isContained = false;
			for(int i=0; i < objectClass.length; i++) {
				rv_list.add(objectClass[i]);
				if(objectClass[i].equalsIgnoreCase("x400ToRFC822Mapping"))
					isContained = true;
			}
			if(!isContained)
				rv_list.add("x400ToRFC822Mapping");
		}

		String[] rv = new String[rv_list.size()];
		for(int i=0; i<rv_list.size(); ++i)
			rv[i] = rv_list.get(i);
		
		return rv; 
	}
	
	public boolean isLeaf() {
		boolean rv;
		try {
			// A directory error reports the node as not a leaf, which makes deleteFromDSA clear
			// its attributes instead of deleting it.
			rv = DSAConnectionManager.isLeaf(actNodeDN);
		} catch (final DSAPIException e) {
			rv = false;
		}
		return rv;
	}
	
	/**
	 * Returns 1 when nothing differs or the directory rejects the write; otherwise 0.
	 */
	public int addOrUpdate() throws DSAPIException, NotAuthorizedException {
		// The choice depends on whether the DN exists in the directory, not on whether this object
		// has loaded an entry.
		if(DSAConnectionManager.entryExists(actNodeDN)) {
			return saveToDSA();
		} else {
			return addToDSA();
		}
	}
	
	/**
	 * Builds a brand-new entry whose object classes come from the direction and RDN type rather
	 * than from calculateObjectClasses; "top" is always included.
	 */
	public int addToDSA() throws DSAPIException, NotAuthorizedException {
		
		Attribute objectClassAttr = new Attribute(DSAAttributes.objectClassAttr);
		objectClassAttr.addValue(new AttributeValue("top", DSAAttributes.objectClassAttr));
		
		if(!ActiveProfile.isDSAConnectionAuthenticated()) {
			throw new NotAuthorizedException();
		} else {
			EmmaEntry entry = new EmmaEntry(actNodeDN);
			// The first value of the first RDN attribute is repeated as an ordinary attribute so
			// the entry carries its own naming value.
			entry.addStringAttributeToEntry(actNodeDN.getRDN().getAttribute(0).getAttributeType(), actNodeDN.getRDN().getAttribute(0).getValue(0).toString());

			if(node_direction == MappingDirection.RFC822_TO_X400) {
				objectClassAttr.addValue(new AttributeValue("domain", DSAAttributes.objectClassAttr));
				if(node_type != MappingType.NO_MAPPING)
					objectClassAttr.addValue(new AttributeValue("rFC822ToX400Mapping", DSAAttributes.objectClassAttr));
			} else {
				// On the X.400 side the RDN type chooses the classes: a country name RDN adds
				// "country" and "mhsCountry", and an unlisted type adds none.
				getX400ObjectClasses(actNodeDN.getRDN().getAttribute(0).getAttributeType(), objectClassAttr);
				if(node_type != MappingType.NO_MAPPING)
					objectClassAttr.addValue(new AttributeValue("x400ToRFC822Mapping", DSAAttributes.objectClassAttr));
			}
				
			entry.addStringAttributeToEntry(DSAAttributes.laserMappingAttr, laserMapping);
			
			if(this.associatedORAddress != null)
				entry.addDNAttributeToEntry(DSAAttributes.associatedORAddressAttr, associatedORAddress);
			
			if(this.associatedX400Gateway != null) {
				Attribute newAttr = new Attribute(DSAAttributes.associatedX400GatewayAttr);
				// The gateway is written as its ASN form encoded by ASNConv, not as the string it
				// was parsed from.
				byte[] encodedGateway = ASNConv.encode(this.associatedX400Gateway.getASN());
				newAttr.addValue(new AttributeValue(false, encodedGateway,  DSAAttributes.associatedX400GatewayAttr, true));
				entry.addAttribute(newAttr);
			}
			
			entry.addStringAttributeToEntry(DSAAttributes.mhsAssociatedDomainAttr, mhsAssociatedDomain);
			entry.addAttribute(objectClassAttr);
			// Written for any mapped type, including LASER, whereas saveToDSA writes it only for
			// DOMAIN and ENCODE.
			if(this.getNodeType() != MappingType.NO_MAPPING)
				entry.addBooleanAttributeToEntry(DSAAttributes.localPartCNMapping, localPartCNMapping);
			
			Entry produced_entry = new Entry(entry);
			
			AddEntry add = new AddEntry(produced_entry);
			// actNodeEntry changes only when the directory reports error value 0; otherwise the
			// method returns 1.
			if(DSAConnectionManager.getDSAConnection().apply(add, null).getErrorValue() == 0) {
				actNodeEntry = produced_entry;
			} else {
				return 1;
			}
			return 0;
		}
	}
	
	public int saveToDSA() throws DSAPIException, NotAuthorizedException {
		if(!ActiveProfile.isDSAConnectionAuthenticated()) { 
			throw new NotAuthorizedException();
		} else {
			EmmaEntry entry = new EmmaEntry(this.actNodeDN);
			entry.addStringAttributeToEntry(actNodeDN.getRDN().getAttribute(0).getAttributeType(), actNodeDN.getRDN().getAttribute(0).getValue(0).toString());
			// Stored back into the field before the write, so objectClass reflects what was sent
			// even if the directory rejects it.
			objectClass = this.calculateObjectClasses();
			entry.addStringArrayAttributeToEntry(DSAAttributes.objectClassAttr, objectClass);
			entry.addStringAttributeToEntry(DSAAttributes.laserMappingAttr, laserMapping);
			
			if(associatedORAddress != null)
				entry.addDNAttributeToEntry(DSAAttributes.associatedORAddressAttr, associatedORAddress);

			if(associatedX400Gateway != null) {
				Attribute a = new Attribute(DSAAttributes.associatedX400GatewayAttr);
				final byte[] encodedGateway = ASNConv.encode(associatedX400Gateway.getASN());
				a.addValue(new AttributeValue(false, encodedGateway, DSAAttributes.associatedX400GatewayAttr, true));
				entry.addAttribute(a);
			}
			entry.addStringAttributeToEntry(DSAAttributes.mhsAssociatedDomainAttr, mhsAssociatedDomain);
			if(this.getNodeType() == MappingType.DOMAIN || this.getNodeType() == MappingType.ENCODE)
				entry.addBooleanAttributeToEntry(DSAAttributes.localPartCNMapping, localPartCNMapping);
			
			Entry newEntry = new Entry(entry);
			
			// The diff is taken against actNodeEntry, so an entry must already have been loaded or
			// added.
			ModifyEntry modify = new ModifyEntry(actNodeEntry, newEntry);
		    if (!modify.hasChanges()) {    	
		    	return 1; //nothing needs to be written
		    }
			if(DSAConnectionManager.getDSAConnection().apply(modify, null).getErrorValue() == 0)
				actNodeEntry = newEntry;
			else
				return 1;
		}
		
		return 0;
	}
	
	public String getDomainName() {
		// Builds the name from this node upward, mapping each RDN until the RFC 822 subtree root:
		// RDNs dc=com under the root and dc=example below it give "example.com" for the lower
		// node. The other direction returns the stored MHS domain.
		if(node_direction == MappingDirection.RFC822_TO_X400) {
			
			String domainName = "";
			DN nodeDN = this.actNodeDN;
			RDN nodeRDN = nodeDN.getRDN();
			while(!nodeRDN.toString().contains("RFC 822 to X.400")) {
				if(domainName.isEmpty()) {
					domainName = mapRdn(nodeRDN);
				} else {
					domainName = domainName + "." + mapRdn(nodeRDN);
				}
				nodeDN = nodeDN.getParentDN();
				nodeRDN = nodeDN.getRDN();
			}
			
			return domainName;
			
		} else {
			return this.getMHSAssociatedDomain();
		}
	}

	/**
	 * Method returning ORAddress whose details are set up from
	 * x400ToRFC822Mapping nodes.
	 */
	public ORAddress getORAddress()
	{
		ORAddress retVal = null;
		// Only X.400-side nodes yield an address, built from their own DN; an empty PRMD becomes
		// null so it counts as absent.
		if (node_direction == MappingDirection.X400_TO_RFC822) {
			try {
				retVal = MixerConformantGlobalAddressMapping.mapDNHierachyToORHierarchy(actNodeDN);
				String prmdName = retVal.getPRMD();
				if (prmdName != null && prmdName.isEmpty()) {
					retVal.setPRMD(null);
				}
			} catch (BadDNException e) {
				retVal = null;
			}

		}
		return retVal;
	}
	
	public boolean deleteFromDSA() throws DSAPIException, NotAuthorizedException {
		
		if(!ActiveProfile.isDSAConnectionAuthenticated()) {
			throw new NotAuthorizedException();
		}
		// Root or non-leaf nodes cannot be removed without losing their subtree, so their mapping
		// fields are cleared and saved instead; leaves are deleted outright.
		if(checkIfItIsRootNode() || !this.isLeaf()) {
			//we only clear node attributes values
			this.node_type = MappingType.NO_MAPPING;
			this.laserMapping = null;
			this.associatedORAddress = null;
			this.associatedX400Gateway = null;
			this.mhsAssociatedDomain = null;
			this.localPartCNMapping = false;
			
			// A save that finds no changes or is rejected returns 1, which is reported here as false.
			return this.saveToDSA() == 0 ? true : false;
			
		} else {
			if(DSAConnectionManager.getDSAConnection().delete(actNodeDN, null).getErrorValue() == 0) {
				return true;
			}
			else 
				return false;
		}
	}
	
	/**
	 * Appends classes to the attribute passed in, one branch per RDN attribute type; a type
	 * matching no branch adds nothing.
	 */
	private void getX400ObjectClasses(AttributeType attrType, Attribute objectClassAttribute) throws BadSyntaxException, NativeLibraryException, BadValueException {
	
		if(attrType.equals(DSAAttributes.countryNameAttr)) {
			objectClassAttribute.addValue(new AttributeValue("country", DSAAttributes.objectClassAttr));
			objectClassAttribute.addValue(new AttributeValue("mhsCountry", DSAAttributes.objectClassAttr));
		} 
		else if (attrType.equals(DSAAttributes.aDMDNameAttr)){
			objectClassAttribute.addValue(new AttributeValue("aDMD", DSAAttributes.objectClassAttr));
		}
		else if (attrType.equals(DSAAttributes.pRMDNameAttr)){
			objectClassAttribute.addValue(new AttributeValue("pRMD", DSAAttributes.objectClassAttr));
		}
		else if (attrType.equals(DSAAttributes.oRAddressComponentTypeAttr)){
			objectClassAttribute.addValue(new AttributeValue("omittedORAddressComponent", DSAAttributes.objectClassAttr));
		}
		else if (attrType.equals(DSAAttributes.mhsOrganizationNameAttr)){
			objectClassAttribute.addValue(new AttributeValue("mHSOrganisation", DSAAttributes.objectClassAttr));
		}
		else if (attrType.equals(DSAAttributes.mhsOrganizationalUnitNameAttr)){
			objectClassAttribute.addValue(new AttributeValue("mHSOrganisationUnit", DSAAttributes.objectClassAttr));
		}
	}
	
	private String mapRdn(RDN nodeRDN) {
		String res;
		AttributeType type = nodeRDN.getAttribute(0).getAttributeType();
		String value = nodeRDN.getAttribute(0).getValue(0).toString();
		// Examples: country "DE" gives "C=DE"; ADMD value " " or "\ " both give "ADMD= ", while
		// PRMD accepts only " "; a domain component stays bare, and unlisted types give
		// "type=value".
		if(type.equals(DSAAttributes.countryNameAttr)) { 
			res = "C=" + value;
		}
		else if (type.equals(DSAAttributes.aDMDNameAttr)){
			if (value.equals(" ") || value.equals("\\ ")) {
				res = "ADMD= ";
			}
			else {
				res = "ADMD=" + value;
			}
		}
		else if (type.equals(DSAAttributes.pRMDNameAttr)){
			if (value.equals(" ")) {
				res = "PRMD= ";
			}
			else {
				res = "PRMD=" + value;
			}
		}
		else if (type.equals(DSAAttributes.mhsOrganizationNameAttr)){
			res = "O=" + value;
		}
		else if (type.equals(DSAAttributes.mhsOrganizationalUnitNameAttr)){
			res = "OU=" + value;
		}
		else if (type.equals(DSAAttributes.domainComponentAttr)){
			res = value;
		}
		else {
			res = type.toString()+"="+value;
		}
		return res;
	}
	
	/**
	 * Performs the same field resets as deleteFromDSA but writes nothing; reset can restore the
	 * loaded values afterwards.
	 */
	public void clear() {
		this.laserMapping = null;
		this.associatedORAddress = null;
		this.associatedX400Gateway = null;
		this.mhsAssociatedDomain = null;
		this.node_type = MappingType.NO_MAPPING;
		this.localPartCNMapping = false;
	}
}
