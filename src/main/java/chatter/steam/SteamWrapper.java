package chatter.steam;

import com.codedisaster.steamworks.SteamAPI;
import com.codedisaster.steamworks.SteamException;
import com.codedisaster.steamworks.SteamUserStats;
import com.codedisaster.steamworks.SteamUserStatsCallback;

/**
 * Singleton over the Steam API and its user stats; Init must run before achievements are set.
 */
public class SteamWrapper implements SteamUserStatsCallback {

    private static final SteamWrapper _instance = new SteamWrapper();
    private SteamUserStats _stats;

    private SteamWrapper() {
    }

    public static SteamWrapper getInstance() {
        return _instance;
    }

    /**
     * Throws when Steam cannot be started, so the game does not start without it.
     */
    public void Init() throws SteamException {
        if (!SteamAPI.init()) {
            throw new SteamException("Steam is not running");
        }
        // Built only once SteamAPI.init has succeeded. Until then _stats stays null, so
        // SetAchievement before a successful Init throws NullPointerException.
        _stats = new SteamUserStats(this);
        _stats.requestCurrentStats();
    }

    /**
     * Sets the named achievement and stores it at once.
     */
    public void SetAchievement(String name) {
        _stats.setAchievement(name);
        // Stored straight after setting, so a check through SteamUserStats can see the
        // achievement.
        _stats.storeStats();
    }
}
