/*
 * Builds MTA routing information from a directory entry by parsing three multi-valued attributes
 * into MTAInfo, RoutingFilter and RedirectFilter lists, dropping values that fail to parse and
 * then sorting each list. The lists are held by reference, so the getters, setters and add methods
 * all act on the same list objects the caller holds. The subtree flag is separate from the lists
 * and is set only by the constructors and its setter.
 */
package com.briritix.emmash.mo;

import com.briritix.dsapi.Attribute;
import com.briritix.dsapi.BadAttributeTypeException;
import com.briritix.dsapi.BadSyntaxException;
import com.briritix.dsapi.BadValueException;
import com.briritix.dsapi.Entry;
import com.briritix.dsapi.NoSuchAttributeException;
import com.briritix.dsapi.syntax.mhs.MTAInfo;
import com.briritix.dsapi.syntax.mhs.RedirectFilter;
import com.briritix.dsapi.syntax.mhs.RoutingFilter;
import com.briritix.emmash.DSAAttributes;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * MTA Routing Information class.
 */
public class RoutingInformation {

	/**
	 * Only two named values exist for subtreeInformation; setSubtreeInformation accepts any int
	 * without checking.
	 */
	public static final int ALL_CHILDREN_PRESENT = 0;

	public static final int NOT_ALL_CHILDREN_PRESENT = 1;

	private int subtreeInformation;

	/**
	 * Initialized at declaration, unlike the filter lists, so both constructors start with an
	 * empty list.
	 */
	private ArrayList<MTAInfo> mtaInfo = new ArrayList<MTAInfo>();

	private ArrayList<RoutingFilter> routingFilter;

	private ArrayList<RedirectFilter> redirectFilter;

	/**
	 * The subtree flag is not assigned here, so it keeps the int default 0, which equals
	 * ALL_CHILDREN_PRESENT.
	 */
	public RoutingInformation() {
		this.routingFilter = new ArrayList<RoutingFilter>();
		this.redirectFilter = new ArrayList<RedirectFilter>();
	}

	public RoutingInformation(Entry entry) {

		try {
			Attribute attr;
			// A missing attribute throws NoSuchAttributeException, which is caught below and
			// leaves the list empty; a value that fails to parse is skipped and the loop moves on
			// to the next one.
			attr = entry.getAttribute(DSAAttributes.mTAInfoAttr);
			for (int m = 0; m < attr.getValueCount(); m++) {
				try {
					MTAInfo mtaInfoElem = new MTAInfo(attr.getValue(m));
					this.mtaInfo.add(mtaInfoElem);
				} catch (BadValueException e) {
				} catch (BadSyntaxException e) {
				}
			}
		} catch (NoSuchAttributeException e) {
		}
		
		// Ascending by weight, e.g. weights 10, 2, 5 become 2, 5, 10; Collections.sort is stable,
		// so equal weights keep their attribute order.
		Collections.sort(this.mtaInfo,
				new Comparator<MTAInfo>() {
					public int compare(MTAInfo o1, MTAInfo o2) {
						int o1Weight = o1.getWeight();
						int o2Weight = o2.getWeight();

						if (o1Weight > o2Weight)
							return 1;
						else if (o1Weight < o2Weight)
							return -1;
						return 0;
					}
				});

		this.routingFilter = new ArrayList<RoutingFilter>();
		try {
			Attribute attr;
			attr = entry.getAttribute(DSAAttributes.routingFilterAttr);
			for (int m = 0; m < attr.getValueCount(); m++) {
				try {
					RoutingFilter routingFilterElem = 
										new RoutingFilter(attr.getValue(m));
					this.routingFilter.add(routingFilterElem);
				} catch (BadValueException e) {
				} catch (BadSyntaxException e) {
				}
			}
		} catch (NoSuchAttributeException e) {
		}
		
		// The sort key is the attribute type name followed by the regex, with a null regex taken
		// as empty, compared as strings: type cn with regex ab gives cnab. If either type name
		// can't be resolved, the pair compares as equal.
		Collections.sort(this.routingFilter,
				new Comparator<RoutingFilter>() {
					public int compare(RoutingFilter o1, RoutingFilter o2) {
						String match1 = o1.getRegexMatch();
						if (match1 == null)
							match1 = "";
						String match2 = o2.getRegexMatch();
						if (match2 == null)
							match2 = "";
						String match1Full = "", 
							   match2Full = "";
						try {
							match1Full = o1.getAttributeType()
								.getAttributeTypeName()
								+ match1;
							match2Full = o2.getAttributeType()
									.getAttributeTypeName()
									+ match2;
						} catch (BadAttributeTypeException e) {
							return 0;
						}
						return match1Full.compareTo(match2Full);
					}
		});
		

		this.redirectFilter = new ArrayList<RedirectFilter>();
		try {
			Attribute attr;
			attr = entry.getAttribute(DSAAttributes.redirectFilterAttr);
			for (int m = 0; m < attr.getValueCount(); m++) {
				try {
					RedirectFilter redirectFilterElem = 
								new RedirectFilter(attr.getValue(m));
					this.redirectFilter.add(redirectFilterElem);
				} catch (BadValueException e) {
				} catch (BadSyntaxException e) {
				}
			}
		} catch (NoSuchAttributeException e) {
		}
		
		// Same key and ordering as the routing filters above.
		Collections.sort(this.redirectFilter,
				new Comparator<RedirectFilter>() {
					public int compare(RedirectFilter o1, RedirectFilter o2) {
						String match1 = o1.getRegexMatch();
						if (match1 == null)
							match1 = "";
						String match2 = o2.getRegexMatch();
						if (match2 == null)
							match2 = "";
						String match1Full = "", 
								match2Full = "";
						try {
							match1Full = o1.getAttributeType()
							.getAttributeTypeName()
								+ match1;
							match2Full = o2.getAttributeType()
							.getAttributeTypeName()
								+ match2;
						} catch (BadAttributeTypeException e) {
							return 0;
						}
						return match1Full.compareTo(match2Full);
					}
		});

		// Instances built from an entry start as NOT_ALL_CHILDREN_PRESENT until the setter changes
		// it.
		this.subtreeInformation = NOT_ALL_CHILDREN_PRESENT;

	}

	public void setSubtreeInformation( int subtreeInformation) {
		this.subtreeInformation = subtreeInformation;
	}

	public int getSubtreeInformation() {
		return this.subtreeInformation;
	}

	public void setMTAInfo(ArrayList<MTAInfo> mtaInfo) {
		this.mtaInfo = mtaInfo;
	}

	public ArrayList<MTAInfo> getMTAInfo() {
		return this.mtaInfo;
	}

	/**
	 * A null element is ignored rather than appended.
	 */
	public void addMTAInfoElem(MTAInfo mtaInfoElem) {
		if (mtaInfoElem != null)
			this.mtaInfo.add(mtaInfoElem);
	}

	/**
	 * An index outside 0 to size minus one returns null instead of throwing.
	 */
	public MTAInfo getMTAInfoElem(int index) {
		if (index >= 0 && index < mtaInfo.size())
			return this.mtaInfo.get(index);
		else
			return null;
	}

	public void setRoutingFilter(ArrayList<RoutingFilter> routingFilter) {
		this.routingFilter = routingFilter;
	}

	public ArrayList<RoutingFilter> getRoutingFilter() {
		return this.routingFilter;
	}

	public void addRoutingFilterElem(RoutingFilter routingFilterElem) {
		if (routingFilterElem != null)
			this.routingFilter.add(routingFilterElem);
	}

	public RoutingFilter getRoutingFilterElem(int index) {
		if (index >= 0 && index < routingFilter.size())
			return this.routingFilter.get(index);
		else
			return null;
	}

	public void setRedirectFilter(ArrayList<RedirectFilter> redirectFilter) {
		this.redirectFilter = redirectFilter;
	}

	public ArrayList<RedirectFilter> getRedirectFilter() {
		return this.redirectFilter;
	}

}
