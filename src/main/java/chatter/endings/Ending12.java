/*
 * Follows the same scripted flow as the pills scene but sets the ROPE achievement. The first
 * update clicks the bed, and the player is frozen after passing x = 66. The medicine animation
 * runs to its end, then Scary starts and the achievement is set in one update. Each later update
 * calls carEndCrash(). render() draws the animation from state 2 onward at a fixed spot.
 */
package chatter.endings;

import chatter.Player;
import chatter.computer.Scary;
import chatter.contracts.Clicker;
import chatter.contracts.RenderAware;
import chatter.contracts.UpdateAware;
import chatter.graphics.Animator;
import chatter.graphics.SpriteAnimation;
import chatter.room.Bed;
import chatter.steam.SteamWrapper;

import org.newdawn.slick.GameContainer;
import org.newdawn.slick.Graphics;

public class Ending12 implements UpdateAware, RenderAware
{
	private int _state;
	private SpriteAnimation _anim;
	private boolean _scared;

	public Ending12()
	{
		_anim = Animator.getAnimation("medicine_suicide2");
		_anim.reset();
	}

	@Override
	public void update(int delta, GameContainer gc)
	{
		switch(_state)
		{
			case 0:
				// This runs once, because the state moves to 1 in the same update.
				Clicker.getInstance().click(Bed.getInstance());
				_state = 1;
				break;
			case 1:
				if(Player.getInstance().getX() > 66)
				{
					_state = 2;
					Player.getInstance().setImmobile(true);
				}
				break;
			case 2:
				if(_anim.updateToEnd(delta))
				{
					_state = 3;
				}
				break;
			case 3:
				if(!_scared)
				{
					// _scared splits state 3 into a single scare update followed by repeated crash
					// calls.
					Scary.getInstance().start();
					SteamWrapper.getInstance().SetAchievement("ROPE");
					_scared = true;
				}
				else
				{
					// This is called on every update once _scared is set.
					Player.getInstance().carEndCrash();				
				}
				break;
		}
	}

	@Override
	public void render(Graphics g)
	{
		if(_anim != null && _state >= 2)
		{
			_anim.draw(g, -1, 98);
		}
	}

	@Override
	public int getLayer()
	{
		return 3;
	}
	
}
