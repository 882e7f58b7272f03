/*
 * Enumerates seven authentication requirements; toString and getAttrValue return the same stored
 * attribute text, while getLabel returns the display text.
 */
package com.briritix.emmash.mo;

/** Authentication requirements, each with its attribute value and display label. */
public enum AuthenticationRequirement {
    
    MTA_NAME_PRESENT        ("MTA-NAME-PRESENT",        "MTA Name Present"),
    SIMPLE_AUTHENTICATION   ("SIMPLE-AUTHENTICATION",   "Simple Authentication"),
    STRONG_AUTHENTICATION   ("STRONG-AUTHENTICATION",   "Strong Authentication"),
    BILATERAL_AGREEMENT     ("BILATERAL-AGREEMENT-NEEDED", "Bilateral Agreement"),
    AET_VALID               ("AET-VALID",               "AET Valid"),
    AET_PRESENT             ("AET-PRESENT",             "AET Present"),
    NETWORK_ADDRESS         ("NETWORK-ADDRESS",         "Network Address");
    
    private final String attrValue;
    private final String label;
    
    private AuthenticationRequirement(final String attrValue, final String text) {
        this.attrValue = attrValue;
        this.label = text;
    }
    
    @Override
    public String toString() {
        return attrValue;
    }
    
    public String getAttrValue() {
        return attrValue;
    }
    
    public String getLabel() {
        return label;
    }
        
}
