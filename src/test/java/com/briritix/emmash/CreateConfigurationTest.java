/*
 * Drives CreateConfiguration end to end: performInitialActions must succeed before performCreation
 * runs, and a progress monitor records each step with the work it reports. After each run the
 * tests check the entries made in the directory, the boot and message store files written under a
 * temporary directory, and the ACI areas. The data and share directories are passed as system
 * properties, which are cleared after each test so they do not leak into later ones. Each creation
 * starts from fresh base entries because a configuration that already exists is refused.
 */
package com.briritix.emmash;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.briritix.dsapi.DN;
import com.briritix.dsapi.DSAPIException;
import com.briritix.emmash.ActiveProfile.ProfileType;
import com.briritix.emmash.mo.MHSDO;
import com.briritix.emmash.mo.MS;
import com.briritix.emmash.mo.MixerConformantGlobalAddressMapping;
import com.briritix.emmash.mo.QmgrAuthUser;

import com.unboundid.ldap.sdk.Entry;
import com.unboundid.ldap.sdk.SearchScope;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class CreateConfigurationTest {

	static final String TESTS = "ou=MConsole Tests,c=GB";

	static final String ORG = "organizationName=Example," + TESTS;

	/**
	 * The configuration DN that answers() leads to: config name MHS under organisation Example
	 * under the tests' entry.
	 */
	static final String CONFIG = "cn=MHS," + ORG;

	/**
	 * O/R hierarchy given to non-Internet types; it fixes the routing tree node checked later.
	 */
	static final String OR = "/O=Example/PRMD=Test/ADMD= /C=GB/";

	/**
	 * JUnit makes a new empty directory for each test.
	 */
	@TempDir
	Path dir;

	@AfterEach
	void clearDirectories() {
		System.clearProperty("briritix.datadir");
		System.clearProperty("briritix.sharedir");
	}

	/** The answers of a caller: configuration MHS of organisation Example, served by mta.example. */
	private MHSDO answers(ProfileType type) throws Exception {
		MHSDO mhs = new MHSDO();
		mhs.setTopParentDN(new DN(TestDSA.TESTS));
		mhs.setOrganization("Example");
		mhs.setConfigName("MHS");
		mhs.setProfileType(type);
		mhs.setServerFQHN("mta.example");
		mhs.setDefaultEmailDomain("mail.example");
		// Only X.400 and MIXER configurations take an O/R hierarchy.
		if (type != ProfileType.INTERNET)
			mhs.setORHierarchy(OR);
		// Admin user with no DN and no groups; creation later makes its entry under the mail
		// domain.
		mhs.setMtaAdminUser(new QmgrAuthUser("admin@mail.example", null, "secret", new ArrayList<String>()));
		mhs.setSaslDn(new DN("cn=sasl,c=GB"));
		mhs.setSaslPassword("sasl-pw");
		return mhs;
	}

	/** Each step the monitor is told of, with the work reported for it. */
	private static List<String> create(MHSDO mhs) throws Exception {
		List<String> steps = new ArrayList<String>();
		CreateConfiguration creation = new CreateConfiguration();
		// performCreation is only reached once the initial actions accept the answers.
		assertTrue(creation.performInitialActions(mhs));
		try {
			assertTrue(creation.performCreation(new CreationProgressMonitor() {
				public void worked(int worked) {
					// worked adds " +n" to the latest step, so a beginTask("Creating the MTA")
					// then worked(1) gives "Creating the MTA +1"; it only works after at least one
					// beginTask.
					steps.set(steps.size() - 1, steps.get(steps.size() - 1) + " +" + worked);
				}

				public void beginTask(String name) {
					steps.add(name);
				}

				public void done() {
					steps.add("done");
				}
			}));
		} catch (DSAPIException e) {
			// A creation that fails keeps the steps so far, and its message replaces "done" as the
			// last line.
			steps.add(e.getMessage());
		}
		return steps;
	}

	private static Entry entry(String dn) throws Exception {
		Entry e = TestDSA.server().getEntry(dn);
		// A missing entry fails the test, with its DN as the message.
		assertTrue(e != null, dn);
		return e;
	}

	/**
	 * All ACI items are joined into one text. The test counts areas by splitting this text with
	 * limit -1, which keeps a match at the very end; the piece count minus one gives the number of
	 * matches.
	 */
	private static String aciAreas() throws Exception {
		return String.join("\n", entry("cn=aci,cn=config").getAttributeValues("aciItemText"));
	}

	@Test
	void eachProfileTypeBuildsAWholeConfiguration() throws Exception {
		// The ATN register LDIF is copied to the path under the share directory that creation
		// loads it from.
		Path ldif = dir.resolve("share/atndssdk/briritix-md-register/briritix-md-register-v1.ldif");
		Files.createDirectories(ldif.getParent());
		Files.copy(getClass().getResourceAsStream("/atn-register.ldif"), ldif);
		System.setProperty("briritix.sharedir", dir.resolve("share").toString());
		System.setProperty("briritix.datadir", dir.resolve("data").toString());
		for (ProfileType type : List.of(ProfileType.INTERNET, ProfileType.X400, ProfileType.MIXER)) {
			// Reset for each type, since every pass creates the same CONFIG and a second creation
			// would be refused.
			TestDSA.fresh();
			MHSDO mhs = answers(type);
			boolean mixer = type == ProfileType.MIXER;
			// Only INTERNET skips the X.400 store and only X400 skips the mailbox store; only
			// MIXER gets the MTCU and the ATN data.
			mhs.setCreateMS(type != ProfileType.INTERNET);
			mhs.setCreateMBox(type != ProfileType.X400);
			mhs.setMTCU(mixer);
			mhs.setLoadATNDirectoryData(mixer);
			mhs.AV = MHSDO.AV_CLAM;
			// Ends up as the mimecheck channel's tempdir variable, checked below.
			mhs.setTempdir("/var/tmp/av");
			if (mixer) {
				MixerConformantGlobalAddressMapping mapping = new MixerConformantGlobalAddressMapping();
				mapping.setInternetMailDomain("mail.example");
				// The mapping is checked after creation: its node under the conversion table
				// records mail.example.
				mapping.parseAndSetORHierarchy(OR);
				mapping.setConversionControls("DOMAIN");
				mhs.setAddressMapping(mapping);
			}
			// A directory for each type, so the files of one pass are not overwritten by the next.
			Path files = Files.createDirectories(dir.resolve(type.name()));
			mhs.setMTABootXMLLoc(files.resolve("mtaboot.xml").toString());
			mhs.setPumicetailorLoc(files.resolve("pumicetailor.xml").toString());
			mhs.setMboxConfLoc(files.resolve("ms_options.xml").toString());

			// The expected steps, built in the same order that creation reports them, each with
			// one unit of work; for MIXER that makes eleven lines, "done" included.
			List<String> steps = new ArrayList<String>(List.of("Creating MHS Configuration base entries +1"));
			if (mixer)
				steps.add("Creating the Address Conversion Table +1");
			steps.addAll(List.of("Creating the Routing Tree +1", "Creating the MTA +1",
					"Setting up MTA Administration User +1"));
			if (mhs.isCreateMS())
				steps.add("Creating the X.400 Message Store +1");
			if (mhs.isCreateMBox())
				steps.add("Creating the Internet Message Store +1");
			if (mixer)
				steps.addAll(List.of("Creating the MTCU +1", "Loading ATN Directory data +1"));
			steps.addAll(List.of("Configuring ACI +1", "done"));
			assertEquals(steps, create(mhs), type.name());

			// The type is stored as its lower-case name, for example "mixer".
			assertEquals(type.name().toLowerCase(), entry(CONFIG).getAttributeValue("icamConfigType"));
			// White pages are made under the tests' entry, not under the configuration.
			entry("cn=White Pages," + TESTS);
			String mta = "cn=mta.example," + CONFIG;
			entry(mta);
			// the MTA is entered in the main routing tree at its O/R node, or at its mail domain
			String node = type == ProfileType.INTERNET ? "dc=mail,dc=example"
					: "mHSOrganizationName=Example,pRMDName=Test,aDMDName=\\ ,countryName=GB";
			// Example of how the node is derived: mail.example becomes dc=mail,dc=example; the O/R
			// hierarchy /O=Example/PRMD=Test/ADMD= /C=GB/ is reversed into RDNs, and its blank
			// ADMD is escaped as "\ ".
			assertEquals(mta + " # 5", entry(node + ",cn=Main Routing Tree," + CONFIG).getAttributeValue("mTAInfo"));
			// The admin user is placed under its mail domain below ou=People,c=GB and granted FULL
			// access.
			assertTrue(entry("cn=admin@mail.example,dc=mail,dc=example,ou=People,c=GB")
					.hasAttributeValue("somAccessRight", "FULL"));
			assertTrue(Files.readString(files.resolve("mtaboot.xml")).contains("<mtadnname>" + mta + "</mtadnname>"));
			// The mailbox store is made for every type except X400: the mimecheck channel, the
			// server entry and the options file are checked.
			if (type != ProfileType.X400) {
				assertTrue(entry("cn=mimecheck," + mta).hasAttributeValue("mt-channel-variable", "tempdir # /var/tmp/av"));
				entry("cn=mta.example,cn=Servers," + CONFIG);
				assertTrue(Files.readString(files.resolve("ms_options.xml")).contains(
						"<ldap_basedn>cn=mta.example,cn=Servers," + CONFIG + "</ldap_basedn>"));
			}
			// The X.400 store is made for every type except INTERNET; in the pumicetailor file the
			// bind name's angle brackets are XML-escaped.
			if (type != ProfileType.INTERNET) {
				assertEquals(mta + " # 0", entry("cn=Main Message Store," + CONFIG).getAttributeValue("supportingMTA"));
				assertTrue(Files.readString(files.resolve("pumicetailor.xml"))
						.contains("<bind_name>&lt;cn=Main Message Store," + CONFIG + "&gt;</bind_name>"));
			}
			// The server is queried directly rather than through entry(), because absence is
			// expected for the other types.
			assertEquals(mixer, TestDSA.server().getEntry("cn=gateway,cn=MTCU," + CONFIG) != null);
			assertEquals(mixer, TestDSA.server().getEntry("cn=EGLLZZZZ,cn=AFTN Users,o=Briritix-MD-Register") != null);
			if (mixer)
				assertEquals("mail.example", entry("mHSOrganizationName=Example,pRMDName=Test,aDMDName=\\ ,countryName=GB,"
						+ "cn=X.400 to RFC 822,cn=Main Address Conversion Table," + CONFIG).getAttributeValue("mhsAssociatedDomain"));
			// both messaging configuration groups now cover the configuration
			assertEquals(2, aciAreas().split("\"area\":\\[ \"" + CONFIG + "\" \\]", -1).length - 1, aciAreas());
		}
	}

	@Test
	void anExistingConfigurationIsRefusedAndAFailedATNLoadIsReported() throws Exception {
		TestDSA.fresh();
		// A share directory without the register LDIF makes the ATN load fail.
		System.setProperty("briritix.sharedir", dir.toString());
		MHSDO mhs = answers(ProfileType.X400);
		mhs.setLoadATNDirectoryData(true);
		List<String> steps = create(mhs);
		// no LDIF in the share directory: the message comes after the ACI step, in place of done
		assertEquals(List.of("Configuring ACI +1", "LDIF directory does not exist or is not a directory"),
				steps.subList(steps.size() - 2, steps.size()));
		// No part of the register was loaded.
		assertEquals(null, TestDSA.server().getEntry("o=Briritix-MD-Register"));
		// The ACI areas were still set for the configuration, even though the run ended in the
		// error.
		assertTrue(aciAreas().contains(CONFIG));

		// Same organisation and name again: refused, and the stored type stays x400 rather than
		// becoming internet.
		assertFalse(new CreateConfiguration().performInitialActions(answers(ProfileType.INTERNET)));
		assertEquals("x400", entry(CONFIG).getAttributeValue("icamConfigType"));
	}

	@Test
	void aMessageStoreIsGrantedItsIndexRootAccessAndIndexesOnce() throws Exception {
		TestDSA.fresh();
		// A second gdam entry, so the indexes are checked under each gdam the DSA has.
		TestDSA.server().add("dn: cn=gdam2,cn=core,cn=config", "objectClass: gdam", "cn: gdam2");
		ActiveProfile.createMHSConfiguration(TESTS, "MHS", ProfileType.X400,
				ActiveProfile.MarketSegment.GENERAL_PURPOSE, null, null, null);
		DSAConnectionManager.setMHSStartDN("cn=MHS," + TESTS);
		MS ms = new MS("Store");
		ms.setPresentationAddress("\"3001\"/ITOT=mta.example:3001");
		ms.setMSIndexRoot("cn=Store Index," + TESTS);
		ms.setSupportingMTA("cn=mta1,cn=MHS," + TESTS);
		ms.createMessageStore();
		// The first grant creates the index root and the indexes.
		CreateConfiguration.setDSAForMSUse(ms.getMsDN());
		// a second grant finds the index root and indexes there, and its ACI item repeats the first
		CreateConfiguration.setDSAForMSUse(ms.getMsDN());

		entry("cn=Store Index," + TESTS);
		// Each gdam holds exactly these four equality indexes, once each, sorted by first RDN.
		for (String gdam : List.of("cn=gdam1", "cn=gdam2"))
			assertEquals(List.of("cn=id-att-creation-time.eq", "cn=id-att-sequence-number.eq",
					"cn=msSequenceNumberString.eq", "cn=msUnreadMessage.eq"),
					TestDSA.server().search(gdam + ",cn=core,cn=config", SearchScope.ONE, "(objectClass=gdamIndex)")
							.getSearchEntries().stream().map(e -> e.getDN().split(",")[0]).sorted()
							.collect(Collectors.toList()));
		List<String> items = List.of(entry("cn=aci,cn=config").getAttributeValues("aciItemText")).stream()
				.filter(i -> i.contains("Store Role")).collect(Collectors.toList());
		// Two grants leave one ACI item for the store's role.
		assertEquals(1, items.size());
		// The item names the message store as user and the index root as its area.
		assertTrue(items.get(0).contains("\"userNames\":[ \"cn=Store,cn=MHS," + TESTS + "\" ]"), items.get(0));
		assertTrue(items.get(0).contains("\"area\":[ \"cn=Store Index," + TESTS + "\" ]"), items.get(0));
	}
}
