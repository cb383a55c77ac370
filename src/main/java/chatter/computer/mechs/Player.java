/*
 * The player's robot reads WASD or the arrow keys and moves along one axis per frame. It fires a
 * bullet in the facing direction at most once every 1000 ms. It ends the game when it touches any
 * non-friendly walker, leaving an explosion animation behind.
 */
package chatter.computer.mechs;

import chatter.graphics.Animator;
import chatter.graphics.SpriteAnimation;
import chatter.graphics.SpriteImage;

import org.newdawn.slick.GameContainer;
import org.newdawn.slick.Graphics;
import org.newdawn.slick.Input;

public class Player extends Walker
{

    private final SpriteAnimation	_right	= Animator
													.getAnimation("robot1_side");
    private final SpriteAnimation	_top	= Animator
													.getAnimation("robot1_front");
    private final SpriteAnimation	_down	= Animator
													.getAnimation("robot1_front");
    /**
     * Facing: 0 down, 1 left, 2 up, 3 right, the same codes EnemyBullet uses for directions; it
     * starts at 0.
     */
    private int						_side;
    private int						_shootTimer;

    public Player(Engine engine)
    {
        super(engine);
    }

    @Override
    public void update(int delta, GameContainer gc)
    {
        Input inp = gc.getInput();

        // Only the first matching key counts, in the order left, down, right, up, so diagonal
        // movement is not possible. Speed is 0.06 px per ms, and the animations run at half speed.
        if (inp.isKeyDown(Input.KEY_A) || inp.isKeyDown(Input.KEY_LEFT))
        {
            _side = 1;
            _right.update(delta / 2);
            move(-delta * 0.06f, 0);
        }
        else if (inp.isKeyDown(Input.KEY_S)
                || inp.isKeyDown(Input.KEY_DOWN))
        {
            _side = 0;
            _down.update(delta / 2);
            move(0, delta * 0.06f);
        }
        else if (inp.isKeyDown(Input.KEY_D)
                || inp.isKeyDown(Input.KEY_RIGHT))
        {
            _side = 3;
            _right.update(delta / 2);
            move(delta * 0.06f, 0);
        }
        else if (inp.isKeyDown(Input.KEY_W)
                || inp.isKeyDown(Input.KEY_UP))
        {
            _side = 2;
            _top.update(delta / 2);
            move(0, -delta * 0.06f);
        }

        // Firing adds 1000 to the timer, which then counts down only while it is positive; for
        // example, a leftover -10 gives 990 ms until the next shot.
        if (_shootTimer <= 0)
        {
            if (inp.isKeyDown(Input.KEY_SPACE)
                    || inp.isKeyDown(Input.KEY_ENTER))
            {
                _shootTimer += 1000;
                // The bullet spawns 4 px in from the top-left corner and travels in the facing
                // direction; it joins the walkers on the next Engine update.
                getEngine().add(
                        new PlayerBullet(getEngine(), _side, getX() + 4,
                                getY() + 4));
                getEngine().playSound("mech_laser");
            }
        }
        else
        {
            _shootTimer -= delta;
        }
    }
    
    @Override
    public int getSizeX()
    {
        // Size always comes from the side animation, whatever the facing.
        return _right.getCurrentFrame().getImage().getWidth();
    }

    @Override
    public int getSizeY()
    {
        return _right.getCurrentFrame().getImage().getHeight();
    }

    @Override
    public void render(Graphics g)
    {
        switch (_side)
        {
        case 0:
            _down.draw(g, getX(), getY());
            break;
        case 1:
            _right.drawFlipped(g, getX(), getY());
            break;
        case 2:
            _top.draw(g, getX(), getY());
            break;
        case 3:
            _right.draw(g, getX(), getY());
            break;
        default:
            break;
        }
    }

    @Override
    public void collide(Walker w)
    {
        // Only non-friendly walkers kill the player; touching friendly ones does nothing.
        if (!w.isFriendly())
        {
            destroy();
            getEngine().playSound("mech_explosion");
            getEngine().gameOver();
        }
    }

    @Override
    public void destroy()
    {
        // The explosion uses the constructor whose wantEnd is true, so Engine removes it once it
        // has played.
        super.destroy();
        getEngine().add(
                new AnimationRender("robot_explode", getX(), getY()));
    }

    @Override
    public SpriteImage getCurrentImage()
    {
        switch (_side)
        {
        case 0:
            return _down.getCurrentFrame();
        case 1:
            return _right.getCurrentFrame();
        case 2:
            return _top.getCurrentFrame();
        case 3:
            return _right.getCurrentFrame();
        default:
            return null;
        }
    }

}
