/*
 * Value object for one redirect filter element: attribute type, weight, regular expression and OR
 * name, set by the constructor.
 */
package com.briritix.emmash.mo;

public class RedirectFilterElem
{
	private String attribute_type;
	/**
	 * No setter exists, so the weight is fixed once constructed.
	 */
	private int weight;
	private String regular_expression;
	private String or_name;
	
	public RedirectFilterElem(String attr,
							  int weight,
							  String regex,
							  String ORName)
	{
		attribute_type = attr;
		this.weight = weight;
		regular_expression = regex;
		or_name = ORName;
	}
	
	public void setAttributeType(String attr)
	{
		attribute_type = attr;
	}
	
	public String getAttributeType()
	{
		return attribute_type;
	}
	
	public int getWeight()
	{
		return weight;
	}
	
	public void setRegularExpression(String regex)
	{
		regular_expression = regex;
	}
	
	public String getRegularExpression()
	{
		return regular_expression;
	}
	
	public void setORName(String ORName)
	{
		or_name = ORName;
	}
	
	public String getORName()
	{
		return or_name;
	}
	
	/**
	 * Joins the fields with " # ", e.g. ("cn", 3, "^a", "x") gives "cn # 3 # ^a # x"; a null field
	 * prints as null.
	 */
	public String toString()
	{
		return attribute_type + " # " +
					weight + " # " +
					regular_expression + " # " +
					or_name;
	}
}
