/*
 * Holds one channel's configuration as plain mutable properties: a DN, a name, a
 * MTAChannel.PPType, a content type and a config file, followed by groups of settings that each
 * belong to one protocol (X400 P1, PMUL, SLMTP, P1 file, P1 HTTP). No method validates a value or
 * checks it against another field, so each getter returns exactly what its setter last stored.
 * Unset object fields read as null and unset int fields read as 0. Array fields keep the caller's
 * array reference, so later changes to that array show through the getter.
 */
package com.briritix.emmash.mo;

import com.briritix.dsapi.DN;

public class ChannelDO
{
	private DN channelDN;

	private String name;
	/**
	 * Nothing in the class ties the protocol groups below to this type, so fields for other
	 * protocols are simply left unset rather than rejected.
	 */
	private MTAChannel.PPType type;

	private String contentType;
	/**
	 * Accessed through getConfigFileName and setConfigFileName, not a getConfigFile pair.
	 */
	private String configFile;

	// X400P1
	private String x400P1PA;
	private String x400P1MTAName;
	private String x400P1MTAPassword;

	// PMUL
	private String pmulID;
	private String pmulUnicastAddress;

	// SLMTP
	private String slmtpHostName;
	private String slmtpNetDomain;

	//P1file
	private String p1FileRemoteMTAName;

	//PMUL
	private EMCONState pmulEMCONState;
	/**
	 * Accessed through getPmulConnectionAddress and setPmulConnectionAddress, so the accessor
	 * names do not follow the field name.
	 */
	private String pmulCOACP142Address; // the same as connect address
	/**
	 * Accessed through getPmulStaticMulticastAddress; the array is stored as passed, and a null
	 * array stays null.
	 */
	private String[] pmulStaticMulticast;
	/**
	 * Accessed through getAcp142Params and setAcp142Params.
	 */
	private ACP142Param acp142GUIParams;
	/**
	 * Accessed through getPmulS5066Host and setPmulS5066Host, which places it in the PMUL group.
	 */
	private String s5066host;
	
	//P1HTTP
	private String p1HttpClient;
	private String[] p1HttpConnect;
	private String[] p1HttpExtra;
	private String p1HttpContent;
	private String p1HttpGetURL;
	private String p1HttpHost;
	/**
	 * The int settings in this group default to 0, so a value of 0 cannot be told apart from a
	 * value that was never set.
	 */
	private int p1HttpMaxconn;
	private int p1HttpMaxproc;
	private String p1HttpPassword;
	private int p1HttpPort;
	private String p1HttpPostURL;
	private String p1HttpResponsibility;
	private int p1HttpTimeout;
	private String p1HttpUsername;
	private String p1HttpServer;

	public DN getChannelDN()
	{
		return channelDN;
	}
	
	public void setChannelDN(DN channelDN)
	{
		this.channelDN = channelDN;
	}

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public MTAChannel.PPType getType()
	{
		return type;
	}

	public void setType(MTAChannel.PPType type)
	{
		this.type = type;
	}

	public String getContentType()
	{
		return contentType;
	}

	public void setContentType(String contentType)
	{
		this.contentType = contentType;
	}

	public String getConfigFileName()
	{
		return configFile;
	}

	public void setConfigFileName(String configFile)
	{
		this.configFile = configFile;
	}

	public void setX400P1PA(String x400P1PA)
	{
		this.x400P1PA = x400P1PA;
	}

	public String getX400P1PA()
	{
		return x400P1PA;
	}

	public void setX400P1MTAName(String x400p1mtaName)
	{
		x400P1MTAName = x400p1mtaName;
	}

	public String getX400P1MTAName()
	{
		return x400P1MTAName;
	}

	public void setX400P1MTAPassword(String x400p1mtaPassword)
	{
		x400P1MTAPassword = x400p1mtaPassword;
	}

	public String getX400P1MTAPassword()
	{
		return x400P1MTAPassword;
	}

	public void setPmulID(String pmulID)
	{
		this.pmulID = pmulID;
	}
	
	public String getPmulID()
	{
		return pmulID;
	}
	
	public void setPmulUnicastAddress(String pmulUnicastAddress)
	{
		this.pmulUnicastAddress = pmulUnicastAddress;
	}

	public String getPmulUnicastAddress()
	{
		return pmulUnicastAddress;
	}
	
	public void setSlmtpHostName(String slmtpHostName)
	{
		this.slmtpHostName = slmtpHostName;
	}

	public String getSlmtpHostName()
	{
		return slmtpHostName;
	}
	
	public void setSlmtpNetDomain(String slmtpNetDomain)
	{
		this.slmtpNetDomain = slmtpNetDomain;
	}

	public String getSlmtpNetDomain()
	{
		return slmtpNetDomain;
	}

	public String getP1FileRemoteMTAName()
	{
		return p1FileRemoteMTAName;
	}

	public void setP1FileRemoteMTAName(String p1FileRemoteMTAName)
	{
		this.p1FileRemoteMTAName = p1FileRemoteMTAName;
	}
	
	/**
	 * Stored in pmulEMCONState; the accessor pair is named PmulEMCON.
	 */
	public void setPmulEMCON(EMCONState emconState)
	{
		this.pmulEMCONState = emconState;
	}

	public EMCONState getPmulEMCON()
	{
		return pmulEMCONState;
	}
	
	public void setPmulConnectionAddress(String coaCP142Address)
	{
		this.pmulCOACP142Address = coaCP142Address;
	}

	public String getPmulConnectionAddress()
	{
		return pmulCOACP142Address;
	}

	/**
	 * Assigns the caller's array directly, so a later edit to that array also changes what
	 * getPmulStaticMulticastAddress returns.
	 */
	public void setPmulStaticMulticastAddress(String[] coaStaticMulticast)
	{
		this.pmulStaticMulticast = coaStaticMulticast;
	}

	public String[] getPmulStaticMulticastAddress()
	{
		return pmulStaticMulticast;
	}
	
	public void setAcp142Params(ACP142Param acp)
	{
		this.acp142GUIParams = acp;
	}
	
	public ACP142Param getAcp142Params()
	{
		return acp142GUIParams;
	}

	public void setPmulS5066Host(String s5066)
	{
		this.s5066host = s5066;
	}

	public String getPmulS5066Host()
	{
		return s5066host;
	}
	public String getP1HttpClient()
	{
		return p1HttpClient;
	}

	public void setP1HttpClient(String p1HttpClient)
	{
		this.p1HttpClient = p1HttpClient;
	}

	public String[] getP1HttpExtra()
	{
		return p1HttpExtra;
	}

	/**
	 * Keeps the caller's array reference as it is; the same holds for setP1HttpConnect.
	 */
	public void setP1HttpExtra(String[] p1HttpExtra)
	{
		this.p1HttpExtra = p1HttpExtra;
	}

	public String[] getP1HttpConnect()
	{
		return p1HttpConnect;
	}

	public void setP1HttpConnect(String[] p1HttpConnect)
	{
		this.p1HttpConnect = p1HttpConnect;
	}

	public String getP1HttpContent()
	{
		return p1HttpContent;
	}

	public void setP1HttpContent(String p1HttpContent)
	{
		this.p1HttpContent = p1HttpContent;
	}

	public String getP1HttpGetURL()
	{
		return p1HttpGetURL;
	}

	public void setP1HttpGetURL(String p1HttpGetURL)
	{
		this.p1HttpGetURL = p1HttpGetURL;
	}

	public String getP1HttpHost()
	{
		return p1HttpHost;
	}

	public void setP1HttpHost(String p1HttpHost)
	{
		this.p1HttpHost = p1HttpHost;
	}

	public int getP1HttpMaxconn()
	{
		return p1HttpMaxconn;
	}

	public void setP1HttpMaxconn(int p1HttpMaxconn)
	{
		this.p1HttpMaxconn = p1HttpMaxconn;
	}

	public int getP1HttpMaxproc()
	{
		return p1HttpMaxproc;
	}

	public void setP1HttpMaxproc(int p1HttpMaxproc)
	{
		this.p1HttpMaxproc = p1HttpMaxproc;
	}

	public String getP1HttpPassword()
	{
		return p1HttpPassword;
	}

	public void setP1HttpPassword(String p1HttpPassword)
	{
		this.p1HttpPassword = p1HttpPassword;
	}

	public int getP1HttpPort()
	{
		return p1HttpPort;
	}

	public void setP1HttpPort(int p1HttpPort)
	{
		this.p1HttpPort = p1HttpPort;
	}

	public String getP1HttpPostURL()
	{
		return p1HttpPostURL;
	}

	public void setP1HttpPostURL(String p1HttpPostURL)
	{
		this.p1HttpPostURL = p1HttpPostURL;
	}

	public String getP1HttpResponsibility()
	{
		return p1HttpResponsibility;
	}

	public void setP1HttpResponsibility(String p1HttpResponsibility)
	{
		this.p1HttpResponsibility = p1HttpResponsibility;
	}

	public int getP1HttpTimeout()
	{
		return p1HttpTimeout;
	}

	public void setP1HttpTimeout(int p1HttpTimeout)
	{
		this.p1HttpTimeout = p1HttpTimeout;
	}

	public String getP1HttpUsername()
	{
		return p1HttpUsername;
	}

	public void setP1HttpUsername(String p1HttpUsername)
	{
		this.p1HttpUsername = p1HttpUsername;
	}

	public String getP1HttpServer()
	{
		return p1HttpServer;
	}

	public void setP1HttpServer(String p1HttpServer)
	{
		this.p1HttpServer = p1HttpServer;
	}
}
