/*
 * Holds the single shared state of the chat partner: lover and anger scores, the button answer,
 * leave status, and countdown timers for piano music, idle prompts, a red screen, unholy periods
 * and a cross event. Callers change the scores through changeLover, changeAnger and endButton,
 * which queue ChatManager lines into Chat or schedule a Computer mood change. update(delta) must
 * run every frame to count the timers down in milliseconds, which fires registered named actions,
 * idle chats and the piano end sound. The phone number and death place are rolled once, when the
 * instance is built.
 */
package chatter;

import chatter.computer.Chat;
import chatter.computer.ChatManager;
import chatter.computer.Computer;
import chatter.contracts.TimeEvent;
import chatter.graphics.Animator;
import chatter.graphics.SpriteAnimation;
import chatter.sounds.SoundPlayer;

import java.util.HashMap;

import org.newdawn.slick.GameContainer;
import org.newdawn.slick.Graphics;

public class Lucy {
    private boolean _mech;
    private int _death;
    private final String _phoneNumber;

    /**
     * Replaces the holder's instance with a fresh one, resetting every field and re-rolling the
     * phone number and death place; touching LucyHolder first runs its own initializer, so one
     * extra instance is built before this one.
     */
    static void init() {
        LucyHolder.INSTANCE = new Lucy();
    }

    private Lucy() {
        _phoneNumber = generatePhoneNumber();
        _death = Randomizer.GetInt(1, 3);
    }

    public static Lucy getInstance() {
        return LucyHolder.INSTANCE;
    }
    
    public void wantsWatchMech(boolean watch) {
        _mech = watch;
    }
    
    public boolean getMech() {
        return _mech;
    }

    /**
     * Lazy holder: the first getInstance or init call loads it and builds the instance.
     */
    private static class LucyHolder {
        private static Lucy INSTANCE = new Lucy();
    }

    /**
     * A second registration under the same name replaces the first; performAction silently ignores
     * names with no registration.
     */
    public void registerAction(String actionName, IAction action) {
        _actions.put(actionName, action);
    }

    public void performAction(String actionName) {
        if (_actions.containsKey(actionName)) {
            _actions.get(actionName).perform();
        }
    }

    /**
     * Appends a fixed five-digit prefix and then two pairs of one digit from 3 to 6 and one from 0
     * to 9, so the result is always nine characters, for example 713144759.
     */
    private static String generatePhoneNumber() {
        StringBuilder sb = new StringBuilder();

        sb.append("71314");

        for (int i = 0; i < 2; i++) {
            sb.append(Randomizer.GetInt(3, 6));
            sb.append(Randomizer.GetInt(10));
        }

        return sb.toString();
    }

    public String getPhone() {
        return _phoneNumber;
    }
    
    public int getDeathPlace() {
        return _death;
    }

    private final HashMap<String, IAction> _actions = new HashMap<>();

    /**
     * NO blocks wantsButton, YES forces it, and WHATEVER leaves the choice to the lover and anger
     * comparison.
     */
    private Answer _button = Answer.NO;
    private int _lover;
    private int _anger;
    private int _buttonLover;
    private int _usedAnger;
    private int _usedLover;
    private boolean _active;
    private boolean _leave;
    private final SpriteAnimation _static = Animator.getAnimation("static");
    private boolean _guess;
    private int _idleTimer;
    private int _idleLevel;
    private int _pianoTimer;
    private boolean _willPlayPiano;
    private int _timerCheck;
    private int _redTimer;
    private int _unholyTimer;
    private int _cross;
    private boolean _comeBackOnce;
    private boolean _gasKill;

    public boolean isActive() {
        return _active;
    }

    public void setButton(Answer answer) {
        _button = answer;
    }

    /**
     * Each trigger tests its range first and then goes through useLover(), which records the
     * current value, so the second check can only pass if the first one did not.
     */
    public void changeLover(int value) {
        _lover += value;

        if (_lover < 10 && useLover()) {
            Chat.getInstance().addChat(ChatManager.getInstance().getChat(10000));
        }

        if (_lover < 16 && useLover()) {
            Chat.getInstance().addChat(ChatManager.getInstance().getChat(10100));
        }
    }

    /**
     * When the new total is exactly 3, 6 or 9, a TimeEvent(7000) is queued on Computer that reads
     * anger only when it runs, so anger 6 raised to 7 before then gives setMad(350). Otherwise,
     * until chat 666 has fired once, anger above 1 has a 15 percent chance per call to push it to
     * the front.
     */
    public void changeAnger(int value) {
        _anger += value;

        if (getAnger() == 3 || getAnger() == 6 || getAnger() == 9) {
            Computer.getInstance().add(new TimeEvent(7000) {
                @Override
                public void perform() {
                    Computer.getInstance().setMad(Lucy.this.getAnger() * 50);
                }
            });
        }
        else if (!_guess) {
            if (getAnger() > 1 && Randomizer.Chance(15)) {
                _guess = true;
                Chat.getInstance().addChatFirst(ChatManager.getInstance().getChat(666));
            }
        }
    }

    public int getLover() {
        return _lover;
    }

    public int getAnger() {
        return _anger;
    }

    /**
     * True only when lover has risen more than 5 above the last recorded value, which is then
     * updated; recorded 0 and lover 6 passes (0 < 1), recorded 6 and lover 11 fails (6 < 6 is
     * false).
     */
    public boolean useLover() {
        if (_usedLover < _lover - 5) {
            _usedLover = _lover;
            return true;
        }

        return false;
    }

    public boolean useAnger() {
        if (_usedAnger < _anger - 5) {
            _usedAnger = _anger;
            return true;
        }

        return false;
    }

    /**
     * Restarts both idle prompts, so the 45 s and 78 s chats can fire again after a ping.
     */
    public void ping() {
        _idleTimer = 0;
        _idleLevel = 0;
        _active = true;
    }

    /**
     * Stopping first restarts the track from its beginning; the timer gives it 166000 ms before
     * update mutes it.
     */
    public void piano() {
        SoundPlayer.GetInstance().stopMusic("piano");
        SoundPlayer.GetInstance().playMusic("piano");
        _pianoTimer = 166000;
    }

    public void pianoOff() {
        _pianoTimer = 0;
    }

    public void pianoReduce() {
        if (_pianoTimer > 40000)
            _pianoTimer = 40000;
    }

    public boolean isPiano() {
        return _pianoTimer > 0;
    }

    public void render(Graphics g) {
        if (_redTimer > 0) {
            Animator.getImage("badbg").draw(g, 0, 0, 800, 450);
        }
    }

    public void update(int delta, GameContainer gc) {
        if (_cross > 0) {
            _cross -= delta;

            if (_cross <= 0) {
                performAction("cross_rotate");
            }
        }

        if (_unholyTimer > 0) {
            _unholyTimer -= delta;

            // When the unholy period ends, a new cross rotation is scheduled 15 to 35 s later.
            if (_unholyTimer <= 0) {
                _cross = Randomizer.GetInt(15000, 35000);
            }
        }

        if (_redTimer > 0) {
            _redTimer -= delta;

            _static.update(delta);
        }

        if (!_leave) {
            _idleTimer += delta;

            // Each prompt fires once per idle stretch because _idleLevel must match; one large
            // delta can fire both in order.
            if (_idleTimer >= 45000 && _idleLevel == 0) {
                ++_idleLevel;

                Chat.getInstance().addChat(ChatManager.getInstance().getChat(1500));
            }

            if (_idleTimer >= 78000 && _idleLevel == 1) {
                ++_idleLevel;

                Chat.getInstance().addChat(ChatManager.getInstance().getChat(1600));
            }
        }

        if (_pianoTimer > 0) {
            _pianoTimer -= delta;

            if (_pianoTimer <= 0) {
                SoundPlayer.GetInstance().changeMusicVol("piano", 0);
                SoundPlayer.GetInstance().PlaySound("piano_end");
            }
        }

        // The mood is checked every 8000 ms; while she likes the player the clock glitch is held
        // back, so it starts once she turns.
        _timerCheck -= delta;
        if (_timerCheck <= 0 && !_willPlayPiano) {
            if (getAnger() < 3 && getLover() > 5) {
                Computer.getInstance().setWatchMutate(null, 1500);
            } else {
                _timerCheck = 8000;
            }
        }
    }

    public boolean wantsButton() {

        if (_button == Answer.NO || getLeave()) {
            return false;
        }

        if (_button == Answer.YES) {
            return true;
        }

        return _lover > _anger;
    }

    /**
     * Starts a cross countdown only if none is pending, so an active one keeps its time.
     */
    public void unholy(int timer) {
        _unholyTimer = timer;

        if (_unholyTimer > 0 && _cross <= 0) {
            _cross = Randomizer.GetInt(15000, 25000);
        }
    }

    /**
     * The same number drives both the red background duration and the Computer mood value.
     */
    public void redAll(int timer) {
        _redTimer = timer;

        Computer.getInstance().setMad(timer);
    }

    public void leave() {
        _leave = true;
    }

    public void comeBack() {
        if (!_comeBackOnce) {
            _leave = false;
            _comeBackOnce = true;

            Chat.getInstance().addChat(ChatManager.getInstance().getChat(30000));
        }
    }

    public boolean getLeave() {
        return _leave;
    }

    public boolean wantsToGasKill() {
        return _gasKill || getAnger() > 3;
    }

    public void useNoGasKill() {
        if (Randomizer.Chance(90)) {
            _gasKill = true;
        }
    }

    /**
     * If the player's score is at most half of Lucy's (2 vs 5), lover drops by 2 and anger rises
     * by 1; if Lucy's is at most half of the player's (3 vs 6), both rise and the answer becomes
     * NO; otherwise (4 vs 5) lover rises, anger falls toward 0 and the answer becomes YES. Two
     * zeros take the first branch.
     */
    public void endButton(int player, int lucy) {
        _button = Answer.WHATEVER;

        if (player * 2 <= lucy) {
            Chat.getInstance().addChat(ChatManager.getInstance().getChat(1300));

            _lover -= 2;
            changeAnger(1);
            _buttonLover = 0;
        } else if (lucy * 2 <= player) {
            _lover += 1;
            changeAnger(2);

            _button = Answer.NO;
            Chat.getInstance().addChat(ChatManager.getInstance().getChat(1400));

            _buttonLover = 0;
        } else {
            _lover += 1;

            if (_anger > 0)
                _anger -= 1;

            _button = Answer.YES;

            if (player == lucy) {
                // Counts consecutive ties; every other outcome resets the streak, so the fifth tie
                // in a row and each later one play chat 1200.
                if (++_buttonLover >= 5) {
                    Chat.getInstance().addChat(ChatManager.getInstance().getChat(1200));
                } else {
                    Chat.getInstance().addChat(ChatManager.getInstance().getChat(1100));
                }
            } else {
                Chat.getInstance().addChat(ChatManager.getInstance().getChat(1000));
                Chat.getInstance().addChat(ChatManager.getInstance().getChat(1001));
                Chat.getInstance().addChat(ChatManager.getInstance().getChat(1002));

                _buttonLover = 0;
            }
        }
    }
}
