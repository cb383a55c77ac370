/*
 * Drawable object that reports a layer used to order drawing.
 */
package chatter.contracts;

import org.newdawn.slick.Graphics;

public interface RenderAware {
	public void render(Graphics g);
	public int getLayer();
}
