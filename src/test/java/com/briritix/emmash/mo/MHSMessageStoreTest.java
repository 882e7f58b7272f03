/*
 * Adds, loads, saves and deletes MHS message stores under a shared message store entry that an
 * LDIF loads before each test. A store needs a shared MS and an O/R address. Its DN pairs the CN
 * of the address with a uniqueIdentifier counter, so several stores can exist for one user.
 * Permitted senders and both passwords are saved, reloaded and compared. The second test covers a
 * missing shared MS, a shared MS with no entry, and a save over an anonymous connection.
 */
package com.briritix.emmash.mo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.briritix.dsapi.BadValueException;
import com.briritix.dsapi.DN;
import com.briritix.dsapi.syntax.mhs.ORAddress;
import com.briritix.dsapi.syntax.mhs.ORName;
import com.briritix.emmash.DSAConnectionManager;
import com.briritix.emmash.NotAuthorizedException;
import com.briritix.emmash.TestDSA;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class MHSMessageStoreTest {

	static final String SHARED = "cn=Shared,ou=MConsole Tests,c=GB";

	static final String ANN = "/CN=ann/OU=Sales/O=Example/PRMD=Test/ADMD= /C=GB/";

	static final String BOB = "/CN=bob/O=Example/PRMD=Test/ADMD= /C=GB/";

	static final String CAROL = "/CN=carol/O=Example/PRMD=Test/ADMD= /C=GB/";

	@BeforeEach
	void sharedMS() throws Exception {
		TestDSA.fresh();
		TestDSA.load("/shared-ms.ldif");
	}

	/**
	 * A complete store for ANN under SHARED, with both passwords set and no permitted senders yet.
	 */
	private static MHSMessageStore newStore() throws Exception {
		MHSMessageStore store = new MHSMessageStore();
		store.setSharedMS(new DN(SHARED));
		store.setORAddress(new ORAddress(ANN));
		store.msPassword = "ms";
		store.mtsPassword = "mts";
		return store;
	}

	private static List<String> senders(MHSMessageStore s) {
		return s.getPermittedSenders().stream().map(ORName::toString).collect(Collectors.toList());
	}

	@Test
	void createLoadSaveDelete() throws Exception {
		MHSMessageStore store = newStore();
		store.addPermittedSender(new ORName(BOB));
		store.addToDSA();
		DN dn = store.getDn();
		// A multi-valued RDN: the CN is taken from the address's CN element and uniqueIdentifier
		// starts at 0.
		assertEquals("cn=ann+uniqueIdentifier=0," + SHARED, dn.toString());
		store.mtsPassword = "mts2";
		// A save straight after the add returns 0, and the reload shows the changed MTS password.
		assertEquals(0, store.saveToDSA());

		// the store has no mailboxRoot of its own: its address and senders are loaded all the same
		MHSMessageStore loaded = new MHSMessageStore(dn);
		assertTrue(loaded.hasLoadedCorrectly);
		assertEquals(ANN, loaded.getORAddress().getString());
		assertEquals(List.of(BOB), senders(loaded));
		assertEquals("mts2", loaded.mtsPassword);

		loaded.addPermittedSender(new ORName(CAROL));
		loaded.msPassword = "ms2";
		assertEquals(0, loaded.saveToDSA());
		MHSMessageStore again = new MHSMessageStore(dn);
		assertEquals(List.of(BOB, CAROL), senders(again));
		assertEquals("ms2", again.msPassword);

		// a second store for the same user takes the next free unique identifier; senders
		// cleared after the add are deleted by the next save
		MHSMessageStore second = newStore();
		second.addPermittedSender(new ORName(BOB));
		// Success returns 1 and a refused add returns 0, as the missing-parent case below shows;
		// the counter moves on to 1.
		assertEquals(1, second.addToDSA());
		assertEquals("cn=ann+uniqueIdentifier=1," + SHARED, second.getDn().toString());
		// Setting the senders to null and saving removes them, so the reloaded store reports null
		// rather than an empty list.
		second.setPermittedSenders(null);
		assertEquals(0, second.saveToDSA());
		assertNull(new MHSMessageStore(second.getDn()).getPermittedSenders());

		again.deleteFromDSA();
		assertNull(TestDSA.server().getEntry(dn.toString()));
	}

	@Test
	void refusesAStoreWithoutSharedMSOrAuthentication() throws Exception {
		MHSMessageStore store = new MHSMessageStore();
		store.setORAddress(new ORAddress(ANN));
		// Without a shared MS, the add throws before anything reaches the directory.
		assertThrows(BadValueException.class, store::addToDSA);
		// the directory refuses a store under a missing shared MS: the add says so
		store.setSharedMS(new DN("cn=Missing,ou=MConsole Tests,c=GB"));
		store.setORAddress(new ORAddress(ANN));
		assertEquals(0, store.addToDSA());

		store = newStore();
		store.addToDSA();
		DSAConnectionManager.connect(TestDSA.address(), "", "", TestDSA.TESTS);
		store.msPassword = "changed";
		assertThrows(NotAuthorizedException.class, store::saveToDSA);
		// The stored MS password is still the value from the add.
		assertEquals("ms", TestDSA.server().getEntry(store.getDn().toString()).getAttributeValue("msPassword"));
	}
}
