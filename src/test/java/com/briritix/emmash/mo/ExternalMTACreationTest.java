/*
 * Creates external MTAs of every external type through CompleteMTACreation in a MIXER, military
 * configuration, with one routing tree. For each type the test checks the channel list written in
 * aeInfoSeq, the channel entries under the MTA, and the MTA's entry in the MTA group. It then
 * checks a few channel attributes, the global domain ID, and the routing-tree entry at the peers'
 * O/R node. Two failure cases follow: a missing directory name, and an O/R hierarchy that the
 * routing tree cannot take.
 */
package com.briritix.emmash.mo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.briritix.dsapi.DSAPIException;
import com.briritix.emmash.ActiveProfile;
import com.briritix.emmash.DSAConnectionManager;
import com.briritix.emmash.TestDSA;

import com.unboundid.ldap.sdk.Entry;
import com.unboundid.ldap.sdk.SearchScope;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

class ExternalMTACreationTest {

	static final String CONFIG = "cn=MHS,ou=MConsole Tests,c=GB";

	/**
	 * Every MTA made here shares the same host, domain, O/R hierarchy and remote credentials. The
	 * given tree is both its only supported tree and its O/R hierarchy tree, and its ACP 142
	 * channel sets only an S5066 host.
	 */
	private static MTADO external(MTA.MTAType type, String name, RoutingTree tree) throws Exception {
		MTADO mtaDO = new MTADO();
		mtaDO.setType(type);
		mtaDO.setDirectoryName(name);
		mtaDO.setMtaFQHN("peer.example");
		mtaDO.setDefaultEmailDomain("peer.example");
		mtaDO.setOrHierarchy("/O=Peer/PRMD=P/ADMD= /C=GB/");
		mtaDO.setRemoteMTAName("peer");
		mtaDO.setRemoteMTAPassword("pw");
		mtaDO.setSupportedRoutingTreesStrings(new ArrayList<String>(List.of(tree.getDN().toString())));
		mtaDO.setOrHierarchyRoutingTree(tree.getDN());
		ChannelDO acp142 = new ChannelDO();
		acp142.setName("acp142");
		acp142.setPmulS5066Host("hf.example"); // no ACP 142 parameters, as the programs hand them on
		mtaDO.setACP142ChanDO(acp142);
		return mtaDO;
	}

	@Test
	void eachExternalTypeGetsItsChannel() throws Exception {
		TestDSA.configuration(ActiveProfile.ProfileType.MIXER, ActiveProfile.MarketSegment.MILITARY);
		RoutingTree tree = new RoutingTree("RT");
		tree.createRoutingTree();
		// The expected channel names for each type, separated by a space when a type gets two
		// channels.
		Map<MTA.MTAType, String> channels = Map.of(MTA.MTAType.GATEWAY, "gateway", MTA.MTAType.EXTERNAL_INTERNET,
				"smtp", MTA.MTAType.EXTERNAL_X400, "x400p1", MTA.MTAType.EXTERNAL_MIXER, "x400p1 smtp",
				MTA.MTAType.EXTERNAL_ACP142, "acp142", MTA.MTAType.P1FILE_GATEWAY, "p1file",
				MTA.MTAType.P1HTTP_GATEWAY, "p1http");
		// Each pass names the MTA after the lower-cased enum constant; for example, EXTERNAL_X400
		// becomes cn=external_x400 under CONFIG.
		for (MTA.MTAType type : channels.keySet()) {
			String name = type.name().toLowerCase();
			new CompleteMTACreation(external(type, name, tree), null);
			Entry mta = TestDSA.server().getEntry("cn=" + name + "," + CONFIG);
			// The expected value is built from the map; for "x400p1 smtp" it is "( x400p1 # 5 ) $
			// ( smtp # 5 )", in the order the channels are listed.
			assertEquals(List.of(channels.get(type).split(" ")).stream().map(c -> "( " + c + " # 5 )")
					.collect(Collectors.joining(" $ ")), mta.getAttributeValue("aeInfoSeq"), name);
			// Children are compared by their first RDN after sorting, so the order in which the
			// channels were created does not matter.
			assertEquals(List.of(channels.get(type).split(" ")).stream().map(c -> "cn=" + c).sorted()
					.collect(Collectors.toList()),
					TestDSA.server().search(mta.getDN(), SearchScope.ONE, "(objectClass=*)").getSearchEntries().stream()
							.map(e -> e.getDN().split(",")[0]).sorted().collect(Collectors.toList()), name);
			assertTrue(TestDSA.server().getEntry("cn=" + name + ",cn=MTA Group," + CONFIG) != null, name);
		}
		assertEquals("hf.example", TestDSA.server().getEntry("cn=acp142,cn=external_acp142," + CONFIG)
				.getAttributeValue("pmulS5066host"));
		assertEquals("with SMTP", TestDSA.server().getEntry("cn=smtp,cn=external_internet," + CONFIG)
				.getAttributeValue("description"));
		// The expected global domain ID is the O/R hierarchy without its O= element:
		// "/O=Peer/PRMD=P/ADMD= /C=GB/" becomes "/PRMD=P/ADMD= /C=GB/".
		assertEquals("/PRMD=P/ADMD= /C=GB/",
				TestDSA.server().getEntry("cn=external_x400," + CONFIG).getAttributeValue("globalDomainID"));
		// the X.400 peers are entered in the routing tree at their O/R node
		assertEquals(List.of("cn=external_mixer," + CONFIG + " # 5", "cn=external_x400," + CONFIG + " # 5"),
				List.of(TestDSA.server().getEntry("mHSOrganizationName=Peer,pRMDName=P,aDMDName=\\ ,countryName=GB,cn=RT,"
						+ CONFIG).getAttributeValues("mTAInfo")).stream().sorted().collect(Collectors.toList()));

		DSAPIException e = assertThrows(DSAPIException.class,
				() -> new CompleteMTACreation(external(MTA.MTAType.GATEWAY, null, tree), null));
		assertTrue(e.getMessage().startsWith("Can't create the External MTA: invalid name."), e.getMessage());
		// an O/R hierarchy the routing tree cannot take: the MTA is made, and the caller is told
		MTADO unrouted = external(MTA.MTAType.EXTERNAL_X400, "unrouted", tree);
		unrouted.setOrHierarchy("Peer");
		e = assertThrows(DSAPIException.class, () -> new CompleteMTACreation(unrouted, null));
		assertTrue(e.getMessage().startsWith("Unable to create domain components in Routing Tree"), e.getMessage());
		assertTrue(TestDSA.server().getEntry("cn=unrouted," + CONFIG) != null);
	}
}
