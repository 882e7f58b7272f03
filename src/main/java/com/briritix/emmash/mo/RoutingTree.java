/*
 * Wraps one routing tree, a directory entry named by cn under the profile's MHS start DN, and
 * creates the entries beneath it. Internet domains become a chain of dc entries built from the
 * last label to the first. O/R addresses become a chain built in a fixed order: country, ADMD,
 * optional PRMD, organization, then up to four OUs. Each step either reuses an existing child or
 * adds one, and returns its DN as the parent for the next step. createRoutingTree writes the root
 * entry and a matching group entry, then registers the new DN with ActiveProfile. Construction
 * computes DNs but writes no entry.
 */
package com.briritix.emmash.mo;

import com.briritix.dsapi.AttributeType;
import com.briritix.dsapi.BadDNException;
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

import java.util.ArrayList;

public class RoutingTree {
	private String name;
	private RDN rdn;
	private DN  routingTreeDN; 
		
	/**
	 * Marker string stored in a node's subtreeInformation attribute; RoutingTreeNode sets it and
	 * compares against it.
	 */
	public static final String ALL_CHILDREN_PRESENT = "ALL-CHILDREN-PRESENT";
	
	/**
	 * Takes the name from the DN's own last RDN, so no directory read is needed.
	 */
	public RoutingTree(DN routingTreeDN) {
		this.routingTreeDN = routingTreeDN;
		this.rdn = routingTreeDN.getRDN();
		this.name = this.rdn.toUIString();
	}	
	
	/**
	 * Builds the DN as cn=name under the MHS start DN, the same DN that createRoutingTree later
	 * writes to.
	 */
	public RoutingTree(String name) throws BadDNException, NativeLibraryException, BadValueException {
		this.name = name;
		this.routingTreeDN = ActiveProfile.getMHSStartDN().getChildDN(DSAConnectionManager.getRDN(DSAAttributes.cnAttr, name));
		this.rdn = routingTreeDN.getRDN();
	}
	
	public String getName() {
		return name;
	}
	
	public RDN getRDN() {
		return rdn;
	}
	
	public DN getDN() {
		return routingTreeDN;
	}
	
	/**
	 * Only checks for dc=dcName directly under parentDN and never creates it.
	 */
	public boolean DCExists(String dcName, DN parentDN) throws DSAPIException {
		RDN dcRDN = DSAConnectionManager.getRDN(DSAAttributes.domainComponentAttr, 
				                                dcName);
		DN childDN = parentDN.getChildDN(dcRDN);
		return DSAConnectionManager.entryExists(childDN);
	}
			
	/**
	 * Returns the child DN whether it was just created or already existed, so callers can chain
	 * levels. The object class "domain" set here is what RoutingTreeNode uses to tell Internet
	 * nodes from X.400 ones.
	 */
	public DN createDCIfNeeded(String dcName, DN parentDN) throws DSAPIException {
		RDN dcRDN = DSAConnectionManager.getRDN(DSAAttributes.domainComponentAttr, 
										        dcName);
		DN childDN = parentDN.getChildDN(dcRDN);
		if (!DSAConnectionManager.entryExists(childDN)) {
			EmmaEntry dcEntry = new EmmaEntry(childDN);
			dcEntry.addStringAttributeToEntry(DSAAttributes.domainComponentAttr, dcName);
			String[] oc = {"top", "domain", "routingInformation"};
			dcEntry.addStringArrayAttributeToEntry(DSAAttributes.objectClassAttr, oc);
			DSAConnectionManager.getDSAConnection().apply(dcEntry, null);
		}
		return childDN;
	}

	/**
	 * A null domain creates nothing. Labels are processed right to left, each under the previous
	 * one. For example, "mail.example.org" creates dc=org under the tree, then dc=example under
	 * dc=org, then dc=mail under dc=example.
	 */
	public void createInternetDomainComponents(String internetDomain) throws DSAPIException {
		if(internetDomain == null)
			return;		// avoid NULL pointer exception
		String[] dcs = internetDomain.split("\\.");
		DN parentDN = routingTreeDN;
		for (int i = dcs.length; i > 0; i--) {
			String dcName = dcs[i - 1 ];
			parentDN = createDCIfNeeded(dcName, parentDN);
		}
	}
	
	/**
	 * Returns false for a null parent or attribute type instead of throwing.
	 */
	public boolean orHieararcyExists(AttributeType NMARdname, String NMAValue, DN parentDN) throws DSAPIException {
		if (parentDN == null || NMARdname == null)
			return false;
		RDN rdn = DSAConnectionManager.getRDN(NMARdname, NMAValue);
		DN childDN = parentDN.getChildDN(rdn);
		return DSAConnectionManager.entryExists(childDN);
	}
	
	/**
	 * Returns null for a null parent or type, and for a type outside the six handled below. The
	 * type check runs only when the child is absent, so an existing child of an unhandled type
	 * still returns its DN.
	 */
	public DN createORHierarchyIfNeeded(AttributeType NMARdname, String NMAValue, DN parentDN) throws DSAPIException {
		if (parentDN == null || NMARdname == null)
			return null;	// avoid NULL pointer exception
		RDN rdn = DSAConnectionManager.getRDN(NMARdname, NMAValue);
		DN childDN = parentDN.getChildDN(rdn);
		if (!DSAConnectionManager.entryExists(childDN)) {				
			EmmaEntry orEntry = new EmmaEntry(childDN);
			orEntry.addStringAttributeToEntry(NMARdname, NMAValue);
						
			ArrayList<String>  ocOC = new ArrayList<String>();
			ocOC.add("top");
			ocOC.add("routingInformation");
			
			// Object classes follow the naming attribute: country gets two extra classes, and each
			// of the other five supported types gets one.
			if (NMARdname.equals(DSAAttributes.countryNameAttr)) {
				ocOC.add("country");
				ocOC.add("mhsCountry");
			}
			else if (NMARdname.equals(DSAAttributes.aDMDNameAttr)) 
				ocOC.add("aDMD");
			else if (NMARdname.equals(DSAAttributes.pRMDNameAttr)) 
				ocOC.add("pRMD");
			else if (NMARdname.equals(DSAAttributes.oRAddressComponentTypeAttr)) 
				ocOC.add("omittedORAddressComponent");
			else if (NMARdname.equals(DSAAttributes.mhsOrganizationNameAttr)) 
				ocOC.add("mHSOrganisation");
			else if (NMARdname.equals(DSAAttributes.mhsOrganizationalUnitNameAttr)) 
				ocOC.add("mHSOrganisationUnit");
			else
				return null;		// unsupported attribute type
			
			// Converts the list to an array because the attribute helper takes an array.
			String[] ocOCArray = new String[ocOC.size()];
			ocOC.toArray(ocOCArray);
			
			orEntry.addStringArrayAttributeToEntry(DSAAttributes.objectClassAttr, ocOCArray);
			DSAConnectionManager.getDSAConnection().apply(orEntry, null);
		}
		return childDN;
	}
	
	/**
	 * Uses the DN stored in routingTreeDO, not this tree's DN. Like the string overload it stops
	 * below the country when there is no ADMD (a blank " " ADMD is a value). Creation stops at the
	 * first empty level, so later OUs are ignored even if set.
	 */
	public void createORHierarchy(RoutingTreeDO routingTreeDO) throws DSAPIException {
		
		if (BriritixStringUtils.isEmpty(routingTreeDO.getCountryCode())) {
			return;
		}
		DN currentDN = routingTreeDO.getRTDN();
		// If the stored tree DN is null, this returns null, and every later call then also returns
		// null. Lower levels are then skipped without an error.
		currentDN = createORHierarchyIfNeeded(DSAAttributes.countryNameAttr, routingTreeDO.getCountryCode(), currentDN);	
		if (BriritixStringUtils.isEmpty(routingTreeDO.getAdmd())) {
			return;
		}
		currentDN = createORHierarchyIfNeeded(DSAAttributes.aDMDNameAttr, routingTreeDO.getAdmd(), currentDN);
		// PRMD is optional: when it is empty, the organization is created directly under the ADMD.
		if (BriritixStringUtils.isNotEmpty(routingTreeDO.getPrmd())) {
			currentDN = createORHierarchyIfNeeded(DSAAttributes.pRMDNameAttr, routingTreeDO.getPrmd(), currentDN);
		}
		if (BriritixStringUtils.isEmpty(routingTreeDO.getO())) {
			return;
		}
		currentDN = createORHierarchyIfNeeded(DSAAttributes.mhsOrganizationNameAttr, routingTreeDO.getO(), currentDN);
		if (BriritixStringUtils.isEmpty(routingTreeDO.getOu1())) {
			return;
		}
		currentDN = createORHierarchyIfNeeded(DSAAttributes.mhsOrganizationalUnitNameAttr, routingTreeDO.getOu1(), currentDN);
		if (BriritixStringUtils.isEmpty(routingTreeDO.getOu2())) {
			return;
		}
		currentDN = createORHierarchyIfNeeded(DSAAttributes.mhsOrganizationalUnitNameAttr, routingTreeDO.getOu2(), currentDN);
		if (BriritixStringUtils.isEmpty(routingTreeDO.getOu3())) {
			return;
		}
		currentDN = createORHierarchyIfNeeded(DSAAttributes.mhsOrganizationalUnitNameAttr, routingTreeDO.getOu3(), currentDN);
		if (BriritixStringUtils.isEmpty(routingTreeDO.getOu4())) {
			return;
		}
		currentDN = createORHierarchyIfNeeded(DSAAttributes.mhsOrganizationalUnitNameAttr, routingTreeDO.getOu4(), currentDN);
	}
	
	/**
	 * Same order and stopping rules as the RoutingTreeDO overload, but rooted at this tree's own
	 * DN. A string the ORAddress parser rejects throws before anything is created.
	 */
	public void createORHierarchy(String orAddress) throws DSAPIException {
		ORAddress oradd = new ORAddress(orAddress);
		if (BriritixStringUtils.isEmpty(oradd.getCountryName())) {
			return;
		}
		DN currentDN = routingTreeDN;
		currentDN = createORHierarchyIfNeeded(DSAAttributes.countryNameAttr, oradd.getCountryName(), currentDN);	
		if (BriritixStringUtils.isEmpty(oradd.getADMD())) {
			return;
		}
		currentDN = createORHierarchyIfNeeded(DSAAttributes.aDMDNameAttr, oradd.getADMD(), currentDN);
		if (BriritixStringUtils.isNotEmpty(oradd.getPRMD())) {
			currentDN = createORHierarchyIfNeeded(DSAAttributes.pRMDNameAttr, oradd.getPRMD(), currentDN);
		}
		if (BriritixStringUtils.isEmpty(oradd.getOrganizationName())) {
			return;
		}
		currentDN = createORHierarchyIfNeeded(DSAAttributes.mhsOrganizationNameAttr, oradd.getOrganizationName(), currentDN);
		// Handles OU indexes 0 to 3 and stops at the first empty one. If OU 1 is empty, OUs 2 and
		// 3 are never created even when set.
		for (int i=0; i < 4; i++) {
			if (BriritixStringUtils.isEmpty(oradd.getOU(i))) {
				return;
			}
			currentDN = createORHierarchyIfNeeded(DSAAttributes.mhsOrganizationalUnitNameAttr, oradd.getOU(i), currentDN);
		}
	}
	
	/**
	 * Rebuilds the DN from name rather than using routingTreeDN; for the String constructor the
	 * two are the same. It writes the tree root first, then a group entry whose tree-name
	 * attribute holds the root DN as a string, and registers the root DN only after both applies.
	 */
	public void createRoutingTree() throws DSAPIException {
		RDN rdn = DSAConnectionManager.getRDN(DSAAttributes.cnAttr, this.name);
		DN newDN = ActiveProfile.getMHSStartDN().getChildDN(rdn);
		EmmaEntry entry = new EmmaEntry(newDN);
		entry.addStringAttributeToEntry(DSAAttributes.cnAttr, this.name);
		String[] oc = {"top", "subtree", "routingInformation", "routingTreeRoot"};
		entry.addStringArrayAttributeToEntry(DSAAttributes.objectClassAttr, oc);
		DSAConnectionManager.getDSAConnection().apply(entry, null);
		
		// Recomputes the same cn RDN used for the root, so both entries share the same name.
		RDN newRDN = DSAConnectionManager.getRDN(DSAAttributes.cnAttr, this.name);
		DN rtGroupName = ActiveProfile.getRTGroupNameDN().getChildDN(newRDN);
		EmmaEntry rtGroupNameEntry = new EmmaEntry(rtGroupName);
		rtGroupNameEntry.addStringAttributeToEntry(DSAAttributes.cnAttr, this.name);
		String[]  rtGroupNameOC =  {"top", "icamTreeData"};
		rtGroupNameEntry.addStringArrayAttributeToEntry(DSAAttributes.objectClassAttr, rtGroupNameOC);
		rtGroupNameEntry.addStringAttributeToEntry(DSAAttributes.icamTreeNameAttr, newDN.toString());
		DSAConnectionManager.getDSAConnection().apply(rtGroupNameEntry, null);
		
		ActiveProfile.addRoutingTree(newDN);
	}
}
