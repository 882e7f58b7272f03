// Stand-in for the maker's library: one of the directory API's checked exceptions.
package com.briritix.dsapi;

public class OperationFailedException extends DSAPIException {

	private static final long serialVersionUID = 1L;

	public OperationFailedException(String message) {
		super(message);
	}
}
