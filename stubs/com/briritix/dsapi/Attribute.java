// Stand-in for the maker's library: an attribute, its type and values in stored order.
package com.briritix.dsapi;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class Attribute implements Iterable<AttributeValue> {

	private final AttributeType type;

	private final List<AttributeValue> values = new ArrayList<AttributeValue>();

	public Attribute(AttributeType type) {
		this.type = type;
	}

	public void addValue(AttributeValue v) throws BadSyntaxException {
		values.add(v);
	}

	public void addValue(String v) throws BadValueException {
		values.add(new AttributeValue(v, type));
	}

	public int getValueCount() {
		return values.size();
	}

	public AttributeValue getValue(int i) {
		return values.get(i);
	}

	public AttributeType getAttributeType() {
		return type;
	}

	public boolean hasAttributeType(AttributeType t) {
		return type.equals(t);
	}

	public Iterator<AttributeValue> iterator() {
		return values.iterator();
	}

	@Override
	public String toString() {
		return type + ": " + values;
	}
}
