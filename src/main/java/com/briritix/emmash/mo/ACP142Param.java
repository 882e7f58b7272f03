package com.briritix.emmash.mo;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;

/**
* This class holds parameters for ACP142 services.
*/
public class ACP142Param
{
    //Connection related parameters 
    private int coACP142ConnTimer = 120;
    private int coACP142ConnMaxPDU = 65500;
    //Emission control specific parameters
    private int emconACP142Time = 60;
    private int emconACP142Count = 10;
    //Non-Emission control specific parameters
    private int notemconACP142Retransmit = 10;
    private int notemconACP142RetransmitDelay = 5;
    /**
     * Scale factor applied as pow(backoff, n), where n is the number of previous retransmits. With
     * the default delay of 5, after two retransmits the wait is 5 × 1.2 × 1.2 = 7.2. It is the
     * only parameter held as a double.
     */
    private double notemconACP142Backoff = 1.2;
    private int notemconACP142Respond = 10;
    //Dynamic multicast specific parameters 
    private int dynMultiACP142EndSession = 60;
    private int dynMultiACP142AnnounceCount = 3;
    private int dynMultiACP142AnnounceInterval = 5;
    private int dynMultiACP142WaitForReject = 10;
    private int dynMultiACP142WaitBeforeSend = 60;
    //Common parameters (used by both point-to-point and multicast)
    private int commonACP142MaxRPDUSize = 1024;
    private int commonACP142MaxTPDUSize = 500;
    private int commonACP142MulticastTTL = 5;
    private int commonACP142ConfigPoll = 60;
    private int commonACP142CacheTime = 60;
    private int commonACP142LastPDU = 5;
    private int commonACP142MaxMissing = 20;
    private int commonACP142UndefDataValidity = 20;
    private boolean commonACP142Hub = false;
    // Network details
    private int bandwidth = 10240;
    public static int MAX_NET_SPEED = 100000000;
    /**
     * Values for physNetwork; setPhysNetwork stores any int as given, without checking it against
     * these.
     */
    public static int PHYS_HF = 0;
    public static int PHYS_VHF = 1;
    public static int PHYS_SATCOM = 2;

    /**
     * Values for connType; setConnType stores any int as given, without checking it against these.
     */
    public static final int CONN_TYPE_IP = 0;
    public static final int CONN_TYPE_S5066 = 1;
    private int connType = CONN_TYPE_IP;

    /** Physical layer **/
    private int physNetwork = PHYS_HF;
    /**
     * The three speeds default to HF figures, so a new instance agrees with the PHYS_HF default.
     * Nothing here enforces min <= typical <= max.
     */
    private int minLinkSpeed = 75; // Default to HF values
    private int typicalLinkSpeed = 1200;
    private int maxLinkSpeed = 9600;

    /**
     * Leaves every field at its declared default.
     */
    public ACP142Param()
    {
    }

    //Reads ACP142 parameters values
    public ACP142Param(Node root)
    {
        // Every child node is visited, including whitespace text and comment nodes. Their DOM
        // names ("#text", "#comment") match no parameter, so setValue ignores them.
        NodeList list = root.getChildNodes();
        int numChildren = list.getLength();

        Node child;

        for(int k = 0; k < numChildren; k++)
        {
            child = list.item(k);

            String name = child.getNodeName();
            String value = child.getTextContent();

            // Integers are tried first. Text that is not a valid int falls back to a boolean read:
            // "true" in any case gives 1, and anything else gives 0. This applies to every
            // parameter, so a non-numeric or fractional value such as "12.5" for a timer sets it
            // to 0.
            try
            {
                int intVal = Integer.parseInt(value);
                setValue(name, intVal);
            }
            catch(NumberFormatException e)
            {
                Boolean boolVal = value.equalsIgnoreCase("true");
                setValue(name, boolVal ? 1 : 0);
            }
        }
    }

    /**
     * Names match case-insensitively, and an unknown name changes nothing. The checks are
     * independent ifs, but since all names differ, at most one field is set per call. The backoff
     * receives only whole numbers on this path because value is an int.
     */
    private void setValue(String name, int value)
    {
        if (name.equalsIgnoreCase("coACP142ConnTimer"))
            coACP142ConnTimer = value;
        if (name.equalsIgnoreCase("coACP142ConnMaxPDU"))
            coACP142ConnMaxPDU = value;
        if (name.equalsIgnoreCase("emconACP142Time"))
            emconACP142Time = value;
        if (name.equalsIgnoreCase("emconACP142Count"))
            emconACP142Count = value;
        if (name.equalsIgnoreCase("notemconACP142Retransmit"))
            notemconACP142Retransmit = value;
        if (name.equalsIgnoreCase("notemconACP142RetransmitDelay"))
            notemconACP142RetransmitDelay = value;
        if (name.equalsIgnoreCase("notemconACP142Backoff"))
            notemconACP142Backoff = value;
        if (name.equalsIgnoreCase("notemconACP142Respond"))
            notemconACP142Respond = value;
        if (name.equalsIgnoreCase("dynMultiACP142EndSession"))
            dynMultiACP142EndSession = value;
        if (name.equalsIgnoreCase("dynMultiACP142AnnounceCount"))
            dynMultiACP142AnnounceCount = value;
        if (name.equalsIgnoreCase("dynMultiACP142AnnounceInterval"))
            dynMultiACP142AnnounceInterval = value;
        if (name.equalsIgnoreCase("dynMultiACP142WaitForReject"))
            dynMultiACP142WaitForReject = value;
        if (name.equalsIgnoreCase("dynMultiACP142WaitBeforeSend"))
            dynMultiACP142WaitBeforeSend = value;
        if (name.equalsIgnoreCase("commonACP142MaxRPDUSize"))
            commonACP142MaxRPDUSize = value;
        if (name.equalsIgnoreCase("commonACP142MaxTPDUSize"))
            commonACP142MaxTPDUSize = value;
        if (name.equalsIgnoreCase("commonACP142MulticastTTL"))
            commonACP142MulticastTTL = value;
        if (name.equalsIgnoreCase("commonACP142ConfigPoll"))
            commonACP142ConfigPoll = value;
        if (name.equalsIgnoreCase("commonACP142CacheTime"))
            commonACP142CacheTime = value;
        if (name.equalsIgnoreCase("commonACP142LastPDU"))
            commonACP142LastPDU = value;
        if (name.equalsIgnoreCase("commonACP142MaxMissing"))
            commonACP142MaxMissing = value;
        if (name.equalsIgnoreCase("commonACP142UndefDataValidity"))
            commonACP142UndefDataValidity = value;
        // Any nonzero value turns hubbing on, so both "true" and "1" in the XML enable it.
        if (name.equalsIgnoreCase("commonACP142Hub"))
        {
            if (value == 0)
                commonACP142Hub = false;
            else
                commonACP142Hub = true;
        }
    }
    
    /**
     * Adds one child element whose text is the decimal form of value, e.g. 65500 becomes "65500".
     */
    private void addIntNode(String name, int value, Element config, Document doc)
    {
        Element node = doc.createElement(name);
        Text text = doc.createTextNode(value + "");
        node.appendChild(text);
        config.appendChild(node);
    }

    /**
     * Builds an element called name holding one child per parameter, written in the fixed order
     * below, and attaches it under parent.
     */
    public void writeXML(Document doc, String name, Element parent)
    {
        Element config = doc.createElement(name);


        addIntNode("coACP142ConnTimer",coACP142ConnTimer,config,doc); 
        addIntNode("coACP142ConnMaxPDU",coACP142ConnMaxPDU,config,doc); 
        addIntNode("emconACP142Time",emconACP142Time,config,doc); 
        addIntNode("emconACP142Count",emconACP142Count,config,doc); 
        addIntNode("notemconACP142Retransmit",notemconACP142Retransmit,config,doc); 
        addIntNode("notemconACP142RetransmitDelay",notemconACP142RetransmitDelay,config,doc); 
        addIntNode("notemconACP142Respond",notemconACP142Respond,config,doc); 
        addIntNode("dynMultiACP142EndSession",dynMultiACP142EndSession,config,doc); 
        addIntNode("dynMultiACP142AnnounceCount",dynMultiACP142AnnounceCount,config,doc); 
        addIntNode("dynMultiACP142AnnounceInterval",dynMultiACP142AnnounceInterval,config,doc); 
        addIntNode("dynMultiACP142WaitForReject",dynMultiACP142WaitForReject,config,doc); 
        addIntNode("dynMultiACP142WaitBeforeSend",dynMultiACP142WaitBeforeSend,config,doc); 
        addIntNode("commonACP142MaxRPDUSize",commonACP142MaxRPDUSize,config,doc); 
        addIntNode("commonACP142MaxTPDUSize",commonACP142MaxTPDUSize,config,doc); 
        addIntNode("commonACP142MulticastTTL", commonACP142MulticastTTL, config, doc); 
        addIntNode("commonACP142ConfigPoll", commonACP142ConfigPoll, config, doc); 
        addIntNode("commonACP142CacheTime", commonACP142CacheTime, config, doc);
        addIntNode("commonACP142LastPDU", commonACP142LastPDU, config, doc); 
        addIntNode("commonACP142MaxMissing", commonACP142MaxMissing, config, doc); 
        addIntNode("commonACP142UndefDataValidity", commonACP142UndefDataValidity, config, doc); 
        addIntNode("commonACP142Hub", commonACP142Hub ? 1 : 0, config, doc); 

        parent.appendChild(config);
    }

    /**
     * Set the time after which the link is considered down
     * @param connTimer Time in seconds!
     */
    public void setCoACP142ConnTimer(int connTimer) {
        coACP142ConnTimer = connTimer;
    }

    /**
     * Returns the connection timer in seconds
     */
    public int getCoACP142ConnTimer() {
        return coACP142ConnTimer;
    }

    /**
     * Set the maximum size of ACP142 APDUs (body only).
     */
    public void setCoACP142ConnMaxPDU(int maxPDUSize) {
        this.coACP142ConnMaxPDU = maxPDUSize;
    }

    /**
     * Returns the max PDU size
     */
    public int getCoACP142ConnMaxPDU() {
        return coACP142ConnMaxPDU;
    }

    /**
     * This setter and the undocumented ones below store the value as given. Nothing in this class
     * checks ranges or units.
     */
    public void setEmconACP142Time(int emconACP142Time) {
        this.emconACP142Time = emconACP142Time;
    }

    public int getEmconACP142Time() {
        return emconACP142Time;
    }

    public void setEmconACP142Count(int emconACP142Count) {
        this.emconACP142Count = emconACP142Count;
    }

    /**
     * The ACP142Rel target is sent this many times in emission control mode
     * before allocating the group.
     */
    public int getEmconACP142Count() {
        return emconACP142Count;
    }

    public void setNotemconACP142Retransmit(int notemconACP142Retransmit) {
        this.notemconACP142Retransmit = notemconACP142Retransmit;
    }

    public int getNotemconACP142Retransmit() {
        return notemconACP142Retransmit;
    }

    public void setNotemconACP142RetransmitDelay(
            int notemconACP142RetransmitDelay) {
        this.notemconACP142RetransmitDelay = notemconACP142RetransmitDelay;
    }

    public int getNotemconACP142RetransmitDelay() {
        return notemconACP142RetransmitDelay;
    }

    /**
     * Amount to scale retransmit timeout delay by (pow(backoff, n)) where n is
     * the number of previous retransmits.
     */
    public void setNotemconACP142Backoff(double notemconACP142Backoff) {
        this.notemconACP142Backoff = notemconACP142Backoff;
    }

    public double getNotemconACP142Backoff() {
        return notemconACP142Backoff;
    }

    public void setNotemconACP142Respond(int notemconACP142Respond) {
        this.notemconACP142Respond = notemconACP142Respond;
    }

    /**
     * Stop responding to ACP142REL announcements after this many retransmits.
     */
    public int getNotemconACP142Respond() {
        return notemconACP142Respond;
    }

    public void setDynMultiACP142EndSession(int dynMultiACP142EndSession) {
        this.dynMultiACP142EndSession = dynMultiACP142EndSession;
    }

    public int getDynMultiACP142EndSession() {
        return dynMultiACP142EndSession;
    }

    public void setDynMultiACP142AnnounceCount(int dynMultiACP142AnnounceCount) {
        this.dynMultiACP142AnnounceCount = dynMultiACP142AnnounceCount;
    }

    public int getDynMultiACP142AnnounceCount() {
        return dynMultiACP142AnnounceCount;
    }

    public void setDynMultiACP142AnnounceInterval(
            int dynMultiACP142AnnounceInterval) {
        this.dynMultiACP142AnnounceInterval = dynMultiACP142AnnounceInterval;
    }

    public int getDynMultiACP142AnnounceInterval() {
        return dynMultiACP142AnnounceInterval;
    }

    public void setDynMultiACP142WaitForReject(int dynMultiACP142WaitForReject) {
        this.dynMultiACP142WaitForReject = dynMultiACP142WaitForReject;
    }

    public int getDynMultiACP142WaitForReject() {
        return dynMultiACP142WaitForReject;
    }

    public void setDynMultiACP142WaitBeforeSend(
            int dynMultiACP142WaitBeforeSend) {
        this.dynMultiACP142WaitBeforeSend = dynMultiACP142WaitBeforeSend;
    }

    public int getDynMultiACP142WaitBeforeSend() {
        return dynMultiACP142WaitBeforeSend;
    }

    public void setCommonACP142MaxRPDUSize(int commonACP142MaxRPDUSize) {
        this.commonACP142MaxRPDUSize = commonACP142MaxRPDUSize;
    }

    /**
     * Largest possible RPDU size when running the multicast protocol over an
     * ACP142RCon connection.  This is added to the max ACP117RDO APDU length
     */
    public int getCommonACP142MaxRPDUSize() {
        return commonACP142MaxRPDUSize;
    }

    public void setCommonACP142MaxTPDUSize(int commonACP142MaxTPDUSize) {
        this.commonACP142MaxTPDUSize = commonACP142MaxTPDUSize;
    }

    /**
     * Max APDU size sAccept uses to turn APDUs into TPDUs. Used for multicast
     * retransmits.
     */
    public int getCommonACP142MaxTPDUSize() {
        return commonACP142MaxTPDUSize;
    }

    public void setCommonACP142MulticastTTL(int commonACP142MulticastTTL) {
        this.commonACP142MulticastTTL = commonACP142MulticastTTL;
    }

    public int getCommonACP142MulticastTTL() {
        return commonACP142MulticastTTL;
    }

    public void setCommonACP142ConfigPoll(int commonACP142ConfigPoll) {
        this.commonACP142ConfigPoll = commonACP142ConfigPoll;
    }

    public int getCommonACP142ConfigPoll() {
        return commonACP142ConfigPoll;
    }

    public void setCommonACP142CacheTime(int commonACP142CacheTime) {
        this.commonACP142CacheTime = commonACP142CacheTime;
    }
 
    public int getCommonACP142CacheTime() {
        return commonACP142CacheTime;
    }

    public void setCommonACP142LastPDU(int commonACP142LastPDU) {
        this.commonACP142LastPDU = commonACP142LastPDU;
    }
    /**
     * Repeats ACP142RMCon/Rel PDUs at the end of a transfer to working stations.
     */
    public int getCommonACP142LastPDU() {
        return commonACP142LastPDU;
    }

    public void setCommonACP142UndefDataValidity(
            int commonACP142UndefDataValidity) {
        this.commonACP142UndefDataValidity = commonACP142UndefDataValidity;
    }

    public int getCommonACP142UndefDataValidity() {
        return commonACP142UndefDataValidity;
    }

    public void setCommonACP142MaxMissing(int commonACP142MaxMissing) {
        this.commonACP142MaxMissing = commonACP142MaxMissing;
    }

    public int getCommonACP142MaxMissing() {
        return commonACP142MaxMissing;
    }

    /**
     * Set hubbing to true if this is the RMS
     */
    public void setCommonACP142Hub(boolean commonACP142Hub) {
        this.commonACP142Hub = commonACP142Hub;
    }

    /**
     * Indicates if this is the hub node of RMCon connections
     */
    public boolean isCommonACP142Hub() {
        return commonACP142Hub;
    }

    /**
     * Set physical network type, one of HF, VHF, or SATCOM 
     */
    public void setPhysNetwork(int physNetwork) {
        this.physNetwork = physNetwork;
    }

    /**
     *  Indicates whether the underlying physical link is of the
     *      HF, VHF, or SATCOM type
     */
    public int getPhysNetwork() {
        return physNetwork;
    }

    /**
     * Set the minimum attainable link speed, related to so-called worst
     *                   case performance 
     */
    public void setMinLinkSpeed(int minLinkSpeed) {
        this.minLinkSpeed = minLinkSpeed;
    }

    /**
     * Indicates the minimum attainable link speed, related to so-called worst
     *       case performance (bps).
     */
    public int getMinLinkSpeed() {
        return minLinkSpeed;
    }

    /**
     * Indicates the maximum attainable link speed (="burst rate"),
     *                     related to "superior conditions" (bps)
     */
    public void setMaxLinkSpeed(int maxLinkSpeed) {
        this.maxLinkSpeed = maxLinkSpeed;
    }

    /**
     * Indicates the maximum attainable link speed (="burst rate"),
     *                     related to "superior conditions" (bps)
     */
    public int getMaxLinkSpeed() {
        return maxLinkSpeed;
    }

    /**
     * Set the link speed value representing typical use, as
     *               known by the serving network
     */
    public void setTypicalLinkSpeed(int typicalLinkSpeed) {
        this.typicalLinkSpeed = typicalLinkSpeed;
    }

    /**
     *  Link speed value representing typical use, as
     *               known by the serving network
     */
    public int getTypicalLinkSpeed() {
        return typicalLinkSpeed;
    }

    /**
     * Expected to be CONN_TYPE_IP or CONN_TYPE_S5066.
     */
    public void setConnType(int type) {
        connType = type;
    }

    public int getConnType() {
        return connType;
    }

    /**
     * Defaults to 10240 until set.
     */
    public void setBandwidth(int BW) {
        bandwidth = BW;
    }

    public int getBandwidth() {
        return bandwidth;
    }

}
