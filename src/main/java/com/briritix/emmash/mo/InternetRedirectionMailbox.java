/*
 * Represents a redirection mailbox of type REDI_ONLY. The four-argument constructor prepares a new
 * entry from a uid, a routing address, a common name and a base DN, while the Entry and DN
 * constructors pass existing data to InternetUser. loadEntry reads a fetched entry through the
 * common, role and mbox loaders, addOC supplies object classes for a write, and isUserAttribute
 * decides which attribute types belong to this kind of user.
 */
package com.briritix.emmash.mo;

import com.briritix.dsapi.AttributeType;
import com.briritix.dsapi.BadDNException;
import com.briritix.dsapi.DN;
import com.briritix.dsapi.DSAPIException;
import com.briritix.dsapi.Entry;

import java.util.ArrayList;

/**
 * Emmash implementation of Redirection mailbox.
 */
public class InternetRedirectionMailbox extends InternetUser {
    /**
     * constructor used when creating new redirection mailbox.
     * @param uid
     * @param mailRoutingAddress
     * @param cn
     * @param baseDN
     * @throws BadDNException
     */
    public InternetRedirectionMailbox(String uid, String mailRoutingAddress, String cn, DN baseDN) throws BadDNException {
        super(uid, InternetUserType.REDI_ONLY);
        this.commonName = new ArrayList<>();
        this.commonName.add(cn);
        this.mailRoutingAddress = mailRoutingAddress;
        // Unlike InternetMailboxOnly, the DN comes from generateDN rather than generateSASLDN, and
        // no password or email list is set; the DN is built only after the name and routing
        // address are assigned.
        this.myDn = this.generateDN(baseDN);
    }

    public InternetRedirectionMailbox(Entry e) throws DSAPIException {
        super(e, InternetUserType.REDI_ONLY);
    }

    public InternetRedirectionMailbox(DN dn) throws DSAPIException {
        super(dn, InternetUserType.REDI_ONLY);
    }
            
    protected void loadEntry(Entry e) throws DSAPIException{
        this.myDn = e.getDN();
        this.myEntry = e;
        this.loadCommonValues();
        this.loadRoleValues();
        this.loadMBoxValues();
        // Set only after every loader returns; if any loader throws, this line is never reached.
        this.hasLoadedCorrectly = true;
    }

    @Override
    protected void addOC(java.util.ArrayList<String> ocs) {
        this.addCommonOCs(ocs);
        this.addUntypedOC(ocs);
        this.addRediPersonAux(ocs);
    }

    /**
     * The common, mailbox-only and mbox sets count here, matching the loaders in loadEntry.
     */
    protected boolean isUserAttribute(AttributeType a) {
        if (this.commonAttributes.contains(a))
            return true;
        if (this.mailboxOnlyAttributes.contains(a))
            return true;
        if (this.mboxAttributes.contains(a))
            return true;
        return false;
    }

}
