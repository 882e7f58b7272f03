/*
 * Exercises creating a message store through MS against the test directory, then reads the raw
 * entries back to check what was written. It checks the store entry, its registration in the
 * shared MS group and the profile's MS list. It then edits and saves through the same object and
 * checks that a second store with the same name is refused.
 */
package com.briritix.emmash.mo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.briritix.dsapi.DSAPIException;
import com.briritix.emmash.ActiveProfile;
import com.briritix.emmash.DSAConnectionManager;
import com.briritix.emmash.TestDSA;

import com.unboundid.ldap.sdk.Entry;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class MessageStoreCreationTest {

	static final String CONFIG = "cn=MHS,ou=MConsole Tests,c=GB";

	@Test
	void storeIsCreatedWithItsSupportingMTAAndRegistered() throws Exception {
		// The assertions below read entries under CONFIG, which must match the configuration set
		// up here.
		TestDSA.configuration(ActiveProfile.ProfileType.X400, ActiveProfile.MarketSegment.GENERAL_PURPOSE);
		MS ms = new MS("Store");
		ms.setPresentationAddress("\"3001\"/ITOT=mta.example:3001");
		ms.setStoreManagerID("msadmin");
		ms.setMSIndexRoot("cn=Store Index,ou=MConsole Tests,c=GB");
		ms.setSupportingMTA("cn=mta1," + CONFIG);
		ms.setRoutingTreeList(new ArrayList<String>(List.of("cn=RT," + CONFIG)));
		ms.createMessageStore();

		Entry store = TestDSA.server().getEntry("cn=Store," + CONFIG);
		// No weight is given to setSupportingMTA, so the stored value is the MTA DN followed by "
		// # 0".
		assertEquals("cn=mta1," + CONFIG + " # 0", store.getAttributeValue("supportingMTA"));
		assertEquals("cn=RT," + CONFIG, store.getAttributeValue("routingTreeList"));
		assertEquals("\"3001\"/ITOT=mta.example:3001", store.getAttributeValue("presentationAddress"));
		// Registration is checked through an entry named after the store under cn=Shared MS Group,
		// whose icamSharedMSName holds the store's DN.
		assertEquals("cn=Store," + CONFIG, TestDSA.server().getEntry("cn=Store,cn=Shared MS Group," + CONFIG)
				.getAttributeValue("icamSharedMSName"));
		assertEquals(List.of(ms.getMsDN()), ActiveProfile.getMSList());

		// edited and saved through the same object
		ms.setRebuildInterval("60");
		// saveToDSA reports 0 for this save of an edited store, and the new interval appears as
		// msRebuildInterval.
		assertEquals(0, ms.saveToDSA());
		assertEquals("60", TestDSA.server().getEntry("cn=Store," + CONFIG).getAttributeValue("msRebuildInterval"));
		// a second store of that name is refused and not listed; it has no supporting MTA
		MS again = new MS("Store");
		again.setPresentationAddress("\"3001\"/ITOT=mta.example:3001");
		assertThrows(DSAPIException.class, again::createMessageStore);
		// The failed create leaves the profile's list holding only the first store's DN.
		assertEquals(List.of(ms.getMsDN()), ActiveProfile.getMSList());
		assertNull(again.getSupportingMTA());
	}
}
