package com.briritix.emmash.mo;

import com.briritix.dsapi.Attribute;
import com.briritix.dsapi.AttributeType;
import com.briritix.dsapi.AttributeValue;
import com.briritix.dsapi.BadAttributeTypeException;
import com.briritix.dsapi.BadDNException;
import com.briritix.dsapi.BadSyntaxException;
import com.briritix.dsapi.BadValueException;
import com.briritix.dsapi.DN;
import com.briritix.dsapi.DSAPIException;
import com.briritix.dsapi.DirectoryOperationFailedException;
import com.briritix.dsapi.Entry;
import com.briritix.dsapi.IndicationException;
import com.briritix.dsapi.ModifyEntry;
import com.briritix.dsapi.NativeLibraryException;
import com.briritix.dsapi.NoSuchAttributeException;
import com.briritix.dsapi.NoSuchEntryException;
import com.briritix.dsapi.NotBoundException;
import com.briritix.dsapi.NotImplementedException;
import com.briritix.dsapi.RDN;
import com.briritix.dsapi.ReferralException;
import com.briritix.dsapi.Selection;
import com.briritix.dsapi.SignedOpFailedException;
import com.briritix.dsapi.internal.ASNConv;
import com.briritix.dsapi.syntax.mhs.ORAddress;
import com.briritix.dsapi.syntax.mhs.ORName;
import com.briritix.emmash.ActiveProfile;
import com.briritix.emmash.DSAAttributes;
import com.briritix.emmash.DSAConnectionManager;
import com.briritix.emmash.NotAuthorizedException;

import java.util.ArrayList;
import java.util.Iterator;

public class MHSMessageStore {
    
    public String   msPassword = null;
    public String   mtsPassword = null;
    public String   mailboxRoot = null;
    
    private ORAddress msORAddress = null;
    
    
    private DN sharedMSDn = null;
    
    private Entry myEntry;
    private DN myDn;
    
    // Holds list of valid senders as ORNames.
    private ArrayList<ORName> permittedSenders = null;

    // Set once loadEntry has read all attributes of the entry successfully
    public boolean              hasLoadedCorrectly;
    
        public MHSMessageStore() {
            
        }
    
        
        /**
         * Uses myDn as loaded or derived; it is null if setORAddress failed.
         */
        public void deleteFromDSA() throws DSAPIException {
            DSAConnectionManager.deleteDN(myDn);
        }
        
        
    /**
     * A null entry leaves every field unset and hasLoadedCorrectly false.
     */
    public MHSMessageStore(Entry entry) {
        if (entry == null) {
            hasLoadedCorrectly = false;
            return;
        }
        myDn = entry.getDN();
        this.myEntry = entry;
        loadEntry(this.myEntry);
    }

    
    // Fetch an existing MHSMessageStore from the DSA
    public MHSMessageStore(DN dn) throws DSAPIException {
        // A read failure throws; load failures show only through hasLoadedCorrectly.
        Entry entry = DSAConnectionManager.getEntry(dn);
        this.myDn = dn;
        this.myEntry = entry;
        loadEntry(this.myEntry);
    }
    
    public void setSharedMS(DN sharedMSDn) {
        this.sharedMSDn = sharedMSDn;
    }
    
    
    public DN getDn() {
        return myDn;
    }
    
    public void setORAddress(ORAddress orAddress) {
        this.msORAddress = orAddress;
        try {    
            // The DN is derived from the address and sharedMSDn, so call setSharedMS first. With
            // no shared MS DN the lookup throws and myDn becomes null, which addToDSA rejects.
            // This does up to 100 directory reads.
            this.myDn = getMSDN(msORAddress, sharedMSDn);
        } catch (Exception ex) {
            // TODO - the upper layers need to know something went wrong.
            myDn = null;
        }
    }
    
    public ORAddress getORAddress() {
        return msORAddress;
    }
    
    
    
    /**
    * Fill in the fields using fields as supplied in entry.
    * 
    * @param entry
    *            The entry containing the data.
    */
    private void loadEntry(Entry entry) {
        try {
            // msPassword and mtsPassword are not visible to the external user but are the credentials used to log on to the MS
            
            msPassword = DSAConnectionManager.getSimpleAttributeStrValue(entry, DSAAttributes.msPasswordAttr, true);
            // A missing password becomes an empty string, so after a load getUpdatedEntry always
            // writes both password attributes.
            if (msPassword == null)
                msPassword = new String("");
            
            mtsPassword = DSAConnectionManager.getSimpleAttributeStrValue(entry, DSAAttributes.mtsPasswordAttr, true);
            if (mtsPassword == null)
                mtsPassword = new String("");
            
            // A missing mailboxRoot becomes "", which the rebuilt entry leaves out.
            mailboxRoot = DSAConnectionManager.getSimpleAttributeStrValue(entry, DSAAttributes.mailboxRootAttr, true);
                    
            
            
            String orAddressStr = DSAConnectionManager.getSimpleAttributeStrValue(entry, DSAAttributes.msORAddressAttr, true);
            
            if (orAddressStr != null)
                msORAddress = new ORAddress(orAddressStr);
            
            
            Attribute attribute;
            try {
                // A missing submitter attribute is caught here so the entry still counts as
                // loaded; null means no permitted senders.
                attribute = DSAConnectionManager.getEntryAttribute(entry, DSAAttributes.mhsAlternateSubmitterAddressesAttr);
                if (attribute != null) {
                    int numValues = attribute.getValueCount();
                    permittedSenders = new ArrayList<ORName>(numValues);
                    for (int valueIndex = 0; valueIndex < numValues; valueIndex++) {
                        AttributeValue listMember = attribute.getValue(valueIndex);
                        // Each value is the BER encoding of an ORName
                        ORName orName = new ORName(listMember.getBer());
                        permittedSenders.add(orName);   
                    }
                }
            } catch (NoSuchAttributeException e) {
                // No attribute => no permitted senders
                permittedSenders = null;  // Define for later tests;
            }
                        
        } catch (NoSuchAttributeException e) {
            // The entry doesn't have the attribute.
            return;
        } catch (DSAPIException e) {
            // Returns without setting hasLoadedCorrectly. Fields assigned before the failure keep
            // their new values.
            return;
        }
        
        hasLoadedCorrectly = true;
        
    }
    
    public int saveToDSA() throws NoSuchEntryException, ReferralException, BadValueException, BadSyntaxException, DirectoryOperationFailedException, IndicationException, NativeLibraryException, NotBoundException, NotImplementedException, BadAttributeTypeException, NullPointerException, SignedOpFailedException, DSAPIException, NotAuthorizedException {
        
        // Modification requires an authenticated directory connection.
        if (!ActiveProfile.isDSAConnectionAuthenticated())
            throw new NotAuthorizedException();

        // Changes are the difference between the last loaded entry and one rebuilt from the
        // current fields. No difference returns 0 without a directory call.
        Entry updatedEntry = new Entry(getUpdatedEntry(myDn));
        ModifyEntry modifyEntry = new ModifyEntry(myEntry, updatedEntry);

        if (!modifyEntry.hasChanges()) {
            return 0;
        }

        int retVal;

        // An error value of 0 counts as success. The rebuilt entry then becomes the baseline for
        // the next diff and the fields are reloaded from it. On failure the old baseline stays, so
        // a retry diffs against the same original.
        if (DSAConnectionManager.getDSAConnection().apply(modifyEntry, null).getErrorValue() == 0) {
            retVal = 0;
            myEntry = updatedEntry;
            loadEntry(myEntry);
        } else {
            retVal = 1;
        }
        
        return retVal;      
    }
   
    /**
     * Existing entry: copy unedited attributes, then append current field values. New entry: add
     * object classes, fixed attributes and the RDN attributes.
     */
    protected EmmaEntry getUpdatedEntry(DN entryDN) throws BadValueException, BadSyntaxException, NotImplementedException, DSAPIException {  
        
        EmmaEntry entry = new EmmaEntry(entryDN);


        
        // If this is an existing MHSMessageStore based on an existing entry
        // then we add all attributes that are not to be changed.
        if (myEntry != null) {
            Iterator<Attribute> attrIter = myEntry.getAttributeIterator();
            while (attrIter.hasNext()) {
                Attribute attr = attrIter.next();
                AttributeType attrType = attr.getAttributeType();
               
                // Only these four attributes are rebuilt from the fields. Every other attribute,
                // including msORAddress, is copied unchanged, so on an existing entry setORAddress
                // has no effect on the stored address.
                if ( !(attrType.equals(DSAAttributes.msPasswordAttr) || 
                       attrType.equals(DSAAttributes.mtsPasswordAttr) || 
                       attrType.equals(DSAAttributes.mailboxRootAttr) || 
                       attrType.equals(DSAAttributes.mhsAlternateSubmitterAddressesAttr) ) ) {
                    // Only non-changing attributes are set here.
                    entry.addAttribute(attr);
                }
            } 
        } else {
            // This is a new MHSMessageStore being added to the DSA
            // and we add the necessary attributes:
            String[] objectClasses = new String[] {"top", "applicationEntity", "mhsMessageStore", "briritixServer", "authenticatedMessageStore", "icMessageStore", "pilotObject"};
            entry.addStringArrayAttributeToEntry(DSAAttributes.objectClassAttr, objectClasses );

            entry.addStringAttributeToEntry(DSAAttributes.presentationAddressAttr, "NS+"); 
            entry.addStringAttributeToEntry(DSAAttributes.serverTypeAttr, "STATIC # STATIC");
            // The new-entry branch needs msORAddress and sharedMSDn. When myDn came from
            // setORAddress, msORAddress is non-null.
            entry.addStringAttributeToEntry(DSAAttributes.msORAddressAttr, msORAddress.getString());
            entry.addDNAttributeToEntry(DSAAttributes.invokingServerAttr, sharedMSDn);
            // Ensure that the RDN is set correctly
            Iterator<Attribute> tempIt = entryDN.getRDN(0).iterator();

            // Directory naming requires the RDN values to be present in the entry, so each
            // attribute of RDN 0 is added with its first value as a string.
            while (tempIt.hasNext()) {
                Attribute rdnAttr = tempIt.next();
                entry.addStringAttributeToEntry(rdnAttr.getAttributeType(), rdnAttr.getValue(0).getString());

            }

        }
        
        if (msPassword != null) {
            entry.addStringAttributeToEntry(DSAAttributes.msPasswordAttr, msPassword);
        }
        
        if (mtsPassword != null) {
            entry.addStringAttributeToEntry(DSAAttributes.mtsPasswordAttr, mtsPassword);
        }
        
        if (mailboxRoot != null) {
            entry.addStringAttributeToEntry(DSAAttributes.mailboxRootAttr, mailboxRoot);
        }
        
        // An empty or null list writes no attribute. For an existing entry this removes any stored
        // submitters, because the old attribute was filtered out above.
        if (permittedSenders != null && permittedSenders.size() > 0) {
            Attribute permittedSendersAttr = new Attribute(DSAAttributes.mhsAlternateSubmitterAddressesAttr);
            for (int ix = 0; ix < permittedSenders.size(); ix++) {
                ORName orName = permittedSenders.get(ix);
                // Each ORName is re-encoded as BER, matching how loadEntry decodes the values.
                byte[] berEncoding = ASNConv.encode(orName.getASN());
                AttributeValue attributeValue = new AttributeValue(false, berEncoding, DSAAttributes.mhsAlternateSubmitterAddressesAttr, true);
                permittedSendersAttr.addValue(attributeValue);               
            }
            entry.addAttribute(permittedSendersAttr);
        }
        
        return entry;
    }
    
    public int addToDSA() throws NoSuchEntryException, ReferralException, BadValueException, BadSyntaxException, DirectoryOperationFailedException, IndicationException, NativeLibraryException, NotBoundException, NotImplementedException, BadAttributeTypeException, NullPointerException, SignedOpFailedException, DSAPIException {

        // Both DNs are required: sharedMSDn becomes invokingServer, and myDn names the new entry.
        if (sharedMSDn == null)
            throw new BadValueException("SharedMS DN must be set");

        if (myDn == null)
            throw new BadValueException("icMessageStore DN must be set");
        
        EmmaEntry updatedEntry = getUpdatedEntry(myDn);
        // A non-zero error value returns 0 and leaves the store unsaved, with no baseline.
        if (DSAConnectionManager.getDSAConnection().apply(updatedEntry, null).getErrorValue() != 0)
            return 0;
        // The fields are reloaded from the entry that was sent, not read back from the directory.
        // It becomes the baseline, so a later saveToDSA diffs against the stored entry.
        myEntry = new Entry(updatedEntry);
        this.loadEntry(myEntry);
        // 1 means added; saveToDSA uses 0 for success instead.
        return 1;
    }
    
     // Note May return null if cannot determine new DN
     private DN getMSDN(ORAddress orAddress, DN platformDN) throws BadValueException, BadDNException {
        // The first integer to try
        Integer currentUniqueID = new Integer("0");
     
        // Only carry on looking if there are less than 100 MHSMessageStore entries in
        // this platform
        while (currentUniqueID.intValue() < 100) {
  
            // Probes uniqueIdentifier 0 to 99 under platformDN and returns the first DN that does
            // not exist. For example, if ids 0 and 1 are taken, the DN with uniqueIdentifier 2 is
            // returned. Any read failure other than NoSuchEntry returns null at once.
            DN dn = buildDN(orAddress, platformDN, currentUniqueID);

            Selection selection = new Selection();
            // Only existence matters, so no attributes are read.
            selection.selectNoAttributes();
            
            try {
                DSAConnectionManager.getDSAConnection().read(dn, selection, null);
            } catch (NoSuchEntryException ex) {
                // This means that we have found a free DN for this
                // MHSMessageStore.
                
                return dn;
            } catch (Exception ex) {
                // Any other failure: the caller only sees a null DN
                return null;
            }
            
            currentUniqueID = Integer.valueOf(currentUniqueID.intValue()+1);
        }
        
        // If we get to this point then there are already 100 MHSMessageStore
        // entries on the platform.
        return null;
}
    
    
     
    /**
     * The RDN is multi-valued: cn plus uniqueIdentifier. cn comes from the common name, otherwise
     * the surname, otherwise an OU.
     */
    private DN buildDN(ORAddress address, DN platformDN, Integer nextFreeUniquePortionOfDN) throws BadValueException, BadDNException {
        Attribute[] rdnArray;
        Attribute rdnAttr;
        Attribute uniqueIdentifierAttr;
        RDN rdn = null;
        
        if (address.getCommonName() != null) {
            rdnArray = new Attribute[2];
            
            rdnAttr = new Attribute(DSAAttributes.cnAttr);
            rdnAttr.addValue(address.getCommonName());
            rdnArray[0] = rdnAttr;
            
            uniqueIdentifierAttr = new Attribute(DSAAttributes.uniqueIdentifierAttr);
            uniqueIdentifierAttr.addValue(nextFreeUniquePortionOfDN.toString()); 
            rdnArray[1] = uniqueIdentifierAttr;

            rdn = new RDN(rdnArray);     
            
        } else if (address.getSurname() != null) {  
            rdnArray = new Attribute[2];
            
            rdnAttr = new Attribute(DSAAttributes.cnAttr);
            rdnAttr.addValue(address.getSurname());
            rdnArray[0] = rdnAttr;
            
            uniqueIdentifierAttr = new Attribute(DSAAttributes.uniqueIdentifierAttr);
            uniqueIdentifierAttr.addValue(nextFreeUniquePortionOfDN.toString()); 
            rdnArray[1] = uniqueIdentifierAttr;

            rdn = new RDN(rdnArray);           
        } else {
            // Use the lowest organizational unit that is present
            for (int organizationalUnitIndex = 3; organizationalUnitIndex >= 0; organizationalUnitIndex--) {
                
              // Scans OU index 3 down to 0 and takes the first present. With OUs at 0 and 1, index
              // 1 names the entry.
              if (address.getOU(organizationalUnitIndex) != null){
                    
                    rdnArray = new Attribute[2];
            
                    rdnAttr = new Attribute(DSAAttributes.cnAttr);
                    rdnAttr.addValue(address.getOU(organizationalUnitIndex));
                    rdnArray[0] = rdnAttr;
            
                    uniqueIdentifierAttr = new Attribute(DSAAttributes.uniqueIdentifierAttr);
                    uniqueIdentifierAttr.addValue(nextFreeUniquePortionOfDN.toString()); 
                    rdnArray[1] = uniqueIdentifierAttr;

                    rdn = new RDN(rdnArray);  
                    
                    return platformDN.getChildDN(rdn);
                }
            }
        }
                
        
       return platformDN.getChildDN(rdn);
        
    } 
    
    /**
     * Creates the list on first use, since null means no senders.
     */
    public void addPermittedSender(ORName orName) {
        if (permittedSenders == null) {
            permittedSenders = new ArrayList<ORName>();
        }                
          permittedSenders.add(orName);
    }
    
    /**
     * Returns the live list, or null when none was loaded or set. setPermittedSenders stores the
     * reference it is given.
     */
    public ArrayList<ORName> getPermittedSenders(){
        
        return permittedSenders;
    }  
    
    public void setPermittedSenders(ArrayList<ORName>  list){
        
        this.permittedSenders = list;
    }

}
