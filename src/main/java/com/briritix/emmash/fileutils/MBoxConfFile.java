package com.briritix.emmash.fileutils;

import com.briritix.emmash.mo.MBoxConf;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;

public class MBoxConfFile
{
	MBoxConf mboxConf;
	PrintStream pstr = null;

	public MBoxConfFile(MBoxConf mboxConf, String path) throws IOException
	{
		// Opening the stream creates or truncates the file at once; close() must be called to
		// flush it.
		pstr = new PrintStream(new FileOutputStream(path));
		this.mboxConf = mboxConf;
	}

	/**
	 * This method writes the output of the MBoxConf to the file, line by line
	 * 
	 */
	public void writefile() throws IOException
	{
		String output = mboxConf.createOutput();
		// With no output (a DN not set, or a servpass failure) the file is left empty and the
		// failure is reported.
		if (output == null)
		{
			throw new IOException("The ms_options contents could not be generated");
		}

		// split drops trailing empty lines, and println ends each line with the platform
		// separator.
		String[] lines = output.split("\n");

		for (String line : lines)
		{
			if (line == null)
				pstr.println(line);
			else
				pstr.println(line);
		}
	}

	public void close()
	{
		pstr.close();
	}


}
