/*
 * Runs a scripted fake system update as a state machine. update moves _state from 0 to 6 on a
 * millisecond countdown held in _timer, and render draws the texts that belong to the current
 * state and timer range. State 0 waits for a click on the RESTART label. States 1 to 3 show
 * restart, download and install messages with stalling percentages, and state 4 scrolls columns of
 * random characters while the Computer is set mad. State 5 reports success, and state 6 adds a
 * ChatLog of the chat to the Computer, which isFinished then reports.
 */
package chatter.computer;

import chatter.ChatterController;
import chatter.Randomizer;
import chatter.contracts.RenderAware;
import chatter.contracts.UpdateAware;

import java.util.ArrayList;
import java.util.LinkedList;

import org.newdawn.slick.Color;
import org.newdawn.slick.GameContainer;
import org.newdawn.slick.Graphics;

public class Update implements UpdateAware, RenderAware
{

    /**
     * Phases: 0 waits for the click, 1 restarts, 2 downloads and installs, 3 is stuck at 99%, 4 is
     * the character crash, 5 shows success and 6 is finished; each phase from 1 to 5 only counts
     * _timer down.
     */
    private int		_state	= 0;
    private int		_timer;

    /**
     * Set each frame in phase 0; render uses it to draw RESTART in white while the cursor is over
     * it.
     */
    private boolean	_restartTicked;

    @Override
    public void update(int delta, GameContainer gc)
    {
        switch (_state)
        {
        case 0:
        {
            // Cursor position in the same coordinate space as the drawString positions; only the
            // Computer's delta term is divided by the graphics scale.
            int x = ChatterController.getInstance().getMouseX(gc)
                    - Computer.getInstance().getDeltaX()
                    / ChatterController.getInstance().getGraphicsScale();
            int y = ChatterController.getInstance().getMouseY(gc)
                    - Computer.getInstance().getDeltaY()
                    / ChatterController.getInstance().getGraphicsScale();
            // The box 51..88 by 59..66 covers the RESTART label that render draws at 51, 59.
            _restartTicked = x >= 51 && x <= 88 && y >= 59 && y <= 66;

            // Button 0 is the left mouse button; a click on the label starts the 8000 ms restart
            // phase.
            if (_restartTicked && gc.getInput().isMousePressed(0))
            {
                _state = 1;
                _timer = 8000;
            }
        }
            break;
        case 1:
            _timer -= delta;
            if (_timer <= 0)
            {
                _state = 2;
                _timer = 16000;
            }
            break;
        case 2:
            _timer -= delta;
            // Phase 2 ends at 2000, where render stops drawing its texts.
            if (_timer <= 2000)
            {
                _state = 3;
                _timer = 9000;
            }
            break;
        case 3:
            _timer -= delta;
            if (_timer <= 0)
            {
                _state = 4;
                // initCrash also resets _timer to 9000, so phase 4 lasts 9000 ms.
                initCrash();
            }
            break;
        case 4:
            // updateCrash counts _timer down itself, so this case does not subtract delta again.
            updateCrash(delta);
            if (_timer <= 0)
            {
                _state = 5;
                _timer = 3500;
            }
            break;
        case 5:
            _timer -= delta;
            if (_timer <= 0)
            {
                _state = 6;
                // Happens once, because state 6 falls to the default case and does nothing more.
                Computer.getInstance().add(
                        new ChatLog(Chat.getInstance().getLog()));
            }
            break;
        default:
            break;
        }
    }

    public boolean isFinished()
    {
        return _state == 6;
    }

    @Override
    public void render(Graphics g)
    {
        g.setColor(Computer.COLOR);
        switch (_state)
        {
        case 0:
            ChatterController
                    .getInstance()
                    .drawString(g, "Restart your computer".toUpperCase(), 35,
                            42);
            ChatterController
                    .getInstance()
                    .drawString(g,
                            "to finish installing important updates"
                                    .toUpperCase(), 6, 30);
            if (_restartTicked)
            {
                g.setColor(Color.white);
            }
            ChatterController.getInstance().drawString(g, "RESTART", 51, 59);
            break;
        case 1:
            // Of the 8000 ms, the first 3000 show the closing text, the next 3000 show Restarting
            // and the last 2000 leave the screen blank.
            if (_timer > 5000)
            {
                ChatterController
                        .getInstance()
                        .drawString(g,
                                "Closing all applications".toUpperCase(), 30,
                                42);
            }
            else if (_timer > 2000)
            {
                ChatterController.getInstance().drawString(g,
                        "Restarting".toUpperCase(), 30, 42);
            }
            break;
        case 2:
            if (_timer > 2000)
            {
                ChatterController
                        .getInstance()
                        .drawString(g,
                                "Please don't touch anything".toUpperCase(),
                                35, 20);
                ChatterController
                        .getInstance()
                        .drawString(g,
                                "while update is in progress".toUpperCase(),
                                35, 32);
            }
            // The download line shows for the first 4000 ms of the 16000 ms countdown. Example:
            // _timer 14000 gives (4000 - 2000) / 40 = 50, which stuckRound turns into 34; _timer
            // 12001 gives 3999 / 40 = 99.
            if (_timer > 12000)
            {
                int perc = stuckRound((4000 - (_timer - 12000)) / 40);
                ChatterController.getInstance().drawString(g,
                        ("downloading updates ").toUpperCase() + perc + "%",
                        35, 44);
            }
            else if (_timer > 2000)
            {
                int perc;

                // The install line sits at 0% from 12000 down to 8000, then climbs over 6000 ms.
                // Example: _timer 5000 gives (6000 - 3000) / 60 = 50, shown as 49; the last frames
                // give 99, shown as 96, before phase 3 shows a fixed 99%.
                if (_timer > 8000)
                {
                    perc = 0;
                }
                else
                {
                    perc = stuckRound2((6000 - (_timer - 2000)) / 60);
                }

                ChatterController.getInstance().drawString(g,
                        ("installing updates ").toUpperCase() + perc + "%",
                        35, 44);
            }
            break;
        case 3:
        case 4:
            ChatterController.getInstance().drawString(g,
                    "Please don't touch anything".toUpperCase(), 35, 20);
            ChatterController.getInstance().drawString(g,
                    "while update is in progress".toUpperCase(), 35, 32);
            ChatterController.getInstance().drawString(g,
                    ("installing updates 99%").toUpperCase(), 35, 44);
            if (_state == 4)
            {
                renderCrash(g);
            }
            break;
        case 5:
            ChatterController.getInstance().drawString(g,
                    "Update successful".toUpperCase(), 35, 20);
            ChatterController.getInstance().drawString(g,
                    "Starting up".toUpperCase(), 35, 32);
            break;
        default:
            break;
        }
    }

    private void renderCrash(Graphics g)
    {
        int x = 1;
        // Each list is one column, 6 px apart from x = 1; addFirst puts the newest character at
        // the top, so the column appears to fall. Only the first 26 entries (y = 2 to 152) are
        // drawn, and older entries stay in the list.
        for (LinkedList<Character> line : _crash)
        {
            int i = 2;
            for (char ch : line)
            {
                ChatterController.getInstance().drawString(g, ch + "", x, i);
                i += 6;
                if (i > 155)
                {
                    break;
                }
            }
            x += 6;
        }
    }

    private void updateCrash(int delta)
    {
        _timer -= delta;
        for (int i = 0; i < _crashTimers.length; i++)
        {
            _crashTimers[i] -= delta;
            if (_crashTimers[i] <= 0)
            {
                // Columns 16 to 18 and every column with i % 5 == 2 refill every 20 to 100 ms, and
                // the rest every 200 to 400 ms, so those columns fill faster.
                if (i > 15 && i < 19 || i % 5 == 2)
                {
                    _crashTimers[i] = Randomizer.GetInt(20, 100);
                }
                else
                {
                    _crashTimers[i] = Randomizer.GetInt(200, 400);
                }
                _crash.get(i).addFirst(getRandomCrashChar());
            }
        }
    }

    private void initCrash()
    {
        _timer = 9000;
        // Makes one timer and one empty column per slot, 28 in all; the random starting timers
        // stagger the first characters.
        for (int i = 0; i < _crashTimers.length; i++)
        {
            _crashTimers[i] = Randomizer.GetInt(300);
            _crash.add(new LinkedList<Character>());
        }
        Computer.getInstance().setMad(9000);
    }

    private int[]				_crashTimers	= new int[28];
    private ArrayList<LinkedList<Character>> _crash			= new ArrayList<LinkedList<Character>>();
    /**
     * Ascending percentages at which the download display sticks; stuckRound snaps a value down to
     * one of them.
     */
    private final static int[]	ROUND1			= new int[]
												{ 7, 12, 20, 22, 34, 76, 92,
                93, 94, 95, 96, 97, 98, 99, 100 };
    private final static int[]	ROUND2			= new int[]
												{ 25, 27, 34, 41, 49, 55, 63,
                69, 76, 81, 82, 83, 84, 85, 86, 87, 88, 89, 90, 91, 92, 93,
                96, 100 };

    /**
     * Returns the largest ROUND1 entry not greater than i, 0 when i is below the first entry, or i
     * itself when i is at or past the last entry. Example: for i = 50 the scan stops at 76 (index
     * 5) and returns 34. This relies on ROUND1 being sorted ascending.
     */
    private int stuckRound(int i)
    {
        for (int k = 0; k < ROUND1.length; k++)
        {
            if (ROUND1[k] > i)
            {
                if (k == 0)
                {
                    return 0;
                }
                else
                {
                    return ROUND1[k - 1];
                }
            }
        }
        return i;
    }

    /**
     * Does the same snapping as stuckRound over ROUND2, for the install percentage; i = 99 returns
     * 96, since 100 is the first entry above it.
     */
    private int stuckRound2(int i)
    {
        for (int k = 0; k < ROUND2.length; k++)
        {
            if (ROUND2[k] > i)
            {
                if (k == 0)
                {
                    return 0;
                }
                else
                {
                    return ROUND2[k - 1];
                }
            }
        }
        return i;
    }

    @Override
    public int getLayer()
    {
        return 666;
    }

    private char getRandomCrashChar()
    {
        return (char) Randomizer.GetInt(255);
    }
}
