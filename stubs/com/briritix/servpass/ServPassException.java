// Stand-in for the maker's library: raised when a value cannot be protected with a passphrase.
package com.briritix.servpass;

public class ServPassException extends Exception {

	private static final long serialVersionUID = 1L;

	public ServPassException(String message) {
		super(message);
	}
}
