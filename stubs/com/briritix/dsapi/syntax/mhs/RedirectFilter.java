// Stand-in for the maker's library: a redirect filter, same fields and text form as a routing
// filter: "<attribute type> # <weight> # <DDA key or empty> # <regex or empty> # <node DN>".
package com.briritix.dsapi.syntax.mhs;

import com.briritix.dsapi.AttributeValue;
import com.briritix.dsapi.BadSyntaxException;
import com.briritix.dsapi.BadValueException;

public class RedirectFilter extends RoutingFilter {

	public RedirectFilter(AttributeValue value) throws BadValueException, BadSyntaxException {
		super(value);
	}
}
