/*
 * Drives each user-related model class through create, reload, edit and delete, checking stored
 * attributes by reading them directly. Before each test the directory is emptied, a MIXER
 * configuration named Mail is created, and the connection and profile are pointed at it, so model
 * classes resolve their base DNs there. Tests build objects, call saveToDSA, addToDSA or save, and
 * compare attribute values through the values helper, which gives an empty list where an attribute
 * is absent. Several tests also check that a refused write leaves the stored entry as it was.
 */
package com.briritix.emmash.mo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.briritix.dsapi.AttributeType;
import com.briritix.dsapi.BadDNException;
import com.briritix.dsapi.DN;
import com.briritix.dsapi.DSAPIException;
import com.briritix.dsapi.NoSuchEntryException;
import com.briritix.dsapi.syntax.mhs.MTAInfo;
import com.briritix.dsapi.syntax.mhs.ORAddress;
import com.briritix.emmash.ActiveProfile;
import com.briritix.emmash.DSAConnectionManager;
import com.briritix.emmash.NotAuthorizedException;
import com.briritix.emmash.TestDSA;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Users, white pages, groups of names and user templates of a configuration, against the stand-in
 * DSA.
 */
class UsersTest {

	static final String CONFIG = "cn=Mail,ou=MConsole Tests,c=GB";

	@BeforeEach
	void configuration() throws Exception {
		// Empties the directory; the profile reads at the end come after the start and base DNs
		// point at the configuration created next.
		TestDSA.fresh();
		ActiveProfile.createMHSConfiguration(TestDSA.TESTS, "Mail", ActiveProfile.ProfileType.MIXER,
				ActiveProfile.MarketSegment.GENERAL_PURPOSE, null, null, null);
		DSAConnectionManager.setMHSStartDN(CONFIG);
		ActiveProfile.setMsgConfigBaseDNStr(CONFIG);
		ActiveProfile.readMHSConfigurationType();
		ActiveProfile.readEMMAGroupDNs();
	}

	/**
	 * Reads every value of an attribute as strings; dn may be a DN or a String, as only its
	 * toString is used. A null result, as for an absent attribute, becomes an empty list so tests
	 * can compare with List.of().
	 */
	private static List<String> values(Object dn, String attribute) throws Exception {
		String[] v = DSAConnectionManager.getMultipleAttributeStrValue(new DN(dn.toString()), new AttributeType(attribute), true);
		return v == null ? List.of() : List.of(v);
	}

	@Test
	void everyInternetUserKindIsCreatedLoadedEditedAndDeleted() throws Exception {
		DN mhs = ActiveProfile.getMHSStartDN();
		// One container per user family under the MHS start DN.
		DN mbox = DSAConnectionManager.createContainer(mhs, "mbox-users");
		DN ftbe = DSAConnectionManager.createContainer(mhs, "ftbe-users");
		DN redi = DSAConnectionManager.createContainer(mhs, "redi-users");
		InternetRedirectionMailbox rediBox = new InternetRedirectionMailbox("fwd@example.com", "fwd@else.org", "Forward", redi);
		rediBox.password = "pw";
		InternetFTBEUser ftbeUser = new InternetFTBEUser("ftbe", "ftbeuser1", ftbe, "/var/ftbe/u1");
		ftbeUser.password = "pw";
		ftbeUser.somAccessRights.add("READ");
		// Eight user kinds; the expected RDNs show mailbox and FTBE peer kinds named by address,
		// redirection kinds by the name argument, and the FTBE user by its user id.
		InternetUser[] made = { new InternetMBoxUser("jane@example.com", "Jane", "Doe", mbox, "pw"),
				new InternetMBoxRole("sales@example.com", mbox, "pw"), new InternetMailboxOnly("box@example.com", mbox, "pw"),
				new InternetRedirectionUser("bob@example.com", "bob@else.org", "Smith", redi),
				new InternetRedirectionRole("help@example.com", "help@else.org", "Help Desk", redi), rediBox, ftbeUser,
				new InternetFTBEPeer("peer@example.com", ftbe, "peer1") };
		assertEquals(List.of("cn=jane@example.com", "cn=sales@example.com", "cn=box@example.com", "cn=Smith", "cn=Help Desk",
				"cn=Forward", "cn=ftbeuser1", "cn=peer@example.com"),
				List.of(made).stream().map(u -> u.myDn.getRDN().toString()).collect(Collectors.toList()));

		for (InternetUser user : made) {
			DN dn = user.myDn;
			// An FTBE peer keeps its address in mhsRFC822Addresses and is edited through its
			// subdirectory; every other kind keeps mailLocalAddress and is edited through its
			// routing address. hasPassword comes from the constructed object, before saving.
			boolean peer = user instanceof InternetFTBEPeer, hasPassword = user.password != null;
			user.saveToDSA();
			assertEquals(peer ? List.of("peer@example.com") : List.of(user.getEmail()),
					values(dn, peer ? "mhsRFC822Addresses" : "mailLocalAddress"), dn.toString());

			// A new instance of the same class is loaded through its DN constructor, so the edit
			// is made against what was stored rather than the object that wrote it.
			InternetUser loaded = user.getClass().getConstructor(DN.class).newInstance(dn);
			assertTrue(loaded.hasLoadedCorrectly);
			if (peer)
				loaded.mailboxSubDir = "peer2";
			else
				loaded.mailRoutingAddress = "new@else.org";
			if (hasPassword)
				loaded.password = "pw2";
			loaded.saveToDSA();
			// reload rereads the entry, so the field check confirms the stored value, which the
			// raw attribute read then matches.
			loaded.reload();
			assertEquals(peer ? "peer2" : "new@else.org", peer ? loaded.mailboxSubDir : loaded.mailRoutingAddress);
			assertEquals(List.of(peer ? "peer2" : "new@else.org"), values(dn, peer ? "mailboxSubdirectory" : "mailRoutingAddress"));
			// the edited password replaces the stored one; rights not edited are kept
			assertEquals(hasPassword ? List.of("pw2") : List.of(), values(dn, "userPassword"), dn.toString());
			// Only the FTBE user was given an access right, and each kind must keep exactly what
			// it was given after the edit.
			assertEquals(user == ftbeUser ? List.of("READ") : List.of(), values(dn, "somAccessRight"), dn.toString());

			loaded.deleteFromDSA();
			assertFalse(loaded.entryExists());
		}
	}

	@Test
	void commonNamesAreEscapedAndRejectedWritesReported() throws Exception {
		DN base = ActiveProfile.getUserBaseDN();
		// The comma in the common name must be escaped in the DN, while the cn attribute keeps the
		// plain value.
		InternetRedirectionUser user = new InternetRedirectionUser("bob@example.com", "bob@else.org", "Smith, Bob", base);
		user.saveToDSA();
		assertEquals(List.of("Smith, Bob"), values(user.myDn, "cn"));
		// An empty address leaves no valid RDN, so the FTBE peer constructor throws
		// BadDNException.
		assertThrows(BadDNException.class, () -> new InternetFTBEPeer("", base, "sub"));

		// a second editor's modify is rejected as a whole: its value exists already
		InternetRedirectionUser first = new InternetRedirectionUser(user.myDn), second = new InternetRedirectionUser(user.myDn);
		first.tel = new ArrayList<String>(List.of("1"));
		first.saveToDSA();
		// second was loaded before first saved, so it adds tel 1 again; the modify that also
		// changes the routing address is refused as a whole.
		second.tel = new ArrayList<String>(List.of("1"));
		second.mailRoutingAddress = "new@else.org";
		assertThrows(DSAPIException.class, second::saveToDSA);
		assertEquals(List.of("bob@else.org"), values(user.myDn, "mailRoutingAddress"));

		// The parent cn=nowhere does not exist, so the add fails and the object stays marked as
		// not loaded.
		InternetRedirectionUser lost = new InternetRedirectionUser("x@example.com", "x@else.org", "X", new DN("cn=nowhere," + CONFIG));
		assertThrows(DSAPIException.class, lost::saveToDSA);
		assertFalse(lost.hasLoadedCorrectly);
	}

	@Test
	void mtaAdministratorGetsItsSaslDnAndSaslIds() throws Exception {
		ArrayList<String> rights = new ArrayList<String>(List.of("FULL"));
		QmgrAuthUser admin = new QmgrAuthUser("pp@example.com", null, "secret", rights);
		// no base given: below the generic SASL base of cn=core,cn=config, in its domain's container
		assertEquals(new DN("cn=pp@example.com,dc=example,dc=com,ou=People,c=GB"), admin.myDn);
		admin.saveToDSA();
		assertEquals(List.of("FULL"), admin.somAccessRights);
		// Saving leaves the caller's rights list unchanged, and the object's list holds the same
		// value.
		assertEquals(List.of("FULL"), rights);
		DN dn = admin.myDn;
		// The address becomes the first SASL id, stored as uid.
		assertEquals(List.of("pp@example.com"), values(dn, "uid"));
		assertTrue(values(dn, "objectClass").contains("cmuSaslUser"));

		QmgrAuthUser loaded = new QmgrAuthUser(dn);
		// Adding a SASL id appends it to uid and mail, after the first id, and sets it as the
		// routing address.
		loaded.addSaslId("admin@example.com");
		loaded.saveToDSA();
		assertEquals(List.of("pp@example.com", "admin@example.com"), values(dn, "uid"));
		assertEquals(List.of("pp@example.com", "admin@example.com"), values(dn, "mail"));
		assertEquals(List.of("admin@example.com"), values(dn, "mailRoutingAddress"));

		loaded = new QmgrAuthUser(dn);
		// Clearing removes every SASL id attribute, as checked below, but keeps the rights and the
		// password.
		loaded.clearSaslId();
		loaded.saveToDSA();
		for (String cleared : new String[] { "uid", "mail", "mailLocalAddress", "mailRoutingAddress" })
			assertEquals(List.of(), values(dn, cleared), cleared);
		assertEquals(List.of("FULL"), values(dn, "somAccessRight"));
		assertEquals(List.of("secret"), values(dn, "userPassword"));
		loaded.deleteFromDSA();
		assertFalse(loaded.entryExists());
	}

	@Test
	void whitePagesPersonRoleAndUnitFromAnORAddress() throws Exception {
		String site = "O=Example/PRMD=Test/ADMD= /C=GB/";
		// Each case holds an O/R address, the expected first RDN and the expected ou value, empty
		// for none: given name and surname make a person, a common name with an OU a role, an OU
		// alone a unit.
		String[][] cases = { { "/G=Jane/S=Doe/" + site, "cn=Jane Doe", "" }, { "/CN=Duty Officer/OU=Ops/" + site, "cn=Duty Officer", "Ops" },
				{ "/OU=Sales/" + site, "organizationalUnitName=Sales", "Sales" } };
		int[] types = { WhitePagesEntry.TYPE_PERSON, WhitePagesEntry.TYPE_ORG_ROLE, WhitePagesEntry.TYPE_ORG_UNIT };
		for (int i = 0; i < cases.length; i++) {
			ORAddress address = new ORAddress(cases[i][0]);
			// With a null DN the entry derives its DN from the address, below cn=White Pages of
			// the configuration.
			WhitePagesEntry created = new WhitePagesEntry(null, address);
			created.addAddress(address);
			created.addToDSA();
			DN dn = created.getDn();
			assertEquals(new DN(cases[i][1] + ",cn=White Pages," + CONFIG), dn);

			// Built from the entry as read back, so getType shows the kind the stored entry gives.
			WhitePagesEntry loaded = new WhitePagesEntry(DSAConnectionManager.getEntry(dn));
			assertEquals(types[i], loaded.getType());
			loaded.setPhoneNumber(new ArrayList<String>(List.of("+44 1234")));
			loaded.saveToDSA();
			// Saving an existing entry keeps its DN.
			assertEquals(dn, loaded.getDn());
			assertEquals(List.of("+44 1234"), values(dn, "telephoneNumber"));
			assertEquals(List.of(address.toString()), values(dn, "mhsORAddresses"));
			assertEquals(cases[i][2].isEmpty() ? List.of() : List.of(cases[i][2]), values(dn, "ou"));

			loaded.deleteFromDSA();
			assertNull(TestDSA.server().getEntry(dn.toString()));
		}

		// a second entry of a taken name is refused, and not taken for stored
		ORAddress jane = new ORAddress(cases[0][0]);
		// After addToDSA of the taken name throws, saveToDSA on the same object still writes its
		// telephone number to that DN.
		new WhitePagesEntry(null, jane).addToDSA();
		WhitePagesEntry second = new WhitePagesEntry(null, jane);
		second.setPhoneNumber(new ArrayList<String>(List.of("+44 5678")));
		assertThrows(DSAPIException.class, second::addToDSA);
		second.saveToDSA();
		assertEquals(List.of("+44 5678"), values(second.getDn(), "telephoneNumber"));
		// Saving at a DN whose parent does not exist throws.
		assertThrows(DSAPIException.class, new WhitePagesEntry(new DN("cn=nowhere," + CONFIG), jane)::saveToDSA);
	}

	@Test
	void groupMembersAreEdited() throws Exception {
		String group = "cn=Admins," + CONFIG;
		// The group is added directly, with two cn values and one member, so the model edits an
		// entry it did not create.
		TestDSA.server().add("dn: " + group, "objectClass: top", "objectClass: groupOfNames", "cn: Admins",
				"cn: Administrators", "member: cn=a,c=GB");
		GroupOfNames admins = new GroupOfNames(new DN(group));
		// The DN is given with a space after the comma; the stored member is compared below
		// without it.
		admins.members.add(new DN("cn=b, c=GB"));
		admins.save();
		assertEquals(List.of("cn=a,c=GB", "cn=b,c=GB"), values(group, "member"));

		admins = new GroupOfNames(new DN(group));
		// Removes the first member as read, cn=a,c=GB, leaving only cn=b,c=GB.
		admins.members.remove(0);
		admins.save();
		assertEquals(List.of("cn=b,c=GB"), values(group, "member"));
		// Saving members leaves the other attributes, here both cn values, as they were.
		assertEquals(List.of("Admins", "Administrators"), values(group, "cn"));

		// gone since it was read, or never read: the save is refused
		admins = new GroupOfNames(new DN(group));
		DSAConnectionManager.deleteDN(new DN(group));
		admins.members.add(new DN("cn=c, c=GB"));
		assertThrows(DSAPIException.class, admins::save);
		// A group built after the delete has no entry to save against and throws
		// NoSuchEntryException.
		assertThrows(NoSuchEntryException.class, new GroupOfNames(new DN(group))::save);
	}

	@Test
	void templateIsCreatedClonedListedEditedAndDeleted() throws Exception {
		UserTemplate template = new UserTemplate("Standard");
		template.setName("Standard");
		template.setDescription("plain");
		template.setORAddress(new ORAddress("/O=Example/PRMD=Test/ADMD= /C=GB/"));
		template.setSupportingMta(new MTAInfo(new DN("cn=mta1," + CONFIG), 5, null, 0));
		template.setChannel("p3");
		template.setPassword("ms");
		template.createTemplate();
		// Creating a second UserTemplate object under a name that already exists throws.
		assertThrows(DSAPIException.class, () -> new UserTemplate("Standard"));

		// cloned before the templates were ever listed
		DN copyDN = new DN("templateName=Copy," + CONFIG);
		// clone copies the read template entry to copyDN under the new name and returns 0.
		assertEquals(0, template.clone(DSAConnectionManager.getEntry(template.getDN()), copyDN, "Copy"));
		DSAConnectionManager.setMHSStartDN("cn=nowhere," + CONFIG); // a listing that fails is read again next time
		assertEquals(List.of(), ActiveProfile.getTemplates());
		DSAConnectionManager.setMHSStartDN(CONFIG);
		// Listed again with the real start DN, so both templates appear.
		List<UserTemplate> listed = ActiveProfile.getTemplates();
		assertEquals(List.of("Copy", "Standard"), listed.stream().map(UserTemplate::getName).sorted().collect(Collectors.toList()));
		UserTemplate copy = listed.stream().filter(t -> t.getName().equals("Copy")).findFirst().get();
		assertEquals("plain", copy.getDescription());
		assertEquals("/O=Example/PRMD=Test/ADMD= /C=GB/", copy.getORAddress().toString());
		assertEquals(template.getSupportingMta(), copy.getSupportingMta());
		assertEquals("p3", copy.getChannel());

		copy.setDescription("copied");
		assertEquals(0, copy.saveToDSA());
		// The first save returns 0; saving again with nothing changed returns 1.
		assertEquals(1, copy.saveToDSA());
		assertEquals(List.of("copied"), values(copyDN, "description"));
		assertEquals(List.of("plain"), values(template.getDN(), "description"));
		// the created template is edited against what it wrote
		template.setDescription(null);
		assertEquals(0, template.saveToDSA());
		// Setting the description to null removes the attribute, and the object classes stay top
		// and icamTemplate only.
		assertEquals(List.of(), values(template.getDN(), "description"));
		assertEquals(List.of("top", "icamTemplate"), values(template.getDN(), "objectClass"));

		copy.delete();
		copy.setDescription("gone");
		// After delete, a save returns 1.
		assertEquals(1, copy.saveToDSA());
		assertThrows(DSAPIException.class, new UserTemplate(new DN("templateName=Lost,cn=nowhere," + CONFIG))::createTemplate);
		template.delete();
		// With both deleted, no icamTemplate entry remains below the start DN.
		assertEquals(List.of(), DSAConnectionManager.getChildren(ActiveProfile.getMHSStartDN(), "(objectClass=icamTemplate)"));
	}

	@Test
	void missingEntryAndUnauthenticatedSaves() throws Exception {
		DN base = ActiveProfile.getUserBaseDN();
		// Loading a DN with no entry leaves hasLoadedCorrectly false instead of throwing.
		assertFalse(new InternetMBoxUser(new DN("cn=nobody@example.com," + base)).hasLoadedCorrectly);

		String group = "cn=Admins," + CONFIG;
		TestDSA.server().add("dn: " + group, "objectClass: groupOfNames", "cn: Admins", "member: cn=a,c=GB");
		GroupOfNames admins = new GroupOfNames(new DN(group));
		// The member list is emptied before the session drops, so the refused save below would
		// have removed cn=a,c=GB.
		admins.members.clear();
		InternetRedirectionUser user = new InternetRedirectionUser("bob@example.com", "bob@else.org", "Smith", base);

		DSAConnectionManager.connect(TestDSA.address(), "", "", CONFIG); // anonymous
		// Both saves are refused as not authorized, and the directory keeps no user and still
		// holds the original member.
		assertThrows(NotAuthorizedException.class, user::saveToDSA);
		assertThrows(NotAuthorizedException.class, admins::save);
		assertFalse(DSAConnectionManager.entryExists(user.myDn));
		assertEquals(List.of("cn=a,c=GB"), values(group, "member"));
	}
}
