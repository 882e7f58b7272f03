package com.briritix.emmash.mo;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.briritix.dsapi.DN;
import com.briritix.dsapi.DSAPIException;
import com.briritix.emmash.ActiveProfile;
import com.briritix.emmash.DSAConnectionManager;
import com.briritix.emmash.NotAuthorizedException;
import com.briritix.emmash.TestDSA;

import com.unboundid.ldap.sdk.Entry;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Load, edit, save and delete an MTA, its channels, tables, rules and groups, on a MIXER MTA made
 * by the project's own creation calls.
 */
class MTAEditingTest {

	/**
	 * The base DN under which the configuration, routing tree and MTA are created.
	 */
	static final String CONFIG = "cn=MHS,ou=MConsole Tests,c=GB";

	static final String MTA1 = "cn=mta1," + CONFIG;

	/**
	 * The DN of mta1, set by the setup method before each test.
	 */
	DN mtaDN;

	/**
	 * Builds a MIXER configuration with routing tree RT and its O/R hierarchy. On it a
	 * tailoring-mixer MTA named mta1 is created with X.400 P1, SMTP, FTBE and P-Mul channel types
	 * plus an ACP 142 channel, so each test starts from the same channels, rules, groups and
	 * tables.
	 */
	@BeforeEach
	void mixerMTA() throws Exception {
		TestDSA.configuration(ActiveProfile.ProfileType.MIXER, ActiveProfile.MarketSegment.GENERAL_PURPOSE);
		RoutingTree tree = new RoutingTree("RT");
		tree.createRoutingTree();
		tree.createORHierarchy("/O=Example/PRMD=Test/ADMD= /C=GB/");
		MTADO mtaDO = new MTADO();
		mtaDO.setType(MTA.MTAType.TAILORING_MIXER);
		mtaDO.setMtaFQHN("mta.example");
		mtaDO.setMtaProtocolName("mta.example");
		mtaDO.setDirectoryName("mta1");
		mtaDO.setDefaultEmailDomain("mail.example");
		mtaDO.setOrHierarchy("/O=Example/PRMD=Test/ADMD= /C=GB/");
		mtaDO.setSupportedRoutingTreesStrings(new ArrayList<String>(List.of(tree.getDN().toString())));
		mtaDO.setOrHierarchyRoutingTree(tree.getDN());
		ChannelDO acp142 = new ChannelDO();
		acp142.setName("acp142");
		mtaDO.setACP142ChanDO(acp142);
		mtaDO.setSelectedChannelTypes(new ArrayList<MTAChannel.PPType>(List.of(MTAChannel.PPType.X400P1,
				MTAChannel.PPType.SMTP, MTAChannel.PPType.FTBE, MTAChannel.PPType.X400PMUL)));
		new CompleteMTACreation(mtaDO, ActiveProfile.MarketSegment.GENERAL_PURPOSE);
		mtaDN = new DN(MTA1);
	}

	/**
	 * The prefix is either empty or ends with a comma; for example, entry("cn=x400p1,") reads
	 * cn=x400p1,cn=mta1,cn=MHS,... A missing entry gives null, which the assertNull checks rely
	 * on.
	 */
	static Entry entry(String rdns) throws Exception {
		return TestDSA.server().getEntry(rdns + MTA1);
	}

	/**
	 * Reconnects with empty credentials; saves made after this are expected to throw
	 * NotAuthorizedException.
	 */
	static void anonymous() throws Exception {
		DSAConnectionManager.connect(TestDSA.address(), "", "", TestDSA.TESTS);
	}

	/** M3: load, edit settings, variables, rules and groups, save, reload; copy the DSA connection data. */
	@Test
	void editAnMTA() throws Exception {
		MTA mta = new MTA(mtaDN);
		assertFalse(mta.isExternalMTA());
		assertEquals("mta.example", mta.getLocDomMTA());
		assertEquals("19389", mta.getInternalVariableString(MTA.KEY_LDAP_PORT));

		mta.setDescription("edited");
		// Environment variables are given as NAME=VALUE and stored as "TZ # UTC", as checked
		// below.
		mta.setSetEnvVariables(new String[] { "TZ=UTC" });
		mta.setQmgrConfigTime("600");
		// The copy carries the DSA connection variables for a separate edit. copyDSAConnectionInfo
		// then takes them back into mta, which is how ldap_host reaches the saved entry.
		MTA dialog = mta.createCopyWithDSAConnectionInfo();
		dialog.setInternalVariableString(MTA.KEY_LDAP_HOST, "dsa.example", "");
		mta.copyDSAConnectionInfo(dialog);
		KnownMTARules rules = new KnownMTARules(mtaDN);
		// Removing a rule from the list returned by getRules is enough for the save to delete its
		// entry.
		mta.getRules().removeIf(r -> r.getDescription().equals(KnownMTARules.STOP_RELAY_DESCRIPTION));
		mta.getRules().add(rules.createNewRule(KnownMTARules.ACTION_BLOCK, "No spam", "(inchan=smtp-external)", 3));
		// The next free index is 4 here; the new group takes it, and its entry is checked under
		// mt-group-index=4.
		assertEquals(4, mta.getNextAvailableGroupIndex());
		mta.getGroups().add(new KnownMTAGroups(mtaDN).localhosts(4, "10.0.0.1"));
		// The first group in the list is the one stored at index 1, as the check on
		// mt-group-index=1 below shows.
		mta.getGroups().get(0).setKeyValue("127.0.0.2");
		// A single save writes the MTA entry together with every rule and group change made above.
		assertEquals(0, mta.saveToDSA());

		Entry e = entry("");
		assertEquals("edited", e.getAttributeValue("description"));
		assertEquals("TZ # UTC", e.getAttributeValue("mt-set-environment-variable"));
		assertTrue(List.of(e.getAttributeValues("mt-internal-variable")).containsAll(
				List.of("qmgr_config_time # 600", "ldap_host # dsa.example")));
		assertNull(entry("description=Stop relay,"));
		assertEquals("3", entry("description=No spam,").getAttributeValue("mt-rule-priority"));
		assertEquals("10.0.0.1", entry("mt-group-index=4,").getAttributeValue("mt-group-key-value"));
		assertEquals("127.0.0.2", entry("mt-group-index=1,").getAttributeValue("mt-group-key-value"));

		// a second object: a save keeps the environment variables it loaded; a rule edit that the
		// directory sees as no change does not stop the MTA entry from being written
		MTA other = new MTA(mtaDN);
		other.setDescription("again");
		other.getRules().stream().filter(r -> r.getDescription().equals("No spam")).findFirst().get()
				.setAction("BLOCK");
		assertEquals(0, other.saveToDSA());
		assertEquals("again", entry("").getAttributeValue("description"));
		assertEquals("TZ # UTC", entry("").getAttributeValue("mt-set-environment-variable"));

		// renaming a rule and re-indexing a group move their entries
		other.getRules().stream().filter(r -> r.getDescription().equals("No spam")).findFirst().get()
				.setDescription("No spam at all");
		// The group's index is its RDN, so setIndex moves the entry to mt-group-index=7.
		other.getGroups().stream().filter(g -> g.getIndex() == 4).findFirst().get().setIndex(7);
		other.saveToDSA();
		assertNull(entry("description=No spam,"));
		assertEquals("No spam at all", entry("description=No spam at all,").getAttributeValue("description"));
		assertEquals("7", entry("mt-group-index=7,").getAttributeValue("mt-group-index"));
		// A fresh load counts the groups, so an index-4 entry left beside the new one would show
		// here.
		assertEquals(3, new MTA(mtaDN).getGroups().size());

		// reload brings the first object up to date with the second object's save.
		mta.reload();
		assertEquals("again", mta.getDescription());

		// rules handed out after a reset are copies, so their edits are saved
		mta.resetRules();
		MTARule reset = mta.getRules().get(0);
		reset.setFilter("(inchan=x400p1)");
		mta.saveToDSA();
		// The rule is read back from its own DN, not through the MTA.
		assertEquals("(inchan=x400p1)", new MTARule(reset.getRuleDN()).getFilter());
	}

	/** M3: refusals and the branches an edit rests on. */
	@Test
	void mtaErrorsAndExternalMTAs() throws Exception {
		// A DN with no entry leaves hasLoadedCorrectly false rather than throwing.
		assertFalse(new MTA(new DN("cn=none," + CONFIG)).hasLoadedCorrectly);

		// pass-through variables stored without a value still read
		MTA mta = new MTA(mtaDN);
		// A variable stored with an empty value reads as false for a boolean and as -1 for an int.
		mta.setPPInternalVariables(new String[] { "snmp_trap # " });
		assertFalse(mta.getInternalVariableBoolean("snmp_trap"));
		assertEquals(-1, mta.getInternalVariableInt("snmp_trap"));
		// After the reset, the pass-through variables are an empty array, not null.
		mta.resetInternalVariable();
		assertEquals(0, mta.getPPInternalVariables().length);

		// an external MTA keeps its routing trees on save
		TestDSA.server().add("dn: cn=peer," + CONFIG, "objectClass: top", "objectClass: mTAApplicationProcess",
				"routingTreeList: cn=RT," + CONFIG);
		MTA peer = new MTA(new DN("cn=peer," + CONFIG));
		assertTrue(peer.isExternalMTA());
		peer.setDescription("peer");
		assertEquals(0, peer.saveToDSA());
		assertEquals("cn=RT," + CONFIG, TestDSA.server().getEntry("cn=peer," + CONFIG).getAttributeValue("routingTreeList"));

		anonymous();
		MTA loaded = new MTA(mtaDN);
		loaded.setDescription("x");
		assertThrows(NotAuthorizedException.class, loaded::saveToDSA);
		// The description is still absent, so the refused save wrote nothing.
		assertNull(entry("").getAttributeValue("description"));
	}

	/** M4: channels, channel names and tables of an MTA; what its channels carry. */
	@Test
	void listChannelsAndTables() throws Exception {
		MTA mta = new MTA(mtaDN);
		// Names come back sorted. Besides the four selected types, the list includes channels that
		// the creation added, such as housekeeper and the MIME checkers, 12 in all.
		assertArrayEquals(new String[] { "822-local", "acp142", "ftbe", "housekeeper", "list", "mhsshaper", "mimecheck",
				"mimeshaper", "smtp-auth", "smtp-external", "smtp-internal", "x400p1" }, mta.getChannelNames());
		assertEquals(12, mta.getChannelList().size());
		assertArrayEquals(new String[] { "channel", "domain", "laser", "mimecheckin", "mimecheckout", "or" },
				mta.getTableList());
		assertTrue(mta.containsACP142());
		// A mixer carries both kinds of channel, so it is neither Internet-only nor X.400-only.
		assertFalse(mta.isInternetOnly());
		assertFalse(mta.isX400Only());
	}

	/** M5: a new IP address for every channel of the MTA. */
	@Test
	void changeTheIPAddress() throws Exception {
		// One call rewrites the addresses of every channel of the MTA.
		new MTA(mtaDN).changeIPAddress("10.0.0.9", new ChangeIPOptions(true, false, false));
		// Only the host part after ITOT= changes to the new address.
		assertEquals("\"591\"/ITOT=10.0.0.9", entry("cn=x400p1,").getAttributeValue("presentationAddress"));
		Entry acp142 = entry("cn=acp142,");
		assertEquals("10.0.0.9", acp142.getAttributeValue("pmulID"));
		// The ACP 142 channel gets the address as its pmulID, while no unicast address is written.
		assertNull(acp142.getAttributeValue("pmulUnicastAddress"));
		// a bandwidth never set stays unset
		assertNull(acp142.getAttributeValue("pmulBandwidth"));
		// The unset bandwidth still loads as 10240 through the parameter object.
		assertEquals(10240, new MTAChannel(new DN("cn=acp142," + MTA1)).getAcp142Params().getBandwidth());
	}

	/** M6: load, edit and save channels (variables, FTBE users, ACP 142, links); clone; delete. */
	@Test
	void editCloneAndDeleteChannels() throws Exception {
		DN x400p1 = new DN("cn=x400p1," + MTA1);
		MTAChannel channel = new MTAChannel(x400p1);
		assertEquals(MTAChannel.PPType.X400P1, channel.getPPType());
		channel.setInternalVariableString("maxinconn", "5", "");
		// The link points back at the channel's own DN, so its external channel DN can be checked
		// after the reload.
		channel.setMTALinkList(new ArrayList<MTALink>(List.of(new MTALink(channel, null, x400p1))));
		assertEquals(0, channel.saveToDSA());
		assertTrue(List.of(entry("cn=x400p1,").getAttributeValues("mt-channel-variable")).contains("maxinconn # 5"));
		assertEquals(x400p1, new MTAChannel(x400p1).getMTALinkList().get(0).getExternalMTAChannelDN());

		DN user = new DN("cn=ftbe user,ou=MConsole Tests,c=GB");
		MTAChannel ftbe = new MTAChannel(new DN("cn=ftbe," + MTA1));
		ftbe.addFtbeUser(user);
		assertEquals(0, ftbe.saveToDSA());
		assertEquals(user, new DN(entry("cn=ftbe,").getAttributeValue("mt-channel-ftbe-entries")));
		ftbe.removeFtbeUser(user);
		ftbe.saveToDSA();
		// Removing the last FTBE user removes the attribute from the entry altogether.
		assertNull(entry("cn=ftbe,").getAttributeValue("mt-channel-ftbe-entries"));

		// an older entry, without the registration EMCON states
		TestDSA.server().modify("dn: cn=acp142," + MTA1, "changetype: modify", "delete: pmulPreRegEMConState", "-",
				"delete: pmulOldRegEMConState");
		MTAChannel acp142 = new MTAChannel(new DN("cn=acp142," + MTA1));
		acp142.getAcp142Params().setCommonACP142MulticastTTL(9);
		acp142.getAcp142Params().setCommonACP142Hub(true);
		// an ACP 142 channel has no variables of its own, but keeps its advanced ones
		acp142.setInternalVariableString("maxinconn", "5", "");
		// The filtered variables are set apart from the ordinary ones, and the save writes both
		// kinds into mt-channel-variable.
		acp142.setFilteredInternalVariables(new String[] { "debug # 1" });
		assertEquals(0, acp142.saveToDSA());
		assertTrue(List.of(entry("cn=acp142,").getAttributeValues("mt-channel-variable")).containsAll(
				List.of("debug # 1", "maxinconn # 5")));
		ACP142Param read = new MTAChannel(new DN("cn=acp142," + MTA1)).getAcp142Params();
		assertEquals(9, read.getCommonACP142MulticastTTL());
		assertTrue(read.isCommonACP142Hub());
		// The save writes -1 for the pre-registration EMCON state that the loaded entry lacked.
		assertEquals("-1", entry("cn=acp142,").getAttributeValue("pmulPreRegEMConState"));

		DN copy = new DN("cn=x400p1b," + MTA1);
		// cloneChannel takes the source entry, the new DN and the new channel name, which is
		// stored as mt-channel-name.
		assertEquals(0, channel.cloneChannel(DSAConnectionManager.getEntry(x400p1), copy, "x400p1b"));
		assertEquals("x400p1b", TestDSA.server().getEntry(copy.toString()).getAttributeValue("mt-channel-name"));
		// An error value of 0 means the delete succeeded, which the null lookup below confirms.
		assertEquals(0, new MTAChannel(copy).deleteChannel().getErrorValue());
		assertNull(TestDSA.server().getEntry(copy.toString()));

		anonymous();
		MTAChannel loaded = new MTAChannel(x400p1);
		loaded.setDescription("x");
		assertThrows(NotAuthorizedException.class, loaded::saveToDSA);
	}

	/** M7: tables and their rows. */
	@Test
	void editTables() throws Exception {
		// a table the directory refuses: no MTA entry above it
		assertThrows(DSAPIException.class, () -> new KnownMTATables(new DN("cn=none," + CONFIG)).aliasesTable().createTable());

		// rows given before the table is created
		MTATable aliases = new KnownMTATables(mtaDN).aliasesTable();
		// Rows set before createTable are written along with the table; addTableEntry afterwards
		// adds a single row directly.
		aliases.setTableEntries(new ArrayList<TableEntry>(List.of(new TableEntry(aliases, "postmaster", "root"))));
		aliases.createTable();
		aliases.addTableEntry("abuse", "root");
		assertEquals("root", entry("textTableKey=postmaster,mt-table-name=aliases,").getAttributeValue("textTableValue"));

		DN dn = aliases.getTableOwnDN();
		// rows only read: a save keeps them
		MTATable shown = new MTATable(DSAConnectionManager.getEntry(dn));
		shown.getTableEntries();
		shown.setFile("aliases.txt");
		assertEquals(0, shown.saveToDSA());
		assertNotNull(entry("textTableKey=abuse,mt-table-name=aliases,"));

		MTATable loaded = new MTATable(DSAConnectionManager.getEntry(dn));
		ArrayList<TableEntry> rows = loaded.getTableEntries();
		assertEquals(2, rows.size());
		// a copy of the table, made through the loaded table before its rows are saved
		DN copyDN = new DN("mt-table-name=aliases2," + MTA1);
		// The clone runs before the row edits below, so the copy holds the two stored rows.
		assertEquals(0, loaded.clone(DSAConnectionManager.getEntry(dn), copyDN, "aliases2"));
		assertEquals(2, new MTATable(DSAConnectionManager.getEntry(copyDN)).getTableEntries().size());
		// These edits change the loaded row list: one row removed, a value added to another, and a
		// new row appended.
		rows.removeIf(r -> r.key.equals("abuse"));
		rows.get(0).addValue("admin");
		rows.add(new TableEntry(loaded, "info", "sales"));
		loaded.setTableEntries(rows);
		loaded.setShow("Aliases");
		assertEquals(0, loaded.saveToDSA());
		assertEquals("Aliases", entry("mt-table-name=aliases,").getAttributeValue("mt-table-show"));
		// The removed row's entry is deleted, postmaster now holds root and admin, and info is a
		// new entry.
		assertNull(entry("textTableKey=abuse,mt-table-name=aliases,"));
		assertEquals(2, entry("textTableKey=postmaster,mt-table-name=aliases,").getAttributeValues("textTableValue").length);
		assertNotNull(entry("textTableKey=info,mt-table-name=aliases,"));
		// the same list edited again
		rows.get(0).addValue("owner");
		loaded.saveToDSA();
		assertEquals(3, entry("textTableKey=postmaster,mt-table-name=aliases,").getAttributeValues("textTableValue").length);

		// a row on its own, then the table
		TableEntry row = new TableEntry(dn, "info", "sales");
		row.addValue("support");
		row.saveToDSA();
		assertEquals(2, entry("textTableKey=info,mt-table-name=aliases,").getAttributeValues("textTableValue").length);
		// Each row is deleted before its table.
		for (TableEntry r : loaded.getTableEntries()) {
			assertEquals(0, r.delete().getErrorValue());
		}
		assertEquals(0, loaded.deleteTable().getErrorValue());
		assertNull(entry("mt-table-name=aliases,"));
		assertThrows(DSAPIException.class, () -> new MTATable(copyDN));
	}

	/** M8: rules and groups on their own. */
	@Test
	void editRulesAndGroups() throws Exception {
		MTARule rule = new KnownMTARules(mtaDN).createNewRule(KnownMTARules.ACTION_CHECK, "Check all",
				KnownMTARules.CHECK_NON_HOUSEKEEPER_FILTER, 2);
		// createNewRule only builds the object; createRule writes it to the directory.
		rule.createRule();
		MTARule loadedRule = new MTARule(rule.getRuleDN());
		assertEquals(2, loadedRule.getPriority());
		assertEquals(MTARule.RuleTypes.CHECK, loadedRule.getRuleType());
		loadedRule.setFilter("(inchan=smtp-external)");
		assertEquals(0, loadedRule.saveToDSA());
		// A second save with nothing changed returns 1 instead of 0.
		assertEquals(1, loadedRule.saveToDSA());
		assertEquals("(inchan=smtp-external)", entry("description=Check all,").getAttributeValue("mt-rule-filter"));
		assertThrows(DSAPIException.class, () -> new KnownMTARules(mtaDN).localSMTP());

		// The next free index is 4 again, which is where the group is checked and later deleted.
		MTAGroup group = new KnownMTAGroups(mtaDN).localhosts(new MTA(mtaDN).getNextAvailableGroupIndex(), "10.0.0.1");
		group.createGroup();
		MTAGroup loadedGroup = new MTAGroup(group.getGroupDN());
		assertEquals(MTAGroup.KeyTypes.IP_V4_MATCH, loadedGroup.getKeyType());
		// The key type is set by its string form and stored as that same string.
		loadedGroup.setKeyTypeByString("ipv4-prefix");
		assertEquals(0, loadedGroup.saveToDSA());
		assertEquals("ipv4-prefix", entry("mt-group-index=4,").getAttributeValue("mt-group-key-type"));

		assertEquals(0, loadedRule.deleteRule().getErrorValue());
		assertEquals(0, loadedGroup.deleteGroup().getErrorValue());
		assertNull(entry("description=Check all,"));
		assertNull(entry("mt-group-index=4,"));
		// After the delete, loading the rule or the group by DN throws DSAPIException.
		assertThrows(DSAPIException.class, () -> new MTARule(rule.getRuleDN()));
		assertThrows(DSAPIException.class, () -> new MTAGroup(group.getGroupDN()));
		anonymous();
		// Index 1 is a group that the creation made; the anonymous save of it is refused.
		MTAGroup again = new MTAGroup(new DN("mt-group-index=1," + MTA1));
		again.setName("x");
		assertThrows(NotAuthorizedException.class, again::saveToDSA);
	}
}
