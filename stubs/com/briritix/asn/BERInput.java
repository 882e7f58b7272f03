// Stand-in for the maker's library: reads one BER-encoded module value (an MHSR.Association) into
// a given object; bad BER surfaces as an unchecked IllegalArgumentException.
package com.briritix.asn;

public class BERInput {

	private final byte[] ber;

	public BERInput(byte[] ber) {
		this.ber = ber;
	}

	public void parse(Object target) {
		if (!(target instanceof BER.Value)) {
			throw new IllegalArgumentException("Not an ASN.1 module value: " + target);
		}
		((BER.Value) target).fromBER(BER.decode(ber));
	}
}
