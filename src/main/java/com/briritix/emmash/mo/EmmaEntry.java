/*
 * Builds entries for add requests by turning Java values into typed attributes and attaching each
 * through AddEntry's addAttribute. FTBEPeer and GroupOfNames fill one of these and then compare it
 * with the stored entry through ModifyEntry. Each helper makes a new Attribute on every call. The
 * boolean, int, DN and RDN helpers always add a value. The string and list helpers skip empty
 * input and add nothing when no usable value is left.
 */
package com.briritix.emmash.mo;

import com.briritix.dsapi.AddEntry;
import com.briritix.dsapi.Attribute;
import com.briritix.dsapi.AttributeType;
import com.briritix.dsapi.AttributeValue;
import com.briritix.dsapi.BadSyntaxException;
import com.briritix.dsapi.BadValueException;
import com.briritix.dsapi.DN;
import com.briritix.dsapi.DSAPIException;
import com.briritix.dsapi.Entry;
import com.briritix.dsapi.NativeLibraryException;
import com.briritix.dsapi.RDN;
import com.briritix.emmash.BriritixStringUtils;

import java.util.ArrayList;

public class EmmaEntry extends AddEntry {

	/**
	 * Starts an empty entry named by dn, with attributes added afterwards through the helpers
	 * below.
	 */
	public EmmaEntry(DN dn) {
		super(dn);
	}

	/**
	 * Copies an existing entry so that helpers can add to it.
	 */
	public EmmaEntry(Entry e) {
		super(e);
	}

	public void addBooleanAttributeToEntry(AttributeType attributeType, boolean v)
			throws BadValueException, BadSyntaxException,NativeLibraryException {
		Attribute a = new Attribute(attributeType);
		// LDAP booleans are written TRUE and FALSE
		AttributeValue av = new AttributeValue(Boolean.toString(v).toUpperCase(), attributeType);
		a.addValue(av);
		this.addAttribute(a);
	}

	/**
	 * Always adds one value, zero and negatives included; for example -5 is stored as "-5".
	 */
	public void addIntAttributeToEntry(AttributeType attributeType, int v)
			throws BadValueException, BadSyntaxException,NativeLibraryException {
		Attribute a = new Attribute(attributeType);
		AttributeValue av = new AttributeValue(Integer.toString(v), attributeType);
		a.addValue(av);
		this.addAttribute(a);
	}

	/**
	 * Only null and "" are skipped, so the attribute is left out rather than added empty. The list
	 * helpers filter with BriritixStringUtils.isBlank instead.
	 */
	public void addStringAttributeToEntry(AttributeType attributeType, String v)
			throws BadValueException, BadSyntaxException,NativeLibraryException {
		if ((v == null) || (v.equals(""))) {
			return;
		}
		Attribute a = new Attribute(attributeType);
		AttributeValue av = new AttributeValue(v, attributeType);
		a.addValue(av);
		this.addAttribute(a);
	}

	/**
	 * A null or zero-length array adds nothing. Elements that BriritixStringUtils.isBlank reports
	 * are skipped. For example {"top", "ftbePeer"} gives one attribute with two values.
	 */
	public void addStringArrayAttributeToEntry(AttributeType attributeType, String[] v)
			throws BadValueException, DSAPIException,NativeLibraryException {
		if ((v == null) || (v.length == 0)) {
			return;
		}
		// Stays false when every element was skipped, so an attribute with no values is never
		// added.
		boolean needToAddAttribute = false; // whether we have a non-empty value
		Attribute a = new Attribute(attributeType);
		for (String s : v) {
			if (BriritixStringUtils.isBlank(s)) {
				continue;
			}
			AttributeValue av = new AttributeValue(s, attributeType);
			a.addValue(av);
			needToAddAttribute = true;
		}
		if (needToAddAttribute) {
			this.addAttribute(a);
		}
	}

	/**
	 * Follows the same rules as addStringArrayAttributeToEntry, applied to an ArrayList.
	 */
	public void addArrayListStringAttributeToEntry(AttributeType attributeType,
			ArrayList<String> v) throws BadValueException, DSAPIException,NativeLibraryException {
		if ((v == null) || (v.size() == 0)) {
			return;
		}
		boolean needToAddAttribute = false; // whether we have a non-empty value
		Attribute a = new Attribute(attributeType);
		for (String s : v) {
			if (BriritixStringUtils.isBlank(s)) {
				continue;
			}
			AttributeValue av = new AttributeValue(s, attributeType);
			a.addValue(av);
			needToAddAttribute = true;
		}
		if (needToAddAttribute) {
			this.addAttribute(a);
		}
	}

	/**
	 * Null list elements are skipped, and each remaining DN is stored as its toString text. No
	 * blank check is made on that text.
	 */
	public void addArrayListDNAttributeToEntry(AttributeType attributeType,
			ArrayList<DN> v) throws BadValueException, DSAPIException,NativeLibraryException {
		if ((v == null) || (v.size() == 0)) {
			return;
		}
		boolean needToAddAttribute = false; // whether we have a non-empty value
		Attribute a = new Attribute(attributeType);
		for (DN dn : v) {
			if (dn == null) {
				continue;
			}
			AttributeValue av = new AttributeValue(dn.toString(), attributeType);
			a.addValue(av);
			needToAddAttribute = true;
		}
		if (needToAddAttribute) {
			this.addAttribute(a);
		}
	}

	/**
	 * Gives the same value as addIntAttributeToEntry, because toUpperCase leaves digits and the
	 * minus sign unchanged.
	 */
	public void addIntegerAttributeToEntry(AttributeType attributeType, int v)
			throws BadValueException,BadSyntaxException,NativeLibraryException {
		Attribute a = new Attribute(attributeType);
		AttributeValue av = new AttributeValue(Integer.toString(v).toUpperCase(), attributeType);
		a.addValue(av);
		this.addAttribute(a);
	}

	/**
	 * A null dn fails at toString with a NullPointerException before anything is added to the
	 * entry.
	 */
	public void addDNAttributeToEntry(AttributeType attributeType, DN dn)
			throws BadValueException,BadSyntaxException,NativeLibraryException {
		Attribute a = new Attribute(attributeType);
		String dnStr = dn.toString();
		AttributeValue av = new AttributeValue(dnStr, attributeType);
		a.addValue(av);
		this.addAttribute(a);
	}

	/**
	 * The value is the RDN's toUIString form rather than toString. A null rdn fails before
	 * anything is added.
	 */
	public void addRDNAttributeToEntry(AttributeType attributeType, RDN rdn)
			throws BadValueException,BadSyntaxException,NativeLibraryException {
		Attribute a = new Attribute(attributeType);
		String rdnStr = rdn.toUIString();
		AttributeValue av = new AttributeValue(rdnStr, attributeType);
		a.addValue(av);
		this.addAttribute(a);
	}

}
