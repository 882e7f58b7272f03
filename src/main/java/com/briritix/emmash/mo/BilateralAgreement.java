/*
 * Loads one channel entry from the directory into string fields, lets callers edit them, and
 * writes them back. Both constructors read every attribute through DSAConnectionManager.
 * setChannelAttributes copies the fields into an EmmaEntry, which saveToDSA diffs against the
 * loaded entry and createBilateralAgreement adds as a new entry. The association attribute is
 * BER-decoded into Schedule objects sorted by ID, and encoded back on write. After a create or
 * save that reports error value 0, and after every delete, the MTA serial of the entry's
 * grandparent DN is updated. Numeric getters parse the stored strings and fall back to a default
 * when a string is null or empty.
 */
package com.briritix.emmash.mo;

import com.briritix.asn.BERInput;
import com.briritix.asn.BitString;
import com.briritix.asn.modules.MHSR;
import com.briritix.dsapi.Attribute;
import com.briritix.dsapi.AttributeValue;
import com.briritix.dsapi.BadSyntaxException;
import com.briritix.dsapi.BadValueException;
import com.briritix.dsapi.DN;
import com.briritix.dsapi.DSAPIException;
import com.briritix.dsapi.DeleteEntry;
import com.briritix.dsapi.Entry;
import com.briritix.dsapi.Indication;
import com.briritix.dsapi.ModifyEntry;
import com.briritix.dsapi.NativeLibraryException;
import com.briritix.dsapi.NoSuchAttributeException;
import com.briritix.dsapi.internal.ASNConv;
import com.briritix.emmash.ActiveProfile;
import com.briritix.emmash.DSAAttributes;
import com.briritix.emmash.DSAConnectionManager;
import com.briritix.emmash.NotAuthorizedException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class BilateralAgreement
{
	/**
	 * DN of this entry, which save, create and delete all use; the DN constructor sets it even
	 * when no entry was loaded.
	 */
	private DN baOwnDN;
	
	/**
	 * Entry as last read or last saved; saveToDSA diffs against it so that only changed attributes
	 * are sent.
	 */
	private Entry thisChannelEntry;

	private String DistinguishedNameTableKey;

	private String Diverted;

	private String Description;

	private String PresentationAddress;

	private String  OurCallingPresentationAddress;

	private String TheirCallingPresentationAddress;

	private String[] SupportedAppContexts;

	private String InitiatingRtsCreds;

	private String InitiatorOurAuthReq;

	private String ResponderAuthReq;

	private String RespondingRtsCreds;

	private String InitiatorAuthReq;

	private String ResponderOurAuthReq;

	private String InitiatorP1Mode;

	private String BtRtseWindow;

	private String BtRtseCkpoint;

	private String ResponderP1Mode;

	private String BtRespRtseWindow;

	private String BtRespRtseCkpoint;

	private String BtRtseXferTimeout;

	private String BtRtseTracing;

	private String BtRtseDowngrade;

	/**
	 * Null when the entry has no association attribute, empty when the attribute has no values,
	 * otherwise sorted by schedule ID.
	 */
	private ArrayList<Schedule> MhsAssociation;

	private String InitTrafficClass;

	private String RespTrafficClass;

	private String MhsMaxInConn;

	private String MhsMaxOutConn;

	private String MhsConnHoldTime;
	
	/**
	 * Only set by loading or by createBilateralAgreement, yet written back on every save.
	 */
	private String[] objectClasses;

	public BilateralAgreement (Entry entry)
	throws DSAPIException
	{
		// A null entry leaves every field null, baOwnDN included, so the object holds no attribute
		// values.
		if(entry == null)
		{
			return;
		}
		thisChannelEntry = entry;
		
		objectClasses = DSAConnectionManager.getMultipleAttributeStrValue(thisChannelEntry, DSAAttributes.objectClassAttr, false);
		
		DistinguishedNameTableKey = DSAConnectionManager.getSimpleAttributeStrValue(thisChannelEntry, DSAAttributes.distinguishedNameTableKeyAttr, true);
		
		Diverted = DSAConnectionManager.getSimpleAttributeStrValue(thisChannelEntry, DSAAttributes.mtaDivertedAttr, true);
		
		Description = DSAConnectionManager.getSimpleAttributeStrValue(thisChannelEntry, DSAAttributes.descriptionAttr, true);
		
		PresentationAddress = DSAConnectionManager.getSimpleAttributeStrValue(thisChannelEntry, DSAAttributes.channelPresentationAddressAttr, true);
		
		OurCallingPresentationAddress = DSAConnectionManager.getSimpleAttributeStrValue(thisChannelEntry, DSAAttributes.channelCallingPresentationAddressAttr, true);

		TheirCallingPresentationAddress = DSAConnectionManager.getSimpleAttributeStrValue(thisChannelEntry, DSAAttributes.channelRespCallingPresentationAddressAttr, true);
		
		SupportedAppContexts = DSAConnectionManager.getMultipleAttributeStrValue(thisChannelEntry, DSAAttributes.channelSupportedAppContextsAttr, true);

		InitiatingRtsCreds = DSAConnectionManager.getSimpleAttributeStrValue(thisChannelEntry, DSAAttributes.channelInitiatingRtsCredsAttr, true);
		
		InitiatorOurAuthReq = DSAConnectionManager.getSimpleAttributeStrValue(thisChannelEntry, DSAAttributes.channelInitOurAuthReqAttr, true);

		ResponderAuthReq = DSAConnectionManager.getSimpleAttributeStrValue(thisChannelEntry, DSAAttributes.channelP1RespAuthReqAttr, true);
		
		RespondingRtsCreds = DSAConnectionManager.getSimpleAttributeStrValue(thisChannelEntry, DSAAttributes.channelRespondingRtsCredsAttr, true);
		
		InitiatorAuthReq = DSAConnectionManager.getSimpleAttributeStrValue(thisChannelEntry, DSAAttributes.channelP1InitAuthReqAttr, true);
		
		ResponderOurAuthReq = DSAConnectionManager.getSimpleAttributeStrValue(thisChannelEntry, DSAAttributes.channelRespOurAuthReqAttr, true);
		
		InitiatorP1Mode = DSAConnectionManager.getSimpleAttributeStrValue(thisChannelEntry, DSAAttributes.channelInitiatorP1ModeAttr, true);
		
		BtRtseWindow = DSAConnectionManager.getSimpleAttributeStrValue(thisChannelEntry, DSAAttributes.channelBtRtseWindowAttr, true);
		
		BtRtseCkpoint = DSAConnectionManager.getSimpleAttributeStrValue(thisChannelEntry, DSAAttributes.channelBtRtseCkpointAttr, true);
		
		ResponderP1Mode = DSAConnectionManager.getSimpleAttributeStrValue(thisChannelEntry, DSAAttributes.channelResponderP1ModeAttr, true);
		
		BtRespRtseWindow = DSAConnectionManager.getSimpleAttributeStrValue(thisChannelEntry, DSAAttributes.channelBtRespRtseWindowAttr, true);
		
		BtRespRtseCkpoint = DSAConnectionManager.getSimpleAttributeStrValue(thisChannelEntry, DSAAttributes.channelBtRespRtseCkpointAttr, true);
		
		BtRtseXferTimeout = DSAConnectionManager.getSimpleAttributeStrValue(thisChannelEntry, DSAAttributes.channelBtRtseXferTimeoutAttr, true);
		
		BtRtseTracing = DSAConnectionManager.getSimpleAttributeStrValue(thisChannelEntry, DSAAttributes.channelBtRtseTracingAttr, true);

		BtRtseDowngrade = DSAConnectionManager.getSimpleAttributeStrValue(thisChannelEntry, DSAAttributes.channelBtRtseDowngradeAttr, true);

		// A missing association attribute is caught here so the rest of the entry still loads;
		// MhsAssociation stays null rather than empty.
		try
		{
			Attribute attrMhsAssociation = DSAConnectionManager.getEntryAttribute(thisChannelEntry, DSAAttributes.channelMhsAssociationAttr);
			MhsAssociation = mhsAssoc2Schedules(attrMhsAssociation);
		}
		catch(NoSuchAttributeException e)
		{
			MhsAssociation = null;
		}
		
		InitTrafficClass = DSAConnectionManager.getSimpleAttributeStrValue(thisChannelEntry, DSAAttributes.channelInitTrafficClassAttr, true);
		
		RespTrafficClass = DSAConnectionManager.getSimpleAttributeStrValue(thisChannelEntry, DSAAttributes.channelRespTrafficClassAttr, true);
		
		MhsMaxInConn = DSAConnectionManager.getSimpleAttributeStrValue(thisChannelEntry, DSAAttributes.channelMhsMaxInConnAttr, true);
		
		MhsMaxOutConn = DSAConnectionManager.getSimpleAttributeStrValue(thisChannelEntry, DSAAttributes.channelMhsMaxOutConnAttr, true);
		
		MhsConnHoldTime = DSAConnectionManager.getSimpleAttributeStrValue(thisChannelEntry, DSAAttributes.channelMhsConnHoldTimeAttr, true);

		// Taken from the entry itself; the DN constructor overwrites it with the DN it was given.
		baOwnDN = thisChannelEntry.getDN();
	}
	
	public BilateralAgreement(DN dn) throws DSAPIException
	{
		// The entry is fetched first, and only then is baOwnDN set to the caller's DN, so it is
		// set even if no entry came back.
		this(DSAConnectionManager.getEntry(dn));
		baOwnDN = dn;
	}
	
	public DN getBAOwnDN()
	{
		return baOwnDN;
	}

	public void setDistinguishedNameTableKey(String distinguishedNameTableKey) 
	{
		DistinguishedNameTableKey = distinguishedNameTableKey;
	}

	public String getDistinguishedNameTableKey() 
	{
		return DistinguishedNameTableKey;
	}

	public void setDiverted(String diverted) 
	{
		Diverted = diverted;
	}

	public boolean isDiverted() 
	{
		// Only the exact string "1" means diverted; null, "0" or any other text gives false.
		if(Diverted == null)
		{
			return false;
		}

		return Diverted.equals("1");
	}

	public void setDescription(String description) 
	{
		Description = description;
	}

	public String getDescription() 
	{
		return Description;
	}

	public String[] getSupportedAppContexts()
	{
		return SupportedAppContexts;
	}
	
	public String getOutboundProtocolsAsString()
	{
		// Only element 0 is checked, so the array must be non-null and non-empty; any unlisted
		// value, such as "ac-x" in slot 0, gives "".
		if(SupportedAppContexts[0].equals("mts-gateway"))
		{
			return "MTS Gateway";
		}
		else if(SupportedAppContexts[0].equals("mts-transfer") ||
				SupportedAppContexts[0].equals("mts-transfer-protocol") ||
				SupportedAppContexts[0].equals("mts-transfer-protocol-1984"))
		{
			return "X.400 P1";
		}
		else if(SupportedAppContexts[0].equals("p1file"))
		{
			return "P1 File";
		}
		else if(SupportedAppContexts[0].equals("mts-pmul"))
		{
			return "ACP 142";
		}
		else if(SupportedAppContexts[0].equals("2.6.0.1.1") ||
				 SupportedAppContexts[0].equals("2.6.0.1.0"))
		{
			return "P3";
		}
		else if(SupportedAppContexts[0].equals("ac-smtp"))
		{
			return "SMTP";
		}
		else
		{
			return "";
		}
	}

	public void setSupportedAppContexts(String[] supportedAppContexts) 
	{
		SupportedAppContexts = supportedAppContexts;
	}

	public void setInitiatorOurAuthReq(String initiatorOurAuthReq)
	{
		InitiatorOurAuthReq = initiatorOurAuthReq;
	}

	public String getInitiatorOurAuthReq() 
	{
		return InitiatorOurAuthReq;
	}

	public void setResponderAuthReq(String responderAuthReq)
	{
		ResponderAuthReq = responderAuthReq;
	}

	public String getResponderAuthReq() 
	{
		return ResponderAuthReq;
	}

	public void setInitiatorAuthReq(String initiatorAuthReq)
	{
		InitiatorAuthReq = initiatorAuthReq;
	}

	public String getInitiatorAuthReq() 
	{
		return InitiatorAuthReq;
	}

	public void setResponderOurAuthReq(String responderOurAuthReq) 
	{
		ResponderOurAuthReq = responderOurAuthReq;
	}

	public String getResponderOurAuthReq() 
	{
		return ResponderOurAuthReq;
	}

	public String getChannelPAddress() 
	{
		return PresentationAddress;
	}

	public void setChannelPAddress(String presentationAddress) 
	{
		PresentationAddress = presentationAddress;
	}

	public String getOurCallingPAddress() 
	{
		return OurCallingPresentationAddress;
	}

	public void setOurCallingPAddress(String ourCallingPresentationAddress) 
	{
		OurCallingPresentationAddress = ourCallingPresentationAddress;
	}

	public String getTheirCallingPAddress() 
	{
		return TheirCallingPresentationAddress;
	}

	public void setTheirCallingPAddress(String theirCallingPresentationAddress) {
		TheirCallingPresentationAddress = theirCallingPresentationAddress;
	}

	public void setInitRTSCredentials(String initiatingRtsCreds) 
	{
		InitiatingRtsCreds = initiatingRtsCreds;
	}

	public String getInitRTSCredentials() 
	{
		return InitiatingRtsCreds;
	}

	public void setRespRTSCredentials(String respondingRtsCreds) 
	{
		RespondingRtsCreds = respondingRtsCreds;
	}

	public String getRespRTSCredentials() 
	{
		return RespondingRtsCreds;
	}

	public void setInitiatorP1Mode(String initiatorP1Mode) 
	{
		InitiatorP1Mode = initiatorP1Mode;
	}

	public String getInitiatorP1Mode() 
	{
		return InitiatorP1Mode;
	}

	public void setResponderP1Mode(String responderP1Mode) 
	{
		ResponderP1Mode = responderP1Mode;
	}

	public String getResponderP1Mode() 
	{
		return ResponderP1Mode;
	}

	public void setBtRtseWindow(String btRtseWindow) 
	{
		BtRtseWindow = btRtseWindow;
	}

	/**
	 * Null or "" gives 0; any other text goes to Integer.parseInt, so a non-numeric value such as
	 * "abc" throws NumberFormatException.
	 */
	public int getBtRtseWindow() 
	{
		if(BtRtseWindow == null || BtRtseWindow.equals(""))
		{
			return 0;
		}
		else
		{
			return Integer.parseInt(BtRtseWindow);
		}
	}

	public void setBtRtseCkpoint(String btRtseCkpoint) 
	{
		BtRtseCkpoint = btRtseCkpoint;
	}

	/**
	 * Same rule as getBtRtseWindow: null or "" gives 0, otherwise the text is parsed and
	 * non-numbers throw.
	 */
	public int getBtRtseCkpoint()
	{
		if(BtRtseCkpoint == null || BtRtseCkpoint.equals(""))
		{
			return 0;
		}
		else
		{
			return Integer.parseInt(BtRtseCkpoint);
		}
	}

	public void setBtRespRtseWindow(String btRespRtseWindow) 
	{
		BtRespRtseWindow = btRespRtseWindow;
	}

	/**
	 * Null or "" gives 0, otherwise parsed; non-numeric text throws NumberFormatException.
	 */
	public int getBtRespRtseWindow() 
	{
		if(BtRespRtseWindow == null || BtRespRtseWindow.equals(""))
		{
			return 0;
		}
		else
		{
			return Integer.parseInt(BtRespRtseWindow);
		}
	}

	public void setBtRespRtseCkpoint(String btRespRtseCkpoint) 
	{
		BtRespRtseCkpoint = btRespRtseCkpoint;
	}

	/**
	 * Null or "" gives 0, otherwise parsed; non-numeric text throws NumberFormatException.
	 */
	public int getBtRespRtseCkpoint() 
	{
		if(BtRespRtseCkpoint == null || BtRespRtseCkpoint.equals(""))
		{
			return 0;
		}
		else
		{
			return Integer.parseInt(BtRespRtseCkpoint);
		}
	}

	public void setBtRtseXferTimeout(String btRtseXferTimeout)
	{
		BtRtseXferTimeout = btRtseXferTimeout;
	}

	/**
	 * Unlike the other numeric getters the default is 1024; setChannelAttributes relies on this
	 * value to decide whether to write the attribute.
	 */
	public int getBtRtseXferTimeout() 
	{
		if(BtRtseXferTimeout == null || BtRtseXferTimeout.equals(""))
		{
			return 1024;
		}
		else
		{
			return Integer.parseInt(BtRtseXferTimeout);
		}
	}

	public void setBtRtseTracing(String btRtseTracing) 
	{
		BtRtseTracing = btRtseTracing;
	}

	public String getBtRtseTracing() 
	{
		return BtRtseTracing;
	}

	public void setBtRtseDowngrade(String btRtseDowngrade)
	{
		BtRtseDowngrade = btRtseDowngrade;
	}

	public String getBtRtseDowngrade() 
	{
		return BtRtseDowngrade;
	}

	public void setMhsAssociation(ArrayList<Schedule> mhsAssociation) 
	{
		MhsAssociation = mhsAssociation;
	}

	public ArrayList<Schedule> getMhsAssociation() 
	{
		return MhsAssociation;
	}

	/**
	 * Builds a new list from the attribute's values; a null attribute or one with no values yields
	 * an empty list, never null.
	 */
	public ArrayList<Schedule> mhsAssoc2Schedules(Attribute value)
	{
		ArrayList<Schedule> schedules=new ArrayList<Schedule>();
		
		if(value==null || value.getValueCount()==0)
			return schedules;
		
		for(int i=0;i<value.getValueCount();i++)
		{
			// Each value's BER bytes are parsed into a fresh MHSR.Association, which is then
			// wrapped as a Schedule.
			BERInput input = new BERInput(value.getValue(i).getBer());
			MHSR.Association associationSchedule = new MHSR.Association();
			input.parse(associationSchedule);
			schedules.add(new Schedule (associationSchedule));
		}
		
		// Sorts by ascending schedule ID, so IDs read as 3, 0, 1 come out as 0, 1, 3;
		// Collections.sort is stable, so equal IDs keep the order they had in the attribute.
		Collections.sort(schedules, new Comparator<Schedule>() {

			@Override
			public int compare(Schedule first, Schedule second) {
				int firstID = first.getID();
				int secondID = second.getID();
				
				// Comparing explicitly instead of returning firstID - secondID avoids int overflow
				// for IDs far apart in sign.
				if(firstID>secondID) 
					return 1;
				if(firstID<secondID)
					return -1;
				
				return 0;
			}
			
		});
		
		return schedules;
	}

	/**
	 * Inverse of mhsAssoc2Schedules: each Schedule's association is BER-encoded into one attribute
	 * value, in list order.
	 */
	public Attribute mhsSchedules2Assoc(ArrayList<Schedule> value) 
	throws BadValueException, BadSyntaxException, NativeLibraryException 
	{
		// Returns null rather than an empty attribute, so setChannelAttributes leaves the
		// association attribute out when there are no schedules.
		if(value==null || value.isEmpty())
			return null;
		
		Attribute mhsAssocAttr = new Attribute(DSAAttributes.channelMhsAssociationAttr);
		for(int i=0;i<value.size();i++)
		{
			byte[] scheduleBER = ASNConv.encode(value.get(i).getAssociation());
			mhsAssocAttr.addValue(new AttributeValue(scheduleBER, DSAAttributes.channelMhsAssociationAttr,true));
		}
		
		return mhsAssocAttr;
	}

	public void setMaxIncomingConn(String maxIncomingConn)
	{
		MhsMaxInConn = maxIncomingConn;
	}

	/**
	 * Null or "" gives 0, otherwise parsed; non-numeric text throws NumberFormatException.
	 */
	public int getMaxIncomingConn() 
	{
		if(MhsMaxInConn == null || MhsMaxInConn.equals(""))
		{
			return 0;
		}
		else
		{
			return Integer.parseInt(MhsMaxInConn);
		}
	}

	public void setMaxOutgoingConn(String maxOutgoingConn)
	{
		MhsMaxOutConn = maxOutgoingConn;
	}

	/**
	 * Null or "" gives 0, otherwise parsed; non-numeric text throws NumberFormatException.
	 */
	public int getMaxOutgoingConn() 
	{
		if(MhsMaxOutConn == null || MhsMaxOutConn.equals(""))
		{
			return 0;
		}
		else
		{
			return Integer.parseInt(MhsMaxOutConn);
		}
	}

	public void setConnectionHoldTime(String connectionHoldTime)
	{
		MhsConnHoldTime = connectionHoldTime;
	}

	/**
	 * Null or "" gives 0, otherwise parsed; non-numeric text throws NumberFormatException.
	 */
	public int getConnectionHoldTime()
	{
		if(MhsConnHoldTime == null || MhsConnHoldTime.equals(""))
		{
			return 0;
		}
		else
		{
			return Integer.parseInt(MhsConnHoldTime);
		}
	}

	public void setInitTrafficClass(String initTrafficClass)
	{
		InitTrafficClass = initTrafficClass;
	}

	/**
	 * Null or "" gives 0, otherwise parsed; non-numeric text throws NumberFormatException.
	 */
	public int getInitTrafficClass()
	{
		if(InitTrafficClass == null || InitTrafficClass.equals(""))
		{
			return 0;
		}
		else
		{
			return Integer.parseInt(InitTrafficClass);
		}
	}

	public void setRespTrafficClass(String respTrafficClass)
	{
		RespTrafficClass = respTrafficClass;
	}

	/**
	 * Null or "" gives 0, otherwise parsed; non-numeric text throws NumberFormatException.
	 */
	public int getRespTrafficClass()
	{
		if(RespTrafficClass == null || RespTrafficClass.equals(""))
		{
			return 0;
		}
		else
		{
			return Integer.parseInt(RespTrafficClass);
		}
	}
	
	/**
	 * Shared by saveToDSA and createBilateralAgreement so both write the same attribute set; the
	 * table key is not added here.
	 */
	protected void setChannelAttributes(EmmaEntry ent)
	throws DSAPIException
	{
		ent.addStringArrayAttributeToEntry(DSAAttributes.objectClassAttr, objectClasses);
		
		ent.addStringAttributeToEntry(DSAAttributes.descriptionAttr, Description);
		
		ent.addStringAttributeToEntry(DSAAttributes.mtaDivertedAttr, Diverted);
		
		ent.addStringAttributeToEntry(DSAAttributes.channelPresentationAddressAttr, PresentationAddress);
		
		ent.addStringAttributeToEntry(DSAAttributes.channelCallingPresentationAddressAttr, OurCallingPresentationAddress);

		ent.addStringAttributeToEntry(DSAAttributes.channelRespCallingPresentationAddressAttr, TheirCallingPresentationAddress);
		
		ent.addStringArrayAttributeToEntry(DSAAttributes.channelSupportedAppContextsAttr, SupportedAppContexts);

		ent.addStringAttributeToEntry(DSAAttributes.channelInitiatingRtsCredsAttr, InitiatingRtsCreds);
		
		ent.addStringAttributeToEntry(DSAAttributes.channelInitOurAuthReqAttr, InitiatorOurAuthReq);

		ent.addStringAttributeToEntry(DSAAttributes.channelP1RespAuthReqAttr, ResponderAuthReq);
		
		ent.addStringAttributeToEntry(DSAAttributes.channelRespondingRtsCredsAttr, RespondingRtsCreds);
		
		ent.addStringAttributeToEntry(DSAAttributes.channelP1InitAuthReqAttr, InitiatorAuthReq);
		
		ent.addStringAttributeToEntry(DSAAttributes.channelRespOurAuthReqAttr, ResponderOurAuthReq);
		
		ent.addStringAttributeToEntry(DSAAttributes.channelInitiatorP1ModeAttr, InitiatorP1Mode);
		
		ent.addStringAttributeToEntry(DSAAttributes.channelBtRtseWindowAttr, BtRtseWindow);
		
		ent.addStringAttributeToEntry(DSAAttributes.channelBtRtseCkpointAttr, BtRtseCkpoint);
		
		ent.addStringAttributeToEntry(DSAAttributes.channelResponderP1ModeAttr, ResponderP1Mode);
		
		ent.addStringAttributeToEntry(DSAAttributes.channelBtRespRtseWindowAttr, BtRespRtseWindow);
		
		ent.addStringAttributeToEntry(DSAAttributes.channelBtRespRtseCkpointAttr, BtRespRtseCkpoint);
		
		// Goes through the getter, so an unset value and an explicit "1024" both give 1024 and the
		// attribute is left out; "2048" gives 2048 and is written as the stored string.
		if (this.getBtRtseXferTimeout() != 1024){
			ent.addStringAttributeToEntry(DSAAttributes.channelBtRtseXferTimeoutAttr, BtRtseXferTimeout);
		}
		ent.addStringAttributeToEntry(DSAAttributes.channelBtRtseTracingAttr, BtRtseTracing);

		ent.addStringAttributeToEntry(DSAAttributes.channelBtRtseDowngradeAttr, BtRtseDowngrade);
		
		// Schedules are encoded back to BER; with none, the helper returns null and the attribute
		// is skipped.
		Attribute associationAttr = mhsSchedules2Assoc(MhsAssociation);
		if(associationAttr != null)
			ent.addAttribute(associationAttr);

		ent.addStringAttributeToEntry(DSAAttributes.channelInitTrafficClassAttr, InitTrafficClass);
		
		ent.addStringAttributeToEntry(DSAAttributes.channelRespTrafficClassAttr, RespTrafficClass);
		
		ent.addStringAttributeToEntry(DSAAttributes.channelMhsMaxInConnAttr, MhsMaxInConn);
		
		ent.addStringAttributeToEntry(DSAAttributes.channelMhsMaxOutConnAttr, MhsMaxOutConn);
		
		ent.addStringAttributeToEntry(DSAAttributes.channelMhsConnHoldTimeAttr, MhsConnHoldTime);
	}
	
	public int saveToDSA()
	throws DSAPIException, NotAuthorizedException
	{
		// The authentication check comes before any entry is built, so an unauthenticated call
		// changes nothing.
		if(!ActiveProfile.isDSAConnectionAuthenticated())
		{
			throw new NotAuthorizedException();
		}
		// Builds the full desired state of the entry, not just the changed fields; ModifyEntry
		// works out the difference below.
		EmmaEntry ent = new EmmaEntry(baOwnDN);

		// The table key is added only on save, since setChannelAttributes leaves it out.
		ent.addStringAttributeToEntry(DSAAttributes.distinguishedNameTableKeyAttr, DistinguishedNameTableKey);
			
		setChannelAttributes(ent);
		
		Entry tempEntry = new Entry(ent);
		
		// Diffs the last known entry against the desired one; when nothing differs, the method
		// returns 1 without contacting the directory.
		ModifyEntry changeRequest = new ModifyEntry(thisChannelEntry,tempEntry);
		if(!changeRequest.hasChanges())
			return 1;
		
		// The method returns 0 once the request has been applied, whatever error value the
		// indication carries; only the local state and the serial depend on success.
		Indication indication = DSAConnectionManager.getDSAConnection().apply(changeRequest, null);
		if (indication.getErrorValue() == 0) {
			// On success the written entry becomes the new baseline, so a second save with no
			// edits finds no changes and returns 1.
			thisChannelEntry = tempEntry;
			// The serial is updated on the grandparent of this entry's DN, two levels up.
			MTA.updateMTASerial(this.getBAOwnDN().getParentDN().getParentDN());
		}
		return 0;
	}

	public Indication createBilateralAgreement(DN dn, boolean addDefaultSchedule)
	throws DSAPIException
	{
		// The new entry is created at baOwnDN; the dn parameter is not read.
		EmmaEntry ent = new EmmaEntry(baOwnDN);
		
		// Replaces any loaded object classes with this fixed list of six.
		objectClasses = new String[]{"top", "tableEntry",  "distinguishedNameTableEntry",  
		           "icBilateralInfo",  "icRTSEInfo",  "mhsQmgrControls" };
		
		// hardcoded default values
		SupportedAppContexts = new String[]{"mts-transfer","mts-transfer-protocol-1984","mts-transfer-protocol"};
		// One value joins two requirement values with " $ ", and the same string is used for all
		// four initiator and responder requirement fields.
		String authRequirement = AuthenticationRequirement.MTA_NAME_PRESENT.getAttrValue()+" $ "
				+ AuthenticationRequirement.SIMPLE_AUTHENTICATION.getAttrValue();
		InitiatorOurAuthReq = authRequirement;
		InitiatorAuthReq = authRequirement;
		ResponderOurAuthReq = authRequirement;
		ResponderAuthReq = authRequirement;
		
		// create a default schedule
		if(addDefaultSchedule)
		{
			// Replaces any existing schedules with a single one: ID 0, flag true, arguments 8 and
			// 0, then 60*24 = 1440, and the day-of-week bits.
			MhsAssociation = new ArrayList<Schedule>();
			MHSR.DayOfWeek dayWeek = new MHSR.DayOfWeek();
			dayWeek.setValue(new BitString("1111111"));// every day of the week
			
			
			MhsAssociation.add(new Schedule(0, true, 8, 0, 60*24, dayWeek));
		}
				
		// Without addDefaultSchedule, MhsAssociation keeps whatever it already held, so it is
		// written only if that list is non-empty.
		setChannelAttributes(ent);
		
		// Adds the entry as new; the indication goes back to the caller, and the serial is updated
		// only when its error value is 0.
		Indication indication = DSAConnectionManager.getDSAConnection().apply(ent, null);
		if (indication.getErrorValue() == 0) {
			MTA.updateMTASerial(this.getBAOwnDN().getParentDN().getParentDN());
		}
		return indication;
	}
	
	public Indication deleteBilateralAgreement() throws DSAPIException {
		DeleteEntry del = new DeleteEntry(baOwnDN);

		Indication ind = DSAConnectionManager.getDSAConnection().apply(del, null);
		// Unlike save and create, the serial is updated whatever the delete's indication reports.
		MTA.updateMTASerial(this.getBAOwnDN().getParentDN().getParentDN());
		return ind;
	}
}
