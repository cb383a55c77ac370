/*
 * Runs the in-game computer screen as a singleton that owns the desktop apps, a clock, screen
 * effects and a gas-leak countdown; the game calls update(delta, gc) and render on it each frame.
 * Objects passed to add wait in a queue until the end of update. Then apps join the icon grid, and
 * other objects go to the renderer, updater and clicker according to the interfaces they
 * implement. update handles timers, input and app switching. render draws the screen frame and
 * then, in screen-local coordinates, the turn-on animation, the Update screen, the open app, or
 * the icon grid and clock. reset swaps in a fresh instance, so a reference kept from an earlier
 * getInstance no longer sees the current state.
 */
package chatter.computer;

import chatter.ChatterController;
import chatter.Lucy;
import chatter.Player;
import chatter.Randomizer;
import chatter.contracts.ClickAware;
import chatter.contracts.Clicker;
import chatter.contracts.RenderAware;
import chatter.contracts.Renderer;
import chatter.contracts.UpdateAware;
import chatter.contracts.Updater;
import chatter.graphics.Animator;
import chatter.graphics.SpriteAnimation;
import chatter.graphics.SpriteImage;
import chatter.room.GasLeak;
import chatter.sounds.SoundPlayer;

import java.util.ArrayList;
import java.util.LinkedList;

import org.newdawn.slick.Color;
import org.newdawn.slick.GameContainer;
import org.newdawn.slick.Graphics;
import org.newdawn.slick.Input;

public class Computer {

    public static final Color COLOR = new Color(60, 114, 99);
    public static final Color BGCOLOR = new Color(82, 154, 127);
    private final Renderer _renderer = new Renderer();
    private final Updater _updater = new Updater();
    private final Clicker _clicker = new Clicker();
    private final ArrayList<IApplication> _apps = new ArrayList<>();
    private Update _update;
    private IApplication _currentApp;
    private final SpriteImage _off;
    private final SpriteImage _on;
    private final SpriteImage _minimize;
    private final SpriteImage _minimize2;
    private final SpriteImage _red;
    private final SpriteAnimation _noise;
    private boolean _turnedOn;
    private int _noiseTimer;
    private SpriteAnimation _anim;

    private static Computer _instance = new Computer();
    public static Computer getInstance() {
        return _instance;
    }

    private Computer() {
        _off = Animator.getImage("screen_off");
        _on = Animator.getImage("screen_on");
        _red = Animator.getImage("screen_red");
        _minimize = Animator.getImage("minimize");
        _minimize2 = Animator.getImage("minimize2");
        _noise = Animator.getAnimation("screen_noise");
    }

    /**
     * The clock restarts at hour 1; the other assignments repeat the new instance's defaults.
     */
    public static void reset() {
        _instance = new Computer();
        getInstance()._hours = 1;
        getInstance()._noiseTimer = 0;
        getInstance()._turnedOn = false;
        getInstance()._disabled = false;
        getInstance()._apps.clear();
    }

    /**
     * The running app is stopped without checking stop's result, and the Update object is
     * registered at the next addAll. While _update is set, update skips desktop input and app
     * updates.
     */
    public void update() {
        add(_update = new Update());
        if (_currentApp != null) {
            _currentApp.stop();
            _currentApp = null;
        }

    }

    /**
     * The turn-on animation plays forward when switching on and in reverse when switching off.
     * Setting the same state again leaves _anim alone.
     */
    public void setTurnOn(boolean on) {
        if (on && !_turnedOn) {
            _anim = Animator.getAnimation("Turning_on_monitor");
        } else if (!on && _turnedOn) {
            _anim = Animator.getAnimationReverse("Turning_on_monitor");
        }
        _turnedOn = on;
    }

    public boolean getTurnOn() {
        return _turnedOn;
    }
    private boolean _disabled;

    public void setDisabled(boolean disabled) {
        _disabled = disabled;
    }

    public void setWatchMutate(String watch, int timer) {
        _watch = watch;
        _watchTimer = timer;
    }

    public void render(Graphics g) {
        if (!_disabled) {
            // While noise runs, only the noise frame is drawn, and the return comes before the
            // translate, so the offset pair stays balanced.
            if (_turnedOn && _anim == null) {
                if (_noiseTimer > 0) {
                    _noise.draw(g, 204, 8);
                    return;
                } else if (_madTimer > 0) {
                    _red.draw(g, 204, 8);
                } else {
                    _on.draw(g, 204, 8);
                }
            } else {
                _off.draw(g, 204, 8);
            }

            // Content is drawn in screen-local coordinates; the translate at the end undoes this
            // offset.
            g.translate(getDeltaX(), getDeltaY());
            // A running turn-on animation hides all content until update clears it.
            if (_anim != null) {
                _anim.draw(g, -2, -2);
            } else if (_turnedOn) {

                if (_update != null) {
                    _update.render(g);
                } else {
                    _renderer.render(g);
                    if (_currentApp != null) {
                        _currentApp.render(g);
                        if (_hoverMini) {
                            _minimize2.draw(g, 150, 5);
                        } else {
                            _minimize.draw(g, 150, 5);
                        }
                    } else {
                        // Icons fill two columns: x goes 3, 67, then 131, which is past 67 and
                        // wraps to the next row 32 lower. update maps the mouse back onto the same
                        // 64 by 32 grid.
                        int x = 3;
                        int y = 3;
                        for (int i = 0; i < _apps.size(); i++) {
                            IApplication app = _apps.get(i);
                            if (_hover != i) {
                                app.getIcon().draw(g, x, y);
                            } else {
                                app.getHoverIcon().draw(g, x, y);
                            }

                            x += 64;
                            if (x > 67) {
                                x = 3;
                                y += 32;
                            }
                        }
                    
                        g.setColor(COLOR);

                        // _minutes holds accumulated delta and wraps past 600000, so dividing by
                        // 10000 gives the shown minutes: 250000 shows as 25. A set _watch string
                        // replaces the clock.
                        String s = getStringFromInt(_hours) + ":" + getStringFromInt(_minutes / 10000);
                        if (_watch != null) {
                            s = _watch;
                        }
                        x = 151;
                        // A colon advances the pen by 2, any other character by 4.
                        for (char ch : s.toCharArray()) {
                            ChatterController.getInstance().drawString(g, ch + "", x, 149);
                            if (ch == ':') {
                                x += 2;
                            } else {
                                x += 4;
                            }
                        }
                    }
                }
            }
            g.translate(-getDeltaX(), -getDeltaY());
        }
    }

    /**
     * Each call replaces one character position. It starts from X6:6X when no watch string is set,
     * and update calls it every 1500 of delta once the timer set by setWatchMutate runs out.
     */
    private void mutateWatch() {
        if (_watch == null) {
            _watch = "X6:6X";
        }
        char[] chars = _watch.toCharArray();
        char replacement = ' ';

        switch (Randomizer.GetInt(10)) {
            case 0:
                replacement = 'X';
                break;
            case 1:
                replacement = '1';
                break;
            case 2:
                replacement = '_';
                break;
            case 3:
                replacement = 'O';
                break;
            case 4:
                replacement = 'L';
                break;
            case 5:
                replacement = ' ';
                break;
            case 6:
                replacement = '6';
                break;
            case 7:
                replacement = '7';
                break;
            case 8:
                replacement = '8';
                break;
            case 9:
                replacement = '9';
                break;
        }
        // skip the colon at index 2
        int i = Randomizer.GetInt(4);
        if (i > 1) {
            i++;
        }
        chars[i] = replacement;
        _watch = String.copyValueOf(chars);

    }

    private String getStringFromInt(int i) {
        if (i < 10) {
            return "0" + i;
        }
        return "" + i;
    }
    private String _watch;
    private int _watchTimer;
    private LinkedList<Object> _toAdd = new LinkedList<>();

    /**
     * Runs at the end of update, so objects added while the updater, clicker or apps are looping
     * join only afterwards, and those collections do not change during the loops.
     */
    private void addAll() {
        for (Object o : _toAdd) {
            addInternal(o);
        }
        _toAdd.clear();
    }

    public void add(Object o) {
        _toAdd.add(o);
    }

    /**
     * Apps go only into _apps, even though IApplication is RenderAware and UpdateAware; render and
     * update call them directly.
     */
    private void addInternal(Object o) {
        if (o instanceof IApplication) {
            _apps.add((IApplication) o);
        } else {
            if (o instanceof RenderAware) {
                _renderer.addRender((RenderAware) o);
            }
            if (o instanceof UpdateAware) {
                _updater.addUpdater((UpdateAware) o);
            }
            if (o instanceof ClickAware) {
                _clicker.addClicker((ClickAware) o);
            }
        }
    }

    /**
     * Unlike add, removal is immediate. An object still waiting in _toAdd is not affected and will
     * be added later anyway.
     */
    public void remove(Object o) {
        if (o instanceof IApplication) {
            _apps.remove(o);
        } else {
            if (o instanceof RenderAware) {
                _renderer.removeRender((RenderAware) o);
            }
            if (o instanceof UpdateAware) {
                _updater.removeUpdater((UpdateAware) o);
            }
            if (o instanceof ClickAware) {
                _clicker.removeClicker((ClickAware) o);
            }
        }
    }
    private int _hover = -1;
    private boolean _hoverMini;

    public boolean isUpdate() {
        return _update != null;
    }

    /**
     * Ignored while the mad timer runs. Otherwise it starts 300 of delta of noise with a looped
     * sound, which update stops when the time runs out.
     */
    public void noise() {
        if (_madTimer <= 0) {
            SoundPlayer.GetInstance().PlayLooped("noise");
            _noiseTimer = 300;
            _noise.reset();
        }
    }

    private int _madTimer;

    /**
     * From idle, a positive value starts the looped tone. While the timer runs, a positive value
     * extends it: 2000 left plus setMad(500) gives 2500. Zero or less stops the tone at once.
     */
    public void setMad(int mad) {
        if (_madTimer <= 0) {
            if (mad > 0) {
                SoundPlayer.GetInstance().PlayLooped("tone");
            }
            _madTimer = mad;
        } else if (mad <= 0) {
            SoundPlayer.GetInstance().StopLoop("tone");
            _madTimer = mad;
        } else {
            _madTimer += mad;
        }
    }

    public boolean isIn() {
        return _turnedOn && !Player.getInstance().isDead();
    }

    /**
     * Timers tick first, then either the Update screen or desktop input and apps run, then
     * registered updaters, the gas countdown and the turn-on animation, and addAll comes last.
     */
    public void update(int delta, GameContainer gc) {
        if (_watchTimer > 0) {
            _watchTimer -= delta;
            if (_watchTimer <= 0) {
                mutateWatch();
                _watchTimer = 1500;
            }
        }
        _minutes += delta;
        if (_minutes > 600000) {
            _minutes = 0;
            _hours++;
        }
        if (_noiseTimer > 0) {
            _noiseTimer -= delta;
            _noise.update(delta);
            if (_noiseTimer <= 0) {
                SoundPlayer.GetInstance().StopLoop("noise");
            }
        }
        if (_madTimer > 0) {
            _madTimer -= delta;
            if (_madTimer <= 0) {
                SoundPlayer.GetInstance().StopLoop("tone");
            }
        }
        if (_update != null) {
            Chat.getInstance().update(delta, gc);
            if (_update.isFinished()) {
                remove(_update);
                _update = null;
            }

            _currentApp = null;

        } else {
            // Converts the mouse to screen-local coordinates. getDeltaX divided by the scale is
            // always 215, so a mouse x of 250 gives a local x of 35.
            int x = ChatterController.getInstance().getMouseX(gc) - getDeltaX() / ChatterController.getInstance().getGraphicsScale();
            int y = ChatterController.getInstance().getMouseY(gc) - getDeltaY() / ChatterController.getInstance().getGraphicsScale();
            if (isIn() && !Player.getInstance().getImmobile()) {
                _clicker.click(x, y);
                // Grid hit-testing runs only while no app is open and for x up to 131. Local x 70
                // and y 40 give 1 + 1*2 = 3, which is the fourth app.
                if (_currentApp == null && x <= 131) {
                    int val = (x / (32 * 2));
                    val += (y / 32) * 2;
                    if (val < _apps.size()) {
                        _hover = val;
                        // An app opens only if its run returns true.
                        if (gc.getInput().isMouseButtonDown(0) && _apps.get(val).run()) {
                            _currentApp = _apps.get(val);
                            SoundPlayer.GetInstance().PlaySound("blip3");
                        }
                    } else {
                        _hover = -1;
                    }
                }
            }
            if (_currentApp != null) {
                _currentApp.update(delta, gc);

                int mx = ChatterController.getInstance().getMouseX(gc);
                int my = ChatterController.getInstance().getMouseY(gc);
                // The minimize hit box, 150 to 169 by 3 to 18 in local coordinates, matches where
                // render draws the button.
                _hoverMini = (mx > 150 + getDeltaX() / ChatterController.getInstance().getGraphicsScale() && mx < 169 + getDeltaX() / ChatterController.getInstance().getGraphicsScale() && my > 3 + getDeltaY() / ChatterController.getInstance().getGraphicsScale() && my < 18 + getDeltaY() / ChatterController.getInstance().getGraphicsScale());
                // Escape or a click on minimize closes the app only if its stop returns true.
                if (isIn() && (gc.getInput().isKeyPressed(Input.KEY_ESCAPE) || (_hoverMini && gc.getInput().isMousePressed(0))) && _currentApp.stop()) {
                    _currentApp = null;
                    SoundPlayer.GetInstance().PlaySound("blip4");
                }
            }
            // Background apps keep updating; the open app was already updated above.
            for (IApplication app : _apps) {
                if (_currentApp != app) {
                    app.update(delta, gc);
                }
            }
        }

        _updater.update(delta, gc);
        // The countdown is off while _gasTimer is negative and starts once the chat has more than
        // one message. The crash sound can fire only on the tick that crosses 4000, with a 50
        // percent chance, and the leak starts when the countdown reaches 0. Once the timer goes
        // negative, it rearms on the next tick while the message count stays above 1.
        if (_gasTimer >= 0) {
            _gasTimer -= delta;
            if (_gasTimer <= 4000) {
                if (_gasTimer + delta > 4000 && Randomizer.Chance(50)) {
                    SoundPlayer.GetInstance().PlaySound("metal_crash");
                }
                if (_gasTimer <= 0) {
                    GasLeak.getInstance().start();
                }
            }
        } else if (Chat.getInstance().getMessageCount() > 1) {
            resetGasTimer();
        }
        if (_anim != null) {
            // A true result ends the animation, which lets render draw content again.
            if (_anim.update(delta)) {
                _anim = null;
            }
        }

        addAll();

    }

    public void resetGasTimer() {
        // Each point of anger takes 10000 off the countdown; high anger brings it to 0, which ends
        // it on the next tick (a negative value would mean off).
        _gasTimer = Math.max(0, Randomizer.GetInt(90000, 120000) - (Lucy.getInstance().getAnger() * 10000));
    }

    /**
     * Screen offset in scaled units; at scale 2 it is 430 by 32.
     */
    public int getDeltaX() {
        return ChatterController.getInstance().getGraphicsScale() * 215;
    }

    public int getDeltaY() {
        return ChatterController.getInstance().getGraphicsScale() * 16;
    }
    private int _hours;
    private int _minutes;
    private int _gasTimer = -1;
}
