/*
 * Loads the chat script from the chat.txt resource into a table of ChatEntry objects keyed by id,
 * and turns command names from that script into ChatCommand objects. init must run before getChat
 * returns anything. It parses the JSON, expands {a|b} choices in each message through parseString,
 * and resolves every command name through getCommand. The resulting commands run later against a
 * Chat, where they queue further chats, change Lucy's state or schedule timed events on Computer.
 * _usedChats is shared between init, which clears it, and getRandomChat, which records each id it
 * hands out.
 */
package chatter.computer;

import chatter.Answer;
import chatter.Chatter;
import chatter.Lucy;
import chatter.Player;
import chatter.Randomizer;
import chatter.contracts.TimeEvent;
import chatter.room.GasLeak;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONArray;
import org.json.JSONObject;

public class ChatManager {

    /**
     * Filled only by init. A repeated id in the script replaces the earlier entry, and nothing is
     * ever removed, so a second init overwrites matching ids but keeps all others.
     */
    private final HashMap<Integer, ChatEntry> _chats = new HashMap<>();
    private static final ChatManager _instance = new ChatManager();

    public static ChatManager getInstance() {
        return _instance;
    }

    private ChatManager() {
    }

    /**
     * Each response needs both a command array and a text, since getJSONArray and getString throw
     * on a missing key. Names that getCommand does not know are dropped, so a response can end up
     * with no commands. The entry's own command is optional and stays null when absent or unknown.
     * Only the message goes through parseString, so its random choices are fixed once per init;
     * response text is stored as written.
     */
    public void init() {
        _usedChats.clear();
        JSONObject json = readTexts();
        JSONArray chats = json.getJSONArray("chats");
        for (Object o : chats) {
            JSONObject obj = (JSONObject) o;
            System.out.println("chat id: " + obj.getInt("id"));
            ArrayList<ChatAnswer> ans = new ArrayList<>();
            if (obj.has("responses")) {
                JSONArray answers = obj.getJSONArray("responses");
                for (Object response : answers) {
                    ArrayList<ChatCommand> commands = new ArrayList<>();
                    for (Object name : ((JSONObject) response).getJSONArray("command")) {
                        ChatCommand cmd = getCommand((String) name);
                        if (cmd != null) {
                            commands.add(cmd);
                        }
                    }
                    ans.add(new ChatAnswer(((JSONObject) response).getString("text"), commands.toArray(new ChatCommand[0])));
                }
            }
            ChatCommand cmd = null;
            if (obj.has("command")) {
                cmd = getCommand(obj.getString("command"));
            }
            _chats.put(obj.getInt("id"), new ChatEntry(obj.getInt("id"), parseString(obj.getString("message")), cmd, ans.toArray(new ChatAnswer[0])));
        }
    }
    
    public ChatEntry getChat(int id) {
        return _chats.get(id);
    }

    /**
     * Replaces each {a|b|c} group with one option picked by Randomizer.GetElement and trimmed, and
     * copies every other character unchanged; the whole string {number} yields Lucy's phone
     * instead. Every '{' needs a later '}', because the inner loop reads until it finds one.
     * Example: "Hi {there|you}!" collects "there|you" and gives "Hi there!" or "Hi you!".
     */
    private String parseString(String s) {
        if (s.equals("{number}")) {
            return Lucy.getInstance().getPhone();
        }
        StringBuilder ret = new StringBuilder();
        StringBuilder tmp = new StringBuilder();
        for (int index = 0; index < s.length(); index++) {
            if (s.charAt(index) == '{') {
                index++;
                tmp.delete(0, tmp.length());
                // On exit index points at the closing '}', and the for loop's increment then steps
                // past it.
                do {
                    tmp.append(s.charAt(index++));
                } while (s.charAt(index) != '}');
                // The trailing space keeps an empty last option that split would otherwise drop:
                // "{yes|}" becomes "yes| ", which splits into "yes" and " ", so the result is
                // "yes" or, after trim, nothing.
                tmp.append(' ');
                ret.append(Randomizer.GetElement(tmp.toString().split("\\|")).trim());
            } else {
                ret.append(s.charAt(index));
            }
        }
        return ret.toString();
    }

    /**
     * Names go through parseString first, so the script can write {lover|angry} to choose a
     * command once, at load time. Only the chat prefix is case-sensitive; every other name is
     * compared ignoring case, and an unknown name returns null. Each command does its work only
     * when execute is called.
     */
    public ChatCommand getCommand(String s) {
        s = parseString(s);
        if (s.startsWith("chat")) {
            // Any chat name that contains X becomes a command that does nothing.
            if (s.contains("X")) {
                return new ChatCommand() {
                    @Override
                    public void execute(Chat chat) {
                        //none
                    }
                };
            } else {
                // The id starts after five characters, so "chat 17" and "chat:17" both give 17.
                // The fifth character is skipped unread, and a non-number after it throws
                // NumberFormatException.
                final int chatId = Integer.parseInt(s.substring(5));
                return new ChatCommand() {
                    @Override
                    public void execute(Chat chat) {
                        // getChat runs at execute time, so the id may belong to an entry that init
                        // adds later in the file.
                        chat.addChat(getChat(chatId));
                    }
                };
            }
        } else if (s.equalsIgnoreCase("lover")) {
            return new ChatCommand() {
                @Override
                public void execute(Chat chat) {
                    Lucy.getInstance().changeLover(1);
                }
            };
        } else if (s.equalsIgnoreCase("angry")) {
            return new ChatCommand() {
                @Override
                public void execute(Chat chat) {
                    Lucy.getInstance().changeAnger(1);
                }
            };
        } else if (s.equalsIgnoreCase("button")) {
            return new ChatCommand() {
                @Override
                public void execute(Chat chat) {
                    Lucy.getInstance().setButton(Answer.YES);
                }
            };
        } else if (s.equalsIgnoreCase("nolover")) {
            return new ChatCommand() {
                @Override
                public void execute(Chat chat) {
                    Lucy.getInstance().changeLover(-1);
                }
            };
        } else if (s.equalsIgnoreCase("noangry")) {
            return new ChatCommand() {
                @Override
                public void execute(Chat chat) {
                    Lucy.getInstance().changeAnger(-1);
                }
            };
        } else if (s.equalsIgnoreCase("nobutton")) {
            return new ChatCommand() {
                @Override
                public void execute(Chat chat) {
                    Lucy.getInstance().setButton(Answer.NO);
                }
            };
        } else if (s.equalsIgnoreCase("leave")) {
            return new ChatCommand() {
                @Override
                public void execute(Chat chat) {
                    Lucy.getInstance().leave();
                }
            };
        } else if (s.equalsIgnoreCase("gas")) {
            return new ChatCommand() {
                @Override
                public void execute(Chat chat) {
                    // Computer.add only queues the event; it joins Computer's updater at the end
                    // of Computer's next update pass.
                    Computer.getInstance().add(new TimeEvent(9000) {
                        @Override
                        public void perform() {
                            GasLeak.getInstance().start();
                        }
                    });
                }
            };
        } else if (s.equalsIgnoreCase("piano")) {
            return new ChatCommand() {
                @Override
                public void execute(Chat chat) {
                    Computer.getInstance().add(new TimeEvent(Randomizer.GetInt(12000, 18000)) {
                        @Override
                        public void perform() {
                            Lucy.getInstance().piano();
                        }
                    });
                }
            };
        } else if (s.equalsIgnoreCase("unholy")) {
            return new ChatCommand() {
                @Override
                public void execute(Chat chat) {
                    Computer.getInstance().add(new TimeEvent(Randomizer.GetInt(8000, 10000)) {
                        @Override
                        public void perform() {
                            Lucy.getInstance().unholy(3000);
                        }
                    });
                }
            };
        } else if (s.equalsIgnoreCase("feed")) {
            return new ChatCommand() {
                @Override
                public void execute(Chat chat) {
                    Computer.getInstance().add(new TimeEvent(Randomizer.GetInt(3000, 5000)) {
                        @Override
                        public void perform() {
                            Player.getInstance().ending5();
                        }
                    });
                }
            };
        } else if (s.equalsIgnoreCase("random")) {
            return new ChatCommand() {
                @Override
                public void execute(Chat chat) {
                    chat.addChat(getChat(getRandomChat(false)));
                }
            };
        } else if (s.equalsIgnoreCase("randomother")) {
            return new ChatCommand() {
                @Override
                public void execute(Chat chat) {
                    chat.addChat(getChat(getRandomChat(true)));
                }
            };
        } else if (s.equalsIgnoreCase("update")) {
            return new ChatCommand() {
                @Override
                public void execute(Chat chat) {
                    // Chat 20005 is queued first. The delayed Computer.update then replaces the
                    // desktop with the Update screen and closes any open app.
                    chat.addChat(getChat(20005));
                    Computer.getInstance().add(new TimeEvent(Randomizer.GetInt(1000, 3000)) {
                        @Override
                        public void perform() {
                            Computer.getInstance().update();
                        }
                    });
                }
            };
        } else if (s.equalsIgnoreCase("die")) {
            return new ChatCommand() {
                @Override
                public void execute(Chat chat) {
                    Computer.getInstance().add(new TimeEvent(Randomizer.GetInt(400, 700)) {
                        @Override
                        public void perform() {
                            Player.getInstance().ending4();
                        }
                    });
                }
            };
        }  else if (s.equalsIgnoreCase("mech")) {
            return new ChatCommand() {
                @Override
                public void execute(Chat chat) {
                    Lucy.getInstance().wantsWatchMech(true);
                }
            };
        }
        return null;
    }

    /**
     * Lines are appended with no separator, so the JSON must stay valid once its lines are joined.
     * A missing resource or a read error leaves the text empty or partial, and the problem then
     * surfaces in the JSONObject constructor.
     */
    private static JSONObject readTexts() {
        InputStream is = Chatter.class.getResourceAsStream("/chatter/chat.txt");
        StringBuilder sb = new StringBuilder();
            if (is != null) {
                try (BufferedReader reader = new BufferedReader(new InputStreamReader(is))) {
                    while (reader.ready()) {
                        sb.append(reader.readLine());
                    }
                } catch (IOException ex) {
                    Logger.getLogger(Chatter.class.getName()).log(Level.SEVERE, null, ex);
                }
            }

        return new JSONObject(sb.toString());
    }
    private HashSet<Integer> _usedChats = new HashSet<>();
    /**
     * Declared as Integer rather than int, so Arrays.asList yields a List<Integer> that
     * containsAll can match against the HashSet<Integer>.
     */
    private Integer[] _tochat = new Integer[]{17, 2000};

    /**
     * Without repeat, once any id has been used this always returns 20000. With repeat, it picks
     * an unused id from _tochat, or 20000 once all of them are used.
     */
    private int getRandomChat(boolean repeat) {
        int ret = -1;
        // Id 20000 is recorded in _usedChats too, so after one non-repeat call every later
        // non-repeat call takes this branch.
        if ((_usedChats.size() >= 1 && !repeat) || _usedChats.containsAll(Arrays.asList(_tochat))) {
            ret = 20000;
        } else {
            // This draw-and-reject loop ends because it is reached only while some id in _tochat
            // is still unused. With 17 already used, it redraws until it gets 2000.
            do {
                ret = Randomizer.GetElement(_tochat);
                if (_usedChats.contains(ret)) {
                    ret = -1;
                }
            } while (ret < 0);
        }
        _usedChats.add(ret);
        return ret;
    }
}
