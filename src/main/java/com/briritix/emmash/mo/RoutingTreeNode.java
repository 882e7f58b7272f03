/*
 * Loads an existing routing tree entry and exposes its routing information, subtree marker, laser
 * mapping and object classes for editing. The constructor reads the entry once and keeps it as a
 * snapshot. saveToDSA builds a full replacement from the fields, diffs it against that snapshot,
 * and on success makes the new entry the snapshot. The static lookups map an O/R address or email
 * domain to a DN and return a node only when that entry exists. Read helpers walk up the DN
 * ancestry, fetching each ancestor's object classes to find the tree root or to build a dotted
 * domain.
 */
package com.briritix.emmash.mo;

import com.briritix.dsapi.Attribute;
import com.briritix.dsapi.DN;
import com.briritix.dsapi.DSAPIException;
import com.briritix.dsapi.Entry;
import com.briritix.dsapi.ModifyEntry;
import com.briritix.dsapi.NoSuchAttributeException;
import com.briritix.dsapi.NoSuchEntryException;
import com.briritix.dsapi.RDN;
import com.briritix.dsapi.syntax.mhs.MTAInfo;
import com.briritix.dsapi.syntax.mhs.ORAddress;
import com.briritix.dsapi.syntax.mhs.RedirectFilter;
import com.briritix.dsapi.syntax.mhs.RoutingFilter;
import com.briritix.emmash.DSAAttributes;
import com.briritix.emmash.DSAConnectionManager;

public class RoutingTreeNode {

	private String name;
	private DN     routingTreeDN;
	private RDN    rdn;
	private String subtreeInformation;
	private String laserMapping;
    private String[] objectClass;
	private RoutingInformation routingInformation;
	private Entry routingTreeEntry;
	
	/**
	 * Throws NoSuchEntryException when the entry cannot be read, so a constructed node always
	 * holds a snapshot.
	 */
	public RoutingTreeNode(DN routingTreeDN) throws DSAPIException {
		this.routingTreeDN = routingTreeDN;
		this.rdn = routingTreeDN.getRDN();
		this.name = this.rdn.toUIString();
		this.routingTreeEntry = DSAConnectionManager.getEntry(routingTreeDN);
		if (this.routingTreeEntry == null) {
			throw new NoSuchEntryException(routingTreeDN.toString() + " does not exist");
		}
		if (this.routingTreeEntry != null) {
			this.routingInformation = new RoutingInformation(this.routingTreeEntry);
		}
		
		this.objectClass = DSAConnectionManager.getMultipleAttributeStrValue(routingTreeEntry, 
				                                                             DSAAttributes.objectClassAttr, 
				                                                             false);
		this.subtreeInformation = DSAConnectionManager.getSimpleAttributeStrValue(routingTreeEntry, 
				                                                                  DSAAttributes.subtreeInformationAttr, 
				                                                                  true);
		this.laserMapping = DSAConnectionManager.getSimpleAttributeStrValue(routingTreeEntry, 
				                                                            DSAAttributes.laserMappingAttr, 
				                                                            true);
	}

	/**
	 * Returns null when the mapped entry does not exist. The address is mapped to a DN hierarchy
	 * relative to the empty root, then relocated below the domain context DN.
	 */
	public static RoutingTreeNode getNodeByORHierarchy(String domainContextAddress, String orAddressSpace) throws NoSuchAttributeException, DSAPIException {
	
		ORAddress oradd = new ORAddress(orAddressSpace);
		
		DN relRoutingTreeDN = MixerConformantGlobalAddressMapping.mapORHierarchyToDNHierachy(oradd);
		
		DN top = new DN();
		DN domainContextAddressDN = new DN(domainContextAddress);
	
		DN reallyRTDN = relRoutingTreeDN.getRelocatedDN(top, domainContextAddressDN);
	
		if (DSAConnectionManager.entryExists(reallyRTDN)) {
			return new RoutingTreeNode(reallyRTDN);
		}
		
		return null;
	}
	
	/**
	 * The mapped domain string and localPart are joined with no separator added here, so the
	 * mapped string's own format decides the resulting DN.
	 */
	public static RoutingTreeNode getNodeByEmailDomain(String localPart, String emailQualifier) throws DSAPIException {
		String relDN = MixerConformantGlobalAddressMapping.mapEmailDomainToDNHierachy(emailQualifier);
		relDN = relDN + localPart;
		DN routingTreeDN = new DN(relDN);
		if (DSAConnectionManager.entryExists(routingTreeDN)) {
			return new RoutingTreeNode(routingTreeDN);
		}
		return null;
	}
	
	
	public String getName() {
		return this.name;
	}
	
	public RDN getRDN() {
		return this.rdn;
	}
	
	/**
	 * Passing false stores an empty string, not null; getAllChildrenPresent treats both as false.
	 */
	public void setAllChildrenPresent(boolean hasAllChildrenPresent) {
		this.subtreeInformation = hasAllChildrenPresent ? RoutingTree.ALL_CHILDREN_PRESENT : "";		
	}	
	
	public boolean getAllChildrenPresent() {
		if (this.subtreeInformation != null && this.subtreeInformation.equals(RoutingTree.ALL_CHILDREN_PRESENT)) {
			return true;
		} else {
			return false;
		}
	}
	
	public RoutingInformation getRoutingInformation() {
		return this.routingInformation;
	}
	
	public void setRoutingInformation(RoutingInformation routingInformation) {
		this.routingInformation = routingInformation;
	}
	
	public DN getDN() {
		return this.routingTreeDN;
	}
	
	public boolean isX400() {
		// a node with the domain object class is an Internet domain, not X.400
		for (String oc : objectClass) {
			if (oc.equalsIgnoreCase("domain")) {
				return false;
			}
		}
		return true;
	}
	
	public String getRoutingTreeName() {
		DN routingTreeRoot = getRoutingTreeRoot();
		if (routingTreeRoot == null) {
			return null;
		}
		// The tree name is the first value of the first attribute in the root's RDN, the cn value
		// written by RoutingTree.createRoutingTree.
		return routingTreeRoot.getRDN().getAttribute(0).getValue(0).getString();
	}
	
	private String getORAddressSpace() {
		DN routingTreeRoot = getRoutingTreeRoot();
		if (routingTreeRoot == null) {
			return null;
		}
		// Builds the address space from the path between the tree root and this node; a null
		// result passes through as null.
		ORAddress orSpace = RoutedUA.routingTreeDnToOrAddress(routingTreeRoot, routingTreeDN);
		if (orSpace == null) {
			return null;
		} else {
			return orSpace.toString();
		}
		
	}
	
	/**
	 * Returns the DN one level below the first ancestor carrying icamConfiguration. For a node at
	 * c=X,cn=T,cfg where cfg has that class, it checks the node, then cn=T, then matches cfg and
	 * returns cn=T. If the node itself has the class, it returns the node. It returns null when
	 * the walk runs out of ancestors.
	 */
	private DN getRoutingTreeRoot() {
		DN currentDN = routingTreeDN;
		DN previousDN = routingTreeDN;
		while (currentDN != null) {
			if (entryHasOC(currentDN, "icamConfiguration")) {
				return previousDN;
			}
			// next
			previousDN = currentDN;
			currentDN = currentDN.getAncestorDN(1);
		}
		return null;
	}
	
	/**
	 * Any DSAPIException, including a missing entry, counts as "class absent", so a failed read
	 * ends the walks above the same way.
	 */
	private boolean entryHasOC(DN dn, String oc) {
		Entry rootEntry;
		try {
			rootEntry = DSAConnectionManager.getEntry(dn);
			String[] objectClasses =  DSAConnectionManager.getMultipleAttributeStrValue(rootEntry, 
                    DSAAttributes.objectClassAttr, 
                    false);
			for (String rootOC: objectClasses) {			
				if (rootOC.equalsIgnoreCase(oc)) {
					return true;
				}
			}
		} catch (DSAPIException e) {
		}
		return false;
	}
	
	/**
	 * Joins RDN UI strings with dots, from the node upward, while each entry has the domain class.
	 * The label nearest the node comes first. The tree root has no domain class, so the walk stops
	 * below it. Returns null when the node itself is not a domain entry.
	 */
	private String getInternetDomain() {
		DN currentDN = routingTreeDN;
		String domain = null;
		while (entryHasOC(currentDN, "domain")) {
			if (domain == null) {
				domain = currentDN.getRDN().toUIString();
			} else {
				domain = domain + "." + currentDN.getRDN().toUIString();
			}
			// next
			currentDN = currentDN.getAncestorDN(1);
		}
		return domain;
	}
	
	
	/**
	 * The object classes choose the form: an O/R address space for X.400 nodes, a dotted domain
	 * otherwise. Either result can be null.
	 */
	public String getAddressSpaceOrDomain() {
		String domain = "";
		if (isX400()) {
			domain = getORAddressSpace();
		} else {
			domain = getInternetDomain();
		}
		return domain;
	}
	
	/**
	 * Returns 1 when the rebuilt entry has no changes and nothing is sent, or when the directory
	 * rejects the change. Otherwise returns 0.
	 */
	public int saveToDSA() throws DSAPIException {

		// Rebuilds the whole entry from the fields, including the naming attribute taken from the
		// RDN, so the diff below compares complete entries.
		EmmaEntry updateEntry =  new EmmaEntry(routingTreeDN);
		updateEntry.addStringAttributeToEntry(rdn.getAttribute(0).getAttributeType(), rdn.getAttribute(0).getValue(0).toString());
		updateEntry.addStringAttributeToEntry(DSAAttributes.subtreeInformationAttr, this.subtreeInformation);
		updateEntry.addStringArrayAttributeToEntry(DSAAttributes.objectClassAttr, objectClass);	
		updateEntry.addStringAttributeToEntry(DSAAttributes.laserMappingAttr, this.laserMapping);
		
		if (routingInformation != null) {

			// Each multi-valued attribute is added only when its list has values.
			if (routingInformation.getMTAInfo().size() > 0) {
				Attribute attr = new Attribute(DSAAttributes.mTAInfoAttr);
				for (MTAInfo mta : routingInformation.getMTAInfo()) {
					attr.addValue(mta.getAttributeValue(DSAAttributes.mTAInfoAttr));
				}
				updateEntry.addAttribute(attr);
			}
			if (routingInformation.getRoutingFilter().size() > 0) {
				Attribute attr = new Attribute(DSAAttributes.routingFilterAttr);
				for (RoutingFilter rf : routingInformation.getRoutingFilter()) {
					attr.addValue(rf.getAttributeValue(DSAAttributes.routingFilterAttr));
				}
				updateEntry.addAttribute(attr);
			}
			if (routingInformation.getRedirectFilter().size() > 0) {
				Attribute attr = new Attribute(DSAAttributes.redirectFilterAttr);
				for (RedirectFilter rf : routingInformation.getRedirectFilter()) {
					attr.addValue(rf.getAttributeValue(DSAAttributes.redirectFilterAttr));
				}
				updateEntry.addAttribute(attr);
			}
		}
		Entry newEntry = new Entry(updateEntry);
		// The diff is taken against the snapshot from construction or from the last successful
		// save, not against a fresh read.
		ModifyEntry me = new ModifyEntry(routingTreeEntry, newEntry);
		if (!me.hasChanges()) {
			return 1;
		}
	
		if (DSAConnectionManager.getDSAConnection().apply(me, null).getErrorValue() == 0) {
			// The snapshot moves forward only when the error value is 0. After a failure, the next
			// save diffs against the old entry again.
			routingTreeEntry = newEntry;
		} else {
			return 1;
		}
		return 0;
	}

	public String getLaserMapping() {
		return laserMapping;
	}

	public void setLaserMapping(String laserMapping) {
		this.laserMapping = laserMapping;
	}
	
}
