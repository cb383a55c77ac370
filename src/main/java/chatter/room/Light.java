/*
 * A single shared light overlay that covers the frame from the origin with either a lit image or a
 * dark image. Other code flips _on directly, as Lamp does. blink starts a 500 ms flicker, and
 * update counts it down and switches the light off when it ends.
 */
package chatter.room;

import chatter.contracts.RenderAware;
import chatter.contracts.UpdateAware;
import chatter.graphics.Animator;
import chatter.graphics.SpriteImage;

import org.newdawn.slick.GameContainer;
import org.newdawn.slick.Graphics;

public class Light implements RenderAware, UpdateAware
{
    public boolean _on;
    public int _blinkTimer;
    private final SpriteImage _light = Animator.getImage("light");
    private final SpriteImage _dark = Animator.getImage("dark");

    public void blink()
    {
        // The 500 ms span gives five 100 ms phases for render to alternate between lit and dark.
        _blinkTimer = 500;
    }

    private Light()
    {
    }
    
    public void reset()
    {
        _on = false;
    }

    public static Light getInstance()
    {
        return LightHolder.INSTANCE;
    }

    @Override
    public void render(Graphics g)
    {
        // The lit image needs _on and an even hundred-millisecond phase. For example, a timer of
        // 450 gives 4, which is even, so it is lit; 350 gives 3, which is odd, so it is dark. At 0
        // it is lit whenever _on is set.
        if (_on && ((_blinkTimer / 100) % 2 == 0))
        {
            _light.draw(g, 0, 0);
        }
        else
        {
            _dark.draw(g, 0, 0);
        }
    }

    @Override
    public int getLayer()
    {
        // Far above the layers of 2 and 5 used by the other elements in this package.
        return 999999;
    }

    @Override
    public void update(int delta, GameContainer gc)
    {
        if (_blinkTimer > 0)
        {
            _blinkTimer -= delta;

            // The countdown ending turns the light off, so a blink always finishes dark until
            // something sets _on again.
            if (_blinkTimer <= 0)
            {
                _blinkTimer = 0;
                getInstance()._on = false;
            }
        }
    }

    /**
     * The holder class creates the instance on first access of getInstance, through class
     * initialisation.
     */
    private static class LightHolder
    {
        private static final Light INSTANCE = new Light();
    }
}
