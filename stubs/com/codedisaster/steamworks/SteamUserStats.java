// Stand-in for steamworks4j's SteamUserStats: Steam cannot run on these machines, so the stand-in
// client keeps the achievements it is given for the whole run and prints each one it stores
// (see README).
package com.codedisaster.steamworks;

import java.util.LinkedHashSet;
import java.util.Set;

public class SteamUserStats {

    private static final Set<String> _stored = new LinkedHashSet<>();
    private final Set<String> _set = new LinkedHashSet<>();
    private boolean _received;

    public SteamUserStats(SteamUserStatsCallback callback) {
    }

    public boolean requestCurrentStats() {
        _received = SteamAPI.isRunning();
        return _received;
    }

    /**
     * Like Steam, refuses achievements until the current stats have been received.
     */
    public boolean setAchievement(String name) {
        if (!_received) {
            return false;
        }
        _set.add(name);
        return true;
    }

    public boolean storeStats() {
        for (String name : _set) {
            if (_stored.add(name)) {
                System.out.println("Steam stand-in: achievement " + name + " stored");
            }
        }
        _set.clear();
        return _received;
    }

    public boolean isAchieved(String name, boolean defaultValue) {
        return _stored.contains(name);
    }
}
