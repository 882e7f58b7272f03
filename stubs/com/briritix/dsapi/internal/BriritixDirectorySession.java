// Stand-in for the maker's library: a directory session. Every operation is handed on to an LDAP
// server through the UnboundID LDAP SDK; aliases are never dereferenced.
package com.briritix.dsapi.internal;

import com.briritix.dsapi.AddEntry;
import com.briritix.dsapi.Attribute;
import com.briritix.dsapi.AttributeType;
import com.briritix.dsapi.AttributeValue;
import com.briritix.dsapi.CommonArguments;
import com.briritix.dsapi.ConnectionLostException;
import com.briritix.dsapi.DN;
import com.briritix.dsapi.DSAPIException;
import com.briritix.dsapi.DeleteEntry;
import com.briritix.dsapi.DirectorySession;
import com.briritix.dsapi.Entry;
import com.briritix.dsapi.Indication;
import com.briritix.dsapi.ModifyEntry;
import com.briritix.dsapi.NoSuchEntryException;
import com.briritix.dsapi.NotBoundException;
import com.briritix.dsapi.Selection;
import com.briritix.dsapi.config.ConfigManager;
import com.briritix.dsapi.config.GDAMEntry;
import com.briritix.dsapi.syntax.BindProfileAddress;

import com.unboundid.ldap.sdk.AddRequest;
import com.unboundid.ldap.sdk.Control;
import com.unboundid.ldap.sdk.DeleteRequest;
import com.unboundid.ldap.sdk.DereferencePolicy;
import com.unboundid.ldap.sdk.LDAPConnection;
import com.unboundid.ldap.sdk.LDAPException;
import com.unboundid.ldap.sdk.LDAPRequest;
import com.unboundid.ldap.sdk.LDAPResult;
import com.unboundid.ldap.sdk.Modification;
import com.unboundid.ldap.sdk.ModificationType;
import com.unboundid.ldap.sdk.ModifyRequest;
import com.unboundid.ldap.sdk.ResultCode;
import com.unboundid.ldap.sdk.SearchRequest;
import com.unboundid.ldap.sdk.SearchResult;
import com.unboundid.ldap.sdk.SearchResultEntry;
import com.unboundid.ldap.sdk.SearchScope;
import com.unboundid.ldap.sdk.controls.ManageDsaITRequestControl;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class BriritixDirectorySession {

	public CommonArguments defaultCommonArgs = new CommonArguments();

	private final BindProfileAddress address;

	private LDAPConnection connection;

	private DirectorySession.ConnectionState state = DirectorySession.ConnectionState.NOT_YET_CONNECTED;

	private ConfigManager configManager;

	public BriritixDirectorySession(String address) throws DSAPIException {
		this.address = new BindProfileAddress(address);
	}

	/**
	 * Simple bind; a refused bind throws, with the server's result code.
	 */
	public Indication bind(DN dn, String password, CommonArguments ca) throws DSAPIException {
		return bind(dn == null ? "" : dn.toString(), password == null ? "" : password,
				DirectorySession.ConnectionState.CONNECTION_SIMPLE);
	}

	/**
	 * Anonymous bind.
	 */
	public Indication bind(CommonArguments ca) throws DSAPIException {
		return bind("", "", DirectorySession.ConnectionState.CONNECTION_ANONYMOUS);
	}

	private Indication bind(String dn, String password, DirectorySession.ConnectionState bound)
			throws DSAPIException {
		unbind();
		try {
			connection = new LDAPConnection(address.getHost(), address.getPort());
			LDAPResult result = connection.bind(dn, password);
			state = bound;
			return new Indication(result.getResultCode().intValue(), result.getDiagnosticMessage(), null);
		} catch (LDAPException e) {
			unbind();
			throw new DSAPIException("Bind to " + address + " failed: " + e.getMessage(), e.getResultCode().intValue());
		}
	}

	public void unbind() {
		if (connection != null) {
			connection.close();
			connection = null;
		}
		state = DirectorySession.ConnectionState.NOT_YET_CONNECTED;
	}

	public DirectorySession.ConnectionState getConnectionState() {
		if (connection != null && !connection.isConnected()) {
			state = DirectorySession.ConnectionState.CONNECTION_LOST;
		}
		return state;
	}

	/**
	 * The DSA's own name, the first part of the root entry's access point; null when not known.
	 */
	public DN getDirectoryServerDN() {
		try {
			Selection sel = new Selection();
			sel.selectAllUserAndOper();
			Entry root = readEntry(new DN(), sel, null);
			String ap = root == null ? null : root.getAttribute(new AttributeType("myAccessPoint")).getValue(0).getString();
			return ap == null || ap.indexOf(" # ") < 0 ? null : new DN(ap.substring(0, ap.indexOf(" # ")));
		} catch (DSAPIException e) {
			return null;
		}
	}

	/**
	 * The DSA's configuration entry, which holds the SASL settings.
	 */
	public DN getConfigDN() throws DSAPIException {
		return new DN("cn=core,cn=config");
	}

	/**
	 * The DNs of the DSA's GDAMs, the gdam entries below the configuration entry; never empty.
	 */
	public List<DN> getMasterGDAMs() throws DSAPIException {
		ConfigManager manager = new ConfigManager(this);
		manager.loadConfigObject(ConfigManager.ConfigObjectClass.GDAM);
		List<DN> gdams = new ArrayList<DN>();
		for (GDAMEntry gdam : manager.getGdamManager().get().values()) {
			gdams.add(gdam.getDN());
		}
		if (gdams.isEmpty()) {
			throw new DSAPIException("No GDAM is configured below " + getConfigDN());
		}
		return gdams;
	}

	public void initConfigManager() {
		configManager = new ConfigManager(this);
	}

	public ConfigManager getConfigManager() throws DSAPIException {
		if (configManager == null) {
			throw new DSAPIException("initConfigManager() was not called");
		}
		return configManager;
	}

	private LDAPConnection connection() throws DSAPIException {
		if (getConnectionState() == DirectorySession.ConnectionState.CONNECTION_LOST) {
			throw new ConnectionLostException("The connection to " + address + " was lost");
		}
		if (connection == null) {
			throw new NotBoundException("Not bound to " + address);
		}
		return connection;
	}

	private <R extends com.unboundid.ldap.sdk.UpdatableLDAPRequest> R withControls(R request) {
		if (defaultCommonArgs.getManageDsaIT()) {
			request.addControl(new ManageDsaITRequestControl());
		}
		return request;
	}

	private static boolean isConnectionFailure(LDAPException e) {
		return e.getResultCode() == ResultCode.SERVER_DOWN || e.getResultCode() == ResultCode.CONNECT_ERROR;
	}

	private Indication search(DN base, SearchScope scope, String filter, Selection sel) throws DSAPIException {
		LDAPConnection c = connection();
		try {
			SearchRequest request = withControls(new SearchRequest(base.toString(), scope,
					DereferencePolicy.NEVER, 0, 0, false, filter, sel.getAttributes()));
			SearchResult result = c.search(request);
			List<Entry> entries = new ArrayList<Entry>();
			for (SearchResultEntry e : result.getSearchEntries()) {
				entries.add(toEntry(e));
			}
			return new Indication(0, null, entries);
		} catch (LDAPException e) {
			if (isConnectionFailure(e)) {
				throw new ConnectionLostException(e.getMessage());
			}
			if (e.getResultCode() == ResultCode.NO_SUCH_OBJECT && scope == SearchScope.BASE) {
				throw new NoSuchEntryException(base + " does not exist");
			}
			throw new DSAPIException("Search of " + base + " failed: " + e.getMessage(), e.getResultCode().intValue());
		}
	}

	private static Entry toEntry(com.unboundid.ldap.sdk.Entry e) throws DSAPIException {
		List<Attribute> attributes = new ArrayList<Attribute>();
		for (com.unboundid.ldap.sdk.Attribute a : e.getAttributes()) {
			AttributeType type = new AttributeType(a.getName());
			Attribute attribute = new Attribute(type);
			for (byte[] v : a.getValueByteArrays()) {
				attribute.addValue(AttributeValue.fromStored(v, type));
			}
			attributes.add(attribute);
		}
		return new Entry(new DN(e.getDN()), attributes);
	}

	private static com.unboundid.ldap.sdk.Attribute toLdap(Attribute a) {
		List<byte[]> values = new ArrayList<byte[]>();
		for (AttributeValue v : a) {
			values.add(v.getStored());
		}
		return new com.unboundid.ldap.sdk.Attribute(a.getAttributeType().getAttributeTypeName(),
				values.toArray(new byte[values.size()][]));
	}

	public Indication read(DN dn, Selection sel, CommonArguments ca) throws DSAPIException {
		return search(dn, SearchScope.BASE, "(objectClass=*)", sel);
	}

	/**
	 * Base-object read; null when the entry does not exist.
	 */
	public Entry readEntry(DN dn, Selection sel, CommonArguments ca) throws DSAPIException {
		try {
			Indication ind = read(dn, sel, ca);
			return ind.getEntryCount() == 0 ? null : ind.getEntry(0);
		} catch (NoSuchEntryException e) {
			return null;
		}
	}

	public Indication searchOneLevel(DN base, String filter, Selection sel) throws DSAPIException {
		return search(base, SearchScope.ONE, filter, sel);
	}

	public Indication searchSubTree(DN base, String filter, Selection sel) throws DSAPIException {
		return search(base, SearchScope.SUB, filter, sel);
	}

	/**
	 * Sends an update; a failure reported by the server comes back as the Indication's result code.
	 */
	private Indication update(LDAPRequest request) throws DSAPIException {
		LDAPConnection c = connection();
		try {
			LDAPResult result;
			if (request instanceof AddRequest) {
				result = c.add((AddRequest) request);
			} else if (request instanceof ModifyRequest) {
				result = c.modify((ModifyRequest) request);
			} else {
				result = c.delete((DeleteRequest) request);
			}
			return new Indication(result.getResultCode().intValue(), result.getDiagnosticMessage(), null);
		} catch (LDAPException e) {
			if (isConnectionFailure(e)) {
				throw new ConnectionLostException(e.getMessage());
			}
			return new Indication(e.getResultCode().intValue(), e.getMessage(), null);
		}
	}

	public Indication apply(AddEntry add, CommonArguments ca) throws DSAPIException {
		List<com.unboundid.ldap.sdk.Attribute> attributes = new ArrayList<com.unboundid.ldap.sdk.Attribute>();
		for (Attribute a : add.getAttributes()) {
			if (a.getValueCount() > 0) {
				attributes.add(toLdap(a));
			}
		}
		return update(withControls(new AddRequest(add.getDN().toString(), attributes)));
	}

	public Indication add(AddEntry add, CommonArguments ca) throws DSAPIException {
		return apply(add, ca);
	}

	public Indication apply(ModifyEntry modify, CommonArguments ca) throws DSAPIException {
		List<Modification> mods = new ArrayList<Modification>();
		for (Iterator<ModifyEntry.Change> it = modify.getChangeIterator(); it.hasNext();) {
			ModifyEntry.Change change = it.next();
			ModificationType type = change.operation == ModifyEntry.Operation.ADD ? ModificationType.ADD
					: change.operation == ModifyEntry.Operation.REPLACE ? ModificationType.REPLACE
					: ModificationType.DELETE;
			com.unboundid.ldap.sdk.Attribute a = toLdap(change.attribute);
			mods.add(new Modification(type, a.getName(), a.getValueByteArrays()));
		}
		if (mods.isEmpty()) {
			return new Indication(0, null, null);
		}
		return update(withControls(new ModifyRequest(modify.getDN().toString(), mods)));
	}

	public Indication modify(ModifyEntry modify, CommonArguments ca) throws DSAPIException {
		return apply(modify, ca);
	}

	public Indication apply(DeleteEntry delete, CommonArguments ca) throws DSAPIException {
		return delete(delete.getDN(), ca);
	}

	public Indication delete(DN dn, CommonArguments ca) throws DSAPIException {
		return update(withControls(new DeleteRequest(dn.toString())));
	}
}
