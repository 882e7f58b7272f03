package com.briritix.emmash;

import com.briritix.dsapi.Attribute;
import com.briritix.dsapi.AttributeType;
import com.briritix.dsapi.AttributeValue;
import com.briritix.dsapi.BadAttributeTypeException;
import com.briritix.dsapi.BadDNException;
import com.briritix.dsapi.BadEntryException;
import com.briritix.dsapi.BadSyntaxException;
import com.briritix.dsapi.BadValueException;
import com.briritix.dsapi.DN;
import com.briritix.dsapi.DSAPIException;
import com.briritix.dsapi.DirectorySession;
import com.briritix.dsapi.Entry;
import com.briritix.dsapi.ModifyEntry;
import com.briritix.dsapi.NativeLibraryException;
import com.briritix.dsapi.NoSuchAttributeException;
import com.briritix.dsapi.RDN;
import com.briritix.dsapi.internal.BriritixDirectorySession;
import com.briritix.dsapi.profile.BindProfile;
import com.briritix.dsapi.profile.BriritixBindProfiles;
import com.briritix.dsapi.syntax.AccessPoint;
import com.briritix.dsapi.syntax.NetworkAddress;
import com.briritix.dsapi.syntax.PresentationAddress;
import com.briritix.dsapi.util.SaslConfiguration;
import com.briritix.dsapi.util.SaslConfigurationException;
import com.briritix.emmash.mo.EmmaEntry;
import com.briritix.emmash.mo.MTA;
import com.briritix.emmash.mo.MTAChannel;
import com.briritix.emmash.mo.MTALink;
import com.briritix.emmash.mo.UserTemplate;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * All state is static, so there is one active profile per JVM. The instance getters read the same
 * shared values.
 */
public class ActiveProfile
{
    protected static String msgConfigDescription;
    protected static String msgConfigBaseDNStr;
    protected static String msgConfigOrgDNStr;
    protected static ProfileType msgConfigProfileType;
    protected static MarketSegment msgConfigMarketSegment;
    protected static String dsaBindDNStr;
    protected static String dsaBindPasswd;
    protected static String msgConfAuthLevel;
    protected static String msgConfigTemplateList;
    protected static DN whitePagesDN;
    protected static DN userBaseDN;

    private static DN actGroupNameDN;

    private static DN rtGroupNameDN;

    private static DN mtaGroupNameDN;

    private static DN msGroupNameDN;

    private static DN mboxesGroupNameDN;

    private static ArrayList<DN> addressConversionTreesDNList;

    private static ArrayList<DN> routingTreesDNList;

    private static ArrayList<DN> mtasDNList;

    private static ArrayList<DN> messageStoresDNList;

    private static ArrayList<DN> mboxesDNList;

    private static ArrayList<UserTemplate> userTemplates;

    /**
     * Parsed as a decimal by needsUpgrade. The integer part is the major version.
     */
    public final static String CURRENT_SCHEMA_VERSION = "3.1";
    
    public enum ProfileType {
        INTERNET,
        X400,
        MIXER
    };
    
    public enum MarketSegment {
        GENERAL_PURPOSE,
        AMHS,
        MILITARY,
        EDI
    };
    
    public enum VersionDifference {
    	NONE,
    	MINOR,
    	MAJOR
    };
    
    /**
     * Cleared only by resetMHSProfile.
     */
    public static boolean needUpgradeReported = false;
    
    protected static BindProfile current_bind_profile;
    
    protected static PresentationAddress dsaFullPresentationAddress = null;
    
    private static SaslConfiguration saslConfiguration;
	/**
	 * Schema versions are compared as decimals, with the integer part as the major version.
	 * Against "3.1", a stored "2.9" gives MAJOR and "3.0" gives MINOR. The first tailoring MTA
	 * that lags decides the result, so a MINOR found there returns before external MTAs are looked
	 * at.
	 */
	public static VersionDifference needsUpgrade() throws DSAPIException {
    	ArrayList<DN> mtaList;
		String storedVersion;
    	
    	mtaList = getTailoringMTAList();
    	if (mtaList != null) {
    		Double schemaVersion;
    		for (int i=0; i<mtaList.size(); ++i) {
    			storedVersion = DSAConnectionManager.getSimpleAttributeStrValue(mtaList.get(i), DSAAttributes.schemaVersionAttr);
    			schemaVersion = Double.valueOf(storedVersion);
    			Double cur = Double.valueOf(CURRENT_SCHEMA_VERSION);
    			if(schemaVersion.intValue() < cur.intValue()) {
    				return VersionDifference.MAJOR;
    			}
    			if(schemaVersion.compareTo(cur)<0) {
    				return VersionDifference.MINOR;
    			}
    		}
    	}
    	
    	mtaList = getExternalMTAList();
    	if (mtaList == null) {
    		return VersionDifference.NONE;
    	}
    	for (int i=0; i<mtaList.size(); ++i) {
    		// An external MTA needs a major upgrade when it has a pmul channel without the
    		// capabilities object class but with the pmul emcon attribute present. One such
    		// channel is enough to return MAJOR.
    		String filters = new String("(&(objectclass=mhs-ds-pmul-lmta)(!(objectclass=aCPMhsCapabilitiesInformation)))");
    		ArrayList<DN> clist = DSAConnectionManager.getChildren(mtaList.get(i), filters );
    		if(clist == null || clist.isEmpty() ) {
    			continue;
    		}
    		for(int j=0; j<clist.size(); ++j) {
    			// Only the attribute's presence matters here. Its value is ignored, and a missing
    			// attribute (null) skips the channel.
    			String pmulEmcon = DSAConnectionManager.getSimpleAttributeStrValue(clist.get(j), DSAAttributes.channelPmulEmconAttr, true);
    			if(pmulEmcon==null) {
    				continue;
    			}
    			return VersionDifference.MAJOR;
    		}
    	}
    	return VersionDifference.NONE;
    }

    /**
     * Checks to see if the DSA connection has been authenticated and is
     * connected with the DSA.
     * 
     * @return True if connection is authenticated. False otherwise.
     */
    public static boolean isDSAConnectionAuthenticated() {
        // A connection object can exist after the session has dropped, so a cheap read is used to
        // probe it.
        if (DSAConnectionManager.getDSAConnection() == null) {
            return false;
        }
        
        try {
	        // This will let us know if the connection still exists and has not timed out.
	        DSAConnectionManager.entryExists(new DN("cn=config"));
        } catch (BadDNException e1) {
        	return false;
		} catch (DSAPIException e) {
			return false;
		}
        
        if (DSAConnectionManager.getDSAConnection().getConnectionState() == null) {
            return false;
        } else {
        	DirectorySession.ConnectionState connectionstate;
            connectionstate = DSAConnectionManager.getDSAConnection().getConnectionState();
            
            // Only simple, strong and SASL binds count as authenticated. Anonymous or other states
            // return false.
            if (connectionstate != DirectorySession.ConnectionState.CONNECTION_SIMPLE &&
            		connectionstate != DirectorySession.ConnectionState.CONNECTION_STRONG &&
            		connectionstate != DirectorySession.ConnectionState.CONNECTION_SASL) {
            	return false;
            } else {
            	// Connection is authenticated.
            	return true;
            }
        }
    }
    
    // This method saves the bind profile list.
    public static void saveBindProfileList() throws IOException {
        // No-op when no bind profile list has been loaded.
        if (BriritixBindProfiles.getBindProfileList() != null) {
            BriritixBindProfiles.getBindProfileList().saveConfiguration();
        }
    }
    
    public static void setCurrentBindProfile(BindProfile bp) {
        current_bind_profile = bp;
    }
    
    public static BindProfile getCurrentBindProfile() {
        return current_bind_profile;
    }
    
    public static BriritixDirectorySession rebind() throws NativeLibraryException, DSAPIException {
        // A bind profile must have been set through setCurrentBindProfile first.
        return current_bind_profile.bind();
    }

    public static void setMsgConfigDescription(String msg_config_description) {
        msgConfigDescription = msg_config_description;
    }

    public String getMsgConfigDescription() {
        return msgConfigDescription;
    }

    public static void setMsgConfigBaseDNStr(String msg_config_baseDN_str) {
        msgConfigBaseDNStr = msg_config_baseDN_str;
    }
    
    public String getMsgConfigBaseDNStr() {
        return msgConfigBaseDNStr;
    }

    public static void setMsgConfigOrgDNStr(String msg_config_orgDN_str) {
        msgConfigOrgDNStr = msg_config_orgDN_str;
    }
    
    public String getMsgConfigOrgDNStr() {
        return msgConfigOrgDNStr;
    }
    
    public static ProfileType readMHSConfigurationType() throws NoSuchAttributeException, DSAPIException {
        if (DSAConnectionManager.getMHSStartDN() == null || !DSAConnectionManager.isBound()) {
            return null;
        }

        // Returns null, without changing the cached type, when there is no start DN or no binding.
        String profileType = DSAConnectionManager.getSimpleAttributeStrValue(DSAConnectionManager.getMHSStartDN(), DSAAttributes.icamConfigTypeAttr);
        
        if (profileType == null) {
            throw new NoSuchAttributeException("The attribute icamConfigType is invalid or missing");
        }
        
        // Matching ignores case because createMHSConfiguration stores the enum name in lowercase.
        // Renaming a constant would stop existing configurations from being recognised.
        if (profileType.equalsIgnoreCase(ProfileType.X400.toString())) {
            msgConfigProfileType = ProfileType.X400;
        } else if (profileType.equalsIgnoreCase(ProfileType.MIXER.toString())) {
            msgConfigProfileType = ProfileType.MIXER;
        } else if (profileType.equalsIgnoreCase(ProfileType.INTERNET.toString())) {
            msgConfigProfileType = ProfileType.INTERNET;
        } else {
            throw new NoSuchAttributeException("The attribute icamConfigType is invalid");
        }
        return msgConfigProfileType;
    }

    public static MarketSegment readMHSMarketSegment() throws NoSuchAttributeException, DSAPIException {
        if (DSAConnectionManager.getMHSStartDN() == null || !DSAConnectionManager.isBound()) {
            return null;
        }

        String marketSegment = DSAConnectionManager.getSimpleAttributeStrValue(DSAConnectionManager.getMHSStartDN(), DSAAttributes.icamMarketSectorAttr, true);
        
        //Set default to general purpose
        if (marketSegment == null) {
            return MarketSegment.GENERAL_PURPOSE;
        }
        
        if (marketSegment.equalsIgnoreCase(MarketSegment.GENERAL_PURPOSE.toString())) {
            msgConfigMarketSegment = MarketSegment.GENERAL_PURPOSE;
        } else if (marketSegment.equalsIgnoreCase(MarketSegment.AMHS.toString())) {
            msgConfigMarketSegment = MarketSegment.AMHS;
        } else if (marketSegment.equalsIgnoreCase(MarketSegment.MILITARY.toString())) { 
            msgConfigMarketSegment = MarketSegment.MILITARY;
        } else if (marketSegment.equalsIgnoreCase(MarketSegment.EDI.toString())) {
            msgConfigMarketSegment = MarketSegment.EDI;
        } else {
            throw new NoSuchAttributeException("The attribute icamMarketSector is invalid");
        }
        
        return msgConfigMarketSegment;
    }

    /** Resets all of the attributes associated with the MHS profile.
     */
    public static void resetMHSProfile() {
        // The bind DN and password are kept so the same session can load another configuration.
        // The upgrade-reported flag is cleared so the next configuration is checked again.
        msgConfigDescription = null;
        msgConfigBaseDNStr = null;
        msgConfigOrgDNStr = null;
        msgConfigProfileType = null;
        msgConfigMarketSegment = null;
        msgConfAuthLevel = null;
        msgConfigTemplateList = null;

        actGroupNameDN = null;
        rtGroupNameDN = null;
        mtaGroupNameDN = null;
        msGroupNameDN = null;
        mboxesGroupNameDN = null;
        addressConversionTreesDNList = null;
        routingTreesDNList = null;
        mtasDNList = null;
        mboxesDNList = null;
        messageStoresDNList = null;
        whitePagesDN = null;
        userBaseDN = null;
        userTemplates = null;
        
        needUpgradeReported = false;
    }
       
    
    /** Resets all of the attributes associated with the active profile.
     */
    public static void resetActiveProfile() {
        // This also clears the bind credentials but leaves needUpgradeReported as it was. The
        // cached access point and SASL configuration survive both resets.
        msgConfigDescription = null;
        msgConfigBaseDNStr = null;
        msgConfigOrgDNStr = null;
        msgConfigProfileType = null;
        msgConfigMarketSegment = null;
        dsaBindDNStr = null;
        dsaBindPasswd = null;
        msgConfAuthLevel = null;
        msgConfigTemplateList = null;

        actGroupNameDN = null;
        rtGroupNameDN = null;
        mtaGroupNameDN = null;
        msGroupNameDN = null;
        mboxesGroupNameDN = null;
        addressConversionTreesDNList = null;
        routingTreesDNList = null;
        mtasDNList = null;
        mboxesDNList = null;
        messageStoresDNList = null;
        userTemplates = null;
        whitePagesDN = null;
        userBaseDN = null;
    }

    public static void setMsgProfileType(ProfileType msgProfileType) {
        msgConfigProfileType = msgProfileType;
    }
    
    public static ProfileType getMsgProfileType() {
        return msgConfigProfileType;
    }
   
    public static void setMsgMarketSegment(MarketSegment msgMarketSegment) {
        msgConfigMarketSegment = msgMarketSegment;
    }

    /** Returns the AMHS Address format
     */
    public static String getAMHSAddressFormat() {
        if (DSAConnectionManager.getMHSStartDN() == null || !DSAConnectionManager.isBound()) {
            return null;
        }

        
        String addressFormat = null;
        // Any read error is reported the same as a missing attribute, as null.
        try {
            addressFormat = DSAConnectionManager.getSimpleAttributeStrValue(DSAConnectionManager.getMHSStartDN(), DSAAttributes.icamAMHSAddressFormAttr, true); 
        } catch(NoSuchAttributeException e) {
        	// Attribute not found
        } catch(DSAPIException e) {
        	//Some other problem
        }
        
        return addressFormat;
    }
    
    /** Sets the AMHS Address format attribute value in the directory.
     * @param addressFormat Address format string.
     * @throws DSAPIException 
     * @throws NoSuchAttributeException 
     * @throws NotAuthorizedException
     */
    public static void setAMHSAddressFormat(String addressFormat) throws NoSuchAttributeException, DSAPIException, NotAuthorizedException {
        DN mhsDN = DSAConnectionManager.getMHSStartDN();
        
        if (mhsDN == null || !DSAConnectionManager.isBound()) {
            return;
        }

        // The session must be in an authenticated state before reading or writing.
        if (!isDSAConnectionAuthenticated()) {
            throw new NotAuthorizedException();
        }

        String currentAddressFormat = null;
        
        currentAddressFormat = 
            DSAConnectionManager.getSimpleAttributeStrValue(mhsDN, DSAAttributes.icamAMHSAddressFormAttr, true);
            
        // --- If we don't have a path, and we are not setting one, then return.
        if (currentAddressFormat == null && addressFormat == null) {
            return;
        }
        // --- If we have not changed the path, then return.
        if (currentAddressFormat != null && addressFormat != null &&
            currentAddressFormat.compareTo(addressFormat) == 0) {
            return;
        }
        // --- Else, there is a change - we need to update it.
        ModifyEntry oEntry = new ModifyEntry(mhsDN); 

        // --- We're now out of the woods.
        if (currentAddressFormat == null) {
            Attribute addressFormatAttr = new Attribute(DSAAttributes.icamAMHSAddressFormAttr);
            AttributeValue addressFormatVal =
                new AttributeValue(addressFormat, DSAAttributes.icamAMHSAddressFormAttr);            
            addressFormatAttr.addValue(addressFormatVal);
            oEntry.addAttribute(addressFormatAttr);
        } else {
            // We're clearing the attribute.
            if (addressFormat == null) {
                oEntry.deleteAttribute(new Attribute(DSAAttributes.icamAMHSAddressFormAttr));                
            } else {
                Attribute addressFormatAttr = new Attribute(DSAAttributes.icamAMHSAddressFormAttr);
                AttributeValue addressFormatVal =
                    new AttributeValue(addressFormat, DSAAttributes.icamAMHSAddressFormAttr);            
                addressFormatAttr.addValue(addressFormatVal);
                oEntry.replaceAttribute(addressFormatAttr);            
            }
        }
        
        DSAConnectionManager.getDSAConnection().modify(oEntry, null);        
    }
    
    public static MarketSegment getMsgMarketSegment() {
        return msgConfigMarketSegment;
    }

    /** Obtains the address used by the DAP interface between the DSA
     * and client.
     *
     * @return the DAP address
     */
    public static synchronized String getDsaDapPresentationAddress() {    	
    	// The full presentation address is read once and shared by the DAP, LDAP host and LDAP
    	// port getters. A failed read leaves it null, so the next call tries again. Neither reset
    	// method clears it.
    	if(dsaFullPresentationAddress == null) { 
    		dsaFullPresentationAddress = getFullDsaPresentationAddress();
    	}
    	
        if (dsaFullPresentationAddress == null) {
            return null;
        }
        List<NetworkAddress> addressList = dsaFullPresentationAddress.getNetworkAddresses();
        PresentationAddress dapp = null;
        NetworkAddress networkAddress = findNetworkAddressByType(addressList, NetworkAddress.Type.ITOT);
        if (networkAddress != null) {
			try {
				// The rebuilt address keeps the original selectors but only the first ITOT network
				// address. With no ITOT address the result is null.
				dapp = new PresentationAddress(
						dsaFullPresentationAddress.getPresentationSelector(),
						dsaFullPresentationAddress.getSessionSelector(),
						dsaFullPresentationAddress.getTransportSelector(),
						networkAddress);

			} catch (BadValueException e) {
				return null;
			} catch (BadSyntaxException e) {
				return null;
			}
        }
        if (dapp == null)
        	return null;
        return dapp.toString();       
    }

    static NetworkAddress findNetworkAddressByType(List<NetworkAddress> addressList, NetworkAddress.Type type) {
		// The first address of the requested type wins. Null means none of that type.
		for (NetworkAddress a : addressList) {
			if (a.getType() == type)
				return a;			
		}
		return null;
	}

	private static PresentationAddress getFullDsaPresentationAddress() {
    	if (!DSAConnectionManager.isBound()) {
            return null;
		}
		
    	AttributeType attrType;
		try {
			attrType = new AttributeType("myAccessPoint");
		} catch (BadAttributeTypeException e) {
			return null;
		}
    	// ManageDsaIT is forced on for the root entry read and the earlier value is put back on
    	// every exit path. This keeps the shared default arguments of the connection unchanged for
    	// later operations.
    	boolean currentManageDsaIT = DSAConnectionManager.getDSAConnection().defaultCommonArgs.getManageDsaIT();

    	DSAConnectionManager.getDSAConnection().defaultCommonArgs
    			.setManageDsaIT(true);
    	
    	String apString;
		try {
			// The empty DN addresses the root entry, which holds myAccessPoint.
			Entry rootEntry = DSAConnectionManager.getEntryAll(new DN(), true);
			apString = DSAConnectionManager.getSimpleAttributeStrValue(rootEntry,
					attrType);
		}catch (NoSuchAttributeException e) {
			DSAConnectionManager.getDSAConnection().defaultCommonArgs
			.setManageDsaIT(currentManageDsaIT);
			return null;
		} catch (DSAPIException e) {
			DSAConnectionManager.getDSAConnection().defaultCommonArgs
			.setManageDsaIT(currentManageDsaIT);
			return null;
		}

    	DSAConnectionManager.getDSAConnection().defaultCommonArgs
    			.setManageDsaIT(currentManageDsaIT);
    	
    	
    	AccessPoint ap;
    	try {
    		ap = new AccessPoint(apString);
		} catch (BadValueException e) {
			return null;
		} catch (BadSyntaxException e) {
			return null;
		}
    	
    	return ap.getPresentationAddress();
    }
    
    /** Obtains the port used by the LDAP interface between the DSA
     * and client.
     *
     * @return the LDAP port
     */
    public static synchronized Integer getDsaLdapPort() {
    	if(dsaFullPresentationAddress == null) { 
    		dsaFullPresentationAddress = getFullDsaPresentationAddress();
    	}
        if (dsaFullPresentationAddress == null) {
            return null;
        }
		List<NetworkAddress> addressList = dsaFullPresentationAddress.getNetworkAddresses();
		
		NetworkAddress networkAddress = findNetworkAddressByType(addressList, NetworkAddress.Type.LDAP);
		if (networkAddress != null)
			return networkAddress.getPort();
		
		return null;
    }

    /** Obtains the host used by the LDAP interface between the DSA
     * and client.
     *
     * @return the LDAP host
     */
    public static synchronized String getDsaLdapHost() {
    	
    	if(dsaFullPresentationAddress == null) { 
    		dsaFullPresentationAddress = getFullDsaPresentationAddress();
    	}

        if (dsaFullPresentationAddress == null) {
            return null;
        }
		List<NetworkAddress> addressList = dsaFullPresentationAddress.getNetworkAddresses();
		
		NetworkAddress networkAddress = findNetworkAddressByType(addressList, NetworkAddress.Type.LDAP);
		if (networkAddress != null)
			return networkAddress.getHost();
		
		return null;
    }

    
    public static void setDsaBindDNStr(String bind_dn_str) {
    	 dsaBindDNStr = bind_dn_str;
    }
        
    public String getDsaBindDNStr() {
        return dsaBindDNStr;
    }

    public static void setDsaBindPasswd(String bind_passwd) {
        // A null password is replaced by a fixed default, so the stored value is never null after
        // this call.
        if (bind_passwd == null) { 
            dsaBindPasswd = "secret";
        } else {
            dsaBindPasswd = bind_passwd;
        }
    }
    
    public String getDsaBindPasswd() {
        return dsaBindPasswd;
    }
    
    public static void setMsgConfAuthLevel(String msg_conf_auth_level) {
        msgConfAuthLevel = msg_conf_auth_level;
    }

    public String getMsgConfAuthLevel() {
        return msgConfAuthLevel;
    }

    public static void setMsgConfigTemplateList(String msg_config_template_list) {
        msgConfigTemplateList = msg_config_template_list;
    }

    public String getMsgConfigTemplateList() {
        return msgConfigTemplateList;
    }

    
    /**
     *  Creates and sets the message stores group common name distinguished name
     */
    private static synchronized void createMSGroupDN(DN mhsStartDN) throws DSAPIException, NotAuthorizedException {
    	
    	// Only runs when the group attribute was absent from the start entry, so the attribute is
    	// added rather than replaced. Internet profiles never get a shared MS group.
    	if (msGroupNameDN == null && msgConfigProfileType != ProfileType.INTERNET) {
            
            if (!isDSAConnectionAuthenticated()) {
                throw new NotAuthorizedException();
            }
            RDN msRDN = new RDN("cn=Shared MS Group");
            msGroupNameDN = mhsStartDN.getChildDN(msRDN);
            // An existing container entry is reused, and only the reference on the start entry is
            // written.
            if (! DSAConnectionManager.entryExists(msGroupNameDN)) {            
                EmmaEntry msGroupEntry = new EmmaEntry(msGroupNameDN); 
        	    msGroupEntry.addStringArrayAttributeToEntry(DSAAttributes.objectClassAttr,
                    new String[] {"top", "icamSharedMSGroup"} );
        	    msGroupEntry.addStringAttributeToEntry(DSAAttributes.cnAttr, msGroupNameDN.getRDN().toUIString());
                DSAConnectionManager.getDSAConnection().apply(msGroupEntry, null);                       
            }

    	    ModifyEntry oEntry = new ModifyEntry(mhsStartDN);
    	    Attribute msGroupAttrNameDN = new Attribute(DSAAttributes.icamSharedMSGroupNameAttr);
    	    AttributeValue msGroupAttrVal =
                       new AttributeValue(msGroupNameDN.toString(), DSAAttributes.icamSharedMSGroupNameAttr);
    	    msGroupAttrNameDN.addValue(msGroupAttrVal);
    	    oEntry.addAttribute(msGroupAttrNameDN);
    	    
    	    DSAConnectionManager.getDSAConnection().modify(oEntry, null);
    	}
	}
    
    /**
     *  Creates and sets the mailboxes group common name distinguished name
     */
    private static synchronized void createMboxesGroupNameDN(DN mhsStartDN) throws DSAPIException, NotAuthorizedException {

    	// Same pattern as the MS group. readEMMAGroupDNs only calls this for non-X.400 profiles.
    	if (mboxesGroupNameDN == null) {
                        
            if (!isDSAConnectionAuthenticated()) {
                throw new NotAuthorizedException();
            }
            RDN mboxRDN = new RDN("cn=Servers");
            mboxesGroupNameDN = mhsStartDN.getChildDN(mboxRDN);
            if (! DSAConnectionManager.entryExists(mboxesGroupNameDN)) {            
                EmmaEntry mboxGroupEntry = new EmmaEntry(mboxesGroupNameDN); 
        	    mboxGroupEntry.addStringArrayAttributeToEntry(DSAAttributes.objectClassAttr,
                    new String[] {"top", "icamMBoxGroup"} );
        	    mboxGroupEntry.addStringAttributeToEntry(DSAAttributes.cnAttr, mboxesGroupNameDN.getRDN().toUIString());
                DSAConnectionManager.getDSAConnection().apply(mboxGroupEntry, null); 
            }

            ModifyEntry oEntry = new ModifyEntry(mhsStartDN);
            Attribute mboxGroupAttrNameDN = new Attribute(DSAAttributes.icamMBoxGroupNameAttr);
            AttributeValue mboxGroupAttrVal =
                       new AttributeValue(mboxesGroupNameDN.toString(), DSAAttributes.icamMBoxGroupNameAttr);
            mboxGroupAttrNameDN.addValue(mboxGroupAttrVal);
            oEntry.addAttribute(mboxGroupAttrNameDN);

    	    DSAConnectionManager.getDSAConnection().modify(oEntry, null);
    	}
	}
    
    private static synchronized void createUserBaseDN(DN mhsStartDN) throws DSAPIException, NotAuthorizedException {		
		// Finds the nearest users container, or creates one, and records it on the start entry.
		if (userBaseDN == null) {
		    userBaseDN = findUserBaseDN(mhsStartDN);
    		saveUserBaseDN();
		}
	}
    
    /** Reads the EMMA specific group DN's and sets the DN value.
     * @throws NotAuthorizedException 
     */
    public static void readEMMAGroupDNs() throws DSAPIException, NotAuthorizedException {
        // Call readMHSConfigurationType first. The shared MS group and mailbox group steps depend
        // on msgConfigProfileType. With it still null, both groups are read or created as if the
        // profile were mixer.
        DN mhsStartDN = DSAConnectionManager.getMHSStartDN();
        rtGroupNameDN = DSAConnectionManager.getSimpleAttributeDNValue(mhsStartDN, DSAAttributes.icamTreeGroupNameAttr, false);
        // The tree group and MTA group are mandatory. The other groups are optional and are
        // created on demand when their attribute is missing.
        if (rtGroupNameDN == null) {
        	throw new BadEntryException("Cannot read rtGroupNameDN");
        }
        actGroupNameDN = DSAConnectionManager.getSimpleAttributeDNValue(mhsStartDN, DSAAttributes.icamAddressConversionTreeGroupNameAttr, true);
        mtaGroupNameDN = DSAConnectionManager.getSimpleAttributeDNValue(mhsStartDN, DSAAttributes.icamMTAGroupNameAttr, false);
        if (mtaGroupNameDN == null) {
        	throw new BadEntryException("Cannot read mtaGroupNameDN");
        }
        msGroupNameDN = DSAConnectionManager.getSimpleAttributeDNValue(mhsStartDN, DSAAttributes.icamSharedMSGroupNameAttr, true);
        createMSGroupDN(mhsStartDN);
        if (msgConfigProfileType != ProfileType.X400) {
            mboxesGroupNameDN = DSAConnectionManager.getSimpleAttributeDNValue(mhsStartDN, DSAAttributes.icamMBoxGroupNameAttr, true);
            createMboxesGroupNameDN(mhsStartDN);
        }
        whitePagesDN = DSAConnectionManager.getSimpleAttributeDNValue(mhsStartDN, DSAAttributes.icamWhitePagesAttr, true);
        userBaseDN = DSAConnectionManager.getSimpleAttributeDNValue(mhsStartDN, DSAAttributes.icamUserBaseAttr, true);
        createUserBaseDN(mhsStartDN);
    }

    static DN findUserBaseDN(DN ctx) {
		DN curr_dn = ctx;

		// Walks from ctx upward, stopping before the root. At each level it looks for a child
		// whose first RDN attribute is cn with value "users", ignoring case. For ctx
		// "cn=MHS,o=Org", the children of cn=MHS,o=Org are searched first and then those of o=Org,
		// so the nearest match wins.
		while (!curr_dn.isRootDN()) {
			ArrayList<DN> userDNList = DSAConnectionManager.getChildren(curr_dn);

			if (userDNList != null) {
				for (DN dnName : userDNList) {
					final RDN rdn = dnName.getRDN();
					Attribute attr = rdn.getAttribute(0);

					if (attr
							.hasAttributeType(DSAAttributes.cnAttr)
							&& attr.getValue(0).getCanonicalString()
									.equalsIgnoreCase("users")) {
						return dnName;
					}
				}
			}
			curr_dn = curr_dn.getParentDN();
		}

		// users container is missing , try to create
		DN users = null;
		try {
			users = DSAConnectionManager.createContainer(getMHSStartDN(),
					"users");
			userBaseDN = users;
			saveUserBaseDN();
		} catch (DSAPIException dsapie) {
			users = null;
		} catch (NotAuthorizedException nae) {
			users = null;
		}
		return users;
	}
    
    /** Get the DN of the MHS Configuration.
     * @return the MHS configuration DN
     */
    public static DN getMHSStartDN() {
        return DSAConnectionManager.getMHSStartDN();
    }

    /** Get the DN of the Address Conversion Group. If the mixer profile is
     * not defined then this group name will return null.
     * @return the group name
     */
    public static DN getACTGroupNameDN() {
        return actGroupNameDN;
    }
    
    /** Get the DN of the Routing Tree Group name.
     * @return the routing tree group name
     */
    public static DN getRTGroupNameDN() {
        return rtGroupNameDN;
    }

    /** Get the DN of the MTA Group name.
     * @return the mta group name
     */
    public static DN getMtaGroupNameDN() {
        return mtaGroupNameDN;
    }
    
    /** Get the DN of the Message Store Group name. If the profile type is
     * INTERNET, then this group name will return null.
     * @return the ms group name
     */
    public static DN getMSGroupNameDN() {
        return msGroupNameDN;
    }
    
    /** Get the DN of the Mailbox Group name. If the profile type is
     * X.400, then this group name will return null.
     * @return the mbox group name.
     */
    public static DN getMboxesGroupNameDN() {
        return mboxesGroupNameDN;
    }
    
    /** Get the DN of the white pages name while creating if it does not exist.
     * @return the white pages name 
     */
    public synchronized static DN getWhitePagesDNAlways() throws DSAPIException, NotAuthorizedException {
    	if (whitePagesDN!=null)
    		return whitePagesDN;
    		
    	// The first call creates a "White Pages" container under the MHS start DN and records it
    	// on the start entry. Later calls return the cached DN.
    	whitePagesDN = 
    			DSAConnectionManager.createContainer(getMHSStartDN(), "White Pages");
    	saveWhitePagesDN();
    	return whitePagesDN;    		    		
    }

    /** Get the DN of the white pages name.
     * @return the white pages name 
     */
    public static DN getWhitePagesDN() {
    	return whitePagesDN;    		    		
    }
    
    /** Sets the DN of the white pages. Does not write to directory.
     * @param whitePagesDN is the DN of the white pages.
     */
    public static void setWhitePagesDN(DN whitePagesDN) {
    	ActiveProfile.whitePagesDN = whitePagesDN;
    }
    
    /** Sets the DN of the directory user base. Does not write to directory.
     * @param basedn is the DN of the user base.
     */
    public static void setUserBaseDN(DN basedn) {
    	userBaseDN = basedn;
    }

    /** Save the user base DN to the directory.
     * @throws DSAPIException 
     * @throws NativeLibraryException 
     * @throws NullPointerException 
     * @throws NotAuthorizedException 
     */
    public static void saveUserBaseDN() throws NullPointerException, NativeLibraryException, DSAPIException, NotAuthorizedException {
        DN mhsDN = DSAConnectionManager.getMHSStartDN();
        
        DN currentUserBaseDN = null;

        // Same add, delete or replace rule as the address format, with DN comparison. Here the
        // authentication check comes only after the current value has been read.
        currentUserBaseDN = 
            DSAConnectionManager.getSimpleAttributeDNValue(mhsDN, DSAAttributes.icamUserBaseAttr, true);
            
        // --- If we don't have a path, and we are not setting one, then return.
        if (currentUserBaseDN == null && userBaseDN == null) {
            return;
        }
        // --- If we have not changed the path, then return.
        if (currentUserBaseDN != null && userBaseDN != null &&
        		currentUserBaseDN.compareTo(userBaseDN) == 0) {
            return;
        }
        // --- Else, there is a change - we need to update it.
        ModifyEntry oEntry = new ModifyEntry(mhsDN); 

        // --- We're now out of the woods.
        if (currentUserBaseDN == null) {
            Attribute userBaseDNAttr = new Attribute(DSAAttributes.icamUserBaseAttr);
            AttributeValue userBaseDNVal =
                new AttributeValue(userBaseDN.toString(), DSAAttributes.icamUserBaseAttr);            
            userBaseDNAttr.addValue(userBaseDNVal);
            oEntry.addAttribute(userBaseDNAttr);
        } else {
            // We're clearing the attribute.
            if (userBaseDN == null) {
                oEntry.deleteAttribute(new Attribute(DSAAttributes.icamUserBaseAttr));                
            } else {
                Attribute userBaseDNAttr = new Attribute(DSAAttributes.icamUserBaseAttr);
                AttributeValue userBaseDNVal =
                    new AttributeValue(userBaseDN.toString(), DSAAttributes.icamUserBaseAttr);            
                userBaseDNAttr.addValue(userBaseDNVal);
                oEntry.replaceAttribute(userBaseDNAttr);            
            }
        }
        
        if (!isDSAConnectionAuthenticated()) {
            throw new NotAuthorizedException();
        } else {
			DSAConnectionManager.getDSAConnection().modify(oEntry, null);
		}
    }
    
    
    /** Returns the DN of the User Base. This is the
     * root of the hierarchical tree of users for the MHS users
     * @return the DN of the user base
     */
    public synchronized static DN getUserBaseDN() {
    	if (userBaseDN == null) {          
    		// Searches upward from the server DN of the connection. The search may create a users
    		// container when none is found.
    		BriritixDirectorySession dsa = DSAConnectionManager.getDSAConnection();
    		if (dsa == null) {
    			return null;
    		}
    		DN ctx = dsa.getDirectoryServerDN();
    		if (ctx != null) {
    			userBaseDN = findUserBaseDN(ctx);
    		}
    	}
    	return userBaseDN;
    }

    /** Returns the DN of the User Base. This is the
     * root of the hierarchical tree of users for the MHS users
     * @return the DN of the user base
     */
    public synchronized static DN getUserBaseDN(DN ctx) {

    	// ctx is only used when no user base is cached, so a different ctx on a later call has no
    	// effect.
    	if (userBaseDN == null) {
    		userBaseDN = findUserBaseDN(ctx);
    	}    
    	return userBaseDN;
    }

    /** Save the white pages DN to the directory.
     * @throws DSAPIException 
     * @throws NativeLibraryException 
     * @throws NullPointerException 
     * @throws NotAuthorizedException 
     */
    public static void saveWhitePagesDN() throws NullPointerException, NativeLibraryException, DSAPIException, NotAuthorizedException {
        DN mhsDN = DSAConnectionManager.getMHSStartDN();
        
        DN currentWhitePagesDN = null;

        // Same add, delete or replace rule as saveUserBaseDN.
        currentWhitePagesDN = 
            DSAConnectionManager.getSimpleAttributeDNValue(mhsDN, DSAAttributes.icamWhitePagesAttr, true);

        // --- If we don't have a path, and we are not setting one, then return.
        if (currentWhitePagesDN == null && whitePagesDN == null) {
            return;
        }
        // --- If we have not changed the path, then return.
        if (currentWhitePagesDN != null && whitePagesDN != null &&
        		currentWhitePagesDN.compareTo(whitePagesDN) == 0) {
            return;
        }
        // --- Else, there is a change - we need to update it.
        ModifyEntry oEntry = new ModifyEntry(mhsDN); 

        // --- We're now out of the woods.
        if (currentWhitePagesDN == null) {
            Attribute whitePagesDNAttr = new Attribute(DSAAttributes.icamWhitePagesAttr);
            AttributeValue whitePagesDNVal =
                new AttributeValue(whitePagesDN.toString(), DSAAttributes.icamWhitePagesAttr);
            whitePagesDNAttr.addValue(whitePagesDNVal);
            oEntry.addAttribute(whitePagesDNAttr);
        } else {
            // We're clearing the attribute.
            if (whitePagesDN == null) {
                oEntry.deleteAttribute(new Attribute(DSAAttributes.icamWhitePagesAttr));                
            } else {
                Attribute whitePagesDNAttr = new Attribute(DSAAttributes.icamWhitePagesAttr);
                AttributeValue whitePagesDNVal =
                    new AttributeValue(whitePagesDN.toString(), DSAAttributes.icamWhitePagesAttr);            
                whitePagesDNAttr.addValue(whitePagesDNVal);
                oEntry.replaceAttribute(whitePagesDNAttr);            
            }
        }
        if (!isDSAConnectionAuthenticated()) {
            throw new NotAuthorizedException();
        } else {
        	DSAConnectionManager.getDSAConnection().modify(oEntry, null);        
        }
    }
    
    /** Gets the DN list associated with a group. This typically means that 
     * if the group name is anything like "Tree Group" then the list of 
     * DN's will be a list of all the trees in the system.
     * @param groupName is the DN of the group container name.
     * @param type is the type of attribute that we are looking up. 
     * @return the list of DN's associated with the group.
     * @throws DSAPIException 
     */
    public static ArrayList<DN> getGroupDNList(DN groupName, AttributeType type) throws DSAPIException {
        // Each child of a group is a pointer entry. The list holds the DN stored in its type
        // attribute, not the child's own DN. Null means the children could not be read.
        ArrayList<DN> dnGroupList = DSAConnectionManager.getChildren(groupName);
        if (dnGroupList == null) {
            return null;
        }
        
        ArrayList<DN> dnList = new ArrayList<DN>();
        for (DN dn : dnGroupList) {
            DN dnAttr = 
                DSAConnectionManager.getSimpleAttributeDNValue(dn, type, false);            
            dnList.add(dnAttr);
        }
        return dnList;
    }
    
    /** Returns the list of ACT group Name objects.
     * @return A list of Address Conversion DN's.
     * @throws DSAPIException 
     */
    public static synchronized ArrayList<DN> getAddressConversionTreeList() throws DSAPIException {
        // Only mixer profiles have an ACT group, so null is normal for the other profile types.
        if (actGroupNameDN == null) {
            return null;
        }

        // Read from the directory once. Later changes are reflected only through
        // addAddressConversionTree and removeAddressConversionTree, until a reset clears the list.
        if (addressConversionTreesDNList == null) {
            addressConversionTreesDNList = getGroupDNList(actGroupNameDN, DSAAttributes.icamTreeNameAttr);                        
        }

        return addressConversionTreesDNList;
    }
    
    /** Returns the list of Templates
     * @return A list of <code>UserTemplate</code> objects
     * @throws DSAPIException 
     */
    public static synchronized ArrayList<UserTemplate> getTemplates() throws DSAPIException {
    	// Loaded once from the directory and then kept current only through addTemplate,
    	// removeTemplate and updateTemplate. An empty list means no templates were found or the
    	// search failed; a failed search is not kept, so the next call reads again.
    	if (userTemplates != null) {
    		return userTemplates;
    	}
    	
    	ArrayList<DN> templateList = DSAConnectionManager.getChildren(DSAConnectionManager.getMHSStartDN(),"(objectClass=icamtemplate)");
    	if (templateList == null) {
    		return new ArrayList<UserTemplate>();
    	}
    	userTemplates = new ArrayList<UserTemplate>();
    	for (DN templateDN : templateList) {
    		Entry e = DSAConnectionManager.getEntry(templateDN);
			userTemplates.add(new UserTemplate(e));
		}
    	return userTemplates;
    }

    /** Remove the user template from the list.
     * @param c the User DN Template to remove.
     */
    public static void removeTemplate(UserTemplate c) {
    	if (userTemplates == null)
    		return; // not listed yet: getTemplates() reads the directory later
    	for (UserTemplate u:userTemplates) {
     		// Match by name only. The first match is removed, and returning at once keeps the
     		// for-each from continuing over the changed list. A name that is not present is
     		// ignored.
     		if (u.getName().equals(c.getName()) ) {
    	    	userTemplates.remove(u);
    			return;
    		}
    	}
    }

    /** Add the user template to the list.
     * @param c the user template to add.
     */
    public static void addTemplate(UserTemplate c) {
    	if (userTemplates != null)
    		userTemplates.add(c);
    }

    /** Updates the user template in the list.
     * @param c the user template replacing the one with the same name.
     */
    public static void updateTemplate(UserTemplate c) {
    	// The replacement goes back at the same index, so template order is preserved. A name that
    	// is not present adds nothing.
    	int index = 0;
    	if (userTemplates == null)
    		return;
    	for (UserTemplate u:userTemplates) {
    		if (u.getName().equals(c.getName())) {
    			userTemplates.remove(u);
    			userTemplates.add(index, c); // replace old entry.
    			return;
    		}  
    		index++;
    	}
    }
    /** Add the Address Conversion Table DN to the list.
     * @param actDN the Address Converison Table DN to add.
     */
    public static synchronized void addAddressConversionTree(DN actDN) {
        // Only a loaded list is kept current; an unloaded one is read from the directory later.
        if (addressConversionTreesDNList != null) {
            addressConversionTreesDNList.add(actDN);
        }
    }
    
    /** Remove the Address Conversion Table DN from the list.
     * @param actDN the Address Converison Table DN to remove.
     */
    public static void removeAddressConversionTree(DN actDN) {
        if (addressConversionTreesDNList != null) {
            addressConversionTreesDNList.remove(actDN);
        }
    }
    
    /**
     * Returns routing tree list
     * @return A list of RoutingTree DN names.
     * @throws DSAPIException 
     */
    public static synchronized ArrayList<DN> getRoutingTreeList() throws DSAPIException {
        if (routingTreesDNList == null) {
            routingTreesDNList = getGroupDNList(rtGroupNameDN, DSAAttributes.icamTreeNameAttr);
        }
        return routingTreesDNList;
    }
    
    /** Add the Routing Tree DN to the list.
     * @param rtDN the Routing Tree DN to add.
     */
    public static synchronized void addRoutingTree(DN rtDN) {
        // Only a loaded list is kept current; an unloaded one is read from the directory later.
        if (routingTreesDNList != null) {
            routingTreesDNList.add(rtDN);
        }
    }
    
    /** Remove the Routing Tree DN from the list.
     * @param rtDN the Routing Tree DN to remove.
     */
    public static void removeRoutingTree(DN rtDN) {
        if (routingTreesDNList != null) {
            routingTreesDNList.remove(rtDN);
        }
    }

    /**
     * Returns mta list, sorted by RDN
     * @return A list of DN's of the MTA group.
     * @throws DSAPIException 
     */
    public static synchronized ArrayList<DN> getMTAList() throws DSAPIException {
        if (mtasDNList == null) {
            mtasDNList = getGroupDNList(mtaGroupNameDN, DSAAttributes.icamMTANameAttr);
        }
        if (mtasDNList == null) {
            return null;
        }
        
        // The cached list is sorted in place on every call, by lowercased RDN text. "cn=beta" and
        // "cn=Alpha" come back as Alpha then beta. MTAs appended by addMTA are placed in order on
        // the next call.
        Collections.sort(mtasDNList, new Comparator<DN>() { 
        	@Override
        	public int compare(DN o1, DN o2)
        	{ 
        		String str1 = o1.getRDN().toUIString().toLowerCase();
        		String str2 = o2.getRDN().toUIString().toLowerCase();
        		
        		return str1.compareTo(str2);
        	}
        });
        return mtasDNList;                
    }

    /** Adds a MTA to the list.
     * @param mtaDN
     */
    public static synchronized void addMTA(DN mtaDN) {
        // Only a loaded list is kept current; an unloaded one is read from the directory later.
        if (mtasDNList != null) {
            mtasDNList.add(mtaDN);
        }
    }
    
    /** Removes a MTA from the list.
     * @param mtaDN
     */
    public static void removeMTA(DN mtaDN) {
        if (mtasDNList != null) {
            mtasDNList.remove(mtaDN);
        }
    }
    
    public static synchronized ArrayList<DN> getTailoringMTAList() throws DSAPIException {
    	// Tailoring MTAs are those not marked external. The result is never null, only empty.
    	ArrayList<DN> dnList = new ArrayList<DN>();
    	
        if (mtasDNList == null) {
            mtasDNList = getGroupDNList(mtaGroupNameDN, DSAAttributes.icamMTANameAttr);
        }
        
        if (mtasDNList == null || mtasDNList.isEmpty()) {
        	return dnList;
        }
                
        for (DN mtaDN : mtasDNList) {
            MTA tmpMTA = new MTA(mtaDN);
            if (tmpMTA.isExternalMTA()) {
                continue;
            }
            dnList.add(mtaDN);
        }
        
        return dnList;
    }
    
    public static synchronized ArrayList<DN> getExternalMTAList() throws DSAPIException {
    	ArrayList<DN> dnList = new ArrayList<DN>();
    	
        if (mtasDNList == null) {
            mtasDNList = getGroupDNList(mtaGroupNameDN, DSAAttributes.icamMTANameAttr);
        }
        
        // Unlike getTailoringMTAList, this returns null when the MTA group list is unavailable.
        // needsUpgrade treats null as no upgrade needed.
        if (mtasDNList == null) {
        	return null;
        }
                
        for (DN mtaDN : mtasDNList) {
            MTA tmpMTA = new MTA(mtaDN);
            if (!tmpMTA.isExternalMTA()) {
                continue;
            }
            dnList.add(mtaDN);
        }
        
        return dnList;
    }
    
    /**
     * Returns message store list
     * @return A list of DN's of the message store group.
     * @throws DSAPIException 
     */
    public static synchronized ArrayList<DN> getMSList() throws DSAPIException {
        // Internet profiles have no shared MS group, so null is expected there.
        if (msGroupNameDN == null) {
            return null;
        }
        
        if (messageStoresDNList == null) {
            messageStoresDNList = getGroupDNList(msGroupNameDN, DSAAttributes.icamSharedMSNameAttr);
        }
        return messageStoresDNList;                
    }

    /** Adds a MS to the list.
     * @param msDN
     */
    public static synchronized void addMS(DN msDN) {
        // Only a loaded list is kept current; an unloaded one is read from the directory later.
        if (messageStoresDNList != null) {
            messageStoresDNList.add(msDN);
        }
    }
    
    /** Removes a MS from the list.
     * @param msDN
     */
    public static void removeMS(DN msDN) {
        if (messageStoresDNList != null) {
            messageStoresDNList.remove(msDN);
        }
    }
    
    /**
     * Adds an mbox to the list
     * @param mbox
     */
    public static synchronized void addMBox(DN mbox) {
        // Only a loaded list is kept current; an unloaded one is read from the directory later.
        if (mboxesDNList != null) {
            mboxesDNList.add(mbox);
        }
    }
    
    /**
     * Removes mbox
     * @param mbox
     */
    public static void removeMBox(DN mbox) {
        if (mboxesDNList != null) {
            mboxesDNList.remove(mbox);
        }
    }
    
    /**
     * Returns mbox list
     * @return A list of DN's of the MBoxes
     * @throws DSAPIException 
     */
    public static synchronized ArrayList<DN> getMBoxList() throws DSAPIException {
        // Mailboxes are the direct children of the mailbox group and are not dereferenced like the
        // other group lists. X.400 profiles have no mailbox group.
        if (mboxesGroupNameDN == null) {
            return null;
        }
        
        if (mboxesDNList == null) {
            ArrayList<DN> children = DSAConnectionManager.getChildren(mboxesGroupNameDN); 
            
            if (children == null) {
                return null;
            }
            
            mboxesDNList = new ArrayList<DN>();
            for(DN child : children) {
                mboxesDNList.add(child);
            }            
        }

        return mboxesDNList;
    }
    
    
    /**
     * Return a list of p1 type channels (i.e. default MTS-transfer AC) for a given MTA DN.
     * @param mtaDN is the MTA DN 
     * @throws DSAPIException 
     */
    public static ArrayList<DN> getP1ChannelList(DN mtaDN) throws DSAPIException {
        ArrayList<DN> dnList;
        
        String strFilter = "(&(objectClass=applicationEntity)(supportedApplicationContext=*))";
        
        // Null when the child search fails. An empty list means no matching channels.
        ArrayList<DN> children = DSAConnectionManager.getChildren(mtaDN, strFilter);
        
        if (children == null) {
        	return null;
        }
        
        dnList = new ArrayList<DN>();
        
        for (DN child : children) {
            String[] simpleAppContext = DSAConnectionManager.getMultipleAttributeStrValue(child, DSAAttributes.channelSupportedAppContextsAttr, true);
            if (simpleAppContext == null) {
                continue;
            }

            // Only the first listed application context is checked. A channel that lists
            // "mts-transfer" second is not treated as a P1 channel.
            if (simpleAppContext[0].equals("mts-transfer") || 
                simpleAppContext[0].equals("mts-transfer-protocol") || 
                simpleAppContext[0].equals("mts-transfer-protocol-1984")) {
                dnList.add(child);                 
            }    
        }
        
        return dnList;
    }

    /**
     * Return a list of ACP142 type channels (i.e. default MTS-pmul AC) for a given MTA DN.
     * @param mtaDN is the MTA DN 
     * @throws DSAPIException 
     */
    public static ArrayList<DN> getACP142ChannelList(DN mtaDN) throws DSAPIException {
        ArrayList<DN> dnList;
        
        String strFilter = "(&(objectClass=applicationEntity)(supportedApplicationContext=*))";

        ArrayList<DN> children = DSAConnectionManager.getChildren(mtaDN, strFilter);
        
        if (children == null) {
        	return null;
        }

        dnList = new ArrayList<DN>();
        
        for (DN child : children) {
            String[] simpleAppContext = DSAConnectionManager.getMultipleAttributeStrValue(child, DSAAttributes.channelSupportedAppContextsAttr, true);
            if (simpleAppContext == null) {
                continue;
            }

            // As with P1 channels, only the first supported application context decides. The
            // channel counts only when it is exactly "mts-pmul".
            if (simpleAppContext[0].equals("mts-pmul")) {
                dnList.add(child);
            }
        }
        
        return dnList;
    }
    
    public static ArrayList<DN> getFTBEChannelList(DN mtaDN) throws DSAPIException {
        ArrayList<DN> dnList;
        
        String strFilter = "(objectClass=mtChannelTailoringObject)";
        
        ArrayList<DN> children = DSAConnectionManager.getChildren(mtaDN, strFilter);
        
        if (children == null) {
        	return null;
        }
        
        dnList = new ArrayList<DN>();
        
        for (DN child : children) {
            String[] simpleAppContext = 
            	DSAConnectionManager.getMultipleAttributeStrValue(child, DSAAttributes.channelProgramAttr, true);
            if (simpleAppContext == null) {
                continue;
            }

            // The first program value decides, compared ignoring case, so "FTEChannel" also
            // matches.
            if (simpleAppContext[0].equalsIgnoreCase("ftechannel")) {
                dnList.add(child);                 
            }    
        }
        
        return dnList;
    }

    /** Creates a MHS configuration in the directory.
     * @param baseDNStr
     * @param configName
     * @param configProfileType
     * @param whitePages
     * @return DN, or null if the directory refuses the configuration entry
     * @throws NoSuchAttributeException 
     */
    public static DN createMHSConfiguration(String baseDNStr, String configName, ProfileType configProfileType, 
    		MarketSegment configMarketSegment, DN whitePages, 
    		String amhsAddressFormat, DN userBaseDN) throws DSAPIException {

        if (configProfileType == null) {
            throw new NoSuchAttributeException("The ProfileType cannot be null");
        }
        
        // The static profile state is set before anything is written. If a later apply fails, the
        // cached DNs still describe the configuration that was attempted.
        msgConfigProfileType = configProfileType;
        msgConfigMarketSegment = configMarketSegment;

        // The configuration DN is built by string concatenation. Config name "MHS" and base
        // "o=Org" give "cn=MHS, o=Org".
        msgConfigBaseDNStr = "cn=" + configName + ", " + baseDNStr;
        DN mhsDN = new DN(msgConfigBaseDNStr);
        EmmaEntry mhsConfig = new EmmaEntry(mhsDN); 
        mhsConfig.addStringAttributeToEntry(DSAAttributes.cnAttr, configName);
        mhsConfig.addStringArrayAttributeToEntry(DSAAttributes.objectClassAttr, new String[] {"top", "icamConfiguration"} );        
        mhsConfig.addStringAttributeToEntry(DSAAttributes.icamConfigTypeAttr, configProfileType.toString().toLowerCase());
        // configMarketSegment must not be null. Profile type and market segment are stored in
        // lowercase, which is why the read methods compare them ignoring case.
        mhsConfig.addStringAttributeToEntry(DSAAttributes.icamMarketSectorAttr, configMarketSegment.toString().toLowerCase());
        
        if (amhsAddressFormat != null) { 
            mhsConfig.addStringAttributeToEntry(DSAAttributes.icamAMHSAddressFormAttr, amhsAddressFormat);        	
        }
        // A null whitePages or userBaseDN leaves the cached static value as it was and writes no
        // attribute.
        if (whitePages != null) {
        	whitePagesDN = whitePages;
        	mhsConfig.addDNAttributeToEntry(DSAAttributes.icamWhitePagesAttr, whitePagesDN);
        }
        
        if (userBaseDN != null) {
        	ActiveProfile.userBaseDN = userBaseDN;
        	mhsConfig.addDNAttributeToEntry(DSAAttributes.icamUserBaseAttr, ActiveProfile.userBaseDN);
        }
        
        // Create group names depending on profile type.
        if (configProfileType == ProfileType.MIXER) {
            RDN actRDN = new RDN("cn=Address Conversion Table Group");
            actGroupNameDN = mhsDN.getChildDN(actRDN);
            mhsConfig.addStringAttributeToEntry(DSAAttributes.icamAddressConversionTreeGroupNameAttr, actGroupNameDN.toString());
        }
        
        RDN rtRDN = new RDN("cn=Tree Group");
        rtGroupNameDN = mhsDN.getChildDN(rtRDN);
        mhsConfig.addStringAttributeToEntry(DSAAttributes.icamTreeGroupNameAttr, rtGroupNameDN.toString());

        // We always create the MTA Group.
        RDN mtaRDN = new RDN("cn=MTA Group");
        mtaGroupNameDN = mhsDN.getChildDN(mtaRDN);
        mhsConfig.addStringAttributeToEntry(DSAAttributes.icamMTAGroupNameAttr, mtaGroupNameDN.toString());

        if (configProfileType != ProfileType.INTERNET) {
            RDN msRDN = new RDN("cn=Shared MS Group");
            msGroupNameDN = mhsDN.getChildDN(msRDN);
            mhsConfig.addStringAttributeToEntry(DSAAttributes.icamSharedMSGroupNameAttr, msGroupNameDN.toString());
        }

        if (configProfileType != ProfileType.X400) {
            RDN mboxRDN = new RDN("cn=Servers");
            mboxesGroupNameDN = mhsDN.getChildDN(mboxRDN);
            mhsConfig.addStringAttributeToEntry(DSAAttributes.icamMBoxGroupNameAttr, mboxesGroupNameDN.toString());
        }        
        
        // The configuration entry must exist before its group containers can be added beneath it;
        // a refused entry gives null.
        if (DSAConnectionManager.getDSAConnection().apply(mhsConfig, null).getErrorValue() != 0) {
            return null;
        }
        
        // Now create the containers.
        // Create ACT Container.
        if (configProfileType == ProfileType.MIXER) {
            EmmaEntry actGroupEntry = new EmmaEntry(actGroupNameDN); 
            actGroupEntry.addStringAttributeToEntry(DSAAttributes.cnAttr, actGroupNameDN.getRDN().toUIString());
            actGroupEntry.addStringArrayAttributeToEntry(DSAAttributes.objectClassAttr, new String[] {"top", "icamTreeGroup"} );
            DSAConnectionManager.getDSAConnection().apply(actGroupEntry, null);
        }
        
        // Create RT Container.
        EmmaEntry rtGroupEntry = new EmmaEntry(rtGroupNameDN); 
        rtGroupEntry.addStringAttributeToEntry(DSAAttributes.cnAttr, rtGroupNameDN.getRDN().toUIString());
        rtGroupEntry.addStringArrayAttributeToEntry(DSAAttributes.objectClassAttr, new String[] {"top", "icamTreeGroup"} );        
        DSAConnectionManager.getDSAConnection().apply(rtGroupEntry, null);

        // Create MTA Container.
        EmmaEntry mtaGroupEntry = new EmmaEntry(mtaGroupNameDN); 
        mtaGroupEntry.addStringAttributeToEntry(DSAAttributes.cnAttr, mtaGroupNameDN.getRDN().toUIString());
        mtaGroupEntry.addStringArrayAttributeToEntry(DSAAttributes.objectClassAttr, new String[] {"top", "icamMTAGroup"} );
        DSAConnectionManager.getDSAConnection().apply(mtaGroupEntry, null);
        
        // We create this for all profiles except for Internet.
        if (configProfileType != ProfileType.INTERNET) {
            EmmaEntry msGroupEntry = new EmmaEntry(msGroupNameDN); 
            msGroupEntry.addStringAttributeToEntry(DSAAttributes.cnAttr, msGroupNameDN.getRDN().toUIString());
            msGroupEntry.addStringArrayAttributeToEntry(DSAAttributes.objectClassAttr, new String[] {"top", "icamSharedMSGroup"} );
            DSAConnectionManager.getDSAConnection().apply(msGroupEntry, null);    
        }
        
        // We create this for all profiles except for X.400.
        if (configProfileType != ProfileType.X400) {
            EmmaEntry mboxGroupEntry = new EmmaEntry(mboxesGroupNameDN); 
            mboxGroupEntry.addStringAttributeToEntry(DSAAttributes.cnAttr, mboxesGroupNameDN.getRDN().toUIString());
            mboxGroupEntry.addStringArrayAttributeToEntry(DSAAttributes.objectClassAttr, new String[] {"top", "icamMBoxGroup"} );
            DSAConnectionManager.getDSAConnection().apply(mboxGroupEntry, null);    
        }
        return mhsDN;
    }

    /** Creates any unassigned links directly between MTA's.
     * @throws NotAuthorizedException 
     * @throws DSAPIException 
     */
    public static void createAllMTALinks() throws DSAPIException, NotAuthorizedException {
        if (!isDSAConnectionAuthenticated()) {
            throw new NotAuthorizedException();
        }
        
        ArrayList<DN> mtaP1ChannelDNList = new ArrayList<DN>();
        
        ArrayList<DN> mtaDNList= getMTAList();
        if (mtaDNList == null) {
            return;
        }
        
        // Creates the list of MTA Channel (P1 specific) DN's
        for (DN mtaDN : mtaDNList) {
            ArrayList<DN> p1ChannelDNList = getP1ChannelList(mtaDN);
            if (p1ChannelDNList == null) {
                continue;
            }
            
            for (DN p1ChannelDN : p1ChannelDNList) {
                mtaP1ChannelDNList.add(p1ChannelDN);
            }
        }
        
        // Only non-external channels get links created from them, but every collected channel,
        // external ones included, is a target. For example, 3 P1 channels of which 2 are internal
        // give 6 candidate links. Links that already exist are skipped, so running this again only
        // adds the missing ones.
        for (DN mcDN : mtaP1ChannelDNList) {
            MTAChannel mc = new MTAChannel(mcDN);
            
            if (mc.isExternalMTAChannel()) {
                continue;
            }
                        
            for (DN ldn : mtaP1ChannelDNList) {
            	MTALink l;
            	l = new MTALink(mc, null, ldn);            	

            	if (l.alreadyExists()) {
                    continue;
                }
                
                l.writeToDSA(mcDN);
            }
        }        
    }
    
    /** Returns the local domain sites of all MTAs.
    *
    * @return the list of domains as an ArrayList
    */
    public static ArrayList<String> getAllRFC822TailoredDomains() throws NotAuthorizedException, DSAPIException {
        if (!isDSAConnectionAuthenticated()) {
            throw new NotAuthorizedException();
        }
        ArrayList<DN> mtaDNList = new ArrayList<DN>();
        ArrayList<String> mtaDomainList = new ArrayList<String>();
        
        mtaDNList = getMTAList();
        
        if (mtaDNList == null) {
            return mtaDomainList;
        }
        
        // One domain per MTA in sorted order, including external MTAs. Duplicate domains are kept.
        for (DN tailoringDN : mtaDNList) {
            MTA tailoringMTA = new MTA(tailoringDN);
            mtaDomainList.add(tailoringMTA.getLocDomSite());
        }
        
        return mtaDomainList;
    }

    

    public static synchronized SaslConfiguration getSASLConfig() throws SaslConfigurationException, BadDNException, DSAPIException{
		// Read from cn=core,cn=config on first use and kept for the life of the process.
		if(saslConfiguration == null) { 
			saslConfiguration = new SaslConfiguration(DSAConnectionManager.getEntry(new DN("cn=core,cn=config")));
		}
		return saslConfiguration;
	}
}
