package com.briritix.emmash.mo;

import com.briritix.dsapi.Attribute;
import com.briritix.dsapi.AttributeType;
import com.briritix.dsapi.AttributeValue;
import com.briritix.dsapi.BadAttributeTypeException;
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
import com.briritix.emmash.ActiveProfile;
import com.briritix.emmash.DSAAttributes;
import com.briritix.emmash.DSAConnectionManager;
import com.briritix.emmash.NotAuthorizedException;

import java.util.ArrayList;
import java.util.Iterator;

/*
 * Class to represent an FTBE peer
 */
public class FTBEPeer {
	
	
	public String mailboxSubdirectory = null;
	private ArrayList<ORAddress> mhsX400addresses = null;
	private DN parentNode = null; // nothing to do with myEntry
	private DN myDn = null;
	/**
	 * Last entry read from or written to the directory. saveToDSA diffs against it, and it is null
	 * for a peer not yet added.
	 */
	private Entry myEntry = null;
	public boolean hasLoadedCorrectly; 
	
	/**
	 * Every constructor starts from an empty address list, so getAddresses never returns null.
	 */
	public FTBEPeer() {
		this.mhsX400addresses = new ArrayList<ORAddress>();
	}
	
	/*
	 * @param parentNode the DN of the parent under which this peer will lie
	 * when the peer is saved to the DSA
	 */
	public FTBEPeer(DN parentNode) {
		this();
		this.parentNode = parentNode;
	}
	
	public void setParent(DN parentNode) {

		this.parentNode = parentNode;
		
	}
	
	public void deleteFromDSA() throws DSAPIException
	{
		DSAConnectionManager.deleteDN(myDn);
	}
	
	/*
	 * @param entry an FTBE peer entry within the DSA
	 */
	public FTBEPeer(Entry entry) throws NoSuchAttributeException, DSAPIException {
		this();
		// A null entry leaves a peer with no DN and no cached entry, and loadEntry is skipped.
		if (entry == null) {
			this.hasLoadedCorrectly = false;
			return;
		}
		this.myDn = entry.getDN();
		this.myEntry = entry;
		this.loadEntry(this.myEntry);
		this.hasLoadedCorrectly = true;
	}
	
	/**
	 * For a new peer this looks up the first free cn under the parent and caches it. It returns
	 * null if no name could be found.
	 */
	public DN getDn() {
		if (this.myDn == null) {
			try {
				this.myDn = this.getDN(this.parentNode, this.mailboxSubdirectory);
			} catch (BadValueException e) {
				return null;
			} catch (DSAPIException e) {
				return null;
			}
		}
		return this.myDn;
	}
	
	/**
	 * Returns the live list, so changes made through it are what the next save writes.
	 */
	public ArrayList<ORAddress> getAddresses() {
		return this.mhsX400addresses;
	}
	
	/**
	 * Duplicates are detected with ORAddress.equals by a linear scan over the held addresses.
	 */
	public void addAddress(ORAddress address) {
		// Don't bother with adding duplicates
		boolean duplicate = false;
		for (int i = 0; i < this.mhsX400addresses.size(); i++) {
			if (this.mhsX400addresses.get(i).equals(address)) {
				duplicate = true;
			}
		}
		if (!duplicate) {
			this.mhsX400addresses.add(address);
		}
	}
	
	/*
	 * Load attribute values from an entry.
	 * @param entry an entry from the DSA, or a newly created entry
	 */
	private void loadEntry(Entry entry) throws NoSuchAttributeException, DSAPIException {
		
		// Get mailbox subdir
		this.mailboxSubdirectory = DSAConnectionManager.getSimpleAttributeStrValue(
				entry, DSAAttributes.mailboxSubdirectory, true);
		// Get X400 addresses
		try {
			// Values are decoded from BER and merged into the current list, not replacing it.
			// addAddress drops ones already held, so reloading after a save does not double them.
			Attribute attrX400addresses = DSAConnectionManager.getEntryAttribute(entry, DSAAttributes.mhsX400addresses);
			if (attrX400addresses != null) {
				int vCount = attrX400addresses.getValueCount();
				for (int x = 0; x < vCount; x++) {
					AttributeValue av = attrX400addresses.getValue(x);
					ORAddress anOr = new ORAddress(av.getBer());
					this.addAddress(anOr);					
				}
			}
		} catch (NoSuchAttributeException e) {			
			// Do nothing - can be empty
		}
		
	}
	
	/*
	 * @returns 0 if saved or nothing changed, 1 if the modify failed
	 */
	public int saveToDSA() throws NoSuchEntryException, ReferralException,
			BadValueException, BadSyntaxException, DirectoryOperationFailedException,
			IndicationException, NativeLibraryException, NotBoundException, 
			NotImplementedException, BadAttributeTypeException, NullPointerException,
			SignedOpFailedException, DSAPIException, NotAuthorizedException
	{
		// Authentication is checked before any entry is rebuilt or sent.
		if (!ActiveProfile.isDSAConnectionAuthenticated()) {
			throw new NotAuthorizedException();
		}
		
		Entry updatedEntry = new Entry(this.getUpdatedEntry(this.myDn));
		// ModifyEntry compares the cached entry with the rebuilt one. With no differences nothing
		// is sent.
		ModifyEntry modifyReq = new ModifyEntry(this.myEntry, updatedEntry);
			
		boolean savedSuccess;
		// Get the number of changes (if zero, don't bother trying to save)
		if (!modifyReq.hasChanges()) {
			return 0;
		}
		// An error value of 0 means success. Otherwise 1 is returned and the old cached entry is
		// kept, so a later save retries the same diff.
		savedSuccess = DSAConnectionManager.getDSAConnection().apply(modifyReq, null).getErrorValue() == 0;			

		// Update the cached entry
		if (savedSuccess) {
			this.myEntry = updatedEntry;
			loadEntry(this.myEntry);
			return 0;
		}
		return 1;
		
	}

	
	/**
	 * Rebuilds the entry. It keeps every cached attribute except mailbox subdirectory and X.400
	 * addresses, which are rewritten from the fields. A peer with no cached entry gets objectClass
	 * top and ftbePeer.
	 */
	protected EmmaEntry getUpdatedEntry(DN dn) throws BadValueException,
		BadSyntaxException,NotImplementedException,DSAPIException
	{
		EmmaEntry e = new EmmaEntry(dn);
	
		if (this.myEntry != null) {
			// Add all attributes not covered below to the new entry
			for (Iterator<Attribute> iter = this.myEntry.getAttributeIterator(); iter.hasNext();) {
				Attribute a = iter.next();
				AttributeType at = a.getAttributeType();
				if (at.equals(DSAAttributes.mailboxSubdirectory) ||
						at.equals(DSAAttributes.mhsX400addresses)) {
					continue;
				}
				e.addAttribute(a);
			}
		} else {
			// Add OC attribute for the new entry
			String[] oc = {"top", "ftbePeer"};
			e.addStringArrayAttributeToEntry(DSAAttributes.objectClassAttr, oc);
		}
			
		// Mailbox subdirectory
		if (this.mailboxSubdirectory != null) {
			e.addStringAttributeToEntry(DSAAttributes.mailboxSubdirectory, this.mailboxSubdirectory);
		}
		
		// Add X400 addresses, if there are any
		if ((this.mhsX400addresses != null) && (this.mhsX400addresses.size() > 0)) {
			Attribute attr = new Attribute(DSAAttributes.mhsX400addresses);
			for (int x = 0; x < this.mhsX400addresses.size(); x++) {
				byte[] ber = ASNConv.encode(this.mhsX400addresses.get(x).getASN());
				// Addresses are written as the BER encoding of their ASN form, the same encoding
				// loadEntry decodes.
				AttributeValue av = new AttributeValue(false, ber, DSAAttributes.mhsX400addresses, true);
				attr.addValue(av);
			}
			e.addAttribute(attr);
		}
		
		// Return the updated entry
		return e;
		
	}
	
	/*
	 * @returns 1 once the entry has been added, 0 if the directory refused it
	 */
	public int addToDSA() throws NoSuchEntryException, ReferralException,
			BadValueException, BadSyntaxException, DirectoryOperationFailedException,
			IndicationException, NativeLibraryException, NotBoundException, 
			NotImplementedException, BadAttributeTypeException, NullPointerException,
			SignedOpFailedException, DSAPIException
	{
		// A parent, a mailbox subdirectory and at least one address are required before the entry
		// is built.
		if (this.parentNode == null) {
			throw new BadValueException("Parent node DN must be set");
		}

		if (this.mailboxSubdirectory == null) {
			throw new BadValueException("Mailbox subdirectory must be set");
		}
		
		if ((this.mhsX400addresses == null) || (this.mhsX400addresses.size() == 0)) {
			throw new BadValueException("At least one X.400 address must be specified");
		}
		
		// The DN is chosen again here, even if getDn already cached one.
		this.myDn = this.getDN(this.parentNode, this.mailboxSubdirectory);
		if (this.myDn == null) {
			throw new BadValueException("No free name under the parent node");
		}
		
		EmmaEntry e = this.getUpdatedEntry(this.myDn);

		// A non-zero error value leaves the peer unsaved, with no cached entry.
		if (DSAConnectionManager.getDSAConnection().apply(e, null).getErrorValue() != 0) {
			return 0;
		}
		this.myEntry = new Entry(e);
		this.loadEntry(this.myEntry);
		
		return 1;
		
	}
	
	/**
	 * Tries cn values nameValue0 to nameValue99 under baseDN. For example "inbox" tries cn=inbox0,
	 * then cn=inbox1 if that exists. It returns the first name that reads as NoSuchEntry. Any
	 * other read failure is thrown; 100 taken names return null.
	 */
	private DN getDN(DN baseDN, String nameValue) throws DSAPIException {
		Integer suffix = 0;
		
		// Try up to 100 new RDNs to see if we can come up with one
		// that's okay
		while (suffix < 100) {
			RDN nameRDN = DSAConnectionManager.getRDN(DSAAttributes.cnAttr, nameValue + suffix);
			DN candidateDN = baseDN.getChildDN(nameRDN);
			
			// Check whether there is anything with this name
			Selection s = new Selection();
			// Only existence matters, so no attributes are read.
			s.selectNoAttributes();
			try {
				// Try to read an entry with this DN
				DSAConnectionManager.getDSAConnection().read(candidateDN, s, null);

			} catch (NoSuchEntryException e) {
				// Means that the name DN is okay to use
				return candidateDN;
			} 
			
			// Otherwise, increment the suffix and try again
			suffix++;
		}
		
		return null;
		
	}
	
}
