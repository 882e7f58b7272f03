/*
 * Creates one configuration for each profile type under the tests' entry, each named after its
 * type. Each is checked for its stored type and market sector and for its exact set of child
 * containers. The icam group name attributes must name exactly those containers, no more and no
 * fewer. Last come the two failing calls: creating a configuration that exists already, and
 * creating one with no type.
 */
package com.briritix.emmash;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.briritix.dsapi.NoSuchAttributeException;

import com.unboundid.ldap.sdk.Entry;
import com.unboundid.ldap.sdk.SearchScope;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.junit.jupiter.api.Test;

class CreateMHSConfigurationTest {

	@Test
	void eachProfileTypeGetsItsGroupContainers() throws Exception {
		// One reset for the whole loop; the configurations can sit side by side because each is
		// named after its type.
		TestDSA.fresh();
		// Expected children as DN prefixes, already in sorted order because the actual children
		// are sorted before comparing.
		Map<ActiveProfile.ProfileType, List<String>> groups = Map.of(
				ActiveProfile.ProfileType.INTERNET, List.of("cn=MTA Group", "cn=Servers", "cn=Tree Group"),
				ActiveProfile.ProfileType.X400, List.of("cn=MTA Group", "cn=Shared MS Group", "cn=Tree Group"),
				ActiveProfile.ProfileType.MIXER, List.of("cn=Address Conversion Table Group", "cn=MTA Group",
						"cn=Servers", "cn=Shared MS Group", "cn=Tree Group"));
		// Map.of gives no fixed order, and none is needed since each pass has its own
		// configuration.
		for (ActiveProfile.ProfileType type : groups.keySet()) {
			String dn = ActiveProfile.createMHSConfiguration(TestDSA.TESTS, type.name(), type,
					ActiveProfile.MarketSegment.AMHS, null, null, null).toString();
			Entry config = TestDSA.server().getEntry(dn);
			assertEquals(type.name().toLowerCase(), config.getAttributeValue("icamConfigType"));
			// AMHS is stored in lower case as the market sector.
			assertEquals("amhs", config.getAttributeValue("icamMarketSector"));
			List<String> children = TestDSA.server().search(dn, SearchScope.ONE, "(objectClass=*)").getSearchEntries()
					.stream().map(Entry::getDN).sorted().collect(Collectors.toList());
			assertEquals(groups.get(type).stream().map(g -> g + "," + dn).collect(Collectors.toList()), children);
			// the configuration names each of its containers
			assertEquals(children, Stream.of("icamAddressConversionTreeGroupName", "icamTreeGroupName",
					"icamMTAGroupName", "icamSharedMSGroupName", "icamMboxGroupName")
					.map(config::getAttributeValue).filter(v -> v != null).sorted().collect(Collectors.toList()));
		}
		// MIXER was created inside the loop, so this second call returns null rather than
		// throwing.
		assertNull(ActiveProfile.createMHSConfiguration(TestDSA.TESTS, "MIXER", ActiveProfile.ProfileType.MIXER,
				ActiveProfile.MarketSegment.AMHS, null, null, null), "an existing configuration is refused");
		// A null type throws, and it uses a new name so that refusing an existing configuration is
		// not what is checked.
		assertThrows(NoSuchAttributeException.class, () -> ActiveProfile.createMHSConfiguration(TestDSA.TESTS, "None",
				null, ActiveProfile.MarketSegment.AMHS, null, null, null));
	}
}
