/*
 * Shows a fixed text as a window app, drawn one character at a time with ENDOFCHATLOG appended.
 * Its icons never change, and run, stop and update do nothing beyond returning.
 */
package chatter.computer;

import chatter.ChatterController;
import chatter.graphics.Animator;
import chatter.graphics.SpriteImage;

import org.newdawn.slick.GameContainer;
import org.newdawn.slick.Graphics;

public class ChatLog implements IApplication {
    private final SpriteImage[] _icon;
    private final String _text;

    public ChatLog(String text) {
        _icon = new SpriteImage[2];
        _icon[0] = Animator.getImage("error_log_out");
        _icon[1] = Animator.getImage("error_log");

        _text = text + "ENDOFCHATLOG";
    }

    @Override
    public SpriteImage getIcon() {
        return _icon[0];
    }

    @Override
    public SpriteImage getHoverIcon() {
        return _icon[1];
    }

    @Override
    public boolean run() {
        return true;
    }

    @Override
    public boolean stop() {
        return true;
    }

    @Override
    public void render(Graphics g) {
        g.setColor(Computer.COLOR);
        int x = 2;
        int y = 20;
        for (char c : _text.toCharArray()) {
            ChatterController.getInstance().drawString(g, c + "", x, y);
            x += (g.getFont().getWidth(c + "") / ChatterController.getInstance().getGraphicsScale());
            if (x > 168) {
                y += 6;
                x = 2;
                if (y > 155)
                    y = 0;
            }
        }
    }

    @Override
    public int getLayer() {
        return 3;
    }

    @Override
    public void update(int delta, GameContainer gc) {

    }
}
