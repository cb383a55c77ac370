package chatter;

import chatter.graphics.Animator;
import chatter.graphics.SpriteAnimation;
import chatter.sounds.SoundPlayer;

import org.newdawn.slick.Color;
import org.newdawn.slick.GameContainer;
import org.newdawn.slick.Graphics;
import org.newdawn.slick.Input;

/**
 * Plays the night ride animation for a few loops, then switches to the hit animation, fading out
 * over the last second.
 */
public class CutSceneCrash extends CutScene {

    private final SpriteAnimation _anim;
    private final SpriteAnimation _anim2;
    private SpriteAnimation _current;
    private int _count;
    private boolean _ended;
    private boolean _started;

    /**
     * @return the _ended
     */
    @Override
    public boolean getEnd() {
        return _ended;
    }
    /**
     * Total length in milliseconds; the final 1000 are the fade.
     */
    private int _timer = 8000;
    private int _timer2;
    private Color _color = new Color(1f, 1f, 1f, 1f);

    public CutSceneCrash() {
        _anim = Animator.getAnimation("car_hit");
        _anim2 = Animator.getAnimation("car_night_ride");
        _current = _anim2;
    }
    private boolean _sound;

    @Override
    public void update(int delta, GameContainer gc) {

        if(!_started) {
            _started = true;
            SoundPlayer.GetInstance().PlayLooped("driver");
        }
        if(!_ended) {
            // Skipping only shortens to the one-second fade, and only when more than that remains.
            if(_timer > 1000 && (gc.getInput().isKeyPressed(Input.KEY_ESCAPE) || gc.getInput().isKeyDown(Input.KEY_SPACE) || gc.getInput().isKeyDown(Input.KEY_ENTER))) {
                _timer = 1000;
            }
            if(_current.update(delta)) {
                // The switch happens on the sixth loop completion, so the block below runs on the
                // hit animation only.
                if(++_count > 5) {
                    _current = _anim;
                }
            }
            if(_count > 5) {
                // Plays the splatter once per arrival at frame 9; leaving that frame re-arms the
                // sound.
                if(_current.getCurrentFrameNumber() == 9) {
                    if(!_sound) {
                        SoundPlayer.GetInstance().PlaySound("splatter1");
                        _sound = true;
                    }
                }
                else {
                    _sound = false;
                }

                // Running the animation backwards by the same delta holds frame 10 for about 150
                // ms in total.
                if(_current.getCurrentFrameNumber() == 10 && _timer2 < 150) {
                    _current.update(-delta);
                    _timer2 += delta;
                }
            }

            _timer -= delta;
            if(_timer < 1000) {
                // Alpha falls linearly from 1 to 0 as the timer goes from 1000 to 0.
                _color = new Color(1, 1, 1, _timer / 1000f);
            }
            // The looped sound is stopped once, when the scene ends; later updates do nothing.
            if(_timer <= 0) {
                SoundPlayer.GetInstance().StopLoop("driver");
                _ended = true;
            }

        }
    }

    @Override
    public void render(Graphics g) {
        _current.draw(g, 2, 0, 2f, _color);
    }

    @Override
    public int getLayer() {
        return 1000;
    }
}
