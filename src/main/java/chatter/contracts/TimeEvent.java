/*
 * A one-shot countdown where each update subtracts delta and perform runs once, when the timer
 * first reaches zero or below; reset rearms it to the starting value.
 */
package chatter.contracts;

import org.newdawn.slick.GameContainer;

public abstract class TimeEvent implements UpdateAware {
	private int _timer;
	private int _max;
	public TimeEvent(int timer) {
		_timer = timer;
		_max = timer;
	}
	
	public void reset() {
		_timer = _max;
	}
	
	@Override
	public void update(int delta, GameContainer gc) {
		if (_timer > 0) {
			_timer -= delta;
			if (_timer <= 0) {
				perform();
			}			
		}
	}

	public abstract void perform();

}
