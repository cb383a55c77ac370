package chatter;

import org.newdawn.slick.Color;
import org.newdawn.slick.GameContainer;
import org.newdawn.slick.Graphics;

/**
 * Singleton holding the integer scale and the offsets that centre the 400x225 logical screen
 * inside the real display.
 */
public class ChatterController {
    
    private ChatterController() {
        
    }
    
    public Color BACKGROUND_COLOR = new Color(16, 19, 28);

    public static ChatterController getInstance() {
        return ChatterControllerHolder.INSTANCE;
    }

    /**
     * Holder idiom: the instance is created lazily and thread-safely on first getInstance call.
     */
    private static class ChatterControllerHolder {
        private static final ChatterController INSTANCE =
                new ChatterController();

    }

    private int _dx;
    private int _dy;

    /**
     * Offsets centre the scaled area; e.g. a 1920x1080 screen at scale 4 gives (1920-1600)/2 = 160
     * and (1080-900)/2 = 90.
     */
    public void init(GameContainer gc) {
        _dx = (gc.getWidth() - _graphicsScale * 400) / 2;
        _dy = (gc.getHeight() - _graphicsScale * 225) / 2;
        
    }
    
    public int getDeltaX() {
        return _dx;
    }
    
    public int getDeltaY() {
        return _dy;
    }
    
    /**
     * Converts screen mouse position to logical coordinates by removing the offset and dividing by
     * the scale; integer division truncates toward zero.
     */
    public int getMouseX(GameContainer gc) { 
        return (gc.getInput().getMouseX() - getDeltaX()) / getGraphicsScale();
    }
    
    public int getMouseY(GameContainer gc) {
        return (gc.getInput().getMouseY() - getDeltaY()) / getGraphicsScale();

    }
    
    public int getGraphicsScale() {
        return _graphicsScale;
    }
    
    private int _graphicsScale = 3;

    public void setGraphicsScale(int scale) {
        _graphicsScale = scale;
    }
    
    /**
     * Takes logical coordinates and draws at scaled pixel positions.
     */
    public void drawString(Graphics g, String s, int x, int y) {
        g.drawString(s, x * getGraphicsScale(), y * getGraphicsScale());
    }
}
