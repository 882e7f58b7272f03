/*
 * Catalogues channel internal variables. Each ChanInternalVars constant carries a key string, a
 * default value and the EditorType used to edit it, and a few constants have no key at all.
 * getIVValueFromArray reads a value out of an array of "key # value" strings, matching the text
 * before the first " # " against a key with a case-sensitive comparison.
 */
package com.briritix.emmash.mo;

/**
 * Channel internal variables together with the editors used to edit them.
 *
 */
public class ChannelInternalVariableMap
{
	/**
	 * Editors used to edit each internal variable.
	 *
	 */
	public enum EditorType
	{
		/**
		 * Every named ChanInternalVars constant picks one of these editors; the unnamed constants
		 * carry null instead.
		 */
		STRING_EDITOR, RADIO_EDITOR_YES_NO, RADIO_EDITOR_TRUE_FALSE,
		RADIO_EDITOR_ENUM, INTEGER_EDITOR, FILENAME_EDITOR,
		DIRECTORY_PATH_EDITOR, DN_EDITOR, PASSWORD_EDITOR
	};

	/**
	 * All internal_var are stored below.
	 *
	 */
	public enum ChanInternalVars
	{

		/***********************************************************************************************
		 * Scan Parameters
		 ***********************************************************************************************/

		// AntiVirus Variables

		AV_ENGINE("virusengine", "VirusNone",
				EditorType.RADIO_EDITOR_ENUM),
		/**
		 * AV_ENGINE above defaults to "VirusNone"; INBOX and OUTBOX are the only other constants
		 * with a non-empty default, and every remaining constant defaults to "".
		 */
		AV_REPAIR("repair", "", EditorType.RADIO_EDITOR_TRUE_FALSE),
		AV_UUDECODE("uudecode", "", EditorType.RADIO_EDITOR_TRUE_FALSE),
		AV_MAXSIZE("maxsize", "", EditorType.INTEGER_EDITOR),
		AV_TEMPDIR("tempdir", "", EditorType.DIRECTORY_PATH_EDITOR),
		AV_NODELETE("nodelete", "", EditorType.RADIO_EDITOR_TRUE_FALSE),

		// Antiscam Variables

		AS_PRI_NORMAL("prionormal", "", EditorType.INTEGER_EDITOR),
		AS_PRI_MILD("priomild", "", EditorType.INTEGER_EDITOR),
		AS_PRI_NONE("prionone", "", EditorType.INTEGER_EDITOR),
		AS_SCANALL("scanall", "", EditorType.RADIO_EDITOR_TRUE_FALSE),
		AS_NOCHARS("no_unknown_charsets", "", EditorType.RADIO_EDITOR_TRUE_FALSE),
		AS_QUARANDIR("quarantinedir", "", EditorType.DIRECTORY_PATH_EDITOR),
		AS_SURBL("surbl", "", EditorType.STRING_EDITOR), 
		AS_REDIRECT("redirect", "", EditorType.STRING_EDITOR),
		AS_SHOWWORDS("showwords", "", EditorType.INTEGER_EDITOR),
		AS_SCANLOG("scanlog", "", EditorType.RADIO_EDITOR_TRUE_FALSE),
		AS_SCANCONTEXT("scancontext", "", EditorType.INTEGER_EDITOR),

		// P1 FILE

		MBOXNAME("mboxname", "", EditorType.STRING_EDITOR),
		MAILFILTER("mailfilter", "", EditorType.STRING_EDITOR),
		DELIM1("delim1", "", EditorType.STRING_EDITOR),
		DELIM2("delim2", "", EditorType.STRING_EDITOR),
		DISCARD("discard", "", EditorType.STRING_EDITOR),
		SCRIPT("script", "", EditorType.FILENAME_EDITOR),
		TEMPLATE("template", "", EditorType.FILENAME_EDITOR),

		/***********************************************************************************************
		 * Mail List Parameters
		 ***********************************************************************************************/

		DL_MODE("dl_mode", "", EditorType.RADIO_EDITOR_ENUM),
		DL_DIRLOOKUP("dirlookup", "", EditorType.RADIO_EDITOR_YES_NO),
		DL_DOSUBLISTS("dosublists", "", EditorType.RADIO_EDITOR_YES_NO),
		DL_EMPTY("empty", "", EditorType.RADIO_EDITOR_YES_NO),
		DL_LOCALDIT("localdit", "", EditorType.DN_EDITOR),
		DL_SEARCH("search", "", EditorType.RADIO_EDITOR_ENUM),
		DL_IGNORE_DL_EXP_PROHIBITED("ignore_dl_exp_prohibited", "", EditorType.RADIO_EDITOR_YES_NO),

		/***********************************************************************************************
		 * Autoreply Parameters
		 ***********************************************************************************************/

		COMMAND("command", "", EditorType.FILENAME_EDITOR),
		ACCEPTALL("acceptall", "", EditorType.RADIO_EDITOR_YES_NO),
		CONFIGFILE("configfile", "", EditorType.FILENAME_EDITOR),
		LDAP_USERCONFIG("ldap_userconfig", "", EditorType.RADIO_EDITOR_YES_NO),
		LDAP_CONFIG_PREFIX("ldap_config_prefix", "", EditorType.STRING_EDITOR),
		X509_ID("x509_id", "", EditorType.DIRECTORY_PATH_EDITOR),
		X509_ALLOWINVAET("x509_allow_inv_aet", "", EditorType.RADIO_EDITOR_YES_NO),
		X509_PPHR("x509_pphr", "", EditorType.FILENAME_EDITOR),
		X509_P12_FNAME("x509_x400p1_p12_fname", "", EditorType.FILENAME_EDITOR),
		X509_TRUSTED_CA_DIR("x509_x400p1_trusted_ca_dir", "", EditorType.DIRECTORY_PATH_EDITOR),

		/***********************************************************************************************
		 * Message Store Parameters
		 ***********************************************************************************************/

		STORE("store", "", EditorType.DN_EDITOR),
		/**
		 * This constant and PREFIX in the remote message store group share the key "prefix", so a
		 * lookup by key string alone matches both; tell them apart by constant.
		 */
		MAILBOX_PREFIX("prefix", "", EditorType.STRING_EDITOR),
		PASSWORD("password", "", EditorType.STRING_EDITOR),
		INBOX("inbox", "inbox", EditorType.STRING_EDITOR),
		OUTBOX("outbox", "outbox", EditorType.STRING_EDITOR),
		/**
		 * This constant and the eight after it up to INDATADIR pass null for both key and editor,
		 * so getName and getEditor return null for them; passing that null key to
		 * getIVValueFromArray returns "".
		 */
		OPTQUOTE(null, "", null), // special unnamed_var
		SLOPPY(null, "", null), // special unnamed_var
		INHEADERDIR(null, "", null), // special unnamed_var
		INREADYDIR(null , "", null), // special unnamed_var
		DELREPREADYDIR(null, "", null), // special unnamed_var
		DELREPHEADERDIR(null, "", null), // special unnamed_var
		SUBREPHEADERDIR(null, "", null), // special unnamed_var
		SUBREPREADYDIR(null, "", null), // special unnamed_var
		INDATADIR(null, "", null), // special unnamed_var
		ERRDIR("errdir", "", EditorType.DIRECTORY_PATH_EDITOR),
		INDIR("indir", "", EditorType.DIRECTORY_PATH_EDITOR),

		/***********************************************************************************************
		 * External File Parameters
		 ***********************************************************************************************/
		OUTDIR("outdir", "", EditorType.DIRECTORY_PATH_EDITOR),
		OUTFILE("outfile", "", EditorType.STRING_EDITOR),
		REMOTE_MTA("remote_mta", "", EditorType.STRING_EDITOR),

		/***********************************************************************************************
		 * Remote Message Store Parameters
		 ***********************************************************************************************/
		SLEEP("sleep", "", EditorType.INTEGER_EDITOR),
		PREFIX("prefix", "", EditorType.STRING_EDITOR), 
		SUFFIX("suffix", "", EditorType.STRING_EDITOR), 
		NUM_OPEN_RETRIES("num_open_retries", "", EditorType.INTEGER_EDITOR),
		RETRY_TIMEOUT("retry_timeout", "", EditorType.INTEGER_EDITOR),

		ABSENT_RET_ROC_FULL("absent_ret_roc_full", "", EditorType.RADIO_EDITOR_ENUM),

		/***********************************************************************************************
		 * SMTP Out Parameters
		 ***********************************************************************************************/

		AMMS("amms", "", EditorType.INTEGER_EDITOR),

		BINARY("binary", "", EditorType.RADIO_EDITOR_YES_NO),

		BLOCK("block", "", EditorType.RADIO_EDITOR_YES_NO),

		NONAME("noname", "", EditorType.RADIO_EDITOR_YES_NO),

		LMTP("lmtp", "", EditorType.STRING_EDITOR),

		/**
		 * Edited as an integer, while SMTP_LISTEN_PORT below takes a port through STRING_EDITOR.
		 */
		PORT("port", "", EditorType.INTEGER_EDITOR),

		ENCODE("encode", "", EditorType.RADIO_EDITOR_ENUM),

		LINE("line", "", EditorType.INTEGER_EDITOR),

		NOESMTP("noesmtp", "", EditorType.RADIO_EDITOR_YES_NO),

		NOMX("nomx", "", EditorType.RADIO_EDITOR_YES_NO),

		RELAYDSN("relaydsn", "", EditorType.RADIO_EDITOR_YES_NO),

		MAXERR("maxerr", "", EditorType.INTEGER_EDITOR),

		ERRDELAY("errdelay", "", EditorType.INTEGER_EDITOR),

		MAXRECIPS("maxrecips", "", EditorType.INTEGER_EDITOR),

		RECIPLIMIT("reciplimit", "", EditorType.INTEGER_EDITOR),

		RBL("rbl", "", EditorType.STRING_EDITOR),
		RBLHEADER("rblheader", "", EditorType.RADIO_EDITOR_YES_NO),

		REJECT("reject", "", EditorType.RADIO_EDITOR_ENUM),

		DISABLE_AUTH("disable_auth", "", EditorType.RADIO_EDITOR_YES_NO),

		REQUIRE_AUTH("require_auth", "", EditorType.RADIO_EDITOR_YES_NO),

		REQUIRE_TLS("require_tls", "", EditorType.RADIO_EDITOR_YES_NO),

		SOFT_NOAUTH("soft_noauth", "", EditorType.RADIO_EDITOR_YES_NO),

		SPF("spf", "", EditorType.STRING_EDITOR),

		ALLOWPLAINTEXT("allowplaintext", "", EditorType.RADIO_EDITOR_ENUM),

		BURL("burl", "", EditorType.RADIO_EDITOR_ENUM),

		EXPN("expn", "", EditorType.RADIO_EDITOR_ENUM),

		VRFY("vrfy", "", EditorType.RADIO_EDITOR_ENUM),

		SASL_MECH_LIST("sasl_mech_list", "", EditorType.STRING_EDITOR),

		TLS("tls", "", EditorType.RADIO_EDITOR_ENUM),

		IDENTITY("identity", "", EditorType.DIRECTORY_PATH_EDITOR),

		GREYLIST("greylist", "", EditorType.INTEGER_EDITOR),

		GREYLISTDB("greylistdb", "", EditorType.FILENAME_EDITOR),

		GREYLIST_EXPIRY("greylist_expiry", "", EditorType.INTEGER_EDITOR),

		WHITELIST_ADDR("whitelist_addr", "", EditorType.STRING_EDITOR),

		WHITELIST_IP("whitelist_ip", "", EditorType.STRING_EDITOR),
		/***********************************************************************************************
		 * MDB Parameters
		 ***********************************************************************************************/
		SEARCH_BASE("search_base", "", EditorType.DN_EDITOR),

		/***********************************************************************************************
		 * Address Space Parameters
		 ***********************************************************************************************/
		SUBDIR("subdir", "", EditorType.RADIO_EDITOR_TRUE_FALSE),
		ALLOW_ANY_SENDER("allow_any_sender", "", EditorType.RADIO_EDITOR_TRUE_FALSE),
		SUBDIR_ON_MULTIPART("subdir_on_multipart", "", EditorType.RADIO_EDITOR_TRUE_FALSE),
		DEFLABPOLICYID("default_label_policy_id", "", EditorType.STRING_EDITOR),
		DEFLABFILE("default_label_file", "", EditorType.FILENAME_EDITOR),
		DONTVERLABELS("dont_verify_labels", "", EditorType.RADIO_EDITOR_YES_NO),
		SECURITYPOLICY("security_policy", "", EditorType.FILENAME_EDITOR),

		X509_P12("x509_p12", "", EditorType.FILENAME_EDITOR),
		X509_CERTS("x509_certs", "", EditorType.DIRECTORY_PATH_EDITOR),

		X509_CRLCHECK("x509_crlcheck", "", EditorType.RADIO_EDITOR_YES_NO),

		SMTP_LISTEN_ADDR("listen_addr", "", EditorType.STRING_EDITOR),
		SMTP_LISTEN_PORT("listen_port", "", EditorType.STRING_EDITOR),
		/**
		 * This key is the only one in mixed case; because keys are compared with equals, the case
		 * must match exactly.
		 */
		FAULT_UNKNOWN_CHARSET("faultUnknownCharset", "",EditorType.RADIO_EDITOR_YES_NO);

		private final String name;
		private final String default_value;
		private final EditorType editor;

		/**
		 * Stores all three arguments as given without checks, which is how the unnamed constants
		 * end up with a null key and editor.
		 */
		private ChanInternalVars(String name, String default_value,
				EditorType editor)
		{
			this.name = name;
			this.default_value = default_value;
			this.editor = editor;
		}

		/**
		 * Returns null for the nine unnamed constants from OPTQUOTE to INDATADIR.
		 */
		public String getName()
		{
			return name;
		}

		/**
		 * Never null, because every constant passes a string literal, and most of those literals
		 * are "".
		 */
		public String getDefaultValue()
		{
			return default_value;
		}

		/**
		 * Null for the same nine unnamed constants whose key is null, so callers that build
		 * editors must handle that case.
		 */
		public EditorType getEditor()
		{
			return editor;
		}
	};

	/**
	 * Looks up the value for key in entries of the form "key # value".
	 */
	public static String getIVValueFromArray(String[] ivArray, String key)
	{
		// A null or empty key and a null array all give "", the same result as a key that is
		// missing or has an empty value, so callers cannot tell these cases apart.
		if (key == null || key.equals("") || ivArray == null)
		{
			return "";
		}
		// Scans the entries in order and returns on the first match, so a later entry with the
		// same key is ignored.
		for (int i = 0; i < ivArray.length; i++)
		{
			// The separator includes both spaces: "dl_mode#x" stays a single part and can only
			// match the key "dl_mode#x". A null element throws NullPointerException here.
			String[] parts = ivArray[i].split(" # ");
			// The match is exact and case-sensitive against the text before the first separator.
			if (key.equals(parts[0]))
			{
				// For "prefix # in # x" the parts are prefix, in and x, so "in" is returned. For
				// "prefix # " split drops the trailing empty string and leaves one part, so "" is
				// returned.
				return (parts.length > 1 ? parts[1] : "");
			}
		}
		return "";
	}
}
