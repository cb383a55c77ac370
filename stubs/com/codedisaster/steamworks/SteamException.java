// Stand-in for steamworks4j's SteamException: Steam cannot run on these machines (see README).
package com.codedisaster.steamworks;

public class SteamException extends Exception {

    public SteamException(String message) {
        super(message);
    }
}
