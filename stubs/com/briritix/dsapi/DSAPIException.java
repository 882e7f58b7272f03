// Stand-in for the maker's library: the checked root of the directory API's exceptions.
package com.briritix.dsapi;

public class DSAPIException extends Exception {

	private static final long serialVersionUID = 1L;

	/** LDAP result code of the failure, 0 when none. */
	private final int nativeErrorCode;

	public DSAPIException(String message) {
		this(message, 0);
	}

	public DSAPIException(String message, int nativeErrorCode) {
		super(message);
		this.nativeErrorCode = nativeErrorCode;
	}

	public int getNativeErrorCode() {
		return nativeErrorCode;
	}
}
