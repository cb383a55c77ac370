/*
 * Single registry of named rooms that also tracks the current and previous room names. The room
 * map is static, so reset replaces the instance and clears both names while keeping every
 * registered room.
 */
package chatter.room;

import chatter.Player;
import chatter.sounds.SoundPlayer;

import java.util.HashMap;

public class RoomManager {

    private static final HashMap<String, Room> _rooms = new HashMap<>();
    private static RoomManager _instance = new RoomManager();

    private RoomManager() {
    }

    public static void reset() {
        _instance = new RoomManager();
    }

    public static final RoomManager getInstance() {
        return _instance;
    }
    private String _current;
    private String _previous;

    public void addRoom(String name, Room room) {
        _rooms.put(name, room);
    }

    public Room getRoom(String name) {
        return _rooms.get(name);
    }

    /**
     * Switching rooms stops the looped sounds listed here and moves the player to x = 20, except
     * when entering the room named room.
     */
    public void setCurrent(String name) {
        SoundPlayer.GetInstance().StopLoop("phone_tone");
        SoundPlayer.GetInstance().StopLoop("phone_ring");
        SoundPlayer.GetInstance().StopLoop("mech_menu");
        SoundPlayer.GetInstance().StopLoop("mech_game");
        SoundPlayer.GetInstance().StopLoop("radio");
        SoundPlayer.GetInstance().StopLoop("ambience");
        if (!"room".equals(name)) {
            Player.getInstance().setX(20);
        }
        _previous = _current;
        _current = name;
    }

    /**
     * Returns null before setCurrent has been called or when the name was never added.
     */
    public Room getCurrent() {
        return getRoom(_current);
    }

    public String getPreviousName() {
        return _previous;
    }

    public String getCurrentName() {
        return _current;
    }
}
