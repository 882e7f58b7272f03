// Stand-in for the maker's library: one of the directory API's checked exceptions.
package com.briritix.dsapi;

public class BadValueException extends DSAPIException {

	private static final long serialVersionUID = 1L;

	public BadValueException(String message) {
		super(message);
	}
}
