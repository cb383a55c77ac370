/*
 * Wraps a Slick Image with a logical width and height and a draw offset. All draw and drawFlipped
 * overloads end in a six-argument form that multiplies positions and sizes by the controller's
 * graphics scale. Animator and SpriteAnimation create these objects and set their fields directly
 * through package access.
 */
package chatter.graphics;

import chatter.ChatterController;

import org.newdawn.slick.Color;
import org.newdawn.slick.Graphics;
import org.newdawn.slick.Image;

public class SpriteImage
{
    /**
     * Logical size used as the scale reference and by SpriteAnimation's scaled draws; frames cut
     * by Animator use the sub-image size.
     */
    int width;
    int height;
    /**
     * Set by SpriteAnimation.addFrame to shift smaller frames, in unscaled units before the scale
     * is applied.
     */
    int xOff;
    int yOff;
    Image image;
    
    public SpriteImage(Image image, int width, int height, int xOff, int yOff)
    {
        this.image = image;
        this.width = width;
        this.height = height;
        this.xOff = xOff;
        this.yOff = yOff;
        // Nearest-neighbour filtering keeps hard pixel edges when the image is drawn at a scale.
        this.image.setFilter(Image.FILTER_NEAREST);
    }
    
    SpriteImage(Image image)
    {
        this(image, image.getWidth(), image.getHeight(), 0, 0);
    }
    
    public void draw(Graphics g, int x, int y)
    {
        draw(g, x, y, width, height);
    }
    
    public void draw(Graphics g, int x, int y, int width, int height)
    {
        draw(g, x, y, width, height, Color.white);
    }
    
    public void draw(Graphics g, int x, int y, float scale)
    {
        draw(g, x, y, (int)(width * scale), (int)(height * scale), Color.white);
    }
    
    public void draw(Graphics g, int x, int y, int width, int height, Color color)
    {
        int imgWidth = image.getWidth();
        int imgHeight = image.getHeight();
        // The scale maps logical units to screen pixels. With graphics scale 2, a requested width
        // of 32 and a logical width of 32, the scale is 2, so a 32-pixel image is drawn 64 wide,
        // xOff 4 becomes 8 and x 10 becomes 20, for a screen x of 28.
        float imgWidthScale = (float)(ChatterController.getInstance().getGraphicsScale() * width) / this.width;
        float imgHeightScale = (float)(ChatterController.getInstance().getGraphicsScale() * height) / this.height;
        
        // The offset is truncated to an int after scaling, while position and size stay as floats.
        int xOffset = (int)(this.xOff * imgWidthScale);
        int yOffset = (int)(this.yOff * imgHeightScale);
        image.draw(xOffset + ChatterController.getInstance().getGraphicsScale() * x, 
                   yOffset + ChatterController.getInstance().getGraphicsScale() * y, 
                   imgWidth * imgWidthScale,
                   imgHeight * imgHeightScale, color);
    }
    
    public void drawFlipped(Graphics g, int x, int y)
    {
        drawFlipped(g, x, y, width, height);
    }
    
    public void drawFlipped(Graphics g, int x, int y, int width, int height)
    {
        drawFlipped(g, x, y, width, height, Color.white);
    }
    
    public void drawFlipped(Graphics g, int x, int y, float scale)
    {
        drawFlipped(g, x, y, (int)(width * scale), (int)(height * scale), Color.white);
    }
    
    public void drawFlipped(Graphics g, int x, int y, int width, int height, Color color)
    {
        int imgWidth = image.getWidth();
        int imgHeight = image.getHeight();
        float imgWidthScale = (float)(ChatterController.getInstance().getGraphicsScale() * width) / this.width;
        float imgHeightScale = (float)(ChatterController.getInstance().getGraphicsScale() * height) / this.height; 
        int xOffset = (int)(this.xOff * imgWidthScale);
        int yOffset = (int)(this.yOff * imgHeightScale);
        // A new horizontally flipped copy is made on every call, and the offset is added exactly
        // as in the unflipped draw.
        image.getFlippedCopy(true, false).draw(xOffset + ChatterController.getInstance().getGraphicsScale() * x, 
                   yOffset + ChatterController.getInstance().getGraphicsScale() * y, 
                   imgWidth * imgWidthScale,
                   imgHeight * imgHeightScale, color);      
    }
    
    public Image getImage()
    {
        return image;
    }
    
    /**
     * Returns whether the point is in the sprite.
     * @param tx x coordinate of a point 
     * @param ty y coordinate of a point
     * @return Whether the point is in the sprite. 
     */
    public boolean isIn(int tx, int ty)
    {
        // Takes coordinates relative to the sprite's top-left corner and checks them against the
        // underlying image size only, ignoring offset and scale.
        return tx >= 0 && ty >= 0 && tx < image.getWidth() && ty < image.getHeight();
    }
}
