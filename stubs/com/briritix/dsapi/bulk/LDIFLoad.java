// Stand-in for the maker's library: loads an LDIF file into the directory through a session, one
// add per record (records without a changetype are adds), parsed by the UnboundID LDIF reader.
// Entries keep the DNs of the file. A record that cannot be read or added is counted as an error
// (and named on stderr); the load goes on with the next one.
package com.briritix.dsapi.bulk;

import com.briritix.dsapi.AddEntry;
import com.briritix.dsapi.AttributeType;
import com.briritix.dsapi.AttributeValue;
import com.briritix.dsapi.ConnectionLostException;
import com.briritix.dsapi.DN;
import com.briritix.dsapi.DSAPIException;
import com.briritix.dsapi.Indication;
import com.briritix.dsapi.NotBoundException;
import com.briritix.dsapi.internal.BriritixDirectorySession;

import com.unboundid.ldif.LDIFAddChangeRecord;
import com.unboundid.ldif.LDIFChangeRecord;
import com.unboundid.ldif.LDIFException;
import com.unboundid.ldif.LDIFReader;

import java.io.IOException;

public class LDIFLoad {

	private final BriritixDirectorySession session;

	private final String ldifPath;

	private int entryCount;

	private int errorCount;

	/**
	 * The flags and the two DNs (the root at the only call) are taken and not used: entries are
	 * added with the DNs the file gives.
	 */
	public LDIFLoad(BriritixDirectorySession session, String ldifPath, boolean flag1, DN profileDN, DN parentDN,
			boolean flag2, boolean flag3) {
		this.session = session;
		this.ldifPath = ldifPath;
	}

	/**
	 * Adds every record of the file. Throws only when the file cannot be read at all or the
	 * session is gone.
	 */
	public void run() throws DSAPIException {
		try (LDIFReader reader = new LDIFReader(ldifPath)) {
			while (true) {
				LDIFChangeRecord record;
				try {
					record = reader.readChangeRecord(true);
				} catch (LDIFException e) {
					failed("unreadable record: " + e.getMessage());
					if (e.mayContinueReading()) {
						continue;
					}
					break;
				}
				if (record == null) {
					break;
				}
				if (!(record instanceof LDIFAddChangeRecord)) {
					failed(record.getDN() + ": not an add (" + record.getChangeType() + ")");
					continue;
				}
				add(((LDIFAddChangeRecord) record).getEntryToAdd());
			}
		} catch (IOException e) {
			throw new DSAPIException("Cannot read " + ldifPath + ": " + e.getMessage());
		}
	}

	private void add(com.unboundid.ldap.sdk.Entry entry) throws DSAPIException {
		try {
			AddEntry add = new AddEntry(new DN(entry.getDN()));
			for (com.unboundid.ldap.sdk.Attribute a : entry.getAttributes()) {
				AttributeType type = new AttributeType(a.getName());
				com.briritix.dsapi.Attribute attribute = new com.briritix.dsapi.Attribute(type);
				for (byte[] v : a.getValueByteArrays()) {
					attribute.addValue(AttributeValue.fromStored(v, type));
				}
				add.addAttribute(attribute);
			}
			Indication ind = session.apply(add, null);
			if (ind.getErrorValue() == 0) {
				entryCount++;
			} else {
				failed(entry.getDN() + ": " + ind);
			}
		} catch (ConnectionLostException | NotBoundException e) {
			throw e;
		} catch (DSAPIException e) {
			failed(entry.getDN() + ": " + e.getMessage());
		}
	}

	private void failed(String message) {
		errorCount++;
		System.err.println("LDIF load of " + ldifPath + ": " + message);
	}

	public int getErrorCount() {
		return errorCount;
	}

	public int getEntryCount() {
		return entryCount;
	}
}
