// Stand-in for the maker's library: what every log stream has (name, type, application, level
// type and level settings) and its rendering as a stream element.
package com.briritix.logconfig.stream;

import com.briritix.logconfig.BriritixFacilities;
import com.briritix.logconfig.EventLogSettings;
import com.briritix.logconfig.LogUtils;
import com.briritix.util.XMLOutput;

public abstract class BaseLogStream {

	public enum STREAMTYPES { FILE }

	private final String name;
	private final String type;
	private final LogUtils.APPLICATIONTYPE application;
	private final BriritixFacilities.LEVEL_TYPES levelType;
	private final EventLogSettings eventLogSettings = new EventLogSettings();

	/** type is the stream type as written in the XML; application may be null. */
	protected BaseLogStream(String name, String type, LogUtils.APPLICATIONTYPE application,
			BriritixFacilities.LEVEL_TYPES levelType) {
		this.name = name;
		this.type = type;
		this.application = application;
		this.levelType = levelType;
	}

	/** The stream's level settings; later changes show in the rendered XML. */
	public EventLogSettings getEventLogSettings() {
		return eventLogSettings;
	}

	/** This stream as a stream element (used by XMLLogConfig). */
	public String toXml() {
		StringBuilder sb = new StringBuilder();
		sb.append("  <stream name=\"").append(XMLOutput.quoteXML(name)).append('"');
		sb.append(" type=\"").append(XMLOutput.quoteXML(type)).append('"');
		if (application != null) {
			sb.append(" application=\"").append(application.name()).append('"');
		}
		if (levelType != null) {
			sb.append(" leveltype=\"").append(levelType.name()).append('"');
		}
		sb.append(">\n");
		appendBody(sb);
		sb.append("  </stream>\n");
		return sb.toString();
	}

	/** The stream's child elements; subclasses add theirs around the level settings. */
	protected void appendBody(StringBuilder sb) {
		sb.append(eventLogSettings.toXml());
	}
}
