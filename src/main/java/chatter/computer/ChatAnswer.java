package chatter.computer;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * One player answer: its text is upper-cased and it runs its commands, in order, when it is
 * chosen.
 */
public class ChatAnswer {
    private String _t;
    private ArrayList<ChatCommand> _c;

    public ChatAnswer(String text, ChatCommand... commands) {
        _t = text.toUpperCase();
        // A null varargs array gives an empty command list.
        if (commands != null)
            _c = new ArrayList<ChatCommand>(Arrays.asList(commands));
        else
            _c = new ArrayList<ChatCommand>();
    }

    public String getText() {
        return _t;
    }

    public void execute(Chat c) {
        for (ChatCommand cm : _c)
            cm.execute(c);
    }
}
