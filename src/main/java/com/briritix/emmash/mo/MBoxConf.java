/*
 * Builds the text of the XML options file (ms_options) shared by M-Box and related servers, from
 * LDAP connection and ServPass settings gathered through setters. Callers set the fields, then
 * call createOutput, which delegates to generateContents and turns the directory, ServPass and
 * null-pointer failures it catches into a null result. generateContents fills a fixed template. It
 * derives a user creation base DN when none was set, adds a SASL mechanism list depending on the
 * password generator held by DSAConnectionManager, and writes a ServPass info element. It then
 * either encrypts the bind password through ServPass or XML-quotes it. The only field it writes
 * back is the derived user base DN.
 */
package com.briritix.emmash.mo;

import com.briritix.dsapi.BadDNException;
import com.briritix.dsapi.DN;
import com.briritix.dsapi.DSAPIException;
import com.briritix.dsapi.NativeLibraryException;
import com.briritix.emmash.DSAConnectionManager;
import com.briritix.emmash.BriritixStringUtils;
import com.briritix.servpass.ServPassContext;
import com.briritix.servpass.ServPassException;
import com.briritix.util.XMLOutput;

/**
 * Setters store values without checking them, so a missing DN only shows up when generateContents
 * runs, and createOutput then returns null.
 */
public class MBoxConf {
    /**
     * Written verbatim into config_location; if never set, string concatenation renders it as the
     * text null rather than failing.
     */
    String dsaLDAPAddress;

    DN ldapBindDN;

    String ldapBindPassword;

    String ldapBindMethod;

    DN ldapBaseDN;

    /**
     * Optional; when null, generateContents derives a value from ldapBaseDN and stores it here, so
     * later calls reuse that derived DN instead of deriving again.
     */
    private DN ldapUserBaseDN;

    /**
     * Must be set before generateContents, because its toString() is called unconditionally and a
     * null value raises NullPointerException, which createOutput maps to null.
     */
    DN dsaConfigDN;

    String msUser;

    //Servpass settings

    String passphrase = null;

    /**
     * Used in the servpass:info element when not blank, and as the third argument of
     * ServPassContext when the password is encrypted, so changing it affects both.
     */
    String verifier = null;

    /**
     * Names the service in servpass:info and is passed to ServPassContext for encryption, while
     * the service_group element in the template stays fixed text.
     */
    String serviceName = "briritix.mbox";    

    public void setDSALDAPAddress(String dsaLDAPAddress) {
        this.dsaLDAPAddress = dsaLDAPAddress;
    }

    public void setLDAPBindDN(DN dsDN) {
        this.ldapBindDN = dsDN;
    }

    public void setLDAPBindPassword(String dsPassword) {
        this.ldapBindPassword = dsPassword;
    }
    
    public void setLDAPBindMethod(String bindMethod) {
        this.ldapBindMethod = bindMethod;
    }

    public void setLDAPBaseDN(DN ldapBaseDN) {
        this.ldapBaseDN = ldapBaseDN;
    }

    public void setLDAPUserBaseDN(DN userBaseDN) {
        this.ldapUserBaseDN = userBaseDN;
    }

    public void setdsaConfigDN(DN dsaConfigDN) {
        this.dsaConfigDN = dsaConfigDN;
    }
    
    public void setMSUser(String msUser) {
        this.msUser = msUser;
    }

    public void setPassphrase(String passphrase) {
        this.passphrase = passphrase;
    }

    public void setVerifier(String verifier) {
        this.verifier = verifier;
    }
    
    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }
    

    /**
     * Wraps generateContents for callers that want no checked exceptions: the five caught types,
     * including a NullPointerException from an unset DN, all become a null return, so callers must
     * test for null. Any other runtime exception still propagates.
     */
    public String createOutput() {

        String mboxString = null;

        // Any failure while generating the contents yields null
        try {
           mboxString = generateContents();
        } catch (BadDNException e) {
            mboxString = null;
        } catch (NativeLibraryException e) {
            mboxString = null;
        } catch (NullPointerException e) {
            mboxString = null;
        } catch (ServPassException e) {
            mboxString = null;
        } catch (DSAPIException e) {
            mboxString = null;
        }
        return mboxString;

    }

    /**
     * Builds the pieces in order (user base DN, mechanism list, info element, password element)
     * before splicing them into the template. Calling it directly lets its exceptions reach the
     * caller instead of being folded into null.
     */
    public String generateContents() throws NativeLibraryException, NullPointerException, ServPassException, DSAPIException {

        String userBaseDNString;
        String infoService = "";

        // Derives the base as cn=mbox-users under the grandparent of ldapBaseDN; for example, a
        // base DN cn=a,cn=b,o=c whose grandparent is o=c yields cn=mbox-users,o=c. A null
        // ldapBaseDN throws NullPointerException here.
        if (this.ldapUserBaseDN == null) {
            DN grandParent = ldapBaseDN.getParentDN().getParentDN();
            ldapUserBaseDN = new DN("cn=mbox-users," + grandParent.toString());
            userBaseDNString = ldapUserBaseDN.toString();
        } else {
            userBaseDNString = this.ldapUserBaseDN.toString();
        }

        // Reads state held by DSAConnectionManager rather than this object, so the same fields can
        // give different output if that setting changes between calls. Any value other than NONE
        // adds the mechanism list; with NONE the sasl element holds only auxprop_plugin.
        DSAConnectionManager.PwdGenerators pwdGen = DSAConnectionManager.getPwdGenerator();
        String scram = "";
        if (pwdGen != DSAConnectionManager.PwdGenerators.NONE)
        {
            scram ="<mech_list>SCRAM-SHA-1 SCRAM-SHA-1-PLUS EXTERNAL GSSAPI PLAIN</mech_list>";
        }


        // isBlank decides whether a verifier attribute is written; otherwise the verifier is
        // copied into the attribute exactly as set.
        if (BriritixStringUtils.isBlank(this.verifier)) {
            infoService = "<servpass:info service=\"" + serviceName + "\"/>\n\n";
        } else {
            infoService = "<servpass:info service=\"" + serviceName + "\" verifier=\"" + this.verifier + "\"/>\n\n";
        }

        
        /*
         * below logic for encrypting the LDAP bind password as per servpass.
         */
        String appendLdapBindPwd ="";

        // Only whether passphrase is null selects encryption. The encrypted text is not passed
        // through quoteXML, while the plain password is; both branches produce everything after
        // the element name up to the end of the content.
        if(passphrase != null){
            ServPassContext servContext = new ServPassContext(this.passphrase, serviceName,this.verifier);
            appendLdapBindPwd =  " servpass:encrypt=\"true\">" + servContext.encrypt(ldapBindPassword);

        } else{
            appendLdapBindPwd = ">" + XMLOutput.quoteXML(ldapBindPassword);
        }

        // The servpass:encrypt="true" attribute is written only when the content was encrypted.
        appendLdapBindPwd =" <ldap_bind_pwd" + appendLdapBindPwd
                                + "</ldap_bind_pwd>\n";


        // Only the spliced values vary: address, bind DN, config DN, base DN, user base DN, ms
        // user, plus the three pieces built above. Everything else, including the password reset,
        // imadmin, bind method and lmtp settings and the XML comments, is fixed text.
        return "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n" +
            "\n" +
            "<!-- This is the configuration file used by several Briritix products such as\n" +
            "Briritix M-Box (http://www.vendor.example/products/m-box.html),\n" +
            "Briritix M-Link (Briritix M-Box (http://www.vendor.example/products/m-link.html)\n" +
            "and Briritix Server Watch Daemon (SWD).\n" +
            "See Briritix M-Box/M-Link/SWD manual for details on available options. -->\n" +
            "\n" +
            "<ms_options xmlns:servpass='http://www.briritix.com/servpass'>\n" +
            "\n" +
            infoService +
            "<!-- URL specifying address of the directory server.\n" +
            "You may need to replace localhost with the domain of your LDAP server.\n" +
            "By default M-Vault listens on port 19389 (not 389). -->\n" +
            "  <config_location>" + dsaLDAPAddress + "</config_location>\n" +
            "\n" +
            "<!-- Directory Name and password of User that M-Box/M-Link should use\n" +
            "to connect to the directory server. -->\n" +
            "  <ldap_bind_dn>" + ldapBindDN.toString() + "</ldap_bind_dn>\n" +
            appendLdapBindPwd +
            "\n" +
            "<!-- Directory configuration entry DN containing SASL configuration.\n" +
            "This controls how users are found in the directory. -->\n" +
            "  <dsa_config_dn>" + dsaConfigDN.toString() + "</dsa_config_dn>\n" +
            "\n" +
            "<!-- The name of the entry holding configuration information for\n" +
            "the M-Box/M-Link server. -->\n" +
            "  <ldap_basedn>" + ldapBaseDN.toString() + "</ldap_basedn>\n" +
            "\n" +
            "<!-- An alternate user creation base DN used by non Active Directory\n" +
            "SASL mapping schemas (not specified will use generic base DN from\n" +
            "SASL configuration stored within directory configuration) -->\n" +
            "  <ldapdb_user_create_basedn>" + userBaseDNString + "</ldapdb_user_create_basedn>\n" +
            "\n" +
            "\n" +
            "<!-- Password reset servlet configuration -->\n" +
            "<password_reset_servlet>\n" +
            "\n" +
            "<!-- Access to password reset from login page - default \"yes\" -->\n" +
            "<enabled>yes</enabled>\n" +
            "\n" +
            "<!-- SMTP server used to send verification emails -->\n" +
            "<!-- If your SMTP server requires authentication (RFC 2554 (4))\n" +
            "before accepting mail you have to setup username and password here -->\n" +
            "<smtp host=\"localhost\" port=\"587\" username=\"user@yourcompany.com\" password=\"secret\" />\n" +
            "\n" +
            "<!-- email subject -->\n" +
            "\n" +
            "<subject>Password Reset Request</subject>\n" +
            "\n" +
            "<!-- verification email template file name -->\n" +
            "<template>$(briritix.dir.etc)password-reset-notification-template.html</template>\n" +
            "\n" +
            "<!-- site name (may be as a HTML link) used in verification email -->\n" +
            "<site>YOUR SITE</site>\n" +
            "\n" +
            "</password_reset_servlet>\n" +
            "\n" +
            "<!-- IMAdmin Web interface configuration -->\n" +
            "<imadmin>\n" +
            "<auditdb_options>on</auditdb_options>\n" +
            "<quarantine_management>on</quarantine_management>\n" +
            "<mbox_options>on</mbox_options>\n" +
            "<mlink_options>on</mlink_options>\n" +
            "<mswitch_options>on</mswitch_options>\n" +
            "<!-- IMA System option to delete shared folders roots -->\n" +
            "<shared_folders_deleting>on</shared_folders_deleting>\n" +
            "</imadmin>\n" +
            "\n" +
            "<!-- STOP EDITING HERE -  The following parameters do not usually need\n" +
            "to be changed -->\n" +
            "\n" +
            "  <!-- If you change ldap_bind_method, you also need to set \"ldap_bind_id\"\n" +
            "  -->\n" +
            "\t<ldap_bind_method>SIMPLE</ldap_bind_method>\n" +
            "\n" +
            "\n" +
            "  <!-- Configuration for SASL Bind\n" +
            "\t<ldap_bind_id>Manager@myisp.net</ldap_bind_id>\n" +
            "  -->\n" +
            "\n" +
            "\n" +
            "  <!--Comment this out if you want to run multiple versions of M-Box on the same machine.-->\n" +
            "  <service_group>briritix.mbox</service_group>\n" +
            "  \n" +
            "  <sasl>\n" +
            "\n" +
            "    <auxprop_plugin>ldapdb</auxprop_plugin>\n" +
            "  \n" +
            scram +
            "    <!--If your want to use LDAPDB to verify users on any LDAP server\n" +
            "    other than the one specified in the config_location option,\n" +
            "    you should specify LDAPDB options like ldapdb_uri,\n" +
            "    ldapdb_id or ldapdb_dn, ldapdb_pw here.-->\n" +
            "\n" +
            "  </sasl>\n" +
            "  \n" +
            "  <ms_user>" + msUser + "</ms_user>\n" +
            "  <lmtp_host>localhost</lmtp_host>\n" +
            "  <lmtp_port>2003</lmtp_port>\n" +
            "\n" +
            "</ms_options>\n";


    }//End of generate contents
}//end of class
