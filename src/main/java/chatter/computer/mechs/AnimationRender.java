/*
 * Wraps one named sprite animation drawn at a fixed position and plays it through once; Engine
 * updates and draws these and removes one once isEnd reports true.
 */
package chatter.computer.mechs;

import chatter.graphics.Animator;
import chatter.graphics.SpriteAnimation;

import org.newdawn.slick.Graphics;

public class AnimationRender
{

    private SpriteAnimation	_anim;
    private int				_x;
    private int				_y;
    private boolean			_end;
    private boolean			_wantEnd;

    public AnimationRender(String anim, int x, int y)
    {
        this(anim, x, y, true);
    }

    public AnimationRender(String anim, int x, int y, boolean wantEnd)
    {
        _anim = Animator.getAnimation(anim);
        _x = x;
        _y = y;
        _wantEnd = wantEnd;
    }

    public void render(Graphics g)
    {
        _anim.draw(g, _x, _y);
    }

    /**
     * With wantEnd false this never becomes true, so Engine keeps the animation and keeps drawing
     * it.
     */
    public boolean isEnd()
    {
        return _end && _wantEnd;
    }

    public void update(int delta)
    {
        // Once updateToEnd reports the end, the animation is no longer advanced.
        if (!_end)
        {
            _end = _anim.updateToEnd(delta);
        }
    }

}
