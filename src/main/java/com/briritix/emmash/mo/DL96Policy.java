/*
 * Wraps a DL.DL96Policy ASN value, created empty or decoded from bytes by ASNConv.decode; a decode
 * failure rethrows BadValueException, so the caller never receives the object.
 */
package com.briritix.emmash.mo;

import com.briritix.asn.modules.DL;
import com.briritix.dsapi.BadValueException;
import com.briritix.dsapi.internal.ASNConv;

public class DL96Policy
{
	private DL.DL96Policy asnVal = null;

	public DL96Policy()
	{
		asnVal = new DL.DL96Policy();
	}

	public DL96Policy(byte[] buf) throws BadValueException
	{
		try
		{
			asnVal = (DL.DL96Policy) ASNConv.decode(buf, DL.DL96Policy.class);
		}
		catch (BadValueException e)
		{
			asnVal = null;
			throw e;
		}
	}

	public DL.DL96Policy getVal()
	{
		return asnVal;
	}
}
