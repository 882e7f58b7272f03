// Stand-in for the maker's library: the DSA configuration kept in the directory. The stand-in
// knows one part, the GDAMs: entries of object class gdam directly below the session's
// configuration DN (cn=core,cn=config), named by their cn.
package com.briritix.dsapi.config;

import com.briritix.dsapi.DN;
import com.briritix.dsapi.DSAPIException;
import com.briritix.dsapi.Indication;
import com.briritix.dsapi.Selection;
import com.briritix.dsapi.internal.BriritixDirectorySession;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ConfigManager {

	public enum ConfigObjectClass { GDAM }

	/** The GDAMs loaded, by name. */
	public static class GdamManager {

		private final Map<String, GDAMEntry> gdams = new LinkedHashMap<String, GDAMEntry>();

		public Map<String, GDAMEntry> get() {
			return Collections.unmodifiableMap(gdams);
		}
	}

	private final BriritixDirectorySession session;

	private final GdamManager gdamManager = new GdamManager();

	public ConfigManager(BriritixDirectorySession session) {
		this.session = session;
	}

	/**
	 * Reads the named part of the configuration from the directory, replacing what was loaded.
	 */
	public void loadConfigObject(ConfigObjectClass part) throws DSAPIException {
		switch (part) {
		case GDAM:
			Selection sel = new Selection();
			sel.selectNoAttributes();
			Indication ind = session.searchOneLevel(session.getConfigDN(), "(objectClass=gdam)", sel);
			List<DN> dns = new ArrayList<DN>();
			for (int i = 0; i < ind.getEntryCount(); i++) {
				dns.add(ind.getEntry(i).getDN());
			}
			Collections.sort(dns);
			gdamManager.gdams.clear();
			for (DN dn : dns) {
				gdamManager.gdams.put(dn.getRDN().toUIString(), new GDAMEntry(session, dn));
			}
			break;
		}
	}

	public GdamManager getGdamManager() {
		return gdamManager;
	}
}
