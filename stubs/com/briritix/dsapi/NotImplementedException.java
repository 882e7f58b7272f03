// Stand-in for the maker's library: one of the directory API's checked exceptions.
package com.briritix.dsapi;

public class NotImplementedException extends DSAPIException {

	private static final long serialVersionUID = 1L;

	public NotImplementedException(String message) {
		super(message);
	}
}
