package com.briritix.emmash;

import java.util.ArrayList;
import java.util.List;

/**
 * String helpers: empty and blank tests, and the " $ " joined form used by multi-part attribute
 * values such as the routing tree list and the default lookup policy.
 */
public class BriritixStringUtils
{

	private static final String DOLLAR_SEPARATOR = " $ ";

	/**
	 * True for null or "". A string of spaces is not empty.
	 */
	public static boolean isEmpty(String s)
	{
		return s == null || s.length() == 0;
	}

	public static boolean isNotEmpty(String s)
	{
		return !isEmpty(s);
	}

	/**
	 * True for null, "" or a string of whitespace only.
	 */
	public static boolean isBlank(String s)
	{
		return s == null || s.trim().isEmpty();
	}

	public static boolean isNotBlank(String s)
	{
		return !isBlank(s);
	}

	/**
	 * True for null, an empty list or a list of blank strings only.
	 */
	public static boolean isBlank(List<String> values)
	{
		if (values != null)
		{
			for (String s : values)
			{
				if (isNotBlank(s))
				{
					return false;
				}
			}
		}
		return true;
	}

	public static boolean isNotBlank(List<String> values)
	{
		return !isBlank(values);
	}

	/**
	 * Splits on "$" and trims each part; empty parts are dropped, so null or "" gives an empty
	 * list. For example "a $ b" gives [a, b].
	 */
	public static ArrayList<String> splitOnDollar(String s)
	{
		ArrayList<String> result = new ArrayList<String>();
		if (s == null)
		{
			return result;
		}
		for (String part : s.split("\\$"))
		{
			String t = part.trim();
			if (t.length() > 0)
			{
				result.add(t);
			}
		}
		return result;
	}

	/**
	 * Joins the values with " $ ", the form splitOnDollar reads back. Null gives null (so no
	 * attribute is written) and an empty list gives "".
	 */
	public static String joinWithDollars(List<String> values)
	{
		if (values == null)
		{
			return null;
		}
		return String.join(DOLLAR_SEPARATOR, values);
	}

	/**
	 * The stored form of a lookup policy, e.g. [ds, dns-table-laser] gives "ds $ dns-table-laser".
	 */
	public static String lookupPolicyToString(List<String> policy)
	{
		return joinWithDollars(policy);
	}

	/**
	 * Reads back the form written by lookupPolicyToString; null or "" gives an empty list.
	 */
	public static List<String> stringToLookupPolicy(String s)
	{
		return splitOnDollar(s);
	}
}
