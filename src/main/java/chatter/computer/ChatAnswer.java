/*
 * Holds one clickable answer: its label, upper-cased when built, and a list of commands that
 * execute runs in order against the chat.
 */
package chatter.computer;

import java.util.ArrayList;
import java.util.Arrays;

public class ChatAnswer {
    private String _text;
    private ArrayList<ChatCommand> _commands;

    public ChatAnswer(String text, ChatCommand... commands) {
        _text = text.toUpperCase();
        // A null varargs array gives an empty list, so execute then does nothing.
        if (commands != null)
            _commands = new ArrayList<ChatCommand>(Arrays.asList(commands));
        else
            _commands = new ArrayList<ChatCommand>();
    }

    public String getText() {
        return _text;
    }

    public void execute(Chat c) {
        for (ChatCommand cm : _commands)
            cm.execute(c);
    }
}
