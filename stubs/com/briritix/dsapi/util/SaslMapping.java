// Stand-in for the maker's library: maps a SASL identity (a mail address) to the DN of its user
// entry. With a base given the user is cn=<mail>,<base>. Without one the user goes below the
// generic base of the SASL settings, in a container per mail domain:
// jane@example.com -> cn=jane@example.com,dc=example,dc=com,<generic base>.
// prepareUserParent creates the missing domain containers.
package com.briritix.dsapi.util;

import com.briritix.dsapi.AddEntry;
import com.briritix.dsapi.Attribute;
import com.briritix.dsapi.AttributeType;
import com.briritix.dsapi.DN;
import com.briritix.dsapi.DSAPIException;
import com.briritix.dsapi.Indication;
import com.briritix.dsapi.RDN;
import com.briritix.dsapi.Selection;
import com.briritix.dsapi.internal.BriritixDirectorySession;

import java.util.Locale;

public class SaslMapping {

	private static final int ENTRY_ALREADY_EXISTS = 68;

	private final BriritixDirectorySession session;

	private final SaslConfiguration config;

	public SaslMapping(BriritixDirectorySession session, SaslConfiguration config) {
		this.session = session;
		this.config = config;
	}

	/**
	 * Creates the containers of the users of domain below the generic base (dc=com, then
	 * dc=example,dc=com for example.com) where they are missing, each with the given object
	 * classes. Nothing to do when no generic base is configured.
	 */
	public void prepareUserParent(String domain, Attribute oc1, Attribute oc2) throws SaslException, DSAPIException {
		DN base = config == null ? null : config.getGenericBase();
		if (base == null) {
			return;
		}
		String[] labels = labels(domain);
		DN dn = base;
		for (int i = labels.length - 1; i >= 0; i--) {
			Attribute dc = attribute("dc", labels[i]);
			dn = dn.getChildDN(new RDN(new Attribute[] { dc }));
			Selection sel = new Selection();
			sel.selectNoAttributes();
			if (session.readEntry(dn, sel, null) != null) {
				continue;
			}
			AddEntry add = new AddEntry(dn);
			add.addAttribute(oc1);
			add.addAttribute(oc2);
			add.addAttribute(dc);
			Indication ind = session.apply(add, null);
			if (ind.getErrorValue() != 0 && ind.getErrorValue() != ENTRY_ALREADY_EXISTS) {
				throw new DSAPIException("Cannot create " + dn + ": " + ind, ind.getErrorValue());
			}
		}
	}

	/**
	 * The DN of the user entry for mail: cn=<mail>,<base> when base is given (not null, not the
	 * root), else cn=<mail> below the domain's container under the generic base.
	 */
	public DN sasl2DN(String mail, DN base) throws SaslException, DSAPIException {
		if (mail == null || mail.trim().isEmpty()) {
			throw new SaslException("No SASL identity given");
		}
		RDN leaf = new RDN(new Attribute[] { attribute("cn", mail) });
		if (base != null && !base.isRootDN()) {
			return base.getChildDN(leaf);
		}
		DN parent = config == null ? null : config.getGenericBase();
		if (parent == null) {
			throw new SaslConfigurationException("No user base given and no briritixSASLGenericBase configured");
		}
		int at = mail.lastIndexOf('@');
		if (at >= 0 && at < mail.length() - 1) {
			String[] labels = labels(mail.substring(at + 1));
			for (int i = labels.length - 1; i >= 0; i--) {
				parent = parent.getChildDN(new RDN(new Attribute[] { attribute("dc", labels[i]) }));
			}
		}
		return parent.getChildDN(leaf);
	}

	/** The labels of a mail domain, lower case, left to right. */
	private static String[] labels(String domain) throws SaslException {
		String[] labels = domain == null ? new String[0] : domain.trim().toLowerCase(Locale.ROOT).split("\\.", -1);
		for (String label : labels) {
			if (label.isEmpty()) {
				throw new SaslException("Bad mail domain '" + domain + "'");
			}
		}
		if (labels.length == 0) {
			throw new SaslException("No mail domain given");
		}
		return labels;
	}

	private static Attribute attribute(String type, String value) throws DSAPIException {
		Attribute a = new Attribute(new AttributeType(type));
		a.addValue(value);
		return a;
	}
}
