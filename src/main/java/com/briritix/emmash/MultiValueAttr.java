/*
 * Keeps an ordered list of string values for one multi-valued attribute. Values arrive one at a
 * time or by splitting a single string on the separator. They come back out as a separator-joined
 * string, an array or a space-separated display string.
 */
package com.briritix.emmash;

import java.util.ArrayList;

public class MultiValueAttr
{

	private String separator;
	private ArrayList<String> list;

	public MultiValueAttr(String conSeparator)
	{
		separator = conSeparator;
		list = new ArrayList<String>();

	}

	/**
	 * Returns the list size after the append, so the first value added yields 1.
	 */
	public int addAttr(String inValue)
	{
		list.add(inValue);
		return list.size();
	}

	public void parseAndSetAttributeValue(String attr)
	{
		if (attr == null || attr.length() <= 0)
		{
			return;
		}
		String[] strArray = null;

		// Only "#" and "$" are recognised; any other separator leaves the list untouched. The "$"
		// is escaped because split takes a regular expression.
		if (separator.equals("#"))
			strArray = attr.split(" # ");
		else if (separator.equals("$"))
			strArray = attr.split(" \\$ ");
		else
			return;

		// each value is enclosed in a delimiter character that is stripped off
		for (int i = 0; i < strArray.length; i++)
		{
			String s = strArray[i].trim();
			// Parsed values are appended to any already held. For example, "'a' # 'b'" gives "a"
			// and "b".
			list.add(s.substring(1, s.length() - 1));
		}
	}

	public boolean isEmpty()
	{

		return (list.size() == 0);
	}

	public String[] getStringArray()
	{
		String[] rs = new String[list.size()];
		return list.toArray(rs);
	}

	public String getAttributeValueAsString()
	{

		if (list.size() == 0)
		{
			return "";
		}
		else if (list.size() == 1)
		{
			return list.get(0);
		}

		StringBuffer sb = new StringBuffer();

		sb.append(list.get(0));

		for (int i = 1; i < list.size(); i++)
		{
			// With values "a" and "b" and separator "#", this yields "a # b".
			sb.append(" " + separator + " " + list.get(i));
		}

		return sb.toString();
	}

	
	public String getDisplayValue()
	{

		StringBuffer sb = new StringBuffer();

		for (int i = 0; i < list.size(); i++)
		{
			// Every value, the last included, is followed by one space.
			sb.append(list.get(i) + " ");
		}

		return sb.toString();
	}
}
