// Stand-in for steamworks4j's SteamUserStatsCallback: Steam cannot run on these machines (see
// README). Its callbacks come only from SteamAPI.runCallbacks, which the game never calls, so it
// declares none.
package com.codedisaster.steamworks;

public interface SteamUserStatsCallback {
}
