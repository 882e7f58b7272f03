package com.briritix.emmash.mo;

import com.briritix.dsapi.Attribute;
import com.briritix.dsapi.AttributeType;
import com.briritix.dsapi.BadDNException;
import com.briritix.dsapi.BadSyntaxException;
import com.briritix.dsapi.BadValueException;
import com.briritix.dsapi.DN;
import com.briritix.dsapi.DSAPIException;
import com.briritix.dsapi.NativeLibraryException;
import com.briritix.dsapi.RDN;
import com.briritix.dsapi.syntax.mhs.ORAddress;
import com.briritix.emmash.ActiveProfile;
import com.briritix.emmash.DSAAttributes;
import com.briritix.emmash.DSAConnectionManager;
import com.briritix.emmash.BriritixStringUtils;
import com.briritix.emmash.NotAuthorizedException;
import com.briritix.emmash.mo.AddressConversionTreeNode.MappingDirection;
import com.briritix.emmash.mo.AddressConversionTreeNode.MappingType;

/**
 * Represents Mixer conformant domain/OR hierarchy mappings which in ISOBridge
 * Admin UI are displayed for a single RFC 822 to X.400 and X.400 to RFC 822
 * routing controls. Is composed of an X.400 node and an RFC 822 node. In
 * defaults where only one routing control is present (e.g. RFC 822 entry
 * present but no X.400 entry) then only one entry is present.
 *
 */
public class MixerConformantGlobalAddressMapping {

	private AddressConversionTreeNode rfc822Node = null;
	private AddressConversionTreeNode x400Node = null;
	private AddressConversionTree addressConversionTree = null;
	private String internetMailDomain = null;
	private ORAddress x400MailDomain = null;
	private MappingType mappingType;
	/**
	 * "default" marks the default LASER mapping internally. The public getter shows it as "".
	 */
	private String laserMapping = "default";
	/**
	 * -1 means the lowest OR component has not been worked out yet.
	 */
	private int mappingORComponent = -1;
	private boolean localPartMapping = false;
	
	/**
	 * splits the object into two if it is a LASER config with both an RFC822 and x400 part
	 * @return the new x400 part or null if this is not a LASER mapping with an x400 part
	 */
	public MixerConformantGlobalAddressMapping split() {
		MixerConformantGlobalAddressMapping split = null;
		if(mappingType.equals(MappingType.LASER) && x400Node != null) {
			split = new MixerConformantGlobalAddressMapping();
			split.x400Node = x400Node;
			split.mappingType = mappingType;
			split.addressConversionTree = addressConversionTree;
			split.x400MailDomain = x400MailDomain;
			split.laserMapping = laserMapping;
			x400Node = null;
			x400MailDomain = null;
		}
		return split;
	}
	
	/**
	 * Only the two addresses count. Type, LASER mapping and nodes are ignored.
	 */
	public boolean isEmpty() {
		if(x400MailDomain == null && internetMailDomain == null) {
			return true;
		}
		return false;
	}
	
	public MixerConformantGlobalAddressMapping() {
	}
	
	public MixerConformantGlobalAddressMapping(AddressConversionTree addressConversionTree) {
		this.addressConversionTree = addressConversionTree;
	}
		
	/**
	 * 
	 * Sets the two parts of the mapping (RFC 822 to X.400 and X.400 to RFC 822),
	 * and an AddressConversionTree to save the mapping to
	 * 
	 *
	 * @param x400Node Node containing the 'X.400-to-RFC822' information of the mapping
	 * @param rfc822Node Node containing the 'RFC822-to-X.400' information of the mapping
	 * @param addressConversionTree Address tree from DSA
	 */
	public MixerConformantGlobalAddressMapping(AddressConversionTreeNode x400Node, 
			AddressConversionTreeNode rfc822Node, 
			AddressConversionTree addressConversionTree) {
		this(addressConversionTree);
		this.rfc822Node = rfc822Node;
		this.x400Node = x400Node;
		setValues();
	}
	
	public void setAddressConversionTree(AddressConversionTree addressConversionTree) {
		this.addressConversionTree = addressConversionTree;
	}
	
	/*
	 * Sets values to represent the mapping, based on working out the
	 * mapping type of each node.
	 */
	private void setValues() {
		MappingType rfc822Type = null;
		MappingType x400Type = null;

		if(rfc822Node != null) {
			rfc822Type = rfc822Node.getNodeType();
		}
		if(x400Node != null) {
			x400Type = x400Node.getNodeType();
		}
		
		// If BOTH non-null and different, then mixer cannot support this
		if(x400Type != null && rfc822Type != null) {
			if(x400Type != rfc822Type) {
				mappingType = null;
				return;
			} else {
				mappingType = x400Type;
			}	
		}
		
		if(x400Type != null && rfc822Type == null) {
			mappingType = x400Type;
		}
		
		if(x400Type == null && rfc822Type != null) {
			mappingType = rfc822Type;
		}

		// Without an X.400 part, the address comes from the RFC 822 part: the associated OR
		// address for DOMAIN, the gateway for ENCODE. Other types leave it unchanged.
		if(x400Node != null) {
			x400MailDomain = x400Node.getORAddress();
		} else {
			// Check how to get or address for domain and encode type mappings
			if(mappingType.equals(MappingType.DOMAIN)) {
				x400MailDomain = rfc822Node.getAssociatedORAddress();
			} else if(mappingType.equals(MappingType.ENCODE)) {
				x400MailDomain = rfc822Node.getAssociatedX400Gateway();
			}
		}

		if(rfc822Node != null) {
			internetMailDomain = rfc822Node.getDomainName();
		} else {
			internetMailDomain = x400Node.getMHSAssociatedDomain();
		}

		// The RFC 822 part's LASER mapping wins. The X.400 part's value is used only when that one
		// is null or "default".
		if(mappingType != null && mappingType.equals(MappingType.LASER)) {
			if(rfc822Node != null) {
				laserMapping = rfc822Node.getLaserMapping();
			}
			
			if((laserMapping == null || laserMapping.equals("default")) && 
					x400Node != null) {
				laserMapping = x400Node.getLaserMapping();
			}
		}
		localPartMapping = getLocalPartCNMapping();
	}

	/**
	 * 
	 * Sets one of the parts of the mapping (either the 'X.400-to-RFC822'
	 * or 'RFC822-to-X.400' node.
	 * (The other part will be added as a second part when
	 * setCorrespondingNode() is called - hence why an AddressConversionTree
	 * is not taken as a parameter in this constructor.
	 * 
	 * @param node node containing 'RFC 822-to-X.400' or 'X.400-to-RFC 822' 
	 * information.
	 */
	public MixerConformantGlobalAddressMapping(AddressConversionTreeNode node) {
		if(node.isRFC822toX400Mapping()) {
			this.rfc822Node = node;
		} else {
			this.x400Node = node;
		}
		setValues();
	}
	
	public MappingType getNodeType(){
		return mappingType;
	}
	
	/**
	 * Sets the corresponding node part of the mapping (either the 'X.400-to-RFC822'
	 * or 'RFC822-to-X.400' node.
	 * (Function is directional, so should be called on the node being set.)
	 * 
	 * @param node node containing 'RFC 822-to-X.400' or 'X.400-to-RFC 822' 
	 * information.
	 * @return true if successful
	 */
	public boolean setCorrespondingNode(AddressConversionTreeNode node) {
		if(node.getNodeType() == MappingType.LASER) {
			return false;
		}
		if((rfc822Node != null) && (this.x400Node != null)) {
			return false;
		}
		if((rfc822Node != null) && (node.isRFC822toX400Mapping()))  {
			return false;
		}
		if((this.x400Node != null) && (node.isX400ToRFC822Mapping())) {
			return false;
		}
		
		// The X.400-to-RFC 822 node joins only when its OR address equals the one the RFC 822 part
		// points to. This object must already hold that RFC 822 part.
		if(node.isX400ToRFC822Mapping()) {
			if(node.getORAddress().equals(rfc822Node.getAssociatedORAddress())) {
				this.x400Node = node;
				setValues();
				return true;
			}
		} else {
			// Here this object must already hold the X.400 part. The domain match ignores case.
			String rfc822Domain = node.getDomainName();
			String x400Domain = this.x400Node.getMHSAssociatedDomain();
			if(rfc822Domain != null && rfc822Domain.equalsIgnoreCase(x400Domain)) {
				this.rfc822Node = node; 
				setValues();
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Gets string providing LASER mapping information
	 * Reflects changes made within Mixer Admin UI
	 * @return the LASER mapping, "" for the default mapping
	 */	
	public String getLaserMapping() {
		if(laserMapping == null) {
			return null;
		} else if(laserMapping.equals("default")) {
			return "";
		}
		return laserMapping;
	}
	
	/**
	 * Sets string providing LASER mapping information
	 * @param laserMapping
	 */
	public void setLaserMapping(String laserMapping) {
		if(laserMapping.equals("")) {
			this.laserMapping = "default";
		} else {
			this.laserMapping = laserMapping;
		}
	}
	
	/**
	 * Gets X.400 address in string form
	 * Corresponds to changes made within Mixer Admin UI
	 * (Not tied to rfc822Node or x400Node.)
	 */
	public String getX400AddressString() {

		if(x400MailDomain == null) {
			return null;
		}

		try {
			return x400MailDomain.getString();
		} catch (BadValueException x400AddressException) {
			return null;
		} catch (BadSyntaxException x400AddressException) {
			return null;
		}
		
	}
	
	/**
	 * Gets X.400 address
	 * Corresponds to changes made within Mixer Admin UI
	 * (Not tied to rfc822Node or x400Node.)
	 */
	public ORAddress getX400Address() {
		return x400MailDomain;
	}
	
	/**
	 * clears the x400 address
	 */
	public void clearX400Address() {
		x400MailDomain = null;
	}
	
	/** 
	 * Gets country name hierarchy component of X.400 address
	 * Corresponds to changes made within Mixer Admin UI
	 * (Not tied to rfc822Node or x400Node.)
	 */
	public String getCountryName() {
		// The component getters return "" rather than null for a missing address or component.
		if(x400MailDomain == null) {
			return "";
		}
		else {
			String cn = x400MailDomain.getCountryName();
			if(cn == null) {
				return "";
			}
			return cn;
		}
	}
	
	/** 
	 * Gets ADMD hierarchy component of X.400 address
	 * Corresponds to changes made within Mixer Admin UI
	 * (Not tied to rfc822Node or x400Node.)
	 */
	public String getADMD() {
		if(x400MailDomain == null) {
			return "";
		}
		else {
			String admd = x400MailDomain.getADMD();
			if(admd == null) {
				return "";
			}
			return admd;		
		}
	}

	/** 
	 * Gets PRMD hierarchy component of X.400 address
	 * Corresponds to changes made within Mixer Admin UI
	 * (Not tied to rfc822Node or x400Node.)
	 */
	public String getPRMD() {
		if(x400MailDomain == null) {
			return "";
		}
		else {
			String prmd = x400MailDomain.getPRMD();
			if(prmd == null) {
				return "";
			}
			return prmd;		
		}
	}
	
	/**
	 * Gets organisation name component of X.400 address
	 * Corresponds to changes made within Mixer Admin UI
	 * (Not tied to rfc822Node or x400Node.)
	 */
	public String getOrganizationName() {
		if(x400MailDomain == null) {
			return "";
		}
		else {
			String on = x400MailDomain.getOrganizationName();
			if(on == null) {
				return "";
			}
			return on;		
		}
	}
	
	/**
	 * Gets organisation unit component of X.400 address
	 * Index should be between 0 and 3 OR Hierarchy values can be found here.
	 * Corresponds to changes made within Mixer Admin UI
	 * (Not tied to rfc822Node or x400Node.)
	 */
	public String getOU(int index) {
		if(x400MailDomain == null) {
			return "";
		}
		else {
			String ou = x400MailDomain.getOU(index);
			if(ou == null) {
				return "";
			}
			return ou;		
		}
	}
	
	/**
	 * Sets X.400 address using a String
	 * (Not tied to rfc822Node or x400Node.)
	 * @param newX400MailDomain String form of OR address
	 */
	public void setX400Address(String newX400MailDomain) throws BadValueException, 
	BadSyntaxException {
		x400MailDomain = new ORAddress(newX400MailDomain);
	}
	
	/**
	 * Sets X.400 address using an ORAddress
	 * (Not tied to rfc822Node or x400Node.)
	 * @param newX400MailDomain new X.400 address
	 */
	public void setX400Address(ORAddress newX400MailDomain) {
		this.x400MailDomain = newX400MailDomain;
	}

	/**
	 * Gets Internet address
	 * Corresponds to changes made within Mixer Admin UI
	 * (Not tied to rfc822Node or x400Node.)
	 */
	public String getInternetAddress() {
		return internetMailDomain;
	}
	
	/**
	 * Sets Internet address
	 * (Not tied to rfc822Node or x400Node.)
	 */
	public void setInternetAddress(String newInternetMailDomain) {
		this.internetMailDomain = newInternetMailDomain;
	}

	private DN createDomainNode(DN relativeBaseDN, DN dn, ORAddress mailDomain) 
		throws NativeLibraryException, DSAPIException, NotAuthorizedException {
		DN intermediateDN = relativeBaseDN;
		// Counts the levels between the base and dn, leaving out dn itself. Example: a base of 3
		// RDNs and dn = base,dc=com,dc=example (5 RDNs) gives 1. Only dc=com is checked and
		// created if absent, as a NO_MAPPING entry.
		int DNLevel = dn.getRDNCount() - relativeBaseDN.getRDNCount() - 1;
		
		while(DNLevel > 0) {
			// Index 0 is the most specific RDN, so counting down walks from just below the base
			// towards dn.
			RDN nextRDN = dn.getRDN(DNLevel);
			intermediateDN = intermediateDN.getChildDN(nextRDN);
			if(!DSAConnectionManager.entryExists(intermediateDN)) {
				
				AddressConversionTreeNode intermediateNode = new AddressConversionTreeNode(intermediateDN);
				intermediateNode.setNodeType(MappingType.NO_MAPPING);
				intermediateNode.setNodeDirection(MappingDirection.RFC822_TO_X400);
				intermediateNode.addToDSA();
			}
			DNLevel--;
		}

		AddressConversionTreeNode rfc822Node = new AddressConversionTreeNode(dn);
		rfc822Node.setNodeDirection(MappingDirection.RFC822_TO_X400);
		rfc822Node.setNodeType(mappingType);
		if (mappingType == MappingType.DOMAIN) {
			// Global mailbox address mapping
			rfc822Node.setAssociatedORAddress(mapORHierarchyToDNHierachy(x400MailDomain));
			if (localPartMapping) {
				rfc822Node.setLocalPartCNMapping(true);
			}
		} else if (mappingType == MappingType.ENCODE) {
			// Global gateway address mapping
			rfc822Node.setAssociatedX400Gateway(x400MailDomain);
		} 
		else if (mappingType == MappingType.LASER) {
			// A blank LASER mapping becomes "laser", and the field is updated as well.
			if(BriritixStringUtils.isBlank(laserMapping)) {
				laserMapping = "laser";
			}
			rfc822Node.setLaserMapping(laserMapping);
		}
		rfc822Node.addOrUpdate();
		return dn;		
	}

	/**
	 * The boolean mappingType hides the field of the same name and marks the level that carries
	 * the mapping. When it is false, a new entry is made NO_MAPPING and an existing entry is saved
	 * back unchanged. Returns null when the base or attribute is null, and that null then becomes
	 * the base of the next call.
	 */
	private DN createORHierarchyIfNeeded(AttributeType attr, String val, DN relativeBaseDN, boolean mappingType) 
		throws DSAPIException, NotAuthorizedException {
		if((relativeBaseDN == null) || (attr == null)) {
			return null;
		}
		// The X.400 side of an ENCODE mapping carries no mapping: the RFC 822 node alone holds the
		// gateway address, so every level here is a plain node.
		mappingType = mappingType && this.mappingType != MappingType.ENCODE;
		DN localDN = null;
		AddressConversionTreeNode rfc822x400Node = null;
		RDN localRDN = DSAConnectionManager.getRDN(attr, val); 
		localDN = relativeBaseDN.getChildDN(localRDN);
		if(DSAConnectionManager.entryExists(localDN)) {
			rfc822x400Node = new AddressConversionTreeNode(localDN);
			if (mappingType) {
				rfc822x400Node.setNodeDirection(MappingDirection.X400_TO_RFC822);
				rfc822x400Node.setNodeType(this.mappingType);
				if (this.mappingType==MappingType.DOMAIN) {
					rfc822x400Node.setMHSAssociatedDomain(internetMailDomain);
					if (localPartMapping) {
						rfc822x400Node.setLocalPartCNMapping(true);
					}
				}
				else if (this.mappingType==MappingType.LASER) {
					rfc822x400Node.setLaserMapping(laserMapping);
				}
			}
			
			rfc822x400Node.saveToDSA();
		}
		else {
			rfc822x400Node = new AddressConversionTreeNode(localDN);
			if (mappingType) {
				rfc822x400Node.setNodeDirection(MappingDirection.X400_TO_RFC822);
				rfc822x400Node.setNodeType(this.mappingType);
				if ((this.mappingType==MappingType.DOMAIN) || (this.mappingType==MappingType.ENCODE)) {
					rfc822x400Node.setMHSAssociatedDomain(internetMailDomain);
					if (localPartMapping) {
						rfc822x400Node.setLocalPartCNMapping(true);
					}
				}
				else if (this.mappingType==MappingType.LASER) {
					rfc822x400Node.setLaserMapping(laserMapping);
				}
			}
			else 
				rfc822x400Node.setNodeType(MappingType.NO_MAPPING);
			rfc822x400Node.addToDSA();
		}
		return localDN;
	}


	/**
	 * Deletes the node and parents up to x400 / rfc822 mapping
	 * 
	 * @return true if deleted o/w false
	 * @throws DSAPIException
	 * @throws NotAuthorizedException
	 */
	public boolean deleteFromDSA() throws DSAPIException, NotAuthorizedException {

		if(rfc822Node != null) {
			if (!rfc822Node.isLeaf()) { 
				// Node still has children, so no need to delete - just remove mappings
				rfc822Node.clear();
				rfc822Node.saveToDSA();
			} else {
				if(!deleteNodeAndParents(rfc822Node)) {
					return false;
				}
			}
		}
		if(x400Node != null) {
			if (!x400Node.isLeaf()) { 
				// Node still has children, so no need to delete - just remove mappings
				x400Node.clear();
				x400Node.saveToDSA();
			} else {
				if(!deleteNodeAndParents(x400Node)) {
					return false;				
				}
			}
		}
		return true;
	}

	/**
	 * Adds the labels right to left, so the top-level label sits next to the base. Example:
	 * "mail.example.com" gives base, then dc=com, then dc=example, then dc=mail.
	 */
	private DN domainToDn(DN relativeBaseDN, String normalizedDomain) throws BadValueException, BadDNException {
		String[] domainParts = normalizedDomain.split("\\.");
		DN newDN = relativeBaseDN;
		for (int i = domainParts.length - 1; i >= 0; i--) {
			Attribute attr = new Attribute(DSAAttributes.domainComponentAttr);
			attr.addValue(domainParts[i]);
			RDN rdn = new RDN(new Attribute[]{attr});
			newDN = newDN.getChildDN(rdn);
		}
		return newDN;
	}

	/**
	 * Attempts to saves information to the DSA
	 * @return 0 on success, 1 on failure
	 * @throws DSAPIException
	 * @throws NotAuthorizedException 
	 */
	public int saveToDSA() throws DSAPIException, NotAuthorizedException {
		
		if (!ActiveProfile.isDSAConnectionAuthenticated()) {
			throw new NotAuthorizedException();
		}
		if (addressConversionTree == null)
			return 1;
		
		DN rfc822MhsBaseDN = addressConversionTree.getRFC822ToX400BranchDN();
		if (null != internetMailDomain) {
			if (BriritixStringUtils.isNotBlank(internetMailDomain)) {
				DN rfc822MhsNode = domainToDn(rfc822MhsBaseDN, internetMailDomain);
				createDomainNode(rfc822MhsBaseDN, rfc822MhsNode, x400MailDomain);
				rfc822Node = new AddressConversionTreeNode(rfc822MhsNode);
			} else if(mappingType == MappingType.LASER) {
				rfc822Node =new AddressConversionTreeNode(rfc822MhsBaseDN);
				rfc822Node.setNodeType(mappingType);
				rfc822Node.setLaserMapping(laserMapping);			
				rfc822Node.saveToDSA();				
			}
			else 
				return 1;
		}
		
		if (null == x400MailDomain) {
			return 0;
		}
		
		DN x400MhsBaseDN = addressConversionTree.getX400ToRFC822BranchDN();
		
		// Possible for ORaddress to be non-null but blank, if the domain is only defined on the RFC822 side.
		if(x400MailDomain.isBlank()) {
			if(mappingType == MappingType.LASER) {
				x400Node = new AddressConversionTreeNode(x400MhsBaseDN);
				x400Node.setNodeType(mappingType);
				x400Node.setLaserMapping(laserMapping);			
				x400Node.saveToDSA();				
			}
			else 
				return 1;
			return 0;
		}
		// Each call creates or reuses one level below the previous one. Only the call for the
		// lowest present component passes true.
		DN parentDN = createORHierarchyIfNeeded(DSAAttributes.countryNameAttr, x400MailDomain.getCountryName(), x400MhsBaseDN, getInternetMailDomainForORComponent(1));
		// With no ADMD, nothing below the country is written and x400Node points at the country
		// entry.
		if (BriritixStringUtils.isEmpty(x400MailDomain.getADMD())) {
			x400Node = new AddressConversionTreeNode(parentDN);
			return 0;
		}
		parentDN = createORHierarchyIfNeeded(DSAAttributes.aDMDNameAttr, x400MailDomain.getADMD(), parentDN, getInternetMailDomainForORComponent(2));
		
		if (BriritixStringUtils.isNotEmpty(x400MailDomain.getPRMD())) {
			parentDN = createORHierarchyIfNeeded(DSAAttributes.pRMDNameAttr, x400MailDomain.getPRMD(), parentDN, getInternetMailDomainForORComponent(3));
		} else if (BriritixStringUtils.isNotEmpty(x400MailDomain.getOrganizationName())) { // empty PRMD
			// An organisation with an empty or no PRMD is stored below a placeholder entry
			// oRAddressComponentType=pRMDName. This keeps the organisation level below a PRMD-level
			// entry. The placeholder never carries the mapping, so without an organisation there is
			// none and the mapping level above stays the X.400 node.
			parentDN = createORHierarchyIfNeeded(DSAAttributes.oRAddressComponentTypeAttr, "pRMDName", parentDN, false);
		}
		if (BriritixStringUtils.isEmpty(x400MailDomain.getOrganizationName())) {
			x400Node = new AddressConversionTreeNode(parentDN);
			return 0;
		}
		parentDN = createORHierarchyIfNeeded(DSAAttributes.mhsOrganizationNameAttr, x400MailDomain.getOrganizationName(), parentDN, getInternetMailDomainForORComponent(4));
		if (BriritixStringUtils.isEmpty(x400MailDomain.getOU(0))) {
			x400Node = new AddressConversionTreeNode(parentDN);
			return 0;
		}
		parentDN = createORHierarchyIfNeeded(DSAAttributes.mhsOrganizationalUnitNameAttr, x400MailDomain.getOU(0), parentDN, getInternetMailDomainForORComponent(12));
		if (BriritixStringUtils.isEmpty(x400MailDomain.getOU(1))) {
			x400Node = new AddressConversionTreeNode(parentDN);
			return 0;
		}
		parentDN = createORHierarchyIfNeeded(DSAAttributes.mhsOrganizationalUnitNameAttr, x400MailDomain.getOU(1), parentDN, getInternetMailDomainForORComponent(13));
		if (BriritixStringUtils.isEmpty(x400MailDomain.getOU(2))) {
			x400Node = new AddressConversionTreeNode(parentDN);
			return 0;
		}
		parentDN = createORHierarchyIfNeeded(DSAAttributes.mhsOrganizationalUnitNameAttr, x400MailDomain.getOU(2), parentDN, getInternetMailDomainForORComponent(14));
		if (BriritixStringUtils.isEmpty(x400MailDomain.getOU(3))) {
			x400Node = new AddressConversionTreeNode(parentDN);
			return 0;
		}
		parentDN = createORHierarchyIfNeeded(DSAAttributes.mhsOrganizationalUnitNameAttr, x400MailDomain.getOU(3), parentDN, getInternetMailDomainForORComponent(15));
		x400Node = new AddressConversionTreeNode(parentDN);
		return 0;
	}
	
	/*
	 * Whether rfc822 values have been changed since 
	 * addressConversionTree was fetched from DSA.
	 */
	private boolean hasInternetNodeChanged() {
		if (rfc822Node == null) {
			return false;
		}
		String nodeDomainName = rfc822Node.getDomainName();
		if(internetMailDomain == null || 
				internetMailDomain.compareToIgnoreCase(nodeDomainName) != 0) {
			return true;
		} else {
			String oldLaser = rfc822Node.getLaserMapping();
			if (mappingType == MappingType.LASER && oldLaser != null && laserMapping.compareTo(oldLaser) != 0) {
				return true;
			}	
		}
		return false;
	}
	
	/*
	 * Whether x400 values have been changed since 
	 * addressConversionTree was fetched from DSA.
	 */
	private boolean hasX400NodeChanged() {
		if (x400Node == null) {
			return false;
		}
		if (x400MailDomain == null || ! x400MailDomain.equals(x400Node.getORAddress())){
			
			return true;
		} else {
			String oldLaser = x400Node.getLaserMapping();
			
			if (mappingType == MappingType.LASER && oldLaser != null && laserMapping.compareTo(oldLaser) != 0) {
				return true;
			}	
		}
		return false;
	}
	
	/**
	 * Walks up while the current node is a leaf. It stops at the first ancestor with children, at
	 * one that carries its own mapping, or at a null parent. Exceptions become false, and
	 * deletions already done stay done.
	 */
	static boolean deleteNodeAndParents(AddressConversionTreeNode node) {

		// Deletes the node, then each unmapped parent that has become a leaf
		while(node != null && node.isLeaf()) {
			AddressConversionTreeNode parent = node.getParentNode();
			if (parent != null && parent.getNodeType() != MappingType.NO_MAPPING) parent = null;
			try {
				if(!node.deleteFromDSA()) {
					return false;
				}
			} catch (DSAPIException e) {
				return false;
			} catch (NotAuthorizedException e) {
				return false;
			}
			node = parent;
		}
		return true;
	}

	/**
	 * Updates Mapping in DSA. Deletes and re-adds nodes
	 * corresonding to mapping values of x400MailDomain and internetMailDomain.
	 * It will take care of addding intermediate nodes if required.
	 * 
	 * @return 0 on success, 1 on failure
	 * @throws DSAPIException
	 * @throws NotAuthorizedException 
	 */
	public int updateInDSA() throws DSAPIException, NotAuthorizedException {
		
		if (!ActiveProfile.isDSAConnectionAuthenticated()) {
			throw new NotAuthorizedException();
		}
		if (addressConversionTree == null)
			return 1;

		boolean rfc822ModeChanged = hasInternetNodeChanged();
		boolean x400ModeChanged = hasX400NodeChanged();

		// Need to delete any nodes with any association.
		if(rfc822ModeChanged) {
			if (!rfc822Node.isLeaf()) { 

				// Node still has children, so no need to delete - just remove mappings

				rfc822Node.clear();
				rfc822Node.saveToDSA();
			} else {
				deleteNodeAndParents(rfc822Node);
			}
			
			// rfc822Node we're updating was fetched from rfc822ToX400 branch
			if (null != internetMailDomain) {
				DN rfc822MhsBaseDN = addressConversionTree.getRFC822ToX400BranchDN();
				if (BriritixStringUtils.isNotBlank(internetMailDomain)) {
					DN rfc822MhsNode = domainToDn(rfc822MhsBaseDN, internetMailDomain);
					createDomainNode(rfc822MhsBaseDN, rfc822MhsNode, x400MailDomain);
					rfc822Node = new AddressConversionTreeNode(rfc822MhsNode);
				} else if(mappingType == MappingType.LASER) {
					rfc822Node =new AddressConversionTreeNode(rfc822MhsBaseDN);
					rfc822Node.setNodeType(mappingType);
					rfc822Node.setLaserMapping(laserMapping);					
					rfc822Node.saveToDSA();
										
				}
				else
					return 1;
			}					
		}
		else if (rfc822Node != null && (x400ModeChanged || 
			(rfc822Node.getAssociatedX400Gateway() != null && !rfc822Node.getAssociatedX400Gateway().equals(x400MailDomain)))){
			// rfc822Node has not changed but the X.400 side is different
			if(mappingType == MappingType.DOMAIN) {
				DN associatedORAddress = mapORHierarchyToDNHierachy(x400MailDomain);
				rfc822Node.setAssociatedORAddress(associatedORAddress);
				rfc822Node.saveToDSA();
			}
			else if(mappingType == MappingType.ENCODE) {
				rfc822Node.setAssociatedX400Gateway(x400MailDomain);
				rfc822Node.saveToDSA();
			}
		}

		// A DOMAIN or ENCODE mapping with no RFC 822 part gets one here. internetMailDomain must
		// be non-null for this.
		if (null == rfc822Node) {
			if (mappingType==MappingType.ENCODE || mappingType==MappingType.DOMAIN) {
				DN rfc822MhsBaseDN = addressConversionTree.getRFC822ToX400BranchDN();
				DN rfc822MhsNode = domainToDn(rfc822MhsBaseDN, internetMailDomain);
				createDomainNode(rfc822MhsBaseDN, rfc822MhsNode, x400MailDomain);
				rfc822Node = new AddressConversionTreeNode(rfc822MhsNode);
			}
		}
		else
			rfc822Node.saveToDSA();
		
		if(x400ModeChanged) {
			if (!x400Node.isLeaf()) { 
				// Node still has children, so no need to delete - just remove mappings
				x400Node.clear();
				x400Node.saveToDSA();
			} else {
				deleteNodeAndParents(x400Node);
			}
			
			// This node should have been fetched from x400ToRFC822Mapping branch
			if (null == x400MailDomain) {
				x400Node = null;
				return 0;
			}
			
			DN x400MhsBaseDN = addressConversionTree.getX400ToRFC822BranchDN();

			// Clears the cached lowest component so the levels are judged against the current
			// address.
			mappingORComponent = -1;			
			// Possible for ORaddress to be non-null but blank, if the domain is only defined on the RFC822 side.
			if(x400MailDomain.isBlank()) {
				if(mappingType == MappingType.LASER) {
					x400Node = new AddressConversionTreeNode(x400MhsBaseDN);
					x400Node.setNodeType(mappingType);
					x400Node.setLaserMapping(laserMapping);			
					x400Node.saveToDSA();				
				}
				else 
					return 1;
				return 0;
			}
			DN x400NodePath = createORHierarchyIfNeeded(DSAAttributes.countryNameAttr, x400MailDomain.getCountryName(), x400MhsBaseDN, getInternetMailDomainForORComponent(1));

			// A missing ADMD is skipped here and the walk continues with PRMD and lower
			// components.
			if (BriritixStringUtils.isNotEmpty(x400MailDomain.getADMD())) {
				x400NodePath = createORHierarchyIfNeeded(	DSAAttributes.aDMDNameAttr,
															x400MailDomain.getADMD(), x400NodePath
															, getInternetMailDomainForORComponent(2));
			}
				
			if (BriritixStringUtils.isNotEmpty(x400MailDomain.getPRMD())) {
				x400NodePath = createORHierarchyIfNeeded(DSAAttributes.pRMDNameAttr, x400MailDomain.getPRMD(), x400NodePath, getInternetMailDomainForORComponent(3));
			} else if (BriritixStringUtils.isNotEmpty(x400MailDomain.getOrganizationName())) { 
				// empty PRMD
				x400NodePath = createORHierarchyIfNeeded(	DSAAttributes.oRAddressComponentTypeAttr,
												"pRMDName", x400NodePath, false);
			}

			if (BriritixStringUtils.isEmpty(x400MailDomain.getOrganizationName())) {
				x400Node = createNewX400Node(x400NodePath, mappingType, laserMapping, localPartMapping);
				return 0;
			}

			x400NodePath = createORHierarchyIfNeeded(DSAAttributes.mhsOrganizationNameAttr, x400MailDomain.getOrganizationName(), x400NodePath, getInternetMailDomainForORComponent(4));
			 
			if (BriritixStringUtils.isEmpty(x400MailDomain.getOU(0))) { 
				x400Node = createNewX400Node(x400NodePath, mappingType, laserMapping, localPartMapping);
				return 0;
			}
			x400NodePath = createORHierarchyIfNeeded(DSAAttributes.mhsOrganizationalUnitNameAttr, x400MailDomain.getOU(0), x400NodePath, getInternetMailDomainForORComponent(12));

			if (BriritixStringUtils.isEmpty(x400MailDomain.getOU(1))) {
				x400Node = createNewX400Node(x400NodePath, mappingType, laserMapping, localPartMapping);
				return 0;
			}
			x400NodePath = createORHierarchyIfNeeded(DSAAttributes.mhsOrganizationalUnitNameAttr, x400MailDomain.getOU(1), x400NodePath, getInternetMailDomainForORComponent(13));

			if (BriritixStringUtils.isEmpty(x400MailDomain.getOU(2))) {
				x400Node = createNewX400Node(x400NodePath, mappingType, laserMapping, localPartMapping);
				return 0;
			}

			x400NodePath = createORHierarchyIfNeeded(DSAAttributes.mhsOrganizationalUnitNameAttr, x400MailDomain.getOU(2), x400NodePath, getInternetMailDomainForORComponent(14));

			if (BriritixStringUtils.isEmpty(x400MailDomain.getOU(3))) {
				x400Node = createNewX400Node(x400NodePath, mappingType, laserMapping, localPartMapping);
				return 0;
			}

			x400NodePath = createORHierarchyIfNeeded(DSAAttributes.mhsOrganizationalUnitNameAttr, x400MailDomain.getOU(3), x400NodePath, getInternetMailDomainForORComponent(15));
			x400Node = createNewX400Node(x400NodePath, mappingType, laserMapping, localPartMapping);
		}
		else if (rfc822ModeChanged && x400Node != null && mappingType == MappingType.DOMAIN) {
			x400Node.setMHSAssociatedDomain(internetMailDomain);
			x400Node.saveToDSA();
		}

		if (null != x400Node)
			x400Node.saveToDSA();
		return 0;
	}

	/**
	 * The entry at the path was already made by createORHierarchyIfNeeded. This writes the type,
	 * LASER mapping and local-part flag onto it (nothing for ENCODE).
	 */
	private AddressConversionTreeNode createNewX400Node(DN x400NodePath, MappingType mappingType,
			String laserMapping, boolean localPartMapping) throws DSAPIException, NotAuthorizedException {
		AddressConversionTreeNode x400Node = new AddressConversionTreeNode(x400NodePath);
		if (mappingType == MappingType.ENCODE) {
			return x400Node; // no mapping on the X.400 side of ENCODE, see createORHierarchyIfNeeded
		}
		x400Node.setNodeType(mappingType);
		x400Node.setLaserMapping(mappingType == MappingType.LASER ? laserMapping : null);
		x400Node.setLocalPartCNMapping(localPartMapping);
		x400Node.saveToDSA();
		return x400Node;
	}

	/**
	 * Given a DN maps the DN hierarchy to valid OR address components 
	 * where present and return a ORAddress.
	 * 
	 * @param dn DN used to create ORAddress
	 * @return ORAddress representing OR Hierarchy represented by DN
	 * @throws BadDNException
	 */
	public static ORAddress mapDNHierachyToORHierarchy(DN dn) throws BadDNException {
		ORAddress orAddress = new ORAddress();
		
		if (dn == null) {
			return orAddress;
		}
		int ouStartPosn = 0;
		int startIndex = 0;
		int index = dn.getRDNCount() - 1;

		// Scans from the root end for the branch entry. Only the RDNs below it are read as OR
		// components.
		for (; index >= 0; index--) {
			RDN rdn = dn.getRDN(index);
			String value = rdn.getAttribute(0).getValue(0).toString();
			if (value.equalsIgnoreCase("RFC 822 to X.400")
					|| value.equalsIgnoreCase("X.400 to RFC 822"))
				break;
		}
		// With no branch entry, the whole DN is read as components.
		if (index == -1)
			startIndex = dn.getRDNCount();
		else 
			startIndex = index;
		for (index = startIndex - 1; index >= 0; index--) {
			RDN rdn = dn.getRDN(index);
			AttributeType attributeType = rdn.getAttribute(0).getAttributeType();
			String value = rdn.getAttribute(0).getValue(0).toString();
			
			if (attributeType.equals(DSAAttributes.countryNameAttr)) {
				orAddress.setCountryName(value);
			} else if (attributeType.equals(DSAAttributes.aDMDNameAttr)) {
				orAddress.setADMD(value);
			} else if (attributeType.equals(DSAAttributes.pRMDNameAttr)) {
				orAddress.setPRMD(value);
			} else if (attributeType.equals(DSAAttributes.oRAddressComponentTypeAttr)
				&& DSAAttributes.pRMDNameAttr.getAttributeTypeName().equals(value)) { // Empty PRMD value
				orAddress.setPRMD("");
			} else if (attributeType.equals(DSAAttributes.mhsOrganizationNameAttr)) {
				orAddress.setOrganizationName(value);
			} else if (attributeType.equals(DSAAttributes.mhsOrganizationalUnitNameAttr)) {
				// OUs are numbered in the order met from the top, so gaps in the DN close up.
				orAddress.setOU(value, ouStartPosn++);
			} 
		}
		return orAddress;
	}
	

	/**
	 * Given a ORAddress maps the OR hierarchy to valid DN hierarchy 
	 * and return a DN
	 * 
	 * @param orAddress
	 * @return DN representing ORHierarchy represented by ORAddress
	 * @throws BadValueException
	 * @throws BadSyntaxException
	 * @throws BadDNException
	 */
	public static DN mapORHierarchyToDNHierachy(ORAddress orAddress) throws BadValueException, BadSyntaxException, BadDNException {
		boolean ignoreEmptyPRMD = false;
		// Whenever PRMD has no text this passes true, so this overload never emits the empty-PRMD
		// placeholder.
		if (BriritixStringUtils.isEmpty(orAddress.getPRMD()))
			ignoreEmptyPRMD = true;

		return mapORHierarchyToDNHierachy(orAddress, ignoreEmptyPRMD);
	}
	
	/**
	 * 
	 * Given a ORAddress maps the OR hierarchy to valid DN hierarchy 
	 * and return a DN
	 * 
	 * @param orAddress ORAddress to use when creating DN
	 * @param ignoreEmptyPRMD true if empty prmd component '" "' should not represent existence of empty prmd attribute
	 * @return DN representing ORHierarchy represented by ORAddress
	 * @throws BadValueException
	 * @throws BadSyntaxException
	 * @throws BadDNException
	 */
	public static DN mapORHierarchyToDNHierachy(ORAddress orAddress, boolean ignoreEmptyPRMD) throws BadValueException, BadSyntaxException, BadDNException {
		DN dn = new DN();
		boolean addPRMDpresent= false;

		if (orAddress.getCountryName() != null
				&& (!orAddress.getCountryName().equals(""))) {
			dn = dn.getChildDN(DSAConnectionManager.getRDN(DSAAttributes.countryNameAttr, orAddress.getCountryName()));
		}
		if (orAddress.getADMD() != null
				&& (!orAddress.getADMD().equals(""))) {
			dn = dn.getChildDN(DSAConnectionManager.getRDN(DSAAttributes.aDMDNameAttr, orAddress.getADMD()));
		}
		if (orAddress.getPRMD() != null) {
			if (!orAddress.getPRMD().equals("")) {
				dn = dn.getChildDN(DSAConnectionManager.getRDN(DSAAttributes.pRMDNameAttr, orAddress.getPRMD()));
			} else {
				if (!ignoreEmptyPRMD) {
					dn = dn.getChildDN(DSAConnectionManager.getRDN(	DSAAttributes.oRAddressComponentTypeAttr,
							DSAAttributes.pRMDNameAttr.getAttributeTypeName()));
				}
			}
			// Set even for an empty PRMD, so the organisation never gets a second placeholder.
			addPRMDpresent = true;
		}
		if (orAddress.getOrganizationName() != null
				&& (!orAddress.getOrganizationName().equals(""))) {
			// Only when PRMD is null and placeholders are wanted does the organisation get a PRMD
			// placeholder above it.
			if (!addPRMDpresent && !ignoreEmptyPRMD) {
				dn = dn.getChildDN(DSAConnectionManager.getRDN(DSAAttributes.oRAddressComponentTypeAttr, DSAAttributes.pRMDNameAttr.getAttributeTypeName()));
			}
			dn = dn.getChildDN(DSAConnectionManager.getRDN(DSAAttributes.mhsOrganizationNameAttr, orAddress.getOrganizationName()));
		}
		// Empty OUs are skipped. Example: OU 0 and OU 2 set give two consecutive OU RDNs, which
		// read back as OU 0 and OU 1.
		for(int index = 0; index < 4; index++) {
			if (orAddress.getOU(index) != null
					&& (!orAddress.getOU(index).equals(""))) {
				dn = dn.getChildDN(DSAConnectionManager.getRDN(DSAAttributes.mhsOrganizationalUnitNameAttr, orAddress.getOU(index)));
			}
		}
		return dn;
	}
	
	/**
	 * Given a email domain maps it to a DN hierarchy.
	 * 
	 * @param domain Internet domain to be mapped (example.com)
	 * @return DN string hierarchy represented by Internet domain
	 */
	public static String mapEmailDomainToDNHierachy(String domain) {
		if (BriritixStringUtils.isBlank(domain))
			return null;

		String[] parts = domain.split("\\.");
		String ldapDN = "";
		
		// Example: "example.com" gives "dc=example,dc=com," with the trailing comma left in place.
		for (int i = parts.length; i > 0; i--) {
			ldapDN = "dc=" + parts[i-1] + "," + ldapDN;
		}
		return ldapDN;
	}
	
	/**
	 * Sets mapping type using string.
	 * Does not change any DSA values
	 */
	public void setConversionControls(String newSetting) {
		// valueOf throws IllegalArgumentException for a name that is not a constant, and
		// NullPointerException for null.
		mappingType = MappingType.valueOf(newSetting);
	}
	
	/**
	 * Sets Internet address using string.
	 * 
	 * @param newInternetMailDomain
	 */
	public void setInternetMailDomain(String newInternetMailDomain) {
		this.internetMailDomain = newInternetMailDomain;
	}
	
	/**
	 * Gets X400 hierarchy address in string form. Reflect changes made within Admin UI.
	 * @return String format of X400 hierarchy.
	 */
	public String getAssociatedORHierarchy() {
		// x400MailDomain must be non-null. Either parse exception gives "".
		try {
			return x400MailDomain.getString();
		} catch (BadValueException e) {
			return "";
		} catch (BadSyntaxException e) {
		}	
		return "";
    }
    
	/**
	 * Checks whether the required OR component is the lowest component present in the X.400 address.
	 * @param componentNumber represents x400 component level
	 * @return true if componentNumber is the lowest present component
	 */
	public boolean getInternetMailDomainForORComponent(int componentNumber) {

		// Works out the lowest OR component present on the first call and caches it. The codes are
		// 1 country, 2 ADMD, 3 PRMD, 4 organisation, and 12 to 15 for OU 0 to 3. The cache is not
		// refreshed when x400MailDomain changes, so mappingORComponent must go back to -1 before a
		// new walk. x400MailDomain must be non-null.
		if (mappingORComponent == -1) {
			if (BriritixStringUtils.isNotEmpty(x400MailDomain.getOU(3)))
				mappingORComponent = 15;
			else if (BriritixStringUtils.isNotEmpty(x400MailDomain.getOU(2)))
				mappingORComponent = 14;
			else if (BriritixStringUtils.isNotEmpty(x400MailDomain.getOU(1)))
				mappingORComponent = 13;
			else if (BriritixStringUtils.isNotEmpty(x400MailDomain.getOU(0)))
				mappingORComponent = 12;
			else if (BriritixStringUtils.isNotEmpty(x400MailDomain.getOrganizationName()))
				mappingORComponent = 4;
			else if (BriritixStringUtils.isNotEmpty(x400MailDomain.getPRMD()))
				mappingORComponent = 3;
			else if (BriritixStringUtils.isNotEmpty(x400MailDomain.getADMD()))
				mappingORComponent = 2;
			else
				mappingORComponent = 1;
		}

		// Example: for an address with country, ADMD, PRMD and organisation but no OU, the cached
		// value is 4. Only the organisation level gets true and carries the mapping.
		if (componentNumber == mappingORComponent) {
			return true;
		}
		
		return false;
	}	
	
	/**
	 * Sets X400 mail domain. Can check for invalid OR address
	 * @param ORHierarchy A representation of a OR address
	 * @return Whether the OR address was successfully parsed.
	 */
	public boolean parseAndSetORHierarchy(String ORHierarchy) {
		try {
			x400MailDomain = new ORAddress(ORHierarchy);
		} catch (BadValueException e) {
			return false;
		} catch (BadSyntaxException e) {
			return false;
		} 
		return true;	
	}

	/**
	 * Sets whether to map LocalPart of mailbox address to common name of corresponding member.
	 * This mapping is determined by settings of both nodes.
	 * @param newLocalPartCNMapping true to include localpart mapping
	 */
	public void setLocalPartCNMapping(boolean newLocalPartCNMapping) {
		localPartMapping = newLocalPartCNMapping;
		if (x400Node != null) {
			x400Node.setLocalPartCNMapping(newLocalPartCNMapping);
		}
		if (rfc822Node != null) {
			rfc822Node.setLocalPartCNMapping(newLocalPartCNMapping);
		}
	}

	/**
	 * Gets value indicating whether to whether to map LocalPart of mailbox address to common name of corresponding member.
	 * @return True localpart mapping is active. False otherwise.
	 */
	public boolean getLocalPartCNMapping() {
		// The X.400 part's flag wins. At least one part must be present.
		if (x400Node != null)
			return x400Node.getLocalPartCNMapping();
		return rfc822Node.getLocalPartCNMapping();
	}
	
	/**
	 * resets the mapping to those in the DSA
	 * @throws DSAPIException
	 */
	public void reset() throws DSAPIException {
		if (x400Node != null) {
			x400Node.reset();
		}
		if (rfc822Node != null) {
			rfc822Node.reset();
		}
		setValues();		
	}
}
