package com.briritix.emmash.fileutils;

import com.briritix.emmash.FilePermissionsException;
import com.briritix.emmash.mo.MTA;
import com.briritix.servpass.ServPassException;
import com.briritix.util.Briritix;
import com.briritix.util.BriritixUtil;

import java.io.File;
import java.io.IOException;

/**
 * This class contains several methods related to dealing with files. 
 */
public class FileOperations {

	
	/**
	 * This method writes the MTA boot file for the input MTA.
	 * @param pathToSave path of the boot file
	 * @param server MTA whose settings are written
	 * @param passPhrase passphrase used to encrypt secret values, may be null
	 * @throws FilePermissionsException if the existing file cannot be written
	 * @throws IOException 
	 * @throws ServPassException 
	 */
	public static void writeMTABootFile(String pathToSave, MTA server, String passPhrase) throws FilePermissionsException, IOException, ServPassException
	{
		File mtaBootFile = new File(pathToSave);
		// Only an existing, unwritable file is rejected; a missing file is created when
		// MTABootFile opens it.
		if(mtaBootFile.exists()&&(!mtaBootFile.canWrite()))
			throw new FilePermissionsException(pathToSave);
		MTABootFile mtaBoot = new MTABootFile(pathToSave, server);
		// The passphrase is static in MTABootFile, so a null here leaves any earlier passphrase in
		// effect.
		if(passPhrase != null)
			MTABootFile.setPassPhrase(passPhrase);
		mtaBoot.writefile();
	}
	



	/* (non-Javadoc)
	 *  Installs msgcheck command if it is not there
	 */
	public static void installMsgCheck() throws FilePermissionsException, IOException {
		String destination;
		String source;
		//Add msgcheck command
				destination = Briritix.getEtcDir()+"switch"+File.separator+"msgcheck.zip";
				source = Briritix.getShareDir()+"msgcheck.zip";
				
				File msgCheckCommandZip= new File(destination);
				// Copying and unzipping happen only when the zip is absent; an existing zip means
				// msgcheck is installed already.
				if(!msgCheckCommandZip.exists())
				{
				BriritixUtil.copyFile(source, destination, false);
				// Unpacks into the same switch directory the zip was copied to.
				BriritixUtil.unZipFile(msgCheckCommandZip, Briritix.getEtcDir()+"switch");
					
				}
	}
}
