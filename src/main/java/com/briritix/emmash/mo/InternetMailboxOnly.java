package com.briritix.emmash.mo;

import com.briritix.dsapi.AttributeType;
import com.briritix.dsapi.DN;
import com.briritix.dsapi.DSAPIException;
import com.briritix.dsapi.Entry;
import com.briritix.dsapi.util.SaslException;

import java.util.ArrayList;

/**
 * Emmash implementation of Internet mailbox only user. 
 */
public class InternetMailboxOnly extends InternetUser  {
    /**
     * constructor used when creating new mailbox-only user.
     * @param uid Internet mail address of the user.
     * @param baseDN base DN of subtree where the user should be created.
     * @param password user's password
     * @throws DSAPIException
     * @throws SaslException
     */
    public InternetMailboxOnly(String uid, DN baseDN, String password) throws DSAPIException, SaslException {
        super(uid, InternetUserType.MBOX_BOX_ONLY);
        // The one address serves as user ID, mail address and common name, so each of these three
        // lists starts with uid as its only value.
        this.userID = new ArrayList<>();
        this.userID.add(uid);
        this.password = password;
        this.email = new ArrayList<>();
        this.email.add(uid);
        this.commonName = new ArrayList<>();
        this.commonName.add(uid);
        // The DN comes from generateSASLDN, while the redirection types use generateDN.
        this.myDn = this.generateSASLDN(baseDN);
    }

    public InternetMailboxOnly(Entry e) throws DSAPIException {
        super(e, InternetUserType.MBOX_BOX_ONLY);
    }
            
    public InternetMailboxOnly(DN dn) throws DSAPIException {
        super(dn, InternetUserType.MBOX_BOX_ONLY);
    }

    protected void loadEntry(Entry e) throws DSAPIException {
        this.myDn = e.getDN();
        this.myEntry = e;
        this.loadCommonValues();
        this.loadRoleValues();
        this.loadMBoxValues();
        this.loadSomAccessValues();
        // This line is reached only if every loader above returns without throwing.
        this.hasLoadedCorrectly = true;
    }

    protected void addOC(java.util.ArrayList<String> ocs) {
        this.addCommonOCs(ocs);
        this.addUntypedOC(ocs);
        this.addMBoxOCs(ocs);
        this.addMailAux(ocs);
    }

    /**
     * An attribute belongs to this type if it is in any of four sets: common, mbox, mailbox-only
     * or SOM access-right.
     */
    protected boolean isUserAttribute(AttributeType a) {
        if (this.commonAttributes.contains(a))
            return true;
        if (this.mboxAttributes.contains(a))
            return true;
        if (this.mailboxOnlyAttributes.contains(a))
            return true;
        if (this.somAccessRightAttributes.contains(a))
            return true;
        return false;
    }
}
