package com.briritix.emmash.mo;

import com.briritix.dsapi.BadDNException;
import com.briritix.dsapi.BadValueException;
import com.briritix.dsapi.DN;
import com.briritix.dsapi.DSAPIException;
import com.briritix.dsapi.Entry;
import com.briritix.dsapi.NoSuchAttributeException;
import com.briritix.dsapi.RDN;
import com.briritix.dsapi.syntax.mhs.RTSCredentials;
import com.briritix.emmash.DSAAttributes;
import com.briritix.emmash.DSAConnectionManager;

public class MTALink {
	/**
	 * The DN of internal MTA channel for the link
	 */
	private DN internalMTAChannelDN;

	/**
	 * The DN of external MTA link
	 */
	private DN externalMTAChannelDN;

	/**
	 * The name of the external MTA that appears in configuration (extracted from external MTA link DN)
	 */
	private String externalMTANameInConfiguration;

	/**
	 * The name of the external MTA name that appears in the BIND
	 */
	private String externalMTANameInBind;

	/**
	 * When mtaDN is given, bilateralAgreementDN is not read for the external DN.
	 */
	public MTALink(MTAChannel channel, DN bilateralAgreementDN, DN mtaDN) throws DSAPIException {
		this.internalMTAChannelDN = channel.getChannelOwnDN();
		if (mtaDN == null) {
			this.externalMTAChannelDN =  DSAConnectionManager.getSimpleAttributeDNValue(bilateralAgreementDN, DSAAttributes.aliasedObjectNameAttr, false);
		} else {
			this.externalMTAChannelDN = mtaDN;
		}
		// With no usable external DN or parent RDN, both names stay unset and
		// getExternalMTANameInBind returns "".
		if (this.externalMTAChannelDN == null || this.externalMTAChannelDN.getParentDN() == null || this.externalMTAChannelDN.getParentDN().getRDN() == null ||
			this.externalMTAChannelDN.getParentDN().getRDN().toString() == null) {
// no usable external link name, nothing more to calculate
			return;
		}
// CN=MTA name, which appears in MTA configuration
// NOTE: We need to remove "CN="
		this.externalMTANameInConfiguration = this.externalMTAChannelDN.getParentDN().getRDN().toString().substring(3);

		calculateMTANameInBind(channel);
	}

	/**
	 * Sources are tried in order: responding credentials on the bilateral agreement, then
	 * initiating credentials on the external link, then its mtaName attribute. The first non-empty
	 * name wins; if none is found the name stays "".
	 */
	private void calculateMTANameInBind(MTAChannel channel) throws NoSuchAttributeException, DSAPIException {
		this.externalMTANameInBind = "";
// 1. try to get mtaName from authOnly bilateral agreement, if there's bilateral agreement
		Entry bilateralAgreementEntry = channel.getBilateralAgreementEntry(this.externalMTAChannelDN.toString());
		if (bilateralAgreementEntry != null) {
			String responding = DSAConnectionManager.getSimpleAttributeStrValue(bilateralAgreementEntry, DSAAttributes.channelRespondingRtsCredsAttr, true);
			if (responding != null && !responding.equals("")) {
				RTSCredentials respondingCreds = new RTSCredentials(responding);
				String respondingCredName = respondingCreds.getReqMtaName();
				if (respondingCredName != null && !respondingCredName.equals("")) {
					this.externalMTANameInBind = respondingCredName;
					return;
				}
			}
		}
// 2. try to get mtaName from initiating attribute of external MTA link
		String initiating = DSAConnectionManager.getSimpleAttributeStrValue(externalMTAChannelDN, DSAAttributes.channelInitiatingRtsCredsAttr, true);
		if (initiating != null && !initiating.equals("")) {
			RTSCredentials initiatingCreds = new RTSCredentials(initiating);
			String initiatingCredName = initiatingCreds.getReqMtaName();
			if (initiatingCredName != null && !initiatingCredName.equals("")) {
				this.externalMTANameInBind = initiatingCredName;
				return;
			}
		}
// 3. try to get mtaName from mtaName attribute of external MTA link
		String mtaName = DSAConnectionManager.getSimpleAttributeStrValue(externalMTAChannelDN, DSAAttributes.channelMtaNameAttr, true);
		if (mtaName != null && !mtaName.equals("")) {
			this.externalMTANameInBind = mtaName;
			return;
		}
	}

	public DN getInternalMTAChannelDN() {
		return this.internalMTAChannelDN;
	}

	public DN getExternalMTAChannelDN() {
		return this.externalMTAChannelDN;
	}

	public String getExternalMTANameInConfiguration() {
		return this.externalMTANameInConfiguration;
	}

	public String getExternalMTANameInBind() {
		return this.externalMTANameInBind == null ? "" : this.externalMTANameInBind;
	}

	/**
	 * Applies the same three-character strip to the external DN's own RDN rather than its
	 * parent's.
	 */
	public String getExternalMTAChannelName() {
// NOTE: We expect here to have CN= at least!
		return this.externalMTAChannelDN.getRDN().toString().substring(3);
	}

	/**
	 * Looks for a child of the internal channel keyed by the bind name. Any DN or directory error
	 * is reported as not existing.
	 */
	public boolean alreadyExists() {
		try {
			RDN rdnUnderInternalChannel = DSAConnectionManager.getRDN(DSAAttributes.textTableKeyAttr, this.externalMTANameInBind);
			return DSAConnectionManager.entryExists(this.internalMTAChannelDN.getChildDN(rdnUnderInternalChannel));
		} catch (BadDNException e) {
			return false;
		} catch (BadValueException e) {
			return false;
		} catch (DSAPIException e) {
			return false;
		}
	}

	/**
	 * Adds an alias under parentDN keyed by the bind name and pointing at the external channel DN.
	 * The add result is not passed back to the caller.
	 */
	public void writeToDSA(DN parentDN) throws DSAPIException {
		RDN rdnUnderParent = DSAConnectionManager.getRDN(DSAAttributes.textTableKeyAttr, this.externalMTANameInBind);
		EmmaEntry authOnlyBilateralAgreementEntry = new EmmaEntry(parentDN.getChildDN(rdnUnderParent));
		String objectClasses[] = { "top", "alias", "briritixAliasByTextTableKey" };
		authOnlyBilateralAgreementEntry.addStringArrayAttributeToEntry(DSAAttributes.objectClassAttr, objectClasses);
		authOnlyBilateralAgreementEntry.addStringAttributeToEntry(DSAAttributes.textTableKeyAttr, this.externalMTANameInBind);
		authOnlyBilateralAgreementEntry.addStringAttributeToEntry(DSAAttributes.aliasedObjectNameAttr, this.externalMTAChannelDN.toString());

		DSAConnectionManager.getDSAConnection().apply(authOnlyBilateralAgreementEntry, null);
	}

}
