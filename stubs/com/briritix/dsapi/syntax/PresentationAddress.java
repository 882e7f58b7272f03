// Stand-in for the maker's library: an OSI presentation address in its text form,
// ["psel"/]["ssel"/]["tsel"/]NA[|NA...], selectors quoted, e.g. "591"/ITOT=mta.example:102.
package com.briritix.dsapi.syntax;

import com.briritix.dsapi.BadSyntaxException;
import com.briritix.dsapi.BadValueException;

import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

public class PresentationAddress {

	private String pSel;

	private String sSel;

	private String tSel;

	private final List<NetworkAddress> addresses = new ArrayList<NetworkAddress>();

	public PresentationAddress(String s) throws BadValueException, BadSyntaxException, URISyntaxException {
		if (s == null || s.trim().isEmpty()) {
			throw new BadValueException("No presentation address");
		}
		List<String> selectors = new ArrayList<String>();
		String rest = s.trim();
		while (rest.startsWith("\"")) {
			int end = rest.indexOf('"', 1);
			if (end < 0 || end + 1 >= rest.length() || rest.charAt(end + 1) != '/') {
				throw new BadSyntaxException("Bad selector in presentation address: " + s);
			}
			selectors.add(rest.substring(1, end));
			rest = rest.substring(end + 2);
		}
		if (selectors.size() > 3) {
			throw new BadSyntaxException("Too many selectors in presentation address: " + s);
		}
		String[] sels = new String[3];
		for (int i = 0; i < selectors.size(); i++) {
			sels[3 - selectors.size() + i] = selectors.get(i);
		}
		pSel = sels[0];
		sSel = sels[1];
		tSel = sels[2];
		for (String na : rest.split("\\|")) {
			addresses.add(new NetworkAddress(na));
		}
	}

	/**
	 * Copy of old with the host of each ITOT address replaced.
	 */
	public PresentationAddress(PresentationAddress old, String host) throws BadValueException, BadSyntaxException {
		this(old.pSel, old.sSel, old.tSel, null);
		for (NetworkAddress na : old.addresses) {
			addresses.add(na.withHost(host));
		}
	}

	public PresentationAddress(String psel, String ssel, String tsel, NetworkAddress na)
			throws BadValueException, BadSyntaxException {
		pSel = psel;
		sSel = ssel;
		tSel = tsel;
		if (na != null) {
			addresses.add(na);
		}
	}

	public List<NetworkAddress> getNetworkAddresses() {
		return addresses;
	}

	public String getPresentationSelector() {
		return pSel;
	}

	public String getSessionSelector() {
		return sSel;
	}

	public String getTransportSelector() {
		return tSel;
	}

	public String getStringRepresentation() {
		StringBuilder sb = new StringBuilder();
		boolean outer = false;
		for (String sel : new String[] { pSel, sSel, tSel }) {
			outer |= sel != null;
			if (outer) {
				sb.append('"').append(sel == null ? "" : sel).append("\"/");
			}
		}
		for (int i = 0; i < addresses.size(); i++) {
			sb.append(i == 0 ? "" : "|").append(addresses.get(i));
		}
		return sb.toString();
	}

	@Override
	public String toString() {
		return getStringRepresentation();
	}
}
