// Stand-in for the maker's library: the SASL settings of the directory are missing or unusable.
package com.briritix.dsapi.util;

public class SaslConfigurationException extends SaslException {

	private static final long serialVersionUID = 1L;

	public SaslConfigurationException(String message) {
		super(message);
	}
}
