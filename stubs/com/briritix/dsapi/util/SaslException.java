// Stand-in for the maker's library: the checked exception of the SASL identity mapping.
package com.briritix.dsapi.util;

public class SaslException extends Exception {

	private static final long serialVersionUID = 1L;

	public SaslException(String message) {
		super(message);
	}
}
