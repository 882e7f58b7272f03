// Stand-in for the maker's library: a redirect value; holds the decoded MHSR.Redirect and gives it
// back unchanged.
package com.briritix.dsapi.syntax.mhs;

import com.briritix.asn.modules.MHSR;

public class Redirect {

	private final MHSR.Redirect asnVal;

	public Redirect(MHSR.Redirect asnVal) {
		this.asnVal = asnVal;
	}

	public MHSR.Redirect getAsnVal() {
		return asnVal;
	}
}
