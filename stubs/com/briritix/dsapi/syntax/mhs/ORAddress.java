// Stand-in for the maker's library: an X.400 O/R address, read and written in the string form
// "/KEY=value/.../" (least significant component first) and as BER through MTA.ORAddress.
package com.briritix.dsapi.syntax.mhs;

import static com.briritix.asn.modules.MTA.StandardAttributes.ADMD;
import static com.briritix.asn.modules.MTA.StandardAttributes.COMMON_NAME;
import static com.briritix.asn.modules.MTA.StandardAttributes.COUNT;
import static com.briritix.asn.modules.MTA.StandardAttributes.COUNTRY;
import static com.briritix.asn.modules.MTA.StandardAttributes.GENERATION_QUALIFIER;
import static com.briritix.asn.modules.MTA.StandardAttributes.GIVEN_NAME;
import static com.briritix.asn.modules.MTA.StandardAttributes.INITIALS;
import static com.briritix.asn.modules.MTA.StandardAttributes.ORGANIZATION;
import static com.briritix.asn.modules.MTA.StandardAttributes.OU;
import static com.briritix.asn.modules.MTA.StandardAttributes.PRMD;
import static com.briritix.asn.modules.MTA.StandardAttributes.SURNAME;

import com.briritix.asn.modules.MTA;
import com.briritix.dsapi.Attribute;
import com.briritix.dsapi.AttributeType;
import com.briritix.dsapi.BadSyntaxException;
import com.briritix.dsapi.BadValueException;
import com.briritix.dsapi.DSAPIException;
import com.briritix.dsapi.NativeLibraryException;
import com.briritix.dsapi.internal.ASNConv;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class ORAddress {

	/** Keys of the string form by component index (MTA.StandardAttributes). */
	private static final List<String> KEYS = Arrays.asList("C", "ADMD", "PRMD", "O", "OU1", "OU2", "OU3", "OU4",
			"CN", "S", "G", "I", "Q");

	/** Order of the string form: most specific first, so a role starts with /CN= and a unit with /OU=. */
	private static final int[] ORDER = { COMMON_NAME, SURNAME, GIVEN_NAME, INITIALS, GENERATION_QUALIFIER, OU + 3,
			OU + 2, OU + 1, OU, ORGANIZATION, PRMD, ADMD, COUNTRY };

	private final MTA.ORAddress asn;

	/** Why an organizational unit could not be set (index outside 0..3), or null. */
	private String badOU;

	public ORAddress() {
		asn = new MTA.ORAddress();
	}

	public ORAddress(String s) throws BadValueException, BadSyntaxException {
		this();
		parse(s, asn);
	}

	public ORAddress(byte[] ber) throws BadValueException {
		asn = (MTA.ORAddress) ASNConv.decode(ber, MTA.ORAddress.class);
	}

	/**
	 * Reads the string form into an empty value. Keys in any case; OUs as repeated "OU" (OU(0) is
	 * the one next to O) or as OU1..OU4; "DDA:type=value" for a domain-defined attribute. Values
	 * are kept exactly, spaces included.
	 */
	static void parse(String s, MTA.ORAddress into) throws BadValueException, BadSyntaxException {
		if (s == null) {
			throw new BadValueException("No O/R address given");
		}
		String body = s.startsWith("/") ? s.substring(1) : s;
		if (body.endsWith("/")) {
			body = body.substring(0, body.length() - 1);
		}
		if (body.isEmpty()) {
			return;
		}
		MTA.StandardAttributes std = into.standard_attributes;
		List<String> ous = new ArrayList<String>();
		for (String part : body.split("/", -1)) {
			int eq = part.indexOf('=');
			if (eq <= 0) {
				throw new BadSyntaxException("O/R address '" + s + "' has a component '" + part + "' without KEY=");
			}
			String name = part.substring(0, eq).trim();
			String key = name.toUpperCase(Locale.ROOT);
			String value = part.substring(eq + 1);
			if (key.startsWith("DDA:") && key.length() > 4) {
				into.domain_defined_attributes.add(new String[] { name.substring(4), value });
				continue;
			}
			if (key.equals("OU")) {
				ous.add(value);
				continue;
			}
			int i = KEYS.indexOf(key);
			if (i < 0) {
				throw new BadSyntaxException("O/R address '" + s + "' has an unknown key '" + name + "'");
			}
			setOnce(std, i, value, s);
		}
		if (ous.size() > 4) {
			throw new BadValueException("O/R address '" + s + "' has more than four organizational units");
		}
		Collections.reverse(ous);
		for (int j = 0; j < ous.size(); j++) {
			setOnce(std, OU + j, ous.get(j), s);
		}
	}

	private static void setOnce(MTA.StandardAttributes std, int i, String value, String s) throws BadValueException {
		if (std.get(i) != null) {
			throw new BadValueException("O/R address '" + s + "' gives " + KEYS.get(i) + " twice");
		}
		std.set(i, value);
	}

	/** The string form; OUs are written as repeated "OU" unless there is a gap among them. */
	static String render(MTA.ORAddress a) {
		MTA.StandardAttributes std = a.standard_attributes;
		boolean plainOU = true;
		for (int j = 1; j < 4; j++) {
			plainOU &= std.get(OU + j) == null || std.get(OU + j - 1) != null;
		}
		StringBuilder sb = new StringBuilder("/");
		for (int i : ORDER) {
			if (std.get(i) != null) {
				sb.append(plainOU && i >= OU && i < OU + 4 ? "OU" : KEYS.get(i)).append('=').append(std.get(i)).append('/');
			}
		}
		for (String[] d : a.domain_defined_attributes) {
			sb.append("DDA:").append(d[0]).append('=').append(d[1]).append('/');
		}
		return sb.toString();
	}

	public String getString() throws BadValueException, BadSyntaxException {
		if (badOU != null) {
			throw new BadValueException(badOU);
		}
		List<String> values = new ArrayList<String>();
		for (int i = 0; i < COUNT; i++) {
			values.add(asn.standard_attributes.get(i));
		}
		for (String[] d : asn.domain_defined_attributes) {
			values.addAll(Arrays.asList(d));
			if (d[0].contains("=")) {
				throw new BadSyntaxException("Domain-defined attribute type '" + d[0] + "' contains '='");
			}
		}
		for (String v : values) {
			if (v != null && v.contains("/")) {
				throw new BadSyntaxException("O/R address value '" + v + "' contains '/'");
			}
		}
		return render(asn);
	}

	@Override
	public String toString() {
		return render(asn);
	}

	@Override
	public boolean equals(Object o) {
		return (o instanceof ORAddress) && toString().equals(o.toString());
	}

	@Override
	public int hashCode() {
		return toString().hashCode();
	}

	public boolean isValid() {
		return badOU == null && getCountryName() != null && getADMD() != null;
	}

	public boolean isBlank() {
		return badOU == null && render(asn).equals("/");
	}

	public void isValidOrBlankWithException() throws BadValueException {
		if (badOU != null) {
			throw new BadValueException(badOU);
		}
		if (!isValid() && !isBlank()) {
			throw new BadValueException("O/R address " + this + " lacks a country or an ADMD");
		}
	}

	public String getCountryName() {
		return asn.standard_attributes.get(COUNTRY);
	}

	public String getADMD() {
		return asn.standard_attributes.get(ADMD);
	}

	public String getPRMD() {
		return asn.standard_attributes.get(PRMD);
	}

	public String getOrganizationName() {
		return asn.standard_attributes.get(ORGANIZATION);
	}

	public String getOU(int i) {
		return i >= 0 && i < 4 ? asn.standard_attributes.get(OU + i) : null;
	}

	public String getCommonName() {
		return asn.standard_attributes.get(COMMON_NAME);
	}

	public String getSurname() {
		return asn.standard_attributes.get(SURNAME);
	}

	public String getGivenName() {
		return asn.standard_attributes.get(GIVEN_NAME);
	}

	public String getInitials() {
		return asn.standard_attributes.get(INITIALS);
	}

	public String getGenerationQualifier() {
		return asn.standard_attributes.get(GENERATION_QUALIFIER);
	}

	public int getDDACount() {
		return asn.domain_defined_attributes.size();
	}

	public String getDDAType(int i) {
		return asn.domain_defined_attributes.get(i)[0];
	}

	public String getDDAValue(int i) {
		return asn.domain_defined_attributes.get(i)[1];
	}

	public void setCountryName(String v) {
		asn.standard_attributes.set(COUNTRY, v);
	}

	public void setADMD(String v) {
		asn.standard_attributes.set(ADMD, v);
	}

	public void setPRMD(String v) {
		asn.standard_attributes.set(PRMD, v);
	}

	public void setOrganizationName(String v) {
		asn.standard_attributes.set(ORGANIZATION, v);
	}

	/** Index 0..3; another index is remembered and reported by isValidOrBlankWithException(). */
	public void setOU(String value, int index) {
		if (index >= 0 && index < 4) {
			asn.standard_attributes.set(OU + index, value);
		} else {
			badOU = "Organizational unit '" + value + "' given at index " + index + ", outside 0..3";
		}
	}

	public void setCommonName(String v) {
		asn.standard_attributes.set(COMMON_NAME, v);
	}

	public void setSurname(String v) {
		asn.standard_attributes.set(SURNAME, v);
	}

	public void setGivenName(String v) {
		asn.standard_attributes.set(GIVEN_NAME, v);
	}

	public void setInitials(String v) {
		asn.standard_attributes.set(INITIALS, v);
	}

	public void setGenerationQualifier(String v) {
		asn.standard_attributes.set(GENERATION_QUALIFIER, v);
	}

	public void addDDA(String type, String value) {
		asn.domain_defined_attributes.add(new String[] { type, value });
	}

	/** The common name as an Attribute of type cn, or null when there is none. */
	public Attribute getCommonNameAsAttributValueWrapper() {
		String cn = getCommonName();
		if (cn == null) {
			return null;
		}
		try {
			Attribute a = new Attribute(new AttributeType("cn"));
			a.addValue(cn);
			return a;
		} catch (DSAPIException e) {
			throw new NativeLibraryException("Cannot wrap common name '" + cn + "': " + e.getMessage());
		}
	}

	public MTA.ORAddress getASN() {
		return asn;
	}
}
