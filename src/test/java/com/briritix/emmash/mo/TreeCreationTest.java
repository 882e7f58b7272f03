/*
 * Checks routing tree and address conversion mapping creation in a MIXER configuration selected
 * before each test. Routing tree tests add O/R hierarchies and domain components and compare every
 * entry below the tree. Mapping tests save a MixerConformantGlobalAddressMapping and read back the
 * nodes it wrote on both sides of the address conversion tree, or check that an anonymous save
 * writes nothing.
 */
package com.briritix.emmash.mo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.briritix.dsapi.DN;
import com.briritix.emmash.ActiveProfile;
import com.briritix.emmash.DSAConnectionManager;
import com.briritix.emmash.NotAuthorizedException;
import com.briritix.emmash.TestDSA;
import com.briritix.emmash.mo.AddressConversionTreeNode.MappingType;

import com.unboundid.ldap.sdk.SearchScope;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class TreeCreationTest {

	static final String CONFIG = "cn=MHS,ou=MConsole Tests,c=GB";

	@BeforeEach
	void mixerConfiguration() throws Exception {
		// Runs before each test, so every test builds in a MIXER general-purpose configuration.
		TestDSA.configuration(ActiveProfile.ProfileType.MIXER, ActiveProfile.MarketSegment.GENERAL_PURPOSE);
	}

	/**
	 * Returns each entry below dn with the trailing comma and dn removed, sorted; for example
	 * cn=x,cn=RT,<config> with base cn=RT,<config> gives cn=x. SUBORDINATE_SUBTREE leaves out the
	 * base entry itself.
	 */
	private static List<String> below(String dn) throws Exception {
		return TestDSA.server().search(dn, SearchScope.SUBORDINATE_SUBTREE, "(objectClass=*)").getSearchEntries()
				.stream().map(e -> e.getDN().substring(0, e.getDN().length() - dn.length() - 1)).sorted()
				.collect(Collectors.toList());
	}

	@Test
	void routingTreeWithORAndDomainLevels() throws Exception {
		RoutingTree tree = new RoutingTree("RT");
		tree.createRoutingTree();
		RoutingTreeDO treeDO = new RoutingTreeDO();
		treeDO.setRTDN(tree.getDN());
		treeDO.parseAndSetORHierarchy("/OU=Sales/O=Example/PRMD=Test/ADMD= /C=GB/");
		// The hierarchy is given once as a parsed RoutingTreeDO and once as a plain string; the
		// shared countryName=GB and aDMDName levels appear only once in the expected list.
		tree.createORHierarchy(treeDO);
		tree.createORHierarchy("/O=Other/ADMD= /C=GB/");
		tree.createInternetDomainComponents("mail.example.com");
		// example.com already exists from mail.example.com, so dc=com and dc=example,dc=com each
		// appear only once.
		tree.createInternetDomainComponents("example.com");

		assertEquals(List.of("aDMDName=\\ ,countryName=GB", "countryName=GB", "dc=com", "dc=example,dc=com",
				"dc=mail,dc=example,dc=com", "mHSOrganizationName=Example,pRMDName=Test,aDMDName=\\ ,countryName=GB",
				"mHSOrganizationName=Other,aDMDName=\\ ,countryName=GB",
				"mHSOrganizationalUnitName=Sales,mHSOrganizationName=Example,pRMDName=Test,aDMDName=\\ ,countryName=GB",
				"pRMDName=Test,aDMDName=\\ ,countryName=GB"), below("cn=RT," + CONFIG));
		// registered in the configuration's tree group
		assertEquals("cn=RT," + CONFIG, TestDSA.server().getEntry("cn=RT,cn=Tree Group," + CONFIG)
				.getAttributeValue("icamTreeName"));
	}

	@Test
	void domainMappingsOfEachControlReloadAsSaved() throws Exception {
		AddressConversionTree act = new AddressConversionTree("ACT");
		act.createAddressConversionTree();
		// Each conversion control gets its own mapping, with names from the lowercased enum name,
		// such as laser.example and /O=laser/.
		for (MappingType type : new MappingType[] { MappingType.DOMAIN, MappingType.ENCODE, MappingType.LASER }) {
			String name = type.name().toLowerCase();
			MixerConformantGlobalAddressMapping mapping = new MixerConformantGlobalAddressMapping(act);
			mapping.setInternetMailDomain(name + ".example");
			mapping.parseAndSetORHierarchy("/O=" + name + "/PRMD=Test/ADMD= /C=GB/");
			mapping.setConversionControls(type.name());
			if (type == MappingType.LASER) {
				// Only the LASER control is given a LASER mapping name.
				mapping.setLaserMapping("laser1");
			}
			// saveToDSA returns 0 when the mapping is saved.
			assertEquals(0, mapping.saveToDSA());

			// The RFC 822 side node has the domain components in reverse order under cn=RFC 822 to
			// X.400.
			AddressConversionTreeNode rfc822 = new AddressConversionTreeNode(
					new DN("dc=" + name + ",dc=example,cn=RFC 822 to X.400,cn=ACT," + CONFIG));
			AddressConversionTreeNode x400 = new AddressConversionTreeNode(new DN("mHSOrganizationName=" + name
					+ ",pRMDName=Test,aDMDName=\\ ,countryName=GB,cn=X.400 to RFC 822,cn=ACT," + CONFIG));
			assertEquals(type, rfc822.getNodeType());
			if (type != MappingType.ENCODE) {
				// (the X.400 side of an ENCODE mapping carries no mapping, see RoutingEditingTest)
				assertEquals(type, x400.getNodeType());
			}
		}
	}

	@Test
	void mappingNeedsAnAuthenticatedSession() throws Exception {
		AddressConversionTree act = new AddressConversionTree("ACT");
		act.createAddressConversionTree();
		// Reconnects with an empty bind DN and password, an anonymous session, so the save below
		// must be refused.
		DSAConnectionManager.connect(TestDSA.address(), "", "", TestDSA.TESTS);
		MixerConformantGlobalAddressMapping mapping = new MixerConformantGlobalAddressMapping(act);
		mapping.setInternetMailDomain("mail.example");
		mapping.parseAndSetORHierarchy("/O=Example/ADMD= /C=GB/");
		mapping.setConversionControls("DOMAIN");
		assertThrows(NotAuthorizedException.class, mapping::saveToDSA);
		// A refused save leaves nothing below the RFC 822 side of the tree.
		assertEquals(List.of(), below("cn=RFC 822 to X.400,cn=ACT," + CONFIG));
	}
}
