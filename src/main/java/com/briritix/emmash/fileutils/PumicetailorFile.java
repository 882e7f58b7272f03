/*
 * Writes a pumicetailor XML configuration for a message store. The constructor opens the file and
 * copies the MS's DN, directory password, LDAP host and port, DSA address, verifier and service
 * name. writefile emits servpass info, bind name, bind password, server name, fixed flags and the
 * LDAP and DSA settings; close should follow.
 */
package com.briritix.emmash.fileutils;

import com.briritix.dsapi.DN;
import com.briritix.emmash.BriritixStringUtils;
import com.briritix.emmash.mo.MS;
import com.briritix.servpass.ServPassContext;
import com.briritix.servpass.ServPassException;
import com.briritix.util.XMLOutput;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;

public class PumicetailorFile
{
	String filename;
	DN dn;
	String password;
	String ldap_port;
	String ldap_host;
	String dsa_address;
	String passphrase;
	String verifier;
	String serviceName;
	PrintStream pstr = null;

	public PumicetailorFile(MS ms, String path, String passphrase) throws IOException
	{
		dn = ms.getMsDN();
		password = ms.getDirectoryPassword();
		pstr = new PrintStream(new FileOutputStream(path));
		ldap_host = ms.getLdapHost();
		ldap_port = String.valueOf(ms.getLdapPort());
		dsa_address = ms.getDsaAddress();
		verifier = ms.getVerifier();
		serviceName = ms.getServiceName();
		// A blank service name falls back to "briritix.pumice", which also feeds the encryption
		// context in writefile.
		if (BriritixStringUtils.isBlank(serviceName))
		{
			// default value if not specified
			serviceName = "briritix.pumice";
		}
		this.passphrase = passphrase;
	}

	public void writefile() throws IOException, ServPassException
	{
		pstr.println("<pumicetailor>");
		if (BriritixStringUtils.isBlank(verifier))
			pstr.println("  <servpass:info service=\"" + serviceName + "\"/>");
		else
			pstr.println("  <servpass:info service=\"" + serviceName + "\" verifier=\"" + verifier + "\"/>");

		// The DN is wrapped in escaped angle brackets, e.g. "cn=ms" becomes "&lt;cn=ms&gt;".
		pstr.println("  <bind_name>&lt;" + dn + "&gt;</bind_name>");
		if (passphrase != null)
		{
			// This replaces the password field with its encrypted form. A second writefile call on
			// the same instance would therefore encrypt the ciphertext again.
			password = new ServPassContext(passphrase, serviceName, verifier).encrypt(password);
			pstr.println("  <bind_password servpass:encrypt=\"true\">" + password + "</bind_password>");
		}
		else
		{
			if (password != null)
			{
				password = XMLOutput.quoteXML(password);
			}
			// A null password is concatenated as the literal text "null".
			pstr.println("  <bind_password>" + password + "</bind_password>");
		}
		// Uses the same escaped-bracket DN form as bind_name.
		pstr.println("  <p7server_name>&lt;" + dn + "&gt;</p7server_name>");
		pstr.println("  <child_entries>no</child_entries>");
		pstr.println("  <store_submitted>yes</store_submitted>");
		// Host, port and DSA address are inserted without XML quoting, so they must not contain
		// markup characters.
		pstr.println("  <briritix name=\"mhsds_ldap_host\">" + ldap_host + "</briritix>");
		pstr.println("  <briritix name=\"mhsds_ldap_port\">" + ldap_port + "</briritix>");
		pstr.println("  <dsa_address>" + dsa_address + "</dsa_address>");
		pstr.println("</pumicetailor>");
	}

	public void close()
	{
		pstr.close();
	}
}
