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
import com.briritix.emmash.DSAAttributes;
import com.briritix.emmash.DSAConnectionManager;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * An MTATable represents one table of an MTA.
 * MTATable helps in administering one table and all the entries in it.
 */
public class MTATable {
	/**
	 * Entry as last read from or written to the DSA. saveToDSA diffs against it, so it must be
	 * refreshed after each successful modify. It stays null when the DN constructor is used.
	 */
	private DN tableOwnDN;
	private Entry thisTableEntry;

	private String[] objectClasses;
	private String Name;
	private String Show;
	private String File;
	private String Flags;

	/**
	 * originalEntries is the baseline of rows believed to be in the DSA; entries is the wanted set
	 * from setTableEntries. writeTableEntries turns the difference between them into DSA
	 * operations.
	 */
	private ArrayList<TableEntry> originalEntries;
	private ArrayList<TableEntry> entries;

	/**
	 * The flag strings are compared case-insensitively with Flags. Only DIR causes table rows to
	 * be written as child entries.
	 */
	public static enum TableType {
		DBM("dbm"),
		LINEAR("linear"),
		DIR("dir"),
		EMPTY("empty");

		private final String flag;

		TableType(String f) {
			this.flag = f;
		}

		public String toString() {
			return this.flag;
		}
	};

	/**
	 * This constructor is called when the instance of this class is
	 * being created from an already existing DSA entry.
	 * 
	 * @param thisTableEntry
	 * @throws NoSuchAttributeException
	 * @throws DSAPIException
	 */
	public MTATable(Entry thisTableEntry)
			throws NoSuchAttributeException, DSAPIException {
		// A null entry leaves every field null.
		if (thisTableEntry == null)
			return;
		this.thisTableEntry = thisTableEntry;
		this.tableOwnDN = thisTableEntry.getDN();
		this.Name = DSAConnectionManager.getSimpleAttributeStrValue(
				thisTableEntry, DSAAttributes.mtTableNameAttr, false);
		this.Show = DSAConnectionManager.getSimpleAttributeStrValue(
				thisTableEntry, DSAAttributes.mtTableShowAttr, true);
		this.File = DSAConnectionManager.getSimpleAttributeStrValue(
				thisTableEntry, DSAAttributes.mtTableFileAttr, true);
		this.Flags = DSAConnectionManager.getSimpleAttributeStrValue(
				thisTableEntry, DSAAttributes.mtTableFlagsAttr, true);
		this.objectClasses = DSAConnectionManager
				.getMultipleAttributeStrValue(thisTableEntry,
						DSAAttributes.objectClassAttr, false);
	}

	/**
	 * Constructor used when creating the instance to create a new Table for
	 * this MTA. All the properties of MTATable will have to be set after
	 * instance has been created using the setter methods.
	 * 
	 * @param tableOwnDN
	 * @throws DSAPIException
	 */
	public MTATable(DN tableOwnDN) throws DSAPIException {
		// Refuses a DN that already has an entry, so createTable always adds at a free DN.
		Entry tableEntry = DSAConnectionManager.getEntry(tableOwnDN);
		if (tableEntry != null)
			throw new DSAPIException("Table already exists");
		this.tableOwnDN = tableOwnDN;
	}
	
	public DN getTableOwnDN() {
		return tableOwnDN;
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

	public void setFlags(String Flags) {
		this.Flags = Flags;
	}

	public String getFlags() {
		return this.Flags;
	}

	public void setFile(String File) {
		this.File = File;
	}

	public String getFile() {
		return this.File;
	}

	/**
	 * Copies every attribute of tableEntry to a new entry at dnOfTable, changing only mtTableName.
	 * Returns 1 if the DSA rejects the add, in which case no rows are copied; otherwise returns 0.
	 */
	public int clone(Entry tableEntry, DN dnOfTable,
			String requiredMTATableNameValue) throws DSAPIException {
		// copy everything
		// add the new value of mtTableName, rest will be same
		Attribute mtTableNameAttr = new Attribute(DSAAttributes.mtTableNameAttr);
		mtTableNameAttr.addValue(new AttributeValue(requiredMTATableNameValue,
				DSAAttributes.mtTableNameAttr));
		
		AddEntry clonedTableEntry = new AddEntry(dnOfTable);
		for (Iterator<Attribute> attributeItr = tableEntry
				.getAttributeIterator(); attributeItr != null
				&& attributeItr.hasNext();) {
			Attribute oneAttr = attributeItr.next();
			// The name attribute is replaced by the new single-valued one, not merged with it.
			if (oneAttr.getAttributeType().equals(DSAAttributes.mtTableNameAttr)) {
				clonedTableEntry.addAttribute(mtTableNameAttr);
			} else {
				clonedTableEntry.addAttribute(oneAttr);
			}
		}
		Indication response = DSAConnectionManager.getDSAConnection().apply(
				clonedTableEntry, null);
		if(response.getErrorValue() != 0) 
			return 1;
		
		// write the entries to the new table
		// Rows are read from the DN of tableEntry and recreated under dnOfTable. A row missing its
		// key or value attribute is skipped.
		for (DN tableEntryDN : DSAConnectionManager.getChildren(tableEntry.getDN(),
				"(objectclass=TextTableEntry)")) {
			String key = "";

			try {
				key = DSAConnectionManager.getSimpleAttributeStrValue(
						tableEntryDN, DSAAttributes.textTableKeyAttr);
				// every value of the row, as getTableEntries reads them
				String[] values = DSAConnectionManager.getMultipleAttributeStrValue(
						tableEntryDN, DSAAttributes.textTableValueAttr);
				TableEntry oldEntry = new TableEntry(dnOfTable, key, values[0]);
				for (int i = 1; i < values.length; i++)
					oldEntry.addValue(values[i]);
				oldEntry.create();
			} catch (NoSuchAttributeException e) {
				continue;
			}
		}
	
		// The serial is bumped on the parent of the new table, only after all rows have been
		// written.
		MTA.updateMTASerial(dnOfTable.getParentDN());
		return 0;
	}

	/**
	 * Flags must be set before this is called. For dir tables the rows are written after the
	 * table entry itself is added.
	 */
	public void createTable() throws DSAPIException {
		EmmaEntry tableEntry = new EmmaEntry(this.tableOwnDN);

		tableEntry.addStringArrayAttributeToEntry(DSAAttributes.objectClassAttr,
				new String[] { "top", "mtTableObject" });
		tableEntry.addStringAttributeToEntry(DSAAttributes.mtTableNameAttr,
				this.Name);
		tableEntry.addStringAttributeToEntry(DSAAttributes.mtTableShowAttr,
				this.Show);
		tableEntry.addStringAttributeToEntry(DSAAttributes.mtTableFileAttr,
				this.File);
		tableEntry.addStringAttributeToEntry(DSAAttributes.mtTableFlagsAttr,
				this.Flags);

		Indication indecation = DSAConnectionManager.getDSAConnection().apply(tableEntry, null);
		if (indecation.getErrorValue() != 0)
			throw new DSAPIException("Unable to add table: " + indecation.toString());
		if ((this.Flags).equalsIgnoreCase(TableType.DIR.toString()))
			writeTableEntries();
		// The serial changes only if the add succeeded; a refused add throws above.
		if(indecation.getErrorValue()==0)
			MTA.updateMTASerial(this.tableOwnDN.getParentDN());
	}

	/**
	 * The indication is returned so the caller can check the error value. The serial is bumped
	 * only on success.
	 */
	public Indication deleteTable() throws DSAPIException {
		DeleteEntry delEntry = new DeleteEntry(tableOwnDN);
		Indication delRes = DSAConnectionManager.getDSAConnection().apply(
				delEntry, null);
	
		if(delRes.getErrorValue()==0)
			MTA.updateMTASerial(this.tableOwnDN.getParentDN());
	
		return delRes;
	}

	/**
	 * Also resets the baseline used by writeTableEntries. A key with several textTableValue values
	 * becomes one TableEntry holding all of them. Callers get copies of the rows, so that rows
	 * edited and handed back through setTableEntries differ from the baseline.
	 */
	public ArrayList<TableEntry> getTableEntries() throws DSAPIException {
		originalEntries = new ArrayList<TableEntry>();

		for (DN tableEntryDN : DSAConnectionManager.getChildren(this.tableOwnDN,
				"(objectclass=TextTableEntry)")) {
			TableEntry oneEntry;
			String key = "", value = "";

			try {
				key = DSAConnectionManager.getSimpleAttributeStrValue(
						tableEntryDN, DSAAttributes.textTableKeyAttr);
				oneEntry = null;

				// add all the textTableValues found for the key value
				for (Iterator<AttributeValue> valuesItr = DSAConnectionManager
						.getAttribute(tableEntryDN,
								DSAAttributes.textTableValueAttr).iterator(); valuesItr
						.hasNext();) {
					value = valuesItr.next().getString();
					if (oneEntry == null) {
						oneEntry = new TableEntry(this, key, value);
					} else {
						oneEntry.addValue(value);
					}
				}
				originalEntries.add(oneEntry);
			} catch (NoSuchAttributeException e) {
				continue;
			}
		}
		ArrayList<TableEntry> copies = new ArrayList<TableEntry>();
		for (TableEntry row : originalEntries) {
			TableEntry copy = new TableEntry(this, row.key, row.values.get(0));
			copy.values = new ArrayList<String>(row.values);
			copies.add(copy);
		}
		return copies;
	}

	/**
	 * The list is kept by reference. It is written on the next createTable or saveToDSA, and only
	 * when Flags is dir.
	 */
	public void setTableEntries(ArrayList<TableEntry> newOnes) {
		this.entries = newOnes;
	}

	/**
	 * Rebuilds the full attribute set and lets ModifyEntry compute the changes against
	 * thisTableEntry. Returns 1 when the table entry itself is unchanged. Returns 0 once a modify
	 * has been sent, whatever its result.
	 */
	public int saveToDSA() throws DSAPIException {
		/* save this MTAtable as new attributes of the same entry */
		EmmaEntry tableEntry = new EmmaEntry(tableOwnDN);

		// Reuses the object classes that were loaded, so this needs an instance built from an
		// Entry.
		tableEntry.addStringArrayAttributeToEntry(DSAAttributes.objectClassAttr,
				objectClasses);
		tableEntry.addStringAttributeToEntry(DSAAttributes.mtTableNameAttr,
				this.Name);
		tableEntry.addStringAttributeToEntry(DSAAttributes.mtTableShowAttr,
				this.Show);
		tableEntry.addStringAttributeToEntry(DSAAttributes.mtTableFileAttr,
				this.File);
		tableEntry.addStringAttributeToEntry(DSAAttributes.mtTableFlagsAttr,
				this.Flags);

		Entry newEntry = new Entry(tableEntry);

		ModifyEntry modifyTable = new ModifyEntry(thisTableEntry, newEntry);
		// Rows are written before the hasChanges check, so row edits are saved even when the table
		// attributes are unchanged.
		if ((this.Flags).equalsIgnoreCase(TableType.DIR.toString()))
			writeTableEntries();

		if (!modifyTable.hasChanges())
			return 1;

		Indication response = DSAConnectionManager.getDSAConnection().apply(
				modifyTable, null);
		if(response.getErrorValue()==0){
			thisTableEntry = newEntry;
			MTA.updateMTASerial(this.tableOwnDN.getParentDN());
		}
		return 0;
	}

	/**
	 * Positional comparison first, so a pure reorder also counts as a change. The sync then works
	 * by key. Example: baseline [a,b], new [b,c]: b is rewritten if its values differ, a is
	 * deleted and c is created.
	 */
	private void writeTableEntries() throws DSAPIException {
		// Without rows from setTableEntries there is nothing to write.
		if (entries == null)
			return;
		if (originalEntries == null)
			originalEntries = new ArrayList<TableEntry>();

		boolean entriesSame = true;
		if (entries.size() != originalEntries.size()) {
			entriesSame = false;
		} else {
			// this part checks for order also
			for (int index = 0; index < entries.size(); index++) {
				if (!entries.get(index).equals(originalEntries.get(index))) {
					entriesSame = false;
					break;
				}
			}
		}

		if (!entriesSame) {
			// found some different entries, now make the table of DSA to be
			// exact clone of the new table
			for (TableEntry oneEntry : originalEntries) {
				boolean found = false;

				for (TableEntry newEntry : entries) {
					if (oneEntry.key.equals(newEntry.key)) {
						found = true;
						if (!oneEntry.values.equals(newEntry.values)) {
							// edit the values in the DSA
							newEntry.saveToDSA();
						}
						break;
					}
				}
				if (!found) {
					// delete the entry
					oneEntry.delete();
				}
			}
			for (TableEntry newEntry : entries) {
				boolean foundNew = false;

				for (TableEntry oneEntry : originalEntries) {
					if (oneEntry.key.equals(newEntry.key)) {
						foundNew = true;
						break;
					}
				}
				if (!foundNew) {
					// a new entry was added, so create that entry
					newEntry.create();
				}
			}
			// Copies of the new list become the baseline so the same edits are not applied again
			// on the next save, while rows edited again in that list still differ from it.
			originalEntries = new ArrayList<TableEntry>();
			for (TableEntry newOneEntry : entries) {
				TableEntry copy = new TableEntry(this, newOneEntry.key, null);
				copy.values = new ArrayList<String>(newOneEntry.values);
				originalEntries.add(copy);
			}
		}

	}

	public void addTableEntry(String key, String value) throws DSAPIException {
		new TableEntry(this, key, value).create();
	}
}
