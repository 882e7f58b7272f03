// Stand-in for the maker's library: an attribute type, equal to another by schema identity
// (names compared without case, standard aliases taken as one type).
package com.briritix.dsapi;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class AttributeType {

	private static final Map<String, String> ALIASES = new HashMap<String, String>();
	static {
		String[][] pairs = { { "countryname", "c" }, { "organizationname", "o" },
				{ "organizationalunitname", "ou" }, { "commonname", "cn" }, { "domaincomponent", "dc" },
				{ "surname", "sn" }, { "localityname", "l" }, { "rfc822mailbox", "mail" },
				{ "mobiletelephonenumber", "mobile" }, { "pagertelephonenumber", "pager" },
				{ "userid", "uid" }, { "stateorprovincename", "st" }, { "streetaddress", "street" },
				{ "hometelephonenumber", "homephone" } };
		for (String[] p : pairs) {
			ALIASES.put(p[0], p[1]);
		}
	}

	private final String name;

	public AttributeType(String name) throws BadAttributeTypeException {
		if (name == null || !name.matches("[A-Za-z][A-Za-z0-9-]*(;[A-Za-z0-9-]+)*|[0-9]+(\\.[0-9]+)*")) {
			throw new BadAttributeTypeException("Bad attribute type: " + name);
		}
		this.name = name;
	}

	/**
	 * The key under which the schema knows a type name: lower case, aliases folded together.
	 */
	public static String getOID(String name) {
		String key = name.toLowerCase(Locale.ROOT);
		String alias = ALIASES.get(key);
		return alias == null ? key : alias;
	}

	public String getAttributeTypeName() {
		return name;
	}

	@Override
	public boolean equals(Object o) {
		return (o instanceof AttributeType) && getOID(name).equals(getOID(((AttributeType) o).name));
	}

	@Override
	public int hashCode() {
		return getOID(name).hashCode();
	}

	@Override
	public String toString() {
		return name;
	}
}
