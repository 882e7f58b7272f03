/*
 * Exercises routing tree nodes, address conversion tree nodes and mixer conformant global address
 * mappings in a MIXER configuration. Each test starts with an address conversion tree named "ACT",
 * and X400 and RFC822 point into its two branches. Objects are edited and saved through the
 * program's classes, and values reads the stored attributes straight from the server. A missing
 * entry or attribute reads as an empty list, so a removed entry is asserted as an empty
 * objectClass list. The tests cover routing filters and MTA weights, mappings that move or are
 * deleted while a mapping above them stays, conversions between O/R addresses, DNs and domains,
 * and refused writes.
 */
package com.briritix.emmash.mo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.briritix.dsapi.AttributeValue;
import com.briritix.dsapi.DN;
import com.briritix.dsapi.NoSuchEntryException;
import com.briritix.dsapi.syntax.mhs.MTAInfo;
import com.briritix.dsapi.syntax.mhs.ORAddress;
import com.briritix.dsapi.syntax.mhs.RedirectFilter;
import com.briritix.dsapi.syntax.mhs.RoutingFilter;
import com.briritix.emmash.ActiveProfile;
import com.briritix.emmash.DSAAttributes;
import com.briritix.emmash.DSAConnectionManager;
import com.briritix.emmash.NotAuthorizedException;
import com.briritix.emmash.TestDSA;
import com.briritix.emmash.mo.AddressConversionTreeNode.MappingDirection;
import com.briritix.emmash.mo.AddressConversionTreeNode.MappingType;

import com.unboundid.ldap.sdk.Entry;
import com.unboundid.ldap.sdk.SearchScope;

import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class RoutingEditingTest {

	static final String CONFIG = "cn=MHS,ou=MConsole Tests,c=GB";

	/**
	 * This is the DN of the routing tree named "RT", which several tests create.
	 */
	static final String RT = "cn=RT," + CONFIG;

	/**
	 * This is the X.400 to RFC 822 node for PRMD Test, ADMD a single space (escaped as "\\ ") and
	 * country GB; most mappings here sit under it.
	 */
	static final String X400 = "pRMDName=Test,aDMDName=\\ ,countryName=GB,cn=X.400 to RFC 822,cn=ACT," + CONFIG;

	/**
	 * This is the RFC 822 to X.400 node for example.com, with one dc component for each domain
	 * label.
	 */
	static final String RFC822 = "dc=example,dc=com,cn=RFC 822 to X.400,cn=ACT," + CONFIG;

	AddressConversionTree act;

	@BeforeEach
	void mixerConfiguration() throws Exception {
		TestDSA.configuration(ActiveProfile.ProfileType.MIXER, ActiveProfile.MarketSegment.GENERAL_PURPOSE);
		act = new AddressConversionTree("ACT");
		act.createAddressConversionTree();
	}

	private static List<String> values(String dn, String attr) throws Exception {
		Entry e = TestDSA.server().getEntry(dn);
		// The method returns an empty list, never null, for a missing entry or attribute.
		return e == null || !e.hasAttribute(attr) ? List.of() : Arrays.asList(e.getAttributeValues(attr));
	}

	/**
	 * type is the conversion-control name, "DOMAIN" or "ENCODE" in these tests.
	 */
	private MixerConformantGlobalAddressMapping save(String domain, String or, String type) throws Exception {
		MixerConformantGlobalAddressMapping m = new MixerConformantGlobalAddressMapping(act);
		m.setInternetMailDomain(domain);
		m.parseAndSetORHierarchy(or);
		m.setConversionControls(type);
		// Any test built on this helper stops at once if the first save of a mapping does not
		// report 0.
		assertEquals(0, m.saveToDSA());
		return m;
	}

	private static AddressConversionTreeNode node(String dn) throws Exception {
		return new AddressConversionTreeNode(new DN(dn));
	}

	@Test
	void routingTreeNodeFoundEditedAndSaved() throws Exception {
		RoutingTree tree = new RoutingTree("RT");
		tree.createRoutingTree();
		tree.createORHierarchy("/O=Example/PRMD=Test/ADMD= /C=GB/");
		tree.createInternetDomainComponents("mail.example.com");
		// The filter's fields are separated by " # " and it ends with an MTA DN; the same string
		// is stored as both a routing filter and a redirect filter.
		String filter = "cn # 1 #  # a.* # cn=mta1," + CONFIG;

		RoutingTreeNode x400 = RoutingTreeNode.getNodeByORHierarchy(RT, "/O=Example/PRMD=Test/ADMD= /C=GB/");
		assertEquals("/O=Example/PRMD=Test/ADMD= /C=GB/", x400.getAddressSpaceOrDomain());
		RoutingInformation ri = x400.getRoutingInformation();
		// mta2 (weight 10) is added before mta1 (weight 5); the stored mTAInfo values keep that
		// order, and after reload element 0 has weight 5.
		ri.addMTAInfoElem(new MTAInfo(new DN("cn=mta2," + CONFIG), 10, null, 0));
		ri.addMTAInfoElem(new MTAInfo(new DN("cn=mta1," + CONFIG), 5, null, 0));
		ri.addRoutingFilterElem(new RoutingFilter(new AttributeValue(filter, DSAAttributes.routingFilterAttr)));
		ri.getRedirectFilter().add(new RedirectFilter(new AttributeValue(filter, DSAAttributes.redirectFilterAttr)));
		x400.setAllChildrenPresent(true);
		x400.setLaserMapping("laser1");
		assertEquals(0, x400.saveToDSA());
		// Saving again with no edits reports 1 rather than 0.
		assertEquals(1, x400.saveToDSA());

		String dn = x400.getDN().toString();
		assertEquals(List.of("cn=mta2," + CONFIG + " # 10", "cn=mta1," + CONFIG + " # 5"), values(dn, "mTAInfo"));
		assertEquals(List.of(filter), values(dn, "routingFilter"));
		assertEquals(List.of(filter), values(dn, "redirectFilter"));
		// A true all-children-present flag is stored as the subtreeInformation value
		// RoutingTree.ALL_CHILDREN_PRESENT.
		assertEquals(List.of(RoutingTree.ALL_CHILDREN_PRESENT), values(dn, "subtreeInformation"));
		assertEquals(List.of("laser1"), values(dn, "laserMapping"));

		// reloaded: MTAs by weight; a cleared property and filter list are removed, the rest kept
		RoutingTreeNode again = RoutingTreeNode.getNodeByORHierarchy(RT, "/O=Example/PRMD=Test/ADMD= /C=GB/");
		assertTrue(again.getAllChildrenPresent());
		assertEquals(5, again.getRoutingInformation().getMTAInfoElem(0).getWeight());
		again.setAllChildrenPresent(false);
		// The list is cleared in place through its getter; the save then removes the stored
		// attribute.
		again.getRoutingInformation().getRoutingFilter().clear();
		assertEquals(0, again.saveToDSA());
		assertEquals(List.of(), values(dn, "subtreeInformation"));
		assertEquals(List.of(), values(dn, "routingFilter"));
		assertEquals(List.of(filter), values(dn, "redirectFilter"));
		assertEquals(2, values(dn, "mTAInfo").size());

		RoutingTreeNode domain = RoutingTreeNode.getNodeByEmailDomain(RT, "mail.example.com");
		// For a node found by email domain, isX400 is false and getAddressSpaceOrDomain gives the
		// domain rather than an O/R string.
		assertFalse(domain.isX400());
		assertEquals("mail.example.com", domain.getAddressSpaceOrDomain());
	}

	@Test
	void writesTheDirectoryRejectsAreNotReportedAsDone() throws Exception {
		RoutingTree tree = new RoutingTree("RT");
		tree.createRoutingTree();
		tree.createInternetDomainComponents("example.com");
		RoutingTreeNode domain = RoutingTreeNode.getNodeByEmailDomain(RT, "example.com");
		TestDSA.server().delete(domain.getDN().toString()); // removed meanwhile
		domain.setLaserMapping("laser1");
		// The save targets an entry that no longer exists and reports 1.
		assertEquals(1, domain.saveToDSA());

		// Nothing creates dc=missing under the RFC 822 branch, so this node has no parent entry.
		AddressConversionTreeNode orphan = node("dc=example,dc=missing,cn=RFC 822 to X.400,cn=ACT," + CONFIG);
		orphan.setNodeDirection(MappingDirection.RFC822_TO_X400);
		orphan.setNodeType(MappingType.NO_MAPPING);
		assertEquals(1, orphan.addToDSA());
	}

	@Test
	void missingRoutingTreeNodes() throws Exception {
		new RoutingTree("RT").createRoutingTree();
		// Lookups by O/R hierarchy or domain return null for nodes that were never created, while
		// the DN constructor throws NoSuchEntryException.
		assertNull(RoutingTreeNode.getNodeByORHierarchy(RT, "/O=Example/ADMD= /C=GB/"));
		assertNull(RoutingTreeNode.getNodeByEmailDomain(RT, "example.com"));
		assertThrows(NoSuchEntryException.class, () -> new RoutingTreeNode(new DN("dc=com," + RT)));
	}

	@Test
	void mappingLoadedEditedUpdatedAndDeleted() throws Exception {
		// The example.com mapping is saved first and sits above the one being edited; later
		// assertions check that it is left alone.
		save("example.com", "/O=Example/PRMD=Test/ADMD= /C=GB/", "DOMAIN");
		MixerConformantGlobalAddressMapping saved = save("mail.example.com", "/OU=Mail/O=Example/PRMD=Test/ADMD= /C=GB/", "DOMAIN");
		saved.setLocalPartCNMapping(true);
		assertEquals(0, saved.updateInDSA());
		// The mail.example.com node adds dc=mail above the example.com node, and the O/R side adds
		// an OU level below O=Example.
		String mail = "dc=mail," + RFC822;
		String mailOU = "mHSOrganizationalUnitName=Mail,mHSOrganizationName=Example," + X400;

		// loaded from its RFC 822 node, then paired with its X.400 node
		MixerConformantGlobalAddressMapping m = new MixerConformantGlobalAddressMapping(node(mail));
		// The mapping is loaded from its RFC 822 node and paired with its X.400 node, and
		// setCorrespondingNode reports true for the pair. The conversion tree is set before any
		// update.
		assertTrue(m.setCorrespondingNode(node(mailOU)));
		m.setAddressConversionTree(act);
		assertEquals(MappingType.DOMAIN, m.getNodeType());
		assertEquals("/OU=Mail/O=Example/PRMD=Test/ADMD= /C=GB/", m.getX400AddressString());

		// an unchanged update leaves both nodes as they were
		assertEquals(0, m.updateInDSA());
		assertEquals(MappingType.DOMAIN, node(mailOU).getNodeType());
		assertEquals(List.of("mail.example.com"), values(mailOU, "mhsAssociatedDomain"));
		assertEquals(List.of(), values(mailOU, "laserMapping"));

		// both sides moved; the example.com mapping above them stays
		m.setInternetMailDomain("post.example.com");
		m.setX400Address("/OU=Post/O=Example/PRMD=Test/ADMD= /C=GB/");
		assertEquals(0, m.updateInDSA());
		String post = "dc=post," + RFC822;
		String postOU = "mHSOrganizationalUnitName=Post,mHSOrganizationName=Example," + X400;
		// After the move, both old nodes are gone.
		assertEquals(List.of(), values(mail, "objectClass"));
		assertEquals(List.of(), values(mailOU, "objectClass"));
		// The RFC 822 node points at the X.400 node by its DN relative to the branch, here
		// mHSOrganizationalUnitName=Post,mHSOrganizationName=Example,pRMDName=Test,aDMDName=\
		// ,countryName=GB.
		assertEquals(List.of(postOU.substring(0, postOU.indexOf(",cn=X.400"))), values(post, "associatedORAddress"));
		assertEquals(List.of("post.example.com"), values(postOU, "mhsAssociatedDomain"));
		// the local-part CN mapping loaded from the nodes moves with them
		assertEquals(List.of("TRUE"), values(post, "localPartCNMapping"));
		assertEquals(List.of("TRUE"), values(postOU, "localPartCNMapping"));
		// The nodes of the example.com mapping keep their DOMAIN type.
		assertEquals(MappingType.DOMAIN, node(RFC822).getNodeType());
		assertEquals(MappingType.DOMAIN, node("mHSOrganizationName=Example," + X400).getNodeType());

		// deleteFromDSA reports true, and the X.400 node above lists only example.com again.
		assertTrue(m.deleteFromDSA());
		assertEquals(List.of(), values(post, "objectClass"));
		assertEquals(List.of(), values(postOU, "objectClass"));
		assertEquals(List.of("example.com"), values("mHSOrganizationName=Example," + X400, "mhsAssociatedDomain"));
		assertEquals(MappingType.DOMAIN, node(RFC822).getNodeType());
	}

	@Test
	void conversionsBetweenORAddressesDNsAndDomains() throws Exception {
		ORAddress noPRMD = new ORAddress("/OU=Sales/O=Example/ADMD= /C=GB/");
		// With false, a missing PRMD becomes the placeholder RDN oRAddressComponentType=pRMDName,
		// which maps back to an empty "PRMD=" component. The one-argument call leaves it out and
		// round-trips to an equal address.
		DN placeholder = MixerConformantGlobalAddressMapping.mapORHierarchyToDNHierachy(noPRMD, false);
		assertEquals("mHSOrganizationalUnitName=Sales,mHSOrganizationName=Example,oRAddressComponentType=pRMDName,"
				+ "aDMDName=\\ ,countryName=GB", placeholder.toString());
		assertEquals("/OU=Sales/O=Example/PRMD=/ADMD= /C=GB/",
				MixerConformantGlobalAddressMapping.mapDNHierachyToORHierarchy(placeholder).getString());
		DN plain = MixerConformantGlobalAddressMapping.mapORHierarchyToDNHierachy(noPRMD);
		assertEquals(noPRMD, MixerConformantGlobalAddressMapping.mapDNHierachyToORHierarchy(plain));
		// The domain labels keep their order as dc components, and the string ends in a comma.
		assertEquals("dc=mail,dc=example,dc=com,",
				MixerConformantGlobalAddressMapping.mapEmailDomainToDNHierachy("mail.example.com"));

		// O/R hierarchies of a routing tree hold up to four units, the first next to the organisation
		RoutingTreeDO rt = new RoutingTreeDO();
		// Four OUs parse, and checkORHierarchy must not throw for them.
		assertTrue(rt.parseAndSetORHierarchy("/OU=D/OU=C/OU=B/OU=A/O=Example/ADMD=Gold/C=GB/"));
		rt.checkORHierarchy();
	}

	@Test
	void mappingsOnUpperORLevels() throws Exception {
		// ENCODE: the gateway address is held by the RFC 822 node alone
		save("example.com", "/O=Gateway/PRMD=Test/ADMD= /C=GB/", "ENCODE");
		// With ENCODE, the gateway's X.400 node is not marked as an X.400 to RFC 822 mapping, and
		// a mapping loaded from the RFC 822 node alone still yields the gateway address.
		assertFalse(node("mHSOrganizationName=Gateway," + X400).isX400ToRFC822Mapping());
		MixerConformantGlobalAddressMapping m = new MixerConformantGlobalAddressMapping(node(RFC822));
		assertEquals(MappingType.ENCODE, m.getNodeType());
		assertEquals("/O=Gateway/PRMD=Test/ADMD= /C=GB/", m.getX400AddressString());
		// ... also when the saved mapping moves to another gateway
		m = save("example.com", "/O=Gateway/PRMD=Test/ADMD= /C=GB/", "ENCODE");
		m.setX400Address("/O=Relay/PRMD=Test/ADMD= /C=GB/");
		// The update rewrites the RFC 822 node's gateway to Relay, and the Relay node is also not
		// marked as a mapping.
		assertEquals(0, m.updateInDSA());
		assertEquals("/O=Relay/PRMD=Test/ADMD= /C=GB/", node(RFC822).getAssociatedX400Gateway().getString());
		assertFalse(node("mHSOrganizationName=Relay," + X400).isX400ToRFC822Mapping());

		// an empty PRMD without organisation: the mapping and the X.400 node are the ADMD level
		String admd = X400.substring(X400.indexOf(',') + 1);
		m = save("mail.example.com", "/PRMD=/ADMD= /C=GB/", "DOMAIN");
		assertEquals(0, m.updateInDSA());
		assertEquals(List.of("mail.example.com"), values(admd, "mhsAssociatedDomain"));
		// No placeholder pRMDName entry is made under the ADMD.
		assertEquals(List.of(), values("oRAddressComponentType=pRMDName," + admd, "objectClass"));

		// a routing tree hierarchy without ADMD ends at the country
		RoutingTree tree = new RoutingTree("RT");
		tree.createRoutingTree();
		RoutingTreeDO rt = new RoutingTreeDO();
		rt.setRTDN(tree.getDN());
		rt.setCountryCode("GB");
		tree.createORHierarchy(rt);
		// The count of 2 is the tree entry itself plus the single country node.
		assertEquals(2, TestDSA.server().search(RT, SearchScope.SUB, "(objectClass=*)").getEntryCount());
	}

	@Test
	void mappingEditsNeedAuthenticationAndResetDropsThem() throws Exception {
		MixerConformantGlobalAddressMapping m = save("example.com", "/O=Example/PRMD=Test/ADMD= /C=GB/", "DOMAIN");
		AddressConversionTreeNode rfc822 = node(RFC822);
		rfc822.setAssociatedX400Gateway("/O=Gateway/ADMD= /C=GB/");
		// reset discards the gateway that was set but not saved.
		rfc822.reset();
		assertNull(rfc822.getAssociatedX400Gateway());

		// This reconnects with an empty bind name and password. After that, updates and node saves
		// throw NotAuthorizedException and deleteFromDSA returns false.
		DSAConnectionManager.connect(TestDSA.address(), "", "", TestDSA.TESTS);
		m.setInternetMailDomain("other.example.com");
		assertThrows(NotAuthorizedException.class, m::updateInDSA);
		assertFalse(m.deleteFromDSA());
		assertThrows(NotAuthorizedException.class, rfc822::saveToDSA);
		// The stored node keeps its DOMAIN type after the refused writes.
		assertEquals(MappingType.DOMAIN, node(RFC822).getNodeType());
	}
}
