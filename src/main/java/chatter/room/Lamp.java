/*
 * A lamp the player can walk up to and switch, any number of times. Each use plays a click and
 * flips both the lamp's own flag and the shared Light singleton, so the room's lighting follows
 * the lamp. Independently, update runs a repeating five-second timer that sets _isDark in short
 * pulses. While the player stands at the lamp, renderReal draws a standing pose next to it.
 */
package chatter.room;

import chatter.Player;
import chatter.graphics.Animator;
import chatter.graphics.SpriteAnimation;
import chatter.sounds.SoundPlayer;

import org.newdawn.slick.GameContainer;
import org.newdawn.slick.Graphics;

public class Lamp extends ClickableRoomElement
{
    private boolean _turnedOn;
    private final SpriteAnimation _turnon = Animator.getAnimation("lampturning");
    private int _timer;
    private boolean _isDark;
    private boolean _on;

    public Lamp(int x, int y)
    {
        super("lamp0000", x, y);
    }

    @Override
    public boolean isReached(int x, int tx)
    {
        if (tx > 0)
        {
            return x >= _x - 7;
        }
        else
        {
            return x <= _x - 7;
        }
    }

    @Override
    public int getX()
    {
        return super.getX() - 7;
    }

    @Override
    public int getFrameEnterStart()
    {
        return 3;
    }

    @Override
    public SpriteAnimation getEnterAnimation()
    {
        return _turnon;
    }

    @Override
    public boolean canAccessAgain()
    {
        return true;
    }

    @Override
    public void render(Graphics g)
    {
        renderReal(g);
    }

    @Override
    public void reach()
    {
        // The inherited reach runs first, then the click sound. The Light singleton is toggled
        // rather than set, so two uses leave it as it was.
        super.reach();
        SoundPlayer.GetInstance().PlaySound("click");
        _on = !_on;
        Light.getInstance()._on = !Light.getInstance()._on;
    }

    @Override
    public void update(int delta, GameContainer gc)
    {
        super.update(delta, gc);
        // _timer cycles from 0 to 5000 ms and _isDark follows it: dark from 1000 to 2500, then
        // brief 100 ms dark pulses after 3700, 4300 and 4900. Anything above 5000 resets both.
        // From 0 to 1000 no branch matches, so the value set at the reset (false) stays.
        _timer += delta;
        if (_timer > 5000)
        {
            _isDark = false;
            _timer = 0;
        }
        else if (_timer > 4900)
        {
            _isDark = true;
        }
        else if (_timer > 4400)
        {
            _isDark = false;
        }
        else if (_timer > 4300)
        {
            _isDark = true;
        }
        else if (_timer > 3800)
        {
            _isDark = false;
        }
        else if (_timer > 3700)
        {
            _isDark = true;
        }
        else if (_timer > 2500)
        {
            _isDark = false;
        }
        else if (_timer > 1000)
        {
            _isDark = true;
        }
    }

    @Override
    public void renderReal(Graphics g)
    {
        super.renderReal(g);

        // The pose is drawn only once the player is both assigned to this element and has arrived,
        // at a fixed y of 98 and 12 pixels left of _x.
        if (_isPlayerIn && Player.getInstance().isReached())
        {
            Animator.getImage("standing").draw(g, _x - 12, 98);
        }
    }

    @Override
    public int getAnimationX()
    {
        return _x - 6;
    }

    @Override
    public int getAnimationY()
    {
        return _y + 14;
    }

    @Override
    public int getLayer()
    {
        return 2;
    }
}
