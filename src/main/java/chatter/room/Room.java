/*
 * Holds one scene's objects and routes each to the renderer, updater and click dispatcher whose
 * interface it implements. Objects passed to add wait in a queue and join only at the end of the
 * next update, after that frame's clicks and updates have run, so an object added during a pass is
 * first seen on the following frame.
 */
package chatter.room;

import chatter.ChatterController;
import chatter.contracts.ClickAware;
import chatter.contracts.Clicker;
import chatter.contracts.RenderAware;
import chatter.contracts.Renderer;
import chatter.contracts.UpdateAware;
import chatter.contracts.Updater;

import java.util.LinkedList;

import org.newdawn.slick.GameContainer;
import org.newdawn.slick.Graphics;
import org.newdawn.slick.Input;

public class Room {

    private final Renderer _renderer;
    private final Updater _updater;
    private final Clicker _clicker;
    private final LinkedList<Object> _toAdd;

    public Room() {
        _renderer = new Renderer();
        _updater = new Updater();
        _clicker = new Clicker();
        _toAdd = new LinkedList<>();
    }

    public void render(Graphics g) {
        _renderer.render(g);
    }

    public void add(Object object) {
        _toAdd.add(object);
    }

    /**
     * An object implementing several interfaces is registered with each matching dispatcher, and
     * one implementing none is dropped.
     */
    private void addInternal(Object object) {
        if (object instanceof RenderAware) {
            _renderer.addRender((RenderAware) object);
        }

        if (object instanceof UpdateAware) {
            _updater.addUpdater((UpdateAware) object);
        }

        if (object instanceof ClickAware) {
            _clicker.addClicker((ClickAware) object);
        }
    }

    public void update(int delta, GameContainer gc) {
        // Clicks are sent on every frame the left button is held, not once per press.
        if (gc.getInput().isMouseButtonDown(Input.MOUSE_LEFT_BUTTON)) {
            _clicker.click(ChatterController.getInstance().getMouseX(gc), ChatterController.getInstance().getMouseY(gc));
        }
        _updater.update(delta, gc);

        for (final Object object : _toAdd) {
            addInternal(object);
        }
        _toAdd.clear();
    }
}
