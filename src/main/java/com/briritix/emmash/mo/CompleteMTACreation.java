package com.briritix.emmash.mo;

import com.briritix.dsapi.BadDNException;
import com.briritix.dsapi.BadSyntaxException;
import com.briritix.dsapi.BadValueException;
import com.briritix.dsapi.DN;
import com.briritix.dsapi.DSAPIException;
import com.briritix.dsapi.NativeLibraryException;
import com.briritix.dsapi.RDN;
import com.briritix.dsapi.syntax.mhs.GlobalDomainIdentifier;
import com.briritix.dsapi.syntax.mhs.MTAInfo;
import com.briritix.dsapi.syntax.mhs.ORAddress;
import com.briritix.emmash.ActiveProfile;
import com.briritix.emmash.DSAAttributes;
import com.briritix.emmash.DSAConnectionManager;
import com.briritix.emmash.FilePermissionsException;
import com.briritix.emmash.BriritixStringUtils;
import com.briritix.emmash.MultiValueAttr;
import com.briritix.emmash.PasswordGenerator;
import com.briritix.emmash.fileutils.FileOperations;
import com.briritix.logconfig.EventLogSettings;
import com.briritix.logconfig.BriritixFacilities;
import com.briritix.logconfig.LogUtils;
import com.briritix.logconfig.XMLLogConfig;
import com.briritix.logconfig.stream.BaseLogStream;
import com.briritix.logconfig.stream.FileLogStream;
import com.briritix.logconfig.stream.FileProperties;
import com.briritix.logconfig.stream.SystemLogStream;
import com.briritix.servpass.ServPassException;
import com.briritix.util.Briritix;

import java.io.File;
import java.io.IOException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

public class CompleteMTACreation {
    /**
     * the MTA to create
     *
     * @uml.property name="newMTA"
     * @uml.associationEnd
     */
    private MTA newMTA;
    /**
     * the DN of the MTA to create
     *
     * @uml.property name="mtaDN"
     * @uml.associationEnd
     */
    private DN mtaDN;
    /**
     * true if the MTA is able to deliver to local net User
     */
    private boolean localNetUsers = false;
    /**
     * the MTA type
     *
     * @uml.property name="mtaType"
     */
    private MTA.MTAType mtaType;

    /**
     * Lookup policy for perform domain lookups and lookups in the mstore
     */
    private static final String LOOKUP_DS = "ds";
    private static final String LOOKUP_DNS_DS = "dns-ds";
    private static final String LOOKUP_TABLE_LASER = "table-laser";
    private static final String LOOKUP_DNS_TABLE_LASER = "dns-table-laser";
    /**
     * Lookup policy for perform domain lookups using only tables
     */
    private static final String LOOKUP_TABLE = "table";

    public CompleteMTACreation(MTADO mtaParameters, ActiveProfile.MarketSegment marketSegment) throws NativeLibraryException, DSAPIException, FilePermissionsException, IOException, ServPassException, NoSuchAlgorithmException {
        if(mtaParameters.isTailoring()){
            createFullTailoringMTA(mtaParameters, marketSegment);
        }else{
            // The external path reports its failures as a message, handed on to the caller here
            String error = createFullExternalMTA(mtaParameters);
            if (BriritixStringUtils.isNotEmpty(error))
                throw new DSAPIException(error);
        }

    }
    /**
     * gets the created MTA
     * @return the new created MTA
     */
    public MTA getNewMTA(){
        return newMTA;
    }
    /**
     * Utility method to manage the addition of a single lookup method to the
     * lookup policy  parameter of an MTA
     *
     *
     * @param policy the lookup policy to be used
     * @param newpolicy the new component to be added to the policy
     */
    private void addLookup(List<String> policy, String newpolicy)
    {
        // Keeps the policy free of duplicates while keeping first-insertion order. A component
        // added earlier keeps its position, so an earlier "ds" is never moved or repeated.
        if(!policy.contains(newpolicy)){
            policy.add(newpolicy);
        }
        return;
    }
    /**
     * Utility method to create appropriate lookup policy for a "directory" MTA,
     * i.e user generator or router
     *
     * @return the lookup policy to be used in the MTA's configuration object
     *         the lookup policy directly based on user answers to wizard questions.
     */
    private List<String> createDirectoryLookupPolicy(List<String> lookupPolicy, boolean usedns, boolean useacp)
    {
        // When ACP142 is in use, "ds" goes in first, so it leads every resulting policy. Example:
        // internet type with local net users, DNS and ACP142 gives [ds, dns-table-laser]. X.400
        // with ACP142 still gives just [ds].
        if (useacp)
            {
                addLookup(lookupPolicy, LOOKUP_DS);
            }

        if (this.mtaType == MTA.MTAType.TAILORING_X400)
            {
                addLookup(lookupPolicy, LOOKUP_DS);
            }
        else  if (this.mtaType == MTA.MTAType.TAILORING_INTERNET)
            {
                if (this.localNetUsers)
                    {
                        if (usedns)
                            addLookup(lookupPolicy, LOOKUP_DNS_TABLE_LASER);
                        else
                            addLookup(lookupPolicy, LOOKUP_TABLE_LASER);
                    }
                else if (usedns)
                    {
                        addLookup(lookupPolicy, LOOKUP_DNS_DS);
                    }
                else
                    {
                        addLookup(lookupPolicy, LOOKUP_DS);
                    }
            }
        else if (this.localNetUsers)
            {
                // This branch covers the remaining types, such as the mixer. With local net users
                // it always gets "ds" followed by a table-laser variant, e.g. [ds, table-laser]
                // without DNS.
                addLookup(lookupPolicy, LOOKUP_DS);
                if (usedns)
                    {
                        addLookup(lookupPolicy, LOOKUP_DNS_TABLE_LASER);
                    }
                else
                    {
                        addLookup(lookupPolicy, LOOKUP_TABLE_LASER);
                    }
            }
        else if (usedns)
            {
                addLookup(lookupPolicy, LOOKUP_DNS_DS);
            }
        else
            {
                addLookup(lookupPolicy, LOOKUP_DS);
            }

        return lookupPolicy;
    }
    /**
     * Utility method to create a lookup policy that uses only tables
     *
     * @param lookupPolicy the lookup policy to be filled
     * @return the lookup policy
     */
    private List<String> createTableLookupPolicy(List<String> lookupPolicy)
    {
        addLookup(lookupPolicy, LOOKUP_TABLE);

        return lookupPolicy;
    }

    /**
     * Utility method to create appropriate lookup policy for an MTA
     *
     * @param directorymta specifies whether the mta is a director (i.e. user
     *          generator or router)
     * @return the lookup policy to be used in the MTA's tailoring.
     * the lookup policy directly based on user answers to wizard questions.
     */
    private List<String> createLookupPolicy(boolean directorymta, boolean usedns, boolean useacp)
    {
        // The same list is filled and returned by both helpers, so the result always starts empty.
        List<String> lookupPolicy = new ArrayList<String>();
        if (directorymta)
            lookupPolicy = createDirectoryLookupPolicy(lookupPolicy, usedns, useacp);
        else
            lookupPolicy = createTableLookupPolicy(lookupPolicy);
        return lookupPolicy;
    }

    /**
     * Completes the creation of a MTA using the basic attributes information
     * provided as parameter
     * @param mtaToCreate   basic attributes specification
     * @param marketSegment the market segment of the active profile
     * @exception DSAPIException
     */
    public void createFullTailoringMTA(MTADO mtaToCreate, ActiveProfile.MarketSegment marketSegment)
            throws NativeLibraryException, DSAPIException, FilePermissionsException, IOException, ServPassException, NoSuchAlgorithmException {
        // Stored in the field first, because createDirectoryLookupPolicy and setupRoutingTrees
        // read this.mtaType rather than the parameter.
        mtaType = mtaToCreate.getType();
        String mtaAddressType = mtaToCreate.getMtaProtocolName();
        String mtaNameStr = mtaToCreate.getDirectoryName();
        String defaultEmailDomainStr = mtaToCreate.getDefaultEmailDomain();
        // A blank default domain falls back to the FQHN. The fallback feeds the local site, the
        // postmaster address and the SMTP channels.
        if (BriritixStringUtils.isBlank(defaultEmailDomainStr))
            defaultEmailDomainStr = mtaToCreate.getMtaFQHN();
        String mtaFQHNStr = mtaToCreate.getMtaFQHN();
        String mtaDescriptionStr = mtaToCreate.getDescription();
        String mtaORHierarchyStr = mtaToCreate.getOrHierarchy();
        // Always true here, so createLookupPolicy always takes the directory branch and never the
        // table-only one.
        boolean directorymta = true;
        boolean useSaslForSom = mtaToCreate.getUseSaslForSom();
        String useSaslForSomVal = mtaToCreate.getSaslAllowPlain();
        // The channel password is shared by the x400p1, p3server and p3deliver channels created
        // below. It is generated even when none of them is selected.
        String channelPassword = PasswordGenerator.generateRandomPassword();
        String mtaUserPassword = PasswordGenerator.generateRandomPassword();
        // Set the DN for the new MTA
        RDN newRDN = null;

        newRDN = DSAConnectionManager.getRDN(DSAAttributes.cnAttr , mtaNameStr);

        this.mtaDN = ActiveProfile.getMHSStartDN().getChildDN(newRDN);
        this.newMTA = new MTA(this.mtaDN);
        this.newMTA.setTailoringMTA(true);
        this.newMTA.setDescription(mtaDescriptionStr);
        this.newMTA.setRoutingTreeList(mtaToCreate.getSupportedRoutingTrees());

        // fill the MTA attributes with the information provided. The type of MTA is used
        // to set the attributes as required for the type

        if (BriritixStringUtils.isBlank(mtaORHierarchyStr))
            {
                this.newMTA.setLocDomORAddr("ADMD= /C=WW/");
            }
        else
            {
                this.newMTA.setLocDomORAddr(mtaORHierarchyStr);
            }
        this.newMTA.setLocDomMTA(mtaFQHNStr);
        this.newMTA.setLocDomSite(defaultEmailDomainStr);
        this.newMTA.setLocDomMTADN(this.mtaDN.toString());

        String postmaster = "postmaster@";
        // X.400 MTAs use the host name for postmaster; all other types use the default email
        // domain.
        if(mtaType==MTA.MTAType.TAILORING_X400) {
            postmaster += mtaFQHNStr;
        }else{
            postmaster += defaultEmailDomainStr;
        }
        this.newMTA.setPostmaster(postmaster);
        // Market segment is tested before MTA type, so AMHS and military values replace the
        // type-specific ones for every type. Values are "#"-separated with the same count in both
        // lists: five for AMHS and the type defaults, eight for military.
        if (marketSegment == ActiveProfile.MarketSegment.AMHS)
            {
                this.newMTA.setReturnTimeStr("14400 # 7200 # 28800 # 14400 # 14400");
                this.newMTA.setReturnTimeMinStr("600 # 600 # 600 # 600 # 600");
            }
        else if (marketSegment == ActiveProfile.MarketSegment.MILITARY)
            {
                this.newMTA.setReturnTimeStr("28800 # 14400 # 64800 # 28800 # 28800 # 7200 # 21600 # 43200");
                this.newMTA.setReturnTimeMinStr("600 # 600 # 600 # 600 # 600 # 600 # 600 # 600");
            }
        else if (mtaType == MTA.MTAType.TAILORING_INTERNET)
            {
                //  For SMTP fixed values
                this.newMTA.setReturnTimeStr("86400 # 28800 # 172800 # 86400 # 86400");
                this.newMTA.setReturnTimeMinStr("600 # 600 # 600 # 600 # 600");
            }
        else
            {
                // for X400: 72 Hours
                this.newMTA.setReturnTimeStr("259200 # 28800 # 432000 # 86400 # 86400");
                this.newMTA.setReturnTimeMinStr("600 # 600 # 600 # 600 # 600");
            }

        this.newMTA.setMaxHops("25");
        this.newMTA.setMaxLoops("5");
        // SMTP channels will collect warnings for user
        // X400 MTAs won't collect warnings
        if (this.mtaType == MTA.MTAType.TAILORING_X400)
            {
                this.newMTA.setNWarnings("0");
            }
        else
            {
                this.newMTA.setNWarnings("2");
            }

        this.newMTA.setNWarningsInterval("24");
        this.newMTA.setInternalVariableString("ldap_host", mtaToCreate.getLdapServer(), "");
        this.newMTA.setInternalVariableString("ldap_port", mtaToCreate.getLdapPort(),"");
        this.newMTA.setDefaultTimeout("30");
        // Must be set before createLookupPolicy below and before setupRoutingTrees, because both
        // read this.localNetUsers rather than taking it as an argument.
        this.localNetUsers = mtaToCreate.isLocalNetUsers();


        this.newMTA.setDefaultLookupPolicy(createLookupPolicy(directorymta,mtaToCreate.isUseDNS(),
                                                              mtaToCreate.getACP142ChanDo() != null));
        //
        // For SASL, point to cn=core, cn=config to find the sasl configuration entry.
        //
        this.newMTA.setInternalVariableString("sasl_config_entry", "cn=core,cn=config", "");

        // set the SASL DN (optional)
        DN saslDN = mtaToCreate.getSaslDn();
        if (saslDN != null)
            this.newMTA.setInternalVariableString("sasl_ldapdb_dn", saslDN.toString(), "");
        // set the SASL user password (optional)
        String saslUserPwd = mtaToCreate.getSaslPassword();
        if (saslUserPwd != null)
            this.newMTA.setInternalVariableString("sasl_ldapdb_pw", saslUserPwd, "");
        // Set up option to not use SASL for SOM
        this.newMTA.setInternalVariableBooleanAsInteger("qmgr_sasl", useSaslForSom, false);
        this.newMTA.setInternalVariableString("qmgr_allowplaintext", useSaslForSomVal,"");
        // Add the SASL mech list
        this.newMTA.setInternalVariableString("sasl_mech_list", "DIGEST-MD5 CRAM-MD5 PLAIN LOGIN","");

        // Disable Fsync on a default installation
        this.newMTA.setFsync(false);

        // No separator is inserted between the data directory and the folder name, so this relies
        // on the data directory ending with one.
        String arcDirectory = Briritix.getDataDir();
        if (Briritix.isWindows)
            {
                arcDirectory = arcDirectory + "Archive" + File.separator + "%D";
            }
        else
            {
                arcDirectory = arcDirectory + "archive" + File.separator + "%D";
            }
        this.newMTA.setArchiveDir(arcDirectory);

        // build Application Entity Info Sequence
        MultiValueAttr aeAttr = new MultiValueAttr("$");
        // Any other type returns here, before the boot file, createMTA and any tables or channels.
        // newMTA is then configured in memory but nothing is written to the directory. A null type
        // throws NullPointerException at the switch.
        switch(mtaType) {
            case TAILORING_INTERNET:
                aeAttr.addAttr("( smtp-internal # 5 )");
                aeAttr.addAttr("( smtp-external # 5 )");
                break;
            case TAILORING_X400:
                // X400P1 takes precedence over P1FILE, so at most one of the two is listed.
                if (mtaToCreate.isChannelTypeSelected(MTAChannel.PPType.X400P1))
                    aeAttr.addAttr("( x400p1 # 5 )");
                else if (mtaToCreate.isChannelTypeSelected(MTAChannel.PPType.P1FILE))
                    aeAttr.addAttr("( p1file # 5 )");

                break;
            case TAILORING_MIXER:
                if (mtaToCreate.isChannelTypeSelected(MTAChannel.PPType.X400P1))
                    aeAttr.addAttr("( x400p1 # 5 )");
                else if (mtaToCreate.isChannelTypeSelected(MTAChannel.PPType.P1FILE))
                    aeAttr.addAttr("( p1file # 5 )");

                aeAttr.addAttr("( smtp-internal # 5 )");
                aeAttr.addAttr("( smtp-external # 5 )");
                break;
            default:
                return;
        }
        // Checked after the switch, so ACP142 is appended for every tailoring type that selected
        // it.
        if (mtaToCreate.isChannelTypeSelected(MTAChannel.PPType.X400PMUL))
            {
                aeAttr.addAttr("( acp142 # 5 )");
            }

        this.newMTA.setAEInfoSeq(aeAttr.getAttributeValueAsString());
        this.newMTA.setLogTailor(getDefaultLogging());
        // set the MTA password
        this.newMTA.setUserPassword(mtaUserPassword);
        // save the boot file
        if (mtaToCreate.getMTABootFile() != null) {
            // Written before createMTA, so the boot file exists even if the directory add below
            // fails.
            FileOperations.writeMTABootFile(mtaToCreate.getMTABootFile(), this.newMTA, null);
        }

        // create the MTA; in case of failure forget the DN and rethrow
        try {
            // On failure mtaDN is cleared, so getMTADN returns null, while getNewMTA still returns
            // the unsaved object.
            this.newMTA.createMTA(mtaType);
        }
        catch(DSAPIException bene) {
            this.mtaDN = null;
            throw bene;
        }

        // Tables, rules, groups and channels are all built from mtaDN, so they are created only
        // after the MTA entry itself.
        KnownMTATables mtaTables = new KnownMTATables(this.mtaDN);
        if (mtaType != MTA.MTAType.TAILORING_X400)
            {
                // create the mimecheckin, mimecheckout tables
                MTATable mimeTable = mtaTables.mimecheckinTable();
                mimeTable.createTable();
                mimeTable = mtaTables.mimecheckoutTable();
                mimeTable.createTable();

                // create empty laser table
                mimeTable = mtaTables.laserTable();
                mimeTable.createTable();

                // Adding domain table
                MTATable dnsTable = mtaTables.domainTable();
                dnsTable.createTable();
                // The wildcard entry sends every other domain to "mta=internet". The channel table
                // below maps "internet" to smtp-external, so the two entries work together.
                dnsTable.addTableEntry(defaultEmailDomainStr, "local");
                dnsTable.addTableEntry("*",  "mta=internet");

                // adding channel table for domain mail
                MTATable channelTable = mtaTables.channelTable();
                channelTable.createTable();
                channelTable.addTableEntry("internet", "(smtp-external)");
            }
        // Add an empty OR table by default
        if (mtaType != MTA.MTAType.TAILORING_INTERNET)
            {
                MTATable orTable  = mtaTables.orTable();
                orTable.setFlags(MTATable.TableType.EMPTY.toString());
                orTable.createTable();
            }
        // create the distribution list table if necessary
        if (mtaToCreate.isChannelTypeSelected(MTAChannel.PPType.LIST)) {
            // we have an MTA with list channel enabled
            MTATable listTable  = mtaTables.chlistTable();
            listTable.createTable();
        }

        KnownMTARules mtaRules = new KnownMTARules(this.mtaDN);
        MTARule theRule = mtaRules.archiveEverything();
        if (mtaToCreate.isSetupArchiving())
            theRule.createRule();

        // add the rule for sending local email
        if (mtaType != MTA.MTAType.TAILORING_X400)
            {
                theRule = mtaRules.localSMTP();
                theRule.createRule();

                theRule = mtaRules.stopSMTPRelaying();
                theRule.createRule();

                // Any nonzero AV value adds the incoming-check rule here and the repair and
                // uudecode variables on the mimecheck channel.
                if (mtaToCreate.AV != MHSDO.AV_NONE) {
                    theRule = mtaRules.checkIncomingSMTP();
                    theRule.createRule();
                    if (mtaToCreate.installMsgCheck)
                        FileOperations.installMsgCheck();
                }
                KnownMTAGroups mtaGroups = new KnownMTAGroups(this.mtaDN);
                MTAGroup myGroup = mtaGroups.setGroupData(1, "localhosts");
                myGroup.setKeyTypes(MTAGroup.KeyTypes.IP_V4_MATCH);
                myGroup.setKeyValue("127.0.0.1");
                myGroup.createGroup();

                String fqdn = mtaToCreate.getMtaFQHN();
                String domainName = fqdn;
                // The suffix keeps the leading dot. For example, "mta.example.com" gives
                // ".example.com". With no dot, or a dot at index 0, the whole FQHN is used.
                int index = fqdn.indexOf(".");
                if (index > 0)
                    {
                        domainName = fqdn.substring(index);
                    }

                // hosts whose name ends with the MTA's domain suffix
                myGroup = mtaGroups.setGroupData(3, "localhosts");
                myGroup.setKeyTypes(MTAGroup.KeyTypes.HOSTNAME_SUFFIX);
                myGroup.setKeyValue(domainName);
                myGroup.createGroup();

            }

        // this is the default response for a basic MTA setup, that is a tailoring local MTA
        String defaultACPContentIn = "p2,p22";
        String localContentIn = "both";

        // these are the default responses for a basic MTA setup for internet, including
        // state wide default responses, that is a tailoring local MTA
        String housekeeperContentIn = "any";
        String listContentIn = "any";
        boolean listAmd = false;

        if (mtaType == MTA.MTAType.TAILORING_INTERNET)
            {
                // Default content support for MIMECheckin channel is 822,822-8
                defaultACPContentIn = "822,822-8";
                localContentIn = "both";
                housekeeperContentIn = "822";
                listContentIn = "822";
                listAmd = false;
            }

        if (mtaType == MTA.MTAType.TAILORING_X400)
            {
                defaultACPContentIn = "p2,p22";
                localContentIn = "in";
                housekeeperContentIn = "x400";
                listContentIn = "x400";
                listAmd = true;
            }
        // Supporting military content
        if (mtaToCreate.isSupportMilitaryContent()) {
            defaultACPContentIn += ",oid.1.3.26.0.4406.0.4.1,oid.1.2.840.113549.1.7.1,oid.1.2.840.113549.1.9.16.1.6";
        }

        // Supporting PEDI content
        if(mtaToCreate.isSupportPEDI()) {
            defaultACPContentIn += ",p35";
        }

        // set up various channels...
        KnownMTAChannels mtaChannels = new KnownMTAChannels(this.mtaDN);
        // don't add x400 channels to internet mta
        if (mtaType != MTA.MTAType.TAILORING_INTERNET)
            {
                // create X400 gateway channel
                MTAChannel theChannel = null;
                // Inside this block only X.400 and mixer types remain. The shaper channel below is
                // always created for them, while the others depend on the selected channel types.
                if (mtaToCreate.isChannelTypeSelected(MTAChannel.PPType.GATEWAY)) {
                    theChannel = mtaChannels.gatewayChannel("x400mt", this.mtaDN.getRDN().toUIString(), defaultACPContentIn);
                    theChannel.createChannel();
                }

                // create X400 P1 channel
                if (mtaToCreate.isChannelTypeSelected(MTAChannel.PPType.X400P1)) {
                    theChannel = mtaChannels.x400p1Channel("x400p1", "\"591\"/ITOT=" + mtaFQHNStr, mtaAddressType,
                                                           channelPassword, defaultACPContentIn);
                    theChannel.createChannel();
                }

                if (mtaToCreate.isChannelTypeSelected(MTAChannel.PPType.P3SERVER)) {
                    theChannel = mtaChannels.p3ServerChannel("p3server", "\"593\"/ITOT=" + mtaFQHNStr,
                                                             channelPassword, defaultACPContentIn);
                    theChannel.createChannel();
                }

                if (mtaToCreate.isChannelTypeSelected(MTAChannel.PPType.P3DELIVER)) {
                    theChannel = mtaChannels.p3DeliverChannel("p3deliver", channelPassword, defaultACPContentIn);
                    theChannel.createChannel();
                }

                if (mtaToCreate.isChannelTypeSelected(MTAChannel.PPType.P1FILE)) {
                    theChannel = mtaChannels.p1FileChannel("p1file", mtaFQHNStr);
                    theChannel.createChannel();
                }

                String configFileName = null;
                // Only the mixer gets an explicit shaper config file; the others pass null.
                if (mtaType == MTA.MTAType.TAILORING_MIXER)
                    configFileName = "mhsmixer-shaper.xml";

                theChannel = mtaChannels.mhsShaperChannel("mhsshaper", defaultACPContentIn, configFileName);
                theChannel.createChannel();

            }

        // create 822 channels always except for X.400 mta
        if (mtaType != MTA.MTAType.TAILORING_X400)
            {
                // create RFC 822 Local channel
                MTAChannel theChannel = mtaChannels.localChannel("822-local", localContentIn);
                theChannel.createChannel();

                // create RFC 822 mime check channel
                theChannel = mtaChannels.mimeCheckChannel("mimecheck");
                // Values 1, 2 and 3 each select an engine. Any other nonzero value still sets
                // repair and uudecode but sets no engine.
                if(mtaToCreate.AV != MHSDO.AV_NONE){
                    String key = "repair";
                    String value = "repair # true";
                    theChannel.setInternalVariablePair(key,value,"");

                    key = "uudecode";
                    value = "uudecode # true";
                    theChannel.setInternalVariablePair(key,value,"");

                    // the anti-virus temporary directory, when one is given
                    if (BriritixStringUtils.isNotBlank(mtaToCreate.getTempDir()))
                        theChannel.setInternalVariablePair("tempdir", "tempdir # " + mtaToCreate.getTempDir(), "");

                    switch(mtaToCreate.AV){
                        case MHSDO.AV_CLAM:
                            key="virusengine";
                            value="virusengine # VirusClamAv";
                            theChannel.setInternalVariablePair(key,value,"");
                            break;
                        case MHSDO.AV_NORMAN:
                            key="virusengine";
                            value="virusengine # VirusNorman";
                            theChannel.setInternalVariablePair(key,value,"");
                            break;
                        case MHSDO.AV_SOPHOS:
                            key="virusengine";
                            value="virusengine # VirusSophos";
                            theChannel.setInternalVariablePair(key,value,"");
                            break;
                        default:
                            break;
                    }
                }
                theChannel.createChannel();

                // create MIME channel
                String configFileName = null;
                if (mtaType == MTA.MTAType.TAILORING_MIXER)
                    configFileName = "mimemixer-shaper.xml";

                theChannel = mtaChannels.mimeShaperChannel("mimeshaper", configFileName);
                theChannel.createChannel();

                // create SMTP channel
                if (mtaToCreate.isChannelTypeSelected(MTAChannel.PPType.SMTP)) {
                    theChannel = mtaChannels.smtpExternalChannel("smtp-external",  defaultEmailDomainStr, mtaToCreate.isUseMX());
                    theChannel.createChannel();

                    theChannel = mtaChannels.smtpInternalChannel("smtp-internal",  defaultEmailDomainStr, mtaToCreate.isUseMX());
                    theChannel.createChannel();

                    theChannel = mtaChannels.smtpAuthChannel("smtp-auth",  defaultEmailDomainStr, mtaToCreate.isUseMX());
                    theChannel.createChannel();
                }

                if (mtaToCreate.isChannelTypeSelected(MTAChannel.PPType.LMTP)) {
                    theChannel = mtaChannels.lmtpChannel("lmtp",  mtaFQHNStr, mtaFQHNStr);
                    theChannel.createChannel();
                }
            }

        // create the housekeeper channel
        MTAChannel theChannel = mtaChannels.housekeeperChannel("housekeeper", housekeeperContentIn);
        theChannel.createChannel();

        // create the distribution list channel
        theChannel = mtaChannels.listChannel("list", listContentIn, listAmd);
        theChannel.createChannel();

        // For AMHS, create a second list channel to handle Hybrid DLs,
        // which ignores the DL expansion prohibited setting.
        if (marketSegment == ActiveProfile.MarketSegment.AMHS)
            {
                theChannel = mtaChannels.listChannel("hybridList", listContentIn, listAmd);
                theChannel.setShow("List Channel to handle Hybrid DLs");
                theChannel.setIgnoreDLExpProhibited(true);
                theChannel.createChannel();
            }
        // create FTBE channel if required
        if (mtaToCreate.isChannelTypeSelected(MTAChannel.PPType.FTBE)) {
            theChannel = mtaChannels.ftbeChannel("ftbe");
            // Only internet MTAs restrict FTBE output to 822 and set the subdir variable.
            if (mtaType == MTA.MTAType.TAILORING_INTERNET)
                {
                    theChannel.setChannelContentOut("822");
                    theChannel.setInternalVariableString("subdir","true", "false");
                }
            theChannel.createChannel();
        }

        if (mtaToCreate.isChannelTypeSelected(MTAChannel.PPType.X400PMUL))
            {
                // Create ACP 142 channel if required.
                theChannel = mtaChannels.acp142Channel("acp142", mtaToCreate.getACP142ChanDo(), defaultACPContentIn, this.mtaType);
                theChannel.createChannel();
            }

        //Now add this MTA to a routing tree if one is selected.
        String error = setupRoutingTrees(mtaToCreate);
        if (BriritixStringUtils.isNotEmpty(error))
            throw new DSAPIException(error);
    }

    /**
     * performs the setup for routing trees according to the parameters specified
     *
     *  @param aParams  the tailoring data
     *  @return     an Error message if present or empty string (no errors)
     *  @exception  NativeLibraryException from native code
     *  @exception  DSAPIException on directory errors
     */
    private String setupRoutingTrees(MTADO aParams) throws NativeLibraryException, DSAPIException
    {
        // A null routing tree list means no routing set-up and no error.
        if (aParams.getSupportedRoutingTrees() == null)
            {
                return "";
            }
        DN theRTDN = aParams.getOrHierarchyRoutingTree();
        if (theRTDN != null)
            {
                // The email-domain branch needs both the internet type and local net users.
                // Otherwise only X.400-capable or gateway parameters reach the OR-hierarchy
                // branch, and all other cases return "".
                if (mtaType == MTA.MTAType.TAILORING_INTERNET && this.localNetUsers)
                    {
                        RoutingTree theTree = new RoutingTree(theRTDN);
                        String theDomain = aParams.getDefaultEmailDomain();
                        if (BriritixStringUtils.isBlank(theDomain))
                            theDomain = aParams.getMtaFQHN();
                        // Try and create the domain components,
                        // if these exist then we just get the values at that location
                        try {
                            // Most failures here are reported as a returned message.
                            // NativeLibraryException, and DSAPIException from calls outside these
                            // try blocks, still propagate.
                            theTree.createInternetDomainComponents(theDomain);
                        }
                        catch (DSAPIException bene) {
                            return "Unable to create domain components in Routing Tree" + bene.getMessage();
                        }

                        // Now we need to get the node for the routing tree we created
                        RoutingTreeNode theNode = RoutingTreeNode.getNodeByEmailDomain(theRTDN.toString(), theDomain);
                        if (theNode == null)
                            {
                                return "Unable to add MTA to routing tree: the specified routing tree node doesn't exist";
                            }
                        RoutingInformation theRI = theNode.getRoutingInformation();
                        MTAInfo theInfo = null;

                        try {
                            theInfo = new MTAInfo(this.newMTA.getMTADN(), 5, null, 0);
                        }
                        catch (BadValueException bve) {
                            return "Unable to create MTAInfo" + bve.getMessage();
                        }

                        theRI.addMTAInfoElem(theInfo);
                        theNode.setRoutingInformation(theRI);
                        try {
                            theNode.saveToDSA();
                        }
                        catch (DSAPIException bene) {
                            return "Unable to save Routing Tree Node:\n" + bene.getMessage();
                        }
                    }
                else if (aParams.hasX400() || aParams.isGateway())
                    {
                        String theAR = aParams.getOrHierarchy();
                        // A missing OR hierarchy is treated as nothing to do, not as a failure.
                        if (theAR == null)
                            {
                                return ""; // Not an error
                            }
                        RoutingTree theTree = new RoutingTree(theRTDN);
                        // Try and create the domain components,
                        // if these exist then we just get the values at that location
                        try {
                            theTree.createORHierarchy(theAR);
                        }
                        catch (DSAPIException bene) {
                            return "Unable to create domain components in Routing Tree" + bene.getMessage();
                        }

                        // Now we need to get the node for the routing tree we created
                        RoutingTreeNode theNode = RoutingTreeNode.getNodeByORHierarchy(theRTDN.toString(), theAR);
                        if (theNode == null)
                            {
                                return "Unable to add MTA to routing tree: the specified routing tree node doesn't exist";
                            }
                        RoutingInformation theRI = theNode.getRoutingInformation();
                        MTAInfo theInfo = null;

                        try {
                            theInfo = new MTAInfo(this.newMTA.getMTADN(), 5, null, 0);
                        }
                        catch (BadValueException bve) {
                            return "Unable to create MTAInfo" + bve.getMessage();
                        }

                        // Iterate through MTAInfos to see if this already exists
                        // is yes, then ignore
                        // If not, add this MTA to the RT right at this location.

                        ArrayList<MTAInfo> currentInfo = theRI.getMTAInfo();
                        boolean found = false;
                        // The equality check means running this again for the same MTA does not
                        // add a second entry at the node.
                        for (int i = 0; !found && i < currentInfo.size(); i++) {
                            if (currentInfo.get(i).equals(theInfo))
                                found = true;
                        }

                        // The node is saved only when it changed.
                        if (!found) {

                            theRI.addMTAInfoElem(theInfo);
                            theNode.setRoutingInformation(theRI);
                            try {
                                theNode.saveToDSA();
                            }
                            catch (DSAPIException bene) {
                                return "Unable to save Routing Tree Node:\n" + bene.getMessage();
                            }
                        }
                    }

            }
        return "";
    }

    /**
     * Completes the creation of an external MTA using the basic attributes information
     * provided as parameter
     * @param mtaToCreate the basic attributes specification
     * @return an error message, or empty string if no errors
     * @throws NativeLibraryException
     * @throws DSAPIException
     */
    public String createFullExternalMTA(MTADO mtaToCreate) throws NativeLibraryException, DSAPIException
    {
        // Local variable; the mtaType field is not set on this path, and setupRoutingTrees reads
        // the field.
        MTA.MTAType mtaType = mtaToCreate.getType();
        String mtaNameStr = mtaToCreate.getDirectoryName();

        // Set the DN for the new MTA
        RDN mtaRDN;
        // Unlike the tailoring path, an invalid name is reported as a returned message. newMTA and
        // mtaDN then stay unset.
        try {
            mtaRDN = DSAConnectionManager.getRDN(DSAAttributes.cnAttr , mtaNameStr);
        }
        catch (BadDNException bde) {
            return "Can't create the External MTA: invalid name.\n\n" + bde.getLocalizedMessage();
        }
        catch (BadValueException bde) {
            return "Can't create the External MTA: invalid name.\n\n" + bde.getLocalizedMessage();
        }

        this.mtaDN = ActiveProfile.getMHSStartDN().getChildDN(mtaRDN);

        this.newMTA = new MTA(this.mtaDN);
        this.newMTA.setTailoringMTA(false);
        this.newMTA.setDescription(mtaToCreate.getDescription());

        MultiValueAttr aeAttr = new MultiValueAttr("$");
        if ((mtaType == MTA.MTAType.EXTERNAL_X400) || (mtaType == MTA.MTAType.EXTERNAL_MIXER) )
            {
                aeAttr.addAttr("( x400p1 # 5 )");
                if (mtaToCreate.getOrHierarchy() != null)
                    {
                        ORAddress theAddr = null;
                        // A hierarchy that fails to parse leaves theAddr null, so the MTA is
                        // created without a global domain identifier.
                        try {
                            theAddr = new ORAddress(mtaToCreate.getOrHierarchy());
                        }
                        catch (BadValueException bve) {

                        }
                        catch (BadSyntaxException bse) {

                        }
                        if (theAddr != null) {
                            GlobalDomainIdentifier theGDI = new GlobalDomainIdentifier();
                            // Generate a global domain id if the hierarchy has a country and ADMD
                            if (BriritixStringUtils.isNotBlank(theAddr.getCountryName()))
                                {
                                    if (BriritixStringUtils.isNotEmpty(theAddr.getADMD()))
                                        {
                                            theGDI.setCountry(theAddr.getCountryName());
                                            theGDI.setADMD(theAddr.getADMD());
                                            if (BriritixStringUtils.isNotBlank(theAddr.getPRMD()))
                                                {
                                                    theGDI.setPRMD(theAddr.getPRMD());
                                                }
                                            this.newMTA.setGlobalDomainID(theGDI.toString());
                                        }
                                }
                        }
                    }
            }

        if (mtaType == MTA.MTAType.GATEWAY)
            {
                aeAttr.addAttr("( gateway # 5 )");
            }

        if (mtaType == MTA.MTAType.P1FILE_GATEWAY)
            {
                aeAttr.addAttr("( p1file # 5 )");
            }

        if ((mtaType == MTA.MTAType.EXTERNAL_INTERNET) || (mtaType == MTA.MTAType.EXTERNAL_MIXER))
            {
                aeAttr.addAttr("( smtp # 5 )");
            }

        if (mtaType == MTA.MTAType.EXTERNAL_ACP142)
            {
                aeAttr.addAttr("( acp142 # 5 )");
            }

        if (mtaType == MTA.MTAType.P1HTTP_GATEWAY) {
            aeAttr.addAttr("( p1http # 5 )");
        }

        this.newMTA.setAEInfoSeq(aeAttr.getAttributeValueAsString());

        // create the MTA; in case of failure forget the DN and report the error
        try {
            this.newMTA.createMTA(mtaType);
        }
        catch(DSAPIException bene) {
            this.mtaDN = null;
            return "Can't create the MTA\n\n" + bene.getLocalizedMessage();
        }

        KnownMTAChannels mtaChannels = new KnownMTAChannels(this.mtaDN);
        MTAChannel theChannel = null;
        // A channel failure returns a message after the MTA entry has already been created, and
        // skips the routing tree set-up.
        try {
            // add X400 external channels
            if ((mtaType == MTA.MTAType.EXTERNAL_X400) || (mtaType == MTA.MTAType.EXTERNAL_MIXER)) {
                theChannel = mtaChannels.x400p1ExternalMTAChannel("x400p1", "\"591\"/ITOT=" + mtaToCreate.getMtaFQHN(),
                                                                  mtaToCreate.getRemoteMTAName(),
                                                                  mtaToCreate.getRemoteMTAPassword());
                theChannel.createChannel();
            }

            if (mtaType == MTA.MTAType.GATEWAY)
                {
                    theChannel = mtaChannels.gatewayExternalMTAChannel("gateway");
                    theChannel.createChannel();
                }

            if (mtaType == MTA.MTAType.P1FILE_GATEWAY)
                {
                    theChannel = mtaChannels.p1fileGatewayExternalMTAChannel("p1file");
                    theChannel.createChannel();
                }
            // Add a p1 http gateway channel if applicable
            if (mtaType == MTA.MTAType.P1HTTP_GATEWAY) {
                theChannel = mtaChannels.p1HTTPGatewayExternalMTAChannel("p1http");
                theChannel.createChannel();
            }
            // add SMTP external channel
            if ((mtaType == MTA.MTAType.EXTERNAL_INTERNET) || (mtaType == MTA.MTAType.EXTERNAL_MIXER))
                {
                    theChannel = mtaChannels.smtpExternalMTAChannel("smtp", mtaToCreate.getDefaultEmailDomain());
                    theChannel.createChannel();
                }

            if (mtaType == MTA.MTAType.EXTERNAL_ACP142)
                {
                    theChannel = mtaChannels.acp142ExternalMTAChannel("acp142", mtaToCreate.getACP142ChanDo());
                    theChannel.createChannel();
                }

        }
        catch (DSAPIException bene)
            {
                return "Can't create the MTA\n\n" + bene.getLocalizedMessage();
            }

        // Gateway MTAs are never added to a routing tree.
        if (mtaType != MTA.MTAType.GATEWAY)
            {
                return setupRoutingTrees(mtaToCreate);
            }
        return "";
    }


    // Builds the default logging configuration
    public String getDefaultLogging() {
        // The event log is file-based with daily rollover and NOTICE switched on. The audit log
        // records all audit types and keys except trace and subjecttrace. A console stream is also
        // added.
        XMLLogConfig logConfig = new XMLLogConfig();
		FileLogStream aLogStream = new FileLogStream("Eventlog",
                                                     BaseLogStream.STREAMTYPES.FILE,
                                                     LogUtils.APPLICATIONTYPE.MSWITCH,
                                                     BriritixFacilities.LEVEL_TYPES.WARNING);
        EventLogSettings els = aLogStream.getEventLogSettings();
        els.setGlobalLevelVal(BriritixFacilities.LEVELS.NOTICE,LogUtils.ACTION.ON);
        FileProperties fp = new FileProperties();
        fp.setFileName("mta-event.log");
        fp.setRollOver(1, FileProperties.INTERVAL.DAYS );
        aLogStream.setFileField(fp);
        logConfig.addStream(aLogStream);

        aLogStream = new FileLogStream("AuditLog", BaseLogStream.STREAMTYPES.FILE, LogUtils.APPLICATIONTYPE.MSWITCH,
                                       BriritixFacilities.LEVEL_TYPES.NONE);
        fp = new FileProperties();
        fp.setFileName("mta-audit.log");
        fp.setRollOver(1, FileProperties.INTERVAL.DAYS);
        aLogStream.setGlobalAuditTypeVal(LogUtils.ACTION.ON);
        aLogStream.setGlobalAuditKeyVal(LogUtils.ACTION.ON);
        aLogStream.setKeyVal("subjecttrace", LogUtils.ACTION.OFF);
        aLogStream.setKeyVal("trace", LogUtils.ACTION.OFF);
        aLogStream.setFileField(fp);
        logConfig.addStream(aLogStream);

        //console entry
        SystemLogStream aLogSStream = new SystemLogStream("OperLog", BriritixFacilities.LEVEL_TYPES.NONE);
        els = aLogSStream.getEventLogSettings();
        els.setGlobalLevelVal(BriritixFacilities.LEVELS.CRITICAL,LogUtils.ACTION.ON);
        els.setGlobalLevelVal(BriritixFacilities.LEVELS.FATAL,LogUtils.ACTION.ON);
        logConfig.addStream(aLogSStream);

        return logConfig.getLogConfigXml();

    }



    /**
     * Null before creation, and after createMTA has failed on either path.
     */
    public DN getMTADN(){
        return this.mtaDN;
    }
}
