/*
 * Callback run against the Chat when an entry is released or an answer is chosen.
 */
package chatter.computer;

public interface ChatCommand {
    public void execute(Chat c);
}
