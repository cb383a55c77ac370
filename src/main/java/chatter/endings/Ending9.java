/*
 * Drives a one-shot death sequence that starts once the player's current object is a Radio. A
 * small state machine in update blinks the light and freezes the player, then plays the
 * radio_explode animation. When that animation reaches frame 4 it starts Scary and hides the
 * radio, and when it finishes it kills the player and sets the RADIO achievement. render draws the
 * animation's current frame beside the radio on layer 10.
 */
package chatter.endings;

import chatter.Player;
import chatter.computer.Scary;
import chatter.contracts.RenderAware;
import chatter.contracts.UpdateAware;
import chatter.graphics.Animator;
import chatter.graphics.SpriteAnimation;
import chatter.room.Light;
import chatter.room.Radio;
import chatter.steam.SteamWrapper;

import org.newdawn.slick.GameContainer;
import org.newdawn.slick.Graphics;

public class Ending9 implements UpdateAware, RenderAware {
    /**
     * 0 waits for the radio, 1 plays the explosion and 2 is finished; no case handles 2, so update
     * does nothing more after the player dies.
     */
    private int _state;
    private final SpriteAnimation _anim = Animator.getAnimation("radio_explode");
    /**
     * Guards the frame-4 trigger, because the animation stays on frame 4 across several updates
     * (about seven at 16 ms each with the default 100 ms frame time).
     */
    private boolean _scared;

     public Ending9() 
    {
        _anim.reset();
    }
    
    @Override
    public void update(int delta, GameContainer gc) 
    {
        switch (_state)
        {
            case 0:
                if (Player.getInstance().getCurrent() instanceof Radio)
                {
                    _state = 1;
                    Light.getInstance().blink();
                    Player.getInstance().setImmobile(true);
                }
                break;
            case 1:
            {
                // updateToEnd reports completion once, when the last frame wraps, and leaves the
                // last frame showing for render.
                if (_anim.updateToEnd(delta))
                {
                    Player.getInstance().die();
                    SteamWrapper.getInstance().SetAchievement("RADIO");
                    _state = 2;
                }
                else if (_anim.getCurrentFrameNumber() == 4 && _scared == false)
                {
                    Scary.getInstance().start();
                    _scared = true;
                    Player.getInstance().setHideRadio();
                }
                break;
            }
        }
    }

    @Override
    public void render(Graphics g) 
    {
        if (Player.getInstance().getCurrent() instanceof Radio)
        {
            Radio radio = (Radio)Player.getInstance().getCurrent();
            // Position is in unscaled game units: 101 to the left of the radio's x and a fixed y
            // of 79, and SpriteImage multiplies both by the graphics scale.
            _anim.draw(g, radio.getX() - 101, 79);
        }
    }

    @Override
    public int getLayer() 
    {
        return 10;
    }
    
}
