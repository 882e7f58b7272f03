// Stand-in for the maker's library: the SASL settings of the directory, read from its
// configuration entry (cn=core,cn=config). The one setting used is briritixSASLGenericBase, the
// DN below which users are created when no other base is given.
package com.briritix.dsapi.util;

import com.briritix.dsapi.AttributeType;
import com.briritix.dsapi.BadAttributeTypeException;
import com.briritix.dsapi.BadDNException;
import com.briritix.dsapi.DN;
import com.briritix.dsapi.Entry;
import com.briritix.dsapi.NoSuchAttributeException;

public class SaslConfiguration {

	/** Null when the entry is missing or has no generic base. */
	private final DN genericBase;

	public SaslConfiguration(Entry entry) throws SaslConfigurationException {
		String base = null;
		if (entry != null) {
			try {
				base = entry.getAttribute(new AttributeType("briritixSASLGenericBase")).getValue(0).getString();
			} catch (NoSuchAttributeException e) {
				base = null;
			} catch (BadAttributeTypeException e) {
				throw new SaslConfigurationException(e.getMessage());
			}
		}
		try {
			genericBase = base == null ? null : new DN(base);
		} catch (BadDNException e) {
			throw new SaslConfigurationException("Bad briritixSASLGenericBase in " + entry.getDN() + ": " + e.getMessage());
		}
	}

	public DN getGenericBase() {
		return genericBase;
	}
}
