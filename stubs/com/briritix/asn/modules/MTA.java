// Stand-in for the maker's library: the MTA ASN.1 module with the O/R address and O/R name values
// (built-in standard attributes plus domain-defined attributes) and their BER form.
package com.briritix.asn.modules;

import com.briritix.asn.BER;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class MTA {

	/** Standard attributes, each optional; component i is written as [i] IMPLICIT UTF8String. */
	public static class StandardAttributes {

		public static final int COUNTRY = 0, ADMD = 1, PRMD = 2, ORGANIZATION = 3, OU = 4, COMMON_NAME = 8,
				SURNAME = 9, GIVEN_NAME = 10, INITIALS = 11, GENERATION_QUALIFIER = 12, COUNT = 13;

		/** Components by index; OU(0)..OU(3) are OU..OU+3. Absent = null. */
		private final String[] parts = new String[COUNT];

		public String get(int i) {
			return parts[i];
		}

		public void set(int i, String v) {
			parts[i] = v;
		}

		BER toBER() {
			List<BER> items = new ArrayList<BER>();
			for (int i = 0; i < COUNT; i++) {
				if (parts[i] != null) {
					items.add(BER.string(BER.context(i), parts[i]));
				}
			}
			return BER.constructed(BER.SEQUENCE, items);
		}

		void fromBER(BER b) {
			int last = -1;
			for (BER item : b.expect(BER.SEQUENCE).children()) {
				int n = item.tag() & 0x1f;
				if (n <= last || n >= COUNT) {
					throw new IllegalArgumentException("Standard attribute [" + n + "] is unknown or out of order");
				}
				parts[n] = item.expect(BER.context(n)).stringValue();
				last = n;
			}
		}
	}

	/** SEQUENCE { standard-attributes, domain-defined-attributes SEQUENCE OF SEQUENCE { type, value } OPTIONAL }. */
	public static class ORAddress implements BER.Value {

		public StandardAttributes standard_attributes = new StandardAttributes();

		/** Domain-defined attributes in order, each { type, value }. */
		public final List<String[]> domain_defined_attributes = new ArrayList<String[]>();

		public void setStandard_attributes(StandardAttributes s) {
			standard_attributes = Objects.requireNonNull(s);
		}

		public BER toBER() {
			List<BER> items = new ArrayList<BER>();
			items.add(standard_attributes.toBER());
			if (!domain_defined_attributes.isEmpty()) {
				List<BER> ddas = new ArrayList<BER>();
				for (String[] d : domain_defined_attributes) {
					ddas.add(BER.constructed(BER.SEQUENCE, BER.string(BER.UTF8_STRING, d[0]),
							BER.string(BER.UTF8_STRING, d[1])));
				}
				items.add(BER.constructed(BER.SEQUENCE, ddas));
			}
			return BER.constructed(BER.SEQUENCE, items);
		}

		public void fromBER(BER b) {
			List<BER> items = b.expect(BER.SEQUENCE).children();
			if (items.isEmpty() || items.size() > 2) {
				throw new IllegalArgumentException("An O/R address holds " + items.size() + " elements");
			}
			standard_attributes = new StandardAttributes();
			standard_attributes.fromBER(items.get(0));
			domain_defined_attributes.clear();
			if (items.size() == 2) {
				List<BER> ddas = items.get(1).expect(BER.SEQUENCE).children();
				if (ddas.isEmpty()) {
					throw new IllegalArgumentException("Empty list of domain-defined attributes");
				}
				for (BER d : ddas) {
					List<BER> tv = d.expect(BER.SEQUENCE).children(2);
					domain_defined_attributes.add(new String[] { tv.get(0).expect(BER.UTF8_STRING).stringValue(),
							tv.get(1).expect(BER.UTF8_STRING).stringValue() });
				}
			}
		}
	}

	/** [APPLICATION 0] wrapping the O/R address components. */
	public static class ORName extends ORAddress {

		@Override
		public BER toBER() {
			return BER.constructed(BER.application(0), super.toBER());
		}

		@Override
		public void fromBER(BER b) {
			super.fromBER(b.expect(BER.application(0)).children(1).get(0));
		}
	}
}
