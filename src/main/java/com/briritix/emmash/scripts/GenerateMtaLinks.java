package com.briritix.emmash.scripts;

import com.briritix.dsapi.DN;
import com.briritix.dsapi.DSAPIException;
import com.briritix.dsapi.DSapi;
import com.briritix.dsapi.internal.BriritixDirectorySession;
import com.briritix.dsapi.profile.BindProfile;
import com.briritix.dsapi.profile.BriritixBindProfiles;
import com.briritix.dsapi.syntax.BindProfileAddress;
import com.briritix.emmash.ActiveProfile;
import com.briritix.emmash.DSAAttributes;
import com.briritix.emmash.DSAConnectionManager;
import com.briritix.emmash.NotAuthorizedException;

import java.io.IOException;

import org.xml.sax.SAXException;

/**
 * Generates MTA links.
 */
public class GenerateMtaLinks {

	private static StandardArguments standardArgs;

	public static void main (String[] args)
		throws DSAPIException, NotAuthorizedException, SAXException, IOException {
		standardArgs = new StandardArguments("GenerateMtaLinks", "generation of MTA Links");

		// With no arguments, show usage and stop; parsing nothing would throw, because neither -u
		// nor -b would be set.
		if (args == null || (args.length == 0)) {
			standardArgs.usage();
			return;
		}

		standardArgs.parse(args);

		// Links are created only once a directory session is in place. A failed bind exits without
		// changing anything.
		if (!bindToDSA()) {
			return;
		}
		
		ActiveProfile.createAllMTALinks();
	}

	private static boolean bindToDSA() throws DSAPIException, NotAuthorizedException, SAXException, IOException {
		// initialize the DSAPI.
		DSapi.initialize();
		// Connect to the DSA and give it a reference to it.
		BriritixDirectorySession session = null;
		BindProfile bindProfile;

		// Any non-null result from DSAAttributes.init() counts as failure and ends the run before
		// a bind is tried.
		if (DSAAttributes.init() != null) {
			return false;
		}

		if (standardArgs.bindProfileName == null) {
			// just use the username and password in
			// plaintext, using simple bind
			BindProfileAddress bindAddress = new BindProfileAddress(standardArgs.dsaPresentationAddress);
			DN dsaManagerDN = new DN(standardArgs.dsaManagerDNString);
			bindProfile = new BindProfile(bindAddress, dsaManagerDN, standardArgs.dsaManagerPassword);
			bindProfile.setSimpleBindPassword(standardArgs.dsaManagerPassword);
		}
		else {
			// user has specified a Bind Profile to use, so use that.
			BriritixBindProfiles profiles =
				BriritixBindProfiles.loadBriritixBindProfiles(standardArgs.dsaManagerPassword, null);
			bindProfile = profiles.getProfile(standardArgs.bindProfileName);
			if (bindProfile == null) {
				System.err.println("Could not find the specified BindProfile");
				return false;
			}
		}

		session = bindProfile.bind();
		if (session == null) {
			return false;
		}
		
		DSAConnectionManager.setDSAConnection(session);

		// The start DN comes from -c, so entries are looked up under the configuration named on
		// the command line.
		DSAConnectionManager.setMHSStartDN(standardArgs.mhsConfigurationDN);

		// we have now connected to the DSA.
		ActiveProfile.setCurrentBindProfile(bindProfile);

		// Set up the variables to contain basic information
		// about the directory that we are using.

		ActiveProfile.setMsgConfigBaseDNStr(standardArgs.mhsConfigurationDN);
		ActiveProfile.readMHSConfigurationType();
		ActiveProfile.readEMMAGroupDNs();
		return true;
	}
}
