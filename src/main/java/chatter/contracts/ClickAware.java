package chatter.contracts;

/**
 * Used by Clicker to route mouse clicks to items by position.
 */
public interface ClickAware {

	/**
	 * Determines whether point is within the click area
	 * @param x x-coordinate of click
	 * @param y y-coordinate of click
	 * @return true if click is in region, false if not
	 */
	public boolean isClicked(int x, int y);


	/**
	 * Called when item is clicked on
	 */
	public void clicked();

	/**
	 * Called when other item is clicked on
	 */
	public void clickedOther(ClickAware other);

}
