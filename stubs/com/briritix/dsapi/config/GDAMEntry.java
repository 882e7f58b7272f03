// Stand-in for the maker's library: one GDAM of the DSA configuration and its index definitions.
// An index is an entry of object class gdamIndex directly below the GDAM entry:
// cn=<type>.<match>, indexAttributeType: <type>, indexMatchType: <match short name>.
package com.briritix.dsapi.config;

import com.briritix.dsapi.AddEntry;
import com.briritix.dsapi.Attribute;
import com.briritix.dsapi.AttributeType;
import com.briritix.dsapi.DN;
import com.briritix.dsapi.DSAPIException;
import com.briritix.dsapi.Entry;
import com.briritix.dsapi.Indication;
import com.briritix.dsapi.RDN;
import com.briritix.dsapi.Selection;
import com.briritix.dsapi.internal.BriritixDirectorySession;

import java.util.HashMap;

public class GDAMEntry {

	private final BriritixDirectorySession session;

	private final DN dn;

	private final HashMap<String, IndexEntry> indexes = new HashMap<String, IndexEntry>();

	GDAMEntry(BriritixDirectorySession session, DN dn) {
		this.session = session;
		this.dn = dn;
	}

	/** The GDAM's entry. */
	public DN getDN() {
		return dn;
	}

	/** Reads the index definitions from the directory, replacing what was loaded. */
	public void loadIndexes() throws DSAPIException {
		Selection sel = new Selection();
		sel.selectAllUser();
		Indication ind = session.searchOneLevel(dn, "(objectClass=gdamIndex)", sel);
		indexes.clear();
		for (int i = 0; i < ind.getEntryCount(); i++) {
			Entry e = ind.getEntry(i);
			String type = e.getAttribute(new AttributeType("indexAttributeType")).getValue(0).getString();
			String match = e.getAttribute(new AttributeType("indexMatchType")).getValue(0).getString();
			indexes.put(type + "." + match, new IndexEntry());
		}
	}

	/** The indexes by "<attribute type name>.<match short name>". */
	public HashMap<String, IndexEntry> getIndexes() {
		return indexes;
	}

	/** Writes the definition of an index of the given type and match. */
	public void createIndex(AttributeType type, IndexEntry.IndexMatchType match) throws DSAPIException {
		String name = type.getAttributeTypeName();
		String key = name + "." + match.getShortName();
		DN index = dn.getChildDN(new RDN(new Attribute[] { attribute("cn", key) }));
		AddEntry add = new AddEntry(index);
		add.addAttribute(attribute("objectClass", "top"));
		add.addAttribute(attribute("objectClass", "gdamIndex"));
		add.addAttribute(attribute("cn", key));
		add.addAttribute(attribute("indexAttributeType", name));
		add.addAttribute(attribute("indexMatchType", match.getShortName()));
		Indication ind = session.apply(add, null);
		if (ind.getErrorValue() != 0) {
			throw new DSAPIException("Cannot create the index " + index + ": " + ind, ind.getErrorValue());
		}
		indexes.put(key, new IndexEntry());
	}

	private static Attribute attribute(String type, String value) throws DSAPIException {
		Attribute a = new Attribute(new AttributeType(type));
		a.addValue(value);
		return a;
	}
}
