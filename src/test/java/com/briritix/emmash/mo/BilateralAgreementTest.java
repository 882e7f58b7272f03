/*
 * Exercises a bilateral agreement between two MTA channels, against a test directory that is reset
 * and loaded from an LDIF before each test. The agreement's DN is the local channel's DN extended
 * by an RDN keyed on the peer channel's DN. One test creates the agreement and finds it through
 * its channel, then reloads, edits and saves it, checks the result and deletes it. The other test
 * checks that a save over an anonymous connection is refused and writes nothing.
 */
package com.briritix.emmash.mo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.briritix.asn.BitString;
import com.briritix.asn.modules.MHSR;
import com.briritix.dsapi.DN;
import com.briritix.emmash.DSAAttributes;
import com.briritix.emmash.DSAConnectionManager;
import com.briritix.emmash.NotAuthorizedException;
import com.briritix.emmash.TestDSA;

import java.util.ArrayList;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class BilateralAgreementTest {

	/**
	 * The MTA entry above the local channel; a saved agreement is expected to leave an mt-serial
	 * value here.
	 */
	static final String MTA1 = "cn=mta1,cn=Links,ou=MConsole Tests,c=GB";

	static final String CHANNEL = "cn=x400p1," + MTA1;

	static final String PEER = "cn=x400p1,cn=mta2,cn=Links,ou=MConsole Tests,c=GB";

	@BeforeEach
	void configurationWithTwoMTAs() throws Exception {
		TestDSA.fresh();
		TestDSA.load("/two-mtas.ldif");
	}

	/**
	 * The RDN's value is the peer channel's full DN under the distinguished-name table key
	 * attribute, which places the agreement as a child of the local channel entry.
	 */
	private static DN agreement() throws Exception {
		return new DN(CHANNEL).getChildDN(DSAConnectionManager.getRDN(DSAAttributes.distinguishedNameTableKeyAttr, PEER));
	}

	@Test
	void createLoadEditSaveDelete() throws Exception {
		DN dn = agreement();
		BilateralAgreement ba = new BilateralAgreement(dn);
		// An error value of 0 is the success result for both create and delete; the second
		// argument is true here and false in the refusal test.
		assertEquals(0, ba.createBilateralAgreement(dn, true).getErrorValue());
		// found by its channel; the server supplied the key value
		assertNotNull(new MTAChannel(new DN(CHANNEL)).getBilateralAgreementEntry(PEER));

		BilateralAgreement loaded = new BilateralAgreement(dn);
		assertEquals(PEER, loaded.getDistinguishedNameTableKey());
		ArrayList<Schedule> schedules = loaded.getMhsAssociation();
		MHSR.DayOfWeek everyDay = new MHSR.DayOfWeek();
		everyDay.setValue(new BitString("1111111"));
		assertEquals(1, schedules.size());
		// A newly created agreement carries exactly one schedule; Schedule.compare checks it
		// against one built with all seven day bits set.
		assertTrue(schedules.get(0).compare(new Schedule(0, true, 8, 0, 1440, everyDay)));

		// The second schedule uses the constructor that takes two time strings. It is appended to
		// the list that getMhsAssociation returned, and the reload below finds it, so saveToDSA
		// stores what is in that list.
		Schedule interval = new Schedule(1, false, 2, "250101120000+0000", "250102120000+0000");
		schedules.add(interval);
		loaded.setDescription("to mta2");
		// The window is set as the string "5" and reads back as the int 5.
		loaded.setBtRtseWindow("5");
		assertEquals(0, loaded.saveToDSA());

		BilateralAgreement again = new BilateralAgreement(dn);
		assertEquals(2, again.getMhsAssociation().size());
		assertTrue(again.getMhsAssociation().get(1).compare(interval));
		assertEquals("to mta2", again.getDescription());
		assertEquals(5, again.getBtRtseWindow());
		assertNotNull(TestDSA.server().getEntry(MTA1).getAttributeValue("mt-serial"));

		assertEquals(0, again.deleteBilateralAgreement().getErrorValue());
		assertNull(TestDSA.server().getEntry(dn.toString()));
	}

	@Test
	void refusesASaveWithoutAuthentication() throws Exception {
		DN dn = agreement();
		new BilateralAgreement(dn).createBilateralAgreement(dn, false);
		// Reconnecting with empty credentials replaces the connection used by later loads and
		// saves, so the object loaded next can be read but not saved.
		DSAConnectionManager.connect(TestDSA.address(), "", "", TestDSA.TESTS);
		BilateralAgreement ba = new BilateralAgreement(dn);
		ba.setDescription("x");
		assertThrows(NotAuthorizedException.class, ba::saveToDSA);
		// The stored entry still has no description, so the refused save changed nothing.
		assertNull(TestDSA.server().getEntry(dn.toString()).getAttribute("description"));
	}
}
