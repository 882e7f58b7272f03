// Stand-in for the maker's library: a small BER tag-length-value codec for the ASN.1 module values
// (one-byte tags, definite lengths in their shortest form, so bytes read back re-encode unchanged).
package com.briritix.asn;

import com.briritix.dsapi.BadSyntaxException;
import com.briritix.dsapi.BadValueException;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class BER {

	/** A module value that converts itself to and from one BER element; bad BER gives IllegalArgumentException. */
	public interface Value {
		BER toBER() throws BadValueException, BadSyntaxException;

		void fromBER(BER ber);
	}

	/** An opaque value: keeps the BER it was read from and writes it back unchanged; a new one is an empty SEQUENCE. */
	public static class Opaque implements Value {

		private BER ber = constructed(SEQUENCE);

		public BER toBER() {
			return ber;
		}

		public void fromBER(BER b) {
			ber = b;
		}
	}

	public static final int BOOLEAN = 0x01, INTEGER = 0x02, BIT_STRING = 0x03, UTF8_STRING = 0x0c,
			UTC_TIME = 0x17, SEQUENCE = 0x30;

	/** Identifier octet: class, constructed bit and tag number. */
	private final int tag;

	private final byte[] content;

	private BER(int tag, byte[] content) {
		this.tag = tag;
		this.content = content;
	}

	/** Primitive context tag [n] (implicit tagging). */
	public static int context(int n) {
		return 0x80 | number(n);
	}

	/** Constructed context tag [n]. */
	public static int contextConstructed(int n) {
		return 0xa0 | number(n);
	}

	/** Constructed application tag [APPLICATION n]. */
	public static int application(int n) {
		return 0x60 | number(n);
	}

	private static int number(int n) {
		if (n < 0 || n > 30) {
			throw new IllegalArgumentException("Tag number " + n + " does not fit one octet");
		}
		return n;
	}

	public static BER integer(int v) {
		int len = 4;
		while (len > 1 && (v >> (8 * (len - 1) - 1)) == (v >> 31)) {
			len--;
		}
		byte[] c = new byte[len];
		for (int i = 0; i < len; i++) {
			c[i] = (byte) (v >> (8 * (len - 1 - i)));
		}
		return new BER(INTEGER, c);
	}

	public static BER bool(boolean v) {
		return new BER(BOOLEAN, new byte[] { (byte) (v ? 0xff : 0) });
	}

	public static BER string(int tag, String s) {
		return new BER(tag, s.getBytes(StandardCharsets.UTF_8));
	}

	public static BER bits(BitString b) {
		String s = b.bits;
		byte[] c = new byte[1 + (s.length() + 7) / 8];
		c[0] = (byte) ((8 - s.length() % 8) % 8);
		for (int i = 0; i < s.length(); i++) {
			if (s.charAt(i) == '1') {
				c[1 + i / 8] |= 0x80 >> (i % 8);
			}
		}
		return new BER(BIT_STRING, c);
	}

	public static BER constructed(int tag, BER... items) {
		return constructed(tag, Arrays.asList(items));
	}

	public static BER constructed(int tag, List<BER> items) {
		byte[][] parts = new byte[items.size()][];
		int len = 0;
		for (int i = 0; i < parts.length; i++) {
			parts[i] = items.get(i).encode();
			len += parts[i].length;
		}
		byte[] c = new byte[len];
		int pos = 0;
		for (byte[] p : parts) {
			System.arraycopy(p, 0, c, pos, p.length);
			pos += p.length;
		}
		return new BER(tag | 0x20, c);
	}

	public byte[] encode() {
		int len = content.length;
		int lenBytes = len < 0x80 ? 0 : len < 0x100 ? 1 : len < 0x10000 ? 2 : len < 0x1000000 ? 3 : 4;
		byte[] out = new byte[2 + lenBytes + len];
		out[0] = (byte) tag;
		out[1] = (byte) (lenBytes == 0 ? len : 0x80 | lenBytes);
		for (int i = 0; i < lenBytes; i++) {
			out[2 + i] = (byte) (len >> (8 * (lenBytes - 1 - i)));
		}
		System.arraycopy(content, 0, out, 2 + lenBytes, len);
		return out;
	}

	/** Reads exactly one element; nested elements of constructed ones are checked too. */
	public static BER decode(byte[] b) {
		if (b == null) {
			throw new IllegalArgumentException("No BER given");
		}
		int[] pos = { 0 };
		BER e = read(b, pos);
		if (pos[0] != b.length) {
			throw new IllegalArgumentException((b.length - pos[0]) + " bytes after the BER element");
		}
		return e;
	}

	private static BER read(byte[] b, int[] pos) {
		if (b.length - pos[0] < 2) {
			throw new IllegalArgumentException("BER element cut short");
		}
		int tag = b[pos[0]++] & 0xff;
		if ((tag & 0x1f) == 0x1f) {
			throw new IllegalArgumentException("Multi-octet BER tags are not supported");
		}
		int len = b[pos[0]++] & 0xff;
		if (len == 0x80) {
			throw new IllegalArgumentException("Indefinite BER length");
		}
		if (len > 0x80) {
			int n = len & 0x7f;
			if (n > 4 || b.length - pos[0] < n || b[pos[0]] == 0) {
				throw new IllegalArgumentException("Bad BER length");
			}
			len = 0;
			for (int i = 0; i < n; i++) {
				len = (len << 8) | (b[pos[0]++] & 0xff);
			}
			if (len < 0x80) {
				throw new IllegalArgumentException("BER length not in its shortest form");
			}
		}
		if (len < 0 || len > b.length - pos[0]) {
			throw new IllegalArgumentException("BER length " + len + " runs past the end");
		}
		BER e = new BER(tag, Arrays.copyOfRange(b, pos[0], pos[0] + len));
		pos[0] += len;
		if ((tag & 0x20) != 0) {
			e.children();
		}
		return e;
	}

	public int tag() {
		return tag;
	}

	public BER expect(int expected) {
		if (tag != expected) {
			throw new IllegalArgumentException(String.format("BER tag 0x%02x where 0x%02x was expected", tag, expected));
		}
		return this;
	}

	public List<BER> children() {
		if ((tag & 0x20) == 0) {
			throw new IllegalArgumentException(String.format("BER element 0x%02x is not constructed", tag));
		}
		List<BER> list = new ArrayList<BER>();
		int[] pos = { 0 };
		while (pos[0] < content.length) {
			list.add(read(content, pos));
		}
		return list;
	}

	public List<BER> children(int count) {
		List<BER> list = children();
		if (list.size() != count) {
			throw new IllegalArgumentException(String.format("BER element 0x%02x holds %d elements, not %d", tag,
					list.size(), count));
		}
		return list;
	}

	public int intValue() {
		if (content.length == 0 || content.length > 4) {
			throw new IllegalArgumentException("BER integer of " + content.length + " octets");
		}
		int v = content[0];
		for (int i = 1; i < content.length; i++) {
			v = (v << 8) | (content[i] & 0xff);
		}
		if (!Arrays.equals(integer(v).content, content)) {
			throw new IllegalArgumentException("BER integer not in its shortest form");
		}
		return v;
	}

	public boolean booleanValue() {
		if (content.length != 1) {
			throw new IllegalArgumentException("BER boolean of " + content.length + " octets");
		}
		return content[0] != 0;
	}

	public String stringValue() {
		if ((tag & 0x20) != 0) {
			throw new IllegalArgumentException("Constructed BER strings are not supported");
		}
		return new String(content, StandardCharsets.UTF_8);
	}

	public BitString bitStringValue() {
		int unused = content.length == 0 ? -1 : content[0];
		if (unused < 0 || unused > 7 || (content.length == 1 && unused != 0)
				|| (content[content.length - 1] & ((1 << unused) - 1)) != 0) {
			throw new IllegalArgumentException("Bad BER bit string");
		}
		int n = (content.length - 1) * 8 - unused;
		StringBuilder sb = new StringBuilder(n);
		for (int i = 0; i < n; i++) {
			sb.append((content[1 + i / 8] & (0x80 >> (i % 8))) != 0 ? '1' : '0');
		}
		return new BitString(sb.toString());
	}
}
