/*
 * Builds `MTAChannel` objects that describe message-transfer channels, one factory method per
 * channel kind, each entry named below the MTA DN given to the constructor. Every method takes the
 * same path: make a cn RDN from the channel name, derive the child DN of the MTA, construct the
 * channel, then set object classes, a `PPType` and a mix of fixed tailoring values and caller
 * arguments. The methods share only the MTA DN, which they read and never change, so they can be
 * called in any order and each call returns a new object to the caller. The methods whose names
 * end in `ExternalMTAChannel` build slimmer entries with fewer object classes, mainly supported
 * application contexts and a presentation address.
 */
package com.briritix.emmash.mo;

import com.briritix.dsapi.DN;
import com.briritix.dsapi.DSAPIException;
import com.briritix.dsapi.RDN;
import com.briritix.emmash.DSAAttributes;
import com.briritix.emmash.DSAConnectionManager;
import com.briritix.emmash.BriritixStringUtils;
import com.briritix.emmash.mo.MTAChannel.PPType;

public class KnownMTAChannels {

	/**
	 * Parent DN for every channel built here. Only the constructor assigns it. Its own RDN, in UI
	 * form, also supplies the MTA name in `acp142Channel` and `smtpExternalMTAChannel`.
	 */
	private DN mtaDN;


	/**
	 * The DN is stored without a check. If it is null, the first factory call fails with a
	 * `NullPointerException` at `getChildDN`.
	 */
	public KnownMTAChannels(final DN mtaDN) {
		this.mtaDN = mtaDN;
	}

	/**
	 * Builds a PMUL channel from the PMUL and ACP 142 settings held in `cdo`, plus fixed values.
	 * The MTA type picks the outbound address form, and `channelContentOut` is passed straight
	 * through. Any `DSAPIException` reaches the caller unhandled, as in every method here.
	 */
	public MTAChannel acp142Channel(final String name, final ChannelDO cdo,
									final String channelContentOut,
									final MTA.MTAType type) throws DSAPIException {

		// The channel's DN is a child of the MTA DN keyed by cn = name. Two channels with the same
		// name under one MTA therefore get the same DN.
		RDN rdn = DSAConnectionManager.getRDN(DSAAttributes.cnAttr, name);
		DN channelDN = mtaDN.getChildDN(rdn);
		MTAChannel mo = new MTAChannel(channelDN);

		mo.setObjectClasses(new String[] { "top", "mtChannelTailoringObject",
				"mhsMessageTransferAgent", "mTA", "briritixServer",
				"icRTSEInfo", "icBilateralInfo", "authenticatedMTSProvider",
				"applicationEntity", "mhs-ds-pmul-lmta",
				"mhs-ds-pmul-briritix-mta", "aCPMhsCapabilitiesInformation" });
		mo.setName(name);

		String pmulID = cdo.getPmulID();
		// Falls back to the `ChannelDO` name when the PMUL ID is empty by the utility's test. For
		// example, an empty ID and a name of "acp1" give the PMUL ID "acp1".
		// `acp142ExternalMTAChannel` has no such fallback.
		if (BriritixStringUtils.isEmpty(pmulID)) {
			pmulID = cdo.getName();
		}
		mo.setPmulID(pmulID);

		mo.setPmulUnicastAddress(cdo.getPmulUnicastAddress());
		mo.setPmulConnectionAddress(cdo.getPmulConnectionAddress());
		mo.setPmulStaticMulticastAddress(cdo.getPmulStaticMulticastAddress());
		// The EMCON states are fixed whatever `cdo` holds: Normal for the current state and EMCON
		// for the pre-registration state.
		mo.setPmulEMCON(EMCONState.Normal);
		mo.setPmulPreRegEMCON(EMCONState.EMCON);
		mo.setAcp142Params(cdo.getAcp142Params());
		mo.setPmulS5066Host(cdo.getPmulS5066Host());

		mo.setPPType(PPType.X400PMUL);

		// The same one-element array is given to both the outbound protocols and the supported
		// application contexts.
		String[] protocols = new String[] { "mts-pmul" };
		mo.setOutboundProtocols(protocols);
		mo.setSupportedAppContexts(protocols);

		mo.setDescription("ACP 142 channel");

		// Starts at "both", so `TAILORING_MIXER` and any constant not listed keep "both". For
		// example, `TAILORING_INTERNET` gives "822" and `TAILORING_X400` gives "x400". A null type
		// throws `NullPointerException` at the switch.
		String channelOutAddr = "both";
		switch (type) {
			case TAILORING_INTERNET:
				channelOutAddr = "822";
				break;
			case TAILORING_X400:
				channelOutAddr = "x400";
				break;
			case TAILORING_MIXER:
				channelOutAddr = "both";
				break;
		}
		mo.setChannelOutAddr(channelOutAddr);

		mo.setShow("X.400 (ACP142)");
		mo.setType("both");
		mo.setChannelPAddress("NS+");
		mo.setServerType("STATIC#STATIC");
		mo.setInvokeVector("/dev/null");
		// The MTA name comes from the last RDN of the stored MTA DN, not from a parameter as it
		// does in `gatewayChannel`.
		mo.setMtaName(mtaDN.getRDN().toUIString());

		mo.setChannelContentOut(channelContentOut);

		return mo;
	}

	/**
	 * FTBE channel with only the name as input. Content is fixed to p2 and p22, the outbound
	 * address to "any", and the sort to "user".
	 */
	public MTAChannel ftbeChannel(final String name) throws DSAPIException {

		RDN rdn = DSAConnectionManager.getRDN(DSAAttributes.cnAttr, name);
		DN channelDN = mtaDN.getChildDN(rdn);
		MTAChannel mo = new MTAChannel(channelDN);

		mo.setObjectClasses(new String[] { "top", "mtMTAChannel",
				"mtChannelTailoringObject" });

		mo.setPPType(PPType.FTBE);
		mo.setName(name);

		mo.setChannelContentOut("p2,p22");
		mo.setChannelOutAddr("any");
		mo.setProgram("ftechannel");
		mo.setShow("FTBE channel");
		mo.setType("both");
		mo.setChannelSort("user");

		return mo;
	}

	/**
	 * Gateway channel. Unlike `acp142Channel`, the MTA name is taken from the caller. Outbound
	 * protocols and application contexts both hold only "mts-gateway".
	 */
	public MTAChannel gatewayChannel(final String name, final String mtaName,
									 final String channelContentOut) throws DSAPIException {

		RDN rdn = DSAConnectionManager.getRDN(DSAAttributes.cnAttr, name);
		DN channelDN = mtaDN.getChildDN(rdn);
		MTAChannel mo = new MTAChannel(channelDN);

		mo.setObjectClasses(new String[] { "top",
				"mtChannelTailoringObject", "mhsMessageTransferAgent", "mTA",
				"briritixServer", "icRTSEInfo", "icBilateralInfo",
				"authenticatedMTSProvider", "applicationEntity" });

		mo.setPPType(PPType.GATEWAY);
		mo.setName(name);

		mo.setOutboundProtocols(new String[] { "mts-gateway" } );
		mo.setSupportedAppContexts( new String[] { "mts-gateway" } );
		mo.setDescription("X.400 Gateway channel");

		mo.setInvokeVector("/dev/null");
		mo.setChannelOutAddr("x400");
		mo.setShow("X.400 (P1 Gateway)");
		mo.setType("both");
		mo.setMtaName(mtaName);
		mo.setChannelPAddress("NS+");
		mo.setServerType("STATIC#STATIC");

		mo.setChannelContentOut(channelContentOut);

		return mo;
	}

	/**
	 * Housekeeper channel. Only the name and outbound address vary. Its type string is
	 * "housekeeper" rather than a direction such as "both".
	 */
	public MTAChannel housekeeperChannel(final String name,
			final String channelOutAddr) throws DSAPIException {

		RDN rdn = DSAConnectionManager.getRDN(DSAAttributes.cnAttr, name);
		DN channelDN = mtaDN.getChildDN(rdn);
		MTAChannel mo = new MTAChannel(channelDN);

		mo.setObjectClasses(new String[] { "top", "mTMTAChannel",
				"mtChannelTailoringObject" });

		mo.setName(name);
		mo.setPPType(PPType.HOUSEKEEPER);
		mo.setProgram("housekeeper");
		mo.setShow("Housekeeping Channel");
		mo.setType("housekeeper");
		mo.setChannelOutAddr(channelOutAddr);

		return mo;
	}

	/**
	 * List-expansion channel. Directory lookup is optional and controlled by `dirlookup`.
	 */
	public MTAChannel listChannel(final String name,
								  final String channelOutAddr, final boolean dirlookup)
			throws DSAPIException {

		RDN rdn = DSAConnectionManager.getRDN(DSAAttributes.cnAttr, name);
		DN channelDN = mtaDN.getChildDN(rdn);
		MTAChannel mo = new MTAChannel(channelDN);

		mo.setObjectClasses(new String[] { "top", "mTMTAChannel",
				"mtChannelTailoringObject" });
		mo.setName(name);
		mo.setProgram("list");
		mo.setShow("List Channel");
		mo.setType("both");
		mo.setChannelOutAddr(channelOutAddr);
		// When `dirlookup` is true, two internal variables are added, each written as "key #
		// value". When it is false, neither is set, so the channel keeps whatever defaults
		// `MTAChannel` applies.
		if ( dirlookup ) {
			mo.setInternalVariablePair( "dirlookup", "dirlookup # yes", "" );
			mo.setInternalVariablePair( "dl_mode", "dl_mode # x400", "" );
		}
		mo.setPPType(PPType.LIST);

		return mo;
	}

	/**
	 * Outbound-only LMTP channel. The channel MTA and the name come from the caller. The outbound
	 * address is fixed to "822" even though a `channelOutAddr` argument is accepted, and the lmtp
	 * variable always points at the same fixed local target.
	 */
	public MTAChannel lmtpChannel(final String name,
			final String channelMta, final String channelOutAddr)
			throws DSAPIException {

		RDN rdn = DSAConnectionManager.getRDN(DSAAttributes.cnAttr, name);
		DN channelDN = mtaDN.getChildDN(rdn);
		MTAChannel mo = new MTAChannel(channelDN);

		mo.setObjectClasses(new String[] { "top", "mtMTAChannel",
				"mtChannelTailoringObject" });

		mo.setName(name);
		mo.setPPType(PPType.LMTP);

		mo.setAccess("mts");
		mo.setChannelContentOut("822,822-8");
		mo.setChannelOutAddr("822");
		mo.setChannelMta(channelMta);
		mo.setProgram("slmtp");
		mo.setShow("LMTP");
		mo.setType("out");
		mo.setInternalVariablePair( "lmtp", "lmtp # localhost:2003", "" );

		return mo;
	}

	/**
	 * Outbound channel that delivers to a process. Its name is the only input, and it uses the
	 * fixed out table "shell".
	 */
	public MTAChannel shellChannel(final String name) throws DSAPIException {

		RDN rdn = DSAConnectionManager.getRDN(DSAAttributes.cnAttr, name);
		DN channelDN = mtaDN.getChildDN(rdn);
		MTAChannel mo = new MTAChannel(channelDN);

		mo.setObjectClasses(new String[] { "top", "mtMTAChannel",
				"mtChannelTailoringObject" });

		mo.setName(name);
		mo.setPPType(PPType.SHELL);

		mo.setAccess("mts");
		mo.setChannelContentOut("822");
		mo.setProgram("shell");
		mo.setShow("Delivery to process");
		mo.setType("out");
		mo.setChannelSort("user");
		mo.setOutTable("shell");

		return mo;
	}

	/**
	 * Local delivery channel. `channelType` becomes the type string directly, where most other
	 * methods hard-code it. Bad messages are handled with the "sloppy" policy.
	 */
	public MTAChannel localChannel(final String name, final String channelType)
			throws DSAPIException {

		RDN rdn = DSAConnectionManager.getRDN(DSAAttributes.cnAttr, name);
		DN channelDN = mtaDN.getChildDN(rdn);
		MTAChannel mo = new MTAChannel(channelDN);

		mo.setObjectClasses(new String[] { "top",
				"mhsMessageTransferAgent", "mtChannelTailoringObject",
				"mTA", "briritixServer", "icRTSEInfo", "icBilateralInfo",
				"mhsQmgrControls", "applicationEntity",
				"authenticatedMTSProvider" });

		mo.setName(name);
		mo.setPPType(PPType.LOCAL);

		mo.setInvokeVector("/dev/null");
		mo.setServerType("STATIC#STATIC");
		mo.setAccess("mts");
		mo.setChannelBadMessagePolicy("sloppy");
		mo.setChannelContentOut("822,822-8");
		mo.setChannelSubtypeIn("local");
		mo.setChannelOutAddr("822");
		mo.setProgram("local");
		mo.setShow("Local Delivery channel");
		mo.setChannelSort("user");
		mo.setType(channelType);
		mo.setChannelPAddress("NS+");

		return mo;
	}

	/**
	 * Shaper channel for MHS content. Its input content types come from the caller, and a config
	 * file is optional.
	 */
	public MTAChannel mhsShaperChannel(final String name, final String channelContentIn,
									   final String configfile) throws DSAPIException {

		RDN rdn = DSAConnectionManager.getRDN(DSAAttributes.cnAttr, name);
		DN channelDN = mtaDN.getChildDN(rdn);
		MTAChannel mo = new MTAChannel(channelDN);

		mo.setObjectClasses(new String[] { "top", "mTMTAChannel",
				"mtChannelTailoringObject" });

		mo.setName(name);
		mo.setChannelContentIn(channelContentIn);

		mo.setProgram("shaper");
		mo.setType("shaper");

		// A null config file leaves the variable unset. Otherwise it is written as "configfile # "
		// plus the value, so "shaper.conf" gives "configfile # shaper.conf".
		if ( configfile != null ) {
			mo.setInternalVariablePair("configfile", "configfile # " + configfile, "");
		}

		// Both shaper methods use `PPType.NONE` rather than a type of their own, and they set no
		// outbound address or content.
		mo.setPPType(PPType.NONE);

		return mo;
	}

	/**
	 * MIME check channel. Its in and out table names come from the channel name: "mimecheck" gives
	 * "mimecheckin" and "mimecheckout".
	 */
	public MTAChannel mimeCheckChannel(final String name) throws DSAPIException {

		RDN rdn = DSAConnectionManager.getRDN(DSAAttributes.cnAttr, name);
		DN channelDN = mtaDN.getChildDN(rdn);
		MTAChannel mo = new MTAChannel(channelDN);

		mo.setObjectClasses(new String[] { "top", "mTMTAChannel",
				"mtChannelTailoringObject" });

		mo.setChannelContentIn("822,822-8");
		mo.setInTable(name + "in");
		mo.setName(name);
		mo.setOutTable(name + "out");
		mo.setPPType(PPType.MIMECHECK);
		mo.setProgram("checkchan");
		mo.setShow("Check MIME content");
		mo.setType("check");

		return mo;
	}

	/**
	 * Same build as `mhsShaperChannel`, except the input content types are fixed to 822, 822-8 and
	 * 822-b instead of passed in.
	 */
	public MTAChannel mimeShaperChannel(final String name, final String configfile)
			throws DSAPIException {

		RDN rdn = DSAConnectionManager.getRDN(DSAAttributes.cnAttr, name);
		DN channelDN = mtaDN.getChildDN(rdn);
		MTAChannel mo = new MTAChannel(channelDN);

		mo.setObjectClasses(new String[] { "top", "mTMTAChannel",
				"mtChannelTailoringObject" });

		mo.setName(name);
		mo.setChannelContentIn("822,822-8,822-b");
		mo.setProgram("shaper");
		mo.setType("shaper");

		if ( configfile != null ) {
			mo.setInternalVariablePair("configfile", "configfile # " + configfile, "");
		}

		mo.setPPType(PPType.NONE);

		return mo;
	}

	/**
	 * P1 file channel. `remoteMTA` becomes the "remote_mta" internal variable, and everything else
	 * is fixed. Because the value is joined with `+`, a null `remoteMTA` gives "remote_mta #
	 * null".
	 */
	public MTAChannel p1FileChannel(final String name, final String remoteMTA) throws DSAPIException {

		RDN rdn = DSAConnectionManager.getRDN(DSAAttributes.cnAttr, name);
		DN channelDN = mtaDN.getChildDN(rdn);
		MTAChannel mo = new MTAChannel(channelDN);

		mo.setObjectClasses(new String[] { "top",
				"mtChannelTailoringObject",
				"mhsQmgrControls",
				"",
				"mhsMessageTransferAgent",
				"mTA",
				"briritixServer",
				"icRTSEInfo",
				"icBilateralInfo",
				"authenticatedMTSProvider",
				"applicationEntity",
		});
		mo.setPPType(PPType.P1FILE);

		mo.setName(name);
		mo.setDescription("P1 File channel");

		// Joins the two requirement names with " $ " into one string, in the order name-present
		// then simple authentication. The same string is used for the initiator and the responder,
		// as in both X.400 P1 builders below.
		String authenticationRequirement = AuthenticationRequirement.MTA_NAME_PRESENT.toString() + " $ "  + AuthenticationRequirement.SIMPLE_AUTHENTICATION.toString();

		mo.setP1InitiatorAR(authenticationRequirement);
		mo.setP1ResponderAR(authenticationRequirement);

		mo.setInvokeVector("x400p1");
		mo.setServerType("STATIC#STATIC");

		mo.setChannelContentIn("p2,p22");
		mo.setChannelContentOut("p2,p22");

		String[] protocols = new String[] { "p1file" };
		mo.setOutboundProtocols(protocols);
		mo.setSupportedAppContexts(protocols);

		// The MTA name is fixed here, not taken from the stored DN or from a parameter.
		mo.setMtaName("p1filemta");
		mo.setChannelOutAddr("x400");
		mo.setProgram("p1filechannel");
		mo.setShow("With P1 File");
		mo.setType("both");
		mo.setChannelPAddress("NS+");

		mo.setInternalVariablePair( "remote_mta", "remote_mta # " + remoteMTA, "");

		return mo;
	}

	/**
	 * P1 over HTTP channel. Port, timeout, connection limit, process limit and responsibility are
	 * fixed defaults, and the nine remaining HTTP settings are copied from `cdo` as they are.
	 */
	public MTAChannel p1HttpChannel(final String name, final ChannelDO cdo) throws DSAPIException {

		RDN rdn = DSAConnectionManager.getRDN(DSAAttributes.cnAttr, name);
		DN channelDN = mtaDN.getChildDN(rdn);
		MTAChannel mo = new MTAChannel(channelDN);

		mo.setObjectClasses(new String[] { "top",
				"mtChannelTailoringObject",
				"mhs-ds-p1http-mta",
				"mhsMessageTransferAgent",
				"mTA",
				"applicationEntity",
		});
		mo.setPPType(PPType.P1HTTP);

		mo.setName(name);
		mo.setDescription("P1 HTTP channel");

		mo.setChannelContentIn("p2,p22");
		mo.setChannelContentOut("p2,p22");

		String[] protocols = new String[] { "ac-mts-transfer-p1http" };
		mo.setOutboundProtocols(protocols);
		mo.setSupportedAppContexts(protocols);

		mo.setType("both");
		mo.setProgram("p1apduout");
		mo.setChannelPAddress("NS+");

		// The port here is 11612, while `p1HTTPGatewayExternalMTAChannel` sets 11611. The other
		// four fixed values match between the two methods.
		mo.setP1HttpPort(11612);
		mo.setP1HttpTimeout(10000);
		mo.setP1HttpMaxconn(5);
		mo.setP1HttpMaxproc(2);
		mo.setP1HttpResponsibility("299");
		mo.setP1HttpClient(cdo.getP1HttpClient());
		mo.setP1HttpConnect(cdo.getP1HttpConnect());
		mo.setP1HttpContent(cdo.getP1HttpContent());
		mo.setP1HttpGetURL(cdo.getP1HttpGetURL());
		mo.setP1HttpHost(cdo.getP1HttpHost());
		mo.setP1HttpPassword(cdo.getP1HttpPassword());
		mo.setP1HttpPostURL(cdo.getP1HttpPostURL());
		mo.setP1HttpServer(cdo.getP1HttpServer());
		mo.setP1HttpUsername(cdo.getP1HttpUsername());

		return mo;
	}

	/**
	 * Outbound-only P3 delivery channel run by the "p3client" program. It uses simple
	 * authentication in both directions. The password and outbound content are passed through
	 * unchanged.
	 */
	public MTAChannel p3DeliverChannel(final String name, final String mtaPassword,
			final String channelContentOut) throws DSAPIException {

		RDN rdn = DSAConnectionManager.getRDN(DSAAttributes.cnAttr, name);
		DN channelDN = mtaDN.getChildDN(rdn);
		MTAChannel mo = new MTAChannel(channelDN);

		mo.setObjectClasses(new String[] { "top", "mtChannelTailoringObject",
				"mhsMessageTransferAgent", "mTA", "icRTSEInfo",
				"icBilateralInfo", "authenticatedMTSProvider",
				"applicationEntity", "mhsQmgrControls" });
		mo.setPPType(PPType.P3DELIVER);

		mo.setDescription("X.400 message store");
		mo.setAccess("mts");
		// Outbound protocols and supported application contexts are set to the same single OID
		// string, in two separate calls.
		mo.setOutboundProtocols(new String[] { "2.6.0.1.1" } );
		mo.setChannelContentOut(channelContentOut);
		mo.setName(name);
		mo.setChannelOutAddr("x400");
		mo.setShow("P3 Delivery");
		mo.setChannelSort("user");
		mo.setType("out");
		mo.setProgram("p3client");
		mo.setMtaPassword(mtaPassword);
		mo.setP3InitiatorAR(AuthenticationRequirement.SIMPLE_AUTHENTICATION.toString());
		mo.setP3ResponderAR(AuthenticationRequirement.SIMPLE_AUTHENTICATION.toString());
		mo.setChannelPAddress("NS+");
		mo.setSupportedAppContexts( new String[] { "2.6.0.1.1" } );

		return mo;
	}

	/**
	 * P3 submission and delivery responder. Unlike `p3DeliverChannel`, its type is "both", it has
	 * a server invoke vector, and the presentation address comes from the caller instead of being
	 * "NS+".
	 */
	public MTAChannel p3ServerChannel(final String name, final String channelPAddress,
			final String mtaPassword, final String channelContentOut)
			throws DSAPIException {

		RDN rdn = DSAConnectionManager.getRDN(DSAAttributes.cnAttr, name);
		DN channelDN = mtaDN.getChildDN(rdn);
		MTAChannel mo = new MTAChannel(channelDN);

		mo.setObjectClasses(new String[] { "top",
				"mtChannelTailoringObject", "mhsMessageTransferAgent",
				"mTA", "briritixServer", "icRTSEInfo", "icBilateralInfo",
				"authenticatedMTSProvider", "applicationEntity",
				"mhsQmgrControls" });
		mo.setPPType(PPType.P3SERVER);

		mo.setDescription("P3 submission and delivery responder");
		mo.setAccess("mts");
		mo.setOutboundProtocols(new String[] { "2.6.0.1.1" });
		mo.setChannelContentOut(channelContentOut);
		mo.setName(name);
		mo.setChannelOutAddr("x400");
		mo.setShow("P3 Submission");
		mo.setChannelSort("user");
		mo.setType("both");
		mo.setMtaPassword(mtaPassword);
		mo.setP3InitiatorAR(AuthenticationRequirement.SIMPLE_AUTHENTICATION.toString());
		mo.setP3ResponderAR(AuthenticationRequirement.SIMPLE_AUTHENTICATION.toString());
		mo.setChannelPAddress(channelPAddress);
		mo.setInvokeVector("p3server");
		mo.setServerType("STATIC#STATIC");
		// The supported application context is set apart from the outbound protocol array and
		// holds its own OID string.
		mo.setSupportedAppContexts( new String[] { "2.6.0.1.0" } );

		return mo;
	}

	/**
	 * External SMTP channel with key "smtp" and type "both". The "noname" variable is always set.
	 */
	public MTAChannel smtpExternalChannel(final String name,
			final String associatedDomain, final boolean nomx)
			throws DSAPIException {

		RDN rdn = DSAConnectionManager.getRDN(DSAAttributes.cnAttr, name);
		DN channelDN = mtaDN.getChildDN(rdn);
		MTAChannel mo = new MTAChannel(channelDN);

		mo.setObjectClasses(new String[] { "top", "mtChannelTailoringObject",
				"mhsMessageTransferAgent", "mTA", "icRTSEInfo",
				"icBilateralInfo", "authenticatedMTSProvider",
				"applicationEntity", "domainRelatedObject",
				"mhsQmgrControls" });
		mo.setAssociatedDomain(associatedDomain);
		mo.setName(name);
		mo.setDescription("with SMTP (external)");
		String[] protocols = new String[] { "ac-smtp" };
		mo.setOutboundProtocols(protocols);
		mo.setChannelContentOut("822,822-8");
		mo.setKey("smtp");
		mo.setChannelOutAddr("822");
		mo.setProgram("slmtp");
		mo.setShow("smtp external");
		mo.setType("both");
		mo.setInternalVariablePair("noname", "noname # yes", "");
		// The "nomx" variable is added only when `nomx` is false. When `nomx` is true, no nomx
		// entry is set by this method. The two SMTP methods below use the same test.
		if ( !nomx ) {
			mo.setInternalVariablePair("nomx", "nomx # yes", "");
		}
		mo.setPPType(PPType.SMTP);
		mo.setSupportedAppContexts( protocols );
		mo.setChannelPAddress("NS+");

		return mo;
	}

	/**
	 * Inbound SMTP channel that requires authentication. Its key is the channel name, where the
	 * other SMTP channels use "smtp". It also adds internal variables for authentication, TLS and
	 * the listen port.
	 */
	public MTAChannel smtpAuthChannel(final String name, final String associatedDomain, final boolean nomx)
			throws DSAPIException {

		RDN rdn = DSAConnectionManager.getRDN(DSAAttributes.cnAttr, name);
		DN channelDN = mtaDN.getChildDN(rdn);
		MTAChannel mo = new MTAChannel(channelDN);

		mo.setObjectClasses(new String[] { "top", "mtChannelTailoringObject",
				"mhsMessageTransferAgent", "mTA", "icRTSEInfo",
				"icBilateralInfo", "authenticatedMTSProvider",
				"applicationEntity", "domainRelatedObject", "mhsQmgrControls" });
		mo.setAssociatedDomain(associatedDomain);
		mo.setName(name);
		mo.setDescription("with SMTP (authenticated)");
		String[] protocols = new String[] { "ac-smtp" };
		mo.setOutboundProtocols(protocols);
		mo.setChannelContentOut("822,822-8");
		mo.setChannelSubtypeIn("local");
		mo.setChannelOutAddr("822");
		mo.setProgram("slmtp");
		mo.setShow("smtp with authentication");
		mo.setType("in");
		mo.setKey(name);
		mo.setPPType(PPType.SMTP);
		mo.setChannelPAddress("NS+");
		mo.setSupportedAppContexts( protocols );
		if ( !nomx ) {
			mo.setInternalVariablePair("nomx", "nomx # yes", "");
		}

		// These calls use `setInternalVariableString` with a bare value, not the "key # value"
		// pair form used elsewhere in this class.
		mo.setInternalVariableString("require_auth", "yes", "");
		mo.setInternalVariableString("allowplaintext", "always", "");
		mo.setInternalVariableString("tls", "server", "");
		// The SASL mechanism list is written only when a password generator is configured, that
		// is, when `getPwdGenerator()` is not `NONE`. Otherwise the list is left unset.
		if ( DSAConnectionManager.getPwdGenerator() != DSAConnectionManager.PwdGenerators.NONE ) {
			mo.setInternalVariableString("sasl_mech_list",
					"SCRAM-SHA-1 SCRAM-SHA-1-PLUS EXTERNAL GSSAPI PLAIN LOGIN", "");
		}
		mo.setInternalVariableString("listen_port", "587", "");

		return mo;
	}

	/**
	 * Inbound SMTP channel. It is built like `smtpAuthChannel` but without the authentication, TLS
	 * and port variables, and its key is "smtp" instead of the name.
	 */
	public MTAChannel smtpInternalChannel(final String name, final String associatedDomain, final boolean nomx)
			throws DSAPIException {

		RDN rdn = DSAConnectionManager.getRDN(DSAAttributes.cnAttr, name);
		DN channelDN = mtaDN.getChildDN(rdn);
		MTAChannel mo = new MTAChannel(channelDN);

		mo.setObjectClasses(new String[] { "top", "mtChannelTailoringObject",
				"mhsMessageTransferAgent", "mTA", "icRTSEInfo",
				"icBilateralInfo", "authenticatedMTSProvider",
				"applicationEntity", "domainRelatedObject", "mhsQmgrControls" });
		mo.setAssociatedDomain(associatedDomain);
		mo.setName(name);
		mo.setDescription("with SMTP (internal)");
		String[] protocols = new String[] { "ac-smtp" };
		mo.setOutboundProtocols(protocols);
		mo.setChannelContentOut("822,822-8");
		mo.setChannelSubtypeIn("local");
		mo.setChannelOutAddr("822");
		mo.setProgram("slmtp");
		mo.setShow("smtp internal");
		mo.setType("in");
		mo.setKey("smtp");
		mo.setPPType(PPType.SMTP);
		mo.setChannelPAddress("NS+");
		mo.setSupportedAppContexts( protocols );
		if ( !nomx ) {
			mo.setInternalVariablePair("nomx", "nomx # yes", "");
		}

		return mo;
	}

	/**
	 * X.400 P1 channel. The caller supplies the presentation address, the MTA name, the RTS
	 * credential and the outbound content. The outbound protocols and the application contexts
	 * share the same three-entry array.
	 */
	public MTAChannel x400p1Channel(final String name, final String channelPAddress,
			final String mtaName, final String rtsCredential,
			final String channelContentOut) throws DSAPIException {

		RDN rdn = DSAConnectionManager.getRDN(DSAAttributes.cnAttr, name);
		DN channelDN = mtaDN.getChildDN(rdn);
		MTAChannel mo = new MTAChannel(channelDN);

		mo.setObjectClasses(new String[] { "top",
				"mtChannelTailoringObject", "mhsMessageTransferAgent",
				"mTA", "briritixServer", "icRTSEInfo", "icBilateralInfo",
				"authenticatedMTSProvider", "applicationEntity",
				"mhsQmgrControls" });
		mo.setPPType(PPType.X400P1);

		mo.setName(name);
		String[] protocols = new String[] { "mts-transfer", "mts-transfer-protocol-1984", "mts-transfer-protocol" };
		mo.setOutboundProtocols(protocols);
		mo.setSupportedAppContexts(protocols);
		mo.setDescription("with X.400");
		mo.setInvokeVector("x400p1");
		mo.setChannelOutAddr("x400");
		mo.setProgram("x400p1 -i");
		mo.setShow("X.400 (P1)");
		mo.setType("both");
		mo.setServerType("STATIC#STATIC");
		// The connection hold time is fixed and written in the "key # value" pair form.
		mo.setInternalVariablePair("connholdtime",
				"connholdtime # 120", "");
		mo.setMtaName(mtaName);
		// Builds the RTS credential string from two copies of "name # credential". For MTA "mta1"
		// and credential "c", it gives "( mta1 # c) # ( mta1 # c )", with no space before the
		// first ")". The same string is used for the initiator and responder credentials.
		final String rtsCredentials = "( " + mtaName
				+ " # " + rtsCredential + ") # " + "( " + mtaName + " # "
				+ rtsCredential + " )";
		mo.setInitRTSCredentials (rtsCredentials);
		mo.setRespRTSCredentials (rtsCredentials);
		final String authenticationRequirement = AuthenticationRequirement.MTA_NAME_PRESENT.toString() + " $ "  + AuthenticationRequirement.SIMPLE_AUTHENTICATION.toString();
		mo.setP1InitiatorAR(authenticationRequirement);
		mo.setP1ResponderAR(authenticationRequirement);
		mo.setChannelPAddress(channelPAddress);

		mo.setChannelContentOut(channelContentOut);

		return mo;
	}

	/**
	 * External PMUL MTA entry. It copies the same PMUL fields from `cdo` as `acp142Channel` and
	 * uses the same fixed EMCON states. The PMUL ID is taken as it is, with no fallback to the
	 * `cdo` name.
	 */
	public MTAChannel acp142ExternalMTAChannel(final String name, final ChannelDO cdo)
			throws DSAPIException {

		RDN rdn = DSAConnectionManager.getRDN(DSAAttributes.cnAttr, name);
		DN channelDN = mtaDN.getChildDN(rdn);
		MTAChannel mo = new MTAChannel(channelDN);

		mo.setObjectClasses(new String[] {
				"top",
				"mhsMessageTransferAgent",
				"mTA",
				"mhs-ds-pmul-lmta",
				"aCPMhsCapabilitiesInformation",
				"applicationEntity",
		});

		mo.setPPType(PPType.X400PMUL);

		mo.setName(name);
		mo.setPmulID(cdo.getPmulID());
		mo.setPmulUnicastAddress(cdo.getPmulUnicastAddress());
		mo.setPmulConnectionAddress(cdo.getPmulConnectionAddress());
		mo.setPmulStaticMulticastAddress(cdo.getPmulStaticMulticastAddress());
		mo.setPmulEMCON(EMCONState.Normal);
		mo.setPmulPreRegEMCON(EMCONState.EMCON);
		mo.setAcp142Params(cdo.getAcp142Params());
		mo.setPmulS5066Host(cdo.getPmulS5066Host());

		mo.setChannelPAddress("NS+");
		mo.setPPType(PPType.X400PMUL);

		mo.setSupportedAppContexts(new String[] { "mts-pmul" });

		return mo;
	}

	/**
	 * Minimal external gateway MTA entry: four object classes, the gateway application context and
	 * presentation address "NS+".
	 */
	public MTAChannel gatewayExternalMTAChannel(final String name)
			throws DSAPIException {

		RDN rdn = DSAConnectionManager.getRDN(DSAAttributes.cnAttr, name);
		DN channelDN = mtaDN.getChildDN(rdn);
		MTAChannel mo = new MTAChannel(channelDN);

		mo.setObjectClasses(new String[] {
				"top",
				"mhsMessageTransferAgent",
				"mTA",
				"applicationEntity",
		});

		mo.setPPType(PPType.GATEWAY);

		mo.setName(name);

		mo.setSupportedAppContexts(new String[] { "mts-gateway" });

		mo.setChannelPAddress("NS+");

		return mo;
	}

	/**
	 * Minimal external P1 file MTA entry. It has the same shape as the gateway entry but uses the
	 * P1 file type and application context.
	 */
	public MTAChannel p1fileGatewayExternalMTAChannel(final String name)
			throws DSAPIException {

		RDN rdn = DSAConnectionManager.getRDN(DSAAttributes.cnAttr, name);
		DN channelDN = mtaDN.getChildDN(rdn);
		MTAChannel mo = new MTAChannel(channelDN);

		mo.setObjectClasses(new String[] {
				"top",
				"mhsMessageTransferAgent",
				"mTA",
				"applicationEntity",
		});

		mo.setPPType(PPType.P1FILE);

		mo.setName(name);

		mo.setSupportedAppContexts(new String[] { "p1file" });

		mo.setChannelPAddress("NS+");

		return mo;
	}

	/**
	 * External P1 HTTP MTA entry. It has only the fixed HTTP defaults. No client, host, URL or
	 * credential settings are copied, since no `ChannelDO` is taken.
	 */
	public MTAChannel p1HTTPGatewayExternalMTAChannel(final String name)
			throws DSAPIException {

		RDN rdn = DSAConnectionManager.getRDN(DSAAttributes.cnAttr, name);
		DN channelDN = mtaDN.getChildDN(rdn);
		MTAChannel mo = new MTAChannel(channelDN);

		mo.setObjectClasses(new String[] {
				"top",
				"mhsMessageTransferAgent",
				"mTA",
				"applicationEntity",
				"mhs-ds-p1http-mta",
		});

		mo.setPPType(PPType.P1HTTP);

		mo.setName(name);

		mo.setSupportedAppContexts(new String[] { "ac-mts-transfer-p1http" });

		mo.setChannelPAddress("NS+");

		mo.setP1HttpPort(11611);
		mo.setP1HttpTimeout(10000);
		mo.setP1HttpMaxconn(5);
		mo.setP1HttpMaxproc(2);
		mo.setP1HttpResponsibility("299");

		return mo;
	}

	/**
	 * External SMTP MTA entry. Like `acp142Channel`, it takes the MTA name from the stored MTA
	 * DN's own RDN rather than from a parameter.
	 */
	public MTAChannel smtpExternalMTAChannel(final String name,
			final String associatedDomain) throws DSAPIException {

		RDN rdn = DSAConnectionManager.getRDN(DSAAttributes.cnAttr, name);
		DN channelDN = mtaDN.getChildDN(rdn);
		MTAChannel mo = new MTAChannel(channelDN);

		mo.setObjectClasses(new String[] {
				"top",
				"mhsMessageTransferAgent",
				"mTA",
				"applicationEntity",
				"domainRelatedObject",
		});

		mo.setPPType(PPType.SMTP);

		mo.setName(name);
		mo.setAssociatedDomain(associatedDomain);
		mo.setDescription("with SMTP");
		mo.setMtaName(mtaDN.getRDN().toUIString());
		mo.setChannelPAddress("NS+");
		mo.setSupportedAppContexts( new String[] { "ac-smtp" } );

		return mo;
	}

	/**
	 * External X.400 P1 MTA entry. It builds the RTS credentials in the same format as
	 * `x400p1Channel`, using `rtsPassword` in place of the credential. It adds no outbound
	 * protocols, content or program.
	 */
	public MTAChannel x400p1ExternalMTAChannel(final String name,
			final String channelPAddress, final String mtaName,
			final String rtsPassword) throws DSAPIException {

		RDN rdn = DSAConnectionManager.getRDN(DSAAttributes.cnAttr, name);

		DN channelDN = mtaDN.getChildDN(rdn);

		MTAChannel mo = new MTAChannel(channelDN);

		mo.setObjectClasses(new String[] { "top",
				"mhsMessageTransferAgent", "mTA", "applicationEntity" });

		mo.setPPType(PPType.X400P1);

		mo.setName(name);

		mo.setSupportedAppContexts(new String[] { "mts-transfer", "mts-transfer-protocol-1984", "mts-transfer-protocol" });
		mo.setDescription("with X.400");

		// For MTA "m" and password "p", this gives "( m # p) # ( m # p )". If either argument is
		// null, the text "null" appears in its place.
		final String rtsCredentials = "( "
				+ mtaName + " # " + rtsPassword + ") # " + "( " + mtaName
				+ " # " + rtsPassword + " )";
		mo.setInitRTSCredentials (rtsCredentials);
		mo.setRespRTSCredentials (rtsCredentials);
		final String authenticationRequirement = AuthenticationRequirement.MTA_NAME_PRESENT.toString() + " $ "  + AuthenticationRequirement.SIMPLE_AUTHENTICATION.toString();
		mo.setP1InitiatorAR(authenticationRequirement);
		mo.setP1ResponderAR(authenticationRequirement);
		mo.setMtaName(mtaName);
		mo.setChannelPAddress(channelPAddress);

		return mo;
	}
}
