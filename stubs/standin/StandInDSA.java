// Stand-in DSA: UnboundID's in-memory directory server in place of the maker's directory server,
// without schema checking, loaded with the base entries of base.ldif beside this file, answering
// LDAP (and the DAP addresses ITOT=host:port of the project) on the ports given.
// Usage: java -cp ... standin.StandInDSA PORT [PORT...]
package standin;

import com.unboundid.ldap.listener.InMemoryDirectoryServer;
import com.unboundid.ldap.listener.InMemoryDirectoryServerConfig;
import com.unboundid.ldap.listener.InMemoryListenerConfig;
import com.unboundid.ldap.sdk.LDAPException;
import com.unboundid.ldif.LDIFReader;

import java.util.ArrayList;
import java.util.List;

public class StandInDSA {

	public static void main(String[] args) throws Exception {
		if (args.length == 0) {
			System.err.println("Usage: StandInDSA PORT [PORT...]");
			System.exit(2);
		}
		int[] ports = new int[args.length];
		for (int i = 0; i < args.length; i++) {
			ports[i] = Integer.parseInt(args[i]);
		}
		start(ports);
		System.out.println("Stand-in DSA listening on localhost port(s) " + String.join(" ", args));
		Thread.currentThread().join();
	}

	/**
	 * Starts the server on the given ports and returns it running.
	 */
	public static InMemoryDirectoryServer start(int... ports) throws Exception {
		InMemoryDirectoryServerConfig config = new InMemoryDirectoryServerConfig("c=GB", "cn=config",
				"o=Briritix-MD-Register");
		config.setSchema(null);
		config.setGenerateOperationalAttributes(false);
		List<InMemoryListenerConfig> listeners = new ArrayList<InMemoryListenerConfig>();
		List<String> addresses = new ArrayList<String>();
		for (int port : ports) {
			listeners.add(InMemoryListenerConfig.createLDAPConfig("ldap-" + port, port));
			addresses.add("ITOT=localhost:" + port);
			addresses.add("ldap://localhost:" + port);
		}
		config.setListenerConfigs(listeners);
		config.setCustomRootDSEAttributes(List.of(new com.unboundid.ldap.sdk.Attribute("myAccessPoint",
				"cn=dsa,c=GB # " + String.join("|", addresses))));
		InMemoryDirectoryServer server = new InMemoryDirectoryServer(config);
		try (LDIFReader ldif = new LDIFReader(StandInDSA.class.getResourceAsStream("base.ldif"))) {
			server.importFromLDIF(true, ldif);
		}
		server.startListening();
		return server;
	}
}
