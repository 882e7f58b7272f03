// Stand-in for the maker's library: a distinguished name in LDAP order, leaf first. Text is
// parsed by the UnboundID LDAP SDK; equality and order follow the normalised value.
package com.briritix.dsapi;

import com.unboundid.ldap.sdk.LDAPException;

import java.util.Arrays;
import java.util.Iterator;

public class DN implements Comparable<DN>, Iterable<RDN> {

	/** Leaf first. */
	private final RDN[] rdns;

	public DN() {
		rdns = new RDN[0];
	}

	public DN(String s) throws BadDNException {
		if (s == null) {
			throw new BadDNException("No DN given");
		}
		try {
			com.unboundid.ldap.sdk.RDN[] parsed = new com.unboundid.ldap.sdk.DN(s).getRDNs();
			rdns = new RDN[parsed.length];
			for (int i = 0; i < parsed.length; i++) {
				rdns[i] = new RDN(parsed[i]);
			}
		} catch (LDAPException e) {
			throw new BadDNException("Bad DN '" + s + "': " + e.getMessage());
		}
	}

	public DN(RDN[] rdns) {
		this.rdns = rdns.clone();
	}

	public DN getChildDN(RDN r) throws BadDNException {
		if (r == null) {
			throw new BadDNException("No RDN given for a child of " + this);
		}
		RDN[] child = new RDN[rdns.length + 1];
		child[0] = r;
		System.arraycopy(rdns, 0, child, 1, rdns.length);
		return new DN(child);
	}

	public DN getParentDN() {
		return getAncestorDN(1);
	}

	public DN getAncestorDN(int n) {
		if (n > rdns.length) {
			return null;
		}
		return new DN(Arrays.copyOfRange(rdns, n, rdns.length));
	}

	public RDN getRDN() {
		return rdns.length == 0 ? null : rdns[0];
	}

	public RDN getRDN(int i) {
		return rdns[i];
	}

	public int getRDNCount() {
		return rdns.length;
	}

	public boolean isRootDN() {
		return rdns.length == 0;
	}

	public DN getRelocatedDN(DN oldBase, DN newBase) {
		int keep = rdns.length - oldBase.rdns.length;
		RDN[] moved = new RDN[keep + newBase.rdns.length];
		System.arraycopy(rdns, 0, moved, 0, keep);
		System.arraycopy(newBase.rdns, 0, moved, keep, newBase.rdns.length);
		return new DN(moved);
	}

	public boolean isDescendantOf(DN d) {
		return rdns.length > d.rdns.length && getAncestorDN(rdns.length - d.rdns.length).equals(d);
	}

	public boolean isSameValue(DN d) {
		return equals(d);
	}

	private String normalized() {
		StringBuilder sb = new StringBuilder();
		for (RDN r : rdns) {
			sb.append(sb.length() == 0 ? "" : ",").append(r.normalized());
		}
		return sb.toString();
	}

	public int compareTo(DN other) {
		return normalized().compareTo(other.normalized());
	}

	@Override
	public boolean equals(Object o) {
		return (o instanceof DN) && normalized().equals(((DN) o).normalized());
	}

	@Override
	public int hashCode() {
		return normalized().hashCode();
	}

	public Iterator<RDN> iterator() {
		return Arrays.asList(rdns).iterator();
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		for (RDN r : rdns) {
			sb.append(sb.length() == 0 ? "" : ",").append(r);
		}
		return sb.toString();
	}
}
