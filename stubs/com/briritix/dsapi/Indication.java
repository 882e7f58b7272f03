// Stand-in for the maker's library: the outcome of a directory operation, its result code and
// the entries it returned.
package com.briritix.dsapi;

import java.util.ArrayList;
import java.util.List;

public class Indication {

	private final int errorValue;

	private final String message;

	private final List<Entry> entries;

	public Indication(int errorValue, String message, List<Entry> entries) {
		this.errorValue = errorValue;
		this.message = message;
		this.entries = entries == null ? new ArrayList<Entry>() : entries;
	}

	/** 0 for success, otherwise the server's result code. */
	public int getErrorValue() {
		return errorValue;
	}

	public int getEntryCount() {
		return entries.size();
	}

	public Entry getEntry(int i) {
		return entries.get(i);
	}

	@Override
	public String toString() {
		return "result " + errorValue + (message == null || message.isEmpty() ? "" : ": " + message);
	}
}
