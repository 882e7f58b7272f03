// Stand-in for the maker's library: failure of the native layer (unchecked).
package com.briritix.dsapi;

public class NativeLibraryException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public NativeLibraryException(String message) {
		super(message);
	}
}
