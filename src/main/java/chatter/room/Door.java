/*
 * A door whose reach stops the gas leak, which may trigger its late-phase ending, and resets the
 * computer's gas timer.
 */
package chatter.room;

import chatter.computer.Computer;

public class Door extends ClickableRoomElement
{
	public Door(int x, int y)
	{
		super("door", x, y);
	}
	
	@Override
	public boolean isReached(int x, int tx) 
	{
		if(tx > 0)
			return x >= _x - 16;
		
		return x <= _x - 16;
	}
	
	@Override
	public void reach()
	{
		super.reach();
		GasLeak.getInstance().end();
		Computer.getInstance().resetGasTimer();
	}
}
