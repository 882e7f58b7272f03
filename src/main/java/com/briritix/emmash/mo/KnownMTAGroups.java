/*
 * Builds in-memory MTAGroup objects as children of one MTA entry, each named by an index RDN;
 * localhosts adds the fixed group name, IPv4 matching and a key value on top of setGroupData.
 */
package com.briritix.emmash.mo;

import com.briritix.dsapi.Attribute;
import com.briritix.dsapi.AttributeValue;
import com.briritix.dsapi.DN;
import com.briritix.dsapi.DSAPIException;
import com.briritix.dsapi.RDN;
import com.briritix.emmash.DSAAttributes;

/**
 * Class containing all the static data for the MTA Groups
 * 
 */
public class KnownMTAGroups {
	
	private  DN mtaDN;
	public KnownMTAGroups(DN mtaDN) {
		this.mtaDN = mtaDN;
	}
	
	public final String LOCALHOSTS = "localhosts";
	
	/**
	 * The index is used twice, as the decimal string in the child RDN and as the group's own
	 * index, so index 3 gives a child RDN holding the value "3".
	 */
	public MTAGroup setGroupData(int index, String group) throws DSAPIException {	
		
		Attribute attr = new Attribute(DSAAttributes.mtGroupIndexAttr);
		attr.addValue(new AttributeValue(Integer.toString(index), DSAAttributes.mtGroupIndexAttr));
		RDN indexRDN = new RDN(new Attribute[]{attr});
		DN groupDN = mtaDN.getChildDN(indexRDN);
	
		MTAGroup groupObj = new MTAGroup(groupDN, group);
		groupObj.setIndex(index);
		return groupObj;
	}
	
	
	public MTAGroup localhosts(int index, String value) throws DSAPIException {
		MTAGroup group = setGroupData(index, LOCALHOSTS);
		group.setKeyTypes(MTAGroup.KeyTypes.IP_V4_MATCH);
		group.setKeyValue(value);
		return group;
	}
	
}
