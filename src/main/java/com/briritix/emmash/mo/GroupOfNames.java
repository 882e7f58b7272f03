package com.briritix.emmash.mo;

import com.briritix.dsapi.Attribute;
import com.briritix.dsapi.AttributeType;
import com.briritix.dsapi.DN;
import com.briritix.dsapi.DSAPIException;
import com.briritix.dsapi.Entry;
import com.briritix.dsapi.ModifyEntry;
import com.briritix.dsapi.NoSuchAttributeException;
import com.briritix.dsapi.NoSuchEntryException;
import com.briritix.emmash.ActiveProfile;
import com.briritix.emmash.DSAAttributes;
import com.briritix.emmash.DSAConnectionManager;
import com.briritix.emmash.NotAuthorizedException;

import java.util.ArrayList;
import java.util.Iterator;

/*
 * Class to represent a group of names entry.
 */
public class GroupOfNames {

	public DN dn;
	public String name;
	public String description;
	public ArrayList<DN> members = null;
	
	/**
	 * Entry as last read or saved. save diffs against it.
	 */
	Entry ent;

	//constructor
	
    public GroupOfNames(DN dn)
    {
        super();
        this.dn = dn;
		// Any failure ends loading early, and fields read after the failing step stay null. The
		// members come first, so a name or description that cannot be read leaves them loaded.
		try {
			ent = DSAConnectionManager.getEntry(dn);
		} catch (DSAPIException e1) {
			return;
		}
		try {
			members = DSAConnectionManager.getMultipleAttributeDNValue(
					ent, DSAAttributes.memberAttr, true);
		} catch (DSAPIException e) {
			return;
		}
		try {
			name = DSAConnectionManager.getSimpleAttributeStrValue(
					ent, DSAAttributes.cnAttr);		
			description = DSAConnectionManager.getSimpleAttributeStrValue(
					ent, DSAAttributes.descriptionAttr, true);
		} catch (NoSuchAttributeException e1) {
			return;
		} catch (DSAPIException e) {
			return;
		}
    }

    public void save() throws NotAuthorizedException, DSAPIException
    {
		if (!ActiveProfile.isDSAConnectionAuthenticated()) {
			throw new NotAuthorizedException();
		}
		// The entry could not be read when this group was made, so there is nothing to diff.
		if (ent == null) {
			throw new NoSuchEntryException(dn + " was not read");
		}
		EmmaEntry u = this.getUpdatedEntry(dn);					  		
		Entry updatedEntry = new Entry(u);
		ModifyEntry modifyReq = new ModifyEntry(ent, updatedEntry);		
			
		boolean savedSuccess;
		// Get the number of changes (if zero, don't bother trying to save)
		if (!modifyReq.hasChanges()) {
			return;
		}
		savedSuccess = DSAConnectionManager.getDSAConnection().apply(modifyReq, null).getErrorValue() == 0;			

		// Update the cached entry
		if (savedSuccess) {
			// The cached entry changes only when the modify succeeded, so a failed save is retried
			// with the same diff.
			ent = updatedEntry;
		} else {
			throw new DSAPIException("Unable to save " + dn);
		}
    }
    
	/**
	 * Copies every attribute except members, then writes members from the list. A null or empty
	 * list leaves the member attribute out of the new entry.
	 */
	private EmmaEntry getUpdatedEntry(DN subjectDn) throws DSAPIException
	{
		EmmaEntry u = new EmmaEntry(subjectDn);
	
		// Keep all attributes that don't represent group members.
		Iterator<Attribute> ai = ent.getAttributeIterator();
		while (ai.hasNext()) {
			Attribute a = ai.next();
			AttributeType t = a.getAttributeType();
			if (!t.equals(DSAAttributes.memberAttr))
				u.addAttribute(a);
		}
		
		if ((members != null) && (!members.isEmpty()))
			u.addArrayListDNAttributeToEntry(DSAAttributes.memberAttr, members);
		
		return u;
	}
}
