/*
 * Loads one MTA channel entry from the directory into string, array and int fields, derives the
 * channel's protocol class and processing type from them, and writes the fields back as a new or
 * modified entry. The Entry constructor reads the channel's attributes, fills an ACP142Param from
 * optional attributes, and computes ppType last; setChannelAttributes or
 * setNonTailoringChannelAttributes then rebuild an entry from the fields, choosing attributes by
 * ppType and getMHSDSType. saveToDSA diffs that rebuilt entry against the loaded one, which it
 * keeps as the new baseline after a successful apply. Internal variables are held as 'name #
 * value' strings and edited through helpers that filter them by the type-specific lists from
 * getValidIVForChannel and by the advanced list. The static expectedAttributes set, built on first
 * construction, marks which attributes the class manages, so all others on the loaded entry are
 * carried over unchanged.
 */
package com.briritix.emmash.mo;

import com.briritix.dsapi.AddEntry;
import com.briritix.dsapi.Attribute;
import com.briritix.dsapi.AttributeType;
import com.briritix.dsapi.AttributeValue;
import com.briritix.dsapi.BadSyntaxException;
import com.briritix.dsapi.BadValueException;
import com.briritix.dsapi.DN;
import com.briritix.dsapi.DSAPIException;
import com.briritix.dsapi.DeleteEntry;
import com.briritix.dsapi.Entry;
import com.briritix.dsapi.Indication;
import com.briritix.dsapi.ModifyEntry;
import com.briritix.dsapi.NoSuchAttributeException;
import com.briritix.dsapi.syntax.PresentationAddress;
import com.briritix.emmash.ActiveProfile;
import com.briritix.emmash.DSAAttributes;
import com.briritix.emmash.DSAConnectionManager;
import com.briritix.emmash.BriritixStringUtils;
import com.briritix.emmash.NotAuthorizedException;
import com.briritix.emmash.mo.ChannelInternalVariableMap.ChanInternalVars;

import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.TreeSet;

/**
 * Represents a Channel from the DSA
 */
public class MTAChannel {

	/**
	 * DN of the channel entry; it is the parent for link and bilateral agreement lookups and the
	 * target of save, create and delete, and its parent DN goes to MTA.updateMTASerial after
	 * changes to tailoring channels. The DN constructor overwrites the value read from the entry
	 * with the DN it was given.
	 */
	private DN channelOwnDN;
	/**
	 * The entry as last loaded or last saved successfully; saveToDSA diffs against it, and
	 * setChannelAttributes copies from it every attribute outside expectedAttributes. It stays
	 * null for a channel built without an entry.
	 */
	private Entry thisChannelEntry;
	/** The type of the selected Channel from the MTA datbase */
	private PPType ppType = null;
	/**
	 * Single-valued attributes are held as the raw strings read from the entry;
	 * SupportedAppContexts and OutboundProtocols are multi-valued, and only their first element
	 * steers getMHSDSType, calculatePPType and getOutboundProtocolsAsString.
	 */
	private String Type, Name, Program, Key, Show, ContentOut, ContentIn, Sort, OutAdr, SupportedAppContexts[], OutboundProtocols[], InLookup, Timeout, BptIn,
	BptOut, SubtypeIn, SubtypeOut, OutTable, InTable, Mta, Access, DomainNorm, MaxProc, BadSenderPolicy, Check;

	/**
	 * The BtRtse window, checkpoint and transfer-timeout values are kept as text although their
	 * accessors take and return int; a null or empty string reads as 0, or as 1024 for the
	 * transfer timeout.
	 */
	private String UaOrMsPrefix, P1InitAuthReq, P1RespAuthReq, P3InitAuthReq, P3RespAuthReq, MtaPassword, MtaName, GlobalDomainID, Description,
	PresentationAddress, RespondingRtsCreds, InitiatingRtsCreds, InvokeVector, ServerType, AssociatedDomain, BtRtseWindow, BtRtseCkpoint, BtRtseDowngrade,
	BtRtseTracing, BtRespRtseWindow, BtRespRtseCkpoint, InitiatorP1Mode, ResponderP1Mode, BtRtseXferTimeout, CallingPresentationAddress, MhsRerouteNextMTA;

	/**
	 * These defaults hold for a channel built without an entry; loading an entry overwrites all
	 * three, the two registration states only when the entry has them.
	 */
	private EMCONState PmulEMCON = EMCONState.Normal;
	private EMCONState PmulPreRegEMCON = EMCONState.NotUsed;
	private EMCONState PmulOldRegEMCON = EMCONState.NotUsed;
	/**
	 * PMUL settings read as strings; the two multicast address fields are multi-valued. They are
	 * written back only when ppType is X400PMUL, and changeIP may overwrite the ID, unicast and
	 * connection addresses.
	 */
	private String PmulID, PmulUnicastAddress, PmulConnectionAddress, PmulAport, PmulDport, PmulRport, PmulTport, PmulDynamicMulticastAddress[],
	PmulGlobalGroupAddress, PmulPreferDynamic, PmulStaticMulticastAddress[], PmulS5066Host, PmulS5066Multiplex, PmulS5066Priority, PmulS5066Rank, PmulMaxMsgSize, PmulIPFlowCtrl;

	/**
	 * P1 HTTP settings are written only for ppType P1HTTP; the four int fields are written only
	 * when above 0, so 0 stands for unset.
	 */
	private String p1HttpClient;
	private String p1HttpConnect[];
	private String p1HttpExtra[];
	private String p1HttpContent, p1HttpGetURL, p1HttpHost;
	private int p1HttpMaxconn;
	private int p1HttpMaxproc;
	private String p1HttpPassword;
	private int p1HttpPort;
	private String p1HttpPostURL, p1HttpResponsibility;
	private int p1HttpTimeout;
	private String p1HttpUsername, p1HttpServer;

	/**
	 * Created fresh by the Entry constructor and filled from optional attributes; a missing
	 * attribute leaves whatever value a new ACP142Param holds. It is null for a channel built
	 * without an entry until setAcp142Params is called.
	 */
	private ACP142Param acp142Params;

	/**
	 * Each element is one 'name # value' string, split on the exact separator ' # ' by the helpers
	 * below; null means no variables.
	 */
	private String internalVariables[];

	/**
	 * DNs of FTBE users; setChannelAttributes writes them as one multi-valued attribute only when
	 * the list is non-empty.
	 */
	private ArrayList<DN> ftbeEntries;
	/**
	 * Read from the entry and written back unchanged; cloneChannel leaves it out of the copy.
	 */
	private String cn;

	/**
	 * Decides tailoring versus non-tailoring handling through isTailoringChannel; saveToDSA
	 * replaces it with the result of calculateObjectClasses before building the entry.
	 */
	private String objectClasses[];

	/**
	 * Application context names compared with the first value of SupportedAppContexts or
	 * OutboundProtocols; matching is exact and case sensitive through String.equals.
	 */
	public static final String AC_MTS_TRANSFER = "mts-transfer";
	public static final String AC_MTS_TRANSFER_PROTOCOL = "mts-transfer-protocol";
	public static final String AC_MTS_TRANSFER_1984 = "mts-transfer-protocol-1984";
	/**
	 * Both AC_MTS_P3 and AC_MTA_P3 map to MHSDSType.P3, while calculatePPType tells them apart as
	 * P3DELIVER and P3SERVER.
	 */
	public static final String AC_MTA_P3 = "2.6.0.1.0";
	public static final String AC_MTS_P3 = "2.6.0.1.1";
	public static final String AC_MS_AP = "2.6.0.1.4";

	public static final String AC_SMTP = "ac-smtp";
	public static final String AC_MTS_GATEWAY = "mts-gateway";
	public static final String AC_P1_FILE = "p1file";
	public static final String AC_P1_HTTP = "ac-mts-transfer-p1http";
	public static final String AC_MTS_PMUL = "mts-pmul";

	/**
	 * Set true when the entry has no channel name attribute; a channel built without an entry
	 * leaves it false.
	 */
	private boolean isExternalMTAChannel;

	/**
	 * Protocol class chosen by getMHSDSType from the first supported application context;
	 * LOCAL_822 is the fall-back.
	 */
	public enum MHSDSType {
		P1,
		P3,
		SMTP,
		LOCAL_822,
		GATEWAY,
		ACP142,
		P1FILE,
		P1HTTP
	}

	/**
	 * Processing type chosen once by calculatePPType when an entry is loaded, or set by the
	 * caller; it selects which attributes are written, which internal variables count as
	 * type-specific, and how changeIP acts. SHELL, P2CHECK and GATEWAY are never returned by
	 * calculatePPType and arise only through setPPType.
	 */
	public enum PPType {
		NONE,
		FAPI,
		HOUSEKEEPER,
		LIST,
		LOCAL,
		MIMECHECK,
		P1FILE,
		P1HTTP,
		P2CHECK,
		P3SERVER,
		P3DELIVER,
		SHAPER,
		SMTP,
		LMTP,
		SHELL,
		X400P1,
		X400PMUL,
		FTBE,
		GATEWAY
	}

	// used to check that the MTA links have been modified
	// as links are simply inserted into DSA
	private boolean mtaLinksModified = false;

	// expectedAttributes and expectedAttributesArray are used when channel is updated
	// if there is attribute that not on the list then it won't replace it.
	static TreeSet<String> expectedAttributes = null;
	/**
	 * Attribute types this class writes itself; repeated members collapse in the TreeSet built by
	 * init. An attribute on the loaded entry whose OID is outside that set is copied unchanged
	 * into every rebuilt entry, so adding a type here stops it being carried over and it must then
	 * be written explicitly in setChannelAttributes.
	 */
	private static AttributeType[] expectedAttributesArray = {
		DSAAttributes.channelAccessAttr,
		DSAAttributes.channelAssociatedDomainAttr,
		DSAAttributes.channelBadSenderPolicyAttr,
		DSAAttributes.channelBptInAttr,
		DSAAttributes.channelBptOutAttr,
		DSAAttributes.channelBtRespRtseCkpointAttr,
		DSAAttributes.channelBtRespRtseWindowAttr,
		DSAAttributes.channelBtRtseCkpointAttr,
		DSAAttributes.channelBtRtseDowngradeAttr,
		DSAAttributes.channelBtRtseTracingAttr,
		DSAAttributes.channelBtRtseWindowAttr,
		DSAAttributes.channelBtRtseXferTimeoutAttr,
		DSAAttributes.channelCallingPresentationAddressAttr,
		DSAAttributes.channelCheckAttr,
		DSAAttributes.channelContentInAttr,
		DSAAttributes.channelContentOutAttr,
		DSAAttributes.channelDomainNormAttr,
		DSAAttributes.channelFtbeEntries,
		DSAAttributes.channelInitiatingRtsCredsAttr,
		DSAAttributes.channelInitiatorP1ModeAttr,
		DSAAttributes.channelInLookupAttr,
		DSAAttributes.channelInTableAttr,
		DSAAttributes.channelInvokeVectorAttr,
		DSAAttributes.channelKeyAttr,
		DSAAttributes.channelMaxprocAttr,
		DSAAttributes.channelMhsRerouteNextMTAAttr,
		DSAAttributes.channelMtaAttr,
		DSAAttributes.channelMtaNameAttr,
		DSAAttributes.channelMtaPasswordAttr,
		DSAAttributes.channelNameAttr,
		DSAAttributes.channelNameAttr,
		DSAAttributes.channelOutAdrAttr,
		DSAAttributes.channelOutboundProtocolsAttr,
		DSAAttributes.channelOutTableAttr,
		DSAAttributes.channelPmulAckRespondAttr,
		DSAAttributes.channelPmulAnnounceCountAttr,
		DSAAttributes.channelPmulAnnounceIntervalAttr,
		DSAAttributes.channelPmulAportAttr,
		DSAAttributes.channelPmulBackoffFactorAttr,
		DSAAttributes.channelPmulBandwidthAttr,
		DSAAttributes.channelPmulCacheTimeAttr,
		DSAAttributes.channelPmulConfigPollAttr,
		DSAAttributes.channelPmulConnectionAddressAttr,
		DSAAttributes.channelPmulConnMaxPDUAttr,
		DSAAttributes.channelPmulConnTimerAttr,
		DSAAttributes.channelPmulDportAttr,
		DSAAttributes.channelPmulDynamicMulticastAddressAttr,
		DSAAttributes.channelPmulEmconCountAttr,
		DSAAttributes.channelPmulEmconIntervalAttr,
		DSAAttributes.channelPmulEMCONState,
		DSAAttributes.channelPmulEndSessionAttr,
		DSAAttributes.channelPmulGlobalGroupAddressAttr,
		DSAAttributes.channelPmulIDAttr,
		DSAAttributes.channelPmulIPFlowCtrlAttr,
		DSAAttributes.channelPmulLastPDUAttr,
		DSAAttributes.channelPmulMaxLinkSpeed,
		DSAAttributes.channelPmulMaxMissingAttr,
		DSAAttributes.channelPmulMaxMsgSizeAttr,
		DSAAttributes.channelPmulMaxRPDUSizeAttr,
		DSAAttributes.channelPmulMaxTPDUSizeAttr,
		DSAAttributes.channelPmulMinLinkSpeed,
		DSAAttributes.channelPmulMulticastTTLAttr,
		DSAAttributes.channelPmulOldRegEMCONState,
		DSAAttributes.channelPmulPhysNetwork,
		DSAAttributes.channelPmulPreferDynamicAttr,
		DSAAttributes.channelPmulPreRegEMCONState,
		DSAAttributes.channelPmulRetransmitAttr,
		DSAAttributes.channelPmulRetransmitDelayAttr,
		DSAAttributes.channelPmulRportAttr,
		DSAAttributes.channelPmulS5066ConnType,
		DSAAttributes.channelPmulS5066HostAttr,
		DSAAttributes.channelPmulS5066MultiplexAttr,
		DSAAttributes.channelPmulS5066PriorityAttr,
		DSAAttributes.channelPmulS5066RankAttr,
		DSAAttributes.channelPmulUseARQ,
		DSAAttributes.channelPmulS5066SAP,
		DSAAttributes.channelPmulWaitTransmit,
		DSAAttributes.channelPmulStaticMulticastAddressAttr,
		DSAAttributes.channelPmulTportAttr,
		DSAAttributes.channelPmulTypicalLinkSpeed,
		DSAAttributes.channelPmulUndefDataValidityAttr,
		DSAAttributes.channelPmulUnicastAddressAttr,
		DSAAttributes.channelPmulWaitBeforeSendAttr,
		DSAAttributes.channelPmulWaitForRejectAttr,
		DSAAttributes.channelPresentationAddressAttr,
		DSAAttributes.channelProgramAttr,
		DSAAttributes.channelResponderP1ModeAttr,
		DSAAttributes.channelRespondingRtsCredsAttr,
		DSAAttributes.channelShowAttr,
		DSAAttributes.channelSortAttr,
		DSAAttributes.channelSubtypeInAttr,
		DSAAttributes.channelSubtypeOutAttr,
		DSAAttributes.channelTimeoutAttr,
		DSAAttributes.channelTypeAttr,
		DSAAttributes.channelUaOrMsPrefixAttr,
		DSAAttributes.channelVariableAttr,
		DSAAttributes.cnAttr,
		DSAAttributes.cnAttr,
		DSAAttributes.descriptionAttr,
		DSAAttributes.globalDomainIDAttr,
		DSAAttributes.objectClassAttr,
		DSAAttributes.objectClassAttr,
		DSAAttributes.p1HttpClient,
		DSAAttributes.p1HttpConnect,
		DSAAttributes.p1HttpContent,
		DSAAttributes.p1HttpExtra,
		DSAAttributes.p1HttpGetURL,
		DSAAttributes.p1HttpHost,
		DSAAttributes.p1HttpMaxconn,
		DSAAttributes.p1HttpMaxproc,
		DSAAttributes.p1HttpPassword,
		DSAAttributes.p1HttpPort,
		DSAAttributes.p1HttpPostURL,
		DSAAttributes.p1HttpResponsibility,
		DSAAttributes.p1HttpServer,
		DSAAttributes.p1HttpTimeout,
		DSAAttributes.p1HttpUsername,
		DSAAttributes.p1InitiatorARAttr,
		DSAAttributes.p1ResponderARAttr,
		DSAAttributes.p3InitiatorARAttr,
		DSAAttributes.p3ResponderARAttr,
		DSAAttributes.serverTypeAttr,
		DSAAttributes.supportedApplicationContextAttr
	};

	/**
	 * Returns the instance's own array; the filtering helpers treat these names as advanced
	 * variables to strip or preserve.
	 */
	public String[] getChanAdvancedInternalVars() {
		return  ChanAdvancedInternalVars;
	}


	/**
	 * Names of advanced internal variables, handled apart from the type-specific ones:
	 * getFilteredInternalVariables always strips them and setFilteredInternalVariables puts back
	 * their current entries. The constructor also scans for acp142_hub separately to set the
	 * ACP142 hub flag.
	 */
	String[] ChanAdvancedInternalVars = {
			"maxinconn",
			"maxoutconn",
			"connholdtime",
			"mta-report-request",
			"acp142_hub",
			"boundary-ack"
	};

	/**
	 * Builds expectedAttributes once, converting each listed type to its OID so that
	 * setChannelAttributes can compare by OID whatever name form an attribute carries. Each
	 * constructor calls it first; later calls find the set built and do nothing.
	 */
	private synchronized void init() {
		if (expectedAttributes == null) {
			expectedAttributes = new TreeSet<String>();
			for (int i = 0; i < expectedAttributesArray.length; i++) {
				expectedAttributes.add(AttributeType.getOID(expectedAttributesArray[i].getAttributeTypeName()));
			}
		}
	}

	/**
	 * Loads the fields from the entry in a fixed order: name and type data, protocol and transport
	 * settings, P1 HTTP, PMUL and ACP142 parameters, then ppType. Fields come before ppType
	 * because calculatePPType reads Type, Program, Name and both protocol arrays.
	 */
	public MTAChannel(Entry e) throws DSAPIException {
		init();
		// A null entry returns right after init, leaving every field at its declared value and
		// ppType null, for a channel that is yet to be created.
		if (e == null) {
			// Create a channel with a null entry (i.e. for a new one)
			return;
		}

		this.thisChannelEntry = e;
		// This first read of the channel name serves only to detect its absence: a
		// NoSuchAttributeException marks the entry as an external MTA channel. The name is read
		// again below with the other attributes.
		try {
			Name = DSAConnectionManager.getSimpleAttributeStrValue(e, DSAAttributes.channelNameAttr);
			isExternalMTAChannel = false;
		} catch (NoSuchAttributeException e1) {
			// no channel name: treated as an external MTA channel
			isExternalMTAChannel = true;
		}

		// Object classes and cn are loaded first; isTailoringChannel and calculateObjectClasses
		// work on the object class array.
		objectClasses = DSAConnectionManager.getMultipleAttributeStrValue(e,DSAAttributes.objectClassAttr,false);

		cn = DSAConnectionManager.getSimpleAttributeStrValue(e,DSAAttributes.cnAttr,false);

		Name = DSAConnectionManager.getSimpleAttributeStrValue(e,DSAAttributes.channelNameAttr,true);
		Show = DSAConnectionManager.getSimpleAttributeStrValue(e, DSAAttributes.channelShowAttr,true);
		Description = DSAConnectionManager.getSimpleAttributeStrValue(e, DSAAttributes.descriptionAttr,true); // some internal plugin channels do not have a description
		Type = DSAConnectionManager.getSimpleAttributeStrValue(e,DSAAttributes.channelTypeAttr,true);
		Access = DSAConnectionManager
				.getSimpleAttributeStrValue(e, DSAAttributes.channelAccessAttr,true);
		SupportedAppContexts = DSAConnectionManager.getMultipleAttributeStrValue(e,
				DSAAttributes.supportedApplicationContextAttr,true);
		Program = DSAConnectionManager.getSimpleAttributeStrValue(e, DSAAttributes.channelProgramAttr,true);
		Key = DSAConnectionManager.getSimpleAttributeStrValue(e, DSAAttributes.channelKeyAttr,true);

		InTable = DSAConnectionManager.getSimpleAttributeStrValue(e, DSAAttributes.channelInTableAttr,true);
		OutTable = DSAConnectionManager.getSimpleAttributeStrValue(e, DSAAttributes.channelOutTableAttr,true);
		OutboundProtocols = DSAConnectionManager.getMultipleAttributeStrValue(e,
				DSAAttributes.channelOutboundProtocolsAttr,true);
		MhsRerouteNextMTA = DSAConnectionManager.getSimpleAttributeStrValue(e,
				DSAAttributes.channelMhsRerouteNextMTAAttr,true);

		P1InitAuthReq = DSAConnectionManager.getSimpleAttributeStrValue(e, DSAAttributes.p1InitiatorARAttr,true);
		P1RespAuthReq = DSAConnectionManager.getSimpleAttributeStrValue(e, DSAAttributes.p1ResponderARAttr,true);
		P3InitAuthReq = DSAConnectionManager.getSimpleAttributeStrValue(e, DSAAttributes.p3InitiatorARAttr,true);
		P3RespAuthReq = DSAConnectionManager.getSimpleAttributeStrValue(e, DSAAttributes.p3ResponderARAttr,true);
		PresentationAddress = DSAConnectionManager.getSimpleAttributeStrValue(e,
				DSAAttributes.channelPresentationAddressAttr,true);
		CallingPresentationAddress = DSAConnectionManager.getSimpleAttributeStrValue(e,
				DSAAttributes.channelCallingPresentationAddressAttr,true);
		InitiatingRtsCreds = DSAConnectionManager.getSimpleAttributeStrValue(e,
				DSAAttributes.channelInitiatingRtsCredsAttr,true);
		RespondingRtsCreds = DSAConnectionManager.getSimpleAttributeStrValue(e,
				DSAAttributes.channelRespondingRtsCredsAttr,true);
		MtaName = DSAConnectionManager.getSimpleAttributeStrValue(e, DSAAttributes.channelMtaNameAttr,true);
		GlobalDomainID = DSAConnectionManager.getSimpleAttributeStrValue(e,
				DSAAttributes.globalDomainIDAttr,true);
		InvokeVector = DSAConnectionManager.getSimpleAttributeStrValue(e, DSAAttributes.channelInvokeVectorAttr,true);
		ServerType = DSAConnectionManager.getSimpleAttributeStrValue(e, DSAAttributes.serverTypeAttr,true);
		InitiatorP1Mode = DSAConnectionManager.getSimpleAttributeStrValue(e,
				DSAAttributes.channelInitiatorP1ModeAttr,true);
		ResponderP1Mode = DSAConnectionManager.getSimpleAttributeStrValue(e,
				DSAAttributes.channelResponderP1ModeAttr,true);
		BtRtseWindow = DSAConnectionManager.getSimpleAttributeStrValue(e, DSAAttributes.channelBtRtseWindowAttr,true);
		BtRtseCkpoint = DSAConnectionManager.getSimpleAttributeStrValue(e, DSAAttributes.channelBtRtseCkpointAttr,true);
		BtRtseDowngrade = DSAConnectionManager.getSimpleAttributeStrValue(e,
				DSAAttributes.channelBtRtseDowngradeAttr,true);
		BtRtseTracing = DSAConnectionManager.getSimpleAttributeStrValue(e, DSAAttributes.channelBtRtseTracingAttr,true);
		BtRespRtseWindow = DSAConnectionManager
				.getSimpleAttributeStrValue(e, DSAAttributes.channelBtRespRtseWindowAttr,true);
		BtRespRtseCkpoint = DSAConnectionManager
				.getSimpleAttributeStrValue(e, DSAAttributes.channelBtRespRtseCkpointAttr,true);

		BtRtseXferTimeout = DSAConnectionManager
				.getSimpleAttributeStrValue(e, DSAAttributes.channelBtRtseXferTimeoutAttr,true);
		MtaPassword = DSAConnectionManager.getSimpleAttributeStrValue(e, DSAAttributes.channelMtaPasswordAttr,true);
		UaOrMsPrefix = DSAConnectionManager.getSimpleAttributeStrValue(e, DSAAttributes.channelUaOrMsPrefixAttr,true);
		AssociatedDomain = DSAConnectionManager.getSimpleAttributeStrValue(e,
				DSAAttributes.channelAssociatedDomainAttr,true);
		// The entry's own DN; the DN constructor replaces it with the DN it was passed.
		channelOwnDN = e.getDN();
		OutAdr = DSAConnectionManager.getSimpleAttributeStrValue(e, DSAAttributes.channelOutAdrAttr,true);
		BptIn = DSAConnectionManager.getSimpleAttributeStrValue(e, DSAAttributes.channelBptInAttr,true);
		BptOut = DSAConnectionManager.getSimpleAttributeStrValue(e, DSAAttributes.channelBptOutAttr,true);
		BadSenderPolicy = DSAConnectionManager.getSimpleAttributeStrValue(e,
				DSAAttributes.channelBadSenderPolicyAttr,true);
		Check = DSAConnectionManager.getSimpleAttributeStrValue(e, DSAAttributes.channelCheckAttr,true);
		ContentIn = DSAConnectionManager.getSimpleAttributeStrValue(e, DSAAttributes.channelContentInAttr,true);
		ContentOut = DSAConnectionManager.getSimpleAttributeStrValue(e, DSAAttributes.channelContentOutAttr,true);
		DomainNorm = DSAConnectionManager.getSimpleAttributeStrValue(e, DSAAttributes.channelDomainNormAttr,true);
		SubtypeIn = DSAConnectionManager.getSimpleAttributeStrValue(e, DSAAttributes.channelSubtypeInAttr,true);
		SubtypeOut = DSAConnectionManager.getSimpleAttributeStrValue(e, DSAAttributes.channelSubtypeOutAttr,true);
		InLookup = DSAConnectionManager.getSimpleAttributeStrValue(e, DSAAttributes.channelInLookupAttr,true);
		Timeout = DSAConnectionManager.getSimpleAttributeStrValue(e, DSAAttributes.channelTimeoutAttr,true);
		MaxProc = DSAConnectionManager.getSimpleAttributeStrValue(e, DSAAttributes.channelMaxprocAttr,true);
		Mta = DSAConnectionManager.getSimpleAttributeStrValue(e, DSAAttributes.channelMtaAttr,true);
		Sort = DSAConnectionManager.getSimpleAttributeStrValue(e, DSAAttributes.channelSortAttr,true);
		// FTBE users come back as a DN list and internal variables as 'name # value' strings.
		ftbeEntries = DSAConnectionManager.getMultipleAttributeDNValue(e, DSAAttributes.channelFtbeEntries,true);
		internalVariables = DSAConnectionManager.getMultipleAttributeStrValue(e, DSAAttributes.channelVariableAttr,true);

		// P1Http attributes
		p1HttpClient = DSAConnectionManager.getSimpleAttributeStrValue(e, DSAAttributes.p1HttpClient,true);
		p1HttpConnect = DSAConnectionManager.getMultipleAttributeStrValue(e, DSAAttributes.p1HttpConnect,true);
		p1HttpExtra = DSAConnectionManager.getMultipleAttributeStrValue(e, DSAAttributes.p1HttpExtra,true);
		p1HttpContent = DSAConnectionManager.getSimpleAttributeStrValue(e, DSAAttributes.p1HttpContent,true);
		p1HttpGetURL = DSAConnectionManager.getSimpleAttributeStrValue(e, DSAAttributes.p1HttpGetURL,true);
		p1HttpHost = DSAConnectionManager.getSimpleAttributeStrValue(e, DSAAttributes.p1HttpHost,true);
		p1HttpMaxconn = DSAConnectionManager.getSimpleAttributeIntValue(e, DSAAttributes.p1HttpMaxconn,true);
		p1HttpMaxproc = DSAConnectionManager.getSimpleAttributeIntValue(e, DSAAttributes.p1HttpMaxproc,true);
		p1HttpPassword = DSAConnectionManager.getSimpleAttributeStrValue(e, DSAAttributes.p1HttpPassword,true);
		p1HttpPort = DSAConnectionManager.getSimpleAttributeIntValue(e, DSAAttributes.p1HttpPort,true);
		p1HttpPostURL = DSAConnectionManager.getSimpleAttributeStrValue(e, DSAAttributes.p1HttpPostURL,true);
		p1HttpResponsibility = DSAConnectionManager.getSimpleAttributeStrValue(e,
				DSAAttributes.p1HttpResponsibility,true);
		p1HttpTimeout = DSAConnectionManager.getSimpleAttributeIntValue(e, DSAAttributes.p1HttpTimeout,true);
		p1HttpUsername = DSAConnectionManager.getSimpleAttributeStrValue(e, DSAAttributes.p1HttpUsername,true);
		p1HttpServer = DSAConnectionManager.getSimpleAttributeStrValue(e, DSAAttributes.p1HttpServer,true);

		// PMUL attributes
		PmulEMCON = EMCONState.intToState(DSAConnectionManager
				.getSimpleAttributeIntValue(e, DSAAttributes.channelPmulEMCONState,true));
		// Entries older than the registration states lack them; they stay NotUsed, as on new objects.
		try {
			PmulPreRegEMCON = EMCONState.intToState(DSAConnectionManager.getSimpleAttributeIntValue(e,
						DSAAttributes.channelPmulPreRegEMCONState,false));
		} catch (NoSuchAttributeException e1) {
		}
		try {
			PmulOldRegEMCON = EMCONState.intToState(DSAConnectionManager.getSimpleAttributeIntValue(e,
						DSAAttributes.channelPmulOldRegEMCONState,false));
		} catch (NoSuchAttributeException e1) {
		}
		PmulID = DSAConnectionManager.getSimpleAttributeStrValue(e, DSAAttributes.channelPmulIDAttr,true);
		PmulUnicastAddress = DSAConnectionManager.getSimpleAttributeStrValue(e,
				DSAAttributes.channelPmulUnicastAddressAttr,true);
		PmulConnectionAddress = DSAConnectionManager.getSimpleAttributeStrValue(e,
				DSAAttributes.channelPmulConnectionAddressAttr,true);
		PmulAport = DSAConnectionManager.getSimpleAttributeStrValue(e, DSAAttributes.channelPmulAportAttr,true);
		PmulDport = DSAConnectionManager.getSimpleAttributeStrValue(e, DSAAttributes.channelPmulDportAttr,true);
		PmulRport = DSAConnectionManager.getSimpleAttributeStrValue(e, DSAAttributes.channelPmulRportAttr,true);
		PmulTport = DSAConnectionManager.getSimpleAttributeStrValue(e, DSAAttributes.channelPmulTportAttr,true);
		PmulDynamicMulticastAddress = DSAConnectionManager.getMultipleAttributeStrValue(e,
				DSAAttributes.channelPmulDynamicMulticastAddressAttr,true);
		PmulGlobalGroupAddress = DSAConnectionManager.getSimpleAttributeStrValue(e,
				DSAAttributes.channelPmulGlobalGroupAddressAttr,true);
		PmulPreferDynamic = DSAConnectionManager.getSimpleAttributeStrValue(e,
				DSAAttributes.channelPmulPreferDynamicAttr,true);
		PmulStaticMulticastAddress = DSAConnectionManager.getMultipleAttributeStrValue(e,
				DSAAttributes.channelPmulStaticMulticastAddressAttr,true);
		PmulS5066Host = DSAConnectionManager.getSimpleAttributeStrValue(e,
				DSAAttributes.channelPmulS5066HostAttr,true);
		PmulS5066Multiplex = DSAConnectionManager.getSimpleAttributeStrValue(e,
				DSAAttributes.channelPmulS5066MultiplexAttr,true);
		PmulS5066Priority = DSAConnectionManager.getSimpleAttributeStrValue(e,
				DSAAttributes.channelPmulS5066PriorityAttr,true);
		PmulS5066Rank = DSAConnectionManager.getSimpleAttributeStrValue(e,
				DSAAttributes.channelPmulS5066RankAttr,true);
		pmulS5066SAP = DSAConnectionManager.getSimpleAttributeStrValue(e,
				DSAAttributes.channelPmulS5066SAP,true);
		pmulWaitTransmit = DSAConnectionManager.getSimpleAttributeStrValue(e,
				DSAAttributes.channelPmulWaitTransmit,true);
		pmulUseARQ = DSAConnectionManager.getSimpleAttributeStrValue(e,
						DSAAttributes.channelPmulUseARQ,true);
		PmulMaxMsgSize = DSAConnectionManager.getSimpleAttributeStrValue(e,
				DSAAttributes.channelPmulMaxMsgSizeAttr,true);
		PmulIPFlowCtrl = DSAConnectionManager.getSimpleAttributeStrValue(e,
				DSAAttributes.channelPmulIPFlowCtrlAttr,true);

		// A fresh parameter object is filled one attribute at a time; each try covers a single
		// optional attribute, so one absent value does not stop the others from loading.
		acp142Params = new ACP142Param();
		try {
			acp142Params
			.setCoACP142ConnTimer(DSAConnectionManager.getSimpleAttributeIntValue(e,
					DSAAttributes.channelPmulConnTimerAttr,false));
		} catch (NoSuchAttributeException e1) {
			// We do nothing as it may be a previous configuration
		}
		try {
			acp142Params
			.setCoACP142ConnMaxPDU(DSAConnectionManager.getSimpleAttributeIntValue(e,
					DSAAttributes.channelPmulConnMaxPDUAttr,false));
		} catch (NoSuchAttributeException e1) {
			// We do nothing as it may be a previous configuration
		}
		try {
			acp142Params
			.setEmconACP142Count(DSAConnectionManager.getSimpleAttributeIntValue(e,
					DSAAttributes.channelPmulEmconCountAttr,false));
		} catch (NoSuchAttributeException e1) {
			// We do nothing, attribute not set yet
		}

		try {
			acp142Params
			.setEmconACP142Time(DSAConnectionManager.getSimpleAttributeIntValue(e,
					DSAAttributes.channelPmulEmconIntervalAttr,false));
		} catch (NoSuchAttributeException e1) {
			// We do nothing, attribute not set yet
		}

		try {
			acp142Params
			.setNotemconACP142Retransmit(DSAConnectionManager.getSimpleAttributeIntValue(e,
					DSAAttributes.channelPmulRetransmitAttr,false));
		} catch (NoSuchAttributeException e1) {
			// We do nothing, attribute not set yet
		}
		try {
			acp142Params
			.setNotemconACP142RetransmitDelay(DSAConnectionManager.getSimpleAttributeIntValue(e,
					DSAAttributes.channelPmulRetransmitDelayAttr,false));
		} catch (NoSuchAttributeException e1) {
			// We do nothing, attribute not set yet
		}
		try {
			acp142Params
			.setNotemconACP142Respond(DSAConnectionManager.getSimpleAttributeIntValue(e,
					DSAAttributes.channelPmulAckRespondAttr,false));
		} catch (NoSuchAttributeException e1) {
			// We do nothing, attribute not set yet
		}
		try {
			// stored as percent
			double val = (double) DSAConnectionManager.getSimpleAttributeIntValue(e,
					DSAAttributes.channelPmulBackoffFactorAttr,false) / 100;
			// The cast to double before dividing keeps the fraction: a stored 150 gives 1.5, where
			// integer division would give 1. setChannelAttributes multiplies by 100 and truncates
			// on the way back, so 1.5 is written as 150.
			acp142Params.setNotemconACP142Backoff(val);
		} catch (NoSuchAttributeException e1) {
			// We do nothing, attribute not set yet
		}
		try {
			acp142Params
			.setDynMultiACP142EndSession(DSAConnectionManager.getSimpleAttributeIntValue(e,
					DSAAttributes.channelPmulEndSessionAttr,false));
		} catch (NoSuchAttributeException e1) {
			// We do nothing, old configuration
		}
		try {
			acp142Params
			.setDynMultiACP142AnnounceCount(DSAConnectionManager.getSimpleAttributeIntValue(e,
					DSAAttributes.channelPmulAnnounceCountAttr,false));
		} catch (NoSuchAttributeException e1) {
			// We do nothing, attribute not set yet
		}

		try {
			acp142Params
			.setDynMultiACP142AnnounceInterval(DSAConnectionManager.getSimpleAttributeIntValue(e,
					DSAAttributes.channelPmulAnnounceIntervalAttr,false));
		} catch (NoSuchAttributeException e1) {
			// We do nothing, attribute not set yet
		}

		try {
			acp142Params
			.setDynMultiACP142WaitForReject(DSAConnectionManager.getSimpleAttributeIntValue(e,
					DSAAttributes.channelPmulWaitForRejectAttr,false));
		} catch (NoSuchAttributeException e1) {
			// We do nothing, attribute not set yet
		}
		try {
			acp142Params
			.setDynMultiACP142WaitBeforeSend(DSAConnectionManager.getSimpleAttributeIntValue(e,
					DSAAttributes.channelPmulWaitBeforeSendAttr,false));
		} catch (NoSuchAttributeException e1) {
			// We do nothing, attribute not set yet
		}
		try {
			acp142Params
			.setCommonACP142ConfigPoll(DSAConnectionManager.getSimpleAttributeIntValue(e,
					DSAAttributes.channelPmulConfigPollAttr,false));
		} catch (NoSuchAttributeException e1) {
			// We do nothing, old configuration
		}
		try {
			acp142Params
			.setCommonACP142CacheTime(DSAConnectionManager.getSimpleAttributeIntValue(e,
					DSAAttributes.channelPmulCacheTimeAttr,false));
		} catch (NoSuchAttributeException e1) {
			// We do nothing, old configuration
		}
		try {
			acp142Params
			.setCommonACP142LastPDU(DSAConnectionManager.getSimpleAttributeIntValue(e,
					DSAAttributes.channelPmulLastPDUAttr,false));
		} catch (NoSuchAttributeException e1) {
			// We do nothing, old configuration
		}
		try {
			acp142Params
			.setCommonACP142MulticastTTL(DSAConnectionManager.getSimpleAttributeIntValue(e,
					DSAAttributes.channelPmulMulticastTTLAttr,false));
		} catch (NoSuchAttributeException e1) {
			// We do nothing, old configuration
		}
		try {
			acp142Params
			.setCommonACP142MaxMissing(DSAConnectionManager.getSimpleAttributeIntValue(e,
					DSAAttributes.channelPmulMaxMissingAttr,false));
		} catch (NoSuchAttributeException e1) {
			// We do nothing, old configuration
		}
		try {
			acp142Params
			.setCommonACP142MaxRPDUSize(DSAConnectionManager.getSimpleAttributeIntValue(e,
					DSAAttributes.channelPmulMaxRPDUSizeAttr,false));
		} catch (NoSuchAttributeException e1) {
			// We do nothing, old configuration
		}
		try {
			acp142Params
			.setCommonACP142MaxTPDUSize(DSAConnectionManager.getSimpleAttributeIntValue(e,
					DSAAttributes.channelPmulMaxTPDUSizeAttr,false));
		} catch (NoSuchAttributeException e1) {
			// We do nothing, old configuration
		}
		try {
			acp142Params
			.setCommonACP142UndefDataValidity(DSAConnectionManager.getSimpleAttributeIntValue(e,
					DSAAttributes.channelPmulUndefDataValidityAttr,false));
		} catch (NoSuchAttributeException e1) {
			// We do nothing, old configuration
		}
		try {
			acp142Params
			.setPhysNetwork(DSAConnectionManager.getSimpleAttributeIntValue(e,
					DSAAttributes.channelPmulPhysNetwork,false));
		} catch (NoSuchAttributeException e1) {
			// We do nothing, old configuration
		}
		try {
			acp142Params
			.setMinLinkSpeed(DSAConnectionManager.getSimpleAttributeIntValue(e,
					DSAAttributes.channelPmulMinLinkSpeed,false));
		} catch (NoSuchAttributeException e1) {
			// We do nothing, old configuration
		}
		try {
			acp142Params
			.setTypicalLinkSpeed(DSAConnectionManager.getSimpleAttributeIntValue(e,
					DSAAttributes.channelPmulTypicalLinkSpeed,false));
		} catch (NoSuchAttributeException e1) {
			// We do nothing, old configuration
		}
		try {
			acp142Params
			.setMaxLinkSpeed(DSAConnectionManager.getSimpleAttributeIntValue(e,
					DSAAttributes.channelPmulMaxLinkSpeed,false));
		} catch (NoSuchAttributeException e1) {
			// We do nothing, old configuration
		}
		try {
			acp142Params
			.setConnType(DSAConnectionManager.getSimpleAttributeIntValue(e,
					DSAAttributes.channelPmulS5066ConnType,false));
		} catch (NoSuchAttributeException e1) {
			// We do nothing, old configuration
		}

		// Update if new attribute.
		try {
			acp142Params
			.setBandwidth(DSAConnectionManager.getSimpleAttributeIntValue(e,
					DSAAttributes.channelPmulBandwidthAttr,false));
		} catch (NoSuchAttributeException e1) {
			// no need to worry at this stage.
		}
		// Variable list specific for ACP 142
		if(this.getInternalVariables() != null){
			// Only the first variable whose key is acp142_hub and whose value is true, both
			// ignoring case, sets the hub flag, and the loop stops there. Without such a variable
			// the flag keeps the value of a new ACP142Param. The static split helpers return an
			// empty string rather than null, so the null checks pass for any element.
			for( String var : this.getInternalVariables()){
				String iV = getInternalVariableKey(var);
				String iVal = getInternalVariableValue(var);
				if(iV!=null && iVal!=null && iV.equalsIgnoreCase("acp142_hub")&& iVal.equalsIgnoreCase("true")){
					this.acp142Params.setCommonACP142Hub(true);
					break;
				}
			}
		}

		// Computed last, once every field it reads is loaded. Later setter calls do not recompute
		// it, so a changed Type or protocol list leaves ppType as it was unless setPPType is
		// called.
		ppType = calculatePPType();
	}


	/**
	 * Reads the DL_IGNORE_DL_EXP_PROHIBITED variable through ChannelInternalVariableMap and
	 * reports true only for 'yes' in any case; any other value gives false.
	 */
	public Boolean ignoresDLExpProhibited(){
		String ignoreDlExpProhibited = ChannelInternalVariableMap.getIVValueFromArray(getInternalVariables(), ChannelInternalVariableMap.ChanInternalVars.DL_IGNORE_DL_EXP_PROHIBITED.getName());
		if(ignoreDlExpProhibited.equalsIgnoreCase("yes")){
			return true;
		}else{
			return false;
		}
	}
	/**
	 * Stores 'yes' or 'no' with 'no' as the default, so passing false removes the variable instead
	 * of writing 'no', and passing true writes or replaces the entry with the value 'yes'.
	 */
	public void setIgnoreDLExpProhibited(Boolean ignore){
		String value = null;
		if(ignore){
			value = "yes";
		}else{
			value = "no";
		}
		this.setInternalVariableString(ChannelInternalVariableMap.ChanInternalVars.DL_IGNORE_DL_EXP_PROHIBITED.getName(), value,"no");
	}

	/**
	 * Lists the internal variables that belong to a processing type; the filtering methods strip
	 * or preserve exactly these. NONE, SHELL and GATEWAY fall to the default and give null, while
	 * P1HTTP and X400PMUL give an empty array, so callers must handle both.
	 */
	public static ChannelInternalVariableMap.ChanInternalVars[] getValidIVForChannel(PPType channelType){
		ChannelInternalVariableMap.ChanInternalVars [] validIV = null;
		switch(channelType){
		case FAPI: {
			validIV = new ChanInternalVars[]{ChanInternalVars.STORE, ChanInternalVars.PASSWORD, ChanInternalVars.OPTQUOTE, ChanInternalVars.ACCEPTALL, ChanInternalVars.SLOPPY, ChanInternalVars.INHEADERDIR, ChanInternalVars.INREADYDIR, ChanInternalVars.INDATADIR, ChanInternalVars.DELREPREADYDIR, ChanInternalVars.DELREPHEADERDIR, ChanInternalVars.SUBREPHEADERDIR, ChanInternalVars.SUBREPREADYDIR};
			break;
		}
		case FTBE: {
			validIV =  new ChanInternalVars[]{ChanInternalVars.MAILBOX_PREFIX, ChanInternalVars.NUM_OPEN_RETRIES, ChanInternalVars.RETRY_TIMEOUT, ChannelInternalVariableMap.ChanInternalVars.INBOX,
					ChannelInternalVariableMap.ChanInternalVars.OUTBOX, ChannelInternalVariableMap.ChanInternalVars.SUBDIR, ChannelInternalVariableMap.ChanInternalVars.ALLOW_ANY_SENDER,
					ChannelInternalVariableMap.ChanInternalVars.SUBDIR_ON_MULTIPART,ChannelInternalVariableMap.ChanInternalVars.SEARCH_BASE
			};
			break;
		}
		case HOUSEKEEPER: {
			validIV =  new ChanInternalVars[]{ChannelInternalVariableMap.ChanInternalVars.DISCARD, ChannelInternalVariableMap.ChanInternalVars.TEMPLATE};
			break;
		}
		case LIST: {
			validIV =  new ChanInternalVars[]{ChannelInternalVariableMap.ChanInternalVars.DL_MODE, ChannelInternalVariableMap.ChanInternalVars.DL_DIRLOOKUP, ChannelInternalVariableMap.ChanInternalVars.DL_DOSUBLISTS, ChannelInternalVariableMap.ChanInternalVars.DL_EMPTY, ChannelInternalVariableMap.ChanInternalVars.DL_LOCALDIT, ChannelInternalVariableMap.ChanInternalVars.DL_SEARCH,
					ChannelInternalVariableMap.ChanInternalVars.DL_IGNORE_DL_EXP_PROHIBITED
			};
			break;
		}
		case LOCAL: {
			validIV =  new ChanInternalVars[]{ChannelInternalVariableMap.ChanInternalVars.MBOXNAME, ChannelInternalVariableMap.ChanInternalVars.MAILFILTER, ChannelInternalVariableMap.ChanInternalVars.DELIM1, ChannelInternalVariableMap.ChanInternalVars.DELIM2 };
			break;
		}
		case MIMECHECK: {
			validIV =  new ChanInternalVars[]{ChanInternalVars.AS_PRI_NORMAL, ChanInternalVars.AS_PRI_MILD, ChanInternalVars.AS_PRI_NONE, ChanInternalVars.AS_SCANALL, ChanInternalVars.AS_NOCHARS, ChanInternalVars.AS_QUARANDIR, ChanInternalVars.AS_SURBL, ChanInternalVars.AS_REDIRECT, ChanInternalVars.AS_SHOWWORDS,
					ChanInternalVars.AS_SCANLOG, ChanInternalVars.AS_SCANCONTEXT,  ChanInternalVars.AV_ENGINE, ChanInternalVars.AV_MAXSIZE,  ChanInternalVars.AV_NODELETE, ChanInternalVars.AV_REPAIR, ChanInternalVars.AV_TEMPDIR, ChanInternalVars.AV_UUDECODE,
					ChanInternalVars.LDAP_USERCONFIG, ChanInternalVars.LDAP_CONFIG_PREFIX, ChanInternalVars.CONFIGFILE, ChanInternalVars.SCRIPT, ChanInternalVars.COMMAND };
			break;
		}
		case P1FILE: {
			validIV =  new ChanInternalVars[]{ChannelInternalVariableMap.ChanInternalVars.ACCEPTALL, ChannelInternalVariableMap.ChanInternalVars.ERRDIR, ChannelInternalVariableMap.ChanInternalVars.INDIR, ChannelInternalVariableMap.ChanInternalVars.OUTDIR,
					ChannelInternalVariableMap.ChanInternalVars.OUTFILE,  ChannelInternalVariableMap.ChanInternalVars.REMOTE_MTA,  ChannelInternalVariableMap.ChanInternalVars.SLEEP, ChannelInternalVariableMap.ChanInternalVars.PREFIX, ChannelInternalVariableMap.ChanInternalVars.SUFFIX,
					ChannelInternalVariableMap.ChanInternalVars.NUM_OPEN_RETRIES, ChannelInternalVariableMap.ChanInternalVars.RETRY_TIMEOUT };
			break;
		}
		case P1HTTP: {
			validIV =  new ChanInternalVars[]{};
			break;
		}
		case P2CHECK: {
			validIV =  new ChanInternalVars[]{ChanInternalVars.AS_PRI_NORMAL, ChanInternalVars.AS_PRI_MILD, ChanInternalVars.AS_PRI_NONE, ChanInternalVars.AS_SCANALL, ChanInternalVars.AS_NOCHARS, ChanInternalVars.AS_QUARANDIR, ChanInternalVars.AS_SURBL, ChanInternalVars.AS_REDIRECT, ChanInternalVars.AS_SHOWWORDS,
					ChanInternalVars.AS_SCANLOG, ChanInternalVars.AS_SCANCONTEXT,  ChanInternalVars.AV_ENGINE, ChanInternalVars.AV_MAXSIZE,  ChanInternalVars.AV_NODELETE, ChanInternalVars.AV_REPAIR, ChanInternalVars.AV_TEMPDIR, ChanInternalVars.AV_UUDECODE,
					ChanInternalVars.LDAP_USERCONFIG, ChanInternalVars.LDAP_CONFIG_PREFIX, ChanInternalVars.CONFIGFILE, ChanInternalVars.SCRIPT, ChanInternalVars.COMMAND };
			break;
		}
		case P3SERVER: {
			validIV =  new ChanInternalVars[]{ChannelInternalVariableMap.ChanInternalVars.ACCEPTALL };
			break;
		}
		case P3DELIVER: {
			validIV =  new ChanInternalVars[]{ChannelInternalVariableMap.ChanInternalVars.ACCEPTALL };
			break;
		}
		case SHAPER:
			validIV =  new ChanInternalVars[]{ChannelInternalVariableMap.ChanInternalVars.CONFIGFILE, ChannelInternalVariableMap.ChanInternalVars.DEFLABFILE, ChannelInternalVariableMap.ChanInternalVars.DEFLABPOLICYID, ChannelInternalVariableMap.ChanInternalVars.DONTVERLABELS, ChannelInternalVariableMap.ChanInternalVars.SECURITYPOLICY,
					ChannelInternalVariableMap.ChanInternalVars.X509_P12, ChannelInternalVariableMap.ChanInternalVars.X509_PPHR, ChannelInternalVariableMap.ChanInternalVars.X509_CERTS, ChannelInternalVariableMap.ChanInternalVars.X509_CRLCHECK, ChannelInternalVariableMap.ChanInternalVars.FAULT_UNKNOWN_CHARSET
			};
			break;
		// LMTP falls through to SMTP and shares its variable list.
		case LMTP:
		case SMTP: {
			validIV =  new ChanInternalVars[]{ChanInternalVars.ABSENT_RET_ROC_FULL, ChanInternalVars.AMMS, ChanInternalVars.BINARY, ChanInternalVars.BLOCK, ChanInternalVars.NONAME, ChanInternalVars.LMTP, ChanInternalVars.PORT, ChanInternalVars.ENCODE, ChanInternalVars.LINE,
					ChanInternalVars.NOESMTP, ChanInternalVars.NOMX, ChanInternalVars.RELAYDSN, ChanInternalVars.MAXERR, ChanInternalVars.ERRDELAY, ChanInternalVars.MAXRECIPS, ChanInternalVars.RECIPLIMIT, ChanInternalVars.RBL, ChanInternalVars.RBLHEADER, ChanInternalVars.REJECT,
					ChanInternalVars.SPF, ChanInternalVars.DISABLE_AUTH, ChanInternalVars.REQUIRE_AUTH, ChanInternalVars.SOFT_NOAUTH, ChanInternalVars.BURL, ChanInternalVars.EXPN, ChanInternalVars.VRFY, ChanInternalVars.ALLOWPLAINTEXT, ChanInternalVars.REQUIRE_TLS,
					ChanInternalVars.SASL_MECH_LIST, ChanInternalVars.TLS, ChanInternalVars.IDENTITY, ChanInternalVars.GREYLIST, ChanInternalVars.GREYLISTDB, ChanInternalVars.GREYLIST_EXPIRY, ChanInternalVars.WHITELIST_ADDR, ChanInternalVars.WHITELIST_IP,
					ChanInternalVars.SMTP_LISTEN_ADDR, ChanInternalVars.SMTP_LISTEN_PORT
			};
			break;
		}
		case X400P1: {
			validIV =  new ChanInternalVars[]{ChannelInternalVariableMap.ChanInternalVars.X509_ALLOWINVAET, ChannelInternalVariableMap.ChanInternalVars.X509_ID, ChannelInternalVariableMap.ChanInternalVars.X509_P12_FNAME, ChannelInternalVariableMap.ChanInternalVars.X509_PPHR, ChannelInternalVariableMap.ChanInternalVars.X509_TRUSTED_CA_DIR };
			break;
		}
		case X400PMUL: {
			validIV =  new ChanInternalVars[]{};
			break; }
		default: break;
	}
	return validIV;
}

	/**
	 * Constructor that loads the channel entry with the given DN
	 * @param channelDN
	 * @throws DSAPIException
	 */
	public MTAChannel(DN channelDN) throws DSAPIException {
		// Fetches the entry and delegates to the Entry constructor, then sets the DN to the one
		// given, overriding the DN taken from the entry.
		this(DSAConnectionManager.getEntry(channelDN));
		this.channelOwnDN = channelDN;
	}

	/**
	 * A channel is tailoring when any object class equals mtChannelTailoringObject exactly, case
	 * included; null object classes mean non-tailoring. This choice picks the full or minimal
	 * attribute set in createChannel and gates the MTA serial update after save, clone, delete and
	 * create.
	 */
	public boolean isTailoringChannel() {
		if (objectClasses == null) {
			return false;
		}
		for (int i = 0; i < objectClasses.length; i++) {
			if (objectClasses[i].equals("mtChannelTailoringObject")) {
				return true;
			}
		}

		return false;
	}

	public String[] getObjectClasses() {
		return objectClasses;
	}

	public void setObjectClasses(String[] objectClasses) {
		this.objectClasses = objectClasses;
	}

	public DN getChannelOwnDN() {
		return this.channelOwnDN;
	}

	public void setName(String Name) {
		this.Name = Name;
	}

	public String getName() {
		return this.Name;
	}

	public void setShow(String Show) {
		this.Show = Show;
	}

	public String getShow() {
		return this.Show;
	}

	public void setDescription(String Description) {
		this.Description = Description;
	}

	public String getDescription() {
		return this.Description;
	}

	public void setProgram(String Program) {
		this.Program = Program;
	}

	public String getProgram() {
		return this.Program;
	}

	public void setKey(String Key) {
		this.Key = Key;
	}

	public String getKey() {
		return this.Key;
	}

	public void setType(String Type) {
		this.Type = Type;
	}

	public String getType() {
		return this.Type;
	}

	public void setAccess(String Access) {
		this.Access = Access;
	}

	public String getAccess() {
		return this.Access;
	}

	public void setSupportedAppContexts(String SupportedAppContexts[]) {
		this.SupportedAppContexts = SupportedAppContexts;
	}

	public String[] getSupportedAppContexts() {
		return this.SupportedAppContexts;
	}

	public void setInTable(String InTable) {
		this.InTable = InTable;
	}

	public String getInTable() {
		return this.InTable;
	}

	public void setOutTable(String OutTable) {
		this.OutTable = OutTable;
	}

	public String getOutTable() {
		return this.OutTable;
	}

	public boolean isExternalMTAChannel() {
		return isExternalMTAChannel;
	}

	/**
	 * Every MHSDSType except LOCAL_822 counts as a protocol channel, so a channel with no
	 * supported contexts is not one.
	 */
	public boolean isProtocolChannel() {
		return(getMHSDSType() != MHSDSType.LOCAL_822 );
	}

	/**
	 * Classifies by the first supported context only, testing in order: gateway, P1 file, P1 HTTP,
	 * the three transfer contexts, the two P3 identifiers, SMTP, PMUL. Null contexts or an
	 * unmatched first value give LOCAL_822. For example ['mts-transfer-protocol', 'ac-smtp'] is
	 * P1, because only the first value counts.
	 */
	public MHSDSType getMHSDSType() {
		if (SupportedAppContexts == null) {
			return MHSDSType.LOCAL_822;	// No Supported App Context? Must be 822
		}
		if (SupportedAppContexts[0].equals(AC_MTS_GATEWAY)) {
			return MHSDSType.GATEWAY;
		}
		// Check for x400 protocols
		if (SupportedAppContexts[0].equals(AC_P1_FILE)) {
			return MHSDSType.P1FILE;
		}
		if (SupportedAppContexts[0].equals(AC_P1_HTTP)) {
			return MHSDSType.P1HTTP;
		}
		if (SupportedAppContexts[0].equals(AC_MTS_TRANSFER) ||
				SupportedAppContexts[0].equals(AC_MTS_TRANSFER_PROTOCOL) ||
				SupportedAppContexts[0].equals(AC_MTS_TRANSFER_1984) ||
				SupportedAppContexts[0].equals(AC_P1_FILE) ) {
			return MHSDSType.P1;
		}
		// This is a P3 channel entry
		if (SupportedAppContexts[0].equals(AC_MTS_P3) || SupportedAppContexts[0].equals(AC_MTA_P3)) {
			return MHSDSType.P3;
		}
		if (SupportedAppContexts[0].equals(AC_SMTP) ) {
			return MHSDSType.SMTP;
		}
		if (SupportedAppContexts[0].equals(MTAChannel.AC_MTS_PMUL)) {
			return MHSDSType.ACP142;
		}
		return MHSDSType.LOCAL_822;
	}

	public PPType getPPType() {
		return ppType;
	}

	public void setPPType(PPType ppType) {
		this.ppType = ppType;
	}

	/**
	 * Without outbound protocols, the type comes from a PMUL first context, then from Type, then
	 * Program, then Name, in that order, so a match on Program wins over one on Name. With
	 * outbound protocols the first one decides; only when it matches none of the listed ones do
	 * the first supported context and an SMTP outbound value pick P3DELIVER, P3SERVER, LMTP or
	 * SMTP. Anything else gives NONE.
	 */
	private PPType calculatePPType() {
		if (OutboundProtocols == null) {
			// Example: no outbound protocols and contexts ['mts-pmul'] give X400PMUL before Type
			// is consulted.
			if ((SupportedAppContexts != null) && SupportedAppContexts[0].equals("mts-pmul")) {
				return PPType.X400PMUL;
			}
			// On this path Type, Program and Name are read as non-null values, since equals is
			// called on each field.
			if (Type.equals("housekeeper")) {
				return PPType.HOUSEKEEPER;
			}
			if (Type.equals("shaper")) {
				return PPType.SHAPER;
			}
			if (Type.equals("check")) {
				return PPType.MIMECHECK;
			}
			// Check by program, then by channel name
			if (Program.equals("local")) {
				return PPType.LOCAL;
			}
			if (Program.equals("ftechannel")) {
				return PPType.FTBE;
			}

			if (Program.equals("list")) {
				return PPType.LIST;
			}
			if (Program.equals("slmtp")) {
				return PPType.LMTP;
			}
			if (Program.equals(EmmaValues.FAPICHANNEL)) {
				return PPType.FAPI;
			}
			if (Name.equals("list")) {
				return PPType.LIST;
			}
			if (Name.equals("822-local")) {
				return PPType.LOCAL;
			}
			if (Name.equals("fapi")) {
				return PPType.FAPI;
			}
			if (Name.equals("lmtp")) {
				return PPType.LMTP;
			}
			return PPType.NONE;
		}  else if (OutboundProtocols[0].equals(MTAChannel.AC_MTS_GATEWAY)) {
			// A gateway outbound protocol gives NONE here, not GATEWAY.
			return PPType.NONE;
		// ********* Check for protocol channels by Outbound Protocols *********
		// X400 P1 protocol channel
		} else if (OutboundProtocols[0].equals(MTAChannel.AC_MTS_TRANSFER) ||
				OutboundProtocols[0].equals(MTAChannel.AC_MTS_TRANSFER_PROTOCOL) ||
				OutboundProtocols[0].equals(MTAChannel.AC_MTS_TRANSFER_1984)) {
			return PPType.X400P1;
		// P1 File - can be local 'objectclass' or FTE channel
		} else if (OutboundProtocols[0].equals(MTAChannel.AC_P1_FILE)) {
			// A P1 file channel run by the ftechannel program is FTBE rather than P1FILE.
			if (Program.equals("ftechannel")) {
				return PPType.FTBE;
			}
			return PPType.P1FILE;
		// P1 HTTP
		} else if (OutboundProtocols[0].equals(MTAChannel.AC_P1_HTTP)) {
			return PPType.P1HTTP;

		// ACP 142 'PMUL' P1 MULTICAST
		} else if (OutboundProtocols[0].equals(MTAChannel.AC_MTS_PMUL)) {
			return PPType.X400PMUL;

		} else if (SupportedAppContexts != null && (SupportedAppContexts.length != 0)) {
			// P3 server protocol channel (MTA is server)
			if (SupportedAppContexts[0].equals(AC_MTS_P3)) {
				// The P3 tests look at the first supported context, not the outbound protocol, and
				// run before the SMTP check.
				return PPType.P3DELIVER;
			}
			// P3 client channel (MTA is client)
			if (SupportedAppContexts[0].equals(MTAChannel.AC_MTA_P3)) {
				return PPType.P3SERVER;
			}
			// SMTP Client
			if (OutboundProtocols[0].equals(AC_SMTP)) {
				// An empty supported app context is taken to mean a
				// listserver / LMTP channel
				if ((SupportedAppContexts == null) || (SupportedAppContexts[0].equals(""))) {
					// Example: outbound ['ac-smtp'] with contexts [''] gives LMTP, with contexts
					// ['ac-smtp'] gives SMTP, and with any other first context falls through to
					// NONE.
					return PPType.LMTP;
				}
				if (SupportedAppContexts[0].equals(MTAChannel.AC_SMTP)) {
					return PPType.SMTP;
				}
			}
		}

		return PPType.NONE;
	}

	public String[] getOutboundProtocols() {
		return OutboundProtocols;
	}

	/**
	 * Maps the first outbound protocol to a display label; P1 HTTP and unknown protocols give an
	 * empty string. It reads OutboundProtocols while getMHSDSType reads SupportedAppContexts, so
	 * the two can classify the same channel differently.
	 */
	public String getOutboundProtocolsAsString() {
		if (OutboundProtocols[0].equals(MTAChannel.AC_MTS_GATEWAY)) {
			return "MTS Gateway";
		}
		if (OutboundProtocols[0].equals(MTAChannel.AC_MTS_TRANSFER) ||
			OutboundProtocols[0].equals(MTAChannel.AC_MTS_TRANSFER_PROTOCOL) ||
			OutboundProtocols[0].equals(MTAChannel.AC_MTS_TRANSFER_1984)) {
			return "X.400 P1";
		}
		if (OutboundProtocols[0].equals(MTAChannel.AC_P1_FILE)) {
			return "P1 File";
		}
		if (OutboundProtocols[0].equals(MTAChannel.AC_MTS_PMUL)) {
			return "ACP 142";
		}
		if (OutboundProtocols[0].equals(MTAChannel.AC_MTS_P3) || OutboundProtocols[0].equals(MTAChannel.AC_MTA_P3)) {
			return "P3";
		}
		if (OutboundProtocols[0].equals(MTAChannel.AC_SMTP)) {
			return "SMTP";
		}
		return "";
	}
	public void setOutboundProtocols(String OutboundProtocols[]) {
		this.OutboundProtocols = OutboundProtocols;
	}

	public void setP1InitiatorAR(String P1InitAuthReq) {
		this.P1InitAuthReq = P1InitAuthReq;
	}

	public String getP1InitiatorAR() {
		return this.P1InitAuthReq;
	}

	public void setP1ResponderAR(String P1RespAuthReq) {
		this.P1RespAuthReq = P1RespAuthReq;
	}

	public String getP1ResponderAR() {
		return this.P1RespAuthReq;
	}

	public void setP3InitiatorAR(String P3InitAuthReq) {
		this.P3InitAuthReq = P3InitAuthReq;
	}

	public String getP3InitiatorAR() {
		return this.P3InitAuthReq;
	}

	public void setP3ResponderAR(String P3RespAuthReq) {
		this.P3RespAuthReq = P3RespAuthReq;
	}

	public String getP3ResponderAR() {
		return this.P3RespAuthReq;
	}

	public String getChannelPAddress() {
		return PresentationAddress;
	}

	public void setChannelPAddress(String PresentationAddress) {
		this.PresentationAddress = PresentationAddress;
	}

	public String getChannelCallingPAddress() {
		return CallingPresentationAddress;
	}

	public void setChannelCallingPAddress(String CallingPresentationAddress) {
		this.CallingPresentationAddress = CallingPresentationAddress;
	}

	public void setInitRTSCredentials(String InitiatingRtsCreds) {
		this.InitiatingRtsCreds = InitiatingRtsCreds;
	}

	public String getInitRTSCredentials() {
		return InitiatingRtsCreds;
	}

	public void setRespRTSCredentials(String RespondingRtsCreds) {
		this.RespondingRtsCreds = RespondingRtsCreds;
	}

	public String getRespRTSCredentials() {
		return RespondingRtsCreds;
	}

	public String getMtaName() {
		return MtaName;
	}

	public void setMtaName(String MtaName) {
		this.MtaName = MtaName;
	}

	public String getGlobalDomainID() {
		return this.GlobalDomainID;
	}

	public void setGlobalDomainID(String GlobalDomainID) {
		this.GlobalDomainID = GlobalDomainID;
	}

	public String getInvokeVector() {
		return InvokeVector;
	}

	public void setInvokeVector(String InvokeVector) {
		this.InvokeVector = InvokeVector;
	}

	public String getServerType() {
		return ServerType;
	}

	public void setServerType(String ServerType) {
		this.ServerType = ServerType;
	}

	public void setInitiatorP1Mode(String InitiatorP1Mode) {
		this.InitiatorP1Mode = InitiatorP1Mode;
	}

	public String getInitiatorP1Mode() {
		return this.InitiatorP1Mode;
	}

	public void setResponderP1Mode(String ResponderP1Mode) {
		this.ResponderP1Mode = ResponderP1Mode;
	}

	public String getResponderP1Mode() {
		return this.ResponderP1Mode;
	}

	/**
	 * Stored as decimal text, so 8 becomes '8'.
	 */
	public void setBtRtseWindow(int BtRtseWindow) {
		this.BtRtseWindow = Integer.toString(BtRtseWindow);
	}

	/**
	 * Null or empty text reads as 0; other text goes through Integer.parseInt, which throws
	 * NumberFormatException on a non-numeric value. setChannelAttributes treats 0 as unset and
	 * leaves the attribute out.
	 */
	public int getBtRtseWindow() {
		if (BtRtseWindow != null && !BtRtseWindow.equals("")) {
			return Integer.parseInt(BtRtseWindow);
		} else {
			return 0;
		}
	}

	public void setBtRtseCkpoint(int BtRtseCkpoint) {
		this.BtRtseCkpoint = Integer.toString(BtRtseCkpoint);
	}

	public int getBtRtseCkpoint() {
		if (BtRtseCkpoint != null && !BtRtseCkpoint.equals("")) {
			return Integer.parseInt(BtRtseCkpoint);
		} else {
			return 0;
		}
	}

	public void setBtRespRtseWindow(int BtRespRtseWindow) {
		this.BtRespRtseWindow = Integer.toString(BtRespRtseWindow);
	}

	public int getBtRespRtseWindow() {
		if (BtRespRtseWindow != null && !BtRespRtseWindow.equals("")) {
			return Integer.parseInt(BtRespRtseWindow);
		} else {
			return 0;
		}
	}

	public void setBtRespRtseCkpoint(int BtRespRtseCkpoint) {
		this.BtRespRtseCkpoint = Integer.toString(BtRespRtseCkpoint);
	}

	public int getBtRespRtseCkpoint() {
		if (BtRespRtseCkpoint != null && !BtRespRtseCkpoint.equals("")) {
			return Integer.parseInt(BtRespRtseCkpoint);
		} else {
			return 0;
		}
	}

	public void setBtRtseXferTimeout(int BtRtseXferTimeout) {
		this.BtRtseXferTimeout = Integer.toString(BtRtseXferTimeout);
	}

	/**
	 * An unset timeout reads as 1024 instead of 0; setChannelAttributes writes the attribute only
	 * when the value is neither 0 nor 1024, so setting 1024 leaves the rebuilt entry without it.
	 */
	public int getBtRtseXferTimeout() {
		if (BtRtseXferTimeout != null && !BtRtseXferTimeout.equals("")) {
			return Integer.parseInt(BtRtseXferTimeout);
		} else {
			return 1024;
		}
	}

	public void setBtRtseTracing(String BtRtseTracing) {
		this.BtRtseTracing = BtRtseTracing;
	}

	public String getBtRtseTracing() {
		return this.BtRtseTracing;
	}

	public void setBtRtseDowngrade(String BtRtseDowngrade) {
		this.BtRtseDowngrade = BtRtseDowngrade;
	}

	public String getBtRtseDowngrade() {
		return this.BtRtseDowngrade;
	}

	public void setMtaPassword(String MtaPassword) {
		this.MtaPassword = MtaPassword;
	}

	public String getMtaPassword() {
		return MtaPassword;
	}

	public String getUaOrMsPrefix() {
		return UaOrMsPrefix;
	}

	public void setUaOrMsPrefix(String UaOrMsPrefix) {
		this.UaOrMsPrefix = UaOrMsPrefix;
	}

	public String getAssociatedDomain() {
		return AssociatedDomain;
	}

	public void setAssociatedDomain(String AssociatedDomain) {
		this.AssociatedDomain = AssociatedDomain;
	}

	public String getMhsRerouteNextMTA() {
		return MhsRerouteNextMTA;
	}

	public void setMhsRerouteNextMTA(String MhsRerouteNextMTA) {
		this.MhsRerouteNextMTA = MhsRerouteNextMTA;
	}

	/**
	 * Links are the child entries of type briritixAliasByTextTableKey below the channel. A null child
	 * list gives an empty result.
	 */
	public ArrayList<MTALink> getMTALinkList() throws DSAPIException {
		// Each child DN becomes an MTALink bound to this channel, in the order getChildren returns
		// them.
		ArrayList<MTALink> result = new ArrayList<MTALink>();

		ArrayList<DN> mtaLinks = DSAConnectionManager.getChildren(channelOwnDN,"(objectclass=briritixAliasByTextTableKey)");

		if (mtaLinks == null) {
			return result;
		}
		for (DN aliasDN: mtaLinks) {
			MTALink link = new MTALink(this, aliasDN, null);
			result.add(link);
		}
		return result;
	}

	/**
	 * Replaces the links by deleting each current child link and then writing every given link
	 * under the channel DN. When the child lookup returns null the method returns at once: nothing
	 * is deleted, nothing is written and the flag is unchanged. A delete or write that throws
	 * stops the sequence where it is.
	 */
	public void setMTALinkList(ArrayList<MTALink> mtaLinks) throws DSAPIException {
		// delete all existing links and insert the given ones as new links
		ArrayList<DN> aliasesDNList = DSAConnectionManager.getChildren(channelOwnDN,"(objectclass=briritixAliasByTextTableKey)");

		if (aliasesDNList == null) {
			return;
		}

		for (DN aliasDN: aliasesDNList) {
			DSAConnectionManager.deleteDN(aliasDN);
		}

		for (int i = 0; i < mtaLinks.size(); i++){
			mtaLinks.get(i).writeToDSA(channelOwnDN);
		}

		// Recorded so that saveToDSA reports a change (0) even when the channel attributes
		// themselves are unchanged, because links live in separate child entries outside the diff.
		mtaLinksModified = true;
	}

	public void setInternalVariables(String[] variables) {
		internalVariables = variables;
	}
	public String[] getInternalVariables() {
		return internalVariables;
	}


	/**
	 * Removes every element whose name part, the text before the first ' # ', equals the given
	 * name exactly; an element without a separator matches on its whole text. When nothing
	 * matches, the same array object is returned, and a null array yields null. Example: 'port' on
	 * ['port # 25', 'tls # yes'] gives ['tls # yes'].
	 */
	private String[] removeEntryFromVariables(String name, String[] variables){
		ArrayList<String> result = new ArrayList<String>();
		boolean removed = false;
		for (int i=0; (variables!=null) && (i < variables.length); i++) {
			String  tmp = variables[i];
			String[] st = tmp.split(" # ");
			if (st[0].equals(name)) {
				removed = true;
			} else {
				result.add(tmp);
			}
		}
		if(removed == false){
			return variables;
		}else{
			String[] so = new String[result.size()];
			for(int i = 0; i < result.size(); i++){
				so[i] = result.get(i);
			}
			return so;
		}
	}

	/**
	 * Returns the whole 'name # value' string of the first element whose name part matches, or
	 * null when none does or the array is null.
	 */
	private String getEntryFromVariables(String name,String[] variables){
		for (int i=0; (variables!=null) && (i < variables.length); i++) {
			String  tmp = variables[i];
			String[] st = tmp.split(" # ");
			if (st[0].equals(name)) {
				return tmp;
			}
		}
		return null;
	}
	/**
	 * Replaces the internal variables with the given ones, keeping the current
	 * entries of the channel specific and advanced variables
	 *
	 * @param variables
	 */
	public void setFilteredInternalVariables(String variables[]) {
		// Requires ppType to be set, since the static lookup switches on it.
		ChanInternalVars[] validIV = this.getValidIVForChannel(ppType);
		// A channel type without its own variables still keeps the advanced ones.
		if (validIV == null) {
			validIV = new ChanInternalVars[0];
		}

		// A null list clears all variables, type-specific and advanced ones included, rather than
		// preserving them.
		if (variables != null) {
			String[] result = variables;
			//remove all vars specific to this channel type
			for (ChanInternalVars varToRemove : validIV) {
				// Type-specific entries in the given list are discarded; their values come only
				// from the current internalVariables below, so this method cannot change them.
				result = removeEntryFromVariables(varToRemove.getName(), result);
			}


			ArrayList<String> tmpList = new ArrayList<String>();
			//keep the current entries of the vars specific to the channel type
			String tmp;
			for (ChanInternalVars varToAdd : validIV) {
				tmp = getEntryFromVariables(varToAdd.getName(), internalVariables);
				if (tmp != null) {
					tmpList.add(tmp);
				}
			}

			// Advanced variables are not removed from the given list, only re-added from the
			// current ones; a given list that still holds one of them ends with both entries.
			String chanIVList[] = this.getChanAdvancedInternalVars();
			String currentIV = "";
			for (int i = 0; i < chanIVList.length; i++) {
				currentIV = chanIVList[i];
				currentIV = getEntryFromVariables(currentIV, internalVariables);
				if (currentIV != null) {
					tmpList.add(currentIV);
				}
			}

			// Result order: the given entries first, then the preserved type-specific entries,
			// then the preserved advanced ones. Example with no type-specific names: given ['foo #
			// 1'] and current ['maxinconn # 4', 'bar # 2'], the result is ['foo # 1', 'maxinconn #
			// 4'], and 'bar # 2' is gone.
			ArrayList<String> finalChanIVList = new ArrayList<String>();
			for (String iV : result) {
				finalChanIVList.add(iV);
			}
			for (String iV : tmpList) {
				finalChanIVList.add(iV);
			}

			String[] tmpVar = new String[finalChanIVList.size()];

			for (int i=0; i < finalChanIVList.size();i++){
				tmpVar[i] = finalChanIVList.get(i);
			}

			variables = tmpVar;
			internalVariables = variables;
		} else {
			internalVariables = variables;
		}
	}


	/**
	 * Returns the given variables without the channel specific and advanced ones
	 *
	 * @param variables
	 */
	public String[] getFilteredInternalVariables(String variables[]) {
		// Strips type-specific names only when the lookup gives a non-empty array, then always
		// strips the advanced names, so a NONE channel still loses maxinconn and the rest. A null
		// input gives null. Paired with setFilteredInternalVariables, which restores the stripped
		// entries from the current values.
		ChanInternalVars[] validIV = this.getValidIVForChannel(ppType);
		String[] result = variables;
		if ((validIV != null) && (validIV.length != 0)) {
			//remove all vars specific to this channel type
			for (ChanInternalVars varToRemove : validIV) {
				result = removeEntryFromVariables(varToRemove.getName(), result);
			}
		}


		//remove all the IVs for advanced parameters
		for (String val : this.getChanAdvancedInternalVars()) {
			result = removeEntryFromVariables(val, result);
		}

		return result;
	}

	/**
	 * Reset all internal variables
	 */
	public void resetInternalVariable() {
		// Sets the list to null, which every helper here treats as an empty list.
		this.internalVariables = null;
	}

	/**
	 * Removes every entry with that name; the array is left as it is when none matches.
	 */
	public void removeInternalVariable(String ivName) {
		this.internalVariables = removeEntryFromVariables(ivName,this.internalVariables);
	}

	/**
	 * Sets value of internal variable, if defaultValue - will be removed
	 * if it exists. Else - will be set accordingly
	 *
	 * @param name the name of the internal Variable
	 * @param value the value
	 * @param defaultValue the default value of the variable, can be null
	 */
	public void setInternalVariableString(String name, String value, String defaultValue) {

		// first, see whether the value is a default value. If it is, remove it from
		// the list
		if(value.equals(defaultValue)) {
			// A value equal to the default is stored by absence. Example with default 'no':
			// setting 'no' removes 'x # no' or 'x # yes' entirely, while 'yes' writes 'x # yes'.
			// The value must be non-null, since equals is called on it.
			removeInternalVariable(name);
			return;
		}

		// replace an existing entry for the variable

		ArrayList<String> result = new ArrayList<String>();
		boolean set = false;
		// Every existing element with the same name is rewritten to 'name # value' in its old
		// position; others are copied as they are. Example: ['a # 1', 'b # 2'] with b set to 3
		// gives ['a # 1', 'b # 3'].
		for (int i=0; (internalVariables!=null) && (i < internalVariables.length); i++) {
			String  tmp = internalVariables[i];
			String[] parts = tmp.split(" # ");
			if (parts[0].equals(name)) {
				result.add(parts[0]+" # "+value);
				set = true;
			} else {
				result.add(tmp);
			}
		}
		// value not set yet, append at the end
		if(!set) {
			// A new name goes to the end: ['a # 1'] with c set to 5 gives ['a # 1', 'c # 5'].
			result.add(name+" # "+value);
		}

		String parts[] = new String[result.size()];
		for(int i=0; i < result.size(); i++) {
			parts[i] = result.get(i);
		}

		internalVariables = parts;
	}

	/**
	 * Parses a full 'name # value' string and sets it under the name it contains, not the name
	 * argument; that argument is used only to remove the variable when val does not split into
	 * exactly two parts. Example: 'acp142_hub # true' with default 'false' stores acp142_hub as
	 * true, while a bare 'acp142_hub' removes it.
	 */
	public void setInternalVariablePair(String name, String val, String defValue) {
		String[] parts = val.split(" # ");

		if (parts.length != 2) {
			removeInternalVariable(name);
		} else {
			setInternalVariableString(parts[0],parts[1],defValue);
		}
	}


	/**
	 * Returns the text before the first ' # ', the whole string when there is no separator, and an
	 * empty string for null or empty input. A string that is only ' # ' also gives an empty
	 * string, because String.split drops trailing empty parts and returns an empty array.
	 */
	public static String getInternalVariableKey(String var) {
		if ((var != null) && !var.equals("")) {
			String[] parts = var.split(" # ");

			if (parts.length > 0) {
				return parts[0];
			}
			return "";
		}
		return "";
	}

	/**
	 * Returns the value only when the string splits into exactly two parts: 'tls # yes' gives
	 * 'yes', while 'tls', 'a # b # c' and null all give an empty string.
	 */
	public static String getInternalVariableValue(String var) {
		if ((var != null) && !var.equals("")) {
			String[] parts = var.split(" # ");
			if (parts.length == 2) {
				return parts[1];
			}
			return "";
		}
		return "";
	}


	public void setChannelOutAddr(String OutAdr) {
		this.OutAdr = OutAdr;
	}

	public String getChannelOutAddr() {
		return OutAdr;
	}

	public void setChannelBodypartIn(String BptIn) {
		this.BptIn = BptIn;
	}

	public String getChannelBodypartIn() {
		return BptIn;
	}

	public void setChannelBodypartOut(String BptOut) {
		this.BptOut = BptOut;
	}

	public String getChannelBodypartOut() {
		return BptOut;
	}

	public void setChannelBadSenderPolicy(String BadSenderPolicy) {
		this.BadSenderPolicy = BadSenderPolicy;
	}

	public String getChannelBadSenderPolicy() {
		return BadSenderPolicy;
	}

	public void setChannelBadMessagePolicy(String Check) {
		this.Check = Check;
	}

	public String getChannelBadMessagePolicy() {
		return Check;
	}

	public void setChannelContentIn(String ContentIn) {
		this.ContentIn = ContentIn;
	}

	public String getChannelContentIn() {
		return ContentIn;
	}

	public void setChannelContentOut(String ContentOut) {
		this.ContentOut = ContentOut;
	}

	public String getChannelContentOut() {
		return ContentOut;
	}

	public void setChannelDomainNorm(String DomainNorm) {
		this.DomainNorm = DomainNorm;
	}

	public String getChannelDomainNorm() {
		return DomainNorm;
	}

	public void setChannelSubtypeIn(String SubtypeIn) {
		this.SubtypeIn = SubtypeIn;
	}

	public String getChannelSubtypeIn() {
		return SubtypeIn;
	}

	public void setChannelSubtypeOut(String SubtypeOut) {
		this.SubtypeOut = SubtypeOut;
	}

	public String getChannelSubtypeOut() {
		return SubtypeOut;
	}

	public void setChannelInLookup(String InLookup) {
		this.InLookup = InLookup;
	}

	public String getChannelInLookup() {
		return InLookup;
	}

	public void setChannelTimeout(String Timeout) {
		this.Timeout = Timeout;
	}

	public String getChannelTimeout() {
		return Timeout;
	}

	public void setChannelMaxProc(String MaxProc) {
		this.MaxProc = MaxProc;
	}

	public String getChannelMaxProc() {
		return MaxProc;
	}

	public void setChannelMta(String Mta) {
		this.Mta = Mta;
	}

	public String getChannelMta() {
		return Mta;
	}

	public void setChannelSort(String Sort) {
		this.Sort = Sort;
	}

	/**
	 * Sort is split on ' # '. Part 1 is returned as it is; part 2 loses two characters at each
	 * end, so 'k # ((v))' with number 2 gives 'v'. Any other number, or a missing part, gives an
	 * empty string. Part 2 must be at least four characters long for the substring bounds to hold.
	 */
	public String getChannelSort(int number) {
		String[] st = Sort.split(" # ");
		if (st == null) {
			return "";
		}

		if ((st.length > 0) && (number == 1)) {
			return st[0];
		} else if ((st.length > 1) && (number == 2) && (st[1] != null)) {
			return st[1].substring(2, (st[1].length()-2));
		} else {
			return "";
		}
	}

	public String getPmulAport() {
		return PmulAport;
	}

	public void setPmulAport(String PmulAport) {
		this.PmulAport = PmulAport;
	}

	public String getPmulDport() {
		return PmulDport;
	}

	public void setPmulDport(String PmulDport) {
		this.PmulDport = PmulDport;
	}

	public String[] getPmulDynamicMulticastAddress() {
		return PmulDynamicMulticastAddress;
	}

	public void setPmulDynamicMulticastAddress(String PmulDynamicMulticastAddress[]) {
		this.PmulDynamicMulticastAddress = PmulDynamicMulticastAddress;
	}

	public EMCONState getPmulEMCON() {
		return PmulEMCON;
	}

	public void setPmulEMCON(EMCONState PmulEMCON) {
		this.PmulEMCON = PmulEMCON;
	}

	public String getPmulID() {
		return PmulID;
	}

	public void setPmulID(String PmulID) {
		this.PmulID = PmulID;
	}

	public String getPmulUnicastAddress() {
		return PmulUnicastAddress;
	}

	public void setPmulUnicastAddress(String PmulUnicastAddress) {
		this.PmulUnicastAddress = PmulUnicastAddress;
	}

	public String getPmulConnectionAddress() {
		return PmulConnectionAddress;
	}

	public void setPmulConnectionAddress(String PmulConnectionAddress) {
		this.PmulConnectionAddress = PmulConnectionAddress;
	}

	public String getPmulRport() {
		return PmulRport;
	}

	public void setPmulRport(String PmulRport) {
		this.PmulRport = PmulRport;
	}

	public String getPmulTport() {
		return PmulTport;
	}

	public void setPmulTport(String PmulTport) {
		this.PmulTport = PmulTport;
	}

	public String getPmulGlobalGroupAddress() {
		return PmulGlobalGroupAddress;
	}

	public void setPmulGlobalGroupAddress(String PmulGlobalGroupAddress) {
		this.PmulGlobalGroupAddress = PmulGlobalGroupAddress;
	}

	public String getPmulPreferDynamic() {
		return PmulPreferDynamic;
	}

	public void setPmulPreferDynamic(String PmulPreferDynamic) {
		this.PmulPreferDynamic = PmulPreferDynamic;
	}

	public String[] getPmulStaticMulticastAddress() {
		return PmulStaticMulticastAddress;
	}

	public void setPmulStaticMulticastAddress(String[] PmulStaticMulticastAddress) {
		this.PmulStaticMulticastAddress = PmulStaticMulticastAddress;
	}

	public String getPmulS5066Host() {
		return PmulS5066Host;
	}

	public void setPmulS5066Host(String PmulS5066Host) {
		this.PmulS5066Host = PmulS5066Host;
	}

	public String getPmulS5066Multiplex() {
		return PmulS5066Multiplex;
	}

	public void setPmulS5066Multiplex(String PmulS5066Multiplex) {
		this.PmulS5066Multiplex = PmulS5066Multiplex;
	}

	public String getPmulS5066Priority() {
		return PmulS5066Priority;
	}

	public void setPmulS5066Priority(String PmulS5066Priority) {
		this.PmulS5066Priority = PmulS5066Priority;
	}

	public String getPmulS5066Rank() {
		return PmulS5066Rank;
	}

	public String getPmulMaxMsgSize() {
		return PmulMaxMsgSize;
	}

	public void setPmulMaxMsg(String PmulMaxMsgSize) {
		this.PmulMaxMsgSize = PmulMaxMsgSize;
	}

	public void setPmulS5066Rank(String PmulS5066Rank) {
		this.PmulS5066Rank = PmulS5066Rank;
	}


	/**
	 * Returns the bilateral agreement entry for the given DN below this channel
	 *
	 * @param dn
	 */
	public Entry getBilateralAgreementEntry(String dn) {
		// Builds the child RDN from the given DN string with '=' and ',' escaped by a backslash,
		// so 'cn=a,o=b' becomes 'distinguishedNameTableKey=cn\=a\,o\=b, ' followed by this
		// channel's DN. Any DSAPIException, from parsing the DN or fetching the entry, gives null,
		// so a missing agreement and a malformed DN look the same to the caller.
		String parentDN = this.channelOwnDN.toString();
		DN resultDN;
		try {
			resultDN = new DN("distinguishedNameTableKey="+dn.replace("=", "\\=").replace(",", "\\,")+", "+parentDN);
			if (resultDN == null) {
				return null;
			}
			return DSAConnectionManager.getEntry(resultDN);
		} catch (DSAPIException e) {
			return null;
		}
	}

	/**
	 * Adds a FTE user to the Channel
	 *
	 * @param userDN
	 */
	public void addFtbeUser(DN userDN) {
			// Creates the list on first use; the same DN can be added more than once, since
			// ArrayList keeps duplicates. The change reaches the directory only when
			// setChannelAttributes next runs.
			if (ftbeEntries == null) {
				ftbeEntries = new ArrayList<DN>();
			}
			ftbeEntries.add(userDN);
		}

		/**
		 * Removes an FTE user from the Channel
		 *
		 * @param userDN
		 */
		public void removeFtbeUser(DN userDN) {
			// Removes only the first element equal to the DN; a null list means there is nothing
			// to remove.
			if (ftbeEntries == null) {
				return;
			}

			ftbeEntries.remove(userDN);
		}

	/**
	 * Keeps the reroute object class in step with MhsRerouteNextMTA: present when the value is not
	 * blank, absent otherwise, with names compared ignoring case. When already in step, the same
	 * array is returned; otherwise a new one is built. Example: ['top', 'X'] with a reroute MTA
	 * set gains the reroute class at the end, and with it blank an array holding the class loses
	 * it. objectClasses must be non-null.
	 */
	public String[] calculateObjectClasses() {
		boolean hasReroutingAttribute = false;
		boolean needsReroutingAttribute = false;

		if (BriritixStringUtils.isNotBlank(this.MhsRerouteNextMTA)) {
			needsReroutingAttribute = true;
		}
		for (int i = 0; i < objectClasses.length; i++) {
			if (objectClasses[i].equalsIgnoreCase(DSAAttributes.objectClassMHSReroutedMTA)) {
				hasReroutingAttribute = true;
			}
		}

		if(needsReroutingAttribute == hasReroutingAttribute){
			return objectClasses;
		}else{
			String[] tmpObjClass;
			if(needsReroutingAttribute){
				tmpObjClass = new String[objectClasses.length+1];
				for (int i = 0; i < objectClasses.length; i++) {
					tmpObjClass[i] = objectClasses[i];
				}
				tmpObjClass[objectClasses.length] = DSAAttributes.objectClassMHSReroutedMTA;
			}else{
				tmpObjClass = new String[objectClasses.length - 1];
				int j = 0;
				for (int i = 0; i < objectClasses.length; i++) {
					if(!objectClasses[i].equalsIgnoreCase(DSAAttributes.objectClassMHSReroutedMTA)){
						tmpObjClass[j++] = objectClasses[i];
					}
				}
			}
			return tmpObjClass;
		}
	}

	/**
	 * Rebuilds the full managed attribute set from the fields onto the given entry: common
	 * attributes first, then protocol groups chosen by isProtocolChannel, ppType and getMHSDSType,
	 * then the variables, and finally every attribute of the loaded entry outside
	 * expectedAttributes. saveToDSA uses it, and createChannel uses it for tailoring channels. For
	 * tailoring X400PMUL channels it also edits internalVariables as a side effect.
	 */
	protected void setChannelAttributes(EmmaEntry modifiedEntry) throws DSAPIException {
		modifiedEntry.addStringArrayAttributeToEntry(DSAAttributes.objectClassAttr, objectClasses);
		modifiedEntry.addStringAttributeToEntry(DSAAttributes.cnAttr, cn);

		modifiedEntry.addStringAttributeToEntry(DSAAttributes.channelNameAttr, Name);
		modifiedEntry.addStringAttributeToEntry(DSAAttributes.channelShowAttr, Show);
		modifiedEntry.addStringAttributeToEntry(DSAAttributes.descriptionAttr, Description);
		modifiedEntry.addStringAttributeToEntry(DSAAttributes.channelTypeAttr, Type);
		modifiedEntry.addStringAttributeToEntry(DSAAttributes.channelAccessAttr, Access);
		modifiedEntry.addStringAttributeToEntry(DSAAttributes.channelProgramAttr, Program);
		modifiedEntry.addStringAttributeToEntry(DSAAttributes.channelKeyAttr, Key);

		modifiedEntry.addStringAttributeToEntry(DSAAttributes.channelInTableAttr, InTable);
		modifiedEntry.addStringAttributeToEntry(DSAAttributes.channelOutTableAttr, OutTable);

		// Only add X400 specific attributes when it is suitable

		if (this.isProtocolChannel() || (ppType == PPType.LOCAL) || (ppType == PPType.X400PMUL)
				|| (ppType == PPType.P1FILE) || (ppType == PPType.FTBE) || (ppType == PPType.GATEWAY)) {
			// Supported contexts, outbound protocols, server type, invoke vector and presentation
			// address are written for protocol channels and for the LOCAL, X400PMUL, P1FILE, FTBE
			// and GATEWAY types; other channels leave them out, and since they are in
			// expectedAttributes they are not carried over from the loaded entry either.
			modifiedEntry.addStringArrayAttributeToEntry(DSAAttributes.channelSupportedAppContextsAttr,
					SupportedAppContexts);
			modifiedEntry.addStringArrayAttributeToEntry(DSAAttributes.channelOutboundProtocolsAttr,
					OutboundProtocols);
			modifiedEntry.addStringAttributeToEntry(DSAAttributes.serverTypeAttr, ServerType);
			modifiedEntry.addStringAttributeToEntry(DSAAttributes.channelInvokeVectorAttr, InvokeVector);
			modifiedEntry.addStringAttributeToEntry(DSAAttributes.channelPresentationAddressAttr,
					PresentationAddress);
		}

		// P1Http attributes
		if (ppType == PPType.P1HTTP) {
			modifiedEntry.addStringAttributeToEntry(DSAAttributes.p1HttpClient, p1HttpClient);
			modifiedEntry.addStringArrayAttributeToEntry(DSAAttributes.p1HttpConnect, p1HttpConnect);
			modifiedEntry.addStringAttributeToEntry(DSAAttributes.p1HttpContent, p1HttpContent);
			modifiedEntry.addStringAttributeToEntry(DSAAttributes.p1HttpGetURL, p1HttpGetURL);
			modifiedEntry.addStringAttributeToEntry(DSAAttributes.p1HttpHost, p1HttpHost);
			// Int settings are written only when above 0, since 0 means unset.
			if (p1HttpMaxconn > 0) {
				modifiedEntry.addIntAttributeToEntry(DSAAttributes.p1HttpMaxconn, p1HttpMaxconn);
			}
			if (p1HttpMaxproc > 0) {
				modifiedEntry.addIntAttributeToEntry(DSAAttributes.p1HttpMaxproc, p1HttpMaxproc);
			}
			modifiedEntry.addStringAttributeToEntry(DSAAttributes.p1HttpPassword, p1HttpPassword);
			if (p1HttpPort > 0) {
				modifiedEntry.addIntAttributeToEntry(DSAAttributes.p1HttpPort, p1HttpPort);
			}
			modifiedEntry.addStringAttributeToEntry(DSAAttributes.p1HttpPostURL, p1HttpPostURL);
			modifiedEntry.addStringAttributeToEntry(DSAAttributes.p1HttpResponsibility, p1HttpResponsibility);
			if (p1HttpTimeout > 0) {
				modifiedEntry.addIntAttributeToEntry(DSAAttributes.p1HttpTimeout, p1HttpTimeout);
			}
			modifiedEntry.addStringAttributeToEntry(DSAAttributes.p1HttpUsername, p1HttpUsername);
			modifiedEntry.addStringAttributeToEntry(DSAAttributes.p1HttpServer, p1HttpServer);
			modifiedEntry.addStringArrayAttributeToEntry(DSAAttributes.p1HttpExtra, p1HttpExtra);
		}

		// Special rules apply to SMTP, P3, P1, Gateway and Pmul (for this entry only)
		MHSDSType protocolType;
		// getMHSDSType works from the supported contexts and not from ppType, so a channel can
		// match both this chain and the ppType tests above.
		protocolType = this.getMHSDSType();
		if (protocolType == MHSDSType.SMTP) {
			modifiedEntry.addStringAttributeToEntry(DSAAttributes.channelMtaNameAttr, MtaName);
			modifiedEntry.addStringAttributeToEntry(DSAAttributes.channelAssociatedDomainAttr, AssociatedDomain);
		} else if ((protocolType == MHSDSType.P1) || (protocolType == MHSDSType.GATEWAY)) {
			// P1 or gateway channel
			modifiedEntry.addStringAttributeToEntry(DSAAttributes.channelMtaNameAttr, MtaName);
			modifiedEntry.addStringAttributeToEntry(DSAAttributes.channelCallingPresentationAddressAttr,
					CallingPresentationAddress);
			modifiedEntry.addStringAttributeToEntry(DSAAttributes.globalDomainIDAttr, GlobalDomainID);
			// The reroute target is written only for P1, not for gateway channels.
			if (protocolType == MHSDSType.P1) {
				modifiedEntry.addStringAttributeToEntry(DSAAttributes.channelMhsRerouteNextMTAAttr,
						MhsRerouteNextMTA);
			}
			modifiedEntry.addStringAttributeToEntry(DSAAttributes.channelInitiatingRtsCredsAttr,
					InitiatingRtsCreds);
			modifiedEntry.addStringAttributeToEntry(DSAAttributes.channelRespondingRtsCredsAttr,
					RespondingRtsCreds);
			modifiedEntry.addStringAttributeToEntry(DSAAttributes.channelInitiatorP1ModeAttr, InitiatorP1Mode);
			modifiedEntry.addStringAttributeToEntry(DSAAttributes.channelResponderP1ModeAttr, ResponderP1Mode);
			modifiedEntry.addStringAttributeToEntry(DSAAttributes.channelBtRtseDowngradeAttr, BtRtseDowngrade);
			modifiedEntry.addStringAttributeToEntry(DSAAttributes.channelBtRtseTracingAttr, BtRtseTracing);
			modifiedEntry.addStringAttributeToEntry(DSAAttributes.p1InitiatorARAttr, P1InitAuthReq);
			modifiedEntry.addStringAttributeToEntry(DSAAttributes.p1ResponderARAttr, P1RespAuthReq);
			// We do not set these values if they are not set
			if (BriritixStringUtils.isNotBlank(BtRtseWindow)) {
				// Window and checkpoint values of 0 are not written, so 0 leaves the attribute out
				// of the rebuilt entry.
				if (getBtRtseWindow() != 0) {
					modifiedEntry.addStringAttributeToEntry(DSAAttributes.channelBtRtseWindowAttr, BtRtseWindow);
				}
			}
			if (BriritixStringUtils.isNotBlank(BtRtseCkpoint)) {
				if (getBtRtseCkpoint() != 0) {
					modifiedEntry.addStringAttributeToEntry(DSAAttributes.channelBtRtseCkpointAttr, BtRtseCkpoint);
				}
			}
			if (BriritixStringUtils.isNotBlank(BtRespRtseCkpoint)) {
				if (getBtRespRtseCkpoint() != 0) {
					modifiedEntry.addStringAttributeToEntry(DSAAttributes.channelBtRespRtseCkpointAttr,
							BtRespRtseCkpoint);
				}
			}
			if (BriritixStringUtils.isNotBlank(BtRtseXferTimeout)) {
				// Example: text '2048' is written, while '1024', '0' and blank text are left out.
				if ((getBtRtseXferTimeout() != 0) && (getBtRtseXferTimeout() != 1024)) {
					modifiedEntry.addStringAttributeToEntry(DSAAttributes.channelBtRtseXferTimeoutAttr,
							BtRtseXferTimeout);
				}
			}
			// Tested for null only; an empty string reads as 0 through the getter and is left out
			// the same way.
			if (BtRespRtseWindow != null) {
				if (getBtRespRtseWindow() != 0) {
					modifiedEntry.addStringAttributeToEntry(DSAAttributes.channelBtRespRtseWindowAttr,
							BtRespRtseWindow);
				}
			}
		} else if (protocolType == MHSDSType.P3) {
			modifiedEntry.addStringAttributeToEntry(DSAAttributes.channelMtaNameAttr, MtaName);
			modifiedEntry.addStringAttributeToEntry(DSAAttributes.channelMtaPasswordAttr, MtaPassword);
			modifiedEntry.addStringAttributeToEntry(DSAAttributes.p3InitiatorARAttr, P3InitAuthReq);
			modifiedEntry.addStringAttributeToEntry(DSAAttributes.p3ResponderARAttr, P3RespAuthReq);
			modifiedEntry.addStringAttributeToEntry(DSAAttributes.channelUaOrMsPrefixAttr, UaOrMsPrefix);
		} else if ((ppType == PPType.X400PMUL) || (ppType == PPType.P1FILE)) {
			// PMUL and P1 file channels that matched no protocol class above still get the MTA
			// name.
			modifiedEntry.addStringAttributeToEntry(DSAAttributes.channelMtaNameAttr, MtaName);
		}


		modifiedEntry.addStringAttributeToEntry(DSAAttributes.channelOutAdrAttr, OutAdr);
		modifiedEntry.addStringAttributeToEntry(DSAAttributes.channelBptInAttr, BptIn);
		modifiedEntry.addStringAttributeToEntry(DSAAttributes.channelBptOutAttr, BptOut);
		modifiedEntry.addStringAttributeToEntry(DSAAttributes.channelBadSenderPolicyAttr, BadSenderPolicy);
		modifiedEntry.addStringAttributeToEntry(DSAAttributes.channelCheckAttr, Check);

		modifiedEntry.addStringAttributeToEntry(DSAAttributes.channelContentInAttr, ContentIn);
		modifiedEntry.addStringAttributeToEntry(DSAAttributes.channelContentOutAttr, ContentOut);
		modifiedEntry.addStringAttributeToEntry(DSAAttributes.channelDomainNormAttr, DomainNorm);
		modifiedEntry.addStringAttributeToEntry(DSAAttributes.channelSubtypeInAttr, SubtypeIn);
		modifiedEntry.addStringAttributeToEntry(DSAAttributes.channelSubtypeOutAttr, SubtypeOut);
		modifiedEntry.addStringAttributeToEntry(DSAAttributes.channelInLookupAttr, InLookup);

		modifiedEntry.addStringAttributeToEntry(DSAAttributes.channelTimeoutAttr, Timeout);
		modifiedEntry.addStringAttributeToEntry(DSAAttributes.channelMaxprocAttr, MaxProc);
		modifiedEntry.addStringAttributeToEntry(DSAAttributes.channelMtaAttr, Mta);
		modifiedEntry.addStringAttributeToEntry(DSAAttributes.channelSortAttr, Sort);

		// PMUL fields and the three EMCON states are written only for X400PMUL channels.
		if (ppType == PPType.X400PMUL) {
			// EMCON states are written as the ints from getValue; the constructor turns stored
			// ints back into states with intToState.
			modifiedEntry.addIntAttributeToEntry(DSAAttributes.channelPmulEMCONState, PmulEMCON.getValue());
			modifiedEntry.addIntAttributeToEntry(DSAAttributes.channelPmulPreRegEMCONState,
					PmulPreRegEMCON.getValue());
			modifiedEntry.addIntAttributeToEntry(DSAAttributes.channelPmulOldRegEMCONState,
					PmulOldRegEMCON.getValue());
			modifiedEntry.addStringAttributeToEntry(DSAAttributes.channelPmulIDAttr, PmulID);
			modifiedEntry.addStringAttributeToEntry(DSAAttributes.channelPmulUnicastAddressAttr,
					PmulUnicastAddress);
			modifiedEntry.addStringAttributeToEntry(DSAAttributes.channelPmulConnectionAddressAttr,
					PmulConnectionAddress);
			modifiedEntry.addStringAttributeToEntry(DSAAttributes.channelPmulAportAttr, PmulAport);
			modifiedEntry.addStringAttributeToEntry(DSAAttributes.channelPmulDportAttr, PmulDport);
			modifiedEntry.addStringAttributeToEntry(DSAAttributes.channelPmulRportAttr, PmulRport);
			modifiedEntry.addStringAttributeToEntry(DSAAttributes.channelPmulTportAttr, PmulTport);
			modifiedEntry.addStringArrayAttributeToEntry(DSAAttributes.channelPmulDynamicMulticastAddressAttr,
					PmulDynamicMulticastAddress);
			modifiedEntry.addStringAttributeToEntry(DSAAttributes.channelPmulGlobalGroupAddressAttr,
					PmulGlobalGroupAddress);
			modifiedEntry.addStringAttributeToEntry(DSAAttributes.channelPmulPreferDynamicAttr,
					PmulPreferDynamic);
			modifiedEntry.addStringArrayAttributeToEntry(
					DSAAttributes.channelPmulStaticMulticastAddressAttr, PmulStaticMulticastAddress);
			modifiedEntry.addStringAttributeToEntry(DSAAttributes.channelPmulS5066HostAttr, PmulS5066Host);
			modifiedEntry.addStringAttributeToEntry(DSAAttributes.channelPmulS5066MultiplexAttr,
					PmulS5066Multiplex);
			modifiedEntry.addStringAttributeToEntry(DSAAttributes.channelPmulS5066PriorityAttr,
					PmulS5066Priority);
			modifiedEntry.addStringAttributeToEntry(DSAAttributes.channelPmulS5066RankAttr, PmulS5066Rank);
			modifiedEntry.addStringAttributeToEntry(DSAAttributes.channelPmulS5066SAP,pmulS5066SAP);
			modifiedEntry.addStringAttributeToEntry(DSAAttributes.channelPmulWaitTransmit,pmulWaitTransmit);
			modifiedEntry.addStringAttributeToEntry(DSAAttributes.channelPmulUseARQ,pmulUseARQ);
			modifiedEntry.addStringAttributeToEntry(DSAAttributes.channelPmulMaxMsgSizeAttr, PmulMaxMsgSize);
			modifiedEntry.addStringAttributeToEntry(DSAAttributes.channelPmulIPFlowCtrlAttr,PmulIPFlowCtrl);

			// The S5066 connection type is written for every X400PMUL channel that has parameters,
			// tailoring or not.
			if(acp142Params!=null){
				modifiedEntry.addIntAttributeToEntry(DSAAttributes.channelPmulS5066ConnType, acp142Params.getConnType());
			}

			if(acp142Params != null){
				// only add parameters if changed.
				if(this.isTailoringChannel()){
					// compare with default values
					ACP142Param defaultValues = new ACP142Param();
					// Each parameter is written only when it differs from a fresh ACP142Param, so
					// a value equal to the default is left out of the rebuilt entry, and on the
					// next load the constructor keeps the default in its place.
					if(defaultValues.getCoACP142ConnTimer() != acp142Params.getCoACP142ConnTimer()){
						modifiedEntry.addIntAttributeToEntry(DSAAttributes.channelPmulConnTimerAttr, acp142Params.getCoACP142ConnTimer());
					}
					if(defaultValues.getCoACP142ConnMaxPDU() != acp142Params.getCoACP142ConnMaxPDU()){
						modifiedEntry.addIntAttributeToEntry(DSAAttributes.channelPmulConnMaxPDUAttr, acp142Params.getCoACP142ConnMaxPDU());
					}
					if(defaultValues.getEmconACP142Count() != acp142Params.getEmconACP142Count()){
						modifiedEntry.addIntAttributeToEntry(DSAAttributes.channelPmulEmconCountAttr, acp142Params.getEmconACP142Count());
					}
					if(defaultValues.getEmconACP142Time() != acp142Params.getEmconACP142Time()){
						modifiedEntry.addIntAttributeToEntry(DSAAttributes.channelPmulEmconIntervalAttr, acp142Params.getEmconACP142Time());
					}
					if(defaultValues.getNotemconACP142RetransmitDelay() != acp142Params.getNotemconACP142RetransmitDelay()){
						modifiedEntry.addIntAttributeToEntry(DSAAttributes.channelPmulRetransmitDelayAttr, acp142Params.getNotemconACP142RetransmitDelay());
					}
					if(defaultValues.getNotemconACP142Retransmit() != acp142Params.getNotemconACP142Retransmit()){
						modifiedEntry.addIntAttributeToEntry(DSAAttributes.channelPmulRetransmitAttr, acp142Params.getNotemconACP142Retransmit());
					}
					if(defaultValues.getNotemconACP142Respond() != acp142Params.getNotemconACP142Respond()){
						modifiedEntry.addIntAttributeToEntry(DSAAttributes.channelPmulAckRespondAttr, acp142Params.getNotemconACP142Respond());
					}
					if(defaultValues.getNotemconACP142Backoff() != acp142Params.getNotemconACP142Backoff()){
						// Backoff is held as a double fraction and stored as a percentage: 1.5
						// becomes 150, and 1.257 truncates to 125. The comparison with the default
						// is exact double inequality.
						modifiedEntry.addIntAttributeToEntry(DSAAttributes.channelPmulBackoffFactorAttr, (int)(acp142Params.getNotemconACP142Backoff()*100));
					}
					if(defaultValues.getDynMultiACP142EndSession() != acp142Params.getDynMultiACP142EndSession()){
						modifiedEntry.addIntAttributeToEntry(DSAAttributes.channelPmulEndSessionAttr, acp142Params.getDynMultiACP142EndSession());
					}
					if(defaultValues.getDynMultiACP142AnnounceCount() != acp142Params.getDynMultiACP142AnnounceCount()){
						modifiedEntry.addIntAttributeToEntry(DSAAttributes.channelPmulAnnounceCountAttr, acp142Params.getDynMultiACP142AnnounceCount());
					}
					if(defaultValues.getDynMultiACP142AnnounceInterval() != acp142Params.getDynMultiACP142AnnounceInterval()){
						modifiedEntry.addIntAttributeToEntry(DSAAttributes.channelPmulAnnounceIntervalAttr, acp142Params.getDynMultiACP142AnnounceInterval());
					}
					if(defaultValues.getDynMultiACP142WaitForReject() != acp142Params.getDynMultiACP142WaitForReject()){
						modifiedEntry.addIntAttributeToEntry(DSAAttributes.channelPmulWaitForRejectAttr, acp142Params.getDynMultiACP142WaitForReject());
					}
					if(defaultValues.getDynMultiACP142WaitBeforeSend() != acp142Params.getDynMultiACP142WaitBeforeSend()){
						modifiedEntry.addIntAttributeToEntry(DSAAttributes.channelPmulWaitBeforeSendAttr, acp142Params.getDynMultiACP142WaitBeforeSend());
					}
					if(defaultValues.getCommonACP142ConfigPoll() != acp142Params.getCommonACP142ConfigPoll()){
						modifiedEntry.addIntAttributeToEntry(DSAAttributes.channelPmulConfigPollAttr, acp142Params.getCommonACP142ConfigPoll());
					}
					if(defaultValues.getCommonACP142CacheTime() != acp142Params.getCommonACP142CacheTime()){
						modifiedEntry.addIntAttributeToEntry(DSAAttributes.channelPmulCacheTimeAttr, acp142Params.getCommonACP142CacheTime());
					}
					if(defaultValues.getCommonACP142LastPDU() != acp142Params.getCommonACP142LastPDU()){
						modifiedEntry.addIntAttributeToEntry(DSAAttributes.channelPmulLastPDUAttr, acp142Params.getCommonACP142LastPDU());
					}
					if(defaultValues.getCommonACP142MulticastTTL() != acp142Params.getCommonACP142MulticastTTL()){
						modifiedEntry.addIntAttributeToEntry(DSAAttributes.channelPmulMulticastTTLAttr, acp142Params.getCommonACP142MulticastTTL());
					}
					if(defaultValues.getCommonACP142MaxMissing() != acp142Params.getCommonACP142MaxMissing()){
						modifiedEntry.addIntAttributeToEntry(DSAAttributes.channelPmulMaxMissingAttr, acp142Params.getCommonACP142MaxMissing());
					}
					if(defaultValues.getCommonACP142MaxRPDUSize() != acp142Params.getCommonACP142MaxRPDUSize()){
						modifiedEntry.addIntAttributeToEntry(DSAAttributes.channelPmulMaxRPDUSizeAttr, acp142Params.getCommonACP142MaxRPDUSize());
					}
					if(defaultValues.getCommonACP142MaxTPDUSize() != acp142Params.getCommonACP142MaxTPDUSize()){
						modifiedEntry.addIntAttributeToEntry(DSAAttributes.channelPmulMaxTPDUSizeAttr, acp142Params.getCommonACP142MaxTPDUSize());
					}
					if(defaultValues.getCommonACP142UndefDataValidity() != acp142Params.getCommonACP142UndefDataValidity()){
						modifiedEntry.addIntAttributeToEntry(DSAAttributes.channelPmulUndefDataValidityAttr, acp142Params.getCommonACP142UndefDataValidity());
					}

					// Bandwith
					if(defaultValues.getBandwidth() != acp142Params.getBandwidth()){
						modifiedEntry.addIntAttributeToEntry(DSAAttributes.channelPmulBandwidthAttr, acp142Params.getBandwidth());
					}

					// CHeck Hub variable
					if( acp142Params.isCommonACP142Hub()){
						// The hub flag lives in an internal variable rather than an attribute;
						// this update runs before internalVariables is written below, so it
						// reaches the same entry. The default 'false' never equals 'true', so the
						// entry is always written here.
						this.setInternalVariablePair("acp142_hub", "acp142_hub # true", "false");
					}else{
						this.removeInternalVariable("acp142_hub");
					}


					// Physical network and the three link speeds are written every time, with no
					// comparison against defaults.
					modifiedEntry.addIntAttributeToEntry(DSAAttributes.channelPmulPhysNetwork, acp142Params.getPhysNetwork());
					modifiedEntry.addIntAttributeToEntry(DSAAttributes.channelPmulMaxLinkSpeed, acp142Params.getMaxLinkSpeed());
					modifiedEntry.addIntAttributeToEntry(DSAAttributes.channelPmulTypicalLinkSpeed, acp142Params.getTypicalLinkSpeed());
					modifiedEntry.addIntAttributeToEntry(DSAAttributes.channelPmulMinLinkSpeed, acp142Params.getMinLinkSpeed());
				}
			}
		}

		// If FTBE - add the currently edited entries
		if ((ftbeEntries != null) && (ftbeEntries.size() > 0)) {
			// FTBE users go in as one multi-valued attribute built from each DN's string form; an
			// empty or null list writes nothing.
			Attribute ftbeEntriesAttr = new Attribute(DSAAttributes.channelFtbeEntries);
			String value;
			for (int i=0; i < ftbeEntries.size(); i++) {
				value = (ftbeEntries.get(i)).toString();
				ftbeEntriesAttr.addValue(new AttributeValue(value, DSAAttributes.channelFtbeEntries));
			}
			modifiedEntry.addAttribute(ftbeEntriesAttr);
		}

		modifiedEntry.addStringArrayAttributeToEntry(DSAAttributes.channelVariableAttr, internalVariables);

		// Carries over attributes the class does not manage, so saving does not discard them;
		// types are compared by OID, the same form init used to build expectedAttributes. A
		// channel built without an entry has nothing to carry over.
		if (thisChannelEntry != null) {
			Iterator<Attribute> itr = thisChannelEntry.getAttributeIterator();

			while (itr.hasNext()) {
				Attribute tmpAttr = itr.next();
				// make sure it is not part of the list, add the attribute
				// otherwise
				if (!expectedAttributes.contains(AttributeType.getOID(tmpAttr.getAttributeType().getAttributeTypeName()))) {
					modifiedEntry.addAttribute(tmpAttr);
				}
			}

		}


	}

	/**
	 * This is the minimal attribute set for a new non-tailoring channel, chosen by ppType. For
	 * X400PMUL the S5066 connection type is written only when acp142Params is set, as on the
	 * tailoring path.
	 */
	protected void setNonTailoringChannelAttributes(EmmaEntry modifiedEntry) throws DSAPIException {
		// cn and object classes are written for every type; types outside the branches below, such
		// as LOCAL or LIST, get nothing more.
		modifiedEntry.addStringAttributeToEntry(DSAAttributes.cnAttr, cn);
		modifiedEntry.addStringArrayAttributeToEntry(DSAAttributes.objectClassAttr, objectClasses);

		// The three EMCON states are written even on a minimal entry; on a channel never loaded
		// from an entry they hold their declared defaults.
		if (ppType == PPType.X400PMUL) {
			modifiedEntry.addIntAttributeToEntry(DSAAttributes.channelPmulPreRegEMCONState,
					PmulPreRegEMCON.getValue());
			modifiedEntry.addIntAttributeToEntry(DSAAttributes.channelPmulOldRegEMCONState,
					PmulOldRegEMCON.getValue());
			modifiedEntry.addIntAttributeToEntry(DSAAttributes.channelPmulEMCONState, PmulEMCON.getValue());

			modifiedEntry.addStringAttributeToEntry(DSAAttributes.channelPmulIDAttr, PmulID);
			modifiedEntry.addStringAttributeToEntry(DSAAttributes.channelPmulUnicastAddressAttr,
					PmulUnicastAddress);

			modifiedEntry.addStringAttributeToEntry(DSAAttributes.channelPresentationAddressAttr,
					PresentationAddress);
			modifiedEntry.addStringArrayAttributeToEntry(DSAAttributes.channelSupportedAppContextsAttr,
					SupportedAppContexts);
			modifiedEntry.addStringAttributeToEntry(DSAAttributes.channelPmulConnectionAddressAttr,
					PmulConnectionAddress);
			modifiedEntry.addStringArrayAttributeToEntry(
					DSAAttributes.channelPmulStaticMulticastAddressAttr, PmulStaticMulticastAddress);
			modifiedEntry.addStringAttributeToEntry(DSAAttributes.channelPmulS5066HostAttr, PmulS5066Host);
			if (acp142Params != null) {
				modifiedEntry.addIntAttributeToEntry(DSAAttributes.channelPmulS5066ConnType, acp142Params.getConnType());
			}
		} else if ((ppType == PPType.GATEWAY) || (ppType == PPType.P1FILE)) {
			modifiedEntry.addStringAttributeToEntry(DSAAttributes.channelPresentationAddressAttr,
					PresentationAddress);
			modifiedEntry.addStringArrayAttributeToEntry(DSAAttributes.channelSupportedAppContextsAttr,
					SupportedAppContexts);
		} else if (ppType == PPType.P1HTTP) {
			modifiedEntry.addStringAttributeToEntry(DSAAttributes.channelPresentationAddressAttr,
					PresentationAddress);
			modifiedEntry.addStringArrayAttributeToEntry(DSAAttributes.channelSupportedAppContextsAttr,
					SupportedAppContexts);

			// P1Http attributes
			modifiedEntry.addStringAttributeToEntry(DSAAttributes.p1HttpClient, p1HttpClient);
			modifiedEntry.addStringArrayAttributeToEntry(DSAAttributes.p1HttpConnect, p1HttpConnect);
			modifiedEntry.addStringAttributeToEntry(DSAAttributes.p1HttpContent, p1HttpContent);
			modifiedEntry.addStringAttributeToEntry(DSAAttributes.p1HttpGetURL, p1HttpGetURL);
			modifiedEntry.addStringAttributeToEntry(DSAAttributes.p1HttpHost, p1HttpHost);
			if (p1HttpMaxconn > 0) {
				modifiedEntry.addIntAttributeToEntry(DSAAttributes.p1HttpMaxconn, p1HttpMaxconn);
			}
			if (p1HttpMaxproc > 0) {
				modifiedEntry.addIntAttributeToEntry(DSAAttributes.p1HttpMaxproc, p1HttpMaxproc);
			}
			modifiedEntry.addStringAttributeToEntry(DSAAttributes.p1HttpPassword, p1HttpPassword);
			if (p1HttpPort > 0) {
				modifiedEntry.addIntAttributeToEntry(DSAAttributes.p1HttpPort, p1HttpPort);
			}
			modifiedEntry.addStringAttributeToEntry(DSAAttributes.p1HttpPostURL, p1HttpPostURL);
			modifiedEntry.addStringAttributeToEntry(DSAAttributes.p1HttpResponsibility, p1HttpResponsibility);
			if (p1HttpTimeout > 0) {
				modifiedEntry.addIntAttributeToEntry(DSAAttributes.p1HttpTimeout, p1HttpTimeout);
			}
			modifiedEntry.addStringAttributeToEntry(DSAAttributes.p1HttpUsername, p1HttpUsername);
			modifiedEntry.addStringAttributeToEntry(DSAAttributes.p1HttpServer, p1HttpServer);

		} else if (ppType == PPType.X400P1) {
			// Of the branches here, only X400P1 and SMTP write a description on a new channel.
			modifiedEntry.addStringAttributeToEntry(DSAAttributes.descriptionAttr, Description);
			modifiedEntry.addStringAttributeToEntry(DSAAttributes.channelInitiatingRtsCredsAttr,
					InitiatingRtsCreds);
			modifiedEntry.addStringAttributeToEntry(DSAAttributes.channelRespondingRtsCredsAttr,
					RespondingRtsCreds);

			modifiedEntry.addStringAttributeToEntry(DSAAttributes.p1InitiatorARAttr, P1InitAuthReq);
			modifiedEntry.addStringAttributeToEntry(DSAAttributes.p1ResponderARAttr, P1RespAuthReq);

			modifiedEntry.addStringAttributeToEntry(DSAAttributes.channelMtaNameAttr, MtaName);
			modifiedEntry.addStringAttributeToEntry(DSAAttributes.channelPresentationAddressAttr,
					PresentationAddress);
			modifiedEntry.addStringArrayAttributeToEntry(DSAAttributes.channelSupportedAppContextsAttr,
					SupportedAppContexts);
			modifiedEntry.addStringAttributeToEntry(DSAAttributes.globalDomainIDAttr, GlobalDomainID);
		} else if (ppType == PPType.SMTP) {
			modifiedEntry.addStringAttributeToEntry(DSAAttributes.descriptionAttr, Description);
			modifiedEntry.addStringAttributeToEntry(DSAAttributes.channelMtaNameAttr, MtaName);
			modifiedEntry.addStringAttributeToEntry(DSAAttributes.channelAssociatedDomainAttr,
					AssociatedDomain);
			modifiedEntry.addStringAttributeToEntry(DSAAttributes.channelPresentationAddressAttr,
					PresentationAddress);
			modifiedEntry.addStringArrayAttributeToEntry(DSAAttributes.channelSupportedAppContextsAttr,
					SupportedAppContexts);
		}

	}

	/**
	 * Requires an authenticated directory connection. Returns 1 when the rebuilt entry matches the
	 * loaded one and no links were replaced, and 0 otherwise, including after an apply whose
	 * indication reports an error. Only a zero error value updates the stored entry and, for
	 * tailoring channels, the MTA serial.
	 */
	public int saveToDSA() throws DSAPIException, NotAuthorizedException {

		if (!ActiveProfile.isDSAConnectionAuthenticated()) {
			throw new NotAuthorizedException();
		}

		EmmaEntry modifiedChannel = new EmmaEntry(this.channelOwnDN);
		// Object classes are adjusted and stored on the instance before the attributes are built,
		// so the rebuilt entry and later saves use the adjusted list.
		this.objectClasses = calculateObjectClasses();
		setChannelAttributes(modifiedChannel);

		Entry entryToModify = new Entry(modifiedChannel);
		// The request compares the last loaded or saved entry with the rebuilt one; hasChanges
		// decides whether the directory is contacted at all.
		ModifyEntry modifyEntryReq = new ModifyEntry(thisChannelEntry, entryToModify);


		modifyEntryReq.getChangeIterator();

		if (modifyEntryReq.hasChanges() == false) {
			if (mtaLinksModified) {
				return 0;
			} else {
				return 1;
			}
		}


		Indication indication = (DSAConnectionManager.getDSAConnection().apply(modifyEntryReq,null));
		if(indication.getErrorValue() == 0){
			// The rebuilt entry becomes the new baseline, so the next save diffs against what was
			// just written and carries over its unmanaged attributes.
			this.thisChannelEntry = entryToModify;
			if(isTailoringChannel()){
				// Tailoring channels update the serial of the MTA entry above the channel.
				MTA.updateMTASerial(channelOwnDN.getParentDN());
			}
		}

		return 0;
	}

	/**
	 * Copies every attribute of the given entry to a new entry at newChannelDN, swapping the
	 * channel name value for cloneChannelName and leaving cn out; a source without a channel name
	 * attribute gives a clone without one. The serial update follows this channel's own tailoring
	 * status and parent DN. Returns 0 whatever the indication says.
	 */
	public int cloneChannel(Entry channelToClone,DN newChannelDN,String cloneChannelName) throws DSAPIException{
		Attribute nameAttr = new Attribute(DSAAttributes.channelNameAttr);
		nameAttr.addValue(new AttributeValue(cloneChannelName,DSAAttributes.channelNameAttr));
		AddEntry addEntryObject = new AddEntry(newChannelDN);

		Iterator<Attribute> iterator = channelToClone.getAttributeIterator();

		while((iterator != null) && iterator.hasNext()){
			Attribute tmpAttr = iterator.next();

			// Attribute types are compared with equals on the type objects here, not by OID as in
			// setChannelAttributes.
			if(tmpAttr.getAttributeType().equals(DSAAttributes.channelNameAttr)){
				addEntryObject.addAttribute(nameAttr);
			}else if(tmpAttr.getAttributeType().equals(DSAAttributes.cnAttr)){
				// cn is not copied
			}else{
				addEntryObject.addAttribute(tmpAttr);
			}
		}
		Indication indication = (DSAConnectionManager.getDSAConnection().apply(addEntryObject,null));
		if(indication.getErrorValue() == 0){
			if(isTailoringChannel()){
				MTA.updateMTASerial(channelOwnDN.getParentDN());
			}
		}
		return 0;
	}

	/**
	 * Deletes the channel's own entry and hands the indication back so the caller can check the
	 * error value; tailoring channels get the serial update only on success.
	 */
	public Indication deleteChannel() throws DSAPIException{
		DeleteEntry delEntry = new DeleteEntry(channelOwnDN);
		Indication indication = (DSAConnectionManager.getDSAConnection().apply(delEntry,null));
		if(indication.getErrorValue() == 0){
			if(isTailoringChannel()){
				MTA.updateMTASerial(channelOwnDN.getParentDN());
			}
		}
		return indication;
	}

	/**
	 * Tailoring channels get the full attribute set, others the minimal one; object classes are
	 * written as held, without the reroute adjustment saveToDSA makes. Nothing is returned, so a
	 * failed indication only skips the serial update.
	 */
	public void createChannel() throws DSAPIException{
		EmmaEntry addEntry = new EmmaEntry(channelOwnDN);
		if(isTailoringChannel() == true){
			setChannelAttributes(addEntry);
		}else{
			setNonTailoringChannelAttributes(addEntry);
		}

		Indication indication = (DSAConnectionManager.getDSAConnection().apply(addEntry,null));
		if(indication.getErrorValue() == 0){
			if(isTailoringChannel()){
				MTA.updateMTASerial(channelOwnDN.getParentDN());
			}
		}
	}

	public void setPmulPreRegEMCON(EMCONState s) {
		this.PmulPreRegEMCON = s;

	}

	public EMCONState getPmulPreRegEMCON() {
		return this.PmulPreRegEMCON;
	}

	public void setPmulOldRegEMCON(EMCONState s) {
		this.PmulOldRegEMCON = s;

	}

	public EMCONState getPmulOldRegEMCON() {
		return this.PmulOldRegEMCON;
	}

	/**
	 * Builds a new presentation address from the parsed existing one and the second argument,
	 * which changeIP passes as the new IP, and stores its string form; a parse failure throws
	 * before the field changes.
	 */
	private void updatePA(String existingPA, String existingDomain)
	throws BadValueException, BadSyntaxException, URISyntaxException
	{
		PresentationAddress	oldPA = new PresentationAddress(existingPA);
		PresentationAddress newPA = new PresentationAddress(oldPA, existingDomain);

		PresentationAddress = newPA.getStringRepresentation();

		return;
	}

	/**
	 * Only P3SERVER and X400P1 channels have their presentation address rewritten; X400PMUL
	 * channels replace whichever of the ID, unicast and connection addresses the options select,
	 * and every other type is left unchanged. The change is made on the fields only and reaches
	 * the directory on the next saveToDSA.
	 */
	public void changeIP(String newIP, ChangeIPOptions options)
	throws BadValueException, BadSyntaxException, URISyntaxException
	{
		switch (this.getPPType()) {
		case NONE:
		case FAPI:
		case FTBE:
		case HOUSEKEEPER:
		case LIST:
		case LOCAL:
		case MIMECHECK:
		case P1FILE:
		case P1HTTP:
		case P2CHECK:
		case P3DELIVER:
		case SHAPER:
		case LMTP:
		case SMTP:
		case GATEWAY:
		case SHELL:
			break;
		case P3SERVER:
		case X400P1:
			updatePA(this.PresentationAddress, newIP);
			break;

		case X400PMUL:
			// Each option is independent; with none selected, a PMUL channel is left unchanged.
			if (options.getAlterACP142Dest() ) {
				this.PmulID = newIP;
			}
			if (options.getAlterACP142UNICAST() ) {
				this.PmulUnicastAddress = newIP;
			}
			if (options.getAlterCOACP142() ) {
				this.PmulConnectionAddress = newIP;
			}
			break;
		}
		return;
	}


	public void setAcp142Params(ACP142Param acp142Params) {
		this.acp142Params = acp142Params;
	}


	public ACP142Param getAcp142Params() {
		return acp142Params;
	}



	/**
	 * Reads and writes the PmulIPFlowCtrl field that the constructor loads and
	 * setChannelAttributes writes.
	 */
	public String getPmulIPFlowCtl() {
		return PmulIPFlowCtrl;
	}

	public void setPmulIPFlowCtl(String pmulIPFlowControl) {
		this.PmulIPFlowCtrl = pmulIPFlowControl;
	}

	/**
	 * These four pairs read and write the same fields as getP1InitiatorAR and its siblings, under
	 * the field names.
	 */
	public String getP1InitAuthReq() {
		return P1InitAuthReq;
	}

	public void setP1InitAuthReq(String p1InitAuthReq) {
		this.P1InitAuthReq = p1InitAuthReq;
	}

	public String getP1RespAuthReq() {
		return P1RespAuthReq;
	}

	public void setP1RespAuthReq(String p1RespAuthReq) {
		this.P1RespAuthReq = p1RespAuthReq;
	}

	public String getP3InitAuthReq() {
		return P3InitAuthReq;
	}

	public void setP3InitAuthReq(String p3InitAuthReq) {
		this.P3InitAuthReq = p3InitAuthReq;
	}

	public String getP3RespAuthReq() {
		return P3RespAuthReq;
	}

	public void setP3RespAuthReq(String p3RespAuthReq) {
		this.P3RespAuthReq = p3RespAuthReq;
	}

	public String getP1HttpClient() {
		return p1HttpClient;
	}

	public void setP1HttpClient(String p1HttpClient) {
		this.p1HttpClient = p1HttpClient;
	}

	public String[] getP1HttpConnect() {
		return p1HttpConnect;
	}

	public void setP1HttpConnect(String[] p1HttpConnect) {
		this.p1HttpConnect = p1HttpConnect;
	}

	public String[] getP1HttpExtra() {
		return p1HttpExtra;
	}

	public void setP1HttpExtra(String[] p1HttpExtra) {
		this.p1HttpExtra = p1HttpExtra;
	}

	public String getP1HttpContent() {
		return p1HttpContent;
	}

	public void setP1HttpContent(String p1HttpContent) {
		this.p1HttpContent = p1HttpContent;
	}

	public String getP1HttpGetURL() {
		return p1HttpGetURL;
	}

	public void setP1HttpGetURL(String p1HttpGetURL) {
		this.p1HttpGetURL = p1HttpGetURL;
	}

	public String getP1HttpHost() {
		return p1HttpHost;
	}

	public void setP1HttpHost(String p1HttpHost) {
		this.p1HttpHost = p1HttpHost;
	}

	public int getP1HttpMaxconn() {
		return p1HttpMaxconn;
	}

	public void setP1HttpMaxconn(int p1HttpMaxconn) {
		this.p1HttpMaxconn = p1HttpMaxconn;
	}

	public int getP1HttpMaxproc() {
		return p1HttpMaxproc;
	}

	public void setP1HttpMaxproc(int p1HttpMaxproc) {
		this.p1HttpMaxproc = p1HttpMaxproc;
	}

	public String getP1HttpPassword() {
		return p1HttpPassword;
	}

	public void setP1HttpPassword(String p1HttpPassword) {
		this.p1HttpPassword = p1HttpPassword;
	}

	public int getP1HttpPort() {
		return p1HttpPort;
	}

	public void setP1HttpPort(int p1HttpPort) {
		this.p1HttpPort = p1HttpPort;
	}

	public String getP1HttpPostURL() {
		return p1HttpPostURL;
	}

	public void setP1HttpPostURL(String p1HttpPostURL) {
		this.p1HttpPostURL = p1HttpPostURL;
	}

	public String getP1HttpResponsibility() {
		return p1HttpResponsibility;
	}

	public void setP1HttpResponsibility(String p1HttpResponsibility) {
		this.p1HttpResponsibility = p1HttpResponsibility;
	}

	public int getP1HttpTimeout() {
		return p1HttpTimeout;
	}

	public void setP1HttpTimeout(int p1HttpTimeout) {
		this.p1HttpTimeout = p1HttpTimeout;
	}

	public String getP1HttpUsername() {
		return p1HttpUsername;
	}

	public void setP1HttpUsername(String p1HttpUsername) {
		this.p1HttpUsername = p1HttpUsername;
	}

	public String getP1HttpServer() {
		return p1HttpServer;
	}

	public void setP1HttpServer(String p1HttpServer) {
		this.p1HttpServer = p1HttpServer;
	}


	public String getPmulWaitTransmit() {
		return pmulWaitTransmit;
	}

	public String getPmulS5066SAP(){
		return pmulS5066SAP;
	}

	public void setPmulWaitTransmit(String pmulWaitTransmit) {
		this.pmulWaitTransmit = pmulWaitTransmit;
	}

	public void setS5066SAP(String value){
		pmulS5066SAP = value;
	}

	/**
	 * These three PMUL fields are loaded by the constructor and written by setChannelAttributes
	 * only for X400PMUL channels.
	 */
	private String pmulWaitTransmit;
	private String pmulS5066SAP;

	public String pmulUseARQ(){
		return pmulUseARQ;
	}
	public void setPmulUseARQ(String pmulUseARQ){
		this.pmulUseARQ = pmulUseARQ;
	}

	private String pmulUseARQ;



}
