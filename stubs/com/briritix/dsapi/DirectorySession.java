// Stand-in for the maker's library: the states a directory session can be in.
package com.briritix.dsapi;

public class DirectorySession {

	public enum ConnectionState {
		NOT_YET_CONNECTED, CONNECTION_LOST, CONNECTION_ANONYMOUS, CONNECTION_SIMPLE, CONNECTION_SASL,
		CONNECTION_STRONG, CONNECTION_STATE_UNKNOWN
	}
}
