/*
 * Holds update listeners in insertion order and forwards each frame's delta to all of them;
 * duplicates are kept, and removal drops only the first match.
 */
package chatter.contracts;

import java.util.ArrayList;

import org.newdawn.slick.GameContainer;

public class Updater {
	private final ArrayList<UpdateAware> _updates = new ArrayList<UpdateAware>();

	public void addUpdater(UpdateAware updateAware) {
		_updates.add(updateAware);
	}

	public void update(int delta, GameContainer gc) {
		for (UpdateAware r : _updates)
			r.update(delta, gc);
	}

	public void removeUpdater(UpdateAware updateAware) {
		_updates.remove(updateAware);
	}

}
