// Stand-in for the maker's library: encrypts values under a key derived from a passphrase, a
// service name and an optional verifier (PBKDF2 + AES/GCM, Base64 output).
package com.briritix.servpass;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

public class ServPassContext {

	private static final int ITERATIONS = 65536;
	private static final int KEY_BITS = 256;
	private static final int IV_BYTES = 12;
	private static final int TAG_BITS = 128;
	private static final SecureRandom RANDOM = new SecureRandom();

	private final SecretKey key;

	/**
	 * The salt is serviceName + ":" + verifier; a null service name counts as "", and a null or
	 * blank verifier as "" (blank verifiers are left out of the files that name them).
	 */
	public ServPassContext(String passphrase, String serviceName, String verifier) throws ServPassException {
		if (passphrase == null) {
			throw new ServPassException("No passphrase given");
		}
		String v = (verifier == null || verifier.trim().isEmpty()) ? "" : verifier;
		String salt = (serviceName == null ? "" : serviceName) + ":" + v;
		PBEKeySpec spec = new PBEKeySpec(passphrase.toCharArray(), salt.getBytes(StandardCharsets.UTF_8),
				ITERATIONS, KEY_BITS);
		try {
			byte[] raw = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA256").generateSecret(spec).getEncoded();
			key = new SecretKeySpec(raw, "AES");
		} catch (GeneralSecurityException e) {
			throw new ServPassException("Cannot derive the key: " + e.getMessage());
		} finally {
			spec.clearPassword();
		}
	}

	/** Base64 of a random 12-byte IV followed by the AES/GCM ciphertext; null is taken as "". */
	public String encrypt(String plain) throws ServPassException {
		byte[] iv = new byte[IV_BYTES];
		RANDOM.nextBytes(iv);
		try {
			Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
			cipher.init(Cipher.ENCRYPT_MODE, key, new GCMParameterSpec(TAG_BITS, iv));
			byte[] ct = cipher.doFinal((plain == null ? "" : plain).getBytes(StandardCharsets.UTF_8));
			byte[] out = new byte[iv.length + ct.length];
			System.arraycopy(iv, 0, out, 0, iv.length);
			System.arraycopy(ct, 0, out, iv.length, ct.length);
			return Base64.getEncoder().encodeToString(out);
		} catch (GeneralSecurityException e) {
			throw new ServPassException("Cannot encrypt: " + e.getMessage());
		}
	}
}
