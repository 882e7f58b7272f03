// Stand-in for the maker's library: a log stream sent to the system console.
package com.briritix.logconfig.stream;

import com.briritix.logconfig.BriritixFacilities;

public class SystemLogStream extends BaseLogStream {

	public SystemLogStream(String name, BriritixFacilities.LEVEL_TYPES levelType) {
		super(name, "SYSTEM", null, levelType);
	}
}
