package com.briritix.emmash.mo;

import static org.junit.jupiter.api.Assertions.assertEquals;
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
		MBox mbox = new MBox("mail.example");
		mbox.setMtLocalDomainSite("mail.example");
		mbox.createMBox();
		DN created = new DN("cn=mail.example,cn=Servers," + CONFIG);
		assertEquals(created, mbox.getMsDN());
		assertEquals(List.of(created), ActiveProfile.getMBoxList());

		// edited and saved through the same object; a second M-Box of that name is refused and not listed
		mbox.setUid("mboxd");
		mbox.saveToDSA();
		assertEquals("mboxd", TestDSA.server().getEntry(created.toString()).getAttributeValue("uid"));
		assertThrows(DSAPIException.class, new MBox("mail.example")::createMBox);
		assertEquals(List.of(created), ActiveProfile.getMBoxList());
	}
}
