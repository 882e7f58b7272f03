// Stand-in for the maker's library: RTS credentials "( <name> # <password>) # ( <name> # <password> )",
// the requesting pair first.
package com.briritix.dsapi.syntax.mhs;

import com.briritix.dsapi.BadSyntaxException;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RTSCredentials {

	private static final Pattern FORM = Pattern.compile("\\s*\\(([^#]*)#([^)]*)\\)\\s*#\\s*\\(([^#]*)#(.*)\\)\\s*");

	private final String reqMtaName;

	public RTSCredentials(String s) throws BadSyntaxException {
		Matcher m = FORM.matcher(s == null ? "" : s);
		if (!m.matches()) {
			throw new BadSyntaxException("RTS credentials '" + s
					+ "' are not '( <name> # <password>) # ( <name> # <password> )'");
		}
		reqMtaName = m.group(1).trim();
	}

	/** Name of the requesting (first) pair, trimmed. */
	public String getReqMtaName() {
		return reqMtaName;
	}
}
