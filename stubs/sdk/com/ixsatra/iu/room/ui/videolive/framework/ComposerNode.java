/* Stand-in for the ByteDance effect SDK's composer node (a beauty effect by its resource name, at a strength from 0 to 1). */
package com.ixsatra.iu.room.ui.videolive.framework;

public class ComposerNode {
    private final String node;
    private final float value;

    public ComposerNode(String node, float value) {
        this.node = node;
        this.value = value;
    }

    public String getNode() {
        return node;
    }

    public float getValue() {
        return value;
    }
}
