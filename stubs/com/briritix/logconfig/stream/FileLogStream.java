// Stand-in for the maker's library: a log stream written to a file, with its file properties and
// audit switches.
package com.briritix.logconfig.stream;

import java.util.LinkedHashMap;
import java.util.Map;

import com.briritix.logconfig.BriritixFacilities;
import com.briritix.logconfig.LogUtils;
import com.briritix.util.XMLOutput;

public class FileLogStream extends BaseLogStream {

	private FileProperties fileProperties;
	private LogUtils.ACTION globalAuditType;
	private LogUtils.ACTION globalAuditKey;
	private final Map<String, LogUtils.ACTION> keys = new LinkedHashMap<String, LogUtils.ACTION>();

	public FileLogStream(String name, STREAMTYPES type, LogUtils.APPLICATIONTYPE application,
			BriritixFacilities.LEVEL_TYPES levelType) {
		super(name, type == null ? null : type.name(), application, levelType);
	}

	public void setFileField(FileProperties fileProperties) {
		this.fileProperties = fileProperties;
	}

	public void setGlobalAuditTypeVal(LogUtils.ACTION action) {
		this.globalAuditType = action;
	}

	public void setGlobalAuditKeyVal(LogUtils.ACTION action) {
		this.globalAuditKey = action;
	}

	/** Switches one audit key; a key set twice keeps its first position and the last value. */
	public void setKeyVal(String key, LogUtils.ACTION action) {
		keys.put(key, action);
	}

	@Override
	protected void appendBody(StringBuilder sb) {
		if (fileProperties != null) {
			sb.append("    <file name=\"").append(XMLOutput.quoteXML(fileProperties.fileName)).append('"');
			if (fileProperties.rollOverInterval != null) {
				sb.append(" rollover=\"").append(fileProperties.rollOverCount).append('"');
				sb.append(" interval=\"").append(fileProperties.rollOverInterval.name()).append('"');
			}
			sb.append("/>\n");
		}
		super.appendBody(sb);
		if (globalAuditType == null && globalAuditKey == null && keys.isEmpty()) {
			return;
		}
		sb.append("    <audit");
		if (globalAuditType != null) {
			sb.append(" types=\"").append(globalAuditType.name()).append('"');
		}
		if (globalAuditKey != null) {
			sb.append(" keys=\"").append(globalAuditKey.name()).append('"');
		}
		sb.append(">\n");
		for (Map.Entry<String, LogUtils.ACTION> e : keys.entrySet()) {
			sb.append("      <key name=\"").append(XMLOutput.quoteXML(e.getKey()))
					.append("\" value=\"").append(e.getValue().name()).append("\"/>\n");
		}
		sb.append("    </audit>\n");
	}
}
