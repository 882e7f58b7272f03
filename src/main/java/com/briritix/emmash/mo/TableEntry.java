/*
 * Models one key of a text table as a directory entry under the table's DN, holding the key and a
 * list of values, and writes it to the DSA. The entry's own DN is built from the key as a child of
 * the table DN, either by create or on first use by saveToDSA or delete. Each write the DSA
 * accepts is followed by a serial update on the DN two levels above the table entry.
 */
package com.briritix.emmash.mo;

import com.briritix.dsapi.Attribute;
import com.briritix.dsapi.BadValueException;
import com.briritix.dsapi.DN;
import com.briritix.dsapi.DSAPIException;
import com.briritix.dsapi.DeleteEntry;
import com.briritix.dsapi.Entry;
import com.briritix.dsapi.Indication;
import com.briritix.dsapi.ModifyEntry;
import com.briritix.dsapi.NativeLibraryException;
import com.briritix.dsapi.RDN;
import com.briritix.emmash.DSAAttributes;
import com.briritix.emmash.DSAConnectionManager;

import java.util.ArrayList;

public class TableEntry {
	
	public String key;
	/**
	 * Values keep insertion order and duplicates are not filtered; both constructors add their
	 * value first, so addValue appends after it.
	 */
	public ArrayList<String> values=new ArrayList<String>();
	
	/**
	 * DN of the owning table; every DN used here for this key is derived from it.
	 */
	private DN tableOwnDN;
	private DN tableEntryOwnDN; 
	
	public TableEntry(MTATable table,String tableKey,String tabValue){
		this(table.getTableOwnDN(),tableKey,tabValue);
	}
	
	public TableEntry(DN ownDN,String tableKey,String tabValue){
		key=tableKey;
		values.add(tabValue);
		tableOwnDN=ownDN;
	}

	public void addValue(String val) {
		values.add(val);
	}

	public void saveToDSA() throws BadValueException, NativeLibraryException, DSAPIException{
			// The child DN is derived from the key once and then cached, so changing key
			// afterwards does not move the entry this object writes to.
			if(tableEntryOwnDN==null){
			 RDN rdn=DSAConnectionManager.getRDN(DSAAttributes.textTableKeyAttr,key);
			 tableEntryOwnDN=tableOwnDN.getChildDN(rdn);
			}
			Entry oldEntry=DSAConnectionManager.getEntry(tableEntryOwnDN);
			// Only updates an entry that already exists; when the DSA has none at this DN nothing
			// is written and no error is raised, so a new key has to go through create first.
			if(oldEntry==null){
				return;
			}
			
			
			// Rebuilt from scratch with fixed object classes, the key and every value, so the diff
			// below replaces the stored value list with exactly this one.
			EmmaEntry e=new EmmaEntry(tableEntryOwnDN);
			e.addStringArrayAttributeToEntry(DSAAttributes.objectClassAttr,new String[]{"top","tableEntry","textTableEntry"});
			e.addStringAttributeToEntry(DSAAttributes.textTableKeyAttr,key);
			Attribute at=new Attribute(DSAAttributes.textTableValueAttr);
			for(String valString:values){
				at.addValue(valString);
			}
			e.addAttribute(at);
			
			Entry newEntry=new Entry(e);
			
			ModifyEntry met=new ModifyEntry(oldEntry,newEntry);
			if(!met.hasChanges()){
				// no need to save
				return;
			}

			Indication res=DSAConnectionManager.getDSAConnection().apply(met, null);
			if(res.getErrorValue()==0){
				// Entry DN minus two levels is the same DN that delete and create pass as the
				// table DN's parent, and the serial is only updated when the DSA reports no error.
				MTA.updateMTASerial(tableEntryOwnDN.getParentDN().getParentDN());
			}
	}

	/**
	 * Deletes this table entry.
	 */
	public Indication delete() throws DSAPIException {
		Indication res;
		if(tableEntryOwnDN==null){
			 RDN rdn=DSAConnectionManager.getRDN(DSAAttributes.textTableKeyAttr,key);
			 tableEntryOwnDN=tableOwnDN.getChildDN(rdn);
			}
			DeleteEntry de=new DeleteEntry(tableEntryOwnDN);
			res=DSAConnectionManager.getDSAConnection().apply(de,null);
			if(res.getErrorValue()==0){
				MTA.updateMTASerial(tableOwnDN.getParentDN());
			}
		return res;
	}
	
	public void create() throws DSAPIException{
		RDN rdn=DSAConnectionManager.getRDN(DSAAttributes.textTableKeyAttr,key);
		// Unlike saveToDSA and delete, the DN is always recomputed from the current key,
		// overwriting any cached one.
		tableEntryOwnDN=tableOwnDN.getChildDN(rdn);

		EmmaEntry e=new EmmaEntry(tableEntryOwnDN);
		e.addStringArrayAttributeToEntry(DSAAttributes.objectClassAttr,new String[]{"top","tableEntry","textTableEntry"});
		e.addStringAttributeToEntry(DSAAttributes.textTableKeyAttr,key);
		Attribute at=new Attribute(DSAAttributes.textTableValueAttr);
		for(String valString:values){
			at.addValue(valString);
		}
		e.addAttribute(at);
		Indication res=DSAConnectionManager.getDSAConnection().apply(e, null);
		
		// The serial update happens only on success; a rejected add returns quietly with no
		// exception.
		if(res.getErrorValue()==0){
			MTA.updateMTASerial(tableOwnDN.getParentDN());
		}
		
	}

}
