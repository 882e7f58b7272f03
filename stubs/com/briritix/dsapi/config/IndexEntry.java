// Stand-in for the maker's library: one index definition of a GDAM (see GDAMEntry), an attribute
// type and the kind of matching the index serves.
package com.briritix.dsapi.config;

import com.briritix.dsapi.DN;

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

	final DN dn;

	final String attributeTypeName;

	final String matchShortName;

	IndexEntry(DN dn, String attributeTypeName, String matchShortName) {
		this.dn = dn;
		this.attributeTypeName = attributeTypeName;
		this.matchShortName = matchShortName;
	}
}
