// Stand-in for the maker's library: the DL ASN.1 module; its DL96Policy is an opaque holder that
// keeps the BER it was read from and writes it back unchanged.
package com.briritix.asn.modules;

import com.briritix.asn.BER;

public class DL {

	public static class DL96Policy extends BER.Opaque {
	}
}
