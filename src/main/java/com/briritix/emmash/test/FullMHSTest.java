package com.briritix.emmash.test;

import com.briritix.dsapi.DN;
import com.briritix.dsapi.DSAPIException;
import com.briritix.dsapi.DSapi;
import com.briritix.dsapi.NativeLibraryException;
import com.briritix.dsapi.bulk.DeleteSubTree;
import com.briritix.dsapi.internal.BriritixDirectorySession;
import com.briritix.dsapi.profile.BindProfile;
import com.briritix.dsapi.syntax.BindProfileAddress;
import com.briritix.dsapi.util.SaslException;
import com.briritix.emmash.ActiveProfile;
import com.briritix.emmash.DSAAttributes;
import com.briritix.emmash.DSAConnectionManager;
import com.briritix.emmash.FilePermissionsException;
import com.briritix.emmash.NotAuthorizedException;
import com.briritix.emmash.mo.AddressConversionTree;
import com.briritix.emmash.mo.ChannelDO;
import com.briritix.emmash.mo.CompleteMTACreation;
import com.briritix.emmash.mo.MS;
import com.briritix.emmash.mo.MTA;
import com.briritix.emmash.mo.MTAChannel;
import com.briritix.emmash.mo.MTADO;
import com.briritix.emmash.mo.MixerConformantGlobalAddressMapping;
import com.briritix.emmash.mo.QmgrAuthUser;
import com.briritix.emmash.mo.RoutingTree;
import com.briritix.emmash.mo.RoutingTreeDO;
import com.briritix.servpass.ServPassException;

import java.io.IOException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Date;

/**
 * Builds a full messaging configuration in a local DSA from fixed values. Each step reads state
 * (DNs, lists, the new MTA) that earlier steps left in static fields, so the order in main
 * matters.
 */
public class FullMHSTest {
	private static String topLevelDomain = "c=GB";
	private static String dsaPresentationAddress = "ITOT=localhost:19999";
	private static String dsaManagerDNString = "cn=DSA Manager, cn=dsa, " + topLevelDomain;
	private static String dsaManagerPassword = "secret";
	
	private static String mhsParent = "ou=MConsole Tests, " + topLevelDomain;
	private static String mhsBase;
	private static ActiveProfile.ProfileType mhsProfileType;

	private static ArrayList<String> addressConversionTrees;
	private static ArrayList<String> routingTrees;
	private static MTA newMTA = null;
	private static MTADO mtaDO;
	private static String mtaFQHN = "mta.example";
	private static String defaultEmailDomain = "mail.example";
	private static String orHierarchy = "/O=Example/PRMD=Test/ADMD= /C=GB/";
	private static boolean isMilitary = true;
	private static boolean isEDI = true;
	private static boolean setUpArchiving = true;
	private static ActiveProfile.MarketSegment marketSegment;
	
	/**
	 * Main method
	 * @param args
	 * @throws DSAPIException
	 * @throws NotAuthorizedException
	 * @throws NativeLibraryException 
	 * @throws FilePermissionsException 
	 * @throws IOException 
	 * @throws ServPassException 
	 * @throws NoSuchAlgorithmException 
	 * @throws SaslException 
	 */
	public static void main(String[] args) throws DSAPIException, NotAuthorizedException, NativeLibraryException, FilePermissionsException, IOException, ServPassException, NoSuchAlgorithmException, SaslException {
		if (!bindToDSA()) {
			return;
		}

		// isMilitary is checked first, so with both flags true the segment is MILITARY. EDI
		// support is still requested through setSupportPEDI.
		if (isMilitary) {
			marketSegment = ActiveProfile.MarketSegment.MILITARY;
		}
		else if (isEDI) {
			marketSegment = ActiveProfile.MarketSegment.EDI;
		}
		else {
			marketSegment = ActiveProfile.MarketSegment.GENERAL_PURPOSE;
		}
		
		// Must be set before createMHSConfiguration, which passes it on and also decides whether
		// an address conversion tree is made.
		mhsProfileType = ActiveProfile.ProfileType.MIXER;
		Date date = new Date();
		String dateStr = date.toString();
		DN retVal = createMHSConfiguration("Messaging Configuration at " + dateStr);
		if (retVal == null) {
			return;
		}

		if (mhsProfileType == ActiveProfile.ProfileType.MIXER) {
			retVal = createAddressConversionTree("Main Address Conversion Table");
		}
		
		// Must run before createTailoringMTA and createMessageStore, which both read the
		// routingTrees list it fills.
		retVal = createRoutingTree("Main Routing Tree");
		if (retVal == null) {
			return;
		}
		
		// Must run before createMessageStore, which reads newMTA.
		retVal = createTailoringMTA(MTA.MTAType.TAILORING_MIXER, "MConsole-MIXER");
		if (retVal == null) {
			return;
		}
		
		retVal = createMessageStore("Main Message Store");
		if (retVal == null) {
			return;
		}
		
	}
	
	/**
	 * Logs in to the DSA
	 * @return True if successful
	 * @throws DSAPIException
	 */
	public static boolean bindToDSA() throws DSAPIException {

		BriritixDirectorySession session = null;
		BindProfile bindProfile = null;
		
		DSapi.initialize();
		//Connect to the DSA and give it a reference to it.

		if (DSAAttributes.init() != null) {
			return false;
		}

		// Connect to the directory
		// just use the username and password in
		// plaintext, using simple
		// bind
		DN dsaManagerDN = new DN(dsaManagerDNString);
		BindProfileAddress bindAddress = new BindProfileAddress(dsaPresentationAddress);
		bindProfile = new BindProfile(bindAddress,
				dsaManagerDN, dsaManagerPassword);
		bindProfile.setSimpleBindPassword(dsaManagerPassword);

		session = bindProfile.bind();
		if (session == null) {
			return false;
		}
		
		DSAConnectionManager.setDSAConnection(session);
		
		// set the current bind profile
		ActiveProfile.setCurrentBindProfile(bindProfile);

		return true;
	}
	
	
// Utility functions for creating MHS entries	
	
	/**
	 * Create a new MHS configuration and set the base DN
	 * @param name
	 * @return DN of the new entry or null if failure
	 * @throws DSAPIException 
	 */
	
	private static DN createMHSConfiguration(String name) throws DSAPIException {
		// Create the container for all of the MHS information.
		DN newDN = ActiveProfile.createMHSConfiguration(mhsParent, name, mhsProfileType, marketSegment, null, null, null);
		// On a null result, mhsBase and the start DN keep their earlier values.
		if (newDN != null) {
			mhsBase = newDN.toString();
			DSAConnectionManager.setMHSStartDN(mhsBase);
		}
		return newDN;
	}

	/**
	 * Creates an Address Conversion Table
	 * @param name
	 * @return DN of the new entry or null if failure
	 * @throws DSAPIException 
	 * @throws NotAuthorizedException
	 */
	private static DN createAddressConversionTree(String name) throws DSAPIException, NotAuthorizedException {
		// Each call replaces the list, so it holds only the tree from the latest call.
		addressConversionTrees = new ArrayList<String>();
		DN newDN = null;
		AddressConversionTree addressConversionTree = new AddressConversionTree(name);
		addressConversionTree.createAddressConversionTree();
		newDN = addressConversionTree.getActDN();
		MixerConformantGlobalAddressMapping mapping = new MixerConformantGlobalAddressMapping();
		mapping.setAddressConversionTree(addressConversionTree);
		mapping.setInternetMailDomain(defaultEmailDomain);
		mapping.parseAndSetORHierarchy(orHierarchy);
		mapping.setConversionControls("DOMAIN");
		mapping.saveToDSA();
		addressConversionTrees.add(addressConversionTree.getActDN().toString());
		return newDN;
	}
	
	/**
	 * Create a Routing Tree
	 * @param name
	 * @return DN of the new entry or null if failed
	 * @throws DSAPIException 
	 */
	private static DN createRoutingTree(String name) throws DSAPIException {
		routingTrees = new ArrayList<String>();
		DN newDN = null;
		RoutingTree routingTree = new RoutingTree(name);
		RoutingTreeDO rt = new RoutingTreeDO();
		rt.setName(name);
		rt.setRTDN(routingTree.getDN());
		// An empty O/R hierarchy leaves the routing tree without X.400.
		if (!orHierarchy.equals("")) {
			rt.parseAndSetORHierarchy(orHierarchy);
			rt.setX400(true);
		}
		if (!defaultEmailDomain.equals("")) {
			rt.setInternetDomain(defaultEmailDomain);
		}
		// The tree entry is created after its data object is filled and before its O/R hierarchy
		// and domain components are added.
		routingTree.createRoutingTree();
		newDN = routingTree.getDN();
		routingTree.createORHierarchy(rt);
		routingTree.createInternetDomainComponents(defaultEmailDomain);
		routingTrees.add(routingTree.getDN().toString());
		System.out.println("Created the Routing Tree: " + name);
		return newDN;	
	}

	/**
	 * Creates an MTA
	 * @param type - MTAType
	 * @param name
	 * @return DN of the new entry or null if failed
	 * @throws NativeLibraryException 
	 * @throws DSAPIException 
	 * @throws IOException 
	 * @throws FilePermissionsException 
	 * @throws ServPassException 
	 * @throws NoSuchAlgorithmException 
	 * @throws SaslException 
	 */
	public static DN createTailoringMTA (MTA.MTAType type, String name) throws NativeLibraryException, DSAPIException, FilePermissionsException, IOException, ServPassException, NoSuchAlgorithmException, SaslException
	{
		// store parameters
		mtaDO = new MTADO();
		mtaDO.setType(type);
		mtaDO.setMtaFQHN(mtaFQHN);
		mtaDO.setMtaProtocolName(mtaFQHN);
		mtaDO.setDefaultEmailDomain(defaultEmailDomain);
		mtaDO.setDirectoryName(name);
		mtaDO.setDescription("Created by the Full MHS Test Java script");
		mtaDO.setLdapServer("localhost");
		mtaDO.setLdapPort("19389");
		// This local list shadows the static field. The admin user gets "FULL", while the MTA's
		// supported trees come from FullMHSTest.routingTrees.
		ArrayList<String> routingTrees = new ArrayList<String>();
		routingTrees.add("FULL");
		QmgrAuthUser mtaAdmin = new QmgrAuthUser("pp@" + defaultEmailDomain, ActiveProfile.getUserBaseDN(), "secret", routingTrees);
		mtaDO.setMtaAdminUser(mtaAdmin);
		mtaDO.setSupportedRoutingTreesStrings(FullMHSTest.routingTrees);
		mtaDO.setOrHierarchyRoutingTree(new DN(FullMHSTest.routingTrees.get(0)));
		// only set the O/R hierarchy if the MTA supports X400
		if (mtaDO.hasX400()) {
			// hasX400 depends on the type set above, so setType must come first.
			mtaDO.setOrHierarchy(orHierarchy);
		}
		mtaDO.setSupportMilitaryContent(isMilitary);
		mtaDO.setSupportPEDI(isEDI);
		mtaDO.setSetupArchiving(setUpArchiving);
		ArrayList<MTAChannel.PPType> types = new ArrayList<MTAChannel.PPType>();
		// With a MIXER type and isMilitary true, the channels are [X400PMUL, GATEWAY]. GATEWAY is
		// left out only for TAILORING_INTERNET.
		if (isMilitary)
		{
			types.add(MTAChannel.PPType.X400PMUL);
			ChannelDO acp142 = new ChannelDO();
			acp142.setName("acp142");
			mtaDO.setACP142ChanDO(acp142);
		}
		if (type != MTA.MTAType.TAILORING_INTERNET) {
			types.add(MTAChannel.PPType.GATEWAY);
		}
		mtaDO.setSelectedChannelTypes(types);
		
		// Kept in a static field because createMessageStore takes the supporting MTA from it.
		newMTA = new CompleteMTACreation (mtaDO, marketSegment).getNewMTA();
		return newMTA.getMTADN();
	}

	/**
	 * Creates a Message Store for a Mixer MTA. Must call createTailoringMTA before.
	 * @param name
	 * @return DN of the new Message Store
	 * @throws DSAPIException 
	 */
	private static DN createMessageStore(String name) throws DSAPIException {
		MS ms = new MS(name);
		// With the defaults this gives "\"3001\"/ITOT=mta.example:3001".
		ms.setPresentationAddress("\"3001\"/ITOT=" + mtaFQHN + ":" + 3001);
		ms.setStoreManagerID("msadmin");
		ms.setStoreManagerPassword("secret");
		ms.setDirectoryPassword("xxx");
		ms.setServerPassword("yyy");
		// For "Main Message Store" this gives "cn=Main Message Store Index, c=GB".
		ms.setMSIndexRoot("cn=" + name + " Index, " + topLevelDomain);
		// Throws NullPointerException if createTailoringMTA has not run yet.
		ms.setSupportingMTA(newMTA.getMTADN().toString());
		ms.setRoutingTreeList(FullMHSTest.routingTrees);
		ms.createMessageStore();
		return ms.getMsDN();
	}

	/**
	 * Deletes sub-tree under passed DN
	 * @param dn
	 */
	public static void deleteSubTree(DN dn) {
		// Uses the current connection, so bindToDSA must have succeeded first.
		new DeleteSubTree(DSAConnectionManager.getDSAConnection(), dn, true).run();
		System.out.println("Deleted sub tree " + dn.toString());
	}
}
