/* Stand-in for the Baidu location SDK's LocationClientOption, which no registry serves. */
package com.baidu.location;

public class LocationClientOption {
    private boolean needAddress;
    private String addrType = "noaddr";

    public void setIsNeedAddress(boolean needAddress) {
        this.needAddress = needAddress;
    }

    boolean isNeedAddress() {
        return needAddress || "all".equals(addrType);
    }

    public String getAddrType() {
        return addrType;
    }

    public void setAddrType(String addrType) {
        this.addrType = addrType;
    }
}
