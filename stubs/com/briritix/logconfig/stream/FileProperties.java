// Stand-in for the maker's library: the file name and roll-over period of a file log stream.
package com.briritix.logconfig.stream;

public class FileProperties {

	public enum INTERVAL { DAYS }

	String fileName;
	int rollOverCount;
	INTERVAL rollOverInterval;

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	/** Roll the file over every count intervals. */
	public void setRollOver(int count, INTERVAL interval) {
		this.rollOverCount = count;
		this.rollOverInterval = interval;
	}
}
