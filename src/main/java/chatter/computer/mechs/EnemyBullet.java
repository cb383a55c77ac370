/*
 * A hostile projectile that flies in a straight line in one of four directions at a fixed speed
 * per millisecond. It destroys itself when a move returns false, when it hits a wall or when it
 * touches a friendly walker.
 */
package chatter.computer.mechs;

import chatter.graphics.Animator;
import chatter.graphics.SpriteAnimation;
import chatter.graphics.SpriteImage;

import org.newdawn.slick.GameContainer;
import org.newdawn.slick.Graphics;

public class EnemyBullet extends Walker
{

    private final SpriteAnimation	_anim	= Animator.getAnimation("bullet");
    private int						_dir;
    private final float				_speed;

    /**
     * Default speed is 0.12 px per ms, so a 16 ms frame moves it 1.92 px.
     */
    public EnemyBullet(Engine engine, int dir, int x, int y)
    {
        this(engine, dir, x, y, 0.12f);
    }

    public EnemyBullet(Engine engine, int dir, int x, int y, float speed)
    {
        super(engine);
        _dir = dir;
        move(x, y);
        _speed = speed;
    }

    @Override
    public void update(int delta, GameContainer gc)
    {
        boolean out = true;
        // Direction codes: 0 moves down (+y), 1 left, 2 up, 3 right. Any other code leaves out
        // true, so the bullet neither moves nor ends.
        switch (_dir)
        {
        case 0:
            out = move(0, delta * _speed);
            break;
        case 1:
            out = move(-delta * _speed, 0);
            break;
        case 2:
            out = move(0, -delta * _speed);
            break;
        case 3:
            out = move(delta * _speed, 0);
            break;
        default:
            break;
        }

        if (!out)
        {
            destroy();
        }
    }

    @Override
    public void hitWall()
    {
        destroy();
    }

    @Override
    public void render(Graphics g)
    {
        _anim.draw(g, getX(), getY());
    }

    @Override
    public void collide(Walker other)
    {
        if (other.isFriendly())
        {
            destroy();
        }
    }

    @Override
    public boolean isFriendly()
    {
        return false;
    }

    @Override
    public SpriteImage getCurrentImage()
    {
        return _anim.getCurrentFrame();
    }

}
