/*
 * Mutable holder for a routing tree form: the name, O/R address levels, internet domain, type
 * flags and the tree DN. The address levels and domain start as empty strings, so
 * RoutingTree.createORHierarchy(RoutingTreeDO) treats unset levels as absent.
 * parseAndSetORHierarchy fills all eight levels from one address string. checkORHierarchy goes the
 * other way: it builds an ORAddress from the fields and validates it.
 */
package com.briritix.emmash.mo;

import com.briritix.dsapi.BadSyntaxException;
import com.briritix.dsapi.BadValueException;
import com.briritix.dsapi.DN;
import com.briritix.dsapi.syntax.mhs.ORAddress;
import com.briritix.emmash.BriritixStringUtils;

public class RoutingTreeDO {
	
	private String name;
	private String countryCode = "";
	private String admd = "";
	private String prmd = "";
	private String o = "";
	private String ou1 = "";
	private String ou2 = "";
	private String ou3 = "";
	private String ou4 = "";

	/**
	 * Starts empty rather than null; RoutingTree.createInternetDomainComponents returns without
	 * creating anything only for null.
	 */
	private String internetDomain = "";
	
	/**
	 * Null until setRTDN is called; RoutingTree uses it as the parent of the country entry.
	 */
	private DN rtDN;
	
	private boolean internet;
	private boolean x400;
	private boolean createRoutingTree;
	
	public RoutingTreeDO() {
		
	}
	
	public String getAdmd() {
		return admd;
	}

	public void setAdmd(String admd) {
		this.admd = admd;
	}

	public String getCountryCode() {
		return countryCode;
	}

	public void setCountryCode(String countryName) {
		this.countryCode = countryName;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getO() {
		return o;
	}

	public void setO(String organization) {
		this.o = organization;
	}

	public String getOu1() {
		return ou1;
	}

	public void setOu1(String ou1) {
		this.ou1 = ou1;
	}
	
	public String getOu2() {
		return ou2;
	}

	public void setOu2(String ou2) {
		this.ou2 = ou2;
	}

	public String getOu3() {
		return ou3;
	}

	public void setOu3(String ou3) {
		this.ou3 = ou3;
	}

	public String getOu4() {
		return ou4;
	}

	public void setOu4(String ou4) {
		this.ou4 = ou4;
	}

	public String getPrmd() {
		return prmd;
	}
	
	public void setPrmd(String prmd) {
		this.prmd = prmd;
	}

	public void setRTDN(DN dn) {
		this.rtDN = dn;
	}
	
	public DN getRTDN() {
		return this.rtDN;
	}

	public void setInternetDomain(String internetDomain) {
		this.internetDomain = internetDomain;
	}

	public String getInternetDomain() {
		return internetDomain;
	}

	public void setX400(boolean x400) {
		this.x400 = x400;
	}

	public boolean isX400() {
		return x400;
	}

	public void setInternet(boolean internet) {
		this.internet = internet;
	}

	public boolean isInternet() {
		return internet;
	}

	public void setCreateRoutingTree(boolean createRoutingTree) {
		this.createRoutingTree = createRoutingTree;
	}

	public boolean getCreateRoutingTree() {
		return createRoutingTree;
	}
	
	/**
	 * Returns false and leaves the fields unchanged when the ORAddress constructor rejects the
	 * string. On success, every level is overwritten with whatever the parser reports, including
	 * absent parts.
	 */
	public boolean parseAndSetORHierarchy(String orAddressSpace) {
		try {
			ORAddress orAddress = new ORAddress(orAddressSpace);
			this.countryCode = orAddress.getCountryName();
			this.admd = orAddress.getADMD();
			this.prmd = orAddress.getPRMD();
			this.o = orAddress.getOrganizationName();
			this.ou1 = orAddress.getOU(0);
			this.ou2 = orAddress.getOU(1);
			this.ou3 = orAddress.getOU(2);
			this.ou4 = orAddress.getOU(3);
			return true;			
		} catch (BadValueException e) {
		} catch (BadSyntaxException e) {
		}
		return false;
	}
	
	/**
	 * Components that are blank are left out, and ou1 to ou4 map to OU indexes 0 to 3. Here
	 * whitespace-only values count as absent. createORHierarchy instead tests for empty, so a
	 * value of " " is validated as absent but still created there.
	 */
	public void checkORHierarchy() throws BadValueException {
		ORAddress orAddress = new ORAddress();
		if (!BriritixStringUtils.isBlank(countryCode)) {
			orAddress.setCountryName(countryCode);
		}
		if (!BriritixStringUtils.isBlank(admd)) {
			orAddress.setADMD(admd);
		}
		if (!BriritixStringUtils.isBlank(prmd)) {
			orAddress.setPRMD(prmd);
		}
		if (!BriritixStringUtils.isBlank(o)) {
			orAddress.setOrganizationName(o);
		}
		if (!BriritixStringUtils.isBlank(ou1)) {
			orAddress.setOU(ou1, 0);
		}
		if (!BriritixStringUtils.isBlank(ou2)) {
			orAddress.setOU(ou2, 1);
		}
		if (!BriritixStringUtils.isBlank(ou3)) {
			orAddress.setOU(ou3, 2);
		}
		if (!BriritixStringUtils.isBlank(ou4)) {
			orAddress.setOU(ou4, 3);
		}
		
		// can throw bad value exception
		orAddress.isValidOrBlankWithException();
	}
}
