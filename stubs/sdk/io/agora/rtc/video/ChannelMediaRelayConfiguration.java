/* Stand-in for the Agora RTC SDK's media relay settings (io.agora.rtc.video): source and destination channels. */
package io.agora.rtc.video;

import java.util.HashMap;
import java.util.Map;

public class ChannelMediaRelayConfiguration {
    private ChannelMediaInfo src;
    private final Map<String, ChannelMediaInfo> dest = new HashMap<>();

    public void setSrcChannelInfo(ChannelMediaInfo info) {
        src = info;
    }

    public void setDestChannelInfo(String channelName, ChannelMediaInfo info) {
        dest.put(channelName, info);
    }
}
