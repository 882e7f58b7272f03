// Stand-in for the maker's library: the log level types and levels used in log configurations.
package com.briritix.logconfig;

public class BriritixFacilities {

	/** The level type a stream starts from. */
	public enum LEVEL_TYPES { WARNING, NONE }

	/** Individual levels that can be switched on or off. */
	public enum LEVELS { NOTICE, CRITICAL, FATAL }
}
