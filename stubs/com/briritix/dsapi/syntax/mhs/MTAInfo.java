// Stand-in for the maker's library: an MTA info (MTA name and weight), text form
// "<MTA DN> # <weight>", BER form SEQUENCE { UTF8String dn, INTEGER weight }.
package com.briritix.dsapi.syntax.mhs;

import com.briritix.asn.BER;
import com.briritix.dsapi.Attribute;
import com.briritix.dsapi.AttributeType;
import com.briritix.dsapi.AttributeValue;
import com.briritix.dsapi.BadDNException;
import com.briritix.dsapi.BadSyntaxException;
import com.briritix.dsapi.BadValueException;
import com.briritix.dsapi.DN;

import java.util.List;

public class MTAInfo {

	private final DN mta;

	private final int weight;

	/** The stand-in keeps no MTA attributes and no ae-info (the callers give null and 0). */
	public MTAInfo(DN mta, int weight, Attribute mtaAttributes, int aeInfo) throws BadValueException {
		if (mta == null || mta.isRootDN()) {
			throw new BadValueException("An MTA info needs the MTA's name");
		}
		this.mta = mta;
		this.weight = weight;
	}

	public MTAInfo(AttributeValue value) throws BadValueException, BadSyntaxException {
		String s = value.getString();
		int hash = s.lastIndexOf('#');
		if (hash < 0) {
			throw new BadSyntaxException("MTA info '" + s + "' is not '<MTA DN> # <weight>'");
		}
		try {
			mta = new DN(s.substring(0, hash).trim());
			weight = Integer.parseInt(s.substring(hash + 1).trim());
		} catch (BadDNException | NumberFormatException e) {
			throw new BadValueException("Bad MTA info '" + s + "': " + e.getMessage());
		}
		if (mta.isRootDN()) {
			throw new BadValueException("MTA info '" + s + "' names no MTA");
		}
	}

	public MTAInfo(byte[] ber) throws BadValueException {
		try {
			List<BER> c = BER.decode(ber).expect(BER.SEQUENCE).children(2);
			mta = new DN(c.get(0).expect(BER.UTF8_STRING).stringValue());
			weight = c.get(1).expect(BER.INTEGER).intValue();
		} catch (IllegalArgumentException | BadDNException e) {
			throw new BadValueException("Bad MTA info BER: " + e.getMessage());
		}
	}

	/** BER of this value (read back by the byte[] constructor). */
	public byte[] toBer() {
		return BER.constructed(BER.SEQUENCE, BER.string(BER.UTF8_STRING, mta.toString()), BER.integer(weight)).encode();
	}

	public int getWeight() {
		return weight;
	}

	public AttributeValue getAttributeValue(AttributeType type) throws BadValueException {
		return new AttributeValue(toString(), type);
	}

	@Override
	public boolean equals(Object o) {
		return (o instanceof MTAInfo) && mta.equals(((MTAInfo) o).mta) && weight == ((MTAInfo) o).weight;
	}

	@Override
	public int hashCode() {
		return 31 * mta.hashCode() + weight;
	}

	@Override
	public String toString() {
		return mta + " # " + weight;
	}
}
