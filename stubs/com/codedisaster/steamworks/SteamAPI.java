// Stand-in for steamworks4j's SteamAPI: Steam cannot run on these machines, so this acts as a
// running, signed-in Steam client (see README).
package com.codedisaster.steamworks;

public class SteamAPI {

    private static boolean _running;

    public static boolean init() throws SteamException {
        _running = true;
        return true;
    }

    static boolean isRunning() {
        return _running;
    }
}
