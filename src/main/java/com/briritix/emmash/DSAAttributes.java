/*
 * Holds the directory attribute types and objectClass values the package works with, as public
 * static fields that start out null. A call to init builds each AttributeType from its schema name
 * string and then, last of all, builds the objectClass AttributeValue constants from
 * objectClassAttr. Callers must therefore run init, and check that it returned null, before they
 * read any of these fields. init reports failure by returning a message string instead of
 * throwing, and the first failing constructor stops the run. objectClassMHSReroutedMTA is the only
 * String field, and init never touches it.
 */
package com.briritix.emmash;

import com.briritix.dsapi.AttributeType;
import com.briritix.dsapi.AttributeValue;
import com.briritix.dsapi.BadAttributeTypeException;
import com.briritix.dsapi.BadValueException;
import com.briritix.dsapi.NativeLibraryException;

/**
 * Declares no instance fields and no instance methods; every member is static, so callers reach
 * them through the class name and never need an instance.
 */
public class DSAAttributes {
	
	/**
	 * Each AttributeType field here stays null until init assigns it. Reading one before a
	 * successful init gives null, and calling a method on that null throws NullPointerException.
	 * These four message-store sequence and creation-time types are the first ones init builds.
	 */
	public static AttributeType msSequenceNumberString = null;
	public static AttributeType idAttSequenceNumber = null;
	public static AttributeType msUnreadMessage = null;
	public static AttributeType idAttCreationTime = null;

	/**
	 * O/R-address component types. Most map to a schema name that matches the field name, but some
	 * drop or change letters, so check the name passed in init rather than guessing it from the
	 * field.
	 */
	public static AttributeType organizationNameAttr = null;
	public static AttributeType organizationalUnitNameAttr = null;
	public static AttributeType countryNameAttr = null;
	public static AttributeType aDMDNameAttr = null;
	public static AttributeType pRMDNameAttr = null;
	public static AttributeType oRAddressComponentTypeAttr = null;
	public static AttributeType mhsOrganizationNameAttr = null;
	public static AttributeType mhsOrganizationalUnitNameAttr = null;
	public static AttributeType dseTypeAttr = null;
	public static AttributeType subtreeReferenceAttr = null;
	/**
	 * ddaValueAttr and mhsDomainDefinedAttributeValueAttr are both built from the schema name
	 * mHSDomainDefinedAttributeValue. They are two separate instances, so a change to one
	 * assignment in init does not carry over to the other.
	 */
	public static AttributeType ddaValueAttr = null;
	public static AttributeType icamAddressConversionTreeGroupNameAttr = null;
	/**
	 * Built from the short schema name dc, not from a longer spelling of the field name.
	 */
	public static AttributeType domainComponentAttr = null;
	public static AttributeType icamTreeGroupNameAttr = null;
	public static AttributeType icamTreeNameAttr = null;
	public static AttributeType mTAInfoAttr = null;
	public static AttributeType routingFilterAttr = null;
	public static AttributeType redirectFilterAttr = null;
	public static AttributeType mhsSurnameAttr = null;
	public static AttributeType subtreeInformationAttr = null;
	public static AttributeType mhsInitialsAttr = null;
	public static AttributeType mhsGivenNameAttr = null;
	public static AttributeType mhsGenerationQualifierAttr = null;
	public static AttributeType mhsCommonNameAttr = null;
	/**
	 * Built from the two-letter schema name lp; the field name is the only place the longer
	 * wording appears.
	 */
	public static AttributeType localPartAttr = null;
	public static AttributeType mhsDomainDefinedAttributeTypeAttr = null;
	public static AttributeType mhsDomainDefinedAttributeValueAttr = null;
	public static AttributeType icamAMHSAddressFormAttr = null;
	public static AttributeType localPartCNMapping = null;
	public static AttributeType adminAssignedAlternativeRecipientAttr = null;
	public static AttributeType aeInfoSeqAttr = null;
	/**
	 * Built from the short name cn; it is separate from mhsCommonNameAttr, which init builds from
	 * mHSCommonName.
	 */
	public static AttributeType cnAttr = null;
	public static AttributeType icamMTAGroupNameAttr = null;
	public static AttributeType icamMTANameAttr = null;
	/**
	 * The DAP user and password types map to mt-dap-user and mt-dap-password, in the mt- prefixed
	 * family that most of the following block shares.
	 */
	public static AttributeType dapUserAttr = null;
	public static AttributeType dapPasswordAttr = null;

	/**
	 * Built from description, the same schema name as channelDescriptionAttr. Each is a separate
	 * instance created by its own constructor call in init.
	 */
	public static AttributeType descriptionAttr = null;
	/**
	 * Most types from here to x400MTAAttr map to mt- prefixed names. The exceptions are
	 * globalDomainIDAttr, objectClassAttr and routingTreeListAttr, which use names without that
	 * prefix.
	 */
	public static AttributeType defaultLookupPolicyAttr = null;
	public static AttributeType defaultLookupTimeoutAttr = null;
	public static AttributeType diskUseBlocksAttr = null;
	public static AttributeType diskUsePercentageAttr = null;
	public static AttributeType dsaptailorAttr = null;
	public static AttributeType fsyncAttr = null;
	public static AttributeType globalDomainIDAttr = null;
	public static AttributeType internalVariableAttr = null;
	public static AttributeType briritixVariableAttr = null;
	public static AttributeType locMTADNameAttr = null;
	public static AttributeType localDomainMTAAttr = null;
	public static AttributeType localDomainORAddrAttr = null;
	public static AttributeType localDomainSiteAttr = null;
	public static AttributeType logDirAttr = null;
	public static AttributeType logTailorAttr = null;
	public static AttributeType maxHopsAttr = null;
	public static AttributeType maxLoopsAttr = null;
	public static AttributeType nWarningsAttr = null;
	/**
	 * Maps to mt-warning-interval; the schema name does not follow the field name here.
	 */
	public static AttributeType nWarningsIntervalAttr = null;
	/**
	 * Must be assigned before the objectClass AttributeValue constants are built, because each of
	 * them is constructed from this field. init assigns it well before that final block.
	 */
	public static AttributeType objectClassAttr = null;
	public static AttributeType postmasterAttr = null;
	/**
	 * Maps to mt-quedir, which is shorter than the field name suggests.
	 */
	public static AttributeType queueDirAttr = null;
	public static AttributeType queueStructAttr = null;
	public static AttributeType returnTimeAttr = null;
	public static AttributeType returnTimeMinAttr = null;
	/**
	 * Shares the schema name routingTreeList with channelRoutingTreeListAttr; the two are distinct
	 * objects built by separate constructor calls.
	 */
	public static AttributeType routingTreeListAttr = null;
	public static AttributeType schemaVersionAttr = null;
	public static AttributeType serialAttr = null;
	public static AttributeType setEnvironmentVariableAttr = null;
	public static AttributeType tableDirAttr = null;
	public static AttributeType unsetEnvironmentVariableAttr = null;
	public static AttributeType x400MTAAttr = null;
	public static AttributeType mtRuleActionAttr = null;
	public static AttributeType mtRuleFilterAttr = null;
	public static AttributeType mtRulePriorityAttr = null;
	public static AttributeType mtGroupIndexAttr = null;
	public static AttributeType mtGroupNameAttr = null;
	public static AttributeType mtGroupKeyTypeAttr = null;
	public static AttributeType mtGroupKeyValueAttr = null;
	public static AttributeType icamWhitePagesAttr = null;
	public static AttributeType icamUserBaseAttr = null;
	/**
	 * serviceNameAttr and verifierAttr map to spServiceName and spVerifier, so their schema names
	 * carry a prefix the field names lack.
	 */
	public static AttributeType serviceNameAttr = null;
	public static AttributeType verifierAttr = null;
	/**
	 * Channel types start here. Many map to mt-channel- names, but this group also includes the
	 * mhs*, bt-rtse-*, pmul* and several authentication and address names. A field's prefix
	 * therefore does not tell you its schema name.
	 */
	public static AttributeType channelTypeAttr = null;
	public static AttributeType channelNameAttr = null;
	public static AttributeType channelProgramAttr = null;
	public static AttributeType channelKeyAttr = null;
	public static AttributeType channelShowAttr = null;
	public static AttributeType channelContentOutAttr = null;
	public static AttributeType channelContentInAttr = null;
	public static AttributeType channelCostAttr = null;
	public static AttributeType channelSortAttr = null;
	public static AttributeType channelOutinfoAttr = null;
	public static AttributeType channelIninfoAttr = null;
	public static AttributeType channelOutAdrAttr = null;
	/**
	 * Maps to mt-channel-appcontext. The next field instead uses supportedApplicationContext, the
	 * same schema name that supportedApplicationContextAttr is built from.
	 */
	public static AttributeType channelOutboundProtocolsAttr = null;
	public static AttributeType channelSupportedAppContextsAttr = null;
	public static AttributeType channelInLookupAttr = null;
	public static AttributeType channelTimeoutAttr = null;
	public static AttributeType channelBptInAttr = null;
	public static AttributeType channelBptOutAttr = null;
	public static AttributeType channelOutTableAttr = null;
	public static AttributeType channelInTableAttr = null;
	/**
	 * These three connection limits map to mhsConnHoldTime, mhsMaxInConn and mhsMaxOutConn,
	 * without the mt-channel- prefix.
	 */
	public static AttributeType channelMhsConnHoldTimeAttr = null;
	public static AttributeType channelMhsMaxInConnAttr = null;
	public static AttributeType channelMhsMaxOutConnAttr = null;
	public static AttributeType channelMtaTableAttr = null;
	public static AttributeType channelMtaAttr = null;
	public static AttributeType channelAccessAttr = null;
	public static AttributeType channelDomainNormAttr = null;
	public static AttributeType channelMaxprocAttr = null;
	public static AttributeType channelAuthTableAttr = null;
	public static AttributeType channelConvAttr = null;
	public static AttributeType channelSoloProcAttr = null;
	public static AttributeType channelBadSenderPolicyAttr = null;
	public static AttributeType channelCheckAttr = null;
	public static AttributeType channelUaOrMsPrefixAttr = null;
	/**
	 * The four P1/P3 authentication-requirement types use the same schema names as
	 * p1InitiatorARAttr, p1ResponderARAttr, p3InitiatorARAttr and p3ResponderARAttr. init builds
	 * each pair as two independent instances.
	 */
	public static AttributeType channelP1InitAuthReqAttr = null;
	public static AttributeType channelP1RespAuthReqAttr = null;
	public static AttributeType channelP3InitAuthReqAttr = null;
	public static AttributeType channelP3RespAuthReqAttr = null;
	/**
	 * Maps to mtaPassword, and channelMtaNameAttr maps to mTAName; neither uses the mt-channel-
	 * prefix.
	 */
	public static AttributeType channelMtaPasswordAttr = null;
	public static AttributeType channelMtaNameAttr = null;
	public static AttributeType channelDescriptionAttr = null;
	/**
	 * Maps to presentationAddress, the same schema name as presentationAddressAttr, built as a
	 * separate instance.
	 */
	public static AttributeType channelPresentationAddressAttr = null;
	/**
	 * Maps to mhsMaximumContentLength, the same schema name as mhsMaximumContentLengthAttr, even
	 * though this field name speaks of deliverable length.
	 */
	public static AttributeType channelDelivContentLengthAttr = null;
	public static AttributeType channelRespondingRtsCredsAttr = null;
	public static AttributeType channelInitiatingRtsCredsAttr = null;
	public static AttributeType channelRoutingTreeListAttr = null;
	/**
	 * invokeVector and userPassword are each used by two fields: this one and
	 * channelUserPasswordAttr here, and invokeVectorAttr and userPasswordAttr in the message-store
	 * block.
	 */
	public static AttributeType channelInvokeVectorAttr = null;
	public static AttributeType channelUserPasswordAttr = null;
	public static AttributeType channelAssociatedDomainAttr = null;
	/**
	 * The bt-rtse family. Initiator settings use the bt-rtse- prefix, and responder settings use
	 * bt-resp-rtse-.
	 */
	public static AttributeType channelBtRtseWindowAttr = null;
	public static AttributeType channelBtRtseCkpointAttr = null;
	public static AttributeType channelBtRtseDowngradeAttr = null;
	public static AttributeType channelBtRtseTracingAttr = null;
	public static AttributeType channelBtRespRtseWindowAttr = null;
	public static AttributeType channelBtRespRtseCkpointAttr = null;
	public static AttributeType channelInitiatorP1ModeAttr = null;
	public static AttributeType channelResponderP1ModeAttr = null;
	public static AttributeType channelBtRtseXferTimeoutAttr = null;
	public static AttributeType channelCallingPresentationAddressAttr = null;
	public static AttributeType channelRespCallingPresentationAddressAttr = null;
	public static AttributeType channelInitOurAuthReqAttr = null;
	public static AttributeType channelRespOurAuthReqAttr = null;
	public static AttributeType channelMtaLinkAttr = null;
	public static AttributeType channelMhsRerouteNextMTAAttr = null;
	/**
	 * Maps to emConState without the pmul prefix that its neighbours carry. It is also distinct
	 * from channelPmulEmconAttr, which maps to pmulEMCON.
	 */
	public static AttributeType channelPmulEMCONState = null;
	public static AttributeType channelPmulPreRegEMCONState = null;
	public static AttributeType channelPmulOldRegEMCONState = null;
	public static AttributeType channelPmulS5066ConnType = null;
	public static AttributeType channelPmulIDAttr = null;
	public static AttributeType channelPmulUnicastAddressAttr = null;
	/**
	 * Maps to pmulConnHost, so the schema name speaks of a host where the field speaks of an
	 * address.
	 */
	public static AttributeType channelPmulConnectionAddressAttr = null;
	public static AttributeType channelPmulBandwidthAttr = null;
	public static AttributeType channelPmulAportAttr = null;
	public static AttributeType channelPmulDportAttr = null;
	public static AttributeType channelPmulRportAttr = null;
	public static AttributeType channelPmulTportAttr = null;
	public static AttributeType channelPmulRetransmitAttr = null;
	public static AttributeType channelPmulAckRespondAttr = null;
	public static AttributeType channelPmulAnnounceCountAttr = null;
	public static AttributeType channelPmulAnnounceIntervalAttr = null;
	public static AttributeType channelPmulBackoffFactorAttr = null;
	public static AttributeType channelPmulConfigPollAttr = null;
	public static AttributeType channelPmulCacheTimeAttr = null;
	public static AttributeType channelPmulDynamicMulticastAddressAttr = null;
	public static AttributeType channelPmulEmconCountAttr = null;
	public static AttributeType channelPmulEmconIntervalAttr = null;
	/**
	 * Maps to pmulS5066ipclient; the schema name does not follow the field name.
	 */
	public static AttributeType channelPmulIPFlowCtrlAttr = null;
	public static AttributeType channelPmulGlobalGroupAddressAttr = null;
	public static AttributeType channelPmulLastPDUAttr = null;
	public static AttributeType channelPmulMulticastTTLAttr = null;
	public static AttributeType channelPmulMaxMissingAttr = null;
	public static AttributeType channelPmulMaxRPDUSizeAttr = null;
	public static AttributeType channelPmulMaxMsgSizeAttr = null;
	public static AttributeType channelPmulMaxTPDUSizeAttr = null;
	public static AttributeType channelPmulPreferDynamicAttr = null;
	public static AttributeType channelPmulS5066HostAttr = null;
	public static AttributeType channelPmulS5066MultiplexAttr = null;
	public static AttributeType channelPmulS5066PriorityAttr = null;
	public static AttributeType channelPmulS5066RankAttr = null;
	/**
	 * These three fields lack the Attr suffix but are built the same way, from pmulS5066sap,
	 * pmulUseARQ and pmulWaitTransmit.
	 */
	public static AttributeType channelPmulS5066SAP = null;
	public static AttributeType channelPmulUseARQ = null;
	public static AttributeType channelPmulWaitTransmit = null;
	public static AttributeType channelPmulStaticMulticastAddressAttr = null;
	public static AttributeType channelPmulUndefDataValidityAttr = null;
	public static AttributeType channelPmulWaitForRejectAttr = null;
	public static AttributeType channelPmulWaitBeforeSendAttr = null;
	public static AttributeType channelPmulEndSessionAttr = null;
	/**
	 * Maps to pmulConnTimeout, and channelPmulConnMaxPDUAttr maps to pmulConnMaxPDU.
	 */
	public static AttributeType channelPmulConnTimerAttr = null;
	public static AttributeType channelPmulConnMaxPDUAttr = null;
	public static AttributeType channelPmulRetransmitDelayAttr = null;
	public static AttributeType channelVariableAttr = null;
	public static AttributeType channelMhsAssociationAttr = null;
	public static AttributeType channelInitTrafficClassAttr = null;
	public static AttributeType channelRespTrafficClassAttr = null;
	public static AttributeType channelSubtypeInAttr = null;
	public static AttributeType channelSubtypeOutAttr = null;
	public static AttributeType channelHdrInAttr = null;
	public static AttributeType channelHdrOutAttr = null;
	/**
	 * Maps to mt-channel-ftbe-entries. The next two fields sit with the channel types but map to
	 * mailboxSubdirectory and mhsX400addresses.
	 */
	public static AttributeType channelFtbeEntries = null;
	public static AttributeType mailboxSubdirectory = null;
	public static AttributeType mhsX400addresses = null;
	public static AttributeType icamSharedMSGroupNameAttr = null;
	public static AttributeType icamSharedMSNameAttr = null;
	/**
	 * Shares the schema name presentationAddress with channelPresentationAddressAttr.
	 */
	public static AttributeType presentationAddressAttr = null;
	
	
	/**
	 * This is a plain String, set to mhsReroutedMTA when the class loads. Because init never
	 * assigns it, it is readable even if init has not run or has failed. It is not final, so any
	 * code can reassign it.
	 */
	public static String objectClassMHSReroutedMTA = "mhsReroutedMTA";
	/**
	 * Maps to the bare schema name channel, and ppChanInfoAttr maps to pPChanInfo.
	 */
	public static AttributeType ppChannelAttr = null;
	public static AttributeType ppChanInfoAttr = null;
	public static AttributeType mhsMessageStoreName = null;
	public static AttributeType mhsDeliverableContentLength = null;
	/**
	 * Shares mhsDeliverableContentTypes with mhsDeliverableContentTypesAttr; init constructs both
	 * from that one name.
	 */
	public static AttributeType mhsDeliverableContentTypes = null;
	public static AttributeType mhsDeliverableEits = null;
	public static AttributeType mhsPreferredDeliveryMethods = null;
	public static AttributeType supportedExtensions = null;
	public static AttributeType userName = null;
	public static AttributeType redirectAttr = null;
	public static AttributeType icSynonymListAttr = null;
	public static AttributeType msPasswordAttr = null;
	public static AttributeType mtsPasswordAttr = null;
	/**
	 * Shares mailboxRoot with msMailboxRootAttr; the two are separate instances with the same
	 * schema name.
	 */
	public static AttributeType mailboxRootAttr = null;
	public static AttributeType msORAddressAttr = null;
	public static AttributeType uniqueIdentifierAttr = null;
	public static AttributeType invokingServerAttr = null;

// MS specific attributes	
	public static AttributeType msIndexRootAttr = null;
	public static AttributeType msMailboxRootAttr = null;
	/**
	 * Shares supportedApplicationContext with channelSupportedAppContextsAttr.
	 */
	public static AttributeType supportedApplicationContextAttr = null;
	public static AttributeType snmpAttr = null;
	public static AttributeType agentXSocketAttr = null;
	public static AttributeType msStoreSubmittedAttr = null;
	public static AttributeType mhsAlternateSubmitterAddressesAttr = null;
	/**
	 * These map to msMgmtRedirectTo and msMgmtRedirectedFrom, so the schema names carry a Mgmt
	 * part that the fields do not.
	 */
	public static AttributeType msRedirectedTo = null;
	public static AttributeType msRedirectedFrom = null;
	public static AttributeType userPasswordAttr = null;
	public static AttributeType execVectorAttr = null;
	public static AttributeType supportingMTAAttr = null;
	/**
	 * Authentication-requirement types for P1, P3 and P7. Only the P7 pair has no channel
	 * counterpart built from the same schema name.
	 */
	public static AttributeType p1InitiatorARAttr = null;
	public static AttributeType p1ResponderARAttr = null;
	public static AttributeType p3InitiatorARAttr = null;
	public static AttributeType p3ResponderARAttr = null;
	public static AttributeType p7InitiatorARAttr = null;
	public static AttributeType p7ResponderARAttr = null;
	public static AttributeType invokeVectorAttr = null;
	public static AttributeType serverTypeAttr = null;
	/**
	 * Maps to invokableServer, without the Prefix wording in the field name.
	 */
	public static AttributeType invokableServerPrefixAttr = null;
	public static AttributeType serverPasswordAttr = null;
	public static AttributeType msAuthUserIDAttr = null;
	public static AttributeType msAuthUserPasswordAttr = null;
	public static AttributeType msDapPageSizeAttr = null;
	public static AttributeType msMaxSearchesAttr = null;
	public static AttributeType msBriritixVariableAttr = null;
	public static AttributeType msP3ConnectionHoldTimeAttr = null;
	public static AttributeType msBusyRetriesAttr = null;
	public static AttributeType msRebuildIntervalAttr = null;
	/**
	 * These map to msMgmtPort and msMgmtMaxConns.
	 */
	public static AttributeType msManagementPortAttr = null;
	public static AttributeType msManagementMaxConnsAttr = null;
	
	/**
	 * Table key and value types. init assigns them in the middle of the channel assignments even
	 * though they are declared here.
	 */
	public static AttributeType distinguishedNameTableKeyAttr = null;
	public static AttributeType textTableKeyAttr = null;
	public static AttributeType textTableValueAttr = null;
	public static AttributeType mtaDivertedAttr = null;

	public static AttributeType aliasedObjectNameAttr = null;
	/**
	 * The five mt-table- types map one to one onto mt-table-file, -flags, -name, -show and
	 * -override.
	 */
	public static AttributeType mtTableFileAttr = null;
	public static AttributeType mtTableFlagsAttr = null;
	public static AttributeType mtTableNameAttr = null;
	public static AttributeType mtTableShowAttr = null;
	public static AttributeType mtTableOverrideAttr = null;

	/**
	 * Maps to pmulEMCON. It differs from channelPmulEMCONState (emConState) and from the pre- and
	 * old-registration state types.
	 */
	public static AttributeType channelPmulEmconAttr = null;
	
	public static AttributeType laserMappingAttr = null;

	public static AttributeType associatedORAddressAttr = null;
	
	public static AttributeType associatedX400GatewayAttr = null;

	public static AttributeType mhsAssociatedDomainAttr = null;
	
	/**
	 * Maps to mhsORAddresses. mhsOrAddressesAttr maps to mhsOrAddresses, which differs only in
	 * letter case. Whether those two match the same directory attribute is decided by
	 * AttributeType, not here.
	 */
	public static AttributeType mhsORAddrAttr = null;
	
	public static AttributeType icamConfigTypeAttr = null;
	public static AttributeType icamMarketSectorAttr = null;
	
	public static AttributeType templateNameAttr = null;
	public static AttributeType templateTypeAttr = null;
	/**
	 * Maps to templateNameForm, not to a name built from nameForm.
	 */
	public static AttributeType nameFormAttr = null;
	public static AttributeType partialORAddressAttr = null;

	public static AttributeType dlParentAttr = null;
	
	/**
	 * Maps to the short schema name isHybrid.
	 */
	public static AttributeType isHybridDlAttr = null;
	
	/**
	 * Person and contact types with common LDAP schema names. Several differ from the field: fax
	 * is facsimileTelephoneNumber, streetAddress is street, state is st, poBox is postOfficeBox
	 * and postalAddressLabel is postalAddress.
	 */
	public static AttributeType displayname = null;
	public static AttributeType labeledURI = null;
	public static AttributeType fax = null;
	public static AttributeType homePhone = null;
	public static AttributeType streetAddress = null;
	public static AttributeType state = null;
	public static AttributeType poBox = null;
	public static AttributeType postalCode = null;
	public static AttributeType postalAddressLabel = null;
	public static AttributeType homePostalAddress = null;
	public static AttributeType employeeNumber = null;
	public static AttributeType employeeType = null;
	public static AttributeType roomNumber = null;
	public static AttributeType secretary = null;
	public static AttributeType manager = null;
	public static AttributeType departmentNumber = null;
	/**
	 * Maps to x500UniqueIdentifier.
	 */
	public static AttributeType x500UniqueID = null;
	/**
	 * Maps to mboxMessageSizeQuota.
	 */
	public static AttributeType quota = null;
	public static AttributeType avaliableServices = null;
	/**
	 * Maps to inetUserStatus, and rootMailboxName maps to ir-userName.
	 */
	public static AttributeType userAccountStatus = null;
	public static AttributeType rootMailboxName = null;
	
	public static AttributeType lastLoginTime = null;
	public static AttributeType searchAbility = null;
	public static AttributeType offlineMessages = null;
	public static AttributeType offlineHeadLineMessages = null;
	/**
	 * In each accept or subscribe pair, the All field maps to the name without a Local suffix. For
	 * example, autoAcceptAllSubRequests maps to briritixMlinkAutoAccept, and
	 * autoAcceptLocalSubRequests maps to briritixMlinkAutoAcceptLocal.
	 */
	public static AttributeType autoAcceptAllSubRequests = null;
	public static AttributeType autoAcceptLocalSubRequests = null;
	
	public static AttributeType autoSubscribeToLocalSubRequests = null;
	public static AttributeType autoSubscribeToAllSubRequests = null;	
	
	public static AttributeType mailLocalAddress = null;
	public static AttributeType mailHost = null;
	public static AttributeType mailRoutingAddress = null;
	/**
	 * Maps to briritixSASLGenericBase, where SASL is in capitals unlike the field name.
	 */
	public static AttributeType briritixSaslGenericBase = null;

	/**
	 * Link-speed types for pmul channels. They are declared apart from the other pmul fields, but
	 * init assigns them among those fields.
	 */
	public static AttributeType channelPmulPhysNetwork = null;
	public static AttributeType channelPmulMaxLinkSpeed = null;
	public static AttributeType channelPmulTypicalLinkSpeed = null;
	public static AttributeType channelPmulMinLinkSpeed = null;
	
	public static AttributeType mhsRFC822Addresses = null;
	
	/**
	 * Each P1-over-HTTP type maps to a schema name that matches its field name exactly.
	 */
	public static AttributeType p1HttpPort = null;
	public static AttributeType p1HttpTimeout = null;
	public static AttributeType p1HttpHost = null;
	public static AttributeType p1HttpUsername = null;
	public static AttributeType p1HttpPassword = null;
	public static AttributeType p1HttpResponsibility = null;
	public static AttributeType p1HttpGetURL = null;
	public static AttributeType p1HttpPostURL = null;
	public static AttributeType p1HttpContent = null;
	public static AttributeType p1HttpMaxconn = null;
	public static AttributeType p1HttpMaxproc = null;
	public static AttributeType p1HttpServer = null;
	public static AttributeType p1HttpClient = null;
	public static AttributeType p1HttpConnect = null;
	public static AttributeType p1HttpExtra = null;

	public static AttributeType somAccessRight = null;
	/**
	 * Maps to the plural pwdConfiguredSchemeGenerators.
	 */
	public static AttributeType pwdConfiguredSchemeGenerator = null;	
	public static AttributeType memberAttr = null;

	/**
	 * Unlike the fields above, these hold AttributeValue objects. Each pairs one objectClass name,
	 * such as mhsUser or inetOrgPerson, with objectClassAttr. They are the last things init
	 * builds.
	 */
	public static AttributeValue mhsUserObjectClass = null;
	public static AttributeValue ftbeUserObjectClass = null;
	public static AttributeValue mhsAuthUserObjectClass = null;
	public static AttributeValue atnAmhsUserObjectClass = null;
	public static AttributeValue inetOrgPersonObjectClass = null;
	public static AttributeValue XmppURIObjectObjectClass = null;
	public static AttributeValue organizationalRoleObjectClass = null;
	public static AttributeValue organizationalUnitObjectClass = null;
	public static AttributeValue mobileTelephoneNumberAuxObjectClass = null;
	public static AttributeValue pagerAuxObjectClass = null;
	public static AttributeValue rfc822MailUserObjectClass = null;

	/**
	 * Fields with the Att suffix are built like the rest. mtLocalDomainSiteAtt uses
	 * mt-local-domain-site, the same schema name as localDomainSiteAttr.
	 */
	public static AttributeType mboxCleartextLoginDisabledAtt = null;
	public static AttributeType mtLocalDomainSiteAtt = null;
	public static AttributeType uidAtt = null;
	public static AttributeType mboxRootUserDirAtt = null;
	/**
	 * Maps to icamMboxGroupName, whose letter case differs from the field name.
	 */
	public static AttributeType icamMBoxGroupNameAttr = null;
	
	public static AttributeType mhsMessageStoreDN = null;
	
	/**
	 * These map to atn-amhs-direct-access and atn-ipm-heading-extensions; the schema names use atn
	 * where the field names use aftn.
	 */
	public static AttributeType aftnAMHSDirectAccess = null;
	public static AttributeType aftnIPMHeadingExtensions = null;
	public static AttributeType mhsClosedUserGroupAttr = null;
	public static AttributeType mhsUserGroupAttr = null;
	public static AttributeType businessCatAttr = null;
	public static AttributeType localityAttr = null;
	/**
	 * Maps to pagerTelephoneNumber; the mobile and plain phone types map to mobileTelephoneNumber
	 * and telephoneNumber.
	 */
	public static AttributeType pagerAttr = null;
	public static AttributeType mobilePhoneNumberAttr = null;
	public static AttributeType phoneNumberAttr = null;
	/**
	 * Maps to XmppIdentityURI, and emailAddressAttr maps to rfc822Mailbox.
	 */
	public static AttributeType jidAttr = null;
	public static AttributeType emailAddressAttr = null;
	public static AttributeType prefLangAttr = null;
	/**
	 * Maps to carLicense, and jobTitleAttr maps to title.
	 */
	public static AttributeType carRegPlateAttr = null;
	public static AttributeType jobTitleAttr = null;
	public static AttributeType givenNameAttr = null;
	public static AttributeType surname = null;
	public static AttributeType initials = null;
	/**
	 * Distribution-list types. Their schema names match the fields except mhsDlRelatedListsAttr,
	 * which maps to mhsDLRelatedLists.
	 */
	public static AttributeType mhsDLPolicy = null;
	public static AttributeType mhsDLMembers = null;
	public static AttributeType mhsDlRelatedListsAttr = null;
	public static AttributeType mhsDLArchiveServiceAttr = null;
	public static AttributeType mhsDLSubscriptionServiceAttr = null;
	public static AttributeType mhsOrAddressesAttr = null;
	public static AttributeType mhsDLSubmitPermissionsAttr = null;
	public static AttributeType mhsUnacceptableEitsAttr = null;
	public static AttributeType mhsExclusivelyAcceptableEitsAttr = null;
	public static AttributeType mhsAcceptableEitsAttr = null;
	public static AttributeType mhsDeliverableContentTypesAttr = null;
	/**
	 * Shares mhsMaximumContentLength with channelDelivContentLengthAttr.
	 */
	public static AttributeType mhsMaximumContentLengthAttr = null;
	public static AttributeType seeAlsoAttr = null;
	public static AttributeType ownerAttr = null;
	public static AttributeType dlEntryDN = null;

	
	/**
	 * Builds every attribute type and objectClass value in one pass and reports the outcome as a
	 * return value. It returns null on success. If a constructor throws one of the three caught
	 * exception types, it returns a message string instead. Any other exception propagates to the
	 * caller. Calling it again replaces each field it reaches with a new instance, but references
	 * already copied out of these fields keep the old objects.
	 */
	public static String init() {
		// A single try covers every assignment, so the first constructor that throws skips all
		// later ones. Fields reached so far keep their new instances, while the rest keep their
		// previous values, which is null on a first run. The objectClass values come last, so any
		// failure leaves them unassigned.
		try {
			// Assignment order mostly follows the declarations but not always. For example,
			// mhsORAddrAttr and icamConfigTypeAttr are built early here even though they are
			// declared late.
			msSequenceNumberString = new AttributeType("msSequenceNumberString"); 
			idAttSequenceNumber = new AttributeType("id-att-sequence-number");
			msUnreadMessage = new AttributeType("msUnreadMessage");
			idAttCreationTime = new AttributeType("id-att-creation-time");
			organizationNameAttr = new AttributeType("organizationName");
			organizationalUnitNameAttr = new AttributeType("organizationalUnitName");
			countryNameAttr = new AttributeType("countryName");
			aDMDNameAttr = new AttributeType("aDMDName");
			pRMDNameAttr = new AttributeType("pRMDName");
			oRAddressComponentTypeAttr = new AttributeType("oRAddressComponentType");
			mhsOrganizationNameAttr = new AttributeType("mHSOrganizationName");
			mhsOrganizationalUnitNameAttr = new AttributeType("mHSOrganizationalUnitName");
			dseTypeAttr = new AttributeType("dseType");
			subtreeReferenceAttr = new AttributeType("subtreeReference");
			// The same schema name as mhsDomainDefinedAttributeValueAttr below, so this run
			// constructs two instances from one name.
			ddaValueAttr = new AttributeType("mHSDomainDefinedAttributeValue");
			mhsORAddrAttr = new AttributeType("mhsORAddresses");
			aeInfoSeqAttr = new AttributeType("aeInfoSeq");
			cnAttr = new AttributeType("cn");
			icamConfigTypeAttr = new AttributeType("icamConfigType");
			icamMarketSectorAttr = new AttributeType("icamMarketSector");
			icamAMHSAddressFormAttr = new AttributeType("icamAMHSAddressForm");
			icamAddressConversionTreeGroupNameAttr = new AttributeType("icamAddressConversionTreeGroupName");
			domainComponentAttr = new AttributeType("dc");
			laserMappingAttr = new AttributeType("laserMapping");
			associatedORAddressAttr = new AttributeType("associatedORAddress");
			associatedX400GatewayAttr = new AttributeType("associatedX400Gateway");
			mhsAssociatedDomainAttr = new AttributeType("mhsAssociatedDomain");
			icamTreeNameAttr = new AttributeType("icamTreeName");
			icamTreeGroupNameAttr = new AttributeType("icamTreeGroupName");
			mTAInfoAttr = new AttributeType("mTAInfo");
			routingFilterAttr = new AttributeType("routingFilter");
			redirectFilterAttr = new AttributeType("redirectFilter");
			mhsSurnameAttr = new AttributeType("mHSSurname");
			subtreeInformationAttr = new AttributeType("subtreeInformation");
			mhsInitialsAttr = new AttributeType("mHSInitials");
			mhsGivenNameAttr = new AttributeType("mHSGivenName");
			mhsGenerationQualifierAttr = new AttributeType("mHSGenerationQualifier");
			mhsCommonNameAttr = new AttributeType("mHSCommonName");
			localPartAttr = new AttributeType("lp");
			mhsDomainDefinedAttributeTypeAttr = new AttributeType("mHSDomainDefinedAttributeType");
			mhsDomainDefinedAttributeValueAttr = new AttributeType("mHSDomainDefinedAttributeValue");
			localPartCNMapping = new AttributeType("localPartCNMapping");
			
			// Start of the mt- prefixed server settings. Some names, such as mt-quedir and
			// mt-warning-interval, do not follow their field names.
			adminAssignedAlternativeRecipientAttr = new AttributeType("mt-administration-assigned-alternate-recipient");
			dapUserAttr = new AttributeType("mt-dap-user");
			dapPasswordAttr = new AttributeType("mt-dap-password");
			descriptionAttr = new AttributeType("description");
			defaultLookupPolicyAttr = new AttributeType ("mt-default-lookup-policy");
			defaultLookupTimeoutAttr = new AttributeType ("mt-default-lookup-timeout");
			diskUseBlocksAttr = new AttributeType ("mt-diskuse-blocks");
			diskUsePercentageAttr = new AttributeType ("mt-diskuse-percentage");
			dsaptailorAttr = new AttributeType ("mt-dsaptailor");
			fsyncAttr = new AttributeType ("mt-fsync");
			globalDomainIDAttr = new AttributeType ("globalDomainID");
			icamMTAGroupNameAttr = new AttributeType("icamMTAGroupName");
			icamMTANameAttr = new AttributeType("icamMTAName");
			internalVariableAttr = new AttributeType("mt-internal-variable");
			briritixVariableAttr = new AttributeType("mt-briritix");
			locMTADNameAttr = new AttributeType("mt-loc-mtadname");
			localDomainMTAAttr = new AttributeType ("mt-local-domain-mta");
			localDomainORAddrAttr = new AttributeType ("mt-local-domain-or-address");
			localDomainSiteAttr = new AttributeType ("mt-local-domain-site");
			logDirAttr = new AttributeType ("mt-logdir");
			logTailorAttr = new AttributeType ("mt-logtailor");
			maxHopsAttr = new AttributeType("mt-maxhops");
			maxLoopsAttr = new AttributeType("mt-maxloops");
			nWarningsAttr = new AttributeType ("mt-nwarnings");
			postmasterAttr = new AttributeType ("mt-postmaster");
			// This must stay above the objectClass AttributeValue block at the end. If it moved
			// after that block, those constructors would receive null on a first run, or the
			// previous run's instance on a later one.
			objectClassAttr = new AttributeType("objectClass");
			queueDirAttr = new AttributeType ("mt-quedir");
			queueStructAttr = new AttributeType ("mt-queuestruct");
			returnTimeAttr = new AttributeType ("mt-returntime");
			returnTimeMinAttr = new AttributeType ("mt-returntime-min");
			schemaVersionAttr = new AttributeType("mt-schema-version");
			nWarningsIntervalAttr = new AttributeType ("mt-warning-interval");
			// routingTreeList is built again for channelRoutingTreeListAttr in the channel block.
			// That gives two separate instances of the same schema name.
			routingTreeListAttr = new AttributeType("routingTreeList");
			serialAttr = new AttributeType ("mt-serial");
			setEnvironmentVariableAttr = new AttributeType ("mt-set-environment-variable");
			tableDirAttr = new AttributeType ("mt-tabledir");
			unsetEnvironmentVariableAttr = new AttributeType ("mt-unset-environment-variable");
			x400MTAAttr = new AttributeType ("mt-x400mta");
			mtRuleActionAttr = new AttributeType ("mt-rule-action");
			mtRuleFilterAttr = new AttributeType ("mt-rule-filter");
			mtRulePriorityAttr = new AttributeType ("mt-rule-priority");
			mtGroupIndexAttr = new AttributeType ("mt-group-index");
			mtGroupNameAttr = new AttributeType ("mt-group-name");
			mtGroupKeyTypeAttr = new AttributeType ("mt-group-key-type");
			mtGroupKeyValueAttr = new AttributeType ("mt-group-key-value");
			icamWhitePagesAttr = new AttributeType ("icamWhitePages");
			icamUserBaseAttr = new AttributeType ("icamUserBase");
			serviceNameAttr = new AttributeType("spServiceName");
			verifierAttr = new AttributeType("spVerifier");
			// Channel assignments begin here. The table key and value types, the hdrin and hdrout
			// types and pmulEMCON are mixed into this run.
			channelTypeAttr = new AttributeType ("mt-channel-type");
			channelNameAttr = new AttributeType ("mt-channel-name");
			channelProgramAttr = new AttributeType ("mt-channel-prog");
			channelKeyAttr = new AttributeType ("mt-channel-key");
			channelShowAttr = new AttributeType ("mt-channel-show");
			channelContentOutAttr = new AttributeType ("mt-channel-content-out");
			channelContentInAttr = new AttributeType ("mt-channel-content-in");
			channelCostAttr = new AttributeType ("mt-channel-cost");
			channelSortAttr = new AttributeType ("mt-channel-sort");
			channelOutinfoAttr = new AttributeType ("mt-channel-outinfo");
			channelIninfoAttr = new AttributeType ("mt-channel-ininfo");
			channelOutAdrAttr = new AttributeType ("mt-channel-outadr");
			// The outbound field gets mt-channel-appcontext, while the supported-contexts field
			// gets supportedApplicationContext. supportedApplicationContextAttr is also built from
			// that name.
			channelOutboundProtocolsAttr = new AttributeType ("mt-channel-appcontext");
			channelSupportedAppContextsAttr = new AttributeType ("supportedApplicationContext");
			channelInLookupAttr = new AttributeType ("mt-channel-inlookup");
			channelTimeoutAttr = new AttributeType ("mt-channel-timeout");
			channelBptInAttr = new AttributeType ("mt-channel-bptin");
			channelBptOutAttr = new AttributeType ("mt-channel-bptout");
			channelOutTableAttr = new AttributeType ("mt-channel-outtable");
			channelInTableAttr = new AttributeType ("mt-channel-intable");
			channelMhsConnHoldTimeAttr = new AttributeType ("mhsConnHoldTime");
			channelMhsMaxInConnAttr = new AttributeType ("mhsMaxInConn");
			channelMhsMaxOutConnAttr = new AttributeType ("mhsMaxOutConn");
			channelMtaTableAttr = new AttributeType ("mt-channel-mtatable");
			channelMtaAttr = new AttributeType ("mt-channel-mta");
			channelAccessAttr = new AttributeType ("mt-channel-access");
			channelDomainNormAttr = new AttributeType ("mt-channel-domain-norm");
			channelMaxprocAttr = new AttributeType ("mt-channel-maxproc");
			channelAuthTableAttr = new AttributeType ("mt-channel-auth-table");
			channelConvAttr = new AttributeType ("mt-channel-conv");
			channelSoloProcAttr = new AttributeType ("mt-channel-solo-proc");
			channelBadSenderPolicyAttr = new AttributeType ("mt-channel-bad-sender-policy");
			channelCheckAttr = new AttributeType ("mt-channel-check");
			channelUaOrMsPrefixAttr = new AttributeType ("supportedUAorMSPrefix");
			// These four names are built again later for the p1 and p3 AR fields, so each channel
			// field and its AR twin hold distinct objects.
			channelP1InitAuthReqAttr = new AttributeType ("initiatorAuthenticationRequirements");
			channelP1RespAuthReqAttr = new AttributeType ("responderAuthenticationRequirements");
			channelP3InitAuthReqAttr = new AttributeType ("p3InitiatorAuthenticationRequirements");
			channelP3RespAuthReqAttr = new AttributeType ("p3ResponderAuthenticationRequirements");
			channelMtaPasswordAttr = new AttributeType ("mtaPassword");
			channelMtaNameAttr = new AttributeType ("mTAName");
			// description and presentationAddress are each constructed twice in this method: here
			// for the channel fields and elsewhere for descriptionAttr and
			// presentationAddressAttr.
			channelDescriptionAttr = new AttributeType ("description");
			channelPresentationAddressAttr = new AttributeType ("presentationAddress");
			// Built from mhsMaximumContentLength, which mhsMaximumContentLengthAttr also uses.
			channelDelivContentLengthAttr = new AttributeType ("mhsMaximumContentLength");
			channelRespondingRtsCredsAttr = new AttributeType ("respondingRTSCredentials");
			channelInitiatingRtsCredsAttr = new AttributeType ("initiatingRTSCredentials");
			// routingTreeList, invokeVector and userPassword here all reuse names that another
			// field is built from in this method.
			channelRoutingTreeListAttr = new AttributeType("routingTreeList");
			channelInvokeVectorAttr = new AttributeType("invokeVector");
			channelUserPasswordAttr = new AttributeType ("userPassword");
			channelAssociatedDomainAttr = new AttributeType ("associatedDomain");
			channelBtRtseWindowAttr = new AttributeType ("bt-rtse-window");
			channelBtRtseCkpointAttr = new AttributeType ("bt-rtse-ckpoint");
			channelBtRtseDowngradeAttr = new AttributeType ("bt-rtse-downgrade");
			channelBtRtseTracingAttr = new AttributeType ("bt-rtse-tracing");
			channelBtRespRtseWindowAttr = new AttributeType ("bt-resp-rtse-window");
			channelBtRespRtseCkpointAttr = new AttributeType ("bt-resp-rtse-ckpoint");
			channelInitiatorP1ModeAttr = new AttributeType ("initiatorP1Mode");
			channelResponderP1ModeAttr = new AttributeType ("responderP1Mode");
			channelBtRtseXferTimeoutAttr = new AttributeType ("bt-rtse-xfer-timeout");
			channelCallingPresentationAddressAttr = new AttributeType ("callingPresentationAddress");
			channelRespCallingPresentationAddressAttr = new AttributeType ("respCallingPresentationAddress");
			channelInitOurAuthReqAttr = new AttributeType ("initiatorOurAuthenticationRequirements");
			channelRespOurAuthReqAttr = new AttributeType ("responderOurAuthenticationRequirements");
			channelMtaLinkAttr = new AttributeType ("mtaLink");
			channelMhsRerouteNextMTAAttr = new AttributeType ("mhsRerouteNextMTA");
			// Built from emConState, while channelPmulEmconAttr is built from pmulEMCON. Keep the
			// two distinct when editing EMCON handling.
			channelPmulEMCONState = new AttributeType ("emConState");
			channelPmulPreRegEMCONState = new AttributeType ("pmulPreRegEMConState");
			channelPmulOldRegEMCONState = new AttributeType ("pmulOldRegEMConState");
			channelPmulS5066ConnType = new AttributeType ("pmulS5066ConnType");
			// The four link-speed types are assigned here, in the middle of the pmul run, though
			// declared elsewhere.
			channelPmulPhysNetwork = new AttributeType("pmulPhysNetwork");
			channelPmulMaxLinkSpeed = new AttributeType("pmulMaxLinkSpeed");
			channelPmulTypicalLinkSpeed = new AttributeType("pmulTypicalLinkSpeed");
			channelPmulMinLinkSpeed = new AttributeType("pmulMinLinkSpeed");
			channelPmulS5066SAP = new AttributeType("pmulS5066sap");
			channelPmulWaitTransmit = new AttributeType("pmulWaitTransmit");
			channelPmulUseARQ = new AttributeType("pmulUseARQ");
			channelPmulIDAttr = new AttributeType("pmulID");
			channelPmulUnicastAddressAttr = new AttributeType("pmulUnicastAddress");
			// Built from pmulConnHost, a host name, for the field that speaks of an address.
			channelPmulConnectionAddressAttr = new AttributeType("pmulConnHost");
			channelPmulBandwidthAttr = new AttributeType("pmulBandwidth");
			channelPmulAportAttr = new AttributeType("pmulAport");
			channelPmulDportAttr = new AttributeType("pmulDport");
			channelPmulRportAttr = new AttributeType("pmulRport");
			channelPmulTportAttr = new AttributeType("pmulTport");
			channelPmulRetransmitAttr = new AttributeType("pmulRetransmit");
			channelPmulAckRespondAttr = new AttributeType("pmulAckRespond");
			channelPmulAnnounceCountAttr = new AttributeType("pmulAnnounceCount");
			channelPmulAnnounceIntervalAttr = new AttributeType("pmulAnnounceInterval");
			channelPmulBackoffFactorAttr = new AttributeType("pmulBackoffFactor");
			channelPmulConfigPollAttr = new AttributeType("pmulConfigPoll");
			channelPmulCacheTimeAttr = new AttributeType("pmulCacheTime");
			channelPmulDynamicMulticastAddressAttr = new AttributeType("pmulDynamicMulticastAddress");
			channelPmulEmconCountAttr = new AttributeType("pmulEmconCount");
			channelPmulEmconIntervalAttr = new AttributeType("pmulEmconInterval");
			// Built from pmulS5066ipclient for the IP flow-control field.
			channelPmulIPFlowCtrlAttr = new AttributeType("pmulS5066ipclient");
			channelPmulGlobalGroupAddressAttr = new AttributeType("pmulGlobalGroupAddress");
			channelPmulLastPDUAttr = new AttributeType("pmulLastPDU");
			channelPmulMulticastTTLAttr = new AttributeType("pmulMulticastTTL");
			channelPmulMaxMissingAttr = new AttributeType("pmulMaxMissing");
			channelPmulMaxRPDUSizeAttr = new AttributeType("pmulMaxRPDUSize");
			channelPmulMaxMsgSizeAttr = new AttributeType("pmulMaxMsgSize");
			channelPmulMaxTPDUSizeAttr = new AttributeType("pmulMaxTPDUSize");
			channelPmulPreferDynamicAttr = new AttributeType("pmulPreferDynamic");
			channelPmulS5066HostAttr = new AttributeType("pmulS5066host");
			channelPmulS5066MultiplexAttr = new AttributeType("pmulS5066multiplex");
			channelPmulS5066PriorityAttr = new AttributeType("pmulS5066priority");
			channelPmulS5066RankAttr = new AttributeType("pmulS5066rank");
			channelPmulStaticMulticastAddressAttr = new AttributeType("pmulStaticMulticastAddress");
			channelPmulUndefDataValidityAttr = new AttributeType("pmulUndefDataValidity");
			channelPmulWaitForRejectAttr = new AttributeType("pmulWaitForReject");
			channelPmulWaitBeforeSendAttr = new AttributeType("pmulWaitBeforeSend");
			channelPmulEndSessionAttr = new AttributeType("pmulEndSession");
			channelPmulRetransmitDelayAttr = new AttributeType("pmulRetransmitDelay");
			// The connection timer field gets pmulConnTimeout.
			channelPmulConnTimerAttr = new AttributeType("pmulConnTimeout");
			channelPmulConnMaxPDUAttr = new AttributeType("pmulConnMaxPDU");
			channelVariableAttr = new AttributeType("mt-channel-variable");
			channelMhsAssociationAttr = new AttributeType("mhsAssociation");
			channelInitTrafficClassAttr = new AttributeType("initTrafficClass");
			channelRespTrafficClassAttr = new AttributeType("respTrafficClass");
			channelSubtypeInAttr = new AttributeType("mt-channel-subtype-in");
			channelSubtypeOutAttr = new AttributeType("mt-channel-subtype-out");
			// The table key and value types are built inside the channel run even though they are
			// declared in their own group.
			distinguishedNameTableKeyAttr = new AttributeType("distinguishedNameTableKey");
			textTableKeyAttr = new AttributeType("textTableKey");
			textTableValueAttr = new AttributeType("textTableValue");
			channelHdrInAttr = new AttributeType("mt-channel-hdrin");
			channelHdrOutAttr = new AttributeType("mt-channel-hdrout");
			// pmulEMCON, distinct from emConState.
			channelPmulEmconAttr = new AttributeType("pmulEMCON");
			channelFtbeEntries = new AttributeType("mt-channel-ftbe-entries");
			mailboxSubdirectory = new AttributeType("mailboxSubdirectory");
			mhsX400addresses = new AttributeType("mhsX400addresses");
			
			icamSharedMSGroupNameAttr = new AttributeType("icamSharedMSGroupName");
			icamSharedMSNameAttr = new AttributeType("icamSharedMSName");
			// Second instance built from presentationAddress, for the non-channel field.
			presentationAddressAttr = new AttributeType("presentationAddress");
			
			msIndexRootAttr = new AttributeType("msIndexRoot");
			// Built from mailboxRoot. mailboxRootAttr is built from the same name further down,
			// giving two instances.
			msMailboxRootAttr = new AttributeType ("mailboxRoot");
			
			// Same schema name as channelSupportedAppContextsAttr.
			supportedApplicationContextAttr = new AttributeType("supportedApplicationContext");
			
			// Same schema name as channelUserPasswordAttr.
			userPasswordAttr = new AttributeType("userPassword");
			execVectorAttr = new AttributeType ("execVector");
			supportingMTAAttr = new AttributeType("supportingMTA");
			// These six AR types repeat the channel P1 and P3 names and add the two P7 names that
			// only appear here.
			p1InitiatorARAttr = new AttributeType ("initiatorAuthenticationRequirements");
			p1ResponderARAttr = new AttributeType ("responderAuthenticationRequirements");
			p3InitiatorARAttr = new AttributeType ("p3InitiatorAuthenticationRequirements");
			p3ResponderARAttr = new AttributeType ("p3ResponderAuthenticationRequirements");
			p7InitiatorARAttr = new AttributeType ("p7InitiatorAuthenticationRequirements");
			p7ResponderARAttr = new AttributeType ("p7ResponderAuthenticationRequirements");
			// Same schema name as channelInvokeVectorAttr.
			invokeVectorAttr = new AttributeType ("invokeVector");
			serverTypeAttr = new AttributeType ("serverType");
			// Built from invokableServer for a field whose name ends in Prefix.
			invokableServerPrefixAttr = new AttributeType ("invokableServer");
			serverPasswordAttr = new AttributeType ("serverPassword");
			
			msAuthUserIDAttr = new AttributeType ("msAuthUserId");
			msAuthUserPasswordAttr = new AttributeType ("msAuthUserPassword");
			msDapPageSizeAttr = new AttributeType ("msDapPageSize");
			msMaxSearchesAttr = new AttributeType ("msMaxSearches");
			msBriritixVariableAttr = new AttributeType ("msBriritixVariable");
			snmpAttr = new AttributeType ("snmp");
			agentXSocketAttr = new AttributeType ("agentXSocket");
			msStoreSubmittedAttr = new AttributeType ("msStoreSubmitted");
			
			msP3ConnectionHoldTimeAttr = new AttributeType ("msP3ConnectionHoldTime");
			msBusyRetriesAttr = new AttributeType ("msBusyRetries");
			msRebuildIntervalAttr = new AttributeType ("msRebuildInterval");
			// The management and redirect types use msMgmt prefixed schema names.
			msManagementPortAttr = new AttributeType ("msMgmtPort");
			msManagementMaxConnsAttr = new AttributeType ("msMgmtMaxConns");			
			msRedirectedTo = new AttributeType("msMgmtRedirectTo");
			msRedirectedFrom = new AttributeType("msMgmtRedirectedFrom");

			aliasedObjectNameAttr = new AttributeType("aliasedObjectName");
			mtaDivertedAttr = new AttributeType("mtaDiverted");
			
			mtTableFileAttr = new AttributeType("mt-table-file");
			mtTableFlagsAttr = new AttributeType("mt-table-flags");
			mtTableNameAttr = new AttributeType("mt-table-name");
			mtTableShowAttr = new AttributeType("mt-table-show");
			mtTableOverrideAttr = new AttributeType("mt-table-override");
			
			// Built from the bare schema name channel.
			ppChannelAttr = new AttributeType("channel");
			ppChanInfoAttr = new AttributeType ("pPChanInfo");
			mhsMessageStoreName =  new AttributeType("mhsMessageStoreName");				
			mhsDeliverableContentLength = new AttributeType("mhsDeliverableContentLength");
			mhsDeliverableContentTypes = new AttributeType("mhsDeliverableContentTypes");
			mhsDeliverableEits = new AttributeType("mhsDeliverableEits");
			mhsPreferredDeliveryMethods = new AttributeType("mhsPreferredDeliveryMethods");
			supportedExtensions = new AttributeType("supportedExtensions");
			userName = new AttributeType("userName");
			redirectAttr = new AttributeType("redirect");
			icSynonymListAttr = new AttributeType("icSynonymList");
			msPasswordAttr = new AttributeType("msPassword");
			mtsPasswordAttr = new AttributeType("mtsPassword");
			
			// Second instance for mailboxRoot, alongside msMailboxRootAttr.
			mailboxRootAttr = new AttributeType("mailboxRoot");
			msORAddressAttr = new AttributeType("msORAddress");
			uniqueIdentifierAttr =  new AttributeType("uniqueIdentifier");
			
			
			invokingServerAttr = new AttributeType("invokingServer");
				 
			mhsAlternateSubmitterAddressesAttr = new AttributeType("mhsAlternateSubmitterAddresses");
			dlEntryDN = new AttributeType("dlEntryDN");
			ownerAttr = new AttributeType("owner");

			seeAlsoAttr = new AttributeType("seeAlso");
			// These two repeat names used by channelDelivContentLengthAttr and
			// mhsDeliverableContentTypes.
			mhsMaximumContentLengthAttr = new AttributeType("mhsMaximumContentLength");
			mhsDeliverableContentTypesAttr = new AttributeType("mhsDeliverableContentTypes");
			mhsAcceptableEitsAttr = new AttributeType("mhsAcceptableEits");
			mhsExclusivelyAcceptableEitsAttr = new AttributeType("mhsExclusivelyAcceptableEits");
			mhsUnacceptableEitsAttr = new AttributeType("mhsUnacceptableEits");
			mhsDLSubmitPermissionsAttr = new AttributeType("mhsDLSubmitPermissions");
			// Built from mhsOrAddresses, whose letter case differs from mhsORAddresses used for
			// mhsORAddrAttr.
			mhsOrAddressesAttr = new AttributeType("mhsOrAddresses");
			mhsDLSubscriptionServiceAttr = new AttributeType("mhsDLSubscriptionService");
			mhsDLArchiveServiceAttr = new AttributeType("mhsDLArchiveService");
			mhsDlRelatedListsAttr = new AttributeType("mhsDLRelatedLists");
			mhsDLMembers = new AttributeType("mhsDLMembers");
			mhsDLPolicy = new AttributeType("mhsDLPolicy");			
			
			initials = new AttributeType("initials");
			surname = new AttributeType("surname");
			// The person types here use standard names that differ from the field names: title,
			// carLicense, preferredLanguage and rfc822Mailbox.
			jobTitleAttr = new AttributeType("title");
			givenNameAttr = new AttributeType("givenName");
			carRegPlateAttr = new AttributeType("carLicense");
			prefLangAttr = new AttributeType("preferredLanguage");
			emailAddressAttr = new AttributeType("rfc822Mailbox");
			
			// Built from XmppIdentityURI.
			jidAttr = new AttributeType("XmppIdentityURI");
			
			phoneNumberAttr = new AttributeType("telephoneNumber");
			mobilePhoneNumberAttr = new AttributeType("mobileTelephoneNumber");
			pagerAttr = new AttributeType("pagerTelephoneNumber");
			
			localityAttr = new AttributeType("localityName");
			businessCatAttr = new AttributeType("businessCategory");
			mhsUserGroupAttr = new AttributeType("mhsUserGroup");
			mhsClosedUserGroupAttr = new AttributeType("mhsClosedUserGroup");
			aftnAMHSDirectAccess = new AttributeType("atn-amhs-direct-access");
			aftnIPMHeadingExtensions = new AttributeType("atn-ipm-heading-extensions");
			
			mhsMessageStoreDN = new AttributeType ("mhsMessageStoreDN");
			
			mboxCleartextLoginDisabledAtt = new AttributeType ("mboxCleartextLoginDisabled");
			// Same schema name as localDomainSiteAttr, built again as a separate instance.
			mtLocalDomainSiteAtt = new AttributeType ("mt-local-domain-site");
			uidAtt = new AttributeType("uid");
			
			mboxRootUserDirAtt = new AttributeType("mboxRootUserDir");
			icamMBoxGroupNameAttr = new AttributeType("icamMboxGroupName");
			
			templateNameAttr = new AttributeType("templateName");

			partialORAddressAttr = new AttributeType("partialORAddress");
			templateTypeAttr = new AttributeType("templateType");
			// Built from templateNameForm.
			nameFormAttr = new AttributeType("templateNameForm");

			dlParentAttr = new AttributeType("dlParent");
			
			isHybridDlAttr = new AttributeType("isHybrid");

			displayname = new AttributeType("displayName");
			labeledURI = new AttributeType("labeledURI");
			// The contact and postal types map to facsimileTelephoneNumber, street, st,
			// postOfficeBox and postalAddress rather than to their field names.
			fax = new AttributeType("facsimileTelephoneNumber");
			homePhone = new AttributeType("homePhone");
			
			briritixSaslGenericBase = new AttributeType("briritixSASLGenericBase");
			
			streetAddress = new AttributeType("street");
			state = new AttributeType("st");
			poBox = new AttributeType("postOfficeBox");
			postalCode = new AttributeType("postalCode");
			postalAddressLabel = new AttributeType("postalAddress");
			homePostalAddress = new AttributeType("homePostalAddress");
			
			employeeNumber = new AttributeType("employeeNumber");
			employeeType = new AttributeType("employeeType");
			roomNumber = new AttributeType("roomNumber");
			secretary = new AttributeType("secretary");
			manager = new AttributeType("manager");
			departmentNumber = new AttributeType("departmentNumber");
			x500UniqueID = new AttributeType("x500UniqueIdentifier");
			
			// quota, userAccountStatus and rootMailboxName map to mboxMessageSizeQuota,
			// inetUserStatus and ir-userName.
			quota = new AttributeType("mboxMessageSizeQuota");
			avaliableServices = new AttributeType("availableServices");
			
			userAccountStatus = new AttributeType("inetUserStatus");
			rootMailboxName = new AttributeType("ir-userName");
			
			// These fields use descriptive names, but their schema names all carry the
			// "briritixLastLogin" or "briritixMlink" prefix.
			lastLoginTime = new AttributeType("briritixLastLogin");
			searchAbility = new AttributeType("briritixMlinkSearchable");
			offlineMessages = new AttributeType("briritixMlinkOffline");
			offlineHeadLineMessages = new AttributeType("briritixMlinkOfflineHeadline");
			autoAcceptAllSubRequests = new AttributeType("briritixMlinkAutoAccept");
			autoAcceptLocalSubRequests = new AttributeType("briritixMlinkAutoAcceptLocal");
			
			autoSubscribeToLocalSubRequests = new AttributeType("briritixMlinkAutoSubscribeLocal");
			autoSubscribeToAllSubRequests = new AttributeType("briritixMlinkAutoSubscribe");

			mailLocalAddress = new AttributeType("mailLocalAddress");
			mailHost = new AttributeType("mailHost");
			mailRoutingAddress = new AttributeType("mailRoutingAddress");
			mhsRFC822Addresses = new AttributeType("mhsRFC822Addresses");
			
			// The P1-over-HTTP types each use a schema name that matches the field name.
			p1HttpPort = new AttributeType ("p1HttpPort");
			p1HttpTimeout = new AttributeType("p1HttpTimeout");
			p1HttpHost = new AttributeType("p1HttpHost");
			p1HttpUsername = new AttributeType("p1HttpUsername");
			p1HttpPassword = new AttributeType("p1HttpPassword");
			p1HttpResponsibility = new AttributeType("p1HttpResponsibility");
			p1HttpGetURL = new AttributeType ("p1HttpGetURL");
			p1HttpPostURL = new AttributeType("p1HttpPostURL");
			p1HttpContent = new AttributeType ("p1HttpContent");
			p1HttpMaxconn = new AttributeType ("p1HttpMaxconn");
			p1HttpMaxproc = new AttributeType("p1HttpMaxproc");
			p1HttpServer = new AttributeType ("p1HttpServer");
			p1HttpClient = new AttributeType ("p1HttpClient");
			p1HttpConnect = new AttributeType ("p1HttpConnect");
			p1HttpExtra = new AttributeType ("p1HttpExtra");
			// Built from the plural pwdConfiguredSchemeGenerators.
			pwdConfiguredSchemeGenerator = new AttributeType("pwdConfiguredSchemeGenerators");
			memberAttr = new AttributeType("member");
			
			somAccessRight = new AttributeType("somAccessRight");

			// The objectClass values come last because each passes objectClassAttr. If an earlier
			// constructor throws, none of these are built.
			mhsUserObjectClass = new AttributeValue("mhsUser", objectClassAttr);
			ftbeUserObjectClass = new AttributeValue("ftbeUser", objectClassAttr);
			mhsAuthUserObjectClass = new AttributeValue("mhsAuthUser", objectClassAttr);
			atnAmhsUserObjectClass = new AttributeValue("atn-AmhsUser", objectClassAttr);
			inetOrgPersonObjectClass = new AttributeValue("inetOrgPerson", objectClassAttr);
			XmppURIObjectObjectClass = new AttributeValue("XmppURIObject", objectClassAttr);
			organizationalRoleObjectClass = new AttributeValue("organizationalRole", objectClassAttr);
			organizationalUnitObjectClass = new AttributeValue("organizationalUnit", objectClassAttr);
			mobileTelephoneNumberAuxObjectClass = new AttributeValue("mobileTelephoneNumberAux", objectClassAttr);
			pagerAuxObjectClass = new AttributeValue("pagerAux", objectClassAttr);
			rfc822MailUserObjectClass = new AttributeValue("rfc822MailUser", objectClassAttr);
			
		} catch (BadAttributeTypeException e) {
			// Each catch returns a fixed prefix with the exception's localized message appended
			// directly, with no separator. For example, a message of "bad name" yields "...cannot
			// initialize attributesbad name". A null message appears as "null" through string
			// concatenation.
			return "Configuration error: Bad Attribute type: cannot initialize attributes" + e.getLocalizedMessage();
		} catch (NativeLibraryException e) {
			return "Configuration error: Native Exception: cannot initialize attributes" + e.getLocalizedMessage();
		} catch (BadValueException e) {
			return "Configuration error: Bad value Exception: cannot initialize attributes" + e.getLocalizedMessage();
		}
		// Returning null signals success; callers tell success from failure by checking for null.
		return null;
	}
	
	
}
