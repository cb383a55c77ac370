/*
 * Runs the title screen: enter starts the menu loop and fetches the sprites, update advances a
 * looping 10 s timer and the noise and static animations and watches for a start input, and render
 * draws everything inside the controller's screen offset. Space, Enter or a left click on the
 * start row switch to the game state with a fade and a sound.
 */
package chatter;

import chatter.graphics.Animator;
import chatter.graphics.SpriteAnimation;
import chatter.graphics.SpriteImage;
import chatter.sounds.SoundPlayer;

import org.newdawn.slick.Color;
import org.newdawn.slick.GameContainer;
import org.newdawn.slick.Graphics;
import org.newdawn.slick.Input;
import org.newdawn.slick.SlickException;
import org.newdawn.slick.state.BasicGameState;
import org.newdawn.slick.state.StateBasedGame;
import org.newdawn.slick.state.transition.FadeInTransition;
import org.newdawn.slick.state.transition.FadeOutTransition;

/**
 * Title screen: space, enter or a click on the start row starts the game.
 */
public class MenuState extends BasicGameState {

    private final int _id;
    private SpriteAnimation _noise;
    private SpriteAnimation _static;
    private SpriteImage _girl;
    private SpriteImage _skull;
    /**
     * Milliseconds since the cycle started, wrapped back to 0 at 10000.
     */
    private int _timer;
    private boolean _selected;

    public MenuState(int id) {
        _id = id;
    }
    
    @Override
    public int getID() {
        return _id;
    }

    @Override
    public void init(GameContainer gc, StateBasedGame sbg) throws SlickException {
    }

    @Override
    public void enter(GameContainer gc, StateBasedGame sbg) throws SlickException {
        // Silences loops and the piano track that may still be running from play.
        SoundPlayer.GetInstance().StopAllLoops();
        SoundPlayer.GetInstance().stopMusic("piano");
        SoundPlayer.GetInstance().PlayLooped("menu");

        // Fetched on every entry, so render and update depend on enter having run first.
        _noise = Animator.getAnimation("computer_noise");
        _girl = Animator.getImage("girl");
        _skull = Animator.getImage("girl_skull");
        _static = Animator.getAnimation("static");
    }

    @Override
    public void leave(GameContainer gc, StateBasedGame sbg) throws SlickException {
        SoundPlayer.GetInstance().StopLoop("menu");
    }

    @Override
    public void render(GameContainer gc, StateBasedGame sbg, Graphics g) throws SlickException {
        // Shifts drawing by the controller's offset; the matching negative translate at the end
        // undoes it.
        g.translate(ChatterController.getInstance().getDeltaX(), ChatterController.getInstance().getDeltaY());
        
        _static.draw(g, 0, 0, 1.0f, new Color(255, 255, 255, 50));
        
        Animator.getImage("menu").draw(g, 0, 0);

        _noise.draw(g, 207, 23);

        // The clip is computed in scaled pixels with the offset added by hand, matching the 164 by
        // 156 screen area at 207, 23, so the doubled portrait cannot spill outside it.
        g.setClip(
            207 * ChatterController.getInstance().getGraphicsScale() + ChatterController.getInstance().getDeltaX(),
            23 * ChatterController.getInstance().getGraphicsScale() + ChatterController.getInstance().getDeltaY(),
            164 * ChatterController.getInstance().getGraphicsScale(),
            156 * ChatterController.getInstance().getGraphicsScale());
        
        // Shows the skull for about 100 ms of each 10 s cycle, from 4400 to 4500 ms.
        if (_timer >= 4400 && _timer <= 4500)
            _skull.draw(g, 207, 23, 2.0f);
        else _girl.draw(g, 207, 23, 2.0f);
        
        g.clearClip();

        // A small bar marks the start row while the mouse is over it.
        if (_selected) {
            g.setColor(new Color(56,105,87));
            g.fillRect(3 * ChatterController.getInstance().getGraphicsScale(), 110 * ChatterController.getInstance().getGraphicsScale(), 10 * ChatterController.getInstance().getGraphicsScale(), 2 * ChatterController.getInstance().getGraphicsScale());
        }
        
        g.translate(-ChatterController.getInstance().getDeltaX(), -ChatterController.getInstance().getDeltaY());
    }

    @Override
    public void update(GameContainer gc, StateBasedGame sbg, int delta) throws SlickException {
        if (gc.getInput().isKeyPressed(Input.KEY_SPACE) || gc.getInput().isKeyPressed(Input.KEY_ENTER)) {
            sbg.enterState(Chatter.GAME_STATE, new FadeOutTransition(), new FadeInTransition());

            SoundPlayer.GetInstance().PlaySound("wrong");
        }
        
        int mouseX = ChatterController.getInstance().getMouseX(gc);
        int mouseY = ChatterController.getInstance().getMouseY(gc);
        
        // The hit box uses the controller's mouse coordinates, the same unscaled units as the
        // drawing positions.
        if (mouseX >= 10 && mouseX <= 160 && mouseY >= 100 && mouseY <= 120) {
            _selected = true;
        } else _selected = false;

        if (_selected && gc.getInput().isMousePressed(Input.MOUSE_LEFT_BUTTON)) {
            sbg.enterState(Chatter.GAME_STATE, new FadeOutTransition(), new FadeInTransition());

            SoundPlayer.GetInstance().PlaySound("wrong");
        }
        
        _timer += delta;
        
        if (_timer >= 10000) _timer = 0;
        
        _noise.update(delta);
        
        _static.update(delta);
    }
}
