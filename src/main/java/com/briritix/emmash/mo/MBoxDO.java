/*
 * Holds M-Box settings as independent fields, each read and written through a plain getter and
 * setter with no validation, defaults or derived values. A new instance starts with null strings
 * and cleartext login not disabled.
 */
package com.briritix.emmash.mo;

/**
 * Managed object for M-Box
 */
public class MBoxDO {

    /** Display name */
    private String name;
    /**
     * Stays false until set, so cleartext login counts as allowed by default.
     */
    private boolean mboxCleartextLoginDisabled;
    private String mtLocalDomainSite; // default domain site name

    private String uid;
    private String mboxRootUserDir;

    private String msConfFile;

    /**
     * Leaves every field at its Java default; callers fill the object through the setters.
     */
    public MBoxDO(){

    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isMboxCleartextLoginDisabled() {
        return mboxCleartextLoginDisabled;
    }

    public void setMboxCleartextLoginDisabled(boolean mboxCleartextLoginDisabled) {
        this.mboxCleartextLoginDisabled = mboxCleartextLoginDisabled;
    }

    public String getMtLocalDomainSite() {
        return mtLocalDomainSite;
    }

    public void setMtLocalDomainSite(String mtLocalDomainSite) {
        this.mtLocalDomainSite = mtLocalDomainSite;
    }


    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getMboxRootUserDir() {
        return mboxRootUserDir;
    }

    public void setMboxRootUserDir(String mboxRootUserDir) {
        this.mboxRootUserDir = mboxRootUserDir;
    }


    public void setMsConfFile(String msConfFile) {
        this.msConfFile = msConfFile;
    }

    public String getMsConfFile() {
        return msConfFile;
    }

}
