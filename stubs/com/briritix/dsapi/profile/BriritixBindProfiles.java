// Stand-in for the maker's library: the saved bind profiles. The stand-in keeps them in a plain
// XML file (system property briritix.bindprofiles, else bindprofiles.xml in the etc directory),
// <bindProfiles><bindProfile name="" address="" dn="" password=""/></bindProfiles>;
// nothing in it is encrypted, so the password given to load it unlocks nothing.
package com.briritix.dsapi.profile;

import com.briritix.dsapi.DN;
import com.briritix.dsapi.DSAPIException;
import com.briritix.dsapi.syntax.BindProfileAddress;
import com.briritix.util.Briritix;
import com.briritix.util.XMLOutput;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class BriritixBindProfiles {

	private static BriritixBindProfiles loaded;

	private final File file;

	private final Map<String, BindProfile> profiles = new LinkedHashMap<String, BindProfile>();

	private BriritixBindProfiles(File file) {
		this.file = file;
	}

	/**
	 * Reads the profile file (fileName null: the default place).
	 */
	public static BriritixBindProfiles loadBriritixBindProfiles(String password, String fileName)
			throws SAXException, IOException, DSAPIException {
		if (fileName == null) {
			fileName = System.getProperty("briritix.bindprofiles", Briritix.getEtcDir() + "bindprofiles.xml");
		}
		BriritixBindProfiles list = new BriritixBindProfiles(new File(fileName));
		NodeList nodes;
		try {
			nodes = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(list.file)
					.getElementsByTagName("bindProfile");
		} catch (ParserConfigurationException e) {
			throw new IOException(e.getMessage());
		}
		for (int i = 0; i < nodes.getLength(); i++) {
			Element e = (Element) nodes.item(i);
			list.profiles.put(e.getAttribute("name"), new BindProfile(new BindProfileAddress(e.getAttribute("address")),
					new DN(e.getAttribute("dn")), e.getAttribute("password")));
		}
		loaded = list;
		return list;
	}

	public BindProfile getProfile(String name) {
		return profiles.get(name);
	}

	public static BriritixBindProfiles getBindProfileList() {
		return loaded;
	}

	public void saveConfiguration() throws IOException {
		try (PrintWriter out = new PrintWriter(file, "UTF-8")) {
			out.println("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
			out.println("<bindProfiles>");
			for (Map.Entry<String, BindProfile> p : profiles.entrySet()) {
				BindProfile bp = p.getValue();
				out.println("  <bindProfile name=\"" + XMLOutput.quoteXML(p.getKey()) + "\" address=\""
						+ XMLOutput.quoteXML(bp.address.toString()) + "\" dn=\"" + XMLOutput.quoteXML(bp.bindDN.toString())
						+ "\" password=\"" + XMLOutput.quoteXML(bp.password) + "\"/>");
			}
			out.println("</bindProfiles>");
		}
	}
}
