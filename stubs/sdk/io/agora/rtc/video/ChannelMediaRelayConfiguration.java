/* Stand-in for the Agora RTC SDK (io.agora.rtc): where a cross-channel media relay reads and sends. */
package io.agora.rtc.video;

import java.util.HashMap;
import java.util.Map;

public class ChannelMediaRelayConfiguration {
    private ChannelMediaInfo src;
    private final Map<String, ChannelMediaInfo> dests = new HashMap<>();

    public void setSrcChannelInfo(ChannelMediaInfo info) {
        src = info;
    }

    public void setDestChannelInfo(String channelName, ChannelMediaInfo info) {
        dests.put(channelName, info);
    }

    public ChannelMediaInfo getSrcChannelMediaInfo() {
        return src;
    }

    public Map<String, ChannelMediaInfo> getDestChannelMediaInfos() {
        return dests;
    }
}
