/*
 * Mirrors one distribution-list entry in the directory as public Java fields and writes changes
 * back. loadEntry decodes the entry's attributes (text, DNs, OID strings and BER-encoded mail
 * structures) into fields. getUpdatedEntry turns the fields back into a full entry, keeping from
 * myEntry the attributes it does not manage. saveToDSA compares that entry with myEntry and
 * applies the changes, while addToDSA creates the entry. Before either write, myDn must be set, by
 * a constructor or setMyDn, and mhsOrAddresses must be non-empty; myEntry is replaced after each
 * successful write.
 */
package com.briritix.emmash.mo;

import com.briritix.asn.modules.MD;
import com.briritix.asn.modules.MTA;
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
import com.briritix.dsapi.SignedOpFailedException;
import com.briritix.dsapi.internal.ASNConv;
import com.briritix.dsapi.syntax.mhs.DLSubmitPermission;
import com.briritix.dsapi.syntax.mhs.ORAddress;
import com.briritix.dsapi.syntax.mhs.ORName;
import com.briritix.emmash.ActiveProfile;
import com.briritix.emmash.DSAAttributes;
import com.briritix.emmash.DSAConnectionManager;
import com.briritix.emmash.NotAuthorizedException;

import java.util.ArrayList;
import java.util.Iterator;

import org.ietf.jgss.GSSException;
import org.ietf.jgss.Oid;

public class DistributionList {
	/**
	 * Target of every write and delete; stays null when the entry-taking constructor gets null,
	 * until setMyDn is called.
	 */
	private DN myDn = null;
	
	/**
	 * Entry last read from or written to the directory: the baseline saveToDSA compares against
	 * and the source of unmanaged attributes. Null means the list is not yet stored, which makes
	 * getUpdatedEntry build a fresh entry with object classes and naming value.
	 */
	private Entry myEntry;
	
	/**
	 * For each list field, null or empty means the attribute is absent: a fresh object keeps the
	 * list null when the entry lacks it, and getUpdatedEntry writes nothing in either case.
	 */
	public ArrayList<DLSubmitPermission> mhsDLSubmitPermissions = null;
	public ArrayList<ORAddress> mhsOrAddresses = null;
	public String description;
	public DN owner;
	public DN seeAlso;
	/**
	 * -1 marks the attribute as absent: loadEntry stores -1 when it is missing and getUpdatedEntry
	 * skips -1, so 0 is written as a real value.
	 */
	public int mhsMaximumContentLength = -1;
	public ArrayList<Oid> mhsDeliverableContentTypes = null;
	public ArrayList<Oid> mhsAcceptableEits = null;
	public ArrayList<Oid> mhsExclusivelyAcceptableEits = null;
	public ArrayList<Oid> mhsUnacceptableEits = null;
	public ArrayList<DL96Policy> mhsDLPolicy;
	public ArrayList<ORName> mhsDLSubscriptionService;
	public ArrayList<ORName> mhsDLArchiveService;
	public ArrayList<DN> mhsDLRelatedLists;
	public ArrayList<ORName> mhsDLMembers;
	
	/**
	 * Only ever cleared here, by saveToDSA when there is nothing to write or the write succeeds; a
	 * failed write leaves it as it was.
	 */
	public boolean updated = false;
	
	public DistributionList() {
		
	}
	
	/**
	 * Copies the fields into a new object named newName under this list's parent DN, so myDn must
	 * already be set. The lists are shared rather than copied, so editing one object's member list
	 * changes the other's. myEntry is not copied, so the clone counts as new: addToDSA on it
	 * builds a fresh entry and keeps its existing submit permissions.
	 */
	public DistributionList clone(String newName) throws BadValueException, BadDNException {

		DistributionList newL = new DistributionList();
		
		newL.setMyDn(this.myDn.getParentDN(), newName);
		
		newL.mhsDLSubmitPermissions = mhsDLSubmitPermissions;
		newL.mhsOrAddresses = mhsOrAddresses;
		newL.description = description;
		newL.owner = owner;
		newL.seeAlso = seeAlso;
		newL.mhsMaximumContentLength = mhsMaximumContentLength;
		newL.mhsDeliverableContentTypes = mhsDeliverableContentTypes;
		newL.mhsAcceptableEits = mhsAcceptableEits;
		newL.mhsExclusivelyAcceptableEits = mhsExclusivelyAcceptableEits;
		newL.mhsUnacceptableEits = mhsUnacceptableEits;
		newL.mhsDLPolicy = mhsDLPolicy;
		newL.mhsDLSubscriptionService = mhsDLSubscriptionService;
		newL.mhsDLArchiveService = mhsDLArchiveService;
		newL.mhsDLRelatedLists = mhsDLRelatedLists;
		newL.mhsDLMembers = mhsDLMembers;
		
		return newL;
	}
	
	/**
	 * Names the list by a single cn value directly below parentDN; for example, name "staff"
	 * yields a child DN whose new RDN is cn=staff.
	 */
	public void setMyDn(DN parentDN, String name) throws BadValueException, BadDNException {
		
		Attribute[] rdnA = new Attribute[1];
		
		rdnA[0] = new Attribute(DSAAttributes.cnAttr);
		rdnA[0].addValue(name);
		RDN myRdn = new RDN (rdnA);
		myDn = parentDN.getChildDN(myRdn);
	}
	
	public DN getMyDn() {
		return myDn;
	}
	
	/**
	 * Removes the entry at myDn; the fields and myEntry are left as they are.
	 */
	public void deleteFromDSA() throws DSAPIException {
		DSAConnectionManager.deleteDN(myDn);
	}
	
	/**
	 * A null entry yields an empty object with no DN, which both write methods reject until
	 * setMyDn is called.
	 */
	public DistributionList(Entry entry) throws DSAPIException, GSSException {
		if (entry == null) return;
		myDn = entry.getDN();
		loadEntry(entry);
		myEntry = entry;
	}

	/**
	 * myDn is set even if the lookup returns null; loadEntry then returns early and myEntry stays
	 * null, so getUpdatedEntry treats the list as new.
	 */
	public DistributionList(DN dn) throws DSAPIException, GSSException {
		Entry completeEntry = DSAConnectionManager.getEntry(dn);     
		myDn = dn;
		loadEntry(completeEntry);
		myEntry = completeEntry;
	}
	
	/**
	 * Fills the fields one attribute at a time. A NoSuchAttributeException sets the field to null,
	 * but an attribute returned as null leaves the field's earlier value, which matters when
	 * addToDSA reloads an object that already holds data. Multi-valued attributes become new lists
	 * in value order.
	 */
	private void loadEntry(Entry completeEntry) throws DSAPIException, GSSException {
		if (completeEntry == null) return;
		
		owner = DSAConnectionManager.getSimpleAttributeDNValue(completeEntry, DSAAttributes.ownerAttr, true);
		description = DSAConnectionManager.getSimpleAttributeStrValue(completeEntry, DSAAttributes.descriptionAttr, true);
		seeAlso = DSAConnectionManager.getSimpleAttributeDNValue(completeEntry, DSAAttributes.seeAlsoAttr, true);
		try {
			// A missing maximum content length arrives as an exception here and is mapped to -1,
			// the value getUpdatedEntry treats as absent.
			mhsMaximumContentLength = DSAConnectionManager.getSimpleAttributeIntValue(completeEntry, DSAAttributes.mhsMaximumContentLengthAttr, false);
		} catch (NoSuchAttributeException e) {
			mhsMaximumContentLength = -1;
		}
		
		try {
			Attribute attr = DSAConnectionManager.getEntryAttribute(completeEntry, DSAAttributes.mhsDeliverableContentTypesAttr);
			if (attr == null) {
		
			} else {
				int num = attr.getValueCount();
				mhsDeliverableContentTypes = new ArrayList<Oid>();
				for (int i = 0; i < num; i++) {
					AttributeValue val = attr.getValue(i);
					// Values are dotted OID strings; new Oid throws GSSException on a malformed
					// one, which ends the whole load and leaves later fields unread.
					mhsDeliverableContentTypes.add(new Oid(val.getString()));
				}
			}
		} catch (NoSuchAttributeException e) {
			mhsDeliverableContentTypes = null;
		}
		
		try {
			Attribute attr = DSAConnectionManager.getEntryAttribute(completeEntry, DSAAttributes.mhsAcceptableEitsAttr);
			if (attr == null) {
		
			} else {
				int num = attr.getValueCount();
				mhsAcceptableEits = new ArrayList<Oid>();
				for (int i = 0; i < num; i++) {
					AttributeValue val = attr.getValue(i);
					mhsAcceptableEits.add(new Oid(val.getString()));
				}
			}
		} catch (NoSuchAttributeException e) {
			mhsAcceptableEits = null;
		}
		
		try {
			Attribute attr = DSAConnectionManager.getEntryAttribute(completeEntry, DSAAttributes.mhsExclusivelyAcceptableEitsAttr);
			if (attr == null) {
		
			} else {
				int num = attr.getValueCount();
				mhsExclusivelyAcceptableEits = new ArrayList<Oid>();
				for (int i = 0; i < num; i++) {
					AttributeValue val = attr.getValue(i);
					mhsExclusivelyAcceptableEits.add(new Oid(val.getString()));
				}
			}
		} catch (NoSuchAttributeException e) {
			mhsExclusivelyAcceptableEits = null;
		}
		
		try {
			Attribute attr = DSAConnectionManager.getEntryAttribute(completeEntry, DSAAttributes.mhsUnacceptableEitsAttr);
			if (attr == null) {

			} else {
				int num = attr.getValueCount();
				mhsUnacceptableEits = new ArrayList<Oid>();
				for (int i = 0; i < num; i++) {
					AttributeValue val = attr.getValue(i);
					mhsUnacceptableEits.add(new Oid(val.getString()));
				}
			}
		} catch (NoSuchAttributeException e) {
			mhsUnacceptableEits = null;
		}

		try {
			Attribute attr = DSAConnectionManager.getEntryAttribute(completeEntry, DSAAttributes.mhsDLSubmitPermissionsAttr);
			if (attr == null) {
		
			} else {
				int num = attr.getValueCount();
				mhsDLSubmitPermissions = new ArrayList<DLSubmitPermission>();
				for (int i = 0; i < num; i++) {
					AttributeValue val = attr.getValue(i);
					// Submit permissions are BER-encoded; each is decoded to its ASN.1 class and
					// wrapped, the reverse of the encode in getUpdatedEntry.
					MD.DLSubmitPermission jniSubmit = (MD.DLSubmitPermission) ASNConv.decode(val.getBer(), MD.DLSubmitPermission.class);
					mhsDLSubmitPermissions.add(new DLSubmitPermission(jniSubmit));
				}
			}
		} catch (NoSuchAttributeException e) {
			mhsDLSubmitPermissions = null;
		}
		
		try {
			Attribute attr = DSAConnectionManager.getEntryAttribute(completeEntry, DSAAttributes.mhsOrAddressesAttr);
			if (attr == null) {
		
			} else {
				int num = attr.getValueCount();
				mhsOrAddresses = new ArrayList<ORAddress>();
				for (int i = 0; i < num; i++) {
					AttributeValue val = attr.getValue(i);
					// OR addresses, like the OR names below, are built straight from each value's
					// BER bytes.
					mhsOrAddresses.add(new ORAddress(val.getBer()));
				}
			}
		} catch (NoSuchAttributeException e) {
				mhsOrAddresses = null;
		}
		
		try {
			Attribute attr = DSAConnectionManager.getEntryAttribute(completeEntry, DSAAttributes.mhsDLSubscriptionServiceAttr);
			if (attr == null) {
		
			} else {
				int num = attr.getValueCount();
				mhsDLSubscriptionService = new ArrayList<ORName>();
				for (int i = 0; i < num; i++) {
					AttributeValue val = attr.getValue(i);
					mhsDLSubscriptionService.add(new ORName(val.getBer()));
				}
			}
		} catch (NoSuchAttributeException e) {
				mhsDLSubscriptionService = null;
		}
		
		try {
			Attribute attr = DSAConnectionManager.getEntryAttribute(completeEntry, DSAAttributes.mhsDLArchiveServiceAttr);
			if (attr == null) {
		
			} else {
				int num = attr.getValueCount();
				mhsDLArchiveService = new ArrayList<ORName>();
				for (int i = 0; i < num; i++) {
					AttributeValue val = attr.getValue(i);
					mhsDLArchiveService.add(new ORName(val.getBer()));
				}
			}
		} catch (NoSuchAttributeException e) {
				mhsDLArchiveService = null;
		}

		// Related lists come back as DNs in one call, unlike the loops around it.
		mhsDLRelatedLists = DSAConnectionManager.getMultipleAttributeDNValue(completeEntry, DSAAttributes.mhsDlRelatedListsAttr, true);

		try {
			Attribute attr = DSAConnectionManager.getEntryAttribute(completeEntry, DSAAttributes.mhsDLMembers);
			if (attr == null) {
		
			} else {
				int num = attr.getValueCount();
				mhsDLMembers = new ArrayList<ORName>();
				for (int i = 0; i < num; i++) {
					AttributeValue val = attr.getValue(i);
					mhsDLMembers.add(new ORName(val.getBer()));
				}
			}
		} catch (NoSuchAttributeException e) {
				mhsDLMembers = null;
		}

		try {
			Attribute attr = DSAConnectionManager.getEntryAttribute(completeEntry, DSAAttributes.mhsDLPolicy);
			if (attr == null) {
		
			} else {
				int num = attr.getValueCount();
				mhsDLPolicy = new ArrayList<DL96Policy>();
				for (int i = 0; i < num; i++) {
					AttributeValue val = attr.getValue(i);
					// Policies are decoded from BER too and written back through getVal in
					// getUpdatedEntry.
					mhsDLPolicy.add(new DL96Policy(val.getBer()));
				}
			}
		} catch (NoSuchAttributeException e) {
			mhsDLPolicy = null;
		}

	}
	
	/**
	 * Returns 0 when nothing changed or the change was applied, and 1 when the directory reports
	 * an error. It throws before any work if the connection is not authenticated, and it needs a
	 * DN and at least one OR address.
	 */
	public int saveToDSA() throws NoSuchEntryException, ReferralException, BadValueException, BadSyntaxException, DirectoryOperationFailedException, IndicationException, NativeLibraryException, NotBoundException, NotImplementedException, BadAttributeTypeException, NullPointerException, SignedOpFailedException, DSAPIException, NotAuthorizedException {
		if (!ActiveProfile.isDSAConnectionAuthenticated()) {
			throw new NotAuthorizedException();
		}
		if (myDn == null) throw new BadValueException("My DN is not set");
		if (mhsOrAddresses == null || mhsOrAddresses.size() == 0) throw new BadValueException("mhsORAddresses not set");
		
		EmmaEntry updatedEntry = getUpdatedEntry(myDn);
		Entry completeEntry = new Entry(updatedEntry);
		
		// Built from the stored baseline and the rebuilt entry; when hasChanges reports none, the
		// directory is not contacted.
		ModifyEntry modify = new ModifyEntry(myEntry, completeEntry);
		
		if (!modify.hasChanges()) {
			updated = false;
			return 0;
		}
		
		if (DSAConnectionManager.getDSAConnection().apply(modify, null).getErrorValue() == 0) {
			// Adopting the written entry as the baseline makes the next save compare against what
			// was just stored.
			myEntry = completeEntry;
			updated = false;
			return 0;
		}
		// On failure myEntry and updated stay as they were, so a retry compares against the same
		// baseline.
		return 1;
	}
	
	/**
	 * Unlike saveToDSA, this does no authentication check. Returns 1 once added, 0 when the
	 * directory refuses the add.
	 */
	public int addToDSA() throws NoSuchEntryException, ReferralException, BadValueException, BadSyntaxException, DirectoryOperationFailedException, IndicationException, NativeLibraryException, NotBoundException, NotImplementedException, BadAttributeTypeException, NullPointerException, SignedOpFailedException, DSAPIException, GSSException {
	
		if (myDn == null) throw new BadValueException("My DN is not set");
		if (mhsOrAddresses == null || mhsOrAddresses.size() == 0) throw new BadValueException("mhsORAddresses not set");
		
		// getUpdatedEntry must run first. With myEntry null and no submit permissions it installs
		// the default one, which loadEntry then reads back into the fields.
		EmmaEntry updatedEntry = getUpdatedEntry(myDn);
		// On an error myEntry stays null, so a retry builds a fresh entry again.
		if (DSAConnectionManager.getDSAConnection().apply(updatedEntry, null).getErrorValue() != 0)
			return 0;
		// Reloading makes the fields match what was sent; setting myEntry then marks the list as
		// stored, so later saves go through saveToDSA's comparison.
		loadEntry(new Entry(updatedEntry));
		myEntry = new Entry(updatedEntry);
		
		return 1;
	}
	
	/**
	 * Builds the complete entry the fields describe. With a baseline, every attribute not in the
	 * list below, such as object classes and the naming value, is copied over unchanged. Each
	 * managed attribute is then rebuilt from its field, and a field that is null, empty or -1 adds
	 * nothing, so the result lacks that attribute.
	 */
	private EmmaEntry getUpdatedEntry(DN dn) throws BadValueException, BadSyntaxException, NotImplementedException, DSAPIException {
		
		EmmaEntry updatedEntry = new EmmaEntry(dn);

		if (myEntry != null) {

			Iterator<Attribute> it = myEntry.getAttributeIterator();
		
		
			while (it.hasNext()) {
				Attribute attr = it.next();
				AttributeType aType = attr.getAttributeType();
				if (aType.equals(DSAAttributes.ownerAttr) || 
					aType.equals(DSAAttributes.descriptionAttr) ||
					aType.equals(DSAAttributes.seeAlsoAttr) ||
					aType.equals(DSAAttributes.mhsMaximumContentLengthAttr) ||
					aType.equals(DSAAttributes.mhsDeliverableContentTypesAttr) ||
					aType.equals(DSAAttributes.mhsAcceptableEitsAttr) ||
					aType.equals(DSAAttributes.mhsExclusivelyAcceptableEitsAttr) ||
					aType.equals(DSAAttributes.mhsUnacceptableEitsAttr) ||
					aType.equals(DSAAttributes.mhsDLSubmitPermissionsAttr) ||
					aType.equals(DSAAttributes.mhsOrAddressesAttr) ||
					aType.equals(DSAAttributes.mhsDLSubscriptionServiceAttr) ||
					aType.equals(DSAAttributes.mhsDLArchiveServiceAttr) ||
					aType.equals(DSAAttributes.mhsDLMembers) ||
					aType.equals(DSAAttributes.mhsDlRelatedListsAttr) ||
					aType.equals(DSAAttributes.mhsDLPolicy)) {
					// rebuilt from the fields below
				} else {
					updatedEntry.addAttribute(attr);
				}
			}
		} else {
			
			// The naming value is taken from the first attribute of the DN's first RDN and stored
			// as an ordinary attribute of the new entry.
			Attribute rdnAttr = myDn.getRDN(0).getAttribute(0);

			String[] objectClasses = new String[] {"top",
												   "mhsDistributionList"};
			updatedEntry.addStringAttributeToEntry(rdnAttr.getAttributeType(), rdnAttr.getValue(0).getString());

			updatedEntry.addStringArrayAttributeToEntry(DSAAttributes.objectClassAttr, objectClasses);
			// A new list without submit permissions (a clone keeps its own) gets this single
			// default permission.
			if (mhsDLSubmitPermissions == null || mhsDLSubmitPermissions.isEmpty()) {
				mhsDLSubmitPermissions = new ArrayList<DLSubmitPermission>();
				DLSubmitPermission permission = new DLSubmitPermission();
			
				ORName anyPattern = new ORName("");
				anyPattern.getASN().setStandard_attributes(new MTA.StandardAttributes());
				permission.setPattern(anyPattern);
			
				mhsDLSubmitPermissions.add(permission);
			}
		}
		
		if (owner != null) updatedEntry.addDNAttributeToEntry(DSAAttributes.ownerAttr, owner);
		if (description != null) updatedEntry.addStringAttributeToEntry(DSAAttributes.descriptionAttr, description);
		if (seeAlso != null) updatedEntry.addDNAttributeToEntry(DSAAttributes.seeAlsoAttr, seeAlso);
		if (mhsMaximumContentLength != -1) updatedEntry.addIntegerAttributeToEntry(DSAAttributes.mhsMaximumContentLengthAttr, mhsMaximumContentLength);
		
		if (mhsDeliverableContentTypes != null && mhsDeliverableContentTypes.size() > 0) {
			Attribute attr = new Attribute(DSAAttributes.mhsDeliverableContentTypes);
			
			for (int i = 0; i < mhsDeliverableContentTypes.size(); i++) {
				// OIDs are stored in their dotted string form, which is the form loadEntry parses.
				attr.addValue(new AttributeValue(mhsDeliverableContentTypes.get(i).toString(), DSAAttributes.mhsDeliverableContentTypes));
			}
			
			updatedEntry.addAttribute(attr);
		}

		if (mhsAcceptableEits != null && mhsAcceptableEits.size() > 0) {
			Attribute attr = new Attribute(DSAAttributes.mhsAcceptableEitsAttr);
			
			for (int i = 0; i < mhsAcceptableEits.size(); i++) {
				attr.addValue(new AttributeValue(mhsAcceptableEits.get(i).toString(), DSAAttributes.mhsAcceptableEitsAttr));
			}
			
			updatedEntry.addAttribute(attr);
		}
		
		if (mhsExclusivelyAcceptableEits != null && mhsExclusivelyAcceptableEits.size() > 0) {
			Attribute attr = new Attribute(DSAAttributes.mhsExclusivelyAcceptableEitsAttr);
			
			for (int i = 0; i < mhsExclusivelyAcceptableEits.size(); i++) {
				attr.addValue(new AttributeValue(mhsExclusivelyAcceptableEits.get(i).toString(), DSAAttributes.mhsExclusivelyAcceptableEitsAttr));
			}
			updatedEntry.addAttribute(attr);
		}
		
		if (mhsUnacceptableEits != null && mhsUnacceptableEits.size() > 0) {
			Attribute attr = new Attribute(DSAAttributes.mhsUnacceptableEitsAttr);
			
			for (int i = 0; i < mhsUnacceptableEits.size(); i++) {
				attr.addValue(new AttributeValue(mhsUnacceptableEits.get(i).toString(), DSAAttributes.mhsUnacceptableEitsAttr));
			}
			updatedEntry.addAttribute(attr);
		}
		
		if (mhsDLSubmitPermissions != null && mhsDLSubmitPermissions.size() > 0) {
			Attribute attr = new Attribute(DSAAttributes.mhsDLSubmitPermissionsAttr);
			
			for (int i = 0; i < mhsDLSubmitPermissions.size(); i++) {
				// Each BER encoding becomes one binary value, in list order.
				byte[] ber = ASNConv.encode(mhsDLSubmitPermissions.get(i).getAsnVal());
				attr.addValue(new AttributeValue(false, ber, DSAAttributes.mhsDLSubmitPermissionsAttr, true));
			}
			updatedEntry.addAttribute(attr);
		}
		
		if (mhsOrAddresses != null && mhsOrAddresses.size() > 0) {
			Attribute attr = new Attribute(DSAAttributes.mhsOrAddressesAttr);

			for (int i = 0; i < mhsOrAddresses.size(); i++) {
				byte[] ber = ASNConv.encode(mhsOrAddresses.get(i).getASN());
				attr.addValue(new AttributeValue(false, ber, DSAAttributes.mhsOrAddressesAttr, true));
			}
			updatedEntry.addAttribute(attr);
		}
		
		if (mhsDLSubscriptionService != null && mhsDLSubscriptionService.size() > 0) {
			Attribute attr = new Attribute(DSAAttributes.mhsDLSubscriptionServiceAttr);

			for (int i = 0; i < mhsDLSubscriptionService.size(); i++) {
				byte[] ber = ASNConv.encode(mhsDLSubscriptionService.get(i).getASN());
				attr.addValue(new AttributeValue(false, ber, DSAAttributes.mhsDLSubscriptionServiceAttr, true));
			}
			updatedEntry.addAttribute(attr);
		}
		
		if (mhsDLArchiveService != null && mhsDLArchiveService.size() > 0) {
			Attribute attr = new Attribute(DSAAttributes.mhsDLArchiveServiceAttr);

			for (int i = 0; i < mhsDLArchiveService.size(); i++) {
				byte[] ber = ASNConv.encode(mhsDLArchiveService.get(i).getASN());
				attr.addValue(new AttributeValue(false, ber, DSAAttributes.mhsDLArchiveServiceAttr, true));
			}
			updatedEntry.addAttribute(attr);
		}	
		
		if (mhsDLMembers != null && mhsDLMembers.size() > 0) {
			Attribute attr = new Attribute(DSAAttributes.mhsDLMembers);

			for (int i = 0; i < mhsDLMembers.size(); i++) {
				byte[] ber = ASNConv.encode(mhsDLMembers.get(i).getASN());
				attr.addValue(new AttributeValue(false, ber, DSAAttributes.mhsDLMembers, true));
			}
			updatedEntry.addAttribute(attr);
		}	

		if (mhsDLPolicy != null && mhsDLPolicy.size() > 0) {
			Attribute attr = new Attribute(DSAAttributes.mhsDLPolicy);

			for (int i = 0; i < mhsDLPolicy.size(); i++) {
				byte[] ber = ASNConv.encode(mhsDLPolicy.get(i).getVal());
				attr.addValue(new AttributeValue(false, ber, DSAAttributes.mhsDLPolicy, true));
			}
			updatedEntry.addAttribute(attr);
		}	

		if (mhsDLRelatedLists != null && mhsDLRelatedLists.size() > 0) {
			Attribute attr = new Attribute(DSAAttributes.mhsDlRelatedListsAttr);
			
			for (int i = 0; i < mhsDLRelatedLists.size(); i++) {
				// Related lists go out as DN strings.
				String dnStr = mhsDLRelatedLists.get(i).toString();
				attr.addValue(new AttributeValue( dnStr, DSAAttributes.mhsDlRelatedListsAttr));
			}
			updatedEntry.addAttribute(attr);
		}
		
		return updatedEntry;
	}
	
}
