/*
 * Clickable window that moves the player to the outside room when reached. It shows its escape
 * animation, and when that animation starts it schedules the opening sound after a delay of 80.
 */
package chatter.room;

import chatter.Player;
import chatter.computer.Computer;
import chatter.contracts.TimeEvent;
import chatter.graphics.Animator;
import chatter.graphics.SpriteAnimation;
import chatter.sounds.SoundPlayer;

public class Window extends ClickableRoomElement {

    private final SpriteAnimation _enter;

    public Window(int x, int y) {
        super("Window", x, y);
        _enter = Animator.getAnimation("window_escape");
    }

    @Override
    public void reach() {
        super.reach();
        // setCurrent places the player at x = 20 for any room but room, so the next line overrides
        // that to 60. The player is then marked as outside this element and its target is cleared.
        RoomManager.getInstance().setCurrent("outside");
        Player.getInstance().setX(60);
        _isPlayerIn = false;
        Player.getInstance().clearTarget();
    }

    @Override
    public void animationEnterStart() {
        Computer.getInstance().add(new TimeEvent(80) {
            @Override
            public void perform() {
                SoundPlayer.GetInstance().PlaySound("window_open");
            }
        });
    }

    @Override
    public SpriteAnimation getEnterAnimation() {
        return _enter;
    }

    @Override
    public int getLayer() {
        return 1;
    }

    @Override
    public int getAnimationX() {
        return _x - 5;
    }

    @Override
    public int getAnimationY() {
        return _y;
    }
}
