// Stand-in for the maker's library: a small command-line parser for "-name value" options and
// "-name" switches, with defaults, required options and a usage text.
package com.briritix.util;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class BriritixCLIArgumentParser {

	private static class Option {
		String name;
		String help;
		String defaultValue;
		boolean required;
		boolean takesValue;
	}

	private final String appName;
	private final String description;
	private final Map<String, Option> options = new LinkedHashMap<String, Option>();
	private final Map<String, String> given = new HashMap<String, String>();

	public BriritixCLIArgumentParser(String appName, String description) {
		this.appName = appName;
		this.description = description;
	}

	public void addSingleValue(String name, String alias, String help, String defaultValue, boolean required) {
		add(name, help, defaultValue, required, true);
	}

	public void addBoolean(String name, String alias, String help, boolean defaultValue, boolean required) {
		add(name, help, String.valueOf(defaultValue), required, false);
	}

	private void add(String name, String help, String defaultValue, boolean required,
			boolean takesValue) {
		Option o = new Option();
		o.name = name;
		o.help = help;
		o.defaultValue = defaultValue;
		o.required = required;
		o.takesValue = takesValue;
		options.put(name, o);
	}

	/** argv[0] is the program name; the rest are "-name value" and "-name" arguments. */
	public void parse(String[] argv) {
		given.clear();
		for (int i = 1; i < argv.length; i++) {
			String arg = argv[i];
			if (arg == null || arg.length() < 2 || arg.charAt(0) != '-') {
				throw new IllegalArgumentException("Unexpected argument: " + arg);
			}
			Option o = options.get(arg.substring(1));
			if (o == null) {
				throw new IllegalArgumentException("Unknown option: " + arg);
			}
			if (o.takesValue) {
				if (i + 1 >= argv.length) {
					throw new IllegalArgumentException("Missing value for option: " + arg);
				}
				given.put(o.name, argv[++i]);
			} else {
				given.put(o.name, "true");
			}
		}
		for (Option o : options.values()) {
			if (o.required && !given.containsKey(o.name)) {
				throw new IllegalArgumentException("Missing required option: -" + o.name);
			}
		}
	}

	/** The value given on the command line, else the default, else null. */
	public String getValue(String name) {
		if (given.containsKey(name)) {
			return given.get(name);
		}
		Option o = options.get(name);
		return o == null ? null : o.defaultValue;
	}

	public boolean isPresent(String name) {
		return given.containsKey(name);
	}

	public String getHelpString() {
		StringBuilder sb = new StringBuilder();
		sb.append("Usage: ").append(appName).append(" [options]\n");
		if (description != null && !description.isEmpty()) {
			sb.append(description).append('\n');
		}
		sb.append('\n').append("Options:\n");
		for (Option o : options.values()) {
			sb.append("  -").append(o.name);
			if (o.takesValue) {
				sb.append(" <value>");
			}
			sb.append("  ").append(o.help == null ? "" : o.help);
			if (o.required) {
				sb.append(" (required)");
			}
			sb.append('\n');
		}
		return sb.toString();
	}
}
