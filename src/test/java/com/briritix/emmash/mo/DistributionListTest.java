/*
 * Creates, edits, clones and deletes a distribution list entry in a fresh test directory, working
 * directly on the list's public attribute fields. Submit permissions are compared through their
 * BER encodings and O/R names through their string forms, so no equality of those objects is
 * needed. The second test covers the refusals: a list with no O/R address, an add of a name that
 * already exists, and a save made over an anonymous connection.
 */
package com.briritix.emmash.mo;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.briritix.dsapi.BadValueException;
import com.briritix.dsapi.DN;
import com.briritix.dsapi.internal.ASNConv;
import com.briritix.dsapi.syntax.mhs.DLSubmitPermission;
import com.briritix.dsapi.syntax.mhs.ORAddress;
import com.briritix.dsapi.syntax.mhs.ORName;
import com.briritix.emmash.DSAConnectionManager;
import com.briritix.emmash.NotAuthorizedException;
import com.briritix.emmash.TestDSA;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class DistributionListTest {

	static final String STAFF = "cn=staff,ou=MConsole Tests,c=GB";

	static final String ANN = "/CN=ann/O=Example/PRMD=Test/ADMD= /C=GB/";

	static final String JOE = "/S=Bloggs/G=Joe/O=Example/PRMD=Test/ADMD= /C=GB/";

	@BeforeEach
	void fresh() throws Exception {
		TestDSA.fresh();
	}

	/**
	 * Returns a mutable ArrayList, because the tests later append to lists assigned through it; a
	 * bare List.of would reject add.
	 */
	@SafeVarargs
	private static <T> ArrayList<T> list(T... items) {
		return new ArrayList<T>(List.of(items));
	}

	private static List<String> names(List<ORName> l) {
		return l.stream().map(ORName::toString).collect(Collectors.toList());
	}

	/**
	 * Permissions are compared as encoded bytes instead of as objects.
	 */
	private static byte[] ber(DLSubmitPermission p) throws Exception {
		return ASNConv.encode(p.getAsnVal());
	}

	/**
	 * A permission whose only setting is the given O/R name as its pattern; pattern("") is the
	 * value a new list is expected to load with.
	 */
	private static DLSubmitPermission pattern(String name) throws Exception {
		DLSubmitPermission p = new DLSubmitPermission();
		p.setPattern(new ORName(name));
		return p;
	}

	/**
	 * The list is named "staff" under the test container and gets the single O/R address that
	 * addToDSA needs.
	 */
	private static DistributionList newList() throws Exception {
		DistributionList dl = new DistributionList();
		dl.setMyDn(new DN(TestDSA.TESTS), "staff");
		dl.mhsOrAddresses = list(new ORAddress("/CN=staff/O=Example/PRMD=Test/ADMD= /C=GB/"));
		return dl;
	}

	@Test
	void createLoadEditSaveCloneDelete() throws Exception {
		DistributionList dl = newList();
		dl.mhsDLMembers = list(new ORName(ANN));
		dl.addToDSA();

		DistributionList loaded = new DistributionList(new DN(STAFF));
		assertEquals("/CN=staff/O=Example/PRMD=Test/ADMD= /C=GB/", loaded.mhsOrAddresses.get(0).getString());
		assertEquals(List.of(ANN), names(loaded.mhsDLMembers));
		// a new list lets anyone submit
		assertArrayEquals(ber(pattern("")), ber(loaded.mhsDLSubmitPermissions.get(0)));
		// An unset maximum content length loads as -1.
		assertEquals(-1, loaded.mhsMaximumContentLength);

		loaded.mhsDLMembers.add(new ORName(JOE));
		loaded.mhsDLSubmitPermissions = list(pattern(ANN));
		loaded.mhsDLSubscriptionService = list(new ORName("/CN=subs/O=Example/PRMD=Test/ADMD= /C=GB/"));
		loaded.mhsDLArchiveService = list(new ORName("/CN=archive/O=Example/PRMD=Test/ADMD= /C=GB/"));
		// The policy is given as raw encoded bytes and is checked after the reload by encoding it
		// again.
		loaded.mhsDLPolicy = list(new DL96Policy(new byte[] { 0x30, 0x03, 0x01, 0x01, (byte) 0xff }));
		assertEquals(0, loaded.saveToDSA());
		// an unset maximum content length is not written as 0
		assertNull(TestDSA.server().getEntry(STAFF).getAttribute("mhsMaximumContentLength"));

		DistributionList again = new DistributionList(new DN(STAFF));
		assertEquals(List.of(ANN, JOE), names(again.mhsDLMembers));
		assertArrayEquals(ber(pattern(ANN)), ber(again.mhsDLSubmitPermissions.get(0)));
		assertEquals(List.of("/CN=subs/O=Example/PRMD=Test/ADMD= /C=GB/"), names(again.mhsDLSubscriptionService));
		assertEquals(List.of("/CN=archive/O=Example/PRMD=Test/ADMD= /C=GB/"), names(again.mhsDLArchiveService));
		assertArrayEquals(new byte[] { 0x30, 0x03, 0x01, 0x01, (byte) 0xff }, ASNConv.encode(again.mhsDLPolicy.get(0).getVal()));

		// the clone keeps the restricted submit permission
		DistributionList copy = again.clone("staff copy");
		copy.addToDSA();
		DistributionList copyLoaded = new DistributionList(new DN("cn=staff copy,ou=MConsole Tests,c=GB"));
		assertEquals(List.of(ANN, JOE), names(copyLoaded.mhsDLMembers));
		assertArrayEquals(ber(pattern(ANN)), ber(copyLoaded.mhsDLSubmitPermissions.get(0)));

		again.deleteFromDSA();
		copyLoaded.deleteFromDSA();
		assertNull(TestDSA.server().getEntry(STAFF));
		assertNull(TestDSA.server().getEntry("cn=staff copy,ou=MConsole Tests,c=GB"));
	}

	@Test
	void refusesAListWithoutAddressOrAuthentication() throws Exception {
		DistributionList dl = newList();
		dl.mhsOrAddresses = null;
		// Both an add without O/R addresses and a save of a list with nothing set throw
		// BadValueException.
		assertThrows(BadValueException.class, dl::addToDSA);
		assertThrows(BadValueException.class, () -> new DistributionList().saveToDSA());

		dl = newList();
		// addToDSA returns 1 when the entry is written and 0 when the directory refuses it, as the
		// second add of the same name shows.
		assertEquals(1, dl.addToDSA());
		// a second list of the same name is refused, and not taken for stored
		DistributionList second = newList();
		second.seeAlso = new DN(TestDSA.MANAGER);
		assertEquals(0, second.addToDSA());
		// The refused object still has the same DN, so its save writes onto the stored list, which
		// is how its seeAlso value reaches that entry.
		assertEquals(0, second.saveToDSA());
		assertEquals("cn=DSA Manager,cn=dsa,c=GB", TestDSA.server().getEntry(STAFF).getAttributeValue("seeAlso"));
		DSAConnectionManager.connect(TestDSA.address(), "", "", TestDSA.TESTS);
		dl.description = "x";
		// The save over the anonymous connection throws, and the check below shows the description
		// was not written.
		assertThrows(NotAuthorizedException.class, dl::saveToDSA);
		assertNull(TestDSA.server().getEntry(STAFF).getAttribute("description"));
	}
}
