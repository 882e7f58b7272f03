// Stand-in for the maker's library: a routing filter, text form
// "<attribute type> # <weight> # <DDA key or empty> # <regex or empty> # <node DN>".
package com.briritix.dsapi.syntax.mhs;

import com.briritix.dsapi.AttributeType;
import com.briritix.dsapi.AttributeValue;
import com.briritix.dsapi.BadAttributeTypeException;
import com.briritix.dsapi.BadDNException;
import com.briritix.dsapi.BadSyntaxException;
import com.briritix.dsapi.BadValueException;
import com.briritix.dsapi.DN;

import java.util.regex.Pattern;

public class RoutingFilter {

	private final String attributeType;

	private final int weight;

	/** Null when none. */
	private final String ddaKey;

	/** Null when none. */
	private final String regexMatch;

	private final DN node;

	/** The first three fields end at the first three '#', the node DN starts after the last one. */
	public RoutingFilter(AttributeValue value) throws BadValueException, BadSyntaxException {
		String s = value.getString();
		String[] head = s.split("#", 4);
		int last = head.length == 4 ? head[3].lastIndexOf('#') : -1;
		if (last < 0) {
			throw new BadSyntaxException("Filter '" + s
					+ "' is not '<attribute type> # <weight> # <DDA key> # <regex> # <node DN>'");
		}
		attributeType = head[0].trim();
		String dda = head[2].trim();
		String regex = head[3].substring(0, last).trim();
		ddaKey = dda.isEmpty() ? null : dda;
		regexMatch = regex.isEmpty() ? null : regex;
		try {
			new AttributeType(attributeType);
			weight = Integer.parseInt(head[1].trim());
			node = new DN(head[3].substring(last + 1).trim());
			if (regexMatch != null) {
				Pattern.compile(regexMatch);
			}
		} catch (BadAttributeTypeException | BadDNException | IllegalArgumentException e) {
			throw new BadValueException("Bad filter '" + s + "': " + e.getMessage());
		}
	}

	public String getRegexMatch() {
		return regexMatch;
	}

	public AttributeType getAttributeType() throws BadAttributeTypeException {
		return new AttributeType(attributeType);
	}

	public AttributeValue getAttributeValue(AttributeType type) throws BadValueException {
		return new AttributeValue(toString(), type);
	}

	@Override
	public String toString() {
		return attributeType + " # " + weight + " # " + (ddaKey == null ? "" : ddaKey) + " # "
				+ (regexMatch == null ? "" : regexMatch) + " # " + node;
	}
}
