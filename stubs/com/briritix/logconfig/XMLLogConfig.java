// Stand-in for the maker's library: a log configuration made of streams, rendered as an XML
// document.
package com.briritix.logconfig;

import java.util.ArrayList;
import java.util.List;

import com.briritix.logconfig.stream.BaseLogStream;

public class XMLLogConfig {

	private final List<BaseLogStream> streams = new ArrayList<BaseLogStream>();

	public void addStream(BaseLogStream stream) {
		streams.add(stream);
	}

	/** The streams in the order added, each with its current settings. */
	public String getLogConfigXml() {
		StringBuilder sb = new StringBuilder();
		sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
		sb.append("<logconfig>\n");
		for (BaseLogStream s : streams) {
			sb.append(s.toXml());
		}
		sb.append("</logconfig>\n");
		return sb.toString();
	}
}
