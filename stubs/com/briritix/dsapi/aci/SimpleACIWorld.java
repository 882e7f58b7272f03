// Stand-in for the maker's library: the access control items of the area below a base DN, read
// from and written back to the directory. The items are kept as values of aciItemText (one JSON
// line per item, see SimpleACIItem) of the entry cn=aci,<base>, or cn=aci,cn=config for the root.
// The stand-in DSA keeps them; it does not enforce them.
package com.briritix.dsapi.aci;

import com.briritix.dsapi.AddEntry;
import com.briritix.dsapi.Attribute;
import com.briritix.dsapi.AttributeType;
import com.briritix.dsapi.AttributeValue;
import com.briritix.dsapi.BadAttributeTypeException;
import com.briritix.dsapi.BadDNException;
import com.briritix.dsapi.DN;
import com.briritix.dsapi.DSAPIException;
import com.briritix.dsapi.Entry;
import com.briritix.dsapi.Indication;
import com.briritix.dsapi.ModifyEntry;
import com.briritix.dsapi.NoSuchAttributeException;
import com.briritix.dsapi.OperationFailedException;
import com.briritix.dsapi.RDN;
import com.briritix.dsapi.Selection;
import com.briritix.dsapi.internal.BriritixDirectorySession;

import com.unboundid.util.json.JSONException;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class SimpleACIWorld {

	private static final String ITEM_ATTRIBUTE = "aciItemText";

	/** Elements are SimpleACIItem. */
	@SuppressWarnings("rawtypes")
	public List items = new ArrayList<SimpleACIItem>();

	private final BriritixDirectorySession session;

	private final DN base;

	public SimpleACIWorld(BriritixDirectorySession session, DN base) {
		this.session = session;
		this.base = base;
	}

	/** The entry holding the items. */
	private DN storeDN() throws OperationFailedException {
		try {
			return (base.isRootDN() ? new DN("cn=config") : base).getChildDN(new RDN("cn=aci"));
		} catch (BadDNException e) {
			throw new OperationFailedException(e.getMessage());
		}
	}

	@SuppressWarnings("unchecked")
	private List<SimpleACIItem> list() {
		return (List<SimpleACIItem>) items;
	}

	public void load() throws BadAttributeTypeException, OperationFailedException {
		DN store = storeDN();
		List<SimpleACIItem> loaded = new ArrayList<SimpleACIItem>();
		try {
			Selection sel = new Selection();
			sel.selectAllUser();
			Entry entry = session.readEntry(store, sel, null);
			if (entry != null) {
				for (AttributeValue v : entry.getAttribute(new AttributeType(ITEM_ATTRIBUTE))) {
					loaded.add(SimpleACIItem.parse(v.getString()));
				}
			}
		} catch (NoSuchAttributeException e) {
			// an entry without items
		} catch (BadAttributeTypeException | OperationFailedException e) {
			throw e;
		} catch (DSAPIException e) {
			throw new OperationFailedException("Cannot read the access control items of " + store + ": " + e.getMessage());
		} catch (JSONException | RuntimeException e) {
			throw new OperationFailedException("Bad access control item in " + store + ": " + e.getMessage());
		}
		list().clear();
		list().addAll(loaded);
	}

	public void addACIItem(int precedence, SimpleACIRole role, SimpleACIRule rule, SimpleACIArea area) {
		list().add(new SimpleACIItem(precedence, role, rule, area == null ? new SimpleACIArea() : area));
	}

	/**
	 * Drops repeated user names and regions within an item, and items that repeat an earlier one.
	 */
	public void correctLists() throws BadAttributeTypeException, OperationFailedException {
		Set<String> seen = new HashSet<String>();
		for (Iterator<SimpleACIItem> it = list().iterator(); it.hasNext();) {
			SimpleACIItem item = it.next();
			if (item.role != null) {
				List<DN> users = new ArrayList<DN>(new LinkedHashSet<DN>(item.role.userNames));
				item.role.userNames.clear();
				item.role.userNames.addAll(users);
			}
			Map<DN, SimpleACIArea.Region> regions = new LinkedHashMap<DN, SimpleACIArea.Region>();
			for (SimpleACIArea.Region r : item.area.regions) {
				regions.putIfAbsent(r.base, r);
			}
			item.area.regions.clear();
			item.area.regions.addAll(regions.values());
			if (!seen.add(item.toText())) {
				it.remove();
			}
		}
	}

	/** Writes all items back, replacing those stored. */
	public void save() throws BadAttributeTypeException, OperationFailedException {
		DN store = storeDN();
		try {
			Attribute values = new Attribute(new AttributeType(ITEM_ATTRIBUTE));
			for (SimpleACIItem item : list()) {
				values.addValue(item.toText());
			}
			Selection sel = new Selection();
			sel.selectNoAttributes();
			Indication ind;
			if (session.readEntry(store, sel, null) == null) {
				AddEntry add = new AddEntry(store);
				Attribute oc = new Attribute(new AttributeType("objectClass"));
				oc.addValue("top");
				add.addAttribute(oc);
				add.addAttribute(store.getRDN().getAttribute(0));
				add.addAttribute(values);
				ind = session.apply(add, null);
			} else {
				ModifyEntry modify = new ModifyEntry(store);
				modify.replaceAttribute(values);
				ind = session.apply(modify, null);
			}
			if (ind.getErrorValue() != 0) {
				throw new OperationFailedException("Cannot write the access control items of " + store + ": " + ind);
			}
		} catch (BadAttributeTypeException | OperationFailedException e) {
			throw e;
		} catch (DSAPIException e) {
			throw new OperationFailedException("Cannot write the access control items of " + store + ": " + e.getMessage());
		}
	}
}
