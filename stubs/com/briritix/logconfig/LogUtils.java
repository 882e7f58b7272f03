// Stand-in for the maker's library: switch values and application types for log configurations.
package com.briritix.logconfig;

public class LogUtils {

	public enum ACTION { ON, OFF }

	public enum APPLICATIONTYPE { MSWITCH }
}
