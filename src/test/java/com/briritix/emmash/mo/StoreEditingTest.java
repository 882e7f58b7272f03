/*
 * Exercises editing message stores (MS) and M-Box servers (MBox) in a MIXER configuration. The
 * store and mbox helpers create entries the same way for every test, and values reads the raw
 * attributes back. The tests cover redirect links and their back-links as a store's target changes
 * or is cleared. They also check how MBox flags and the service name are stored and cleared, and
 * that saves are refused once the session is unauthenticated.
 */
package com.briritix.emmash.mo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.briritix.dsapi.DN;
import com.briritix.emmash.ActiveProfile;
import com.briritix.emmash.DSAConnectionManager;
import com.briritix.emmash.NotAuthorizedException;
import com.briritix.emmash.TestDSA;

import com.unboundid.ldap.sdk.Entry;

import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class StoreEditingTest {

	static final String CONFIG = "cn=MHS,ou=MConsole Tests,c=GB";

	/**
	 * This is the M-Box server entry under cn=Servers that mbox creates and the tests load.
	 */
	static final String BOX = "cn=mbox.example,cn=Servers," + CONFIG;

	@BeforeEach
	void mixerConfiguration() throws Exception {
		TestDSA.configuration(ActiveProfile.ProfileType.MIXER, ActiveProfile.MarketSegment.GENERAL_PURPOSE);
	}

	private static List<String> values(String dn, String attr) throws Exception {
		Entry e = TestDSA.server().getEntry(dn);
		return e == null || !e.hasAttribute(attr) ? List.of() : Arrays.asList(e.getAttributeValues(attr));
	}

	/** A store made as the programs make one; returns its DN. */
	private static String store(String name) throws Exception {
		MS ms = new MS(name);
		ms.setPresentationAddress("\"3001\"/ITOT=ms.example:3001");
		// Each store gets its own index root, named after it.
		ms.setMSIndexRoot("cn=" + name + " Index,ou=MConsole Tests,c=GB");
		ms.setSupportingMTA("cn=mta1," + CONFIG);
		ms.createMessageStore();
		return ms.getMsDN().toString();
	}

	/** An M-Box made under the M-Box group, as CreateConfiguration makes its server entry. */
	private static void mbox() throws Exception {
		MBox box = new MBox(new DN(BOX));
		box.setMboxRootUserDir("/var/mbox");
		box.setMtLocalDomainSite("example.com");
		box.createMBox();
	}

	@Test
	void messageStoreEditedWithRedirectBackLinks() throws Exception {
		// Three stores let the redirect move from one target to another and then be cleared.
		String main = store("Main"), spare = store("Spare"), third = store("Third");

		MS ms = new MS(new DN(main));
		assertTrue(ms.hasLoadedCorrectly);
		ms.setItotsPath("/etc/itots");
		ms.setCaFile("/etc/itots/ca.pem");
		ms.setRedirectedTo(new DN(spare));
		assertEquals(0, ms.saveToDSA());
		// A second save with no edits reports 1.
		assertEquals(1, ms.saveToDSA());
		// The itots path and CA file are stored as msBriritixVariable values in "name # value"
		// form.
		assertEquals(List.of("itots_path # /etc/itots", "itots_cafile # /etc/itots/ca.pem"),
				values(main, "msBriritixVariable"));
		assertEquals(List.of(spare), values(main, "msMgmtRedirectTo"));
		// Setting the redirect writes msMgmtRedirectTo on the source and the back-link
		// msMgmtRedirectedFrom on the target.
		assertEquals(List.of(main), values(spare, "msMgmtRedirectedFrom"));
		assertEquals(List.of("cn=mta1," + CONFIG + " # 0"), values(main, "supportingMTA"));

		// reloaded: redirected elsewhere, the back-link moves with it
		MS again = new MS(new DN(main));
		assertEquals("/etc/itots", again.getItotsPath());
		// An empty CA file removes its variable, and the itots path stays.
		again.setCaFile("");
		again.setRedirectedTo(new DN(third));
		assertEquals(0, again.saveToDSA());
		assertEquals(List.of("itots_path # /etc/itots"), values(main, "msBriritixVariable"));
		assertEquals(List.of(), values(spare, "msMgmtRedirectedFrom"));
		assertEquals(List.of(main), values(third, "msMgmtRedirectedFrom"));

		// A null target removes both the link and the back-link.
		again.setRedirectedTo(null);
		assertEquals(0, again.saveToDSA());
		assertEquals(List.of(), values(main, "msMgmtRedirectTo"));
		assertEquals(List.of(), values(third, "msMgmtRedirectedFrom"));
	}

	@Test
	void mboxLoadedEditedSavedAndDeleted() throws Exception {
		mbox();
		MBox box = new MBox(new DN(BOX));
		assertTrue(box.hasLoadedCorrectly);
		assertEquals("/var/mbox", box.getMboxRootUserDir());
		box.setMboxCleartextLoginDisabled(true);
		box.setUid("mboxd");
		box.setServiceName("imap");
		box.saveToDSA();
		// The boolean is stored as "TRUE".
		assertEquals(List.of("TRUE"), values(BOX, "mboxCleartextLoginDisabled"));
		assertEquals(List.of("mboxd"), values(BOX, "uid"));
		// A service name adds the securedServiceObject object class; setting it to null removes
		// the class and the serviceName attribute.
		assertTrue(values(BOX, "objectClass").contains("securedServiceObject"));
		// The local domain site set at creation is still present after the save.
		assertEquals(List.of("example.com"), values(BOX, "mt-local-domain-site"));

		box.setServiceName(null);
		box.saveToDSA();
		assertFalse(values(BOX, "objectClass").contains("securedServiceObject"));
		assertEquals(List.of(), values(BOX, "serviceName"));

		// A delete that succeeds reports error value 0, and the entry is gone.
		assertEquals(0, box.delete().getErrorValue());
		assertNull(TestDSA.server().getEntry(BOX));
	}

	@Test
	void storesNeedAnAuthenticatedSessionToSave() throws Exception {
		String main = store("Main");
		mbox();
		// Loading a DN with no entry does not throw; hasLoadedCorrectly is false instead.
		assertFalse(new MS(new DN("cn=None," + CONFIG)).hasLoadedCorrectly);
		MS ms = new MS(new DN(main));
		MBox box = new MBox(new DN(BOX));
		// Both objects are loaded before the session loses its credentials. Their saves then throw
		// NotAuthorizedException, and the stored values stay empty.
		DSAConnectionManager.connect(TestDSA.address(), "", "", TestDSA.TESTS);
		ms.setRebuildInterval("60");
		box.setUid("mboxd");
		assertThrows(NotAuthorizedException.class, ms::saveToDSA);
		assertThrows(NotAuthorizedException.class, box::saveToDSA);
		assertEquals(List.of(), values(main, "msRebuildInterval"));
		assertEquals(List.of(), values(BOX, "uid"));
	}
}
