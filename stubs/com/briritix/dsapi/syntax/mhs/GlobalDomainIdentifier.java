// Stand-in for the maker's library: a global domain identifier (country, ADMD, PRMD), written in
// the O/R address string form, e.g. "/PRMD=Test/ADMD= /C=GB/".
package com.briritix.dsapi.syntax.mhs;

public class GlobalDomainIdentifier {

	private final ORAddress parts = new ORAddress();

	public void setCountry(String c) {
		parts.setCountryName(c);
	}

	public void setADMD(String admd) {
		parts.setADMD(admd);
	}

	public void setPRMD(String prmd) {
		parts.setPRMD(prmd);
	}

	@Override
	public String toString() {
		return parts.toString();
	}
}
