/*
 * Stand-in for the ByteDance beauty preprocessor that sits between the camera and the RTC engine: no
 * rendering; it keeps the effect switch, the composer nodes and the filter it is given.
 */
package com.ixsatra.iu.room.ui.videolive.framework;

public class PreprocessorByteDance {
    public static class ExternParam {
        private String[] composerNodes = new String[0];
        private FilterItem filter;

        public void setComposerNodes(String[] nodes) {
            composerNodes = nodes;
        }

        public String[] getComposerNodes() {
            return composerNodes;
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

    public void enableEffect(boolean enable) {
        effectEnabled = enable;
    }

    public boolean isEffectEnabled() {
        return effectEnabled;
    }
}
