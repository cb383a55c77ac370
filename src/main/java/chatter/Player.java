/*
 * Tracks the single player figure that walks between clickable room elements. targetMove sets a
 * target and a direction; each update then plays the previous element's leave animation, walks
 * toward the target, and on arrival plays the target's enter animation, calling reach partway
 * through and clearing the target at the end. Timers count down by the frame delta in
 * milliseconds, and getImmobile is true while an animation holds the player. The instance also
 * keeps ending flags, the radio and crash flags and a mech counter.
 */
package chatter;

import chatter.contracts.RenderAware;
import chatter.contracts.UpdateAware;
import chatter.endings.Ending1;
import chatter.endings.Ending10;
import chatter.endings.Ending11;
import chatter.endings.Ending13;
import chatter.endings.Ending2;
import chatter.endings.Ending3;
import chatter.endings.Ending4;
import chatter.endings.Ending5;
import chatter.endings.Ending6;
import chatter.endings.Ending7;
import chatter.endings.Ending8;
import chatter.endings.Ending9;
import chatter.graphics.Animator;
import chatter.graphics.SpriteAnimation;
import chatter.room.ClickableRoomElement;
import chatter.room.RoomManager;
import chatter.sounds.SoundPlayer;

import org.newdawn.slick.GameContainer;
import org.newdawn.slick.Graphics;

public class Player implements UpdateAware, RenderAware {

    /**
     * _x is the drawing position; _tx is the walk direction, -1, 0 or 1.
     */
    private float _x;
    private float _tx;
    private final SpriteAnimation _walk = Animator.getAnimation("walking");
    private ClickableRoomElement _target;
    private ClickableRoomElement _prev;
    private SpriteAnimation _currentAnim;
    private int _animX;
    private int _animY;
    /**
     * _immobile is set from outside; _immobileTimer counts down in ms, and getImmobile reports
     * either.
     */
    private boolean _immobile;
    private int _immobileTimer;
    /**
     * Makes reach() run only once per enter animation.
     */
    private boolean _reached;
    /**
     * False right after targetMove and set on the first update that takes the walking branch, so
     * the previous element's leave animation still plays first even if the target is already
     * reached.
     */
    private boolean _left;
    private int _mechCounter;
    private boolean _sound;
    private ClickableRoomElement _current;
    private boolean _dead;
    private boolean _hideRadio;
    private boolean _ending;
    /**
     * Allocated only in init(), so init must run before any ending method, setEnding or isEnding.
     */
    private boolean[] _endings;

    public void setImmobile(boolean value) {
        _immobile = value;
    }

    public boolean getImmobile() {
        return _immobile || _immobileTimer > 0;
    }

    private Player() {

    }

    public static Player getInstance() {
        return PlayerHolder.INSTANCE;
    }

    public boolean getMechKill() {
        return _mechCounter > 5;
    }

    public void incMechCounter() {
        _mechCounter++;
    }

    public void resetMechCounter() {
        _mechCounter = 0;
    }

    @Override
    public void update(int delta, GameContainer gc) {
        if (_immobileTimer > 0)
            _immobileTimer -= delta;

        if (_dead)
            return;

        if (_target == null)
            return;

        // Arrival: either starts the target's enter animation or, if it has none, reaches it and
        // finishes at once.
        if (_target.isReached((int) _x, (int) _tx) && _left) {
            if (_currentAnim == null) {
                if (_target.getEnterAnimation() != null) {
                    _target.hide();

                    _currentAnim = _target.getEnterAnimation();
                    // Holds the player while the animation starts; each unfinished frame below
                    // lowers this to 1000 ms, and reach() clears it.
                    _immobileTimer = 10000;
                    _target.animationEnterStart();
                    _reached = false;
                    _animX = _target.getAnimationX();
                    _animY = _target.getAnimationY();
                    _currentAnim.reset();
                } else {
                    reach();
                    animEnd();
                }
            } else {
                if (_currentAnim.update(delta)) {
                    animEnd();
                } else {
                    _immobileTimer = 1000;
                }

                // reach() fires frameEnterStart frames before the end: with 10 frames and
                // frameEnterStart 2 it fires on frame 7, since 7 + 2 + 1 >= 10.
                if (!_reached
                    && _currentAnim.getCurrentFrameNumber()
                        + _target.getFrameEnterStart() + 1 >= _currentAnim.getFrameCount()) {
                    reach();

                    _reached = true;
                }
            }
        } else {
            // The previous element stays hidden while its leave animation plays and is shown again
            // once it finishes.
            if (_currentAnim != null) {
                _prev.hide();

                if (_currentAnim.update(delta)) {
                    _prev.show();
                    _currentAnim = null;
                }
            } else {
                _left = true;

                if (!_target.isReached((int) _x, (int) _tx) && !_immobile) {
                    // Speed is 0.085 px per ms, so a 16 ms frame moves 1.36 px in the direction of
                    // _tx.
                    _x += _tx * 0.085f * delta;

                    _walk.update(delta);

                    // Plays one random step sound each time the walk cycle enters frame 3.
                    if (_walk.getCurrentFrameNumber() == 3) {
                        if (!_sound) {
                            SoundPlayer.GetInstance().PlaySound("step" + Randomizer.GetInt(1, 3));
                            _sound = true;
                        }
                    } else {
                        _sound = false;
                    }
                }

            }
        }
    }

    /**
     * Queues the target's leave animation for the next move, records the target as both current
     * and previous, and clears _target so isReached turns true.
     */
    private void animEnd() {
        _currentAnim = _target.getLeaveAnimation();

        _target.show();

        _immobileTimer = 0;
        _prev = _target;
        _current = _target;
        _target = null;
    }

    private void reach() {
        _target.reach();

        _immobileTimer = 0;
    }

    public boolean isReached() {
        return _target == null;
    }

    public ClickableRoomElement getCurrent() {
        return _current;
    }

    /**
     * Places the player at an element without walking, queueing its leave animation at its
     * animation position.
     */
    public void setCurrent(ClickableRoomElement current) {
        _current = current;
        _prev = current;

        _currentAnim = _prev.getLeaveAnimation();

        _animX = _prev.getAnimationX();
        _animY = _prev.getAnimationY();
    }

    @Override
    public void render(Graphics g) {
        if (_dead || _immobile)
            return;

        // While an enter or leave animation runs toward a target, it replaces the walk sprite.
        if (_currentAnim != null && _target != null) {
            _currentAnim.draw(g, _animX, _animY);

            return;
        }

        if (_target == null)
            return;

        // Nothing is drawn when _tx is 0.
        if (_tx < 0) _walk.drawFlipped(g, (int) _x, 98);
        if (_tx > 0) _walk.draw(g, (int) _x, 98);
    }

    @Override
    public int getLayer() {
        return 5;
    }

    public void die() {
        _dead = true;
    }

    public boolean isDead() {
        return _dead;
    }

    public void setEnding(int id, boolean ending) {
        _endings[id] = ending;
    }

    public void setX(int value) {
        _x = value;
    }

    public void setHideRadio() {
        _hideRadio = true;
    }

    public boolean hideRadio() {
        return _hideRadio;
    }

    private static class PlayerHolder {

        private static Player INSTANCE = new Player();
    }

    public void targetMove(ClickableRoomElement target) {
        if (_dead)
            return;

        _target = target;
        // signum gives -1, 0 or 1; 0 means the target's x equals the current position.
        _tx = Math.signum(_target.getX() - _x);

        _left = false;
    }

    public boolean hasTarget() {
        return _target != null;
    }

    public void clearTarget() {
        _target = null;
        _currentAnim = null;
        _immobileTimer = 0;
    }

    public void carEndCrash() {
        _ending = true;
    }

    public boolean getEndingCrash() {
        return _ending;
    }

    public ClickableRoomElement getTarget() {
        return _target;
    }

    /**
     * Swaps in a blank instance; init() must follow, since the new one has no endings array and x
     * is 0.
     */
    public static void reset() {
        PlayerHolder.INSTANCE = new Player();
    }

    public void init() {
        _endings = new boolean[100];
        _dead = false;
        _x = 73;
    }
    
    /**
     * Each endingN sets flag N-1; endings 1 to 5 go into the room named room, later ones into the
     * current room.
     */
    public void ending1() {
        _endings[0] = true;
        RoomManager.getInstance().getRoom("room").add(new Ending1());
    }

    public void ending2() {
        _endings[1] = true;
        RoomManager.getInstance().getRoom("room").add(new Ending2());
    }

    public void ending3() {
        _endings[2] = true;
        RoomManager.getInstance().getRoom("room").add(new Ending3());
    }

    public void ending4() {
        _endings[3] = true;
        RoomManager.getInstance().getRoom("room").add(new Ending4());
    }
    
    public void ending5() {
        _endings[4] = true;
        RoomManager.getInstance().getRoom("room").add(new Ending5());
    }
    
    public void ending6(boolean evil) {
        _endings[5] = true;
        RoomManager.getInstance().getCurrent().add(new Ending6(evil));
    }
    
    public void ending7() {
        _endings[6] = true;
        RoomManager.getInstance().getCurrent().add(new Ending7());
    }
    
    public void ending8() {
        _endings[7] = true;
        RoomManager.getInstance().getCurrent().add(new Ending8());
    }
    
    public void ending9() {
        _endings[8] = true;
        RoomManager.getInstance().getCurrent().add(new Ending9());
    }
    
    public void ending10() {
        _endings[9] = true;
        RoomManager.getInstance().getCurrent().add(new Ending10());
    }
    
    public void ending11() {
        _endings[10] = true;
        RoomManager.getInstance().getCurrent().add(new Ending11());
    }

    public void ending13() {
        _endings[12] = true;
        RoomManager.getInstance().getCurrent().add(new Ending13());
    }
    
    /**
     * Ids at or past the array length report false instead of throwing.
     */
    public boolean isEnding(int id) {
        if (id < _endings.length)
            return _endings[id];
        else
            return false;
    }
    
    public int getX() {
        return (int) _x;
    }
    
    public int getTX() {
        return (int) _tx;
    }

}
