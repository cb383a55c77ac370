/*
 * Clickable radio that toggles on or off each time the player reaches it, switching between the
 * idle sprite and a looping animation. Turning it on while the light is on calls ending9. With the
 * light off it loops the radio sound and raises the piano music to full volume, and turning it off
 * undoes both.
 */
package chatter.room;

import chatter.Player;
import chatter.graphics.Animator;
import chatter.graphics.SpriteAnimation;
import chatter.sounds.SoundPlayer;

import org.newdawn.slick.GameContainer;
import org.newdawn.slick.Graphics;

public class Radio extends ClickableRoomElement {

    private boolean _turnedOn;
    private final SpriteAnimation _turnon;
    private final SpriteAnimation _anim = Animator.getAnimation("radio_on");
    private boolean _sound;
    /**
     * _check limits the explosion test to the first update after each reach, and _sound limits the
     * explosion to once per radio.
     */
    private boolean _check;

    public Radio(int x, int y) {
        super("radio_off", x, y);
        _turnon = Animator.getAnimation("turning");
    }

    @Override
    public void renderReal(Graphics g) {
        // The radio is hidden only when ending 8 is set and hideRadio also returns true.
        if (!(Player.getInstance().isEnding(8) && Player.getInstance().hideRadio())) {
            if (_turnedOn && !_selected) {
                _anim.draw(g, _x, _y - 2);
            } else {
                super.renderReal(g);
            }
        }

        if (!Player.getInstance().isEnding(8) && _isPlayerIn && Player.getInstance().isReached()) {
            Animator.getImage("standing").draw(g, _x - 12, 98);
        }
    }

    @Override
    public int getFrameEnterStart() {
        return 5;
    }

    @Override
    public SpriteAnimation getEnterAnimation() {
        return _turnon;
    }

    @Override
    public boolean canAccessAgain() {
        return true;
    }

    @Override
    public void render(Graphics g) {
        renderReal(g);
    }

    @Override
    public void update(int delta, GameContainer gc) {
        super.update(delta, gc);

        if (_turnedOn) {
            // _check becomes true on either branch, so the light must already be on at the first
            // update after switching on. Turning the light on later plays nothing.
            if (Light.getInstance()._on && !_sound && !_check) {
                _sound = true;
                _check = true;
                SoundPlayer.GetInstance().PlaySound("explosion");
            } else {
                _check = true;
            }
            _anim.update(delta);
        } else {
            _anim.reset();
        }
    }

    @Override
    public boolean isReached(int x, int tx) {
        // tx gives the walking direction. Moving right, the player arrives once x reaches _x - 7,
        // e.g. 93 for a radio at 100, and moving left, once x is at or below it.
        if (tx > 0) {
            return x >= _x - 7;
        }
        return x <= _x - 7;
    }

    @Override
    public int getAnimationX() {
        return _x - 6;
    }

    @Override
    public int getAnimationY() {
        return _y;
    }

    @Override
    public void reach() {
        _turnedOn = !_turnedOn;
        _check = false;

        if (_turnedOn) {
            if (Light.getInstance()._on) {
                Player.getInstance().ending9();
            } else {
                SoundPlayer.GetInstance().PlayLooped("radio");
                SoundPlayer.GetInstance().changeMusicVol("piano", 1.0f);
            }
        } else {
            SoundPlayer.GetInstance().StopLoop("radio");
            SoundPlayer.GetInstance().changeMusicVol("piano", 0.0f);
        }
        super.reach();
    }
}
