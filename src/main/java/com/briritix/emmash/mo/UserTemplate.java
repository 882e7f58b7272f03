/*
 * Mirrors a user template directory entry as Java fields so it can be read, edited and written
 * back to the DSA. A template is either loaded from an existing entry, which is kept as the
 * comparison baseline, or started from a DN constructor, filled in through the setters and then
 * written with createTemplate. saveToDSA rebuilds an entry from the fields and sends only its
 * differences from the baseline, replacing the baseline after success. clone copies another
 * entry's attributes under a new DN and name and registers the copy with ActiveProfile.
 */
package com.briritix.emmash.mo;

import com.briritix.dsapi.AddEntry;
import com.briritix.dsapi.Attribute;
import com.briritix.dsapi.AttributeValue;
import com.briritix.dsapi.DN;
import com.briritix.dsapi.DSAPIException;
import com.briritix.dsapi.DeleteEntry;
import com.briritix.dsapi.Entry;
import com.briritix.dsapi.Indication;
import com.briritix.dsapi.ModifyEntry;
import com.briritix.dsapi.NoSuchAttributeException;
import com.briritix.dsapi.RDN;
import com.briritix.dsapi.syntax.mhs.MTAInfo;
import com.briritix.dsapi.syntax.mhs.ORAddress;
import com.briritix.emmash.ActiveProfile;
import com.briritix.emmash.DSAAttributes;
import com.briritix.emmash.DSAConnectionManager;

import java.util.Iterator;

public class UserTemplate {
	private DN myDN;
	
	/**
	 * Baseline for saveToDSA's diff; it stays null until the Entry constructor or createTemplate
	 * sets it, so saveToDSA needs one of them to have run first.
	 */
	private Entry thisTemplateEntry;

	private String[] objectClasses;
	private String name;
	private String description;
	private ORAddress oraddress;
	private int templateType;
	/**
	 * The default of 5 only survives for templates built by the DN constructors; loading from an
	 * entry overwrites it with the stored value.
	 */
	private int nameForm=5;
	private MTAInfo supportingMta;
	private String ppChannel;
	private String msPassword;
	private String mtsPassword;
	private DN sharedMs;
	private DN dlParent;
	private boolean isHybridDl =false; // default is a "normal" (not hybrid) DL
	

	// Create template from entry
	
	public UserTemplate(Entry entry) throws NoSuchAttributeException, DSAPIException{
		Attribute at;
				
		// A null entry leaves every field at its default, including a null DN, null object classes
		// and no baseline.
		if(entry==null) return;
		thisTemplateEntry=entry; // keep DSA's entry
		
		// get values from this entry
		
		myDN=entry.getDN();
		name=DSAConnectionManager.getSimpleAttributeStrValue(entry,DSAAttributes.templateNameAttr,false);
		description=DSAConnectionManager.getSimpleAttributeStrValue(entry,DSAAttributes.descriptionAttr,true);
		String orAddress = DSAConnectionManager.getSimpleAttributeStrValue(entry,DSAAttributes.partialORAddressAttr,true);
		if( orAddress != null )
		    oraddress=new ORAddress( orAddress );
		ppChannel=DSAConnectionManager.getSimpleAttributeStrValue(entry,DSAAttributes.ppChannelAttr,true);
		
		try {
			at=DSAConnectionManager.getEntryAttribute(entry,DSAAttributes.supportingMTAAttr);
			if(at!=null)
				if(at.getValueCount()>0) {
				    // Only the first value is used and it is decoded from its BER encoding; a
				    // missing attribute leaves supportingMta null.
				    AttributeValue v=at.getValue(0);
				    supportingMta=new MTAInfo(v.getBer());
				}
		} catch (NoSuchAttributeException e) {
			supportingMta=null;
		}
		sharedMs=DSAConnectionManager.getSimpleAttributeDNValue(entry,DSAAttributes.invokingServerAttr,true);
		msPassword=DSAConnectionManager.getSimpleAttributeStrValue(entry,DSAAttributes.msPasswordAttr,true);
		mtsPassword=DSAConnectionManager.getSimpleAttributeStrValue(entry,DSAAttributes.mtsPasswordAttr,true);
	
		templateType=DSAConnectionManager.getSimpleAttributeIntValue(entry,DSAAttributes.templateTypeAttr,false);
		nameForm=DSAConnectionManager.getSimpleAttributeIntValue(entry,DSAAttributes.nameFormAttr,true);
		dlParent = DSAConnectionManager.getSimpleAttributeDNValue(entry, DSAAttributes.dlParentAttr, true);
		isHybridDl = DSAConnectionManager.getAttributeBooleanValue(entry, DSAAttributes.isHybridDlAttr, true);
		// This constructor and createTemplate set objectClasses, and saveToDSA writes them back
		// unchanged, keeping any extra classes the entry has.
		objectClasses=DSAConnectionManager.getMultipleAttributeStrValue(entry,DSAAttributes.objectClassAttr,false);
	}
	
	// Create new template: throw exception if it already exists
	
	public UserTemplate(DN dn) throws DSAPIException {
		// Refuses a DN that already has an entry, so the two DN constructors only serve new
		// templates.
		if (DSAConnectionManager.getEntry(dn) != null )
			throw new DSAPIException("User Template already exists");
		myDN=dn;
	}
	
	public UserTemplate(String dntext) throws DSAPIException {
		// The new DN sits one level below the profile's MHS start DN, named by the template-name
		// attribute with dntext as value; the name field itself is not set here, so setName is
		// still needed before createTemplate.
		DN newTemplateDn = ActiveProfile.getMHSStartDN();
		RDN templateRdn = DSAConnectionManager.getRDN(DSAAttributes.templateNameAttr,dntext);
		newTemplateDn = newTemplateDn.getChildDN(templateRdn);
		if (DSAConnectionManager.getEntry(newTemplateDn) != null )
			throw new DSAPIException("User Template already exists");
		myDN=newTemplateDn;
	}


	// Getters / setters
	
	public DN getDN() {
		return myDN;
	}
	public void setName(String n) {
		name=n;
	}
	public String getName() {
		return name;
	}
	public void setDescription(String d) {
		description=d;
	}
	public String getDescription() {
		return description;
	}
	public void setORAddress(ORAddress d) {
		oraddress=d;
	}
	public ORAddress getORAddress() {
		return oraddress;
	}
	public int getTemplateType() {
		return templateType;
	}
	public void setTemplateType(int tt) {
		templateType=tt;
	}
	public int getNameForm() {
		return nameForm;
	}
	public void setNameForm(int tt) {
		nameForm=tt;
	}
	public MTAInfo getSupportingMta() {
		return supportingMta;
	}
	public void setSupportingMta(MTAInfo psmta) {
		supportingMta=psmta;
	}
	public String getChannel() {
		return ppChannel;
	}
	public void setChannel(String chan) {
		ppChannel=chan;
	}
	public String getPassword() {
		return msPassword;
	}
	public void setPassword(String pwd) {
		msPassword=pwd;
	}
	public String getMtsPassword() {
		return mtsPassword;
	}
	public void setMtsPassword(String mtsPwd) {
		mtsPassword=mtsPwd;
	}
	public DN getSharedMS() {
		return sharedMs;
	}
	public void setSharedMS(DN ms) {
		sharedMs=ms;
	}
	public DN getDlParent() {
		return dlParent;
	}
	public void setDlParent( DN dlp ) {
		dlParent=dlp;
	}
	public boolean isHybridDl() {
		return isHybridDl;
	}
	public void setIsHybridDl( boolean val ) {
		isHybridDl=val;
	}

	/**
	 * Works from the passed templateEntry, not from this object's fields, so unsaved setter
	 * changes on this object are not copied.
	 */
	public int clone( Entry templateEntry , DN newtemplateDn, String newtemplateName) throws DSAPIException {
		
		// Build the template name attribute for the copy
		
		Attribute templateNameAttribute = new Attribute(DSAAttributes.templateNameAttr);
		AttributeValue at = new AttributeValue(newtemplateName,DSAAttributes.templateNameAttr);
		templateNameAttribute.addValue(at);
		
		AddEntry add_entry = new AddEntry(newtemplateDn);

		Iterator<Attribute> it=templateEntry.getAttributeIterator();
		while(it!=null && it.hasNext()) {
			Attribute att=it.next();
			// Each attribute is copied as it stands except the template name, which is swapped for
			// one value holding newtemplateName; a source without a name attribute gives a copy
			// without one.
			if (att.getAttributeType().equals(DSAAttributes.templateNameAttr))
				add_entry.addAttribute(templateNameAttribute);
			else
				add_entry.addAttribute(att);
		}
		
		// Add the new entry
		
		Indication res = DSAConnectionManager.getDSAConnection().apply( add_entry, null );
		// Only a copy the DSA accepted is registered with ActiveProfile.
		if( res.getErrorValue() != 0 )
			return 1;

		// The registered template is built from the add request itself, so its baseline holds
		// exactly the attributes that were sent.
		Entry new_entry = new Entry(add_entry);
		ActiveProfile.addTemplate(new UserTemplate(new_entry));
		return 0;
	}
	
	public void createTemplate() throws DSAPIException {
		//Building the new data for this template
		EmmaEntry e=new EmmaEntry(myDN);
		// Storing the fixed class list in the field makes later saveToDSA calls send the same list
		// back.
		objectClasses=new String[]{"top","icamTemplate"};
		e.addStringArrayAttributeToEntry(DSAAttributes.objectClassAttr,objectClasses);
		e.addStringAttributeToEntry(DSAAttributes.templateNameAttr,name);
		e.addStringAttributeToEntry(DSAAttributes.descriptionAttr,description);
		// Optional values are written only when set: OR address, supporting MTA, shared MS and DL
		// parent when non-null, and the hybrid flag only when true, so false writes no attribute.
		if (oraddress!=null) e.addStringAttributeToEntry(DSAAttributes.partialORAddressAttr,oraddress.toString());
		e.addIntAttributeToEntry(DSAAttributes.templateTypeAttr,templateType);
		e.addIntAttributeToEntry(DSAAttributes.nameFormAttr,nameForm);
		if (supportingMta!=null) {
		    Attribute sattr=new Attribute(DSAAttributes.supportingMTAAttr);
		    // The supporting MTA is written from its toString form, while the Entry constructor
		    // reads it back by decoding BER.
		    sattr.addValue(new AttributeValue(supportingMta.toString(),DSAAttributes.supportingMTAAttr));
		    e.addAttribute(sattr);
		}
		e.addStringAttributeToEntry(DSAAttributes.ppChannelAttr,ppChannel);
		e.addStringAttributeToEntry(DSAAttributes.msPasswordAttr,msPassword);
		e.addStringAttributeToEntry(DSAAttributes.mtsPasswordAttr,mtsPassword);
		if (sharedMs!=null) e.addDNAttributeToEntry(DSAAttributes.invokingServerAttr,sharedMs);
		
		if (dlParent!=null) e.addDNAttributeToEntry(DSAAttributes.dlParentAttr,dlParent);
		if (isHybridDl) e.addBooleanAttributeToEntry(DSAAttributes.isHybridDlAttr,isHybridDl);	
		Indication res=DSAConnectionManager.getDSAConnection().apply(e, null);
		// Unlike saveToDSA, a rejected add throws instead of returning a code, and the baseline is
		// then left unset.
		if (res.getErrorValue()!=0)
			throw new DSAPIException("Unable to add user template " + myDN + ": " + res);
		// The written entry is the baseline that saveToDSA compares against.
		thisTemplateEntry=new Entry(e);
	}

	public Indication delete() throws DSAPIException {
		DeleteEntry de=new DeleteEntry(myDN);
		// The DSA's result goes back to the caller to check; this object's fields and baseline are
		// left as they were.
		return DSAConnectionManager.getDSAConnection().apply(de,null);
	}
	
	/**
	 * Returns 1 when nothing differs from the stored entry or the DSA rejects the modify, and 0
	 * once the DSA has accepted it.
	 */
	public int saveToDSA( ) throws DSAPIException {
			
		// Create a dummy entry to compare
		
		EmmaEntry e=new EmmaEntry(myDN);
		// Built with the same attributes and conditions as createTemplate, so the diff only sees
		// real field changes; objectClasses comes from the loaded entry or from createTemplate.
		e.addStringArrayAttributeToEntry(DSAAttributes.objectClassAttr, objectClasses );
		e.addStringAttributeToEntry(DSAAttributes.templateNameAttr,name);
                e.addStringAttributeToEntry(DSAAttributes.descriptionAttr,description);
		if (oraddress!=null) e.addStringAttributeToEntry(DSAAttributes.partialORAddressAttr,oraddress.toString());
		e.addIntAttributeToEntry(DSAAttributes.templateTypeAttr,templateType);
		e.addIntAttributeToEntry(DSAAttributes.nameFormAttr,nameForm);
		if (supportingMta!=null) {
		    Attribute sattr=new Attribute(DSAAttributes.supportingMTAAttr);
		    sattr.addValue(new AttributeValue(supportingMta.toString(),DSAAttributes.supportingMTAAttr));
		    e.addAttribute(sattr);
		}
		e.addStringAttributeToEntry(DSAAttributes.ppChannelAttr,ppChannel);
		e.addStringAttributeToEntry(DSAAttributes.msPasswordAttr,msPassword);
		e.addStringAttributeToEntry(DSAAttributes.mtsPasswordAttr,mtsPassword);
		if (sharedMs!=null) e.addDNAttributeToEntry(DSAAttributes.invokingServerAttr,sharedMs);
		if (dlParent!=null) e.addDNAttributeToEntry(DSAAttributes.dlParentAttr,dlParent);
		// Setting isHybridDl to false drops the attribute from the rebuilt entry, so against a
		// baseline that holds it the diff differs in that attribute.
		if (isHybridDl) e.addBooleanAttributeToEntry(DSAAttributes.isHybridDlAttr,isHybridDl);	
		Entry newTemplateEntry=new Entry(e);
		
		// Now do the comparison
		
		ModifyEntry met=new ModifyEntry(thisTemplateEntry,newTemplateEntry);
		// For example, after loading a template and calling setDescription with the value already
		// stored, hasChanges is false and 1 comes back with nothing sent.
		if (!met.hasChanges()) return 1;
		
		Indication res=DSAConnectionManager.getDSAConnection().apply(met,null);
		if (res.getErrorValue()!=0) return 1;
		// The baseline moves to the sent entry only after success, so after a rejected save the
		// next call computes the same differences again.
		thisTemplateEntry=newTemplateEntry;
		return 0;
	}

}
