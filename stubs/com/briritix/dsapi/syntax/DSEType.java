// Stand-in for the maker's library: an X.501 DSEType, a bit string of DSE kinds (root 0, glue 1,
// cp 2, entry 3, ...). Its attribute value is the ASN.1 bit string text, bit 0 first, up to the
// highest bit set: ENTRY and CP give '0011'B.
package com.briritix.dsapi.syntax;

import com.briritix.dsapi.AttributeType;
import com.briritix.dsapi.AttributeValue;
import com.briritix.dsapi.DSAPIException;

public class DSEType {

	public enum Flag {
		CP(2), ENTRY(3);

		private final int bit;

		Flag(int bit) {
			this.bit = bit;
		}
	}

	/** Bit n of the DSEType is (bits >> n) & 1. */
	private int bits;

	public DSEType(int bits) {
		this.bits = bits;
	}

	public void setFlag(Flag flag, boolean on) {
		bits = on ? bits | (1 << flag.bit) : bits & ~(1 << flag.bit);
	}

	/**
	 * The value of a dseType attribute.
	 */
	public AttributeValue getAttributeValue() throws DSAPIException {
		StringBuilder sb = new StringBuilder("'");
		for (int i = 0; i < 32 - Integer.numberOfLeadingZeros(bits); i++) {
			sb.append((bits >> i) & 1);
		}
		return new AttributeValue(sb.append("'B").toString(), new AttributeType("dseType"));
	}
}
