/*
 * Writes the MTA boot, pumicetailor and mailbox options files, each without and then with a pass
 * phrase. Plain secrets must appear XML-escaped, and encrypted ones must decrypt under the service
 * named in the file. The test's own decrypt does this without any verifier. A second test installs
 * msgcheck from a zip in the share directory and checks that it is not installed twice. The pass
 * phrase held by MTABootFile and the directory properties are static, so they are cleared after
 * each test.
 */
package com.briritix.emmash.fileutils;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.briritix.dsapi.DN;
import com.briritix.emmash.DSAConnectionManager;
import com.briritix.emmash.TestDSA;
import com.briritix.emmash.mo.MBoxConf;
import com.briritix.emmash.mo.MS;
import com.briritix.emmash.mo.MTA;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Base64;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ConfigurationFilesTest {

	/**
	 * The start DN; the store and mailbox DNs written to the files are derived under it.
	 */
	static final String CONFIG = "cn=MHS,ou=MConsole Tests,c=GB";

	@TempDir
	Path dir;

	@AfterEach
	void clearSettings() {
		MTABootFile.setPassPhrase(null);
		System.clearProperty("briritix.sharedir");
		System.clearProperty("briritix.etcdir");
	}

	/**
	 * The element's secret as a reader of the file gets it back: decrypted under the pass phrase and
	 * the service the file's servpass:info names (no verifier).
	 */
	private static String decrypt(String file, String element, String passphrase) throws Exception {
		// The service name from servpass:info is the salt of the key, so the first such element in
		// the file is the one used.
		Matcher service = Pattern.compile("<servpass:info service=\"([^\"]+)\"/>").matcher(file);
		Matcher value = Pattern.compile(element + " servpass:encrypt=\"true\">([^<]+)<").matcher(file);
		// Both the service and the encrypted element must be present; the file text is the failure
		// message.
		assertTrue(service.find() && value.find(), file);
		// The decoded value holds a 12-byte GCM nonce followed by the ciphertext with its tag.
		byte[] in = Base64.getDecoder().decode(value.group(1));
		// PBKDF2 with HMAC-SHA256, 65536 rounds, a 256-bit key; the salt is the service name
		// followed by ":", so a service "abc" gives the salt bytes of "abc:".
		byte[] key = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA256").generateSecret(new PBEKeySpec(
				passphrase.toCharArray(), (service.group(1) + ":").getBytes(UTF_8), 65536, 256)).getEncoded();
		Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
		// A 128-bit tag, with the IV taken from the first 12 bytes.
		cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"), new GCMParameterSpec(128, in, 0, 12));
		// Decrypts the bytes after the nonce; if the pass phrase is wrong, the tag check makes
		// doFinal throw.
		return new String(cipher.doFinal(in, 12, in.length - 12), UTF_8);
	}

	@Test
	void secretsArePlainOrEncryptedUnderTheNamedService() throws Exception {
		TestDSA.fresh();
		// The store's DN, and the mailbox base under it, are derived from this start DN.
		DSAConnectionManager.setMHSStartDN(CONFIG);
		String boot = dir.resolve("mtaboot.xml").toString();
		MTA mta = new MTA(false, new DN("cn=mta1," + CONFIG));
		mta.setDapUser("cn=mta1");
		mta.setDapPassword("dap<pw>");
		// With no pass phrase the password is written as text, its angle brackets escaped.
		FileOperations.writeMTABootFile(boot, mta, null);
		assertTrue(Files.readString(Path.of(boot)).contains("  <set name=\"dap_passwd\">dap&lt;pw&gt;</set>"));
		// The same file is written again, this time encrypted.
		FileOperations.writeMTABootFile(boot, mta, "phrase");
		assertEquals("dap<pw>", decrypt(Files.readString(Path.of(boot)), "<set name=\"dap_passwd\"", "phrase"));

		MS ms = new MS("Store");
		// The ampersand in the password checks the escaping of the plain form.
		ms.setDirectoryPassword("dir&pw");
		String pumice = dir.resolve("pumicetailor.xml").toString();
		// The file is written plain first and then encrypted to the same path; it is read only
		// after close.
		for (String phrase : new String[] { null, "phrase" }) {
			PumicetailorFile file = new PumicetailorFile(ms, pumice, phrase);
			file.writefile();
			file.close();
			String text = Files.readString(Path.of(pumice));
			// The bind name is the store's DN under the start DN, inside escaped angle brackets.
			assertTrue(text.contains("<bind_name>&lt;cn=Store," + CONFIG + "&gt;</bind_name>"), text);
			if (phrase == null)
				assertTrue(text.contains("  <bind_password>dir&amp;pw</bind_password>"), text);
			else
				assertEquals("dir&pw", decrypt(text, "<bind_password", phrase));
		}

		MBoxConf conf = new MBoxConf();
		conf.setDSALDAPAddress("ldap://mta.example:19389");
		conf.setLDAPBindPassword("sasl&pw");
		conf.setLDAPBaseDN(new DN("cn=mta.example,cn=Servers," + CONFIG));
		conf.setdsaConfigDN(new DN("cn=core,cn=config"));
		String options = dir.resolve("ms_options.xml").toString();
		// no bind DN: nothing to write, and the caller is told
		assertThrows(IOException.class, () -> new MBoxConfFile(conf, options).writefile());
		conf.setLDAPBindDN(new DN("cn=sasl,c=GB"));
		for (String phrase : new String[] { null, "phrase" }) {
			// Unlike the pumicetailor file, this file takes its pass phrase from the conf object.
			conf.setPassphrase(phrase);
			MBoxConfFile file = new MBoxConfFile(conf, options);
			file.writefile();
			file.close();
			String text = Files.readString(Path.of(options));
			// The user base is cn=mbox-users under the start DN, not under the LDAP base DN set
			// above.
			assertTrue(text.contains("<ldapdb_user_create_basedn>cn=mbox-users," + CONFIG + "<"), text);
			if (phrase == null)
				assertTrue(text.contains(" <ldap_bind_pwd>sasl&amp;pw</ldap_bind_pwd>"), text);
			else
				assertEquals("sasl&pw", decrypt(text, "<ldap_bind_pwd", phrase));
		}
	}

	@Test
	void msgcheckIsInstalledFromTheShareDirectoryOnce() throws Exception {
		Path share = Files.createDirectories(dir.resolve("share"));
		System.setProperty("briritix.sharedir", share.toString());
		// etcdir is the parent of the switch directory, and msgcheck is installed into switch
		// below it.
		System.setProperty("briritix.etcdir", Files.createDirectories(dir.resolve("etc/switch")).getParent().toString());
		// A zip with a single script entry under msgcheck/.
		try (ZipOutputStream zip = new ZipOutputStream(Files.newOutputStream(share.resolve("msgcheck.zip")))) {
			zip.putNextEntry(new ZipEntry("msgcheck/msgcheck.sh"));
			zip.write("echo ok\n".getBytes(UTF_8));
		}
		// Unpacks the zip into etc/switch and also copies the zip itself there.
		FileOperations.installMsgCheck();
		Path script = dir.resolve("etc/switch/msgcheck/msgcheck.sh");
		assertEquals("echo ok\n", Files.readString(script));
		assertTrue(Files.exists(dir.resolve("etc/switch/msgcheck.zip")));
		// installed already: left as it is
		Files.writeString(script, "edited");
		// A second install leaves the edited script alone and creates nothing in the share
		// directory.
		FileOperations.installMsgCheck();
		assertEquals("edited", Files.readString(script));
		assertFalse(Files.exists(dir.resolve("share/switch")));
	}
}
