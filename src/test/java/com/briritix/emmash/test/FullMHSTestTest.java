/*
 * Starts an in-memory directory server on port 19999 through StandInDSA, runs FullMHSTest.main
 * against it, and checks the configuration it builds. The configuration DN is found by a one-level
 * search below ou=MConsole Tests,c=GB and kept in a static field, which the entry helper appends
 * to each relative DN. Checks cover the configuration type and sector, its group containers, the
 * address mapping, the routing tree, the MTA subtree with its log tailoring, and the message
 * store. The server is shut down and connection and profile state reset in finally, so none of it
 * carries into later tests.
 */
package com.briritix.emmash.test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.briritix.emmash.ActiveProfile;
import com.briritix.emmash.DSAConnectionManager;

import com.unboundid.ldap.listener.InMemoryDirectoryServer;
import com.unboundid.ldap.sdk.Entry;
import com.unboundid.ldap.sdk.SearchScope;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

import standin.StandInDSA;

class FullMHSTestTest {

	private static InMemoryDirectoryServer dsa;

	/**
	 * Set by the test before the entry helper is first used.
	 */
	private static String config;

	/**
	 * Fetches an entry by its RDNs relative to the configuration and fails the test, naming those
	 * RDNs, when it is missing.
	 */
	private static Entry entry(String rdns) throws Exception {
		Entry e = dsa.getEntry(rdns + "," + config);
		assertTrue(e != null, rdns);
		return e;
	}

	@Test
	void buildsTheWholeConfigurationOnPort19999() throws Exception {
		dsa = StandInDSA.start(19999);
		try {
			// Resets state before main, so no connection or profile from an earlier test is
			// reused.
			DSAConnectionManager.reset();
			ActiveProfile.resetMHSProfile();
			FullMHSTest.main(new String[0]);

			// Takes the first icamConfiguration one level below the test base.
			Entry cfg = dsa.search("ou=MConsole Tests,c=GB", SearchScope.ONE, "(objectClass=icamConfiguration)")
					.getSearchEntries().get(0);
			config = cfg.getDN();
			assertEquals("mixer", cfg.getAttributeValue("icamConfigType"));
			assertEquals("military", cfg.getAttributeValue("icamMarketSector"));
			for (String group : new String[] { "Address Conversion Table Group", "Tree Group", "MTA Group",
					"Shared MS Group", "Servers" }) {
				entry("cn=" + group);
			}

			// the domain mapping, on both sides of the address conversion tree
			String act = ",cn=Main Address Conversion Table";
			// The domain mapping stores the O/R address on the RFC 822 side and the domain on the
			// X.400 side.
			assertEquals("mHSOrganizationName=Example,pRMDName=Test,aDMDName=\\ ,countryName=GB",
					entry("dc=mail,dc=example,cn=RFC 822 to X.400" + act).getAttributeValue("associatedORAddress"));
			assertEquals("mail.example", entry("mHSOrganizationName=Example,pRMDName=Test,aDMDName=\\ ,countryName=GB,"
					+ "cn=X.400 to RFC 822" + act).getAttributeValue("mhsAssociatedDomain"));

			// the routing tree, with the MTA entered at its O/R node
			Entry mta = entry("cn=MConsole-MIXER");
			entry("dc=mail,dc=example,cn=Main Routing Tree");
			// mTAInfo at the O/R node is the MTA's DN followed by " # 5".
			assertEquals(mta.getDN() + " # 5", entry("mHSOrganizationName=Example,pRMDName=Test,aDMDName=\\ ,"
					+ "countryName=GB,cn=Main Routing Tree").getAttributeValue("mTAInfo"));

			// the MTA, its group entry, channels, rules, groups and tables
			entry("cn=MConsole-MIXER,cn=MTA Group");
			assertEquals(List.of("cn=822-local", "cn=acp142", "cn=housekeeper", "cn=list", "cn=mhsshaper",
					"cn=mimecheck", "cn=mimeshaper", "cn=x400mt", "description=Archiving all messages",
					"description=Local SMTP", "description=Stop relay", "mt-group-index=1", "mt-group-index=3",
					"mt-table-name=channel", "mt-table-name=domain", "mt-table-name=laser",
					"mt-table-name=mimecheckin", "mt-table-name=mimecheckout", "mt-table-name=or"),
					dsa.search(mta.getDN(), SearchScope.ONE, "(objectClass=*)").getSearchEntries().stream()
							.map(e -> e.getDN().split(",")[0]).sorted().collect(Collectors.toList()));
			assertEquals("( smtp-internal # 5 ) $ ( smtp-external # 5 ) $ ( acp142 # 5 )",
					mta.getAttributeValue("aeInfoSeq"));
			String log = mta.getAttributeValue("mt-logtailor");
			// If AuditLog or OperLog is missing, indexOf returns -1 and substring throws, which
			// also fails the test.
			assertFalse(log.substring(0, log.indexOf("AuditLog")).contains("CRITICAL"), log);
			assertTrue(log.substring(log.indexOf("OperLog")).contains("FATAL"), log);

			// the message store, supported by the MTA
			assertEquals(mta.getDN() + " # 0", entry("cn=Main Message Store").getAttributeValue("supportingMTA"));
			entry("cn=Main Message Store,cn=Shared MS Group");
		} finally {
			// The true argument also closes existing client connections.
			dsa.shutDown(true);
			DSAConnectionManager.reset();
			ActiveProfile.resetMHSProfile();
		}
	}
}
