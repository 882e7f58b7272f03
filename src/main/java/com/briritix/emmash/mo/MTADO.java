package com.briritix.emmash.mo;

import com.briritix.dsapi.BadDNException;
import com.briritix.dsapi.DN;
import com.briritix.dsapi.NativeLibraryException;
import com.briritix.dsapi.profile.BindProfile;
import com.briritix.emmash.ActiveProfile;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * A data object holding the settings of an MTA.
 *
 */
public class MTADO {
    
    private MTA.MTAType type;
    
    // Label: MTA Protocol
    private String mtaProtocolName;
    // Label: OR-Hierarchy
    private String orHierarchy;
    
    // Label: OR-Hierarchy-Routing Tree
    private DN orHierarchyRoutingTree;  
            
    // Label: Support military content
    private boolean supportMilitaryContent; 
    // Label: AMHS body parts only
    private boolean amhsBodypartsOnly;
    // Label: Support PEDI
    private boolean supportPEDI;
    // Label: Set up archiving
    private boolean setupArchiving;
    
    
    // Label: Remote MTA Name
    private String remoteMTAName;
    
    private String remoteMTAPassword;
    
    // Label: MTA FQHN
    private String mtaFQHN;
    // Label: Directory Name
    private String directoryName;
    
    // Label: Default Email Domain
    private String defaultEmailDomain;
    // Label: Description
    private String description;
    
    // Label: DN
    private DN saslDn;
    // Label: Password
    private String saslPassword;   
    /**
     * Top parent DN of this MTA.
     */    
    private DN topParentDN; 
    
    public int AV;
    
    // Label: Temp Dir
    private String tempDir;
    
    private String ldapServer = "localhost";
    /**
     * The port is kept as a string; setLdapPort does not check that it is numeric.
     */
    private String ldapPort = "19389";
    
    private boolean directoryBased;
    
    //Label: Select Supported Routing Trees
    private ArrayList<DN> supportedRoutingTrees;
    
    // Label: MTA Administrator User
    private QmgrAuthUser mtaAdminUser; 
    
    // Label: MTA BootFile
    private String mtaBootXMLFile;
    
    // Label: Select Channel Types
    private ArrayList<MTAChannel.PPType> selectedChannelTypes;
    
    // Label: Use DNS
    private boolean useDNS = true;
    // Label: Use MX
    private boolean useMX = true;
    
    private boolean useSaslForSom = false;
    
    // Label: SASL Allow Plain
    private String saslAllowPlain = "never";    
   
    // Label: Local Net Users
    private boolean localNetUsers = false;

    /**
     * Whether to run the Message checking during installation or not.
     */
    public boolean installMsgCheck;

    private ChannelDO acp142ChanDO; 

    /**
     * @return the type
     */
    
    public MTA.MTAType getType() {
        // Null until setType is called.
        return this.type;
    }

    /**
     * @param type the type to set
     */
    public void setType(MTA.MTAType type) {
        this.type = type;
    }

    /**
     * @return true only if the type is one of the "TAILORING" types.
     */
    public boolean isTailoring() {
        // A null type makes this and the other type tests return false.
        return (this.type == MTA.MTAType.TAILORING_INTERNET
                || this.type == MTA.MTAType.TAILORING_X400
                || this.type == MTA.MTAType.TAILORING_MIXER);
    }

    /**
     * @return true if the type is "TAILORING_X400", "TAILORING_MIXER", "EXTERNAL_X400" or "EXTERNAL_MIXER" otherwise false.
     * Only for x400 MTAs.
     */
    public boolean hasX400() {
        // MIXER types count as both X.400 and internet; GATEWAY counts as neither.
        return this.type == MTA.MTAType.TAILORING_X400
                || this.type == MTA.MTAType.TAILORING_MIXER
                || this.type == MTA.MTAType.EXTERNAL_X400
                || this.type == MTA.MTAType.EXTERNAL_MIXER;
    }

    /**
     * @return true if the type is "TAILORING_INTERNET", "TAILORING_MIXER", "EXTERNAL_INTERNET" or "EXTERNAL_MIXER" otherwise false.
     * Only for internet MTAs.
     */
    public boolean hasInternet() {
        return this.type == MTA.MTAType.TAILORING_INTERNET
                || this.type == MTA.MTAType.TAILORING_MIXER
                || this.type == MTA.MTAType.EXTERNAL_INTERNET
                || this.type == MTA.MTAType.EXTERNAL_MIXER;
    }

    /**
     * @return true if the type is "GATEWAY".
     */
    public boolean isGateway() {
        return this.type == MTA.MTAType.GATEWAY;
    }

    /**
     * @return the mtaProtocolName
     */
    public String getMtaProtocolName() {
        return this.mtaProtocolName;
    }
    /**
     * @param mtaProtocolName the mtaProtocolName to set
     */
    public void setMtaProtocolName(String mtaProtocolName) {
        this.mtaProtocolName = mtaProtocolName;
    }
    /**
     * @return the orHierarchy
     */
    public String getOrHierarchy() {
        return this.orHierarchy;
    }
    /**
     * @param orHierarchy the orHierarchy to set
     */
    public void setOrHierarchy(String orHierarchy) {
        this.orHierarchy = orHierarchy;
    }
    /**
     * @param orHierarchyRoutingTree the orHierarchyRoutingTree to set
     */
    public void setOrHierarchyRoutingTree(DN orHierarchyRoutingTree) {
        this.orHierarchyRoutingTree = orHierarchyRoutingTree;
    }
    /**
     * @return the routing tree to which this MTA will forward.
     */
    public DN getOrHierarchyRoutingTree() {
        return this.orHierarchyRoutingTree;
    }
    /**
     * @return the supportMilitaryContent
     */
    public boolean isSupportMilitaryContent() {
        return this.supportMilitaryContent;
    }
    /**
     * @param supportMilitaryContent the supportMilitaryContent to set
     */
    public void setSupportMilitaryContent(boolean supportMilitaryContent) {
        this.supportMilitaryContent = supportMilitaryContent;
    }
    /**
     * @return the amhsBodypartsOnly
     */
    public boolean isAmhsBodypartsOnly() {
        return this.amhsBodypartsOnly;
    }
    /**
     * @param amhsBodypartsOnly the amhsBodypartsOnly to set
     */
    public void setAmhsBodypartsOnly(boolean amhsBodypartsOnly) {
        this.amhsBodypartsOnly = amhsBodypartsOnly;
    }
    /**
     * @return the supportPEDI
     */
    public boolean isSupportPEDI() {
        return this.supportPEDI;
    }
    /**
     * @param supportPEDI the supportPEDI to set
     */
    public void setSupportPEDI(boolean supportPEDI) {
        this.supportPEDI = supportPEDI;
    }
    /**
     * @return the setupArchiving
     */
    public boolean isSetupArchiving() {
        return this.setupArchiving;
    }
    /**
     * @param setupArchiving the setupArchiving to set
     */
    public void setSetupArchiving(boolean setupArchiving) {
        this.setupArchiving = setupArchiving;
    }
    /**
     * @return the mtaFQHN
     */
    public String getMtaFQHN() {
        return this.mtaFQHN;
    }
    /**
     * @param mtaFQHN the mtaFQHN to set
     */
    public void setMtaFQHN(String mtaFQHN) {
        this.mtaFQHN = mtaFQHN;
    }
    /**
     * @return the directoryName
     */
    public String getDirectoryName() {
        return this.directoryName;
    }
    /**
     * @param directoryName the directoryName to set
     */
    public void setDirectoryName(String directoryName) {
        this.directoryName = directoryName;
    }
    /**
     * @return the defaultEmailDomain
     */
    public String getDefaultEmailDomain() {
        return this.defaultEmailDomain;
    }
    /**
     * @param defaultEmailDomain the defaultEmailDomain to set
     */
    public void setDefaultEmailDomain(String defaultEmailDomain) {
        this.defaultEmailDomain = defaultEmailDomain;
    }
    /**
     * @return the description
     */
    public String getDescription() {
        return this.description;
    }
    /**
     * @param description the description to set
     */
    public void setDescription(String description) {
        this.description = description;
    }
    
    /**
     * Takes the LDAP host and port from the active profile, where they are set.
     * @param profile not used
     */
    public void setDsaConnectionDetails(BindProfile profile){
        // Only non-null values from the active profile replace the current ones, so the defaults
        // localhost and 19389 survive when the profile has none.
        Integer currPort = ActiveProfile.getDsaLdapPort();
        if (currPort != null) {
            ldapPort=String.valueOf(currPort);
        }
        String currHost = ActiveProfile.getDsaLdapHost();
        if (currHost != null) {
            ldapServer=currHost;
        }
    }
    
    public void setLdapServer(String ldapServer) {
        this.ldapServer = ldapServer;
    }
    
    public String getLdapServer() {
        return this.ldapServer;
    } 
            
    /**
     * @return the ldapPort
     */
    public String getLdapPort() {
        return this.ldapPort;
    }
    /**
     * @param ldapPort the ldapPort to set
     */
    public void setLdapPort(String ldapPort) {
        this.ldapPort = ldapPort;
    }
    
    /**
     * @return true if this MTA is directory based.
     */
    public boolean isDirectoryBased() {
        return this.directoryBased;
    }
    
    /**
     * @param directoryBased value to be set
     */
    public void setDirectoryBased(boolean directoryBased){
        this.directoryBased = directoryBased;
    }
    
    /**
     * @return the supportedRoutingTrees
     */
    public ArrayList<DN> getSupportedRoutingTrees() {
        return this.supportedRoutingTrees;
    }
    
    /**
     * @return supportedRoutingTrees as Strings
     */
    public ArrayList<String> getSupportedRoutingTreesStrings() {
        ArrayList<String> list = null;
        // Precondition: supportedRoutingTrees must be set, since a null list is not handled.
        // Returns a new list in the same order.
        Iterator it = this.supportedRoutingTrees.iterator();
        list = new ArrayList<String>();
        while(it.hasNext()){
            DN tmp = (DN)it.next();
            list.add(tmp.toString());
        }
        return list;
    }
    /**
     * @param list the supportedRoutingTrees to set, as Strings
     */
    public void setSupportedRoutingTreesStrings(ArrayList<String> list) 
            throws BadDNException, NativeLibraryException, NullPointerException {
        Iterator it = list.iterator();
        // The field is replaced before parsing. If a string fails to parse, the exception leaves
        // only the DNs parsed before it.
        this.supportedRoutingTrees = new ArrayList<DN>();
        while(it.hasNext()){
            this.supportedRoutingTrees.add(new DN((String)it.next()));
        }
    }
    /**
     * @param supportedRoutingTrees the supportedRoutingTrees to set
     */
    public void setSupportedRoutingTrees(ArrayList<DN> supportedRoutingTrees) {
        // The list is stored by reference, and the getter returns that same list, so callers share
        // it.
        this.supportedRoutingTrees = supportedRoutingTrees;
    }
    
    /**
     * @return the mtaAdminUser
     */
    public QmgrAuthUser getMtaAdminUser() {
        return this.mtaAdminUser;
    }
    /**
     * @param mtaAdminUser the mtaAdminUser to set
     */
    public void setMtaAdminUser(QmgrAuthUser mtaAdminUser) {
        this.mtaAdminUser = mtaAdminUser;
    }
    
    /**
     * @return the mta Boot file
     */
    public String getMTABootFile() {
        // The getter and setter names differ, so JavaBeans introspection treats them as two
        // unpaired properties.
        return this.mtaBootXMLFile;
    }
    
    /**
     * @param mtaBootFileXML
     */
    public void setMTABootXMLFile(String mtaBootFileXML) {
        this.mtaBootXMLFile = mtaBootFileXML;
    }
    
    
    /**
     * @param selectedChannelTypes the selectedChannelTypes to set
     */
    public void setSelectedChannelTypes(ArrayList<MTAChannel.PPType> selectedChannelTypes) {
        this.selectedChannelTypes = selectedChannelTypes;
    }
    
    /**
     * @return the selectedChannelTypes
     */
    public ArrayList<MTAChannel.PPType> getSelectedChannelTypes() {
        return this.selectedChannelTypes;
    }
    
    /**
     * @param chType the Channel Type to look for
     * @return true if chType is among the selected Channel Types
     */
    public boolean isChannelTypeSelected(MTAChannel.PPType chType) {

        // An unset selection means no channel type is selected.
        if (this.selectedChannelTypes == null) {
            return false;
        } else {
            Iterator<MTAChannel.PPType> it = this.selectedChannelTypes.iterator();

            while (it.hasNext()) {
                MTAChannel.PPType tmp = it.next();
                // Compares with ==, so a match needs the identical PPType instance.
                if (tmp == chType) {
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * @param remoteMTAName the remoteMTAName to set
     */
    public void setRemoteMTAName(String remoteMTAName) {
        this.remoteMTAName = remoteMTAName;
    }
    
    /**
     * @return the remoteMTAName
     */
    public String getRemoteMTAName() {
        return this.remoteMTAName;
    }

    /**
     * @param remoteMTAPassword the remoteMTAPassword to set
     */
    public void setRemoteMTAPassword(String remoteMTAPassword) {
        this.remoteMTAPassword = remoteMTAPassword;
    }
    
    /**
     * @return the remoteMTAPassword
     */
    public String getRemoteMTAPassword() {
        return this.remoteMTAPassword;
    }

    /**
     * @param useDNS the useDNS to set
     */
    public void setUseDNS(boolean useDNS) {
        this.useDNS = useDNS;
    }

    public boolean isUseDNS() {
        return this.useDNS;
    }
    
     public boolean isUseMX() {
        return this.useMX;
    }

    public void setUseMX(boolean useMX) {
        this.useMX = useMX;
    }

    /**
     * @param localNetUsers the localNetUsers to set
     */
    public void setLocalNetUsers(boolean localNetUsers) {
        this.localNetUsers = localNetUsers;
    }
    
    /**
     * @return the isLocalNetUsers
     */
    public boolean isLocalNetUsers() {
        return this.localNetUsers;
    }

    /**
     * @param tempDir the tempDir to set
     */
    public void setTempDir(String tempDir) {
        this.tempDir = tempDir;
    }
    
    /**
     * @return the tempDir
     */
    public String getTempDir() {
        return this.tempDir;
    }

    public void setTopParentDN(DN value) {
        this.topParentDN = value;
    }

    public DN getTopParentDN() {
        return this.topParentDN;
    }

    public String getSaslAllowPlain() {
        return this.saslAllowPlain;
    }

    public void setSaslAllowPlain(String value) {
        this.saslAllowPlain = value;
    }
    
    public boolean getUseSaslForSom() {
        return this.useSaslForSom;
    }

    public void setUseSaslForSom(boolean value) {
        this.useSaslForSom = value;
    }
    
    /**
     * @return the acp142 channel
     */
    public ChannelDO getACP142ChanDo() {
        return this.acp142ChanDO;
    }

    /**
     * @param acp142ChanDO the acp142 channel to set
     */
    public void setACP142ChanDO(ChannelDO acp142ChanDO) {
        // The getter spells Do and the setter DO, so bean introspection does not pair them.
        this.acp142ChanDO = acp142ChanDO;
    }

    /**
     * @return the saslDn
     */
    public DN getSaslDn() {
        return this.saslDn;
    }

    /**
     * @param saslDn the saslDn to set
     */
    public void setSaslDn(DN saslDn) {
        this.saslDn = saslDn;
    }

    /**
     * @return the saslPassword
     */
    public String getSaslPassword() {
        return this.saslPassword;
    }

    /**
     * @param saslPassword the saslPassword to set
     */
    public void setSaslPassword(String saslPassword) {
        this.saslPassword = saslPassword;
    }
}
