package chatter;

import chatter.graphics.Animator;
import chatter.graphics.SpriteAnimation;
import chatter.sounds.SoundPlayer;

import org.newdawn.slick.Color;
import org.newdawn.slick.GameContainer;
import org.newdawn.slick.Graphics;
import org.newdawn.slick.Input;

/**
 * Opening drive scene: loops the ride animation for five seconds with a one-second fade at the
 * end.
 */
public class CutSceneDrive extends CutScene {

    private final SpriteAnimation _anim;
    private boolean _ended;
    private boolean _started;

    /**
     * @return the _ended
     */
    public boolean getEnd() {
        return _ended;
    }

    private int _timer = 5000;
    private Color _color = new Color(1f, 1f, 1f, 1f);

    public CutSceneDrive() {
        _anim = Animator.getAnimation("car_night_ride");
    }

    public void update(int delta, GameContainer gc) {
        

        if(!_started) {
            _started = true;
            SoundPlayer.GetInstance().PlayLooped("driver");
        }
        
        if(!_ended) {
            // Skip keys cut the remaining time down to the fade, but only while more than one
            // second is left.
            if(_timer > 1000 && (gc.getInput().isKeyPressed(Input.KEY_ESCAPE) || gc.getInput().isKeyDown(Input.KEY_SPACE) || gc.getInput().isKeyDown(Input.KEY_ENTER))) {
                _timer = 1000;
            }
            _anim.update(delta);

            _timer -= delta;
            if(_timer < 1000) {
                // Opacity follows the remaining time, e.g. 500 ms left gives alpha 0.5.
                _color = new Color(1, 1, 1, _timer / 1000f);
            }
            // Stops the looped engine sound exactly once, since later updates skip this block.
            if(_timer <= 0) {
                SoundPlayer.GetInstance().StopLoop("driver");
                _ended = true;
            }
            

        }

    }

    public void render(Graphics g) {
        _anim.draw(g, 2, 0, 2f, _color);
    }

    @Override
    public int getLayer() {
        return 1000;
    }

}
