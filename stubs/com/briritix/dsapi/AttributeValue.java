// Stand-in for the maker's library: one attribute value, readable as text and as BER whatever
// way it was built. O/R addresses, O/R names, MTA infos and filters are kept in the directory as
// text; the other ASN.1 values (associations, DL permissions and policies, redirects) as BER.
package com.briritix.dsapi;

import com.briritix.dsapi.internal.ASNConv;
import com.briritix.dsapi.syntax.mhs.MTAInfo;
import com.briritix.dsapi.syntax.mhs.ORAddress;
import com.briritix.dsapi.syntax.mhs.ORName;
import com.briritix.dsapi.syntax.mhs.RedirectFilter;
import com.briritix.dsapi.syntax.mhs.RoutingFilter;

import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Locale;

public class AttributeValue implements Comparable<AttributeValue> {

	private enum Syntax { TEXT, CASE_EXACT, ORADDRESS, ORNAME, MTAINFO, ROUTINGFILTER, REDIRECTFILTER, BER }

	private final AttributeType type;

	/** Text of the value; null for a BER-kept value. */
	private final String text;

	/** BER of a BER-kept value. */
	private final byte[] ber;

	private static Syntax syntaxOf(AttributeType t) {
		switch (AttributeType.getOID(t.getAttributeTypeName())) {
		case "mhsoraddresses": case "associatedx400gateway": case "mhsx400addresses":
			return Syntax.ORADDRESS;
		case "mhsalternatesubmitteraddresses": case "mhsdlsubscriptionservice": case "mhsdlarchiveservice":
		case "mhsdlmembers":
			return Syntax.ORNAME;
		case "supportingmta": case "mtainfo":
			return Syntax.MTAINFO;
		case "routingfilter":
			return Syntax.ROUTINGFILTER;
		case "redirectfilter":
			return Syntax.REDIRECTFILTER;
		case "mhsassociation": case "mhsdlsubmitpermissions": case "mhsdlpolicy": case "redirect":
			return Syntax.BER;
		default:
			// secrets compare exactly
			return AttributeType.getOID(t.getAttributeTypeName()).matches(".*(password|rtscredentials).*")
					? Syntax.CASE_EXACT : Syntax.TEXT;
		}
	}

	private AttributeValue(AttributeType t, String text, byte[] ber) {
		this.type = t;
		this.text = text;
		this.ber = ber;
	}

	public AttributeValue(String v, AttributeType t) throws BadValueException {
		this(t, v, null);
		if (v == null) {
			throw new BadValueException("No value for " + t);
		}
		try {
			switch (syntaxOf(t)) {
			case ORADDRESS: new ORAddress(v); break;
			case ORNAME: new ORName(v); break;
			case MTAINFO: new MTAInfo(this); break;
			case ROUTINGFILTER: new RoutingFilter(this); break;
			case REDIRECTFILTER: new RedirectFilter(this); break;
			case BER: throw new BadValueException("A " + t + " value is given as BER");
			default: break;
			}
		} catch (BadValueException e) {
			throw e;
		} catch (DSAPIException | RuntimeException e) {
			throw new BadValueException("Bad " + t + " value '" + v + "': " + e.getMessage());
		}
	}

	public AttributeValue(boolean unused, byte[] ber, AttributeType t, boolean unused2) throws DSAPIException {
		this(fromBer(ber, t));
	}

	public AttributeValue(byte[] ber, AttributeType t, boolean unused) throws BadValueException, BadSyntaxException {
		this(fromBer(ber, t));
	}

	private AttributeValue(AttributeValue v) {
		this(v.type, v.text, v.ber);
	}

	private static AttributeValue fromBer(byte[] ber, AttributeType t) throws BadValueException {
		try {
			switch (syntaxOf(t)) {
			case ORADDRESS: return new AttributeValue(t, new ORAddress(ber).getString(), null);
			case ORNAME: return new AttributeValue(t, new ORName(ber).toString(), null);
			case MTAINFO: return new AttributeValue(t, new MTAInfo(ber).toString(), null);
			case BER: return new AttributeValue(t, null, ber.clone());
			default: return new AttributeValue(t, new String(ber, StandardCharsets.UTF_8), null);
			}
		} catch (BadValueException e) {
			throw e;
		} catch (DSAPIException | RuntimeException e) {
			throw new BadValueException("Bad BER for " + t + ": " + e.getMessage());
		}
	}

	/**
	 * A value as the LDAP server hands it back: bytes in the form the directory keeps for the type.
	 */
	public static AttributeValue fromStored(byte[] stored, AttributeType t) {
		if (syntaxOf(t) != Syntax.BER) {
			try {
				return new AttributeValue(t, StandardCharsets.UTF_8.newDecoder().decode(ByteBuffer.wrap(stored)).toString(), null);
			} catch (CharacterCodingException e) {
				// not text: kept as the bytes given
			}
		}
		return new AttributeValue(t, null, stored);
	}

	/**
	 * The bytes the directory keeps for this value.
	 */
	public byte[] getStored() {
		return text != null ? text.getBytes(StandardCharsets.UTF_8) : ber.clone();
	}

	public byte[] getBer() {
		try {
			switch (syntaxOf(type)) {
			case ORADDRESS: return ASNConv.encode(new ORAddress(text).getASN());
			case ORNAME: return ASNConv.encode(new ORName(text).getASN());
			case MTAINFO: return new MTAInfo(this).toBer();
			case BER: return ber.clone();
			default: return getStored();
			}
		} catch (DSAPIException e) {
			throw new NativeLibraryException("Cannot encode " + type + " value '" + text + "': " + e.getMessage());
		}
	}

	public String getString() {
		if (text != null) {
			return text;
		}
		StringBuilder sb = new StringBuilder();
		for (byte b : ber) {
			sb.append(String.format("%02x", b & 0xff));
		}
		return sb.toString();
	}

	public String getCanonicalString() {
		if (syntaxOf(type) == Syntax.CASE_EXACT || text == null) {
			return getString();
		}
		return getString().trim().replaceAll("\\s+", " ").toLowerCase(Locale.ROOT);
	}

	public int compareTo(AttributeValue other) {
		if (ber != null && other.ber != null) {
			return Arrays.compare(ber, other.ber);
		}
		return getCanonicalString().compareTo(other.getCanonicalString());
	}

	@Override
	public boolean equals(Object o) {
		return (o instanceof AttributeValue) && compareTo((AttributeValue) o) == 0;
	}

	@Override
	public int hashCode() {
		return getCanonicalString().hashCode();
	}

	@Override
	public String toString() {
		return getString();
	}
}
