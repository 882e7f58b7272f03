/*
 * Checks ActiveProfile's static reads, writes and listings against a directory that is reset
 * before each test, given the entries of two-mtas.ldif and started at CONFIG. Every check compares
 * what ActiveProfile returns with entries written directly to the server, or reads the stored
 * attribute back with stored(). Tests that list members or compare versions first call
 * readMHSConfigurationType and then readEMMAGroupDNs, in that order. ActiveProfile's state is
 * static, and so are mta1 and mta2, so each test depends on the reset in configuration().
 */
package com.briritix.emmash;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.briritix.dsapi.DN;
import com.briritix.dsapi.NoSuchAttributeException;
import com.briritix.emmash.ActiveProfile.MarketSegment;
import com.briritix.emmash.ActiveProfile.ProfileType;

import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class ActiveProfileTest {

	/**
	 * DN of the configuration entry that the tests read and change; configuration() sets it as the
	 * start DN.
	 */
	static final String CONFIG = "cn=Links,ou=MConsole Tests,c=GB";

	/**
	 * Static fields, set again before each test from CONFIG: the two MTA entries loaded from the
	 * LDIF.
	 */
	static DN mta1, mta2;

	@BeforeEach
	void configuration() throws Exception {
		// fresh() restores the base entries and binds; load() only adds entries, so it must run
		// after the reset or adding the same entries would clash.
		TestDSA.fresh();
		TestDSA.load("/two-mtas.ldif");
		// Every ActiveProfile read below works under this start DN, and stored() reads from the
		// same CONFIG entry.
		DSAConnectionManager.setMHSStartDN(CONFIG);
		mta1 = new DN("cn=mta1," + CONFIG);
		mta2 = new DN("cn=mta2," + CONFIG);
	}

	/**
	 * Reads straight from the server, bypassing ActiveProfile, so a test sees what was actually
	 * written; UnboundID's getAttributeValue gives null when the attribute is absent.
	 */
	private static String stored(String attribute) throws Exception {
		return TestDSA.server().getEntry(CONFIG).getAttributeValue(attribute);
	}

	@Test
	void readsTheConfiguration() throws Exception {
		assertEquals(ProfileType.X400, ActiveProfile.readMHSConfigurationType());
		assertEquals(MarketSegment.MILITARY, ActiveProfile.readMHSMarketSegment());
		// Deleting the sector directly on the server shows that the next read treats a missing
		// value as general purpose, not as an error.
		TestDSA.server().modify(CONFIG, new com.unboundid.ldap.sdk.Modification(
				com.unboundid.ldap.sdk.ModificationType.DELETE, "icamMarketSector"));
		assertEquals(MarketSegment.GENERAL_PURPOSE, ActiveProfile.readMHSMarketSegment(), "no market sector is general purpose");
		// The user base is derived as cn=users under the configuration, and the next line checks
		// that the derived value is also written back.
		assertEquals(new DN("cn=users," + CONFIG), ActiveProfile.getUserBaseDN(new DN(CONFIG)));
		assertEquals("cn=users," + CONFIG, stored("icamUserBase"), "the user base made is recorded");
		ActiveProfile.readEMMAGroupDNs();
		assertEquals(new DN("cn=Shared MS Group," + CONFIG), ActiveProfile.getMSGroupNameDN());
		// Read after readEMMAGroupDNs, which fills the group DNs these getters return.
		assertNull(ActiveProfile.getMboxesGroupNameDN(), "an X.400 configuration has no mailbox group");

		// Setting twice: only the later value, XF, is kept.
		ActiveProfile.setAMHSAddressFormat("CAAS");
		ActiveProfile.setAMHSAddressFormat("XF");
		assertEquals("XF", ActiveProfile.getAMHSAddressFormat());
		// Null clears the value, and the attribute is removed from the entry rather than stored
		// empty.
		ActiveProfile.setAMHSAddressFormat(null);
		assertNull(stored("icamAMHSAddressForm"));

		// An unknown config type and a missing MTA group name both end in
		// NoSuchAttributeException.
		TestDSA.server().modify(CONFIG, new com.unboundid.ldap.sdk.Modification(
				com.unboundid.ldap.sdk.ModificationType.REPLACE, "icamConfigType", "other"));
		assertThrows(NoSuchAttributeException.class, ActiveProfile::readMHSConfigurationType);
		TestDSA.server().modify(CONFIG, new com.unboundid.ldap.sdk.Modification(
				com.unboundid.ldap.sdk.ModificationType.DELETE, "icamMTAGroupName"));
		assertThrows(NoSuchAttributeException.class, ActiveProfile::readEMMAGroupDNs);
	}

	@Test
	void listsTheMembersOfTheConfiguration() throws Exception {
		ActiveProfile.readMHSConfigurationType();
		ActiveProfile.readEMMAGroupDNs();
		ActiveProfile.addMTA(mta2); // as after creating it, before any listing
		// Both loaded MTAs are listed once; adding mta2 again does not duplicate it.
		assertEquals(List.of(mta1, mta2), ActiveProfile.getMTAList());
		// The loaded entries split the two MTAs: mta1 is listed as tailoring and mta2 as external.
		assertEquals(List.of(mta1), ActiveProfile.getTailoringMTAList());
		assertEquals(List.of(mta2), ActiveProfile.getExternalMTAList());
		assertEquals(List.of(), ActiveProfile.getRoutingTreeList());
		assertEquals(List.of(), ActiveProfile.getMSList());
		// The address conversion tree list is null here, while the other listings come back as
		// empty lists.
		assertNull(ActiveProfile.getAddressConversionTreeList());
		assertEquals(List.of(), ActiveProfile.getTemplates());

		DN added = new DN("cn=Alpha," + CONFIG);
		ActiveProfile.addMTA(added);
		// The new DN lands first, ahead of mta1, not at the end of the list.
		assertEquals(List.of(added, mta1, mta2), ActiveProfile.getMTAList());
		ActiveProfile.removeMTA(mta2);
		assertEquals(List.of(added, mta1), ActiveProfile.getMTAList());
	}

	@Test
	void listsTheChannelsOfAnMTA() throws Exception {
		// Each channel listing returns the channel child of the given MTA for its kind.
		assertEquals(List.of(new DN("cn=x400p1," + mta1)), ActiveProfile.getP1ChannelList(mta1));
		assertEquals(List.of(new DN("cn=acp142," + mta1)), ActiveProfile.getACP142ChannelList(mta1));
		assertEquals(List.of(new DN("cn=ftbe," + mta1)), ActiveProfile.getFTBEChannelList(mta1));
		// An MTA with no channel of that kind gives an empty list, not null.
		assertEquals(List.of(), ActiveProfile.getACP142ChannelList(mta2));
	}

	@Test
	void tellsWhetherTheSchemaNeedsAnUpgrade() throws Exception {
		ActiveProfile.readMHSConfigurationType();
		ActiveProfile.readEMMAGroupDNs();
		// Stamping mta1 with the current version leaves only the pmul channel to decide the
		// result.
		TestDSA.server().modify(mta1.toString(), new com.unboundid.ldap.sdk.Modification(
				com.unboundid.ldap.sdk.ModificationType.ADD, "mt-schema-version", ActiveProfile.CURRENT_SCHEMA_VERSION));
		com.unboundid.ldap.sdk.Entry pmul = new com.unboundid.ldap.sdk.Entry("cn=pmul," + mta2, 
				new com.unboundid.ldap.sdk.Attribute("objectClass", "top", "mhs-ds-pmul-lmta"));
		TestDSA.server().add(pmul);
		// A pmul channel holding just its object classes reports no difference.
		assertEquals(ActiveProfile.VersionDifference.NONE, ActiveProfile.needsUpgrade(), "old pmul channel without pmulEMCON");
		TestDSA.server().modify(pmul.getDN(), new com.unboundid.ldap.sdk.Modification(
				com.unboundid.ldap.sdk.ModificationType.ADD, "pmulEMCON", "FALSE"));
		// Once the channel carries pmulEMCON, the result is MAJOR.
		assertEquals(ActiveProfile.VersionDifference.MAJOR, ActiveProfile.needsUpgrade());
		TestDSA.server().modify(mta1.toString(), new com.unboundid.ldap.sdk.Modification(
				com.unboundid.ldap.sdk.ModificationType.REPLACE, "mt-schema-version", "3.0"));
		// With pmulEMCON still present, an older version on mta1 gives MINOR.
		assertEquals(ActiveProfile.VersionDifference.MINOR, ActiveProfile.needsUpgrade());
	}

	@Test
	void keepsWhitePagesAndUserBase() throws Exception {
		// The white pages DN comes back as cn=White Pages under the configuration, and it is
		// recorded in icamWhitePages.
		DN wp = ActiveProfile.getWhitePagesDNAlways();
		assertEquals(new DN("cn=White Pages," + CONFIG), wp);
		assertEquals(wp.toString(), stored("icamWhitePages"));
		ActiveProfile.setUserBaseDN(new DN("ou=People,c=GB"));
		// setUserBaseDN only changes the value held in memory; the stored attribute changes when
		// save is called.
		ActiveProfile.saveUserBaseDN();
		assertEquals("ou=People,c=GB", stored("icamUserBase"));
		ActiveProfile.setWhitePagesDN(null);
		// Saving a null white pages DN removes the stored attribute.
		ActiveProfile.saveWhitePagesDN();
		assertNull(stored("icamWhitePages"));
	}

	@Test
	void readsTheFactsOfTheDSA() throws Exception {
		ActiveProfile.readMHSConfigurationType();
		ActiveProfile.readEMMAGroupDNs();
		// The DAP address is the ITOT form of the same host and port the LDAP session uses.
		assertEquals("ITOT=localhost:" + TestDSA.port(), ActiveProfile.getDsaDapPresentationAddress());
		assertEquals("localhost", ActiveProfile.getDsaLdapHost());
		assertEquals(TestDSA.port(), ActiveProfile.getDsaLdapPort());
		// The SASL configuration read from the DSA maps the user a@gb under ou=People,c=GB.
		assertEquals(new DN("ou=People,c=GB"), new com.briritix.dsapi.util.SaslMapping(DSAConnectionManager.getDSAConnection(),
				ActiveProfile.getSASLConfig()).sasl2DN("a@gb", null).getAncestorDN(2));
		TestDSA.server().modify(mta1.toString(), new com.unboundid.ldap.sdk.Modification(
				com.unboundid.ldap.sdk.ModificationType.ADD, "mt-local-domain-site", "mta1.example"));
		// One value per MTA in list order, with null for mta2 because it has no local domain site;
		// Arrays.asList is used because it accepts null.
		assertEquals(java.util.Arrays.asList("mta1.example", null), ActiveProfile.getAllRFC822TailoredDomains());
	}

	@Test
	void linksAllMTAsOnlyWhenAuthenticated() throws Exception {
		ActiveProfile.readMHSConfigurationType();
		ActiveProfile.readEMMAGroupDNs();
		// After linking, mta1's x400p1 channel holds a key for mta2, and mta2's channel has two
		// alias children.
		ActiveProfile.createAllMTALinks();
		assertTrue(DSAConnectionManager.entryExists(new DN("textTableKey=mta2,cn=x400p1," + mta1)));
		assertEquals(2, DSAConnectionManager.getChildrenCount(new DN("cn=x400p1," + mta2), "(objectClass=alias)"));

		// Empty DN and password give an anonymous session, and linking is refused on it.
		DSAConnectionManager.connect(TestDSA.address(), "", "", CONFIG);
		assertThrows(NotAuthorizedException.class, ActiveProfile::createAllMTALinks);
	}
}
