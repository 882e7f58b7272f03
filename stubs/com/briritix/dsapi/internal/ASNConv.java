// Stand-in for the maker's library: converts the ASN.1 module values (com.briritix.asn.modules)
// to and from BER through the stand-in codec; bad BER gives BadValueException.
package com.briritix.dsapi.internal;

import com.briritix.asn.BER;
import com.briritix.dsapi.BadSyntaxException;
import com.briritix.dsapi.BadValueException;

public class ASNConv {

	public static byte[] encode(Object asnValue) throws BadValueException, BadSyntaxException {
		if (!(asnValue instanceof BER.Value)) {
			throw new BadValueException("Not an ASN.1 module value: " + asnValue);
		}
		return ((BER.Value) asnValue).toBER().encode();
	}

	public static Object decode(byte[] ber, Class<?> c) throws BadValueException {
		if (!BER.Value.class.isAssignableFrom(c)) {
			throw new BadValueException("Not an ASN.1 module type: " + c.getName());
		}
		BER.Value v;
		try {
			v = (BER.Value) c.getDeclaredConstructor().newInstance();
		} catch (ReflectiveOperationException e) {
			throw new BadValueException("Cannot build a " + c.getName() + ": " + e);
		}
		try {
			v.fromBER(BER.decode(ber));
		} catch (IllegalArgumentException e) {
			throw new BadValueException("Bad BER for " + c.getSimpleName() + ": " + e.getMessage());
		}
		return v;
	}
}
