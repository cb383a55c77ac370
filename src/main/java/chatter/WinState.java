/*
 * Shows the win screen: init loads the skull and win images once, enter silences looping sounds
 * and the piano track left from play, render fills the background and draws both images at double
 * scale inside the controller's offset, and update returns to the menu with a fade on Escape,
 * Enter or a left click.
 */
package chatter;

import chatter.graphics.Animator;
import chatter.graphics.SpriteImage;
import chatter.sounds.SoundPlayer;

import org.newdawn.slick.GameContainer;
import org.newdawn.slick.Graphics;
import org.newdawn.slick.Input;
import org.newdawn.slick.SlickException;
import org.newdawn.slick.state.BasicGameState;
import org.newdawn.slick.state.StateBasedGame;
import org.newdawn.slick.state.transition.FadeInTransition;
import org.newdawn.slick.state.transition.FadeOutTransition;

/**
 * End screen showing the win image; any confirm key or click goes back to the menu.
 */
public class WinState extends BasicGameState {

    private final int _id;
    private SpriteImage _win;
    private SpriteImage _skull;

    public WinState(int id) {
        _id = id;
    }
    
    @Override
    public int getID() {
        return _id;
    }

    @Override
    public void init(GameContainer gc, StateBasedGame sbg) throws SlickException {
        // Loaded in init rather than enter, so the same images are reused each time the screen is
        // shown.
        _skull = Animator.getImage("girl_skull");
        _win = Animator.getImage("winner");
    }

    @Override
    public void enter(GameContainer gc, StateBasedGame sbg) throws SlickException {
        SoundPlayer.GetInstance().StopAllLoops();
        SoundPlayer.GetInstance().stopMusic("piano");
    }

    @Override
    public void leave(GameContainer gc, StateBasedGame sbg) throws SlickException {

    }

    @Override
    public void render(GameContainer gc, StateBasedGame sbg, Graphics g) throws SlickException {
        // Filled before the translate, so the whole window is covered whatever the offset.
        g.setColor(ChatterController.getInstance().BACKGROUND_COLOR);
        g.fillRect(0, 0, gc.getWidth(), gc.getHeight());

        g.translate(ChatterController.getInstance().getDeltaX(), ChatterController.getInstance().getDeltaY());
        
        // The skull sits above the win image, both drawn at twice their size.
        _skull.draw(g, 100, 23, 2.0f);
        _win.draw(g, 100, 183, 2.0f);
        
        g.translate(-ChatterController.getInstance().getDeltaX(), -ChatterController.getInstance().getDeltaY());
    }

    @Override
    public void update(GameContainer gc, StateBasedGame sbg, int delta) throws SlickException {
        if (gc.getInput().isKeyPressed(Input.KEY_ESCAPE) || gc.getInput().isKeyPressed(Input.KEY_ENTER)) {
            // Drops pending key presses so the confirming input is not read again by the menu.
            gc.getInput().clearKeyPressedRecord();
            
            sbg.enterState(Chatter.MENU_STATE, new FadeOutTransition(), new FadeInTransition());
        }
        
        if (gc.getInput().isMousePressed(Input.MOUSE_LEFT_BUTTON)) {
            gc.getInput().clearKeyPressedRecord();
            
            sbg.enterState(Chatter.MENU_STATE, new FadeOutTransition(), new FadeInTransition());
        }
    }
}
