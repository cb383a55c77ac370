/*
 * Contract for desktop apps: Computer draws their icons and opens or closes one only when run or
 * stop returns true.
 */
package chatter.computer;

import chatter.contracts.RenderAware;
import chatter.contracts.UpdateAware;
import chatter.graphics.SpriteImage;

public interface IApplication extends RenderAware, UpdateAware {
	public SpriteImage getIcon();
	public SpriteImage getHoverIcon();
	public boolean run();
	public boolean stop();
}
