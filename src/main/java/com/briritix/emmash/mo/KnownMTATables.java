/*
 * Builds in-memory MTATable objects for the standard tables of one MTA, each a child of the MTA
 * entry named by its table name. Both newMTATable overloads derive the DN from the name and also
 * use the name as the file. They store the table type's string form as the flags. The named
 * factory methods only supply fixed arguments, all with type DIR.
 */
package com.briritix.emmash.mo;

import com.briritix.dsapi.DN;
import com.briritix.dsapi.DSAPIException;
import com.briritix.dsapi.RDN;
import com.briritix.emmash.DSAAttributes;
import com.briritix.emmash.DSAConnectionManager;

/**
 * Class containing all the static data for the MTA Tables 
 * 
 */
public class KnownMTATables {
	private  DN mtaDN;
	public KnownMTATables(DN mtaDN) {
		this.mtaDN = mtaDN;
	}
	
	/**
	 * Helper method which creates a new MTA Table with the given parameters.
	 * @param name Name of table, also used as its file name
	 * @param show Text shown for the table
	 * @param tableType Type of table
	 */
	public MTATable newMTATable(String name, String show, MTATable.TableType tableType) throws DSAPIException {
		// The RDN pairs the table-name attribute with the name, so a table called "aliases"
		// becomes the child of mtaDN whose RDN holds "aliases". Calling this twice with one name
		// yields two objects for the same DN.
		RDN rdn = DSAConnectionManager.getRDN(DSAAttributes.mtTableNameAttr, name);
		DN tableDN = mtaDN.getChildDN(rdn);
		MTATable table = new MTATable(tableDN);
		table.setName(name);
		table.setFile(name);
		table.setShow(show);
		// The table type is stored as its flag string ("dir", "empty", ...) in the flags value.
		table.setFlags(tableType.toString());
		return table;
	}

	/**
	 * DN, file, show text and flags are derived in the same way as in the three-argument form.
	 */
	public MTATable newMTATable(String name, String description, String show, MTATable.TableType tableType) throws DSAPIException {
		RDN rdn = DSAConnectionManager.getRDN(DSAAttributes.mtTableNameAttr, name);
		DN tableDN = mtaDN.getChildDN(rdn);
		MTATable table = new MTATable(tableDN);
		table.setName(name);
		table.setFile(name);
		table.setShow(show);
		table.setFlags(tableType.toString());
		return table;
	}
	
	public MTATable authqmgrTable() throws DSAPIException {
		// The name "auth.qmgr" contains a dot and is still used unchanged as both the RDN value
		// and the file name.
		return newMTATable("auth.qmgr", "Authorisation: qmgr control", MTATable.TableType.DIR);
	}
	
	public MTATable chlistTable() throws DSAPIException {
		// This uses the four-argument overload, so the name and file are "list" and the shown text
		// is the third argument.
		return newMTATable("list", "ch.list","Lists: distribution lists", MTATable.TableType.DIR);
	}
	
	public MTATable mimecheckinTable() throws DSAPIException {
		return newMTATable("mimecheckin", "Mimecheck: inbound table", MTATable.TableType.DIR);
	}
	
	public MTATable mimecheckoutTable() throws DSAPIException {
		return newMTATable("mimecheckout", "Mimecheck: outbound table", MTATable.TableType.DIR);
	}
	
	public MTATable laserTable() throws DSAPIException {
		return newMTATable("laser", "laser","LASER table", MTATable.TableType.DIR);
	}
	
	public MTATable aliasesTable() throws DSAPIException {
		return newMTATable("aliases", "Aliases: mapping -> local id", MTATable.TableType.DIR);
	}
	
	public MTATable usersTable() throws DSAPIException {
		return newMTATable("users", "AUsers: mapping local id -> disposition", MTATable.TableType.DIR);
	}
	
	public MTATable channelTable() throws DSAPIException {
		return newMTATable("channel", "Binding MTA -> Channels", MTATable.TableType.DIR);
	}
	
	public MTATable domainTable() throws DSAPIException {
		return newMTATable("domain", "Mapping domain key ->full domain/MTA", MTATable.TableType.DIR);
	}
	
	public MTATable orTable() throws DSAPIException {
		return newMTATable("or", "Mapping O/R Address -> MTA", MTATable.TableType.DIR);
	}
	
	public MTATable or2rfcTable() throws DSAPIException {
		return newMTATable("or2rfc", "RFC 987: X.400 -> RFC 822", MTATable.TableType.DIR);
	}
	
	public MTATable rfc2orTable() throws DSAPIException {
		return newMTATable("rfc2or", "RFC 987: RFC 822 -> X.400", MTATable.TableType.DIR);
	}
	
	public MTATable rfc1148gateTable() throws DSAPIException {
		return newMTATable("rfc1148gate", "Gateways that perform RFC 1148 conversions", MTATable.TableType.DIR);
	}
	
	public MTATable x400inTable() throws DSAPIException {
		// The shown text is an empty string for both x400 tables, unlike the other tables.
		return newMTATable("x400in", "ch.x400in", "", MTATable.TableType.DIR);
	}
	
	public MTATable x400outTable() throws DSAPIException {
		return newMTATable("x400out", "ch.x400out", "", MTATable.TableType.DIR);
	}
	

	
}
