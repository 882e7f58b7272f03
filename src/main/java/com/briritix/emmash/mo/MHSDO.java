package com.briritix.emmash.mo;

import com.briritix.dsapi.BadSyntaxException;
import com.briritix.dsapi.BadValueException;
import com.briritix.dsapi.DN;
import com.briritix.dsapi.syntax.mhs.ORAddress;
import com.briritix.emmash.ActiveProfile;

/**
 * Managed object for Emmash to Pumice to capture, ms_mhs & MTA.
 */
public class MHSDO {

    // The emmcli bootstrap operation
    private String bootstrapAction = "create";

    /**
     * Every DN and String field here is null until set, except bootstrapAction, configName and the
     * defaults noted below.
     */
    private DN topParentDN;

    private String organization;

    private DN mhsDN;

    /**
     * Defaults to "Messaging Configuration" and is replaced only through setConfigName.
     */
    private String configName = "Messaging Configuration";

    /**
     * Null until setProfileType is called. There is no default profile type.
     */
    private ActiveProfile.ProfileType type;

    /**
     * The market segment used as the ms_mhs Profile by the configuration
     * bootstrapping mechanism.
     */
    private ActiveProfile.MarketSegment marketSegment = ActiveProfile.MarketSegment.GENERAL_PURPOSE;

    /*
     * If this attribute is present but blank, then OX address mapping is set to <mbox>. If attribute is present then plumbconf uses it as value for <addr_component>. When attribute is absent then Inhibitx400 flag is set
     * in ms_mhs.
     */
    private String amhsAddressForm = null;

    /* Fully qualified host name of this server */
    private String serverFQHN;

    /*
     * The protocol-name to use. The default is serverFQHN.
     */
    private String protocolName = null;

    private boolean isArchivingSet;

    private DN whitePagesDN;
    private DN userDN;

    /*
     * MTA administrator
     */
    private QmgrAuthUser mtaAdminUser;

    private String defaultEmailDomain;

    private boolean createMBox;

    private DN saslDn;

    private String saslPassword;

    /*
     * AV option values
     */
    public static final int AV_NONE = 0; /* No Anti-Virus flag */

    /**
     * Values for the public AV field, which starts at AV_NONE (0). Nothing here checks that AV
     * stays within 0 to 3.
     */
    public static final int AV_CLAM = 1; /* Clam AV flag */

    public static final int AV_NORMAN = 2; /* Norman AV flag */

    public static final int AV_SOPHOS = 3; /* Sophos AV flag */

    /*
     * The AV software to be set up
     */
    public int AV = AV_NONE;

    /*
     * The temporary directory used by the anti-virus software
     */
    private String tempdir;

    /*
     * This is the ORAddress of the local host message store.
     */
    private ORAddress orHierarchy;

    /**
     * createMS, isMTCU, isArchivingSet, createMBox, loadATNDirectoryData and installMsgCheck are
     * primitive booleans and start false.
     */
    private boolean createMS;

    private boolean isMTCU;

    /*
     * Whether ATN directory data is to be loaded
     */
    private boolean loadATNDirectoryData;

    private String msAdminPassword;

    private MixerConformantGlobalAddressMapping addressMapping;

    /*
     * The name of the XML file containing the bootstrap configuration information
     */
    private String mtaBootXMLLoc;

    /*
     * The name of the pumicetailor file containing the site policy
     */
    private String pumicetailorLoc;

    private String mboxConfLoc;

    /**
     * useDNS and useMX start true, unlike the other flags, so they must be cleared explicitly to
     * turn them off.
     */
    private boolean useDNS = true;

    private boolean useMX = true;

    public boolean installMsgCheck;

    private ChannelDO acp142Chan;

    public ActiveProfile.ProfileType getProfileType() {
        return this.type;
    }

    public void setProfileType(ActiveProfile.ProfileType type) {
        this.type = type;
    }

    /*
     * Set the AMHS Address Form flag in ms_mhs entry. This value indicates whether the "String generator" rule uses the <address component>, <organisation>, infix of form
     * "<address component>.<organisation>.<infix>", etc
     */
    public void setAMHSAddressForm(String amhsAddressForm) {
        // Stored exactly as given, with no trimming or null conversion. Null and blank mean
        // different things, so the distinction must be kept.
        this.amhsAddressForm = amhsAddressForm;
    }

    /**
     *
     * Get the amhs address form.
     *
     * @return The AMHS Address Form flag in ms_mhs entry.
     */

    public String getAMHSAddressForm() {
        return this.amhsAddressForm;
    }

    public void setOrganization(String organization) {
        this.organization = organization;
    }

    public String getOrganization() {
        return this.organization;
    }

    public void setMHSDN(DN mhsDN) {
        this.mhsDN = mhsDN;
    }

    public DN getMHSDN() {
        return this.mhsDN;
    }

    public void setConfigName(String name) {
        this.configName = name;
    }

    public String getConfigName() {
        return this.configName;
    }

    public void setServerFQHN(String serverFQHN) {
        this.serverFQHN = serverFQHN;
    }

    /**
     * Get the Fully Qualified Host Name of the Server.
     *
     *
     * @return The Fully Qualified Host Name of the Server.
     */

    public String getServerFQHN() {
        return this.serverFQHN;
    }

    /**
     * Set the Protocol Name.
     *
     * @param protocolName
     *            The Protocol Name.
     */

    public void setProtocolName(String protocolName) {
        this.protocolName = protocolName;
    }

    /**
     * Get the Protocol Name.
     *
     * @return The Protocol Name.
     */

    public String getProtocolName() {
        // Falls back to serverFQHN only when protocolName is null. An empty protocolName is
        // returned as is. The result is null only if both are null.
        if (this.protocolName != null) {
            return this.protocolName;
        } else {
            return serverFQHN;
        }
    }

    /**
     * Set default emailDomain for use during MTA configuration.
     *
     * @param defaultEmailDomain
     *            default mbox site
     */
    public void setDefaultEmailDomain(String defaultEmailDomain) {
        this.defaultEmailDomain = defaultEmailDomain;
    }

    /**
     * Get default emailDomain used during MTA configuration.
     *
     * @return default mbox site
     */
    public String getDefaultEmailDomain() {
        return defaultEmailDomain;
    }

    /**
     * Set the ORHierachy attribute for ms_mhs.
     *
     * @param orHierarchyString
     */
    public void setORHierarchy(String orHierarchyString) throws BadValueException, BadSyntaxException {

        // Parses the string into an ORAddress. If parsing throws, the previous orHierarchy value
        // is left unchanged.
        this.orHierarchy = new ORAddress(orHierarchyString);
    }

    /**
     * Get the orHierarchy as a string.
     *
     * @return the orHierarchy as a string or null if error
     */
    public String getORHierarchyString() {
        // Converts the stored ORAddress back to text. Conversion errors yield null, but calling
        // this before setORHierarchy throws NullPointerException because orHierarchy is null.
        try {
            return orHierarchy.getString();
        } catch (BadValueException e) {
            // returning null
            return null;
        } catch (BadSyntaxException e) {
            // returning null
            return null;

        }
    }

    /**
     * Get the orHierarchy a ORAddress object.
     *
     * @return the orHierarchy a ORAddress object or null if not set
     */
    public ORAddress getORHierarchy() {
        // Null until setORHierarchy succeeds.
        return this.orHierarchy;
    }

    /**
     * To set the m-top marking
     *
     * @param isMTCU
     *            true if this is for MT, false otherwise
     */
    public void setMTCU(boolean isMTCU) {
        this.isMTCU = isMTCU;
    }

    /**
     * To know if this will be for an m-top or not
     *
     * @return true if it is for m-top profile
     */
    public boolean isMTCU() {
        return isMTCU;
    }

    /**
     * Set whether ATN directory data needs to be loaded or not
     *
     * @param loadATNDirectoryData
     */
    public void setLoadATNDirectoryData(boolean loadATNDirectoryData) {
        this.loadATNDirectoryData = loadATNDirectoryData;
    }

    /**
     * Whether ATN directory data needs to be loaded or not
     *
     * @return true if ATN directory data is to be loaded
     */
    public boolean isLoadATNDirectoryDataSet() {
        return this.loadATNDirectoryData;
    }

    public ActiveProfile.MarketSegment getMarketSegment() {
        return marketSegment;
    }

    public void setMarketSegment(ActiveProfile.MarketSegment marketSegment) {
        // marketSegment starts as GENERAL_PURPOSE, so an unset segment still yields a value.
        this.marketSegment = marketSegment;
    }

    /**
     * Set whether the ms_mhs ms_archive attribute is TRUE
     *
     * @param isArchivingSet
     */
    public void setArchiving(boolean isArchivingSet) {
        this.isArchivingSet = isArchivingSet;
    }

    /**
     * Return true if the ms_mhs ms_archive attribute is set (TRUE)
     *
     * @return true if ms_mhs ms_archive attribute is set
     */
    public boolean isArchivingSet() {
        return this.isArchivingSet;
    }

    public QmgrAuthUser getMtaAdminUser() {
        return mtaAdminUser;
    }

    public void setMtaAdminUser(QmgrAuthUser mtaAdminUser) {
        this.mtaAdminUser = mtaAdminUser;
    }

    /**
     * @return the password
     */
    public String getMSAdminPassword() {
        return msAdminPassword;
    }

    /**
     * Set the password
     *
     * @param msAdminPassword
     */
    public void setMSAdminPassword(String msAdminPassword) {
        this.msAdminPassword = msAdminPassword;
    }

    /**
     * Set the createMS flag.
     *
     * @param createMS
     */
    public void setCreateMS(boolean createMS) {
        this.createMS = createMS;
    }

    /**
     * Return true if createMS is set (TRUE).
     *
     * @return true if CreateMS is set
     */
    public boolean isCreateMS() {
        return this.createMS;
    }

    /**
     * @param bootstrapAction
     *            The emmcli option for bootstrapping the config ( load/replace)
     */
    public void setBootstrapAction(String bootstrapAction) {
        // The field starts as "create". The value is passed through without checking it against
        // any set of actions.
        this.bootstrapAction = bootstrapAction;
    }

    /**
     * @return The emmcli option for bootstrapping the config ( load/replace)
     */
    public String getBootstrapAction() {
        return this.bootstrapAction;
    }

    /**
     * @param topParentDN
     *            Parent of all entries will be created for this MTA
     */
    public void setTopParentDN(DN topParentDN) {
        this.topParentDN = topParentDN;
    }

    /**
     * @return topParentDN Parent of all entries will be created for this MTA
     */
    public DN getTopParentDN() {
        return this.topParentDN;
    }

    /**
     * @param whitePagesDN
     *            the whitePagesDN to set
     */
    public void setWhitePagesDN(DN whitePagesDN) {
        this.whitePagesDN = whitePagesDN;
    }

    /**
     * @return the whitePagesDN
     */
    public DN getWhitePagesDN() {
        return whitePagesDN;
    }

    /*
     * Setter for mtaBootXMLLoc
     */
    public void setMTABootXMLLoc(String mtaBootXMLLoc) {
        this.mtaBootXMLLoc = mtaBootXMLLoc;
    }

    /*
     * Getter for mtaBootXMLLoc
     */
    public String getMTABootXMLLoc() {
        return this.mtaBootXMLLoc;
    }

    /*
     * Setter for pumicetailorLoc
     */
    public void setPumicetailorLoc(String pumicetailorLoc) {
        this.pumicetailorLoc = pumicetailorLoc;
    }

    /*
     * Getter for pumicetailorLoc
     */
    public String getPumicetailorLoc() {
        return this.pumicetailorLoc;
    }

    /**
     * @param mboxConfLoc
     *            the mboxConfLoc to set
     */
    public void setMboxConfLoc(String mboxConfLoc) {
        this.mboxConfLoc = mboxConfLoc;
    }

    /**
     * @return the mboxConfLoc
     */
    public String getMboxConfLoc() {
        return mboxConfLoc;
    }

    /**
     * Set the AddressMapping attribute for ms_mhs.
     *
     * @param addressMapping
     */
    public void setAddressMapping(MixerConformantGlobalAddressMapping addressMapping) {

        this.addressMapping = addressMapping;
    }

    /**
     * Get the AddressMapping attribute for ms_mhs.
     *
     * @return the addressMapping of class MixerConformantGlobalAddressMapping or null if not set
     */
    public MixerConformantGlobalAddressMapping getAddressMapping() {
        return this.addressMapping;
    }

    /**
     * Set the createMBox flag.
     *
     * @param createMBox
     */
    public void setCreateMBox(boolean createMBox) {
        this.createMBox = createMBox;
    }

    /**
     * Get the createMBox flag.
     *
     * @return createMBox
     */
    public boolean isCreateMBox() {
        return createMBox;
    }

    /**
     * Set the useDNS flag.
     *
     * @param useDNS
     */
    public void setUseDNS(boolean useDNS) {
        this.useDNS = useDNS;
    }

    /**
     * Get the useDNS flag.
     *
     * @return useDNS
     */
    public boolean isUseDNS() {
        return useDNS;
    }

    /**
     * Set the useMX flag.
     *
     * @param useMX
     */
    public void setUseMX(boolean useMX) {
        this.useMX = useMX;
    }

    /**
     * Get the useMX flag.
     *
     * @return the useMX flag
     */
    public boolean isUseMX() {
        return useMX;
    }

    public void setTempdir(String tempdir) {
        this.tempdir = tempdir;
    }

    public String getTempdir() {
        return tempdir;
    }

    public void setAcp142Chan(ChannelDO acp142Chan) {
        this.acp142Chan = acp142Chan;
    }

    public ChannelDO getAcp142Chan() {
        return acp142Chan;
    }

    /**
     * @return the saslDn
     */
    public DN getSaslDn() {
        return saslDn;
    }

    /**
     * @param saslDn
     *            the saslDn to set
     */
    public void setSaslDn(DN saslDn) {
        this.saslDn = saslDn;
    }

    /**
     * @return the saslPassword
     */
    public String getSaslPassword() {
        return saslPassword;
    }

    /**
     * @param saslPassword
     *            the saslPassword to set
     */
    public void setSaslPassword(String saslPassword) {
        this.saslPassword = saslPassword;
    }

    /**
     * @param userDN
     *            the userDN to set
     */
    public void setUserDN(DN userDN) {
        this.userDN = userDN;
    }

    /**
     * @return the userDN
     */
    public DN getUserDN() {
        return userDN;
    }
}
