package com.briritix.emmash;

import com.briritix.dsapi.AddEntry;
import com.briritix.dsapi.Attribute;
import com.briritix.dsapi.AttributeType;
import com.briritix.dsapi.BadAttributeTypeException;
import com.briritix.dsapi.DN;
import com.briritix.dsapi.DSAPIException;
import com.briritix.dsapi.Entry;
import com.briritix.dsapi.Indication;
import com.briritix.dsapi.NativeLibraryException;
import com.briritix.dsapi.OperationFailedException;
import com.briritix.dsapi.RDN;
import com.briritix.dsapi.aci.SimpleACIArea;
import com.briritix.dsapi.aci.SimpleACIItem;
import com.briritix.dsapi.aci.SimpleACIRole;
import com.briritix.dsapi.aci.SimpleACIRule;
import com.briritix.dsapi.aci.SimpleACIRule.Tuple;
import com.briritix.dsapi.aci.SimpleACIWorld;
import com.briritix.dsapi.bulk.LDIFLoad;
import com.briritix.dsapi.config.ConfigManager;
import com.briritix.dsapi.config.ConfigManager.ConfigObjectClass;
import com.briritix.dsapi.config.GDAMEntry;
import com.briritix.dsapi.config.IndexEntry;
import com.briritix.dsapi.config.IndexEntry.IndexMatchType;
import com.briritix.dsapi.syntax.DSEType;
import com.briritix.emmash.ActiveProfile.MarketSegment;
import com.briritix.emmash.ActiveProfile.ProfileType;
import com.briritix.emmash.fileutils.MBoxConfFile;
import com.briritix.emmash.fileutils.MTABootFile;
import com.briritix.emmash.fileutils.PumicetailorFile;
import com.briritix.emmash.mo.AddressConversionTree;
import com.briritix.emmash.mo.CompleteMTACreation;
import com.briritix.emmash.mo.EmmaEntry;
import com.briritix.emmash.mo.MBox;
import com.briritix.emmash.mo.MBoxConf;
import com.briritix.emmash.mo.MHSDO;
import com.briritix.emmash.mo.MS;
import com.briritix.emmash.mo.MTA;
import com.briritix.emmash.mo.MTA.MTAType;
import com.briritix.emmash.mo.MTAChannel;
import com.briritix.emmash.mo.MTADO;
import com.briritix.emmash.mo.MixerConformantGlobalAddressMapping;
import com.briritix.emmash.mo.QmgrAuthUser;
import com.briritix.emmash.mo.RoutingTree;
import com.briritix.emmash.mo.RoutingTreeDO;
import com.briritix.servpass.ServPassException;
import com.briritix.util.Briritix;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CreateConfiguration {
	/**
	 * Set by createTailoringMTA and read by createMessageStore, so the MTA step has to run before
	 * the store step.
	 */
	private static MTA newMTA = null;
	private String mhsParent = null;
	private String configName = null;
	protected MTADO mtaDO;
	protected MHSDO mhsDO;
	/**
	 * Both lists are static. Each create method replaces its list with a new one holding only the
	 * tree it just made. createTailoringMTA and createMessageStore read them, so the trees must be
	 * created before the MTA and the store.
	 */
	private static ArrayList<String> addressConversionTrees;
	private static ArrayList<String> routingTrees;

	/**
	 * Represents the outcome of a configuration step
	 * 
	 */
	private enum Result {
	    CREATED,
	    DELETED,
	    CANCELLED,
	    FAILED,
	    CONTINUE,
	}	
	
	/**
	 * Works out where the configuration goes and whether it can be created. When no MHS DN is set,
	 * it becomes the top parent DN, under an organisation entry if an organisation name is given.
	 * That entry, a "White Pages" container and the Users DN are set up here. Returns true only
	 * when no configuration of that name exists yet.
	 */
	public boolean performInitialActions(MHSDO mhsDO) throws DSAPIException,
			NativeLibraryException, FilePermissionsException, IOException,
			ServPassException, NoSuchAlgorithmException {
		this.mhsDO = mhsDO;
		if (this.mhsDO.getMHSDN() == null) {

			String organisation = this.mhsDO.getOrganization();
			DN parent = mhsDO.getTopParentDN();
			if (BriritixStringUtils.isNotEmpty(organisation)) {
				RDN organisationRDN = DSAConnectionManager.getRDN(
						DSAAttributes.organizationNameAttr, organisation);
				parent = parent.getChildDN(organisationRDN);
			}

			if (!DSAConnectionManager.entryExists(parent)) {
				DSAConnectionManager.createOrganization(
						this.mhsDO.getTopParentDN(), organisation);
			}			
			
			this.mhsDO.setMHSDN(parent);
			
			DN whitePages = DSAConnectionManager.createContainer(mhsDO
					.getTopParentDN(), "White Pages");

			this.mhsDO.setWhitePagesDN(whitePages);

			RDN rdn = DSAConnectionManager.getRDN(DSAAttributes.cnAttr, "Users");
			// The Users DN sits directly under the top parent, not under the organisation.
			this.mhsDO.setUserDN(this.mhsDO.getTopParentDN().getChildDN(rdn));
		}

		this.mhsParent = this.mhsDO.getMHSDN().toString();

		this.configName = mhsDO.getConfigName();

		// An existing configuration is never overwritten: any result other than CONTINUE gives
		// false.
		Result	res = checkMHSBaseDN(this.mhsParent, this.configName);
		if( res == Result.CONTINUE )
				return true;
		else
			return false;
	}

	public boolean performCreation(CreationProgressMonitor progressMonitor)
			throws DSAPIException, NativeLibraryException,
			FilePermissionsException, IOException, ServPassException,
			NoSuchAlgorithmException, NotAuthorizedException 
	{
		// Both fields are set only by performInitialActions, so nothing is created before it has
		// run.
		if(this.mhsParent == null || this.configName == null)
			return false;
		this.createFullMHSConfiguration(this.mhsParent, this.configName,	progressMonitor);
		return true;
	}

	/**
	 * Checks to see if the current base object already exists
	 * 
	 * @param p_parent
	 * @param p_configName
	 * @throws DSAPIException
	 */
	private Result checkMHSBaseDN(String p_parent, String p_configName)
			throws DSAPIException 
	{
		// Example: config name "MHS" under "o=Org, c=GB" checks "cn=MHS, o=Org, c=GB".
		String mhsDN = "cn=" + p_configName + ", " + p_parent;
		if (DSAConnectionManager.entryExists(new DN(mhsDN))) 
		{
		    return Result.CANCELLED;
		} 
		else
			return Result.CONTINUE;

	}
	
	private void createFullMHSConfiguration(String p_parent,
			String p_configName, CreationProgressMonitor progressMonitor)
			throws DSAPIException, NativeLibraryException,
			FilePermissionsException, IOException, ServPassException,
			NoSuchAlgorithmException, NotAuthorizedException {

		// Each step reports one unit, but most steps are conditional, so the total varies. Five
		// units are always reported (base entries, routing tree, MTA, admin user, ACI). One more
		// is added each for address conversion, X.400 store, Internet store, MTCU and ATN load
		// when they apply.
		progressMonitor.beginTask("Creating MHS Configuration base entries");
		DN mhsDN = this.createMHSConfigurationBaseEntry(p_parent, p_configName);
		progressMonitor.worked(1);
		// A null DN means the base entry was not created. In that case nothing else is attempted
		// and done() is not reported.
		if (mhsDN == null) {
			return;
		}

		// The address conversion tree comes before the MTA because a MIXER MTA lists its DN among
		// its supported routing trees.
		if (this.mhsDO.getProfileType() == ProfileType.MIXER) { 
			progressMonitor.beginTask("Creating the Address Conversion Table");
			this.createAddressConversionTree("Main Address Conversion Table");
			progressMonitor.worked(1);
		}

		progressMonitor.beginTask("Creating the Routing Tree");
		this.createRoutingTree("Main Routing Tree");
		progressMonitor.worked(1);

		progressMonitor.beginTask("Creating the MTA");
		if (this.mhsDO.getProfileType() == ProfileType.INTERNET) {
			this.createTailoringMTA(MTA.MTAType.TAILORING_INTERNET);
			// Only INTERNET gets the ftbe-users and redi-users containers under the MHS DN.
			DSAConnectionManager.createContainer(this.mhsDO.getMHSDN(), "ftbe-users");
			DSAConnectionManager.createContainer(this.mhsDO.getMHSDN(), "redi-users");
		} else if (this.mhsDO.getProfileType() == ProfileType.X400) {
			this.createTailoringMTA(MTA.MTAType.TAILORING_X400);
		} else if (this.mhsDO.getProfileType() == ProfileType.MIXER) {
			this.createTailoringMTA(MTA.MTAType.TAILORING_MIXER);
		}

		progressMonitor.worked(1);

		progressMonitor.beginTask("Setting up MTA Administration User");
		this.setupMtaAdminUser();
		progressMonitor.worked(1);
		
		// The X.400 store is never built for INTERNET and the Internet store never for X400. A
		// MIXER profile may get both.
		if (this.mhsDO.isCreateMS()
				&& this.mhsDO.getProfileType() != ProfileType.INTERNET) {
			progressMonitor.beginTask("Creating the X.400 Message Store");
			this.createMessageStore("Main Message Store");
			progressMonitor.worked(1);
		}

		if (this.mhsDO.isCreateMBox()
				&& this.mhsDO.getProfileType() != ProfileType.X400) {
			progressMonitor.beginTask("Creating the Internet Message Store");
			this.createIMAPStore();
			progressMonitor.worked(1);
		}
		
		if( this.mhsDO.isMTCU()) {
			progressMonitor.beginTask("Creating the MTCU");
			this.createExternalMTAGateway("MTCU");
			progressMonitor.worked(1);
	    }

		// This step reports its own progress inside loadATNDirectoryData, and only once its checks
		// pass. Its status message is handed on as an exception after the ACI step, and done() is
		// then not reported.
		String atnResult = "";
		if (this.mhsDO.isLoadATNDirectoryDataSet())
			atnResult = this.loadATNDirectoryData(progressMonitor);

		progressMonitor.beginTask("Configuring ACI");
		this.setupMessagingConfigurationACI(mhsDN);
		progressMonitor.worked(1);
		if (BriritixStringUtils.isNotEmpty(atnResult))
			throw new DSAPIException(atnResult);
		progressMonitor.done();
	}

	/**
	 * Sets up the QMGR Admin users by creating it if it doesn't already exist
	 * and saving it to the DSA
	 * 
	 * @throws DSAPIException If this correct parent dn can't be retrieved
	 * @throws NotAuthorizedException 
	 */
	private void setupMtaAdminUser() throws DSAPIException, NotAuthorizedException {
		QmgrAuthUser user = this.mhsDO.getMtaAdminUser();

		//strip after @ for other names
		String mailName = user.getEmail();
		String email[] = mailName.split("@");
		String emailSuffix = null;
		if (email.length > 1)
			emailSuffix = email[1];

		// The MTA admin always needs FULL rights
		if (!user.somAccessRights.contains("FULL"))
			user.somAccessRights.add("FULL");
		
		// Saved in place when the entry exists, otherwise added as a new entry.
		if (DSAConnectionManager.entryExists(user.myDn))
			user.saveToDSA();
		else
			user.addToDSA();
		
		// Add sasl entries to any other qmgr users not containing '@'
		for (DN entry : DSAConnectionManager.getChildren(user.myDn.getParentDN())) {
			user = new QmgrAuthUser(entry);
			String username = user.getEmail();
			// Only names without '@' get a SASL id. Entries whose name already contains '@' are
			// left as they are.
			if(!username.contains("@")) {
				username = username.replace(" ", ".");
				if(emailSuffix != null)
					username += "@" + emailSuffix;
				user.addSaslId(username);
				user.somAccessRights.add("NONE");
				user.saveToDSA();
			}
		}		
	}

	/**
	 * Creates the MHS configuration container in the DSA
	 * 
	 * Requires a valid connection to the Briritix-DSA
	 * 
	 * @param p_parent
	 *            {@link String} representing the base location of where to
	 *            create the MSHConfiguration
	 * @param p_configName
	 *            {@link String} representing the name of the container to
	 *            create
	 * @throws DSAPIException
	 */
	private DN createMHSConfigurationBaseEntry(String p_parent,
			String p_configName) throws DSAPIException {
		// A null DN means creation failed. It is still stored, so the MHS DN is cleared, and the
		// start DN is only set on success.
		DN mhsDN = ActiveProfile.createMHSConfiguration(p_parent, p_configName,
				mhsDO.getProfileType(), mhsDO.getMarketSegment(),
				mhsDO.getWhitePagesDN(), mhsDO.getAMHSAddressForm(),
				mhsDO.getUserDN());

		if (mhsDN != null) {
			DSAConnectionManager.setMHSStartDN(mhsDN.toString());
		}
		
		this.mhsDO.setMHSDN(mhsDN);

		return mhsDN;
	}
	
	/**
	 * Create the Address Conversion Table
	 * 
	 * @return {@link DN} of the Address Conversion Tree
	 * @throws DSAPIException
	 */
	private DN createAddressConversionTree(String p_AddressTreeRdn) throws DSAPIException, NotAuthorizedException {
		// Replaces the list on every call, so it holds only the latest tree.
		addressConversionTrees = new ArrayList<String>();
		AddressConversionTree addressConversionTree = new AddressConversionTree(
				p_AddressTreeRdn);
		addressConversionTree.createAddressConversionTree();
		MixerConformantGlobalAddressMapping mapping = this.mhsDO.getAddressMapping();
		if (mapping != null) {
			mapping.setAddressConversionTree(addressConversionTree);
			mapping.saveToDSA();
		}
		addressConversionTrees.add(addressConversionTree.getActDN().toString());
		return addressConversionTree.getActDN();
	}

	/**
	 * Create the Routing Tree
	 * 
	 * @return {@link DN} of the Main Routing Tree
	 * @throws DSAPIException
	 */
	private DN createRoutingTree(String p_RoutingTree) throws DSAPIException {
		routingTrees = new ArrayList<String>();
		RoutingTree routingTree = new RoutingTree(p_RoutingTree);

		RoutingTreeDO routingTreeDs = new RoutingTreeDO();
		routingTreeDs.setName(p_RoutingTree);

		// Setup the new routing tree data object
		routingTreeDs.setRTDN(routingTree.getDN());
		// The OR hierarchy is applied, and the tree marked X.400, only when the hierarchy is set
		// and valid. createORHierarchy is called either way.
		if (this.mhsDO.getORHierarchy() != null && this.mhsDO.getORHierarchy().isValid()) {
			routingTreeDs.parseAndSetORHierarchy(this.mhsDO.getORHierarchy()
					.getString());
			routingTreeDs.setX400(true);
		}
		routingTree.createRoutingTree();
		routingTree.createORHierarchy(routingTreeDs);
		routingTrees.add(routingTree.getDN().toString());

		return routingTree.getDN();
	}

	/**
	 * @throws ServPassException
	 * @throws NativeLibraryException
	 * @throws FilePermissionsException
	 * @throws NullPointerException
	 * @throws IOException
	 * @throws DSAPIException
	 * @throws NoSuchAlgorithmException 
	 */
	private DN createTailoringMTA(MTA.MTAType p_mtaType) throws IOException,
			NativeLibraryException, NullPointerException, DSAPIException,
			FilePermissionsException, ServPassException, NoSuchAlgorithmException {

		// Replaces the mtaDO field. createExternalMTAGateway replaces it again, so after a run
		// with an MTCU the field holds the gateway's data.
		mtaDO = new MTADO();
		mtaDO.setType(p_mtaType);
		mtaDO.setMtaFQHN(this.mhsDO.getServerFQHN());
		mtaDO.setMtaProtocolName(this.mhsDO.getProtocolName());
		mtaDO.setDefaultEmailDomain(this.mhsDO.getDefaultEmailDomain());
		
		// Use the protocol name as directory name, falling back to the server FQHN
		if (this.mhsDO.getProtocolName() == null) {
			mtaDO.setDirectoryName(this.mhsDO.getServerFQHN());
		} else {
			mtaDO.setDirectoryName(this.mhsDO.getProtocolName());
		}
		mtaDO.setDescription("Created by MConsole");

		mtaDO.setSaslDn(this.mhsDO.getSaslDn());
		mtaDO.setSaslPassword(this.mhsDO.getSaslPassword());
		mtaDO.setDsaConnectionDetails(ActiveProfile.getCurrentBindProfile());
		mtaDO.setMtaAdminUser(this.mhsDO.getMtaAdminUser());

		mtaDO.setUseDNS(this.mhsDO.isUseDNS());
		mtaDO.setUseMX(this.mhsDO.isUseMX());
		mtaDO.setLocalNetUsers(this.mhsDO.isCreateMBox());
		
		
		if( BriritixStringUtils.isNotBlank(this.mhsDO.getTempdir()))
			mtaDO.setTempDir(this.mhsDO.getTempdir());

		mtaDO.AV = this.mhsDO.AV;
		mtaDO.installMsgCheck = this.mhsDO.installMsgCheck;
		
		// Add supported routing tree strings
		if( p_mtaType == MTA.MTAType.TAILORING_MIXER ) {
			ArrayList<String> list = new ArrayList<String>();
			if (routingTrees != null)
				for (String treeDN : routingTrees)
					list.add(treeDN);
			
			if (addressConversionTrees != null)
				for (String treeDN : addressConversionTrees)
					list.add(treeDN);
			
			mtaDO.setSupportedRoutingTreesStrings(list);
		}
		else
			mtaDO.setSupportedRoutingTreesStrings(routingTrees);			
		mtaDO.setOrHierarchyRoutingTree(new DN(routingTrees.get(0)));
		
		// If the MTA supports X.400, set the OR hierarchy too
		if (mtaDO.hasX400() )
			mtaDO.setOrHierarchy(this.mhsDO.getORHierarchy().getString());
		
		// Military content and the ACP142 channel apply only to MILITARY, and PEDI only to EDI.
		if( this.mhsDO.getMarketSegment() == MarketSegment.MILITARY ) {
			mtaDO.setSupportMilitaryContent( true );
		
			if( this.mhsDO.getAcp142Chan() != null)
				mtaDO.setACP142ChanDO(this.mhsDO.getAcp142Chan());
		}
		mtaDO.setSupportPEDI( this.mhsDO.getMarketSegment() == MarketSegment.EDI );
		mtaDO.setSetupArchiving(this.mhsDO.isArchivingSet());

		ArrayList<MTAChannel.PPType> types = new ArrayList<MTAChannel.PPType>();
		if(this.mhsDO.getAcp142Chan() != null)
			types.add( MTAChannel.PPType.X400PMUL );
		// Example: X400 without an ACP142 channel gives GATEWAY, X400P1, P3DELIVER and P3SERVER.
		// INTERNET gives SMTP and LMTP, and MIXER gives all six. X400PMUL comes first whenever an
		// ACP142 channel is set.
		if(p_mtaType != MTAType.TAILORING_INTERNET ) {
			types.add( MTAChannel.PPType.GATEWAY );
			types.add( MTAChannel.PPType.X400P1 );
			types.add( MTAChannel.PPType.P3DELIVER );
			types.add( MTAChannel.PPType.P3SERVER );
		}
		if(p_mtaType != MTAType.TAILORING_X400 ) {
			types.add( MTAChannel.PPType.SMTP );
			types.add( MTAChannel.PPType.LMTP );
		}

		mtaDO.setSelectedChannelTypes(types);
		mtaDO.setUseSaslForSom(true);
		mtaDO.setSaslAllowPlain("always");

		CompleteMTACreation creation;
		creation = new CompleteMTACreation(mtaDO, this.mhsDO.getMarketSegment());
		newMTA = creation.getNewMTA();
		String mtaBootXMLLoc = this.mhsDO.getMTABootXMLLoc();
		if(mtaBootXMLLoc != null ) {
			MTABootFile file = null;

			file = new MTABootFile(mtaBootXMLLoc, newMTA);
			file.writefile();
			if (file != null)
				file.close();
		}	
				
		return newMTA.getMTADN();
	}

	/**
	 * @param p_configName
	 * @throws ServPassException
	 * @throws IOException
	 */
	private DN createMessageStore(String p_configName) throws DSAPIException,
			IOException, ServPassException {
		MS messageStore = new MS(p_configName);
		DN parent = mhsDO.getMHSDN().getParentDN();

		// Example: server "mta.example.com" gives "3001"/ITOT=mta.example.com:3001, including the
		// quotes.
		messageStore.setPresentationAddress("\"3001\"/ITOT=" + mhsDO.getServerFQHN()
				+ ":" + 3001);

		messageStore.setStoreManagerID("msadmin");
		messageStore.setStoreManagerPassword(mhsDO.getMSAdminPassword());
		messageStore.setDirectoryPassword(PasswordGenerator
				.generateRandomStringPassword());
		messageStore.setServerPassword(PasswordGenerator
				.generateRandomStringPassword());

		// The index root is a sibling of the MHS entry. "Main Message Store" with MHS DN "cn=MHS,
		// o=Org" gives "cn=Main Message Store Index, o=Org".
		messageStore.setMSIndexRoot("cn=" + p_configName + " Index, " + parent);

		messageStore.setSupportingMTA(newMTA.getMTADN().toString());
		messageStore.setRoutingTreeList(routingTrees);

		messageStore.setStoreOnSubmission(true);
		messageStore.setDsaConnectionDetails(ActiveProfile.getCurrentBindProfile());
		messageStore.createMessageStore();
		messageStore.setDsaConnectionDetails(ActiveProfile.getCurrentBindProfile());

		// Runs after createMessageStore because it reads the new MS entry back from the directory.
		setDSAForMSUse(messageStore.getMsDN());
		
		String pumicetailorLoc = mhsDO.getPumicetailorLoc();
		if (pumicetailorLoc != null) {
			PumicetailorFile file = null;

			file = new PumicetailorFile(messageStore, pumicetailorLoc, null);
			file.writefile();
			if (file != null)
				file.close();
		}

		return messageStore.getMsDN();				
	}

	/**
	 * Once the message stores DN is created then it needs to be granted access
	 * to its index root, otherwise it can't do anything. The index root is
	 * created if it doesn't exist, and the MS indexes are added to each GDAM
	 * 
	 * @param p_msDN
	 *            {@link DN}
	 * @throws DSAPIException
	 */
	public static void setDSAForMSUse(DN p_msDN) throws DSAPIException {

        // Read in the entry
        Entry msEntry = DSAConnectionManager.getEntry(p_msDN);

        // Does nothing when the MS entry cannot be read. Creating the index root and the equality
        // indexes is skipped where they already exist.
        if (msEntry != null) {
			MS messageStore = new MS(msEntry);
			//Create the Index root if it doesn't already exist
			DN indexRoot = new DN(messageStore.getMSIndexRoot());
	        if( !DSAConnectionManager.entryExists(indexRoot) ) {
	        	EmmaEntry indexEntry = new EmmaEntry(indexRoot); 
	        	RDN indexRDN = indexRoot.getRDN();
	        	// The entry carries the value of its own RDN, alongside the unTypedObject class.
	        	indexEntry.addAttribute(indexRDN.getAttribute(0));
		    	String[] objectClazz = { "unTypedObject"};
		    	indexEntry.addStringArrayAttributeToEntry(DSAAttributes.objectClassAttr, objectClazz);
		        DSAConnectionManager.getDSAConnection().apply(indexEntry,null);
	        }

	        SimpleACIWorld world = new SimpleACIWorld(DSAConnectionManager.getDSAConnection(), new DN());
	        world.load();
	        
	        SimpleACIArea area = new SimpleACIArea();
	        area.add(new DN(messageStore.getMSIndexRoot()));

	        // Extract cn from msDN for role name
	        String msName = messageStore.getMsDN().getRDN().getAttribute(0).getValue(0).getString();
	        
	        // The role name comes from the first value of the MS DN's first RDN attribute. For
	        // example, "cn=Main Message Store, ..." gives "Main Message Store Role".
	        SimpleACIRole role = new SimpleACIRole(msName + " Role", SimpleACIRole.Auth.SIMPLE);
	        // The MS entry itself is the user, so binding as the store's own DN gets the access
	        // granted below.
	        role.addUserName(messageStore.getMsDN());

	        SimpleACIRule rule = new SimpleACIRule("Message Store Server grant subentry/entry access", true);
	        Tuple t = rule.addTuple("Grant all entry access");
	        t.setAllEntryPermBits();
	        t.prot_entry = true;
	        t = rule.addTuple("Grant all attribute access");
	        t.setAllAttrPermBits();
	        t.protectAllUserAttrs();

	        world.addACIItem(200, role, rule, area);
	        world.correctLists();
	        world.save();

	        // Create the MS Indexes 
	        AttributeType[] atypes = { DSAAttributes.msSequenceNumberString, DSAAttributes.idAttSequenceNumber, DSAAttributes.msUnreadMessage, DSAAttributes.idAttCreationTime};
	        
		    DSAConnectionManager.getDSAConnection().initConfigManager();
		    ConfigManager configManager = DSAConnectionManager.getDSAConnection().getConfigManager();
		    configManager.loadConfigObject(ConfigObjectClass.GDAM);		    
		    Map<String, GDAMEntry> gdamManager = configManager.getGdamManager().get();
		    // Indexes are added to every GDAM, not just one.
		    for( GDAMEntry gdamEntry : gdamManager.values()) {
		    	gdamEntry.loadIndexes();
		    	HashMap<String, IndexEntry> indexes = gdamEntry.getIndexes();
		    	
		    	for(int i=0; i<atypes.length ; i++) {
		    		// The key must be built the same way as the keys returned by getIndexes: type
		    		// name, a dot, then the match type's short name. Otherwise an existing index
		    		// is not found and createIndex is called for it again.
		    		String atypeIndex = atypes[i].getAttributeTypeName() + "." + IndexMatchType.EQUALITY_MATCH.getShortName();
				    if( !indexes.containsKey(atypeIndex))
				    	gdamEntry.createIndex(atypes[i], IndexMatchType.EQUALITY_MATCH);
		    	}
		    }
		}
	}
	
	/**
	 * Creates an external MTA Gateway
	 * 
	 * @param p_clusterName
	 *            {@link String} representing the name of the gateway
	 * @return {@link DN} object representing the DN of the newly created MTA
	 * @throws DSAPIException
	 * @throws NoSuchAlgorithmException 
	 * @throws IOException 
	 * @throws ServPassException 
	 * @throws FilePermissionsException 
	 * @throws NativeLibraryException 
	 */
	private DN createExternalMTAGateway(String p_clusterName)
			throws DSAPIException, NativeLibraryException,
			FilePermissionsException, IOException, ServPassException, NoSuchAlgorithmException {

		// The gateway gets no FQHN, admin user or market segment, only the routing trees and a
		// single GATEWAY channel. Returns null when no MTA is produced.
		mtaDO = new MTADO();
		mtaDO.setType(MTA.MTAType.GATEWAY);
		mtaDO.setMtaProtocolName(p_clusterName);
		mtaDO.setDirectoryName(p_clusterName);
		mtaDO.setDescription("Gateway to your local MTA");

		mtaDO.setSupportedRoutingTreesStrings(routingTrees);

		ArrayList<MTAChannel.PPType> types = new ArrayList<MTAChannel.PPType>();
		types.add( MTAChannel.PPType.GATEWAY );
		mtaDO.setSelectedChannelTypes(types);

		CompleteMTACreation creation;
		creation = new CompleteMTACreation(mtaDO,null);
		// This local newMTA hides the static field, so creating the gateway leaves alone the
		// tailoring MTA that createMessageStore uses.
		MTA newMTA = creation.getNewMTA();
		if (newMTA == null)
			return null;
		return newMTA.getMTADN();
	}
	
	
	
	/**
	 * Adds the MTAs MBOX User store under the current DN entry
	 * 
	 * @throws DSAPIException
	 *             This is thrown where there are problems constructing new
	 *             {@link DN} objects or when entries are not valid
	 * @throws IOException 
	 */
	private void createIMAPStore() throws DSAPIException, IOException {

		// Both containers sit under the MHS DN. The server entry is named by the server FQHN under
		// Servers.
		DN serversDN = DSAConnectionManager.createContainer(this.mhsDO.getMHSDN(),
				"Servers");
		DN usersDN = DSAConnectionManager.createContainer(this.mhsDO.getMHSDN(),
				"mbox-users");

		RDN mboxServerRDN = DSAConnectionManager.getRDN(DSAAttributes.cnAttr,
				this.mhsDO.getServerFQHN());
		DN mboxServerDN = serversDN.getChildDN(mboxServerRDN);
		MBox mboxServer = new MBox(mboxServerDN);
		mboxServer.setMboxRootUserDir(Briritix.getDataDir() + "ms/user");
		mboxServer.setMtLocalDomainSite(this.mhsDO.getDefaultEmailDomain());
		mboxServer.createMBox();

		String mboxConfLoc = this.mhsDO.getMboxConfLoc();
		// The mbox conf file is written only when a location is given. The server entry is created
		// either way.
		if(mboxConfLoc != null) {
			MBoxConf mboxConf = new MBoxConf();
			mboxConf.setDSALDAPAddress("ldap://" + this.mhsDO.getServerFQHN()
					+ ":" + 19389);
			mboxConf.setLDAPBindDN(this.mhsDO.getSaslDn());
			mboxConf.setLDAPBindPassword(this.mhsDO.getSaslPassword());
			mboxConf.setLDAPBindMethod("SIMPLE");
			mboxConf.setLDAPBaseDN(mboxServerDN);
			mboxConf.setLDAPUserBaseDN(usersDN);
			mboxConf.setdsaConfigDN(DSAConnectionManager.getDSAConnection().getConfigDN());
			mboxConf.setMSUser("pp");

			MBoxConfFile file = new MBoxConfFile(mboxConf, mboxConfLoc);
			file.writefile();
			file.close();
		}
	}
	
	
	/**
	 * Returns a status message, which is empty only after a load with no errors. It stops early,
	 * loading nothing, when the directory is missing, when there is not exactly one
	 * briritix-md-register-v*.ldif file, or when o=Briritix-MD-Register already exists. Only
	 * DSAPIException is turned into a message.
	 */
	private static String loadATNDirectoryData( CreationProgressMonitor progressMonitor )
		{
	        // Check that BRIRITIX-MD-Register/LDAP files exists
	        File registerDir = new File(Briritix.getShareDir() + File.separator + "atndssdk" + File.separator + "briritix-md-register"); 
	        if( ! registerDir.exists() || ! registerDir.isDirectory()) {
	        	return "LDIF directory does not exist or is not a directory";
	        }        
	        
    		String[] ldifFiles = registerDir.list( new FilenameFilter() {
    		    public boolean accept(File dir, String name) {
    		        return name.startsWith("briritix-md-register-v") && name.endsWith(".ldif");
    		    }
    		} );

    		// Several matching files are treated the same as none.
    		if( ldifFiles.length != 1) {
    			return "No LDIF files found";
    		}
    		
    		String ldifFile = registerDir + File.separator + ldifFiles[0];
    		
	        try {
				DN mdRegisterDN = new DN("o=Briritix-MD-Register");
				if( DSAConnectionManager.entryExists(mdRegisterDN))
					return mdRegisterDN.toString() + " already exists" ;
				EmmaEntry registerDSA = new EmmaEntry(mdRegisterDN);
				registerDSA.addStringAttributeToEntry(DSAAttributes.organizationNameAttr, "Briritix-MD-Register");
				registerDSA.addStringArrayAttributeToEntry(DSAAttributes.objectClassAttr, new String[] {"top", "organization"});
				Attribute edseType = new Attribute(DSAAttributes.dseTypeAttr);
				DSEType dse = new DSEType(0);
				dse.setFlag(DSEType.Flag.ENTRY, true);
				dse.setFlag(DSEType.Flag.CP, true);
				edseType.addValue(dse.getAttributeValue());
				registerDSA.addAttribute(edseType);
				
				// The subtree reference points at the first master GDAM in this list.
				List<DN> admins = DSAConnectionManager.getDSAConnection().getMasterGDAMs();
				// Area Specific Parameters - The GDAM DSAs that hold that entry
				registerDSA.addDNAttributeToEntry(DSAAttributes.subtreeReferenceAttr, admins.get(0) );
				
				Entry localRegisterDSA = new Entry(registerDSA);
		        AddEntry addEntry = new AddEntry(localRegisterDSA);
		        Indication indication = DSAConnectionManager.getDSAConnection().apply(addEntry, null);
		        if( indication.getErrorValue() != 0 ) {
		        	return "Unable to add BriritixMDRegister entry: " + indication.toString();
		        }
		        DN profileDN = new DN();
		        DN parentDN = new DN();
		        // beginTask comes only after the register entry is added, so early returns leave
		        // no task for this step.
		        progressMonitor.beginTask("Loading ATN Directory data");
		        LDIFLoad ldifLoad = new LDIFLoad(DSAConnectionManager.getDSAConnection(), ldifFile, false, profileDN, parentDN, false, true);
		        ldifLoad.run();
		        
		        int error = ldifLoad.getErrorCount();
		        int success = ldifLoad.getEntryCount();
		        // Example: 40 entries and 2 errors give "Load ATN Directory Data completed with 2
		        // errors, 40 entries were loaded". With 1 error it reads "1 error".
		        String result = success + " entries were loaded";
		        if( error != 0 ) {
		        	// On errors the step reports zero units instead of one.
		        	progressMonitor.worked(0);
		        	return "Load ATN Directory Data completed with " + error 
		        		+ " error" + ((error == 1 ? "" : "s")) + ", " + result;
		        }
			} catch (DSAPIException e) {
				return e.getMessage();
			}
		    progressMonitor.worked(1);
			return "";
		}

	/**
	 * Adds the MHS configuration to the ACI areas of the
	 * "Messaging Configuration Managers Group" and "Messaging Configuration Viewers Group" 
	 * 
	 * @throws OperationFailedException
	 * @throws BadAttributeTypeException
	 */
	private static void setupMessagingConfigurationACI(DN mhs)
			throws BadAttributeTypeException, OperationFailedException {
		// Adds mhs as a region to every ACI item whose role label matches either group name,
		// ignoring case. The world is saved only if at least one item matched, so with neither
		// group present the ACI is left as it was.
		boolean changedACI = false;

		SimpleACIWorld world = new SimpleACIWorld(
				DSAConnectionManager.getDSAConnection(), new DN());
		world.load();

		for (SimpleACIItem item : (List<SimpleACIItem>) world.items) {

			// Items without a role are skipped.
			if (item.role != null) {
				if (item.role.label.equalsIgnoreCase("Messaging Configuration Managers Group")
						|| item.role.label.equalsIgnoreCase("Messaging Configuration Viewers Group")) 
				{
					SimpleACIArea.Region region = new SimpleACIArea.Region(mhs);
					item.area.add(region);
					changedACI = true;
				}
			}
		}

		if (changedACI == true) {
			world.correctLists();
			world.save();
		}
	}
}
