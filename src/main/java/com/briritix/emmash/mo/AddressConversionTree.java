/*
 * Builds and locates a tree of directory entries for address conversion, identified either by an
 * existing root DN or by a common name placed under the MHS start DN. Two fixed branches, "RFC 822
 * to X.400" and "X.400 to RFC 822", are derived as cn children of the root DN.
 * createAddressConversionTree writes the root, both branches and a linking tree-data entry through
 * the shared DSA connection, then registers the root with ActiveProfile.
 */
package com.briritix.emmash.mo;

import com.briritix.dsapi.BadDNException;
import com.briritix.dsapi.BadValueException;
import com.briritix.dsapi.DN;
import com.briritix.dsapi.DSAPIException;
import com.briritix.dsapi.NativeLibraryException;
import com.briritix.dsapi.RDN;
import com.briritix.emmash.ActiveProfile;
import com.briritix.emmash.DSAAttributes;
import com.briritix.emmash.DSAConnectionManager;

public class AddressConversionTree
{
    /**
     * Root DN of the tree; both branch DN getters derive their result from this value.
     */
    private DN actDN;
    private String actName;

    public  AddressConversionTree(DN tree)
    {
        actDN = tree;
        // The name is the UI string of the DN's own RDN, not the full DN.
        actName = tree.getRDN().toUIString();
    }

    public  AddressConversionTree(String name) throws BadDNException
    {
        actName = name;
        try {
            RDN rdn = DSAConnectionManager.getRDN(DSAAttributes.cnAttr, actName);
            DN startDN = ActiveProfile.getMHSStartDN();
            // For a name such as "Main", the root becomes the child of the MHS start DN with RDN
            // cn=Main.
            actDN = startDN.getChildDN(rdn);
        }
        catch (BadValueException e)
        {
            // Value errors are rethrown as BadDNException, so callers catch one exception type.
            throw new BadDNException(e.getLocalizedMessage());
        }
    }

    public DN getActDN()
    {
        return actDN;
    }

    public String getName()
    {
        return actName;
    }

    public DN getRFC822ToX400BranchDN() throws NativeLibraryException, DSAPIException
    {
        RDN rdn = DSAConnectionManager.getRDN(DSAAttributes.cnAttr, "RFC 822 to X.400");
        return actDN.getChildDN(rdn);
    }

    public DN getX400ToRFC822BranchDN() throws NativeLibraryException, DSAPIException
    {
        RDN rdn = DSAConnectionManager.getRDN(DSAAttributes.cnAttr, "X.400 to RFC 822");
        return actDN.getChildDN(rdn);
    }

    public void createAddressConversionTree() throws DSAPIException
    {
        // The root DN is rebuilt here from actName under the MHS start DN rather than taken from
        // actDN.
        RDN rdn = DSAConnectionManager.getRDN(DSAAttributes.cnAttr, actName);
        DN startDN = ActiveProfile.getMHSStartDN();
        DN rootDN = startDN.getChildDN(rdn);
        EmmaEntry entry = new EmmaEntry(rootDN);
        entry.addStringAttributeToEntry(DSAAttributes.cnAttr, actName);
        entry.addStringArrayAttributeToEntry(DSAAttributes.objectClassAttr, new String[]{"top", "subtree", "routingInformation", "routingTreeRoot"});
        DSAConnectionManager.getDSAConnection().apply(entry, null);

        entry = new EmmaEntry(getRFC822ToX400BranchDN());
        entry.addStringAttributeToEntry(DSAAttributes.cnAttr, "RFC 822 to X.400");
        entry.addStringArrayAttributeToEntry(DSAAttributes.objectClassAttr, new String[]{"top", "subtree"});
        DSAConnectionManager.getDSAConnection().apply(entry, null);

        entry = new EmmaEntry(getX400ToRFC822BranchDN());
        entry.addStringAttributeToEntry(DSAAttributes.cnAttr, "X.400 to RFC 822");
        entry.addStringArrayAttributeToEntry(DSAAttributes.objectClassAttr, new String[]{"top", "subtree"});
        DSAConnectionManager.getDSAConnection().apply(entry, null);

        rdn = DSAConnectionManager.getRDN(DSAAttributes.cnAttr, actName);
        // The tree-data entry sits under the ACT group name DN and points back to the root through
        // icamTreeName.
        DN treeDataDN = ActiveProfile.getACTGroupNameDN().getChildDN(rdn);
        entry = new EmmaEntry(treeDataDN);
        entry.addStringAttributeToEntry(DSAAttributes.cnAttr, actName);
        entry.addStringArrayAttributeToEntry(DSAAttributes.objectClassAttr, new String[]{"top", "icamTreeData"});
        entry.addStringAttributeToEntry(DSAAttributes.icamTreeNameAttr, rootDN.toString());
        DSAConnectionManager.getDSAConnection().apply(entry, null);

        // The tree is registered only after all four applies return, so an exception partway
        // leaves earlier entries written but unregistered.
        ActiveProfile.addAddressConversionTree(rootDN);
    }
}
