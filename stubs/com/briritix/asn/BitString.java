// Stand-in for the maker's library: an ASN.1 BIT STRING given as '0'/'1' characters, first
// character = bit 0; equal to another by its bits.
package com.briritix.asn;

public class BitString {

	/** The bits, bit 0 first; read by the BER codec. */
	final String bits;

	public BitString(String bits) {
		if (bits == null || !bits.matches("[01]*")) {
			throw new IllegalArgumentException("Bit string '" + bits + "' is not made of 0 and 1");
		}
		this.bits = bits;
	}

	@Override
	public boolean equals(Object o) {
		return (o instanceof BitString) && bits.equals(((BitString) o).bits);
	}

	@Override
	public int hashCode() {
		return bits.hashCode();
	}
}
