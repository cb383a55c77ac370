/*
 * Full-screen static flash on layer 15, driven by the same 400 countdown as Scary. start arms it,
 * update advances the static animation and stops the looped tone when the timer reaches 0, and
 * isEnded reports that. render draws black plus static whenever the timer is under 1000, which
 * includes 0 and below.
 */
package chatter.computer;

import chatter.contracts.RenderAware;
import chatter.contracts.UpdateAware;
import chatter.graphics.Animator;
import chatter.graphics.SpriteAnimation;
import chatter.graphics.SpriteImage;
import chatter.sounds.SoundPlayer;

import org.newdawn.slick.Color;
import org.newdawn.slick.GameContainer;
import org.newdawn.slick.Graphics;

public class Scary2 implements RenderAware, UpdateAware {

    private final SpriteImage _background = Animator.getImage("badbg");
    private final SpriteImage _skull = Animator.getImage("girl_skull");
    private static final Scary2 _instance = new Scary2();

    public static final Scary2 getInstance() {
        return _instance;
    }

    private Scary2() {
    }
    private final SpriteAnimation _static = Animator.getAnimation("static2");

    @Override
    public void render(Graphics g) {
        if (_timer < 1000) {
            g.setColor(Color.black);
            g.fillRect(0, 0, 2200, 2450);

            _static.draw(g, 0, 0, 1, new Color(255, 255, 255, 50));
        }
    }

    @Override
    public int getLayer() {
        return 15;
    }

    public boolean isEnded() {
        return _timer <= 0;
    }

    public void start() {
        _timer = 400;
    }

    @Override
    public void update(int delta, GameContainer gc) {
        if (_timer > 0) {
            // The animation advances only while the timer runs, so it holds its current frame once
            // the flash has ended.
            _static.update(delta);
            _timer -= delta;
            if (_timer <= 0) {
                SoundPlayer.GetInstance().StopLoop("tone");
            }

        }

    }
    private int _timer;
}
