/*
 * Red exclamation mark that fades out as updates count its timer down from 1500. The alpha is the
 * remaining timer over 1500, so after 750 it is drawn half transparent.
 */
package chatter.room;

import chatter.ChatterController;
import chatter.contracts.RenderAware;
import chatter.contracts.UpdateAware;

import org.newdawn.slick.Color;
import org.newdawn.slick.GameContainer;
import org.newdawn.slick.Graphics;

public class Warning implements UpdateAware, RenderAware {

    private int _timer = 1500;
    private int _x;
    private int _y;

    public Warning(int x, int y) {
        _x = x;
        _y = y;
    }

    @Override
    public void update(int delta, GameContainer gc) {
        // The countdown stops once the timer is not positive, but the last step can take it below
        // zero, e.g. 10 - 16 = -6.
        if (_timer > 0) {
            _timer -= delta;
        }
    }

    @Override
    public void render(Graphics g) {
        g.setColor(new Color(1.0f, 0.0f, 0.0f, _timer / 1500.0f));
        g.drawString("!", _x * ChatterController.getInstance().getGraphicsScale(), _y * ChatterController.getInstance().getGraphicsScale());
    }

    @Override
    public int getLayer() {
        return 10;
    }
}
