package com.briritix.emmash;

import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

/**
 * Generates random passwords of letters and digits for the accounts and channels that the
 * configuration creates.
 */
public class PasswordGenerator
{

	private static final String CHARACTERS =
			"ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";

	private static final int LENGTH = 16;

	/**
	 * A new random password, drawn from the platform's strong random source.
	 * 
	 * @throws NoSuchAlgorithmException
	 *             if the platform has no strong random source
	 */
	public static String generateRandomPassword() throws NoSuchAlgorithmException
	{
		return generate(SecureRandom.getInstanceStrong());
	}

	/**
	 * A new random password, drawn from the default secure random source.
	 */
	public static String generateRandomStringPassword()
	{
		return generate(new SecureRandom());
	}

	private static String generate(SecureRandom random)
	{
		StringBuilder sb = new StringBuilder(LENGTH);
		for (int i = 0; i < LENGTH; i++)
		{
			sb.append(CHARACTERS.charAt(random.nextInt(CHARACTERS.length())));
		}
		return sb.toString();
	}
}
