/*
 * Stand-in for the ByteDance beauty preprocessor that sits between the camera and the RTC engine: no
 * rendering; it keeps the effect switch, the composer nodes with their strengths and the filter it is given.
 */
package com.ixsatra.iu.room.ui.videolive.framework;

import java.util.HashMap;
import java.util.Map;

public class PreprocessorByteDance {
    public static class ExternParam {
        private String[] composerNodes = new String[0];
        private FilterItem filter;
        private final Map<String, Float> intensities = new HashMap<>();

        public void setComposerNodes(String[] nodes) {
            composerNodes = nodes;
        }

        public String[] getComposerNodes() {
            return composerNodes;
        }

        public void setComposerNodeIntensity(String node, float value) {
            intensities.put(node, value);
        }

        public Float getComposerNodeIntensity(String node) {
            return intensities.get(node);
        }

        public void setFilter(FilterItem filter) {
            this.filter = filter;
        }

        public FilterItem getFilter() {
            return filter;
        }
    }

    private final ExternParam param = new ExternParam();
    private boolean effectEnabled = true;

    public ExternParam getExternParam() {
        return param;
    }

    /** Renders nothing: the parameters stay as set. */
    public void updateEffectsByParam() {
    }

    /**
     * Only records the switch; no frames are rendered whether it is on or off.
     */
    public void enableEffect(boolean enable) {
        effectEnabled = enable;
    }

    public boolean isEffectEnabled() {
        return effectEnabled;
    }
}
