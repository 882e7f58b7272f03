// Stand-in for the maker's library: one index definition of a GDAM (see GDAMEntry) and the kinds
// of matching an index serves.
package com.briritix.dsapi.config;

public class IndexEntry {

	public enum IndexMatchType {
		EQUALITY_MATCH("eq");

		private final String shortName;

		IndexMatchType(String shortName) {
			this.shortName = shortName;
		}

		/** The name used in index keys and entries. */
		public String getShortName() {
			return shortName;
		}
	}
}
