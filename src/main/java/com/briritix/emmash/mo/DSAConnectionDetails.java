/*
 * Public fields for LDAP, SASL, MTA and DAP connection settings, each starting null; reading an
 * Integer field into an int while it is unset throws NullPointerException.
 */
package com.briritix.emmash.mo;

import com.briritix.dsapi.DN;

public class DSAConnectionDetails
{
	public String ldapHost = null;
	public Integer ldapPort = null;
	public String saslAuthMechanism = null;
	public String saslAuthUser = null;
	public String saslAuthPassword = null;
	public DN mtaLocDomMTADn = null;
	public String mtaUserPassword = null;
	public String dapAuthUser = null;
	public String dapAuthPassword = null;
	public Integer lookupTimeout = null;
}
