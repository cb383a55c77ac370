/*
 * Runs one play session of the mech game. init builds a level with random walls, the player and
 * enemies scaled to the level number. update drives the walkers, pairwise collisions, death
 * animations, the level-cleared and game-over banners and the move to the next level. Walkers
 * other than walls are queued in _toAdd and merged at the start of the next update, so the walker
 * loop never changes the list it is walking. The score carries across levels because init does not
 * reset it.
 */
package chatter.computer.mechs;

import chatter.ChatterController;
import chatter.Lucy;
import chatter.Randomizer;
import chatter.computer.Chat;
import chatter.computer.ChatManager;
import chatter.computer.Computer;
import chatter.graphics.Animator;
import chatter.graphics.fonts.FontLoader;
import chatter.sounds.SoundPlayer;
import chatter.steam.SteamWrapper;

import java.util.Iterator;
import java.util.LinkedList;

import org.newdawn.slick.GameContainer;
import org.newdawn.slick.Graphics;

public class Engine
{

    private int					_level;
    private int					_score;
    /**
     * The player sits at index 0, added first in init. Destroyed walkers stay in the list and are
     * skipped by update, render and collisions.
     */
    private LinkedList<Walker>	_walkers;
    private LinkedList<Walker>	_toAdd;
    private LinkedList<Wall>	_walls;
    private LinkedList<AnimationRender> _anims;
    private boolean				_cleared;
    /**
     * Static, so it survives across levels and new Engine instances; once it reaches 5000, init no
     * longer resets it and the spectate icon stays.
     */
    private static int			_watchTimer;

    private String				_text;
    private int					_textTimer;

    public void init(int level)
    {
        _level = level;
        _walkers = new LinkedList<Walker>();
        _walls = new LinkedList<Wall>();
        _toAdd = new LinkedList<Walker>();
        _walkers.add(new Player(this));
        // Below 5000, the watch sequence restarts from 0 on each level.
        if (_watchTimer < 5000)
        {
            _watchTimer = 0;
        }

        int count = 0;

        Walker pl = _walkers.get(0);

        _anims = new LinkedList<AnimationRender>();

        // Walls
        for (int i = 0; i < 10; i++)
        {
            // Wall style cycles every three levels: levels 1-2 give 0, 3-5 give 1, 6-8 give 2, and
            // 9-11 give 0 again.
            Wall w = new Wall(this, (level / 3) % 3);

            int x = 0;
            int y = 0;

            count = 0;
            do
            {
                // move is relative, so moving by the negated position first puts the wall back at
                // the origin before the random offset.
                w.move(-w.getX(), -w.getY());
                x = Randomizer
                        .GetInt(
                                4 * ChatterController.getInstance()
                                        .getGraphicsScale(),
                                170 - w.getSizeX());
                y = Randomizer
                        .GetInt(
                                4 * ChatterController.getInstance()
                                        .getGraphicsScale(),
                                160 - w.getSizeY());
                w.move(x, y);

                count++;
            } while (!isLegal(w) && count < 100000);

            // A wall with no legal spot after 100000 tries is dropped, so a level can have fewer
            // than 10 walls.
            if (count < 100000)
            {
                _walls.add(w);
            }
        }

        // Player position
        int x = 0;
        int y = 0;

        // Unlike walls and enemies, the player has no retry limit; this loops until a spot clear
        // of walls is found.
        do
        {
            pl.move(-pl.getX(), -pl.getY());
            x = Randomizer.GetInt(
                            4 * ChatterController.getInstance()
                                    .getGraphicsScale(),
                            170 - pl.getSizeX());
            y = Randomizer.GetInt(
                            4 * ChatterController.getInstance()
                                    .getGraphicsScale(),
                            160 - pl.getSizeY());
            pl.move(x, y);

        } while (!isLegal(pl));

        // Enemies
        for (int i = 0; i < (level + 1) / 2; i++)
        {
            Walker w = new Strawberry(this);
            if (locate(pl, w))
            {
                _walkers.add(w);
            }
        }
        for (int i = 0; i < level / 2; i++)
        {
            Walker w = new Raspberry(this);
            if (locate(pl, w))
            {
                _walkers.add(w);
            }
        }
        for (int i = 0; i < level / 3; i++)
        {
            Walker w = new Tomato(this);
            if (locate(pl, w))
            {
                _walkers.add(w);
            }
        }
        for (int i = 0; i < level / 5; i++)
        {
            Walker w = new Watermelon(this);
            if (locate(pl, w))
            {
                _walkers.add(w);
            }
        }

        _cleared = false;
        _textTimer = 3000;
        _text = "LEVEL " + level;

        if (level == 10)
        {
            SteamWrapper.getInstance().SetAchievement("LEVEL_10");
        }

        if (level == 6 && Lucy.getInstance().getMech())
        {
            Chat.getInstance().addChat(ChatManager.getInstance().getChat(10000));
            Lucy.getInstance().wantsWatchMech(false);
        }

        if (_watchTimer >= 0)
        {
            Lucy.getInstance().ping();
        }
    }

    public void playSound(String sound)
    {
        SoundPlayer.GetInstance().PlaySound(sound);
    }

    /**
     * Places w at random until it is legal and its top-left corner is not within 40 px
     * horizontally and 30 px vertically of the player's centre; returns false after about 100000
     * failed tries.
     */
    private boolean locate(Walker pl, Walker w)
    {
        int count = 0;

        int x = 0;
        int y = 0;

        do
        {
            w.move(-w.getX(), -w.getY());
            x = Randomizer
                    .GetInt(
                            4 * ChatterController.getInstance()
                                    .getGraphicsScale(),
                            170 - w.getSizeX());
            y = Randomizer
                    .GetInt(
                            4 * ChatterController.getInstance()
                                    .getGraphicsScale(),
                            160 - w.getSizeY());
            w.move(x, y);
            if (count++ > 100000)
            {
                return false;
            }
        } while (
                (Math.abs(pl.getX() + pl.getSizeX() / 2 - w.getX()) < 40 &&
                Math.abs(pl.getY() + pl.getSizeY() / 2 - w.getY()) < 30) ||
                !isLegal(w));
        return true;
    }

    public void update(int delta, GameContainer gc)
    {
        // Bullets queued by walkers during the previous frame join here, so they start moving one
        // frame after being fired.
        _walkers.addAll(_toAdd);
        _toAdd.clear();

        // The banner counts down while play goes on. When it runs out after LEVEL CLEARED, this
        // same Engine starts the next level; after GAME OVER, control goes back to Mechs.
        if (_textTimer > 0)
        {
            _textTimer -= delta;
            if (_textTimer <= 0)
            {
                if (_cleared)
                {
                    init(_level + 1);
                }
                else if (_text.equalsIgnoreCase("game over"))
                {
                    Mechs.getInstance().gameOver();
                }
            }
        }

        boolean enemy = false;
        for (Wall w : _walls)
        {
            w.update(delta, gc);
        }
        for (Walker w : _walkers)
        {
            if (!w.isDestroyed())
            {
                w.update(delta, gc);
                // Enemy bullets count too, so a level clears only once every non-friendly walker,
                // bullets included, is destroyed.
                if (!w.isFriendly())
                {
                    enemy = true;
                }
            }
        }
        // _cleared makes this fire once per level, and the game-over check stops a dead player's
        // level from being cleared.
        if (!_text.equalsIgnoreCase("game over") && !enemy && !_cleared)
        {
            _cleared = true;
            _text = "LEVEL CLEARED";
            _textTimer = 3000;
            SoundPlayer.GetInstance().PlaySound("mech_win");
        }
        // Each unordered pair is tested once and both sides are told, so each walker's collide
        // sees the other.
        for (int i = 0; i < _walkers.size(); i++)
        {
            Walker w = _walkers.get(i);
            for (int k = i + 1; k < _walkers.size(); k++)
            {
                Walker w2 = _walkers.get(k);
                if (!w.isDestroyed() && !w2.isDestroyed()
                        && w.collides(w2))
                {
                    w.collide(w2);
                    w2.collide(w);
                }
            }
        }

        Iterator<AnimationRender> iter = _anims.iterator();
        while (iter.hasNext())
        {
            AnimationRender ar = iter.next();
            ar.update(delta);
            if (ar.isEnd())
            {
                iter.remove();
            }
        }
        
        // Counts only while Lucy.getInstance().getMech() is true, and stops at 5000.
        if (Lucy.getInstance().getMech() && _watchTimer < 5000)
        {
            _watchTimer += delta;
        }
    }

    public void render(Graphics g)
    {
        for (Walker w : _walkers)
        {
            if (!w.isDestroyed())
            {
                w.render(g);
            }
        }
        for (AnimationRender anim : _anims)
        {
            anim.render(g);
        }
        // Walls are drawn last, over the walkers and animations.
        for (Wall w : _walls)
        {
            w.render(g);
        }

        if (_textTimer > 0)
        {
            g.setColor(Computer.BGCOLOR);
            // Fills a box in the background colour behind the centred banner text. The box starts
            // one scale unit up and left of the text and is 2 px larger.
            g.fillRect(
                    84 * ChatterController.getInstance().getGraphicsScale() -
                    g.getFont().getWidth(_text) / 2,
                    69 * ChatterController.getInstance().getGraphicsScale(),
                    g.getFont().getWidth(_text) + 2,
                    g.getFont().getHeight(_text) + 2);
            g.setFont(FontLoader.GetInstance().GetFont());
            g.setColor(Computer.COLOR);
            g.drawString(
                    _text,
                    85 * ChatterController.getInstance().getGraphicsScale() -
                    g.getFont().getWidth(_text) / 2,
                    70 * ChatterController.getInstance().getGraphicsScale());
        }

        g.setColor(Computer.BGCOLOR);
        g.fillRect(
                2,
                3 * ChatterController.getInstance().getGraphicsScale(),
                170,
                6 * ChatterController.getInstance().getGraphicsScale());

        g.setFont(FontLoader.GetInstance().GetFont());
        g.setColor(Computer.COLOR);
        g.drawString("SCORE: " + _score, 4 *
                ChatterController.getInstance().getGraphicsScale(),
                3 * ChatterController.getInstance().getGraphicsScale());
        g.drawString("LEVEL: " + _level, 64 *
                ChatterController.getInstance().getGraphicsScale(),
                3 * ChatterController.getInstance().getGraphicsScale());
        // The spectate text shows for 3000 ms, from 1400 to 4400 ms of watching; from 5000 on, the
        // icon replaces it.
        if (_watchTimer > 1400 && _watchTimer < 4400)
        {
            g.drawString("LUCY1 SPECTATES YOU",
                    64 * ChatterController.getInstance().getGraphicsScale(),
                    9 * ChatterController.getInstance().getGraphicsScale());
        }
        if (_watchTimer >= 5000)
        {
            Animator.getImage("spectate").draw(g, 2, 10);
        }
    }

    public void addScore(int points)
    {
        _score += points;
    }

    /**
     * Walls go straight into _walls; everything else waits in _toAdd until the next update.
     */
    public void add(Walker walker)
    {
        if (walker instanceof Wall)
        {
            _walls.add((Wall) walker);
        }
        else
        {
            _toAdd.add(walker);
        }
    }

    /**
     * Legal means overlapping no wall other than w itself and having strictly positive x and y;
     * other walkers are not checked.
     */
    public boolean isLegal(Walker w)
    {
        for (Wall other : _walls)
        {
            if (other != w && other.collides(w))
            {
                return false;
            }
        }
        return w.getX() > 0 && w.getY() > 0;
    }

    public void add(AnimationRender anim)
    {
        _anims.add(anim);
    }

    /**
     * Sets the 3000 ms banner timer that later makes update hand over to Mechs.gameOver.
     */
    public void gameOver()
    {
        _text = "GAME OVER";
        _textTimer = 3000;
        SoundPlayer.GetInstance().StopLoop("mech_game");
        SoundPlayer.GetInstance().PlaySound("mech_death");
        chatter.Player.getInstance().incMechCounter();
    }

}
