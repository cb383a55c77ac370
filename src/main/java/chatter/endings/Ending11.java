/*
 * Runs a scripted scene. The first update clicks the bed through Clicker, and the player is frozen
 * once their x passes 66. The medicine animation then plays to its end. On the next update Scary
 * starts and the PILLS achievement is set. Every update after that calls carEndCrash(). Drawing
 * starts only when the animation starts.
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

public class Ending11 implements UpdateAware, RenderAware
{
	private int _state;
	private SpriteAnimation _anim;
	private boolean _scared;

	public Ending11()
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
				// State 0 lasts exactly one update, so the bed is clicked once.
				Clicker.getInstance().click(Bed.getInstance());
				_state = 1;
				break;
			case 1:
				// The animation waits for the player to move past x = 66, after which it freezes
				// them for the rest of the scene.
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
					Scary.getInstance().start();
					_scared = true;
					SteamWrapper.getInstance().SetAchievement("PILLS");
				}
				else
				{
					// This runs on every update after the scare, not just once.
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
