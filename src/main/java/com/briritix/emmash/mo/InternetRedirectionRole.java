/*
 * Represents a redirection role of type REDI_ROLE. A new entry is built from a uid, a routing
 * address, a common name and a base DN, while an existing Entry or DN goes to InternetUser.
 * Reading uses the common, role and mbox-WP loaders, and isUserAttribute accepts the same three
 * attribute groups, but addOC supplies only the common and role object classes.
 */
package com.briritix.emmash.mo;

import com.briritix.dsapi.AttributeType;
import com.briritix.dsapi.BadDNException;
import com.briritix.dsapi.DN;
import com.briritix.dsapi.DSAPIException;
import com.briritix.dsapi.Entry;

import java.util.ArrayList;

/**
 * Emmash implementation of Redirection role. 
 */
public class InternetRedirectionRole extends InternetUser {
    /**
     * constructor used when creating new redirection role.
     * @param uid
     * @param mailRoutingAddress
     * @param cn
     * @param baseDN
     * @throws BadDNException
     */
    public InternetRedirectionRole(String uid, String mailRoutingAddress, String cn, DN baseDN) throws BadDNException {
        super(uid, InternetUserType.REDI_ROLE);
        this.commonName = new ArrayList<>();
        this.commonName.add(cn);
        this.mailRoutingAddress = mailRoutingAddress;
        // The DN is generated from baseDN last, once the common name and routing address are set.
        this.myDn = this.generateDN(baseDN);
    }

    public InternetRedirectionRole(Entry e) throws DSAPIException {
        super(e, InternetUserType.REDI_ROLE);
    }
    
    public InternetRedirectionRole(DN dn) throws DSAPIException {
        super(dn, InternetUserType.REDI_ROLE);
    }

    protected void loadEntry(Entry e) throws DSAPIException {
        this.myDn = e.getDN();
        this.myEntry = e;
        this.loadCommonValues();
        this.loadRoleValues();
        this.loadMBoxWP();
        // Set only after all three loaders return without throwing.
        this.hasLoadedCorrectly = true;
    }

    protected void addOC(java.util.ArrayList<String> ocs) {
        this.addCommonOCs(ocs);
        this.addRoleOCs(ocs);
    }

    protected boolean isUserAttribute(AttributeType a) {
        if (this.commonAttributes.contains(a))
            return true;
        if (this.roleAttributes.contains(a))
            return true;
        if (this.mboxWPAttributes.contains(a))
            return true;
        return false;
    }

}
