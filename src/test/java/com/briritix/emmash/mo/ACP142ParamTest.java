/*
 * Round-trips ACP 142 channel parameters through XML. A parameter object with a connection timer,
 * a multicast TTL and the hub flag is written as a child element under a new DOM root. A second
 * object built from that element must report the same three values.
 */
package com.briritix.emmash.mo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.jupiter.api.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

class ACP142ParamTest {

	@Test
	void writesXMLUnderARootAndReadsItBack() throws Exception {
		ACP142Param params = new ACP142Param();
		params.setCoACP142ConnTimer(300);
		params.setCommonACP142MulticastTTL(9);
		params.setCommonACP142Hub(true);

		Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
		Element root = doc.createElement("channel");
		doc.appendChild(root);
		params.writeXML(doc, "acp142", root);

		// The element is looked up by the tag name that was passed to writeXML, so the two names
		// must match or item(0) returns null.
		ACP142Param read = new ACP142Param(root.getElementsByTagName("acp142").item(0));
		assertEquals(300, read.getCoACP142ConnTimer());
		assertEquals(9, read.getCommonACP142MulticastTTL());
		assertTrue(read.isCommonACP142Hub());
	}
}
