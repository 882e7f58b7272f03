// Stand-in for the maker's library: one access control item, its precedence, user class (role),
// permissions (rule) and area. In the directory an item is kept as one line of JSON text:
// {"precedence":200,"role":{"label":"...","auth":"SIMPLE","userNames":["<DN>"]},
//  "rule":{"label":"...","grant":true,"tuples":[{"label":"...","permissions":["read"],
//  "entry":true,"allUserAttributes":false}]},"area":["<DN>"]}
// "role" and "rule" may be null.
package com.briritix.dsapi.aci;

import com.briritix.dsapi.BadDNException;
import com.briritix.dsapi.DN;

import com.unboundid.util.json.JSONArray;
import com.unboundid.util.json.JSONBoolean;
import com.unboundid.util.json.JSONException;
import com.unboundid.util.json.JSONField;
import com.unboundid.util.json.JSONNull;
import com.unboundid.util.json.JSONNumber;
import com.unboundid.util.json.JSONObject;
import com.unboundid.util.json.JSONString;
import com.unboundid.util.json.JSONValue;

import java.util.ArrayList;
import java.util.List;

public class SimpleACIItem {

	final int precedence;

	public SimpleACIRole role;

	final SimpleACIRule rule;

	public SimpleACIArea area;

	SimpleACIItem(int precedence, SimpleACIRole role, SimpleACIRule rule, SimpleACIArea area) {
		this.precedence = precedence;
		this.role = role;
		this.rule = rule;
		this.area = area;
	}

	/** The text kept in the directory. */
	String toText() {
		JSONValue roleValue = JSONNull.NULL;
		if (role != null) {
			List<JSONValue> users = new ArrayList<JSONValue>();
			for (DN dn : role.userNames) {
				users.add(new JSONString(dn.toString()));
			}
			roleValue = new JSONObject(new JSONField("label", role.label),
					new JSONField("auth", role.auth.name()), new JSONField("userNames", new JSONArray(users)));
		}
		JSONValue ruleValue = JSONNull.NULL;
		if (rule != null) {
			List<JSONValue> tuples = new ArrayList<JSONValue>();
			for (SimpleACIRule.Tuple t : rule.tuples) {
				List<JSONValue> perms = new ArrayList<JSONValue>();
				for (String p : t.permissions) {
					perms.add(new JSONString(p));
				}
				tuples.add(new JSONObject(new JSONField("label", t.label), new JSONField("permissions", new JSONArray(perms)),
						new JSONField("entry", t.prot_entry), new JSONField("allUserAttributes", t.allUserAttributes)));
			}
			ruleValue = new JSONObject(new JSONField("label", rule.label), new JSONField("grant", rule.grant),
					new JSONField("tuples", new JSONArray(tuples)));
		}
		List<JSONValue> regions = new ArrayList<JSONValue>();
		for (SimpleACIArea.Region r : area.regions) {
			regions.add(new JSONString(r.base.toString()));
		}
		return new JSONObject(new JSONField("precedence", precedence), new JSONField("role", roleValue),
				new JSONField("rule", ruleValue), new JSONField("area", new JSONArray(regions))).toSingleLineString();
	}

	/** An item from the text kept in the directory. */
	static SimpleACIItem parse(String text) throws JSONException, BadDNException {
		JSONObject o = new JSONObject(text);
		SimpleACIRole role = null;
		JSONValue v = o.getField("role");
		if (v instanceof JSONObject) {
			JSONObject r = (JSONObject) v;
			role = new SimpleACIRole(string(r, "label"), SimpleACIRole.Auth.valueOf(string(r, "auth")));
			for (JSONValue u : array(r, "userNames")) {
				role.addUserName(new DN(((JSONString) u).stringValue()));
			}
		}
		SimpleACIRule rule = null;
		v = o.getField("rule");
		if (v instanceof JSONObject) {
			JSONObject r = (JSONObject) v;
			rule = new SimpleACIRule(string(r, "label"), bool(r, "grant"));
			for (JSONValue tv : array(r, "tuples")) {
				JSONObject to = (JSONObject) tv;
				SimpleACIRule.Tuple t = rule.addTuple(string(to, "label"));
				for (JSONValue p : array(to, "permissions")) {
					t.permissions.add(((JSONString) p).stringValue());
				}
				t.prot_entry = bool(to, "entry");
				t.allUserAttributes = bool(to, "allUserAttributes");
			}
		}
		SimpleACIArea area = new SimpleACIArea();
		for (JSONValue a : array(o, "area")) {
			area.add(new DN(((JSONString) a).stringValue()));
		}
		JSONValue p = o.getField("precedence");
		if (!(p instanceof JSONNumber)) {
			throw new JSONException("No precedence in " + text);
		}
		return new SimpleACIItem(((JSONNumber) p).getValue().intValue(), role, rule, area);
	}

	private static String string(JSONObject o, String name) throws JSONException {
		JSONValue v = o.getField(name);
		if (!(v instanceof JSONString)) {
			throw new JSONException("No text field '" + name + "' in " + o);
		}
		return ((JSONString) v).stringValue();
	}

	private static boolean bool(JSONObject o, String name) throws JSONException {
		JSONValue v = o.getField(name);
		if (!(v instanceof JSONBoolean)) {
			throw new JSONException("No true/false field '" + name + "' in " + o);
		}
		return ((JSONBoolean) v).booleanValue();
	}

	private static List<JSONValue> array(JSONObject o, String name) throws JSONException {
		JSONValue v = o.getField(name);
		if (!(v instanceof JSONArray)) {
			throw new JSONException("No list field '" + name + "' in " + o);
		}
		return ((JSONArray) v).getValues();
	}
}
