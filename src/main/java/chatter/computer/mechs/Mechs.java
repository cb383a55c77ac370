/*
 * Hosts the mech mini-game as a Computer application with one shared instance. With no Engine, it
 * shows a blinking cover screen and waits for Enter or Space. It then creates an Engine at level 1
 * and forwards update and render to it until gameOver drops it. It also switches between the menu
 * and game music loops: run starts the one that matches the current mode, and stop ends both.
 */
package chatter.computer.mechs;

import chatter.ChatterController;
import chatter.computer.Computer;
import chatter.computer.IApplication;
import chatter.graphics.Animator;
import chatter.graphics.SpriteImage;
import chatter.sounds.SoundPlayer;

import org.newdawn.slick.GameContainer;
import org.newdawn.slick.Graphics;
import org.newdawn.slick.Input;

public class Mechs implements IApplication
{

    public static Mechs getInstance()
    {
        return _instance;
    }

    /**
     * Replaces the shared instance with a fresh one, discarding any running Engine and the cover
     * timer.
     */
    public static void reset()
    {
        _instance = new Mechs();
    }

    /**
     * Index 0 is the normal icon and index 1 the hover icon.
     */
    private final SpriteImage[]	_icon	= new SpriteImage[2];
    private final SpriteImage	_cover;
    private final SpriteImage	_cover2;
    private final SpriteImage	_logo;
    private int					_coverTimer;

    private static Mechs		_instance	= new Mechs();
    /**
     * Null while on the cover screen. A new Engine is made for each game, so the score starts at 0
     * each time.
     */
    private Engine				_engine;

    private Mechs()
    {
        _icon[0] = Animator.getImage("icon2");
        _icon[1] = Animator.getImage("icon");

        _cover = Animator.getImage("cover_image");
        _cover2 = Animator.getImage("cover_image2");
        _logo = Animator.getImage("logo");
    }

    @Override
    public SpriteImage getIcon()
    {
        return _icon[0];
    }

    @Override
    public SpriteImage getHoverIcon()
    {
        return _icon[1];
    }

    @Override
    public boolean run()
    {
        if (_engine == null)
        {
            SoundPlayer.GetInstance().PlayLooped("mech_menu");
        }
        else
        {
            SoundPlayer.GetInstance().PlayLooped("mech_game");
        }
        return true;
    }

    @Override
    public boolean stop()
    {
        SoundPlayer.GetInstance().StopLoop("mech_menu");
        SoundPlayer.GetInstance().StopLoop("mech_game");
        return true;
    }

    @Override
    public void render(Graphics g)
    {
        if (_engine == null)
        {
            // _coverTimer wraps at 2000, so the cover with the PRESS ENTER box shows for 1000 ms
            // and the second cover for the next 1000 ms.
            if (_coverTimer < 1000)
            {
                _cover.draw(g, 4, 2);
                g.setColor(Computer.BGCOLOR);
                g.fillRect(
                        58 *
                        ChatterController.getInstance().getGraphicsScale(),
                        118 *
                        ChatterController.getInstance().getGraphicsScale(),
                        48 *
                        ChatterController.getInstance().getGraphicsScale(),
                        11 *
                        ChatterController.getInstance().getGraphicsScale());
                g.setColor(Computer.COLOR);
                ChatterController.getInstance().drawString(g, "PRESS ENTER",
                        60, 120);
            }
            else
            {
                _cover2.draw(g, 4, 2);
            }
        }
        else
        {
            _engine.render(g);
        }
    }

    @Override
    public int getLayer()
    {
        return 2;
    }

    public void gameOver()
    {
        // Called by Engine after the GAME OVER banner ends; the next update goes back to the cover
        // screen.
        _engine = null;
        SoundPlayer.GetInstance().StopLoop("mech_game");
        SoundPlayer.GetInstance().PlayLooped("mech_menu");
    }

    @Override
    public void update(int delta, GameContainer gc)
    {
        if (_engine == null)
        {
            _coverTimer += delta;
            if (_coverTimer >= 2000)
            {
                _coverTimer = 0;
            }
            // Keys start a game only while Computer.getInstance().isIn() is true.
            if (Computer.getInstance().isIn() &&
                    (gc.getInput().isKeyPressed(Input.KEY_ENTER)
                    || gc.getInput().isKeyPressed(Input.KEY_SPACE)))
            {
                _engine = new Engine();
                _engine.init(1);
                SoundPlayer.GetInstance().StopLoop("mech_menu");
                SoundPlayer.GetInstance().PlayLooped("mech_game");
            }
        }
        else
        {
            _engine.update(delta, gc);
        }
    }

}
