/* Stand-in for the ByteDance effect SDK's composer node (a beauty effect by its resource name). */
package com.ixsatra.iu.room.ui.videolive.framework;

public class ComposerNode {
    private final String node;

    public ComposerNode(String node) {
        this.node = node;
    }

    public String getNode() {
        return node;
    }
}
