package com.briritix.emmash;

import com.briritix.dsapi.DN;
import com.briritix.dsapi.profile.BindProfile;
import com.briritix.dsapi.syntax.BindProfileAddress;

import com.unboundid.ldap.listener.InMemoryDirectoryServer;
import com.unboundid.ldap.listener.InMemoryDirectoryServerSnapshot;
import com.unboundid.ldif.LDIFReader;

import java.net.ServerSocket;

import standin.StandInDSA;

/**
 * The stand-in DSA for the tests: started once per JVM on a free port, and put back to its base
 * entries before each test class.
 */
public final class TestDSA {

	public static final String MANAGER = "cn=DSA Manager, cn=dsa, c=GB";

	public static final String TESTS = "ou=MConsole Tests, c=GB";

	private static InMemoryDirectoryServer server;

	private static InMemoryDirectoryServerSnapshot base;

	private static int port;

	private TestDSA() {
	}

	public static synchronized int port() throws Exception {
		if (server == null) {
			try (ServerSocket s = new ServerSocket(0)) {
				port = s.getLocalPort();
			}
			server = StandInDSA.start(port);
			base = server.createSnapshot();
		}
		return port;
	}

	public static String address() throws Exception {
		return "ldap://localhost:" + port();
	}

	/**
	 * The base entries only, then a session bound as the DSA manager with the project's state
	 * cleared, as the programs leave it after their bind.
	 */
	public static void fresh() throws Exception {
		port();
		server.restoreSnapshot(base);
		DSAConnectionManager.reset();
		ActiveProfile.resetMHSProfile();
		DSAAttributes.init();
		DSAConnectionManager.connect(address(), MANAGER, "secret", TESTS);
		ActiveProfile.setCurrentBindProfile(new BindProfile(new BindProfileAddress(address()), new DN(MANAGER), "secret"));
	}

	/**
	 * The base entries and a new configuration cn=MHS of the given type under the tests' entry,
	 * which becomes the start DN.
	 */
	public static void configuration(ActiveProfile.ProfileType type, ActiveProfile.MarketSegment segment)
			throws Exception {
		fresh();
		ActiveProfile.createMHSConfiguration(TESTS, "MHS", type, segment, null, null, null);
		DSAConnectionManager.setMHSStartDN("cn=MHS," + TESTS);
	}

	/**
	 * Adds the entries of a test LDIF file from the test resources.
	 */
	public static void load(String resource) throws Exception {
		try (LDIFReader ldif = new LDIFReader(TestDSA.class.getResourceAsStream(resource))) {
			for (com.unboundid.ldap.sdk.Entry e = ldif.readEntry(); e != null; e = ldif.readEntry()) {
				server.add(e);
			}
		}
	}

	public static InMemoryDirectoryServer server() {
		return server;
	}
}
