/*
 * Checks DSAConnectionManager's session handling and its entry helpers against a directory reset
 * before each test, bound as the DSA manager. Sessions are checked to bind with either address
 * form, to fail on a wrong password, and to change between anonymous and manager binds. A dropped
 * link is checked to rebind on the next read, and the bind status and connection state are checked
 * after disconnect and reset. Entry helpers are exercised on a small tree built under the tests'
 * entry. The same file also checks that the DSAAttributes table initialises.
 */
package com.briritix.emmash;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.briritix.dsapi.DN;
import com.briritix.dsapi.DSAPIException;
import com.briritix.dsapi.DirectorySession;
import com.briritix.dsapi.NoSuchAttributeException;
import com.briritix.dsapi.internal.BriritixDirectorySession;
import com.briritix.dsapi.profile.BindProfile;
import com.briritix.dsapi.syntax.BindProfileAddress;
import com.briritix.emmash.mo.EmmaEntry;

import java.lang.reflect.Field;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class DSAConnectionManagerTest {

	/**
	 * Static, set again before each test as the DN of the tests' entry.
	 */
	static DN tests;

	@BeforeEach
	void bound() throws Exception {
		TestDSA.fresh();
		tests = new DN(TestDSA.TESTS);
	}

	@Test
	void attributeTableInitialises() throws Exception {
		// The test expects init to return null.
		assertNull(DSAAttributes.init());
		assertEquals("mt-channel-name", DSAAttributes.channelNameAttr.getAttributeTypeName());
		// Reflection over every public field: each must be set after init.
		for (Field field : DSAAttributes.class.getFields())
			assertNotNull(field.get(null), field.getName());
		// quota and avaliableServices must map to different attribute types.
		assertNotEquals(DSAAttributes.quota.getAttributeTypeName(), DSAAttributes.avaliableServices.getAttributeTypeName());
	}

	@Test
	void connectsBindsAndRebinds() throws Exception {
		int port = TestDSA.port();
		// Both address forms, an LDAP URL and ITOT, reach the same port with a simple bind; each
		// session is unbound afterwards.
		for (String address : new String[] { "ldap://localhost:" + port, "ITOT=localhost:" + port }) {
			BriritixDirectorySession s = new BindProfile(new BindProfileAddress(address), new DN(TestDSA.MANAGER), "secret").bind();
			assertEquals(DirectorySession.ConnectionState.CONNECTION_SIMPLE, s.getConnectionState());
			s.unbind();
		}
		// A wrong password makes connect throw.
		assertThrows(DSAPIException.class,
				() -> DSAConnectionManager.connect(TestDSA.address(), TestDSA.MANAGER, "wrong", TestDSA.TESTS));

		// Null DN and password give an anonymous bind.
		DSAConnectionManager.connect(TestDSA.address(), null, null, TestDSA.TESTS);
		// The value reconnect returns is 1 here and 2 after the manager connect below.
		assertEquals(1, DSAConnectionManager.reconnect());
		assertEquals("Bound anonymously", DSAConnectionManager.getDSABindStatusString());
		assertFalse(ActiveProfile.isDSAConnectionAuthenticated());

		DSAConnectionManager.connect(TestDSA.address(), TestDSA.MANAGER, "secret", TestDSA.TESTS);
		assertEquals(2, DSAConnectionManager.reconnect());
		assertTrue(ActiveProfile.isDSAConnectionAuthenticated());
		assertEquals(DirectorySession.ConnectionState.CONNECTION_SIMPLE, DSAConnectionManager.connectState());

		// the server drops the link: the next read rebinds and the new session serves later writes
		TestDSA.server().closeAllConnections(false);
		// The read still returns the entry after the server has closed every connection.
		assertNotNull(DSAConnectionManager.getEntry(tests));
		assertTrue(DSAConnectionManager.isBound());
		// A write made after the rebind goes through the new session.
		DSAConnectionManager.createContainer(tests, "after rebind");
		assertTrue(DSAConnectionManager.entryExists(new DN("cn=after rebind," + TestDSA.TESTS)));

		DSAConnectionManager.disconnect();
		assertEquals("Not bound", DSAConnectionManager.getDSABindStatusString());
		// After reset the state is unknown, not merely unbound.
		DSAConnectionManager.reset();
		assertEquals(DirectorySession.ConnectionState.CONNECTION_STATE_UNKNOWN, DSAConnectionManager.connectState());
	}

	@Test
	void readsAndWritesEntries() throws Exception {
		DN org = DSAConnectionManager.createOrganization(tests, "Org");
		// A second call for the same organisation returns the existing DN instead of failing.
		assertEquals(org, DSAConnectionManager.createOrganization(tests, "Org"));
		DN b = DSAConnectionManager.createContainer(org, "beta");
		DSAConnectionManager.createContainer(org, "Alpha");
		DSAConnectionManager.createContainer(b, "leaf");

		// The class name is given in upper case and still matches.
		assertTrue(DSAConnectionManager.isObjectClassPresentInDN("ORGANIZATION", org));
		assertFalse(DSAConnectionManager.isLeaf(b));
		// Only the two direct children are listed, with cn=Alpha ahead of cn=beta.
		assertEquals(List.of(new DN("cn=Alpha,o=Org," + TestDSA.TESTS), b), DSAConnectionManager.getChildren(org));
		// With true, the search also reaches cn=leaf below beta, which gives 3.
		assertEquals(3, DSAConnectionManager.getChildren(org, "(cn=*)", true).size());
		assertEquals(1, DSAConnectionManager.getChildrenCount(org, "(cn=beta)"));
		// A parent that does not exist gives null, not an empty list.
		assertNull(DSAConnectionManager.getChildren(new DN("o=missing," + TestDSA.TESTS)));

		assertEquals("Org", DSAConnectionManager.getSimpleAttributeStrValue(org, DSAAttributes.organizationNameAttr));
		// With true, a missing attribute gives null; the next check shows that with false it
		// throws.
		assertNull(DSAConnectionManager.getSimpleAttributeStrValue(org, DSAAttributes.descriptionAttr, true));
		assertThrows(NoSuchAttributeException.class,
				() -> DSAConnectionManager.getSimpleAttributeStrValue(org, DSAAttributes.descriptionAttr, false));

		EmmaEntry mta = new EmmaEntry(new DN("cn=mta," + org));
		mta.addStringAttributeToEntry(DSAAttributes.objectClassAttr, "top");
		// The lookup policy is stored in the " $ " joined form.
		mta.addStringAttributeToEntry(DSAAttributes.defaultLookupPolicyAttr, "ds $ dns-table-laser");
		DSAConnectionManager.getDSAConnection().apply(mta, null);
		// It is read back as the two parts of the joined value.
		assertEquals(List.of("ds", "dns-table-laser"), DSAConnectionManager.getArrayAttributeStrValue(
				DSAConnectionManager.getEntry(mta.getDN()), DSAAttributes.defaultLookupPolicyAttr, false));
		assertThrows(NoSuchAttributeException.class, () -> DSAConnectionManager.getArrayAttributeStrValue(
				DSAConnectionManager.getEntry(org), DSAAttributes.defaultLookupPolicyAttr, false));

		// An error value of 0 means the delete succeeded; beta has no children left afterwards.
		assertEquals(0, DSAConnectionManager.deleteDN(new DN("cn=leaf," + b)).getErrorValue());
		assertTrue(DSAConnectionManager.isLeaf(b));
		assertNull(DSAConnectionManager.getEntry(new DN("cn=leaf," + b)));

		assertEquals(DSAConnectionManager.PwdGenerators.NONE, DSAConnectionManager.getPwdGenerator());
		// Adding a configured scheme generator on cn=core,cn=config changes the result from NONE
		// to SCRAM_SHA_1.
		TestDSA.server().modify("cn=core,cn=config", new com.unboundid.ldap.sdk.Modification(
				com.unboundid.ldap.sdk.ModificationType.ADD, "pwdConfiguredSchemeGenerators", "SCRAM-SHA-1"));
		assertEquals(DSAConnectionManager.PwdGenerators.SCRAM_SHA_1, DSAConnectionManager.getPwdGenerator());
	}
}
