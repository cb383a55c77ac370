/*
 * A singleton gas-leak timer, created lazily by the holder class. start() moves from idle (0) to
 * leaking (1), each phase lasts more than 11000 of timer, and expiry of phase 2 triggers ending 3
 * unless ending 2 is active. Nothing is drawn; the gas sound loops while the leak runs.
 */
package chatter.room;

import chatter.Player;
import chatter.contracts.RenderAware;
import chatter.contracts.UpdateAware;
import chatter.sounds.SoundPlayer;

import org.newdawn.slick.GameContainer;
import org.newdawn.slick.Graphics;

public class GasLeak implements RenderAware, UpdateAware
{
	private int _timer;
	private int _state;
	
	private GasLeak() {}
	
	public static GasLeak getInstance() 
	{ 
		return GasLeakHolder.INSTANCE; 
	}
	
	public void start()
	{
		if(_state == 0)
		{
			SoundPlayer.GetInstance().PlaySound("kitchen_explosion");
			_state = 1;
			_timer = 0;
			SoundPlayer.GetInstance().PlayLooped("gas");
		}
	}
	
	public void end()
	{
		// Ending in phase 1 just goes idle; ending in phase 2 triggers ending 11.
		if(_state == 1)
			_state = 0;
		else if(_state == 2)
			Player.getInstance().ending11();
		
		SoundPlayer.GetInstance().StopLoop("gas");
	}
	
	public void reset()
	{
		_state = 0;
		_timer = 0;
		
		SoundPlayer.GetInstance().StopLoop("gas");
	}

	@Override
	public void render(Graphics g)
	{
	}

	@Override
	public int getLayer() 
	{
		return 1;
	}

	@Override
	public void update(int delta, GameContainer gc) 
	{
		// Timing pauses while the player is dead.
		if(!Player.getInstance().isDead())
		{
			switch(_state)
			{
			case 1: 
				_timer += delta;
				if(_timer > 11000)
				{
					_state = 2;
					_timer = 0;
				}
				break;
			case 2:
				_timer += delta;
				if(_timer > 11000)
				{
					_state = 0;
					SoundPlayer.GetInstance().StopLoop("gas");
					if(!Player.getInstance().isEnding(2))
						Player.getInstance().ending3();
				}
				break;
			}
		}
	}
	
	private static class GasLeakHolder 
	{ 
		private static final GasLeak INSTANCE = new GasLeak();
	}
}
