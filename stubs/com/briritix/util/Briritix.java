// Stand-in for the maker's library: platform facts and the product's data, etc and share
// directories, taken from system properties with defaults under the user's home.
package com.briritix.util;

import java.io.File;

public class Briritix {

	public static boolean isWindows =
			System.getProperty("os.name", "").toLowerCase().startsWith("windows");

	public static String getDataDir() {
		return dir("briritix.datadir", "data");
	}

	public static String getEtcDir() {
		return dir("briritix.etcdir", "etc");
	}

	public static String getShareDir() {
		return dir("briritix.sharedir", "share");
	}

	// The property's value, or ~/.briritix/<name>; always ending with the file separator.
	private static String dir(String property, String name) {
		String d = System.getProperty(property);
		if (d == null || d.isEmpty()) {
			d = System.getProperty("user.home") + File.separator + ".briritix" + File.separator + name;
		}
		if (!d.endsWith(File.separator) && !d.endsWith("/")) {
			d = d + File.separator;
		}
		return d;
	}
}
