/*
 * Builds in-memory MTARule objects for one MTA entry and recognises a few standard rules in an
 * existing list. Each rule sits under a child DN whose RDN is its description. The factory methods
 * pass a fixed action, description, filter and priority 0 through createNewRule, which builds the
 * DN and rule with setRuleData and then sets filter and priority. archiveEverything calls
 * setRuleData alone, so it sets neither. searchRule and compareRules work the other way, matching
 * loaded rules by action and filter against the CommonRule values.
 */
package com.briritix.emmash.mo;

import com.briritix.dsapi.Attribute;
import com.briritix.dsapi.AttributeValue;
import com.briritix.dsapi.BadDNException;
import com.briritix.dsapi.BadSyntaxException;
import com.briritix.dsapi.BadValueException;
import com.briritix.dsapi.DN;
import com.briritix.dsapi.DSAPIException;
import com.briritix.dsapi.RDN;
import com.briritix.emmash.DSAAttributes;
import com.briritix.emmash.BriritixStringUtils;
import com.briritix.util.BriritixUtil;

import java.util.ArrayList;

/**
 * Class containing all the static data for the MTA Rules
 * 
 */
public class KnownMTARules {
	
	/**
	 * Rules that compareRules can recognise in a loaded list; each is matched by action and
	 * filter, never by description.
	 */
	public static enum CommonRule { 
								    /** No filter, archive everything. */
								    ARCHIVE_ALL, 
	/** Stop relaying from external MSs to external locations (ie. to an MS not in localhosts*/
    SMTP_BLOCK_RELAY,
	/** Rules accepting mail from local MDs */
    LOCAL_SMTP }
	
	private  DN mtaDN;
	public KnownMTARules(DN mtaDN) {
		this.mtaDN = mtaDN;
	}
	
	/** Name for a rule that archives everything*/ 
	public static final String ACTION_ARCHIVE= "archive";
	/** Name for a rule that stops/blocks messages */
	public static final String ACTION_BLOCK= "block";
	/** Name for a rule that checks messages */
	public static final String ACTION_CHECK= "check";
	/** Name for a rule that permits messages */
	public static final String ACTION_PERMIT= "permit";
	
	/**
	 * compareRules compares this by exact string, so a stored filter that differs only in spacing
	 * or term order will not count as SMTP_BLOCK_RELAY.
	 */
	public static final String FILTER_BLOCK_RELAY = "(&(inchan=smtp-external)(outchan=smtp-external)(outmta!:localhosts))"; 

	public static final String FILTER_LOCAL_SMTP = "(|(inip:localhosts)(inmta:localhosts)(authid!=))";
	
	public static final String FILTER_CHECK_INCOMING_SMTP = "(|(inchan=smtp-external)(inchan=smtp-internal))";
	
	public static final String CHECK_NON_HOUSEKEEPER_FILTER = "(inchan!=housekeeper)";

	
	public static final String ARCHIVE_DESCRIPTION = "Archiving all messages";
	public static final String LOCAL_SMTP_DESCRIPTION = "Local SMTP";
	public static final String STOP_RELAY_DESCRIPTION = "Stop relay";
	public static final String CHECK_INCOMING_SMTP = "Check incoming SMTP";
	public static final String CHECK_NON_HOUSEKEEPER_DESCRIPTION = "Check all messages except those from the Housekeeper channel";
	
	
	public MTARule setRuleData(String action, String description) throws DSAPIException {	
		DN ruleDN = getRuleDN(description);
	
		return new MTARule(ruleDN, action, description);
	}

	/**
	 * The description doubles as the RDN value, so two rules with the same description under one
	 * MTA get the same DN, and changing a description constant moves the rule's DN.
	 */
	public DN getRuleDN(String description) throws BadSyntaxException,
			BadValueException, BadDNException {
		Attribute attr = new Attribute(DSAAttributes.descriptionAttr);
		attr.addValue(new AttributeValue(description, DSAAttributes.descriptionAttr));
		RDN descriptionRDN = new RDN(new Attribute[]{attr});
		return mtaDN.getChildDN(descriptionRDN);
	}
	
	public MTARule createNewRule(String action, String description, String filter, int priority)
			throws DSAPIException {
		MTARule rule = setRuleData(action, description);
		rule.setFilter(filter);
		rule.setPriority(priority);
		return rule;
	}
	
	
	public MTARule archiveEverything() throws DSAPIException {
		return setRuleData(ACTION_ARCHIVE, ARCHIVE_DESCRIPTION);
	}

	public MTARule checkNonHousekeeper() throws DSAPIException {
		return createNewRule(ACTION_CHECK, CHECK_NON_HOUSEKEEPER_DESCRIPTION, CHECK_NON_HOUSEKEEPER_FILTER, 0);
	}
	
	
	public MTARule localSMTP() throws DSAPIException {
		// The action here is the literal "Inchan=smtp-internal", not an ACTION_ constant, and
		// compareRules checks LOCAL_SMTP against the same literal, so the two must change
		// together.
		return createNewRule("Inchan=smtp-internal", LOCAL_SMTP_DESCRIPTION, FILTER_LOCAL_SMTP, 0);
	}
	
	public MTARule checkIncomingSMTP() throws DSAPIException {
		return createNewRule("check=mimecheck", CHECK_INCOMING_SMTP, FILTER_CHECK_INCOMING_SMTP, 0);
	}

	public MTARule stopSMTPRelaying() throws DSAPIException {
		return createNewRule(ACTION_BLOCK, STOP_RELAY_DESCRIPTION, FILTER_BLOCK_RELAY, 0);
	}
	
	
	/**
	 * Linear scan that stops at the first match; an empty list returns false.
	 */
	public boolean searchRule(ArrayList<MTARule> rules, CommonRule rule) {
		for(MTARule curRule:rules) {
			if(compareRules(curRule, rule)) {
				return true;				
			}
		}
		return false;
	}
	
	//checks if a rule object is the same as a common rule
	public boolean compareRules(MTARule rule, CommonRule commonRule) {
		if(commonRule == CommonRule.ARCHIVE_ALL) {
			return BriritixUtil.checkEqualsWhenNull(rule.getAction(), ACTION_ARCHIVE) && (BriritixStringUtils.isBlank(rule.getFilter()));
		} else if (commonRule == CommonRule.SMTP_BLOCK_RELAY) {
			return BriritixUtil.checkEqualsWhenNull(rule.getAction(), ACTION_BLOCK) && BriritixUtil.checkEqualsWhenNull(rule.getFilter(), FILTER_BLOCK_RELAY);
		} else if (commonRule == CommonRule.LOCAL_SMTP) {
			return BriritixUtil.checkEqualsWhenNull(rule.getAction(), "Inchan=smtp-internal") && BriritixUtil.checkEqualsWhenNull(rule.getFilter(), FILTER_LOCAL_SMTP);
		}
		return true;
	}
	
	
	
}
