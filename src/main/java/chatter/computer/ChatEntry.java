/*
 * Holds one line from Lucy: upper-cased text, an id that Chat checks to start the game, an
 * optional command run on release, and the answers offered.
 */
package chatter.computer;

public class ChatEntry {
    String _text;
    ChatAnswer[] _msg;
    ChatCommand _cmd;
    final int _id;

    public ChatEntry(int id, String s, ChatCommand cmd, ChatAnswer... msg) {
        _text = s.toUpperCase();
        _msg = msg;
        _cmd = cmd;
        _id = id;
    }

    public ChatEntry(int id, String s, ChatAnswer... msg) {
        this(id, s, null, msg);
    }

    public String getText() {
        return _text;
    }

    /**
     * Returns the stored array itself, so changes to it show up in the entry.
     */
    public ChatAnswer[] getMessages() {
        return _msg;
    }

    public ChatCommand getCommand() {
        return _cmd;
    }
}
