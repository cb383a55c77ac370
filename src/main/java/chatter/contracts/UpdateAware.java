/*
 * Contract for anything advanced each frame by an elapsed delta and the container.
 */
package chatter.contracts;

import org.newdawn.slick.GameContainer;

public interface UpdateAware {
	public void update(int delta, GameContainer gc);
}
