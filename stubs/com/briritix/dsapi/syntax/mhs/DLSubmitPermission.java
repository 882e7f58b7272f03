// Stand-in for the maker's library: a DL submit permission, wrapping the MD.DLSubmitPermission
// CHOICE (a pattern with empty standard attributes lets anyone submit).
package com.briritix.dsapi.syntax.mhs;

import com.briritix.asn.modules.MD;

public class DLSubmitPermission {

	private final MD.DLSubmitPermission asnVal;

	public DLSubmitPermission() {
		this(new MD.DLSubmitPermission());
	}

	public DLSubmitPermission(MD.DLSubmitPermission asnVal) {
		this.asnVal = asnVal;
	}

	/** Chooses the pattern-match alternative with this name. */
	public void setPattern(ORName pattern) {
		asnVal.setPattern_match(pattern.getASN());
	}

	public MD.DLSubmitPermission getAsnVal() {
		return asnVal;
	}
}
