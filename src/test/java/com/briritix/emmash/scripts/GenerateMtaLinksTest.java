/*
 * Runs the GenerateMtaLinks program against a configuration of two MTAs loaded from two-mtas.ldif
 * and checks the alias entries it writes. Before each test the directory is emptied and reloaded,
 * and connection and profile state is reset, so main binds again from its own arguments. Tests
 * cover a full run and its repeat, binding through a saved profile file, printing the usage with
 * no arguments, and a wrong password or missing bind name.
 */
package com.briritix.emmash.scripts;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.briritix.emmash.ActiveProfile;
import com.briritix.emmash.DSAConnectionManager;
import com.briritix.emmash.TestDSA;

import com.unboundid.ldap.sdk.SearchScope;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class GenerateMtaLinksTest {

	static final String CONFIG = "cn=Links,ou=MConsole Tests,c=GB";

	@BeforeEach
	void configurationWithTwoMTAs() throws Exception {
		TestDSA.fresh();
		TestDSA.load("/two-mtas.ldif");
		DSAConnectionManager.reset();
		// Resetting connection and profile state keeps a bind from an earlier test from being
		// reused by main.
		ActiveProfile.resetMHSProfile();
	}

	/**
	 * Builds host, port, bind DN, password and configuration options; only the password varies.
	 */
	private String[] args(String password) throws Exception {
		return new String[] { "-h", "localhost", "-p", String.valueOf(TestDSA.port()), "-u", TestDSA.MANAGER,
				"-w", password, "-c", CONFIG };
	}

	/**
	 * Lists every alias under the configuration as "alias DN -> aliasedObjectName", sorted.
	 */
	private static List<String> links() throws Exception {
		return TestDSA.server().search(CONFIG, SearchScope.SUB, "(objectClass=alias)").getSearchEntries().stream()
				.map(e -> e.getDN() + " -> " + e.getAttributeValue("aliasedObjectName")).sorted()
				.collect(Collectors.toList());
	}

	@Test
	void linksEveryP1ChannelOnceOnly() throws Exception {
		GenerateMtaLinks.main(args("secret"));
		List<String> made = links();
		// Each MTA's x400p1 channel gets one alias per MTA, keyed by that MTA's name and pointing
		// at that MTA's x400p1 channel: two MTAs give four links.
		assertEquals(List.of(
				"textTableKey=mta1,cn=x400p1,cn=mta1,cn=Links,ou=MConsole Tests,c=GB -> cn=x400p1,cn=mta1,cn=Links,ou=MConsole Tests,c=GB",
				"textTableKey=mta1,cn=x400p1,cn=mta2,cn=Links,ou=MConsole Tests,c=GB -> cn=x400p1,cn=mta1,cn=Links,ou=MConsole Tests,c=GB",
				"textTableKey=mta2,cn=x400p1,cn=mta1,cn=Links,ou=MConsole Tests,c=GB -> cn=x400p1,cn=mta2,cn=Links,ou=MConsole Tests,c=GB",
				"textTableKey=mta2,cn=x400p1,cn=mta2,cn=Links,ou=MConsole Tests,c=GB -> cn=x400p1,cn=mta2,cn=Links,ou=MConsole Tests,c=GB"),
				made);

		// A second run after resetting state must leave the same four links and add none.
		DSAConnectionManager.reset();
		ActiveProfile.resetMHSProfile();
		GenerateMtaLinks.main(args("secret"));
		assertEquals(made, links());
		// the X.400 configuration keeps its structure: no mailbox group was added
		assertEquals(null, TestDSA.server().getEntry(CONFIG).getAttributeValue("icamMboxGroupName"));
	}

	@Test
	void bindsWithASavedProfile(@TempDir Path dir) throws Exception {
		Path file = dir.resolve("profiles.xml");
		// A profile named local holding the server address, manager DN and password; the runs
		// below give -w x, so the four links of the second run show the profile's password is
		// used.
		Files.writeString(file, "<bindProfiles><bindProfile name=\"local\" address=\"ITOT=localhost:" + TestDSA.port()
				+ "\" dn=\"" + TestDSA.MANAGER + "\" password=\"secret\"/></bindProfiles>");
		// Points the program at this file; the property is cleared in finally so it does not carry
		// into other tests.
		System.setProperty("briritix.bindprofiles", file.toString());
		try {
			// An unknown profile name binds nowhere and links nothing.
			GenerateMtaLinks.main(new String[] { "-b", "unknown", "-w", "x", "-c", CONFIG });
			assertEquals(List.of(), links());
			GenerateMtaLinks.main(new String[] { "-b", "local", "-w", "x", "-c", CONFIG });
			assertEquals(4, links().size());
		} finally {
			System.clearProperty("briritix.bindprofiles");
		}
		Files.delete(file);
		// saveBindProfileList writes the deleted file again with the local profile, even though
		// the property has been cleared by now.
		ActiveProfile.saveBindProfileList();
		assertTrue(Files.readString(file).contains("name=\"local\" address=\"ITOT=localhost:" + TestDSA.port()));
	}

	@Test
	void withoutArgumentsPrintsTheUsage() throws Exception {
		PrintStream err = System.err;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Captures standard error in a buffer; the original stream is restored in finally.
		System.setErr(new PrintStream(out, true));
		try {
			GenerateMtaLinks.main(new String[0]);
		} finally {
			System.setErr(err);
		}
		// The usage text must include the -c option line; on failure the whole output is shown.
		assertTrue(out.toString().contains("-c <value>  DN of Messaging Configuration"), out.toString());
		assertEquals(List.of(), links());
	}

	@Test
	void wrongPasswordOrNoBindNameLinksNothing() throws Exception {
		// A failed bind links nothing, and with neither -u nor -b main throws
		// IllegalArgumentException.
		GenerateMtaLinks.main(args("wrong"));
		assertEquals(List.of(), links());
		assertThrows(IllegalArgumentException.class,
				() -> GenerateMtaLinks.main(new String[] { "-w", "secret", "-c", CONFIG }));
	}
}
