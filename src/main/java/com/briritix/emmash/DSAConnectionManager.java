package com.briritix.emmash;

import com.briritix.dsapi.Attribute;
import com.briritix.dsapi.AttributeType;
import com.briritix.dsapi.BadAddressException;
import com.briritix.dsapi.BadAttributeTypeException;
import com.briritix.dsapi.BadDNException;
import com.briritix.dsapi.BadValueException;
import com.briritix.dsapi.ConnectionLostException;
import com.briritix.dsapi.DN;
import com.briritix.dsapi.DSAPIException;
import com.briritix.dsapi.DSapi;
import com.briritix.dsapi.DirectorySession;
import com.briritix.dsapi.Entry;
import com.briritix.dsapi.Indication;
import com.briritix.dsapi.NativeLibraryException;
import com.briritix.dsapi.NoSuchAttributeException;
import com.briritix.dsapi.NoSuchEntryException;
import com.briritix.dsapi.NotBoundException;
import com.briritix.dsapi.NotImplementedException;
import com.briritix.dsapi.RDN;
import com.briritix.dsapi.Selection;
import com.briritix.dsapi.internal.BriritixDirectorySession;
import com.briritix.emmash.mo.EmmaEntry;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Manages the connections to the DSA. This class is not intended to be
 * instantiated. All of its members are static methods or other members.
 */
public class DSAConnectionManager {

  /**
   * The single shared session used by every read, search, delete and apply in this class. It is
   * null until connect() or setDSAConnection() runs, and again after reset().
   */
  private static BriritixDirectorySession ds;

  /**
   * Set to true by getChildren() and getChildrenCount() when a search fails with native error code
   * 12, cleared by their next successful search, and cleared by reset().
   */
  public static boolean dsa_op_failed = false;

  /**
   * The DSA address in the format protocol:host:port This is the TCP address on
   * which the DSA listens.
   */
  private static String dsaPresentationAddress;

  /**
   * The DN of the user that we are to use to bind to the DSA
   */
  private static String dsaUserDNString;

  /**
   * The DN of the user that we are to use to bind to the DSA
   */
  private static DN dsaUserDN;

  /**
   * The password of the user that we are to use to bind to the DSA
   */
  private static String dsaUserPassword;

  /**
   * The DN in the DSA tree at which MHS entries are to be found
   */
  private static DN dsaMHSStartDN;

  /**
   * Initialise the DSAPI native library when the Class is loaded
   */
  static {
	  // This runs once when the class is first used, before any DN is built by these methods.
	  DSapi.initialize();
  }

  /**
   * The possible password schemeGenerators that the EMMA console knows about
   */
  public enum PwdGenerators {
    /**
     * No Password schemeGenerator configured.
     */
    NONE,
    /**
     * SCRAM SHA-1 password schemeGenerator configured.
     */
    SCRAM_SHA_1
  }

  /**
   * Get the pwd schemeGenerator (from pwdConfiguredSchemeGenerator) currently
   * set on the DSA
   * 
   * @throws BadDNException
   * @throws DSAPIException
   */
  public static PwdGenerators getPwdGenerator() throws BadDNException,
      DSAPIException {
    PwdGenerators pwdGen = PwdGenerators.NONE;
    String generator = null;
    String SCRAM_SHA_1 = "SCRAM-SHA-1";

    // note that the pwdConfiguredSchemeGenerator attribute is optional
    try {
      // A missing attribute is swallowed so the result falls back to NONE. A missing entry also
      // yields null below, while several values throw.
      generator = getSimpleAttributeStrValue(new DN("cn=core,cn=config"),
          DSAAttributes.pwdConfiguredSchemeGenerator);
    } catch (NoSuchAttributeException nsae) {
    }

    if (generator == null) {
      return pwdGen;
    }

    // check for the algorithm in the attribute, rather than equality
    if (generator.contains(SCRAM_SHA_1)) {
      pwdGen = PwdGenerators.SCRAM_SHA_1;
    }

    return pwdGen;
  }

  /**
   * Reset the connection manager to a default and unconfigured state.
   */
  public static void reset() {
    // This does not unbind; call disconnect() first if the session should be closed. The stored
    // password is left as it was.
    dsa_op_failed = false;
    dsaPresentationAddress = null;
    dsaUserDNString = null;
    dsaUserDN = null;
    dsaMHSStartDN = null;

    ds = null;
  }

  /**
   * Connect to the DSA, with given the parameters, and set the DSA connection
   * in this manager. For anonymous/non-authenticated connections to the DSA,
   * pass null, or the empty String in place of the DN and password. If the DN
   * is supplied then a password is also required.
   * 
   * @param dsaPresentationAddress
   *          Address of the DSA to bind to
   * @param dsaUserDNString
   *          DN of the user to use when binding
   * @param dsaUserPassword
   *          Password of the user to use when binding
   * @param dsaMHSStartDNString
   *          DN string under which to for management entities
   * @throws DSAPIException
   *           If there is a problem with the configuration, or from the DSA
   *           while trying to connect
   */
  public static void connect(String dsaPresentationAddress,
      String dsaUserDNString, String dsaUserPassword, String dsaMHSStartDNString)
      throws DSAPIException {

    // The fields are stored before any check, so they keep the new values even if a DN parse or
    // the address check below throws.
    DSAConnectionManager.dsaPresentationAddress = dsaPresentationAddress;
    DSAConnectionManager.dsaUserDNString = dsaUserDNString;
    DSAConnectionManager.dsaUserPassword = dsaUserPassword;

    dsaUserDN = new DN(dsaUserDNString == null ? "" : dsaUserDNString);
    dsaMHSStartDN = new DN(dsaMHSStartDNString);

    // The address is checked only after both DNs have parsed, so a bad DN is reported before an
    // empty address.
    if (dsaPresentationAddress == null || dsaPresentationAddress.equals("")) {
      throw new BadAddressException(
          "Configuration error: The DSA access details are invalid");
    }

    reconnect();
  }

  /**
   * Return the connection state of the connection to the DSA, as reported by
   * DSAPI.
   * 
   * @return the state of the connection to the DSA
   */
  public static DirectorySession.ConnectionState connectState() {
    if (ds == null) {
      return DirectorySession.ConnectionState.CONNECTION_STATE_UNKNOWN;
    }

    return ds.getConnectionState();
  }

  /**
   * Reconnects with the parameters previously passed to
   * {@link DSAConnectionManager#connect(String, String, String, String)}. For
   * anonymous/non-authenticated connections to the DSA, pass null, or the empty
   * String in place of the DN and password. If the DN is supplied then a
   * password is also required.
   * 
   * @return 2 if bound with DN and password, 1 if bound anonymously
   * @throws DSAPIException
   *           Is there is a problem from the DSA while trying to connect
   */
  public static int reconnect() throws DSAPIException {
    // 0 is never returned: a failed bind throws before this value is read.
    int loginCredentialsTypeUsed = 0;

    // Each call replaces ds with a new session; a bound previous session is unbound first.
    disconnect();
    ds = new BriritixDirectorySession(dsaPresentationAddress);

    // Credentials are used only when both the DN string and the password are non-empty. A DN with
    // an empty or null password falls back to an anonymous bind.
    if (dsaUserDNString != null && !dsaUserDNString.equals("")
        && dsaUserPassword != null && !dsaUserPassword.equals("")) {
      ds.bind(dsaUserDN, dsaUserPassword, null);
      loginCredentialsTypeUsed = 2;
    } else {
      ds.bind(null);
      loginCredentialsTypeUsed = 1;
    }

    return loginCredentialsTypeUsed;
  }

  /**
   * Disconnect from the DSA...unbind.
   */
  public static void disconnect() {
    // Only bound states are unbound. ds is kept, so connectState() still reports the state
    // afterwards.
    if (isBound()) {
      ds.unbind();
    }
  }

  /**
   * Replaces the shared session without unbinding the old one, and returns the new one.
   */
  public static BriritixDirectorySession setDSAConnection(
      BriritixDirectorySession ds_in) {
    ds = ds_in;
    return ds;
  }

  public static BriritixDirectorySession getDSAConnection() {
    return ds;
  }

  public static DirectorySession.ConnectionState getDSABindStatus() {
    // Returns null when there is no session, whereas connectState() returns
    // CONNECTION_STATE_UNKNOWN.
    if (ds == null) {
      return null;
    }
    return ds.getConnectionState();
  }

  public static boolean isBound() {
    if (ds == null) {
      return false;
    }

    // NOT_YET_CONNECTED, CONNECTION_LOST and any state not listed count as not bound.
    switch (ds.getConnectionState()) {
    case NOT_YET_CONNECTED:
      return false;
    case CONNECTION_LOST:
      return false;
    case CONNECTION_ANONYMOUS:
      return true;
    case CONNECTION_SIMPLE:
      return true;
    case CONNECTION_SASL:
      return true;
    case CONNECTION_STRONG:
      return true;
    default:
      return false;
    }
  }

  public static String getDSABindStatusString() {
    if (ds == null) {
      return "Not bound";
    }

    switch (ds.getConnectionState()) {
    case NOT_YET_CONNECTED:
      return "Not bound";
    case CONNECTION_LOST:
      return "Connection Lost";
    case CONNECTION_ANONYMOUS:
      return "Bound anonymously";
    case CONNECTION_SIMPLE:
      return "Bound with simple authentication";
    case CONNECTION_SASL:
      return "Bound with SASL authentication";
    case CONNECTION_STRONG:
      return "Bound with strong authentication";
    default:
      // Any state not listed gives an empty string.
      return "";
    }
  }

  /**
   * Set the DN used for MHS Management entities in the DSA.
   * 
   * @param mhsStartDN
   *          Reference to a DN as a basis for MHS entries
   */
  public static void setMHSStartDN(String mhsStartDN) throws BadDNException {
    if (mhsStartDN == null) {
      dsaMHSStartDN = null;
      return;
    }
    // If the string does not parse, BadDNException is thrown and the previous start DN is kept.
    dsaMHSStartDN = new DN(mhsStartDN);
  }

  /**
   * Set the DN used for MHS Management entities in the DSA.
   * 
   * @param mhsStartDN
   *          Reference to a DN as a basis for MHS entries
   */
  public static void setMHSStartDN(DN mhsStartDN) {
    dsaMHSStartDN = mhsStartDN;
  }

  /**
   * Clear the DN value used for the base of MHS entries
   */
  public static void clearMHSStartDN() {
    dsaMHSStartDN = null;
  }

  public static DN getMHSStartDN() {
    return dsaMHSStartDN;
  }

  public static DN getMBoxUsersDN() {
    if (dsaMHSStartDN == null) {
      return null;
    }

    DN mbUsers = null;
    try {
      // For a start DN of "o=Org" this gives "cn=mbox-users,o=Org". Any failure to build the DN
      // returns null.
      mbUsers = new DN("cn=mbox-users," + dsaMHSStartDN.toString());
    } catch (BadDNException bdne) {
    } catch (NativeLibraryException nle) {
    } catch (NullPointerException npe) {
    }

    return mbUsers;
  }

  public static DN getFTBEUsersDN() {
    if (dsaMHSStartDN == null) {
      return null;
    }

    DN ftbeUsers = null;
    try {
      // Same rule as getMBoxUsersDN(), with "cn=ftbe-users," as the prefix.
      ftbeUsers = new DN("cn=ftbe-users," + dsaMHSStartDN.toString());
    } catch (BadDNException bdne) {
    } catch (NativeLibraryException nle) {
    } catch (NullPointerException npe) {
    }

    return ftbeUsers;
  }

  public static DN getRediUsersDN() {
    if (dsaMHSStartDN == null) {
      return null;
    }

    DN rediUsers = null;
    try {
      // Same rule as getMBoxUsersDN(), with "cn=redi-users," as the prefix.
      rediUsers = new DN("cn=redi-users," + dsaMHSStartDN.toString());
    } catch (BadDNException bdne) {
    } catch (NativeLibraryException nle) {
    } catch (NullPointerException npe) {
    }

    return rediUsers;
  }

  /**
   * Safe call to return the value of an entry.
   * 
   * @param entry
   * @param attribute
   * @return null if Entry or Attribute is null
   */
  public static Attribute getEntryAttribute(Entry entry,
      AttributeType attribute) throws NoSuchAttributeException {
    // A NoSuchAttributeException from the entry passes through to the caller.
    if (entry == null || attribute == null) {
      return null;
    }
    return entry.getAttribute(attribute);
  }

  public static Attribute getAttribute(DN dn, AttributeType attribute)
      throws DSAPIException {
    if (dn == null || attribute == null) {
      return null;
    }
    Entry entry = getEntry(dn);
    return entry.getAttribute(attribute);
  }

  /**
   * Get the value of an attribute known to be single valued, and return it as a
   * String
   * 
   * @param dn
   *          The DN of the entry which contains the attribute
   * @param attr
   *          Attribute type of the attribute to return the value of
   * @return String value of the attribute specified
   * @throws DSAPIException
   */
  public static String getSimpleAttributeStrValue(DN dn, AttributeType attr)
      throws NoSuchAttributeException, DSAPIException {
    return getSimpleAttributeStrValue(dn, attr, false);
  }

  /**
   * Get the value of an attribute known to be single valued, and return it as a
   * String
   * 
   * @param dn
   *          The DN of the entry which contains the attribute
   * @param attr
   *          Attribute type of the attribute to return the value of
   * @param override
   *          Set to true to handle (i.e. swallow) exceptions that arise from the
   *          attribute not being present in the entry.
   * @return String value of the attribute specified
   * @throws DSAPIException
   */
  public static String getSimpleAttributeStrValue(DN dn, AttributeType attr,
      boolean override) throws NoSuchAttributeException, DSAPIException {
    if (dn == null || attr == null) {
      return null;
    }

    // If getEntry() returns null, getEntryAttribute() yields null and this method returns null
    // instead of throwing.
    Entry entry = getEntry(dn);

    try {
      Attribute attribute = getEntryAttribute(entry, attr);
      if (attribute == null) {
        return null;
      }
      int valueCount = attribute.getValueCount();
      // Zero values and several values both throw a plain DSAPIException rather than
      // NoSuchAttributeException, so override does not suppress them.
      if (valueCount != 1) {
        throw new DSAPIException(">>> POTENTIAL PROBLEM WITH ATTRIBUTE VALUES FOR "
            + attr.getAttributeTypeName() + " <<<");
      }
      return attribute.getValue(0).toString();
    } catch (NoSuchAttributeException nsae) {
      if (override) {
        return null;
      }
      throw nsae;
    }
  }

  /**
   * Get the value of an attribute known to be single valued, and return then as
   * a DN
   * 
   * @param entry
   *          Sub entry as previously returned by a call to getEntry()
   * @param attr
   *          Attribute type of the attribute to return the value of
   * @param override
   *          See documentation in {@link #getSimpleAttributeStrValue(DN, AttributeType, boolean)}
   *          for explanation.
   * @return DN value of the attribute specified
   * @throws DSAPIException
   */
  public static DN getSimpleAttributeDNValue(Entry entry, AttributeType attr, boolean override) throws DSAPIException {
    if (entry == null || attr == null) {
      return null;
    }

    DN dnValue = null;

    String strDN = null;
    try {
      Attribute attribute = getEntryAttribute(entry, attr);
      if (attribute == null) {
        return null;
      }
      // Only the first value is used and the value count is not checked. A value that does not
      // parse as a DN gives null whatever override is.
      strDN = attribute.getValue(0).toString();
      try {
        dnValue = new DN(strDN);
      } catch (BadDNException bde) {
        return null;
      }
    } catch (NoSuchAttributeException nsae) {
      if (override)
        return null;
      throw nsae;
    }
    return dnValue;
  }

  public static RDN getSimpleAttributeRDNValue(Entry entry, AttributeType attr, boolean override) throws DSAPIException {
    if (entry == null || attr == null) {
      return null;
    }

    RDN rdn = null;

    String strRDN = null;
    try {
      Attribute attribute = getEntryAttribute(entry, attr);
      if (attribute == null) {
        return null;
      }
      // Only the first value is used, as in the DN version. The value is bare (cn "Jane Doe"), so
      // the RDN is built from the attribute type and that value; a value that cannot be one gives
      // null.
      strRDN = attribute.getValue(0).toString();
      try {
        rdn = getRDN(attr, strRDN);
      } catch (BadDNException bde) {
        return null;
      }
    } catch (NoSuchAttributeException nsae) {
      if (override)
        return null;
      throw nsae;
    }
    return rdn;
  }

  /**
   * Get the value of an attribute known to be single valued, and return then as
   * a DN
   * 
   * @param dn
   *          The DN of the entry which contains the attribute
   * @param attr
   *          Attribute type of the attribute to return the value of
   * @param override
   *          See documentation in {@link #getSimpleAttributeStrValue(DN, AttributeType, boolean)}
   *          for explanation.
   * @return DN value of the attribute specified
   * @throws DSAPIException
   */
  public static DN getSimpleAttributeDNValue(DN dn, AttributeType attr, boolean override) throws DSAPIException {
    if (dn == null) return null;
    return getSimpleAttributeDNValue(getEntry(dn), attr, override);
  }

  /**
   * @param override
   *          See documentation in {@link #getSimpleAttributeStrValue(DN, AttributeType, boolean)}
   *          for explanation.
   * @return null if any of the values is not a valid DN
   * @throws DSAPIException
   */
  public static ArrayList<DN> getMultipleAttributeDNValue(Entry entry,
      AttributeType attr, boolean override) throws DSAPIException {
    if (entry == null || attr == null) {
      return null;
    }

    DN dnValue = null;
    ArrayList<DN> dnValues = null;

    String strDN = null;
    try {

      Attribute attribute = getEntryAttribute(entry, attr);
      if (attribute == null) {
        return null;
      }

      int count = attribute.getValueCount();
      dnValues = new ArrayList<DN>();
      // All or nothing: one value that is not a DN makes the whole result null rather than a
      // partial list. Zero values give an empty list.
      for (int i = 0; i < count; i++) {
        strDN = attribute.getValue(i).toString();
        try {
          dnValue = new DN(strDN);
          dnValues.add(dnValue);
        } catch (BadDNException bde) {
          return null;
        }
      }
    } catch (NoSuchAttributeException nsae) {
      if (override)
        return null;
      throw nsae;
    }
    return dnValues;
  }

  /**
   * @param override
   *          See documentation in {@link #getSimpleAttributeStrValue(DN, AttributeType, boolean)}
   *          for explanation.
   * @throws DSAPIException
   */
  public static ArrayList<DN> getMultipleAttributeDNValue(DN dn,
      AttributeType attr, boolean override) throws DSAPIException {
    if (dn == null) return null;
    return getMultipleAttributeDNValue(getEntry(dn), attr, override);
  }

  public static String getAttributeStrValue(String dnString, AttributeType attrType)
      throws DSAPIException {
    if (dnString == null || attrType == null) {
      return null;
    }
    // Throws BadDNException if dnString does not parse.
    DN dn = new DN(dnString);
    Entry entry = getEntry(dn);
    Attribute attribute = getEntryAttribute(entry, attrType);
    if (attribute == null) {
      return null;
    }
    // Returns the whole attribute's string form, not a single value. A missing attribute throws,
    // because there is no override here.
    return attribute.toString();
  }

  /**
   * Get the value of an attribute known to be single valued, and return as a
   * String
   * 
   * @param entry
   *          Sub entry as previously returned by a call to getEntry()
   * @param attr
   *          Attribute type of the attribute whose value is to be returned
   * @return String representiong the attribute value
   * @throws DSAPIException
   *           If there is a problem with dsapi calls or the attribute is not
   *           single valued, or it doesn't exist
   */
  public static String getSimpleAttributeStrValue(Entry entry,
      AttributeType attr) throws NoSuchAttributeException, DSAPIException {

    Attribute attribute = getEntryAttribute(entry, attr);
    if (attribute == null) {
      // Returns "" rather than null when entry is null, unlike the DN overload, which returns
      // null.
      return "";
    }

    int valueCount = attribute.getValueCount();
    if (valueCount != 1) {
      throw new DSAPIException(">>> POTENTIAL PROBLEM WITH ATTRIBUTE VALUES FOR "
          + attr.getAttributeTypeName()
          + "\n in entry "
          + entry.toString()
          + " <<<");
    }

    return attribute.getValue(0).toString();
  }

  /**
   * As getSimpleAttributeStrValue(Entry,AttributeType) except that this version
   * allows a missing attribute exception to be swallowed if override is set to
   * true.
   * 
   * @throws DSAPIException
   */
  public static String getSimpleAttributeStrValue(Entry entry,
      AttributeType attr, boolean override) throws NoSuchAttributeException,
      DSAPIException {
    try {
      return getSimpleAttributeStrValue(entry, attr);
    } catch (NoSuchAttributeException nsae) {
      if (override) {
        // A missing attribute with override set gives "", the same value as a null entry.
        return "";
      }
      throw nsae;
    }
  }

  /**
   * Converts an attribute that should be a Boolean to a boolean. Booleans are
   * stored as String values.
   * 
   * @throws DSAPIException
   */
  public static boolean getAttributeBooleanValue(Entry entry,
      AttributeType attr, boolean override) throws NoSuchAttributeException,
      DSAPIException {
    try {
      Attribute attribute = getEntryAttribute(entry, attr);
      if (attribute == null) {
        return false;
      }
      int valueCount = attribute.getValueCount();
      if (valueCount != 1) {
        throw new DSAPIException(">>> POTENTIAL PROBLEM WITH ATTRIBUTE VALUES FOR "
            + attr.getAttributeTypeName() + " <<<");
      }
      // The comparison ignores case, so "true" and "TRUE" give true; any other text, such as
      // "yes", gives false.
      return attribute.getValue(0).toString().equalsIgnoreCase("TRUE");
    } catch (NoSuchAttributeException nsae) {
      if (override) {
        return false;
      }
      throw nsae;
    }
  }

  public static boolean getAttributeBooleanValue(DN dn, AttributeType attr,
      boolean override) throws NoSuchAttributeException, DSAPIException {
    if (dn == null || attr == null) {
      return false;
    }
    return getAttributeBooleanValue(getEntry(dn), attr, override);
  }

  public static int getSimpleAttributeIntValue(Entry entry,
      AttributeType attr, boolean override) throws NoSuchAttributeException,
      NumberFormatException, DSAPIException {
    try {
      Attribute attribute = getEntryAttribute(entry, attr);
      // A null entry and a missing attribute with override set both give 0, so 0 cannot be told
      // apart from a stored "0". A non-numeric value throws NumberFormatException.
      if (attribute == null) {
        return 0;
      }
      int valueCount = attribute.getValueCount();
      if (valueCount != 1) {
        throw new DSAPIException(">>> POTENTIAL PROBLEM WITH ATTRIBUTE VALUES FOR "
            + attr.getAttributeTypeName() + " <<<");
      }

      // This line could throw NumberFormatException
      return Integer.parseInt(attribute.getValue(0).toString());
    } catch (NoSuchAttributeException nsae) {
      if (override) {
        return 0;
      }
      throw nsae;
    }
  }

  public static String[] getMultipleAttributeStrValue(Entry entry,
      AttributeType attr) throws NoSuchAttributeException {

    Attribute attribute = getEntryAttribute(entry, attr);
    if (attribute == null) {
      return null;
    }

    int valueCount = attribute.getValueCount();

    // Zero values give an empty array; a null entry gives null.
    String values[] = new String[valueCount];
    for (int i = 0; i < attribute.getValueCount(); i++) {
      values[i] = attribute.getValue(i).toString();
    }
    return values;
  }

  public static String[] getMultipleAttributeStrValue(Entry entry,
      AttributeType attr, boolean override) throws NoSuchAttributeException {
    try {
      return getMultipleAttributeStrValue(entry, attr);
    } catch (NoSuchAttributeException nsae) {
      if (override) {
        return null;
      }
      throw nsae;
    }
  }

  public static String[] getMultipleAttributeStrValue(DN dn, AttributeType attr) throws DSAPIException {
    Entry entry = getEntry(dn);
    Attribute attribute = getEntryAttribute(entry, attr);
    // A missing entry also reaches this point, so the override variant returns null for both a
    // missing entry and a missing attribute.
    if (attribute == null) {
      throw new NoSuchAttributeException("Attribute doesn't exist");
    }
    int valueCount = attribute.getValueCount();
    String values[] = new String[valueCount];
    for (int i = 0; i < valueCount; i++) {
      values[i] = attribute.getValue(i).toString();
    }
    return values;
  }

  public static String[] getMultipleAttributeStrValue(DN dn,
      AttributeType attr, boolean override) throws DSAPIException {
    try {
      return getMultipleAttributeStrValue(dn, attr);
    } catch (NoSuchAttributeException nsae) {
      if (override) {
        return null;
      }
      throw nsae;
    }
  }

  public static boolean isValueInAttribute(String value, String values[]) {
    if (values == null) {
      return false;
    }
    for (int i = 0; i < values.length; i++) {
      // Matching is exact and case-sensitive, and a null value never matches.
      if (values[i].equals(value)) {
        return true;
      }
    }
    return false;
  }

  /**
   * Return the Entry for the given DN, with its user attributes
   * 
   * @param entryDN
   * @throws DSAPIException
   */
  public static Entry getEntry(DN entryDN) throws DSAPIException {
    return getEntryAll(entryDN, false);
  }

  /**
   * Return the Entry for the given DN, with its user attributes and, if
   * selectOperationalAttrs is true, its operational attributes. Rebinds once
   * if the connection was lost.
   *
   * @param entryDN
   * @param selectOperationalAttrs
   * @throws DSAPIException
   */
  public static Entry getEntryAll(DN entryDN, boolean selectOperationalAttrs)
      throws NoSuchAttributeException, NativeLibraryException,
      NotImplementedException, DSAPIException {

    Selection sel = new Selection();

    if (selectOperationalAttrs) {
      sel.selectAllUserAndOper();
    } else {
      sel.selectAllUser();
    }

    Indication ind = null;
    boolean is_bound = true;

    // With no session, null is returned before any read is attempted.
    if (ds == null) {
      return null;
    }

    // Only ConnectionLostException and NotBoundException lead to a rebind; other DSAPI errors
    // propagate at once.
    try {
      ind = ds.read(entryDN, sel, null);
    } catch (ConnectionLostException cle) {
      is_bound = false;
    } catch (NotBoundException nbe) {
      is_bound = false;
    } catch (NoSuchEntryException nsee) {
      // A missing entry returns null, the same result as having no session or an empty result, so
      // callers cannot tell these cases apart.
      return null;
    }

    if (!is_bound) {
      // The retry uses the session returned by ActiveProfile.rebind(), which becomes the shared
      // session. It retries only once, so a second lost connection or any other error propagates
      // to the caller.
      ds = ActiveProfile.rebind();
      try {
        ind = ds.read(entryDN, sel, null);
      } catch (NoSuchEntryException nsee) {
        return null;
      }
    }

    if (ind == null) {
      return null;
    }

    int entryCount = ind.getEntryCount();
    if (entryCount == 0) {
      return null;
    } else {
      // Only the first entry of the result is returned.
      return ind.getEntry(0);
    }
  }


  /**
   * Check for the existence of a particular DN in the DSA.
   * 
   * @param entryDN
   *          The DN to check
   * @return True if the given DN exists in the DSA
   * @throws DSAPIException
   */
  public static boolean entryExists(DN entryDN) throws DSAPIException {
    boolean is_bound = true;
    Selection sel = new Selection();
    sel.selectAllUser();
    try {
      if (ds.readEntry(entryDN, sel, null) != null) {
        return true;
      }
    } catch (ConnectionLostException cle) {
      is_bound = false;
    } catch (NotBoundException nse) {
      is_bound = false;
    }

    // This point is reached only after a lost or unbound session, and the session from rebind is
    // read once more.
    if (!is_bound) {
      ds = ActiveProfile.rebind();
      return ds.readEntry(entryDN, sel, null) != null;
    }

    // Reached only when the first read returned null without throwing.
    return false;
  }

  /**
   * Returns true if an entry is a leaf
   * 
   * @param entryDN
   * @throws DSAPIException
   */
  public static boolean isLeaf(DN entryDN) throws DSAPIException {
    if (!entryExists(entryDN)) {
      return false;
    }
    ArrayList<DN> children = getChildren(entryDN);

    // A failed search, which returns null, is treated the same as having no children.
    return (children == null || children.size() == 0);
  }

  /**
   * @return DN Array of children under the supplied DN, with all user
   *         attributes
   */
  public static ArrayList<DN> getChildren(DN parent) {
    return getChildren(parent, null);
  }

  /**
   * @return DN Array of children under the supplied DN that match the given
   *         filter, with all user attributes
   */
  public static ArrayList<DN> getChildren(DN parent, String filter) {
    return getChildren(parent, filter, false);
  }

  /**
   * Return an ArrayList of all the children or the Subtree of supplied DN.
   *
   * @param searchBase
   *          Entry under which children should be retrieved
   * @param filterStr
   *          Filter string
   * @param subTree
   *          Determines whether to return only children (SINGLE_LEVEL_SEARCH)
   *          or entire subtree (FULL_SUBTREE_SEARCH).
   */
  public static ArrayList<DN> getChildren(DN searchBase, String filterStr,
      boolean subTree) {
    if (searchBase == null) {
      return null;
    }

    ArrayList<DN> children = new ArrayList<DN>();

    // A null or empty filter is replaced by one that matches every entry.
    if (filterStr == null || filterStr.equals("")) {
      filterStr = "(objectclass=*)";
    }
    Selection sel = new Selection();
    sel.selectAllUser();
    int entryCount = 0;
    Indication ind;
    try {
      if (!subTree) {
        ind = ds.searchOneLevel(searchBase, filterStr, sel);
      } else {
        ind = ds.searchSubTree(searchBase, filterStr, sel);
      }
      // A successful search clears the flag set by an earlier failure.
      dsa_op_failed = false;
    } catch (DSAPIException dse) {
      // Any search failure returns null, while no matches returns an empty list. Only native error
      // code 12 sets dsa_op_failed; other codes leave the flag as it was.
      if (dse.getNativeErrorCode() == 12) {
        dsa_op_failed = true;
      }
      return null;
    }

    if (ind == null) {
      return children;
    }
    entryCount = ind.getEntryCount();
    if (entryCount == 0) {
      return children;
    }
    for (int i = 0; i < entryCount; i++) {
      Entry entry = ind.getEntry(i);
      children.add(entry.getDN());
    }

    if (children != null) {
      // Sorting uses the natural order of DN so the result order does not depend on the order of
      // the search result.
      Collections.sort(children);
    }

    return children;
  }

  /**
   * Return count of the number of children of a specified DN.
   * 
   * @param searchBase
   *          Entry under which all sub entries should be retrieved.
   */
  public static int getChildrenCount(DN searchBase, String filterStr) {
    if (searchBase == null) {
      return -1;
    }

    if (filterStr == null || filterStr.equals("")) {
      filterStr = "(objectclass=*)";
    }
    Selection sel = new Selection();
    // No attributes are requested because only the count is used. Returns -1 for a null base or a
    // failed search, and 0 when there is no result.
    sel.selectNoAttributes();
    int entryCount = 0;
    Indication ind;
    try {
      ind = ds.searchOneLevel(searchBase, filterStr, sel);
      dsa_op_failed = false;
    } catch (DSAPIException dse) {
      if (dse.getNativeErrorCode() == 12) {
        dsa_op_failed = true;
      }
      return -1;
    }

    if (ind == null) {
      return 0;
    }
    entryCount = ind.getEntryCount();
    return entryCount;
  }

  /**
   * Delete an entry from a DSA
   * 
   * @param dn
   */
  public static Indication deleteDN(DN dn) throws DSAPIException {
    Indication ind = null;

    // The bound check comes first, so a null DN on an unbound session reports NotBoundException.
    // This method does not rebind.
    if (!isBound()) {
      throw new NotBoundException("Not bound to the DSA");
    }

    if (dn != null) {
      ind = ds.delete(dn, null);
    } else {
      throw new BadDNException("Empty DN not valid");
    }

    return ind;
  }

  public static boolean isObjectClassPresentInDN(String oc, DN dn) {
    String ocs[];
    try {
      // Any DSAPI error, including a missing entry or objectClass, is reported as false.
      ocs = getMultipleAttributeStrValue(dn, DSAAttributes.objectClassAttr);
    } catch (DSAPIException dse) {
      return false;
    }

    for (String ocVal : ocs) {
      // Object class names are compared ignoring case.
      if (ocVal.equalsIgnoreCase(oc)) {
        return true;
      }
    }
    return false;
  }

  /**
   * @param root
   * @param cn
   * @throws DSAPIException
   */
  public static DN createContainer(DN root, String cn) throws DSAPIException {
    DN dn = root.getChildDN(getRDN(DSAAttributes.cnAttr, cn));
    // Check and create are two separate DSA operations. An existing entry is returned as it is,
    // without checking its object classes.
    if (entryExists(dn)) {
      return dn; // Already exists
    }
    EmmaEntry entry = new EmmaEntry(dn);
    entry.addStringArrayAttributeToEntry(DSAAttributes.objectClassAttr,
        new String[] { "top", "untypedObject" });
    entry.addStringAttributeToEntry(DSAAttributes.cnAttr, cn);
    getDSAConnection().apply(entry, null);
    return dn;
  }

  /**
   * @param root
   * @param name
   * @throws DSAPIException
   */
  public static DN createOrganization(DN root, String name)
      throws DSAPIException {
    DN dn = null;
    dn = root.getChildDN(getRDN(DSAAttributes.organizationNameAttr, name));

    // Same idempotent pattern as createContainer(): an existing organization is returned
    // unchanged.
    if (entryExists(dn)) {
      return dn; // Already exists
    }

    EmmaEntry entry = new EmmaEntry(dn);
    entry.addStringArrayAttributeToEntry(DSAAttributes.objectClassAttr,
        new String[] { "top", "organization" });
    entry.addStringAttributeToEntry(DSAAttributes.organizationNameAttr, name);

    getDSAConnection().apply(entry, null);

    return dn;
  }

  /**
   * getArrayAttributeStrValue(Entry, AttributeType, boolean ignoreMissing) -
   * This may be used for attributes that have more than one value and where a
   * String Array would better display the attribute other then via String.join
   * or similar
   * 
   * WARNING: Only accepted for the default lookup policy attribute.
   * 
   * @param entry
   *          Sub entry as previously returned by a call to getEntry()
   * @param attr
   *          Attribute type of the attribute to return the value of
   * @param ignoreMissing
   *          See documentation in {@link #getSimpleAttributeStrValue(DN, AttributeType, boolean)}
   *          for explanation.
   * @return List of the values of the attribute specified
   * @throws DSAPIException
   */
  public static List<String> getArrayAttributeStrValue(Entry entry,
      AttributeType attr, boolean ignoreMissing)
      throws NoSuchAttributeException, DSAPIException,
      BadAttributeTypeException {
    // This is a reference comparison, so only that exact constant is accepted, not an equal
    // AttributeType built elsewhere.
    if (attr != DSAAttributes.defaultLookupPolicyAttr) {
      throw new BadAttributeTypeException(
          "getArrayAttributeStrValue shouldn't be used with Attribute Type: "
              + attr);
    }

    List<String> policyArray = new ArrayList<String>();
    String policyString = null;
    try {
      // override is false so that a missing attribute reaches the catch below, where ignoreMissing
      // decides.
      policyString = getSimpleAttributeStrValue(entry, attr, false);
    } catch (NoSuchAttributeException nsae) {

      if (ignoreMissing) {
        return policyArray;
      } else {
        throw nsae;
      }
    }

    policyArray = BriritixStringUtils.stringToLookupPolicy(policyString);

    // A value that parses to no items is reported as missing unless ignoreMissing is set.
    if (policyArray.isEmpty() && !ignoreMissing) {
      throw new NoSuchAttributeException("Unable to find: " + attr);
    }

    return policyArray;
  }

  public static RDN getRDN(AttributeType atype, String str)
      throws BadValueException, BadDNException {
    // This builds a one-attribute RDN; for the cn type and "x" it is cn=x.
    Attribute a = new Attribute(atype);
    a.addValue(str);
    Attribute attributes[] = new Attribute[1];
    attributes[0] = a;

    return new RDN(attributes);
  }

  /**
   * Utility Methods to Contat String Arrays and ArrayLists for operations such
   * as using UI elements.
   */

  /**
   * @throws NoSuchAttributeException
   */
  public static ArrayList<String> getSimpleAttributeStrValueAsArray(
      Entry entry, AttributeType attributeType, boolean override)
      throws NoSuchAttributeException {
    ArrayList<String> list = null;

    String[] val_array = getMultipleAttributeStrValue(entry, attributeType,
        override);

    // Null is returned when the entry is null or when a missing attribute is suppressed by
    // override.
    if (val_array != null) {
      list = new ArrayList<String>();
      for (int i = 0; i < val_array.length; i++) {
        list.add(val_array[i]);
      }
    }

    return list;
  }

  /**
   * @throws NoSuchAttributeException
   * @throws BadDNException
   * @throws NativeLibraryException
   */
  public static ArrayList<DN> getSimpleAttributeStrValueAsDNArray(Entry entry,
      AttributeType attributeType, boolean override)
      throws NoSuchAttributeException, BadDNException, NativeLibraryException {
    ArrayList<DN> list = null;

    String[] val_array = getMultipleAttributeStrValue(entry, attributeType,
        override);

    if (val_array != null) {
      list = new ArrayList<DN>();
      for (int i = 0; i < val_array.length; i++) {
        // Unlike getMultipleAttributeDNValue(), a value that is not a DN throws BadDNException
        // here instead of returning null.
        list.add(new DN(val_array[i]));
      }
    }

    return list;
  }

}
