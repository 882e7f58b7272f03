/*
 * Named string constants for keys, labels and fixed values. All are public static final, so they
 * are read without an instance. Their spelling and case are exact, so matches on them depend on
 * the literal text.
 */
package com.briritix.emmash.mo;

public class EmmaValues {

	public static final String ISODEPUMICE = "briritix.pumice";
	public static final String SHAPER = "shaper";
	public static final String LOCALHOST = "localhost";
	public static final String MTA = "mta";
	public static final String NODE_TYPE = "node_type";
	public static final String HOUSEKEEPER = "housekeeper";
	public static final String RFC822_TO_X400 = "RFC 822 to X.400";  
	public static final String TRANSPORT_TRANSPORT = "TRANSPORT#TRANSPORT";
	public static final String MODIFIED = "Modified";
	public static final String X400_TO_RFC822 = "X.400 to RFC 822";
	public static final String DAP = "dap";
	public static final String LDAP = "ldap";
	public static final String RDN = "rdn";
	public static final String TWA = "twa";
	public static final String LIST = "list";
	public static final String ROUTING_TREE = "rt";
	public static final String MTS = "mts";
	public static final String LOCAL = "local";
	public static final String CUSTOM = "custom";
	public static final String SLMTP = "slmtp";
	public static final String BOTH = "both";
	public static final String FTECHANNEL = "ftechannel";
	/**
	 * Declared as Object, unlike the others, so code that needs a String must cast it. Comparing
	 * it with equals against a String still compares the text.
	 */
	public static final Object FAPICHANNEL = "fapichannel";
	public static final String TREE_DN = "treedn";
	public static final String DN = "dn";
	public static final String CHECK = "check";
	public static final String IN = "in";
	public static final String OUT = "out";
	public static final String NAME = "name";

	public static final String TYPE = "type";

	public static final String VALUE = "value";

	public static final String SINGLE_SPACE = "Single Space";

	public static final String NAMEFORM = "Name Form";

}
