// Stand-in for the maker's library: the MD ASN.1 module; DLSubmitPermission is the X.402 CHOICE
// { individual [0] ORName, member-of-dl [1] ORName, pattern-match [2] ORName, member-of-group [3] Name }.
package com.briritix.asn.modules;

import com.briritix.asn.BER;
import com.briritix.dsapi.BadValueException;

public class MD {

	public static class DLSubmitPermission implements BER.Value {

		/** Chosen alternative 0..3, -1 before one is chosen. */
		private int alternative = -1;

		/** The O/R name of alternatives 0..2. */
		private MTA.ORName name;

		/** The group name of member-of-group, kept as read. */
		private BER group;

		public void setPattern_match(MTA.ORName pattern) {
			alternative = 2;
			name = pattern;
			group = null;
		}

		public BER toBER() throws BadValueException {
			if (alternative < 0) {
				throw new BadValueException("No alternative of the DL submit permission is chosen");
			}
			return BER.constructed(BER.contextConstructed(alternative), alternative == 3 ? group : name.toBER());
		}

		public void fromBER(BER b) {
			int n = b.tag() & 0x1f;
			if (n > 3) {
				throw new IllegalArgumentException("DL submit permission alternative [" + n + "] is unknown");
			}
			BER inner = b.expect(BER.contextConstructed(n)).children(1).get(0);
			if (n == 3) {
				group = inner;
				name = null;
			} else {
				name = new MTA.ORName();
				name.fromBER(inner);
				group = null;
			}
			alternative = n;
		}
	}
}
