/* Stand-in for the Agora RTC SDK (io.agora.rtc), which no registry serves: the client roles. */
package io.agora.rtc;

public class Constants {
    public static final int CLIENT_ROLE_BROADCASTER = 1;
    public static final int CLIENT_ROLE_AUDIENCE = 2;
}
