/*
 * Represents a redirection user of type REDI_USER, which, unlike the other redirection types,
 * carries a surname and an email list. A new entry takes a uid, a routing address, a surname and a
 * base DN, while the Entry and DN constructors pass existing data to InternetUser. loadEntry reads
 * only common and person values, addOC adds common, person and mbox-WP object classes, and
 * isUserAttribute accepts only the common and person attribute sets.
 */
package com.briritix.emmash.mo;

import com.briritix.dsapi.AttributeType;
import com.briritix.dsapi.BadDNException;
import com.briritix.dsapi.DN;
import com.briritix.dsapi.DSAPIException;
import com.briritix.dsapi.Entry;

import java.util.ArrayList;

/**
 * Emmash implementation of Redirection user.
 */
public class InternetRedirectionUser extends InternetUser {
    /**
     * constructor used when creating new redirection user.
     * @param uid
     * @param mailRoutingAddress
     * @param sn
     * @param baseDN
     * @throws BadDNException
     */
    public InternetRedirectionUser(String uid, String mailRoutingAddress, String sn, DN baseDN) throws BadDNException {
        super(uid, InternetUserType.REDI_USER);
        this.email = new ArrayList<>();
        this.email.add(uid);
        this.mailRoutingAddress = mailRoutingAddress;
        this.commonName = new ArrayList<>();
        // The sn argument fills both the common name and the surname, so both attributes start out
        // holding the same string.
        this.commonName.add(sn);
        this.surname = sn;
        this.myDn = this.generateDN(baseDN);
    }

    public InternetRedirectionUser(Entry e) throws DSAPIException {
        super(e, InternetUserType.REDI_USER);
    }

    public InternetRedirectionUser(DN dn) throws DSAPIException {
        super(dn, InternetUserType.REDI_USER);
    }

    protected void loadEntry(Entry e) throws DSAPIException {
        this.myDn = e.getDN();
        this.myEntry = e;
        this.loadCommonValues();
        this.loadPersonValues();
        this.hasLoadedCorrectly = true;
    }

    @Override
    protected void addOC(java.util.ArrayList<String> ocs) {
        this.addCommonOCs(ocs);
        this.addPersonOCs(ocs);
        this.addMBoxWPOCs(ocs);
    }

    protected boolean isUserAttribute(AttributeType a) {
        // Returns true at the first set that contains a, and false when neither set does.
        if (this.commonAttributes.contains(a))
            return true;
        if (this.personAttributes.contains(a))
            return true;
        return false;
    }

}
