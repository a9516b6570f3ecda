/* Stand-in for the MSA OAID SDK's ids of the device (see MdidSdkHelper). */
package com.bun.miitmdid.interfaces;

/**
 * Has no isSupported; the SDK's supplier also reports whether the ids are available.
 */
public class IdSupplier {
    private final String oaid;
    private final String aaid;
    private final String vaid;

    public IdSupplier(String oaid, String aaid, String vaid) {
        this.oaid = oaid;
        this.aaid = aaid;
        this.vaid = vaid;
    }

    public String getOAID() {
        return oaid;
    }

    public String getAAID() {
        return aaid;
    }

    public String getVAID() {
        return vaid;
    }
}
