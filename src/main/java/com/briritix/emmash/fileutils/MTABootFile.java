/*
 * Writes an mtatailor XML boot file for an MTA. It holds servpass:info, the MTA DN and set records
 * for DAP credentials and LDAP settings. The constructor opens the output file, and writefile
 * emits the whole document; close should follow. The passphrase is static, so once set it stays in
 * force for every later instance. While it is set, values flagged as secret are
 * servpass-encrypted. writefile stores serviceName before any record is printed, and printlnRecord
 * relies on that value for encryption.
 */
package com.briritix.emmash.fileutils;

import com.briritix.emmash.BriritixStringUtils;
import com.briritix.emmash.mo.MTA;
import com.briritix.servpass.ServPassContext;
import com.briritix.servpass.ServPassException;
import com.briritix.util.XMLOutput;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;

public class MTABootFile
{
	MTA mta;
	String filename;
	PrintStream pstr = null;
	// Store passphrase, in case files are to be encrypted
	private static String passphrase = null;
	// The service named in servpass:info, also used to encrypt
	String serviceName;


	public MTABootFile(String path, MTA server) throws IOException
	{

		this.mta = server;
		// FileOutputStream truncates an existing file at construction, before anything is written.
		pstr = new PrintStream(new FileOutputStream(path));
	}

	// Provide passphrase in case files need to be encrypted
	public static void setPassPhrase(String phrase)
	{
		passphrase = phrase;
	}

	private void printlnRecord(PrintStream stream, String key, String value, boolean encrypt) throws IOException,
			ServPassException
	{
		// Null or empty values produce no line at all, so optional settings simply vanish from the
		// file.
		if (value == null || value.equals(""))
			return;

		// Encryption needs both the flag and a passphrase; without a passphrase, secrets such as
		// dap_passwd are written in plain XML-quoted form.
		if (encrypt && passphrase != null)
		{
			// Encryption uses the service name written in servpass:info ("briritix.pp" when the MTA
			// has none) and the MTA's verifier.
			String encrypted_value = new ServPassContext(passphrase, serviceName, mta.getVerifier())
					.encrypt(value);
			stream.println("  <set name=\"" + key + "\" servpass:encrypt=\"true\">"
					+ XMLOutput.quoteXML(encrypted_value) + "</set>");
		}
		else
		{
			stream.println("  <set name=\"" + key + "\">" + XMLOutput.quoteXML(value) + "</set>");
		}
	}

	public void writefile() throws IOException, ServPassException
	{
		pstr.println("<mtatailor>");

		// Must precede every printlnRecord call, since the encryption context reads this field.
		serviceName = mta.getServiceName();
		if (BriritixStringUtils.isBlank(serviceName))
		{
			// serviceName if not specified
			serviceName = "briritix.pp";
		}
		String verifier = mta.getVerifier();
		if (BriritixStringUtils.isBlank(verifier))
		{
			// no verifier specified
			pstr.println("  <servpass:info service=\"" + serviceName + "\"/>");
		}
		else
		{
			// verifier is specified
			pstr.println("  <servpass:info service=\"" + serviceName + "\" verifier=\"" + verifier + "\"/>");
		}
		pstr.println("  <mtadnname>" + XMLOutput.quoteXML(mta.getMTADN().toString()) + "</mtadnname>");
		// isNotBlank also drops whitespace-only values, which printlnRecord alone would still
		// write.
		if (BriritixStringUtils.isNotBlank(mta.getDapUser()))
		{
			printlnRecord(pstr, "dap_user", mta.getDapUser(), false);
		}
		if (BriritixStringUtils.isNotBlank(mta.getDapPassword()))
		{
			printlnRecord(pstr, "dap_passwd", mta.getDapPassword(), true);
		}
		printlnRecord(pstr, "ldap_host", mta.getInternalVariableString("ldap_host"), false);
		printlnRecord(pstr, "ldap_port", mta.getInternalVariableString("ldap_port"), false);
		// toLowerCase runs before printlnRecord's empty check, so the ldap_sasl_mech variable must
		// not be null here.
		printlnRecord(pstr, "ldap_sasl_mech", mta.getInternalVariableString("ldap_sasl_mech").toLowerCase(), false);
		printlnRecord(pstr, "ldap_sasl_user", mta.getInternalVariableString("ldap_sasl_user"), false);
		printlnRecord(pstr, "ldap_sasl_pass", mta.getInternalVariableString("ldap_sasl_pass"), true);

		pstr.println("</mtatailor>");
	}

	public void close()
	{
		pstr.close();
	}

	

}
