// Stand-in for the maker's library: the per-level ON/OFF settings of one log stream.
package com.briritix.logconfig;

import java.util.EnumMap;
import java.util.Map;

import com.briritix.util.XMLOutput;

public class EventLogSettings {

	private final Map<BriritixFacilities.LEVELS, LogUtils.ACTION> levels =
			new EnumMap<BriritixFacilities.LEVELS, LogUtils.ACTION>(BriritixFacilities.LEVELS.class);

	public void setGlobalLevelVal(BriritixFacilities.LEVELS level, LogUtils.ACTION action) {
		levels.put(level, action);
	}

	/** The levels set so far, in level order, as a levels element (empty string if none). */
	public String toXml() {
		if (levels.isEmpty()) {
			return "";
		}
		StringBuilder sb = new StringBuilder("    <levels>\n");
		for (Map.Entry<BriritixFacilities.LEVELS, LogUtils.ACTION> e : levels.entrySet()) {
			sb.append("      <level name=\"").append(XMLOutput.quoteXML(e.getKey().name()))
					.append("\" value=\"").append(XMLOutput.quoteXML(e.getValue().name())).append("\"/>\n");
		}
		sb.append("    </levels>\n");
		return sb.toString();
	}
}
