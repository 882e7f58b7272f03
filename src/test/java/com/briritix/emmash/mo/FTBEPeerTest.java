/*
 * Adds, loads, edits and deletes FTBE peers in a container created fresh before each test. A
 * peer's DN is built from its mailbox subdirectory plus a counter, and its O/R addresses are
 * edited through addAddress and the list returned by getAddresses. The second test covers the
 * refusals: no parent, no subdirectory, no addresses, a missing parent, and a save over an
 * anonymous connection.
 */
package com.briritix.emmash.mo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.briritix.dsapi.BadValueException;
import com.briritix.dsapi.DN;
import com.briritix.dsapi.syntax.mhs.ORAddress;
import com.briritix.emmash.DSAConnectionManager;
import com.briritix.emmash.NotAuthorizedException;
import com.briritix.emmash.TestDSA;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class FTBEPeerTest {

	static final String ANN = "/CN=ann/O=Example/PRMD=Test/ADMD= /C=GB/";

	static final String BOB = "/CN=bob/O=Example/PRMD=Test/ADMD= /C=GB/";

	/**
	 * The container that peers are added under; it is recreated before each test.
	 */
	DN users;

	@BeforeEach
	void ftbeUsers() throws Exception {
		TestDSA.fresh();
		users = DSAConnectionManager.createContainer(new DN(TestDSA.TESTS), "ftbe-users");
	}

	private static List<String> addresses(FTBEPeer p) throws Exception {
		return p.getAddresses().stream().map(a -> a.toString()).collect(Collectors.toList());
	}

	@Test
	void createLoadEditSaveDelete() throws Exception {
		FTBEPeer peer = new FTBEPeer(users);
		peer.mailboxSubdirectory = "inbox";
		peer.addAddress(new ORAddress(ANN));
		// The same address is added twice, yet the reload holds it once, so the duplicate does not
		// survive the add.
		peer.addAddress(new ORAddress(ANN));
		peer.addToDSA();
		DN dn = peer.getDn();
		// The RDN is the subdirectory followed by a counter: the first "inbox" peer becomes inbox0
		// and the second, later, becomes inbox1.
		assertEquals("cn=inbox0,cn=ftbe-users,ou=MConsole Tests,c=GB", dn.toString());

		FTBEPeer loaded = new FTBEPeer(DSAConnectionManager.getEntry(dn));
		// Set when the entry was read without error.
		assertTrue(loaded.hasLoadedCorrectly);
		assertEquals("inbox", loaded.mailboxSubdirectory);
		assertEquals(List.of(ANN), addresses(loaded));
		loaded.addAddress(new ORAddress(BOB));
		assertEquals(0, loaded.saveToDSA());
		assertEquals(List.of(ANN, BOB), addresses(new FTBEPeer(DSAConnectionManager.getEntry(dn))));

		FTBEPeer second = new FTBEPeer(users);
		second.mailboxSubdirectory = "inbox";
		second.addAddress(new ORAddress(BOB));
		second.addToDSA();
		assertEquals("cn=inbox1,cn=ftbe-users,ou=MConsole Tests,c=GB", second.getDn().toString());

		loaded.deleteFromDSA();
		assertNull(TestDSA.server().getEntry(dn.toString()));
	}

	@Test
	void refusesAnIncompletePeerOrASaveWithoutAuthentication() throws Exception {
		FTBEPeer peer = new FTBEPeer();
		peer.mailboxSubdirectory = "inbox";
		peer.addAddress(new ORAddress(ANN));
		// Without a parent the add throws; the next two cases first fix the parent and then take
		// away, one at a time, the subdirectory and the addresses.
		assertThrows(BadValueException.class, peer::addToDSA);
		peer.setParent(users);
		peer.mailboxSubdirectory = null;
		assertThrows(BadValueException.class, peer::addToDSA);
		peer.mailboxSubdirectory = "inbox";
		// Clearing the list returned by getAddresses empties the peer itself, because addAddress
		// afterwards puts addresses back.
		peer.getAddresses().clear();
		assertThrows(BadValueException.class, peer::addToDSA);
		// No child entries means none of the three refused adds wrote anything.
		assertEquals(0, DSAConnectionManager.getChildrenCount(users, "(objectClass=*)"));

		peer.addAddress(new ORAddress(ANN));
		peer.addToDSA();
		// the directory refuses a peer whose parent is missing: the add says so
		FTBEPeer orphan = new FTBEPeer(new DN("cn=missing," + TestDSA.TESTS));
		orphan.mailboxSubdirectory = "inbox";
		orphan.addAddress(new ORAddress(ANN));
		assertEquals(0, orphan.addToDSA());
		DSAConnectionManager.connect(TestDSA.address(), "", "", TestDSA.TESTS);
		peer.addAddress(new ORAddress(BOB));
		// addAddress changes the peer, but the save runs over the anonymous connection and is
		// refused.
		assertThrows(NotAuthorizedException.class, peer::saveToDSA);
	}
}
