package com.briritix.emmash.scripts;

import com.briritix.util.BriritixCLIArgumentParser;

import java.util.ArrayList;

// Wrapper around BriritixCLIArgumentParser for the standard DSA connection arguments
public class StandardArguments {

	/**
	 * Used when -p is absent, and also shown in the -p help text.
	 */
	private static final int defaultDsaPort = 19389;

	/**
	 * Connection parameters taken from the command line.
	 */
	public String dsaPresentationAddress;
	public String dsaManagerDNString;
	public String dsaManagerPassword;
	public String mhsConfigurationDN;

	/**
	 * Optional Bind Profile name.
	 */
	public String bindProfileName;

	private String appName;

	private BriritixCLIArgumentParser parser;

	public StandardArguments(String appName, String description) {
		this.appName = appName;
		this.parser = new BriritixCLIArgumentParser(appName, description);
		// define the arguments for the tool.
		// -h host
		parser.addSingleValue("h", null,
				"The hostname of the system on which the DSA is running (default localhost)", "localhost", false);
		// -p port
		parser.addSingleValue("p", null, "The port on which the DSA is listening (default " +
				defaultDsaPort + ")", String.valueOf(defaultDsaPort), false);
		// -dap/-ldap
		parser.addBoolean("dap", null,
				"Use DAP to access the DSA", false, false);
		parser.addBoolean("ldap", null,
				"Use LDAP to access the DSA (default)", true, false);
		// -u dn
		parser.addSingleValue("u", null, "DN to bind with",
				null, false);
		// -w password
		parser.addSingleValue("w", null, "Password for simple bind or to decrypt Bind Profile",
				null, true);
			// -c dn
			parser.addSingleValue("c", null, "DN of Messaging Configuration",
					null, true);
		// -b bindProfileName
		parser.addSingleValue("b", null, "Bind Profile to use",
				null, false);
	}
	
	public void parse(String[] args) {
		// Parse the command line arguments.
		ArrayList<String> arguments = new ArrayList<String>();
		// The application name goes at index 0 ahead of the user's arguments. For example, {"-u",
		// "cn=x", "-c", "o=y"} becomes a 5-element argv.
		arguments.add(appName);
		for (int i = 0; i < args.length; ++i) {
			arguments.add(args[i]);
		}
		String[] argv = new String[args.length + 1];
		parser.parse(arguments.toArray(argv));
		String dsaHostname = parser.getValue("h");
		String dsaPort = parser.getValue("p");
		Boolean isDap = parser.isPresent("dap");
		if (isDap) {
			this.dsaPresentationAddress = "ITOT=" + dsaHostname + ":" + dsaPort;
		}
		else {
			this.dsaPresentationAddress = "ldap://" + dsaHostname + ":" + dsaPort;
		}
		// -u dn
		dsaManagerDNString = parser.getValue("u");
		// -w password
		dsaManagerPassword = parser.getValue("w");
		// -c dn
		mhsConfigurationDN = parser.getValue("c");
		// -b bindProfileName
		bindProfileName = parser.getValue("b");
		
		// A bind needs either a DN or a profile name. This unchecked exception reaches the caller
		// of parse.
		if ((dsaManagerDNString == null) && (bindProfileName == null)) {
			throw new IllegalArgumentException("Either a Bind DN or Bind Profile Name must be specified");
		}
	}

	public void usage() {
		System.err.println(this.parser.getHelpString());
	}
}
