/*
 * Runs the chat window with Lucy: scripted ChatEntry lines wait in a queue and are released one at
 * a time on a random timer, the current line and its clickable answers are drawn, and past lines
 * build up in a history list and a log with whitespace removed. update advances every timer, moves
 * entries from the queue into view, reacts to Lucy leaving or coming back, tracks which answer the
 * mouse is over and, on a click, records the answer and runs its commands; render only reads this
 * state. An entry with id 666 starts a word game that swaps between the chat and a scrolling word
 * every 3000 ms. The game ends when the score reaches 3 or -3. A single shared instance is used,
 * and reset replaces it with a new one.
 */
package chatter.computer;

import chatter.ChatterController;
import chatter.Lucy;
import chatter.Player;
import chatter.Randomizer;
import chatter.contracts.TimeEvent;
import chatter.graphics.Animator;
import chatter.graphics.SpriteImage;
import chatter.graphics.fonts.FontLoader;
import chatter.room.RoomManager;
import chatter.room.Warning;
import chatter.sounds.SoundPlayer;

import java.util.ArrayList;

import org.newdawn.slick.Color;
import org.newdawn.slick.Font;
import org.newdawn.slick.GameContainer;
import org.newdawn.slick.Graphics;

public class Chat implements IApplication {
    /**
     * Lines already shown in the pane, oldest first. A leading % marks a line from Lucy, which
     * render strips and right-aligns. Lines without it are the player's and sit on the left.
     */
    private final ArrayList<String> _messages = new ArrayList<String>();
    /**
     * Queue of entries still to be released. update takes from index 0, addChat appends to the end
     * and addChatFirst pushes to the front.
     */
    private final ArrayList<ChatEntry> _entries = new ArrayList<ChatEntry>();
    /**
     * Lucy's line now on screen, with its answers. null means nothing is shown, and EMPTY stands
     * for the "..." pause between lines.
     */
    private ChatEntry _entry;

    /**
     * Countdown in ms until the next queued entry is released. It starts at 100, so the first
     * entry appears almost at once.
     */
    private int _timer;
    /**
     * Index of the hovered answer, 0 to 2, or -1 when none is hovered.
     */
    private int _selectedMessage;
    /**
     * Milliseconds left to show the skull instead of the normal face; set by run.
     */
    private int _skullTimer;
    private final SpriteImage[] _icon;
    private final SpriteImage _border;
    private final SpriteImage _face;
    private final SpriteImage _skull;
    private final SpriteImage _skull2;
    /**
     * Drives the alert icon. It is set when something arrives while the window is not active and
     * cleared on every update while it is.
     */
    private boolean _warning;

    private boolean _isActive;

    /**
     * Created eagerly. reset swaps in a new object, so anyone still holding the old reference
     * keeps seeing the old state.
     */
    private static Chat _instance = new Chat();

    public static Chat getInstance() {
        return _instance;
    }

    public static void reset() {
        _instance = new Chat();
    }

    private Chat() {
        // Seeds the queue with chat 1, so the conversation starts as soon as the first short
        // countdown runs out.
        _entries.add(ChatManager.getInstance().getChat(1));
        _timer = 100;
        // Slots 0 and 1 hold the plain and hover icons, and slots 2 and 3 the same icons with the
        // message alert.
        _icon = new SpriteImage[4];
        _icon[0] = Animator.getImage("Chat_PC_icon_out");
        _icon[1] = Animator.getImage("Chat_PC_icon_over");
        _icon[2] = Animator.getImage("Chat_PC_icon_message_out");
        _icon[3] = Animator.getImage("Chat_PC_icon_message_over");

        _border = Animator.getImage("chat_border");
        _face = Animator.getImage("girl");
        _skull = Animator.getImage("girl_skull");
        _skull2 = Animator.getImage("girl_skull2");
    }

    @Override
    public void render(Graphics g) {
        int i = 0;

        g.setColor(Computer.COLOR);

        // Everything in this block is drawn only in the first half of each 3000 ms game cycle, so
        // it alternates with the vertical word drawn below.
        if (_messages.size() > 0 && _gameTimer % 3000 <= 1500) {
            // While the player is marked as typing, only the last stored line is listed and a
            // "..." line follows it. Otherwise the last two lines are shown: with five messages,
            // start runs from 3 to 4.
            int typing = _playerTyping > 0 ? 1 : 0;
            for (int start = Math.max(0, _messages.size() - 2 + typing); start < _messages.size(); start++) {
                String s = _messages.get(start);

                if (!s.startsWith("%"))
                    g.drawString(s, 28 * ChatterController.getInstance().getGraphicsScale(), (100 + (i++) * 6) * ChatterController.getInstance().getGraphicsScale());
                else {
                    s = s.substring(1);
                    // The right edge is fixed at 138 scaled units, so x is that edge minus the
                    // text width.
                    g.drawString(s, 138 * ChatterController.getInstance().getGraphicsScale() - g.getFont().getWidth(s), (100 + (i++) * 6) * ChatterController.getInstance().getGraphicsScale());
                }
            }

            if (typing == 1) {
                String s = "...";
                g.drawString(s, 28 * ChatterController.getInstance().getGraphicsScale(), (100 + (i++) * 6) * ChatterController.getInstance().getGraphicsScale());
            }
        }

        // Outside a game, _gameTimer is not advanced and is left at 0 or -3000. Both give a
        // remainder of 0, so the chat always stays visible.
        if (_entry != null && _gameTimer % 3000 <= 1500) {
            String s = _entry.getText();

            // The dead text replaces Lucy's line while _dieTimer runs, and that timer only counts
            // down while the window is active.
            if (_dieTimer > 0)
                s = _deadText;

            if (_playerTyping <= 0) {
                g.drawString(s, 138 * ChatterController.getInstance().getGraphicsScale() - g.getFont().getWidth(s), (100 + (i++) * 6) * ChatterController.getInstance().getGraphicsScale());

                // Answers sit in three fixed columns at 8, 59 and 113 scaled units. The hovered
                // answer is drawn white, and the colour is reset after each one so the next is not
                // tinted.
                if (_entry.getMessages().length > 0) {
                    if (_selectedMessage == 0)
                        g.setColor(Color.white);

                    drawMessage(g, _entry.getMessages()[0].getText(), 8 * ChatterController.getInstance().getGraphicsScale(), 134 * ChatterController.getInstance().getGraphicsScale());
                    g.setColor(Computer.COLOR);
                }

                if (_entry.getMessages().length > 1) {
                    if (_selectedMessage == 1)
                        g.setColor(Color.white);
                    drawMessage(g, _entry.getMessages()[1].getText(), 59 * ChatterController.getInstance().getGraphicsScale(), 134 * ChatterController.getInstance().getGraphicsScale());
                    g.setColor(Computer.COLOR);
                }

                if (_entry.getMessages().length > 2) {
                    if (_selectedMessage == 2)
                        g.setColor(Color.white);
                    drawMessage(g, _entry.getMessages()[2].getText(), 113 * ChatterController.getInstance().getGraphicsScale(), 134 * ChatterController.getInstance().getGraphicsScale());
                    g.setColor(Computer.COLOR);
                }
            }
        }

        if (_gameTimer % 3000 <= 1500)
            _border.draw(g, 5, 0);

        // The face or skull is drawn only while Lucy has not left.
        if (!Lucy.getInstance().getLeave()) {
            // While the skull timer runs, the skull frames swap every 1000 ms and the method
            // returns early, so the game word is not drawn in that frame.
            if (_skullTimer > 0) {
                if (_skullTimer % 2000 > 1000)
                    _skull2.draw(g, 40, 15);
                else
                    _skull.draw(g, 40, 15);
                return;
            }

            _face.draw(g, 40, 15);
        }

        if (_game && _gameTimer % 3000 > 1500) {
            // The clip is set in screen space, so it adds the controller's and the computer
            // window's offsets to the scaled position.
            g.setClip(82 * ChatterController.getInstance().getGraphicsScale() + ChatterController.getInstance().getDeltaX() + Computer.getInstance().getDeltaX(), 70 * ChatterController.getInstance().getGraphicsScale() + ChatterController.getInstance().getDeltaY() + Computer.getInstance().getDeltaY(), 210 * ChatterController.getInstance().getGraphicsScale(), 89 * ChatterController.getInstance().getGraphicsScale());
            g.setColor(Computer.COLOR);
            g.setFont(FontLoader.GetInstance().GetFont());
            // The word scrolls down by one pixel every 30 ms. Halving and doubling rounds y to an
            // even value: at _gameTimer=1530, (-40+51)/2=5, so y=10.
            int y = (-40 + _gameTimer / 30) / 2;
            y *= 2;
            for (char c : _gameWord.toCharArray()) {
                String s = c + "";
                // Each character is centred on x=86 by subtracting half its unscaled width, and
                // the letters stack 9 units apart.
                ChatterController.getInstance().drawString(g, s, 86 - (g.getFont().getWidth(s) / ChatterController.getInstance().getGraphicsScale()) / 2, y);
                y += 9;
            }
            g.clearClip();
        }
    }

    /**
     * Word-wraps s into lines no wider than 50 scaled units, starting at (x, y). Each pass of the
     * inner loop moves the pending word in sb2 into sb with a trailing space and reads the next
     * word into sb2. A pass stops when the text ends or when sb plus that word would be too wide;
     * sb is then drawn and x moves past it. The pending word carries over to the next pass.
     */
    private void drawMessage(Graphics g, String s, int x, int y) {
        StringBuilder sb = new StringBuilder();
        StringBuilder sb2 = new StringBuilder();
        int sx = x;
        Font font = g.getFont();

        // index starts at -1 because each read first steps over one separator, and the outer loop
        // ends once index passes s.length(). For a short "A B", the first pass draws " A " and the
        // second draws "B " right after it, leaving index at 4.
        int index = -1;
        while (index <= s.length()) {
            do {
                sb.append(sb2.toString()).append(" ");
                sb2.delete(0, sb2.length());

                index++;
                while (index < s.length() && s.charAt(index) != ' ')
                    sb2.append(s.charAt(index++));

            } while (index < s.length() && font.getWidth(sb.toString() + sb2.toString()) <= 50 * ChatterController.getInstance().getGraphicsScale());

            g.drawString(sb.toString(), x, y);
            x += font.getWidth(sb.toString());

            // The line breaks only when the carried word would overflow. The next line moves down
            // by the text height plus one scale unit and returns to the starting x.
            if (font.getWidth(sb.toString() + sb2.toString()) > 50 * ChatterController.getInstance().getGraphicsScale()) {
                y += font.getHeight(sb.toString()) + ChatterController.getInstance().getGraphicsScale();
                x = sx;
            }

            sb.delete(0, sb.length());
        }

    }

    @Override
    public int getLayer() {
        return 2;
    }

    /**
     * _dieTimer is how many ms the dead text stays up. _dieChance is extra odds built up from
     * Lucy's anger on each release that does not trigger it.
     */
    private int _dieTimer;
    private int _dieChance;

    public int getMessageCount() {
        return _messageCount;
    }

    /**
     * Number of entries released from the queue so far.
     */
    private int _messageCount;
    private String _deadText;

    /**
     * _leaveUnseen means Lucy has left and the player has not yet seen it in the chat. _lucyLeft
     * means the leave has been reported, so the left and reconnected messages each appear once per
     * leave.
     */
    private boolean _leaveUnseen;
    private boolean _lucyLeft;

    /**
     * _gameTimer counts ms within the current round, and _score counts right answers minus wrong
     * ones and timeouts.
     */
    private String _gameWord;
    private int _gameTimer;
    private int _score;
    private boolean _game;
    /**
     * Pause placeholder. It has no answers, so nothing can be hovered or clicked, and update never
     * adds it to the history.
     */
    private static final ChatEntry EMPTY = new ChatEntry(-1, "...");

    @Override
    public void update(int delta, GameContainer gc) {
        // While positive, this hides the answers and stops hover updates.
        if (_playerTyping > 0)
            _playerTyping -= delta;

        // Opening the window clears the alert, and the dead text only wears off while the player
        // is looking.
        if (_isActive) {
            _warning = false;
            if (_dieTimer > 0)
                _dieTimer -= delta;
        }

        if (_skullTimer > 0)
            _skullTimer -= delta;

        if (_game) {
            _gameTimer += delta;
            // Fires once per cycle, on the update that crosses from the chat half into the word
            // half, passing the ms left in the cycle: a step from 1490 to 1510 passes 1490.
            if (_gameTimer % 3000 > 1500 && (_gameTimer - delta) % 3000 <= 1500)
                Computer.getInstance().setMad(3000 - (_gameTimer % 3000));

            // A round not answered within 9000 ms counts as a miss: the score drops, a new word is
            // picked and the timer restarts.
            if (_gameTimer > 9000) {
                _gameTimer = 0;
                _score--;
                SoundPlayer.GetInstance().PlaySound("wrong");
                _gameWord = Randomizer.GetElement(new String[]{"WATERMELON", "UGLY", "CUT CUT CUT"});
                if (_score <= -3) {
                    _game = false;
                    Lucy.getInstance().leave();
                }
            }
        }

        if (!Lucy.getInstance().getLeave()) {
            // A reconnect is reported only while the player is alive. The shown line is archived
            // first, and clearing _leaveUnseen means a leave the player never saw no longer starts
            // the ending below.
            if (!Player.getInstance().isDead() && _lucyLeft) {
                if (_entry != null) {
                    addMessage("%" + _entry.getText());
                    _entry = null;
                }
                addMessage("LUCY1 HAS RECONNECTED");
                _leaveUnseen = false;
                _lucyLeft = false;
            }

            // The release timer runs only while entries are waiting. During a game it also needs
            // no real line to be showing, so a game question stays up until it is answered.
            if (_entries.size() > 0 && ((_game == false || _entry == null || _entry == EMPTY)) && _timer >= 0) {
                _timer -= delta;
                // When the countdown crosses 2000 ms, Lucy's line moves into the history and "..."
                // fills the last 2000 ms. With _timer reset to 3000, a line stays up for 1000 ms.
                // The first countdown starts at 100, so this step is skipped before the first
                // line.
                if (_timer < 2000 && _timer + delta >= 2000) {
                    if (_entry != null && _entry != EMPTY)
                        addMessage("%" + _entry.getText());
                    _entry = EMPTY;
                }

                if (_timer < 0) {
                    // Outside alert: a sound, a Warning placed in the room and a noise after a
                    // random delay. It is skipped while isUpdate is true.
                    if (!Computer.getInstance().isUpdate()) {
                        SoundPlayer.GetInstance().PlaySound("blip");
                        RoomManager.getInstance().getRoom("room").add(new Warning(190, 103));
                        Computer.getInstance().add(new TimeEvent(Randomizer.GetInt(1000, 3000)) {
                            @Override
                            public void perform() {
                                Computer.getInstance().noise();
                            }
                        });
                    }

                    _messageCount++;
                    // Each release rolls against anger*3 plus the built-up _dieChance. A hit shows
                    // a random dead text for 300 ms of active time and resets the build-up; a miss
                    // adds the anger to it. With anger 2 and _dieChance 4, the roll is Chance(10),
                    // and a miss makes _dieChance 6.
                    if (Randomizer.Chance(Lucy.getInstance().getAnger() * 3 + _dieChance)) {
                        _dieTimer = 300;
                        _dieChance = 0;
                        _deadText = getDeadText();
                    } else
                        _dieChance += Lucy.getInstance().getAnger();

                    if (!_isActive)
                        _warning = true;

                    if (_entry != null && _entry != EMPTY)
                        addMessage("%" + _entry.getText());

                    _entry = _entries.remove(0);

                    if (_entry != null) {
                        // Id 666 starts a round of the word game with a new word and a zeroed
                        // timer.
                        if (_entry._id == 666) {
                            _game = true;
                            _gameWord = Randomizer.GetElement(new String[]{"WATERMELON", "UGLY", "CUT CUT CUT"});
                            _gameTimer = 0;
                        }

                        // The entry's own command runs as soon as it is released, before any
                        // answer is chosen.
                        if (_entry.getCommand() != null)
                            _entry.getCommand().execute(this);
                    }

                    // The next countdown is random, so lines come at uneven intervals.
                    _timer = Randomizer.GetInt(2300, 4000);
                }
            }

        } else {
            // Lucy has left. Once per leave, and only while the player is alive, the queue is
            // dropped, the shown line archived and the departure reported.
            if (!Player.getInstance().isDead() && !_lucyLeft) {
                _entries.clear();
                if (_entry != null && _entry != EMPTY) {
                    addMessage("%" + _entry.getText());
                }
                _entry = null;
                addMessage("LUCY1 HAS LEFT");
                _leaveUnseen = true;
                _lucyLeft = true;
            }
        }

        // The ending is scheduled once, 6400 ms after the first update that finds the computer
        // open and the chat active following a leave.
        if (_leaveUnseen && Computer.getInstance().isIn() && _isActive) {
            _leaveUnseen = false;
            Computer.getInstance().add(new TimeEvent(6400) {
                @Override
                public void perform() {
                    Player.getInstance().ending4();
                }
            });
        }

        // Hover is recomputed only when not typing. The mouse y band 144 to 169 and three x bands
        // pick an answer that exists; anything else gives -1.
        if (_playerTyping <= 0) {
            if (_entry != null && Computer.getInstance().isIn()) {
                int mx = ChatterController.getInstance().getMouseX(gc);
                int my = ChatterController.getInstance().getMouseY(gc);

                if (my > 144 && my < 169) {
                    if (mx > 221 && mx < 273 && _entry.getMessages().length > 0)
                        _selectedMessage = 0;
                    else if (mx > 275 && mx < 326 && _entry.getMessages().length > 1)
                        _selectedMessage = 1;
                    else if (mx > 328 && mx < 379 && _entry.getMessages().length > 2)
                        _selectedMessage = 2;
                    else
                        _selectedMessage = -1;
                } else
                    _selectedMessage = -1;
            } else
                _selectedMessage = -1;
        }

        if (_selectedMessage >= 0 && _isActive) {
            // blip1 plays only when the hovered answer changes. _wasSelectedMessage returns to -1
            // whenever nothing is hovered, so hovering the same answer again replays it.
            if (_wasSelectedMessage != _selectedMessage) {
                _wasSelectedMessage = _selectedMessage;
                SoundPlayer.GetInstance().PlaySound("blip1");
            }

            if (gc.getInput().isMousePressed(0)) {
                if (_game) {
                    // In a game, clicks count only in the chat half of the cycle; clicks while the
                    // word is shown do nothing.
                    if (_gameTimer % 3000 < 1500) {
                        Lucy.getInstance().ping();
                        addMessage("%" + _entry.getText());
                        addMessage(_entry.getMessages()[_selectedMessage].getText());

                        // Each word has one correct column: UGLY the second answer, WATERMELON the
                        // first, CUT CUT CUT the third. Any other choice costs a point and plays
                        // the wrong sound.
                        if (_gameWord.equals("UGLY"))
                            if (_selectedMessage == 1)
                                _score++;
                            else {
                                _score--;
                                SoundPlayer.GetInstance().PlaySound("wrong");
                            }
                        else if (_gameWord.equals("WATERMELON"))
                            if (_selectedMessage == 0)
                                _score++;
                            else {
                                _score--;
                                SoundPlayer.GetInstance().PlaySound("wrong");
                            }
                        else if (_gameWord.equals("CUT CUT CUT"))
                            if (_selectedMessage == 2)
                                _score++;
                            else {
                                _score--;
                                SoundPlayer.GetInstance().PlaySound("wrong");
                            }

                        // Reaching 3 ends the game, and -3 also makes Lucy leave. Otherwise chat
                        // 666 goes to the head of the queue for the next round.
                        if (_score >= 3)
                            _game = false;
                        else if (_score <= -3) {
                            Lucy.getInstance().leave();
                            _game = false;
                        } else
                            addChatFirst(ChatManager.getInstance().getChat(666));

                        // Java's % of a negative value is at most 0 here, so -3000 keeps the chat
                        // half up for 4500 ms. It also puts the 9000 ms timeout 12000 ms away.
                        _gameTimer = -3000;
                        // Clearing _entry lets the release timer run again, so the queued next
                        // round appears.
                        _entry = null;
                        _playerTyping = 0;

                    }
                } else {
                    // Outside a game, the question and the chosen answer are archived in that
                    // order, and then the answer's commands run against this chat.
                    Lucy.getInstance().ping();
                    addMessage("%" + _entry.getText());
                    SoundPlayer.GetInstance().PlaySound("blip2");
                    addMessage(_entry.getMessages()[_selectedMessage].getText());
                    _entry.getMessages()[_selectedMessage].execute(this);
                    _entry = null;
                    _playerTyping = 0;
                }
            }
        } else
            _wasSelectedMessage = -1;
    }

    /**
     * Last hovered answer, used only to play blip1 once per change.
     */
    private int _wasSelectedMessage = -1;

    public void addChat(ChatEntry c) {
        _entries.add(c);
    }

    public void addChatFirst(ChatEntry c) {
        _entries.add(0, c);
    }

    /**
     * Queues c only if its text differs from both the shown line and the head of the queue.
     * Nothing is added when no line is shown or when the queue is empty.
     */
    public void addChatUnique(ChatEntry c) {
        if (_entry != null && !_entry.getText().equals(c.getText()) && !_entries.isEmpty() && !_entries.get(0).getText().equals(c.getText()))
            _entries.add(c);
    }

    @Override
    public SpriteImage getIcon() {
        // The alert icons in slots 2 and 3 are used while _warning is set, and the plain ones
        // otherwise. The hover icon is the next slot.
        return _icon[_warning ? 2 : 0];
    }

    @Override
    public SpriteImage getHoverIcon() {
        return _icon[(_warning ? 2 : 0) + 1];
    }

    /**
     * Empties the visible history only; the log keeps every line.
     */
    public void clear() {
        _messages.clear();
    }

    /**
     * Every line ever added, with whitespace removed and joined without separators. Lucy's lines
     * keep their % prefix.
     */
    public String getLog() {
        return _log.toString();
    }

    /**
     * Set by either skull branch in run, after which the chance branch no longer fires.
     */
    private boolean _first;

    @Override
    public boolean run() {
        _isActive = true;

        int i = Randomizer.GetInt(Math.max(Lucy.getInstance().getAnger(), 1));

        // && binds tighter than ||, so this reads (!_first && Chance(15)) || i > 3. The i > 3 path
        // can fire on any opening. The skull lasts (i+1)*100 ms, for example 500 ms when i=4.
        if (!_first && Randomizer.Chance(15) || i > 3) {
            _skullTimer = ((i + 1) * 100);
            _first = true;
        }
        return true;
    }

    @Override
    public boolean stop() {
        // Closing keeps all queued and shown state. It only stops the alert from clearing and
        // pauses the dead-text timer.
        _isActive = false;
        return true;
    }

    private StringBuilder _log = new StringBuilder();

    public void addMessage(String msg) {
        _messages.add(msg);
        _log.append(msg.replaceAll("\\s+", ""));

        // Lines added while the window is closed raise the alert icon.
        if (!_isActive)
            _warning = true;
    }

    private String getDeadText() {
        // Picks one of the fixed lines. "DEAD MAN" is the fallback when the random index matches
        // no case.
        switch (Randomizer.GetInt(12)) {
            case 0:
                return "DIE";

            case 1:
                return "FUCK ME";

            case 2:
                return "YOU LEFT ME TO DIE";

            case 3:
                return "I WILL EAT YOU";

            case 4:
                return "RUN FOR YOUR LIFE";

            case 5:
                return "YOU DESERVE IT";

            case 6:
                return "OBEY";

            case 7:
                return "TICK TOCK TICK TOCK";

            case 8:
                return "I SEE YOU";

            case 9:
                return "I KNOW WHAT YOU'VE DONE";

            case 10:
                return "THIS ISN'T REAL";
        }

        return "DEAD MAN";
    }

    /**
     * Positive while the player is shown as typing. It counts down in update and is set to 0 after
     * each answer.
     */
    private int _playerTyping;
}
