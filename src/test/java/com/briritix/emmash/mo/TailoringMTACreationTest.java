/*
 * Checks that CompleteMTACreation, driven by a filled-in MTADO, builds the expected MTA subtree in
 * a MIXER configuration. The shared helper selects the configuration, builds a routing tree with
 * one O/R hierarchy, and creates MTA mta1 of the given type, default domain, archiving choice and
 * channels. It then returns the sorted first RDNs of the entries one level below the MTA. Each
 * test compares that list, then reads the MTA entry and the routing tree node that should refer to
 * it; those reads depend on the helper having run first.
 */
package com.briritix.emmash.mo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.briritix.emmash.ActiveProfile;
import com.briritix.emmash.DSAConnectionManager;
import com.briritix.emmash.TestDSA;

import com.unboundid.ldap.sdk.Entry;
import com.unboundid.ldap.sdk.SearchScope;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

class TailoringMTACreationTest {

	static final String CONFIG = "cn=MHS,ou=MConsole Tests,c=GB";

	/**
	 * DN of the routing tree node for /O=Example/PRMD=Test/ADMD= /C=GB/, with the RDNs reversed
	 * below cn=RT; the one-space ADMD value needs a backslash escape, written twice in the Java
	 * string.
	 */
	static final String O_NODE = "mHSOrganizationName=Example,pRMDName=Test,aDMDName=\\ ,countryName=GB,cn=RT," + CONFIG;

	/**
	 * A MIXER configuration with a routing tree, then an MTA "mta1" on mta.example created as the
	 * programs do; returns the RDNs of the entries below the MTA.
	 */
	private static List<String> createMTA(MTA.MTAType type, String domain, boolean archiving,
			MTAChannel.PPType... channels) throws Exception {
		// Selects a MIXER profile for the general-purpose segment; the tree and the MTA below are
		// created in that configuration.
		TestDSA.configuration(ActiveProfile.ProfileType.MIXER, ActiveProfile.MarketSegment.GENERAL_PURPOSE);
		RoutingTree tree = new RoutingTree("RT");
		tree.createRoutingTree();
		// The O/R node must exist before the MTA is created, because the X.400 test expects the
		// MTA's mTAInfo on that node.
		tree.createORHierarchy("/O=Example/PRMD=Test/ADMD= /C=GB/");

		MTADO mtaDO = new MTADO();
		mtaDO.setType(type);
		mtaDO.setMtaFQHN("mta.example");
		mtaDO.setMtaProtocolName("mta.example");
		mtaDO.setDirectoryName("mta1");
		mtaDO.setDefaultEmailDomain(domain);
		mtaDO.setLocalNetUsers(true);
		mtaDO.setSetupArchiving(archiving);
		mtaDO.setSupportedRoutingTreesStrings(new ArrayList<String>(List.of(tree.getDN().toString())));
		mtaDO.setOrHierarchyRoutingTree(tree.getDN());
		// Only a DO that reports X.400 support gets an O/R hierarchy, which is where the X.400
		// test later finds the MTA entered.
		if (mtaDO.hasX400()) {
			mtaDO.setOrHierarchy("/O=Example/PRMD=Test/ADMD= /C=GB/");
		}
		mtaDO.setSelectedChannelTypes(new ArrayList<MTAChannel.PPType>(List.of(channels)));
		// Only the constructor runs the creation; its result is not kept, so the outcome is
		// checked solely through the directory.
		new CompleteMTACreation(mtaDO, ActiveProfile.MarketSegment.GENERAL_PURPOSE);

		Entry mta = TestDSA.server().getEntry("cn=mta1," + CONFIG);
		assertTrue(TestDSA.server().getEntry("cn=mta1,cn=MTA Group," + CONFIG) != null);
		// Every MTA type created here must get a log tailoring value that names mta-event.log.
		assertTrue(mta.getAttributeValue("mt-logtailor").contains("mta-event.log"));
		// Each child DN is cut to its first RDN at the first comma and the list is sorted, so the
		// expected lists are alphabetical whatever the search order.
		return TestDSA.server().search(mta.getDN(), SearchScope.ONE, "(objectClass=*)").getSearchEntries().stream()
				.map(e -> e.getDN().split(",")[0]).sorted().collect(Collectors.toList());
	}

	@Test
	void internetMTAWithoutDomainServesItsHostName() throws Exception {
		// With a null default domain, the domain table maps the host name mta.example to local, as
		// read back below.
		assertEquals(List.of("cn=822-local", "cn=housekeeper", "cn=list", "cn=lmtp", "cn=mimecheck", "cn=mimeshaper",
				"cn=smtp-auth", "cn=smtp-external", "cn=smtp-internal", "description=Local SMTP",
				"description=Stop relay", "mt-group-index=1", "mt-group-index=3", "mt-table-name=channel",
				"mt-table-name=domain", "mt-table-name=laser", "mt-table-name=mimecheckin",
				"mt-table-name=mimecheckout"),
				createMTA(MTA.MTAType.TAILORING_INTERNET, null, false, MTAChannel.PPType.SMTP, MTAChannel.PPType.LMTP));
		Entry mta = TestDSA.server().getEntry("cn=mta1," + CONFIG);
		assertEquals("( smtp-internal # 5 ) $ ( smtp-external # 5 )", mta.getAttributeValue("aeInfoSeq"));
		// The Internet type writes no default lookup timeout.
		assertEquals(null, mta.getAttributeValue("mt-default-lookup-timeout"));
		assertEquals("local", TestDSA.server().getEntry("textTableKey=mta.example,mt-table-name=domain,cn=mta1," + CONFIG)
				.getAttributeValue("textTableValue"));
		// entered in the routing tree under the host name's domain components
		assertEquals("cn=mta1," + CONFIG + " # 5", TestDSA.server().getEntry("dc=mta,dc=example,cn=RT," + CONFIG)
				.getAttributeValue("mTAInfo"));
	}

	@Test
	void x400MTAIsEnteredAtItsORNode() throws Exception {
		// Archiving set to true adds the Archiving all messages rule; this list has no SMTP
		// channels, group indexes or domain table.
		assertEquals(List.of("cn=housekeeper", "cn=list", "cn=mhsshaper", "cn=p3deliver", "cn=p3server", "cn=x400mt",
				"cn=x400p1", "description=Archiving all messages", "mt-table-name=or"),
				createMTA(MTA.MTAType.TAILORING_X400, "mail.example", true, MTAChannel.PPType.GATEWAY,
						MTAChannel.PPType.X400P1, MTAChannel.PPType.P3DELIVER, MTAChannel.PPType.P3SERVER));
		// Only the x400p1 channel is listed in aeInfoSeq, not the gateway or P3 channels.
		assertEquals("( x400p1 # 5 )", TestDSA.server().getEntry("cn=mta1," + CONFIG).getAttributeValue("aeInfoSeq"));
		// With the O/R hierarchy set, the MTA is entered at that O/R node of the routing tree.
		assertEquals("cn=mta1," + CONFIG + " # 5", TestDSA.server().getEntry(O_NODE).getAttributeValue("mTAInfo"));
	}
}
