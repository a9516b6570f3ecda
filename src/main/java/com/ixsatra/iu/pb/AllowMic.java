/*
 * Holds one allowMic int, readable only through its getter.
 */
package com.ixsatra.iu.pb;

public class AllowMic {
    private int allowMic;

    public int getAllowMic() {
        return allowMic;
    }
}
