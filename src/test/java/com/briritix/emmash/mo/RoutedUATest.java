/*
 * Exercises RoutedUA against a directory that is rebuilt before each test with an X.400
 * configuration and a routing tree named "Main". One test takes a P3 user through add, raw
 * read-back, load from its entry, edit, save, reload and delete. It also checks that a value
 * written outside RoutedUA survives a save. The other test checks that the DN built for an O/R
 * address maps back to an equal address and that a DN outside the tree maps to nothing.
 */
package com.briritix.emmash.mo;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.briritix.asn.modules.MHSR;
import com.briritix.dsapi.DN;
import com.briritix.dsapi.internal.ASNConv;
import com.briritix.dsapi.syntax.mhs.MTAInfo;
import com.briritix.dsapi.syntax.mhs.ORAddress;
import com.briritix.dsapi.syntax.mhs.Redirect;
import com.briritix.emmash.ActiveProfile;
import com.briritix.emmash.DSAConnectionManager;
import com.briritix.emmash.TestDSA;

import com.unboundid.ldap.sdk.Modification;
import com.unboundid.ldap.sdk.ModificationType;

import java.util.ArrayList;
import java.util.List;

import org.ietf.jgss.Oid;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class RoutedUATest {

	static final String ANN = "/CN=ann/OU=Sales/O=Example/PRMD=Test/ADMD= /C=GB/";

	RoutingTree tree;

	@BeforeEach
	void configurationWithRoutingTree() throws Exception {
		TestDSA.fresh();
		// The configuration is named "X400" under the test base, so the MTA DNs below, such as
		// cn=mta1,cn=X400,..., fall inside it.
		DN config = ActiveProfile.createMHSConfiguration(TestDSA.TESTS, "X400", ActiveProfile.ProfileType.X400,
				ActiveProfile.MarketSegment.GENERAL_PURPOSE, null, null, null);
		// The start DN is set before the routing tree is created.
		DSAConnectionManager.setMHSStartDN(config);
		tree = new RoutingTree("Main");
		tree.createRoutingTree();
	}

	@Test
	void createLoadEditSaveDelete() throws Exception {
		DN mta = new DN("cn=mta1,cn=X400,ou=MConsole Tests,c=GB");
		RoutedUA ua = new RoutedUA();
		ua.setType(RoutedUA.X400_P3_USER);
		ua.setRoutingTree(tree.getDN());
		ua.setORAddress(new ORAddress(ANN));
		ua.setMtsPassword("secret");
		ua.ppChannel = "pp";
		// The MTA is given weight 5; the loaded copy must return an equal MTAInfo.
		ua.addSupportingMTA(new MTAInfo(mta, 5, null, 0));
		ua.mhsDeliverableContentTypes = new ArrayList<Oid>(List.of(new Oid("2.6.1.10.1")));
		// The first add reports 1.
		assertEquals(1, ua.addToDSA());
		// the directory refuses the same UA a second time: the add says so
		assertEquals(0, ua.addToDSA());

		DN dn = RoutedUA.getRoutedUADn(tree.getDN(), new ORAddress(ANN));
		// the path to it was created, the user entry is named by its common name
		assertNotNull(TestDSA.server().getEntry(dn.getParentDN().toString()));
		assertEquals("ann", TestDSA.server().getEntry(dn.toString()).getAttributeValue("mHSCommonName"));
		// This is written straight to the server, not through RoutedUA, so the later save must
		// keep a value the object never set.
		TestDSA.server().modify(dn.toString(), new Modification(ModificationType.ADD, "pPChanInfo", "info"));

		// The loading constructor is given the tree DN and the UA type again along with the entry.
		RoutedUA loaded = new RoutedUA(DSAConnectionManager.getEntry(dn), tree.getDN(), RoutedUA.X400_P3_USER);
		assertTrue(loaded.hasLoadedCorrectly);
		assertEquals(ANN, loaded.getORAddress().getString());
		assertEquals(List.of(new MTAInfo(mta, 5, null, 0)), loaded.getSupportingMTAs());
		assertEquals("2.6.1.10.1", loaded.mhsDeliverableContentTypes.get(0).toString());

		// These are DER-encoded Redirect bytes; after the save and reload the encoded redirect
		// must equal these exact bytes.
		byte[] redirect = { 0x30, 0x03, 0x02, 0x01, 0x05 };
		loaded.redirect = new Redirect((MHSR.Redirect) ASNConv.decode(redirect, MHSR.Redirect.class));
		loaded.addSupportingMTA(new MTAInfo(new DN("cn=mta2,cn=X400,ou=MConsole Tests,c=GB"), 10, null, 0));
		loaded.mhsDeliverableContentTypes.add(new Oid("2.6.1.10.0"));
		// saveToDSA reports 0 here, while addToDSA reported 1 for a successful add.
		assertEquals(0, loaded.saveToDSA());
		// pPChanInfo of a UA that keeps its pp channel survives the save
		assertEquals("info", TestDSA.server().getEntry(dn.toString()).getAttributeValue("pPChanInfo"));

		RoutedUA again = new RoutedUA(DSAConnectionManager.getEntry(dn), tree.getDN(), RoutedUA.X400_P3_USER);
		assertArrayEquals(redirect, ASNConv.encode(again.redirect.getAsnVal()));
		// Each count of two is the value set before the add plus the one appended after loading.
		assertEquals(2, again.getSupportingMTAs().size());
		assertEquals(2, again.mhsDeliverableContentTypes.size());

		again.deleteFromDSA();
		assertNull(TestDSA.server().getEntry(dn.toString()));
	}

	@Test
	void routingTreeDnAndOrAddressConvertBothWays() throws Exception {
		// The address carries a surname, given name, initial, two units and a domain-defined
		// attribute, so the round trip covers each of these parts.
		ORAddress joe = new ORAddress("/S=Bloggs/G=Joe/I=J/OU=Dev/OU=Sales/O=Example/PRMD=Test/ADMD= /C=GB/DDA:ID=42/");
		DN dn = RoutedUA.getRoutedUADn(tree.getDN(), joe);
		// The DN is rebuilt from its string form, so the reverse mapping is checked on a parsed
		// DN, not only on the object getRoutedUADn returned.
		assertEquals(joe, RoutedUA.routingTreeDnToOrAddress(tree.getDN(), new DN(dn.toString())));
		// A DN that is not under the routing tree yields null rather than an address.
		assertNull(RoutedUA.routingTreeDnToOrAddress(tree.getDN(), new DN(TestDSA.TESTS)));
	}
}
