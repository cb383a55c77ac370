package chatter.contracts;

import java.util.ArrayList;

/**
 * A class to pass the click event through a collection
 *
 */
public class Clicker {
	private final ArrayList<ClickAware> _clicks = new ArrayList<ClickAware>();
	/**
	 * Holds the most recently constructed Clicker; it is null until one is built.
	 */
	private static Clicker _instance;

	public static final Clicker getInstance() {
		return _instance;
	}

	public Clicker() {
		_instance = this;
	}

	/**
	 * Add item to the clickers
	 * @param click item to add
	 */
	public void addClicker(ClickAware click) {
		_clicks.add(click);
	}

	/**
	 * Clicks on items based on the isClicked of the item
	 * @param x x-coordinates of click
	 * @param y y-coordinate of click
	 * @return true if any item was clicked
	 */
	public boolean click(int x, int y) {
		boolean ret = false;
		// Every item under the point is clicked, not just the topmost, and each click notifies all
		// the others.
		for (ClickAware r : _clicks) {
			if (r.isClicked(x, y)) {
				click(r);
				ret = true;
			}
		}
		return ret;
	}

	/**
	 * Directly click the ClickAware object without regards to location
	 * @param ck object to click
	 */
	public void click(ClickAware ck) {
		ck.clicked();
		// Only the clicked item gets clicked(); every other registered item gets clickedOther.
		for (ClickAware r : _clicks)
			if (r == ck)
				continue;
			else
				r.clickedOther(ck);
	}

	/**
	 * Remove a clicker from collection
	 * @param clickAware object to remove
	 */
	public void removeClicker(ClickAware clickAware) {
		// Removes only the first matching entry if the item was added more than once.
		_clicks.remove(clickAware);
	}
	
	

}
