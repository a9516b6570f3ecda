/*
 * Holds one songName string, readable only through its getter.
 */
package com.ixsatra.iu.pb;

public class MusicPlayNotify {
    private String songName;

    public String getSongName() {
        return songName;
    }
}
