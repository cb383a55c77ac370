/*
 * Full-screen skull flash on layer 15. start sets a countdown, update runs it down and stops the
 * looped tone when it reaches 0, and isEnded reports that. render blacks out the screen and draws
 * the skull whenever the timer is under 1000, which includes 0 and below.
 */
package chatter.computer;

import chatter.contracts.RenderAware;
import chatter.contracts.UpdateAware;
import chatter.graphics.Animator;
import chatter.graphics.SpriteImage;
import chatter.sounds.SoundPlayer;

import org.newdawn.slick.Color;
import org.newdawn.slick.GameContainer;
import org.newdawn.slick.Graphics;

public class Scary implements RenderAware, UpdateAware {

    private final SpriteImage _background = Animator.getImage("badbg");
    private final SpriteImage _skull = Animator.getImage("girl_skull");
    private static final Scary _instance = new Scary();

    public static final Scary getInstance() {
        return _instance;
    }

    private Scary() {
    }

    @Override
    public void render(Graphics g) {
        if (_timer < 1000) {
            g.setColor(Color.black);
            g.fillRect(0, 0, 2200, 2450);

            // The integer arithmetic before the cast makes the scale move in whole steps: a timer
            // of 400 gives 600*15/1000 = 9, 100 gives 13, and 0 gives 15. The skull stays centred
            // on 250, 100.
            float scale = (float) ((1000 - _timer) * 15 / 1000);
            _skull.draw(g, 250 - (int)(_skull.getImage().getWidth() * scale / 2), 100 - (int)(_skull.getImage().getHeight() * scale / 2), scale);
            
        }
    }

    @Override
    public int getLayer() {
        return 15;
    }

    public boolean isEnded() {
        return _timer <= 0;
    }

    /**
     * Restarts at 400, below 1000, so the skull shows from the first frame, as in Scary2.
     */
    public void start() {
        _timer = 400;
    }

    @Override
    public void update(int delta, GameContainer gc) {
        if (_timer > 0) {
            _timer -= delta;
            if (_timer <= 0) {
                SoundPlayer.GetInstance().StopLoop("tone");
            }

        }

    }
    private int _timer;
}
