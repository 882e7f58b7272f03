/*
 * Checks the M-Box listing in an INTERNET configuration and the creation of an M-Box. When the
 * mailbox group is deleted, the listing returns null; after the group is restored with one child,
 * the listing shows that child. A newly created M-Box reports the DN it was created at, is added
 * to the listing after the older one, and can be edited and saved through the same object. A
 * second M-Box of the same name is refused and leaves the listing unchanged.
 */
package com.briritix.emmash.mo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.briritix.dsapi.DN;
import com.briritix.dsapi.DSAPIException;
import com.briritix.emmash.ActiveProfile;
import com.briritix.emmash.DSAConnectionManager;
import com.briritix.emmash.TestDSA;

import java.util.List;

import org.junit.jupiter.api.Test;

class MBoxCreationTest {

	static final String CONFIG = "cn=MHS,ou=MConsole Tests,c=GB";

	@Test
	void aNewMBoxIsAddressedWhereItWasCreated() throws Exception {
		TestDSA.configuration(ActiveProfile.ProfileType.INTERNET, ActiveProfile.MarketSegment.GENERAL_PURPOSE);
		// a mailbox group that cannot be read once is read again on the next listing
		String group = ActiveProfile.getMboxesGroupNameDN().toString();
		com.unboundid.ldap.sdk.Entry groupEntry = TestDSA.server().getEntry(group);
		TestDSA.server().delete(group);
		// With the group gone, the listing returns null rather than an empty list.
		assertNull(ActiveProfile.getMBoxList());
		TestDSA.server().add(groupEntry);
		// A plain applicationProcess child counts as an M-Box in the listing.
		TestDSA.server().add("dn: cn=old," + group, "objectClass: applicationProcess", "cn: old");
		DN old = new DN("cn=old," + group);
		assertEquals(List.of(old), ActiveProfile.getMBoxList());

		MBox mbox = new MBox("mail.example");
		mbox.setMtLocalDomainSite("mail.example");
		mbox.createMBox();
		// The entry is created under cn=Servers of the MHS configuration and named by the
		// constructor argument.
		DN created = new DN("cn=mail.example,cn=Servers," + CONFIG);
		assertEquals(created, mbox.getMsDN());
		assertEquals(List.of(old, created), ActiveProfile.getMBoxList());

		// edited and saved through the same object; a second M-Box of that name is refused and not listed
		mbox.setUid("mboxd");
		mbox.saveToDSA();
		assertEquals("mboxd", TestDSA.server().getEntry(created.toString()).getAttributeValue("uid"));
		// The method reference builds a new MBox with the same name when it is evaluated; calling
		// its createMBox throws.
		assertThrows(DSAPIException.class, new MBox("mail.example")::createMBox);
		assertEquals(List.of(old, created), ActiveProfile.getMBoxList());
	}
}
