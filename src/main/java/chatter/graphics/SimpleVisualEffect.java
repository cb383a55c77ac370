/*
 * Wraps one fixed sprite image, its position and its draw layer as a renderable element, and
 * render draws it unchanged at that position every frame.
 */
package chatter.graphics;

import chatter.contracts.RenderAware;

import org.newdawn.slick.Graphics;

public class SimpleVisualEffect implements RenderAware 
{
    private final SpriteImage _image;
    private final int _x;
    private final int _y;
    private final int _layer;
    
    public SimpleVisualEffect(SpriteImage image, int x, int y, int layer)
    {
        _image = image;
        _x = x;
        _y = y;
        _layer = layer;
    }
    
    public SimpleVisualEffect(String name, int x, int y, int layer)
    {
        // The image is looked up through Animator by lower-cased name, and an unknown name stores
        // null, which makes render throw.
        this(Animator.getImage(name), x, y, layer);
    }
    
    @Override
    public void render(Graphics g) 
    {
        _image.draw(g, _x, _y);
    }

    @Override
    public int getLayer() 
    {
        return _layer;
    }
    
}
