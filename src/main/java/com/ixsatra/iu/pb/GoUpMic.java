/*
 * Holds one isInviteMic int, readable only through its getter.
 */
package com.ixsatra.iu.pb;

public class GoUpMic {
    private int isInviteMic;

    public int getIsInviteMic() {
        return isInviteMic;
    }
}
