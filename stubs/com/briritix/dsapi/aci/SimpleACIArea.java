// Stand-in for the maker's library: the area an access control item covers, a list of subtree
// regions each named by its base DN.
package com.briritix.dsapi.aci;

import com.briritix.dsapi.DN;

import java.util.ArrayList;
import java.util.List;

public class SimpleACIArea {

	/** A subtree region: the entry at the base DN and everything below it. */
	public static class Region {

		final DN base;

		public Region(DN base) {
			this.base = base;
		}
	}

	final List<Region> regions = new ArrayList<Region>();

	/** Adds the subtree at dn. */
	public void add(DN dn) {
		add(new Region(dn));
	}

	public void add(Region region) {
		regions.add(region);
	}
}
