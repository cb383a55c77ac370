/*
 * Waits until the player's current object is a Phone, then freezes the player and runs the phone
 * kill animation to its end. Scary starts at frame 4, and the electric sound and PHONE achievement
 * come at frame 5, each once. The player dies when the animation ends. The animation is drawn 31
 * px left of the phone whenever a Phone is current, including before the trigger.
 */
package chatter.endings;

import chatter.Player;
import chatter.computer.Scary;
import chatter.contracts.RenderAware;
import chatter.contracts.UpdateAware;
import chatter.graphics.Animator;
import chatter.graphics.SpriteAnimation;
import chatter.room.Phone;
import chatter.sounds.SoundPlayer;
import chatter.steam.SteamWrapper;

import org.newdawn.slick.GameContainer;
import org.newdawn.slick.Graphics;

public class Ending8 implements UpdateAware, RenderAware
{
	private int _state;
	private final SpriteAnimation _anim;
	private boolean _scared;
	private boolean _sound;
	
	public Ending8()
	{
		_anim = Animator.getAnimation("phone_kill");
		_anim.reset();
	}
	
	@Override
	public void update(int delta, GameContainer gc)
	{
		switch(_state)
		{
			case 0:
				if(Player.getInstance().getCurrent() instanceof Phone)
				{
					_state = 1;
					// The player stays frozen from here on.
					Player.getInstance().setImmobile(true);
				}
				break;
			case 1:
				if(_anim.updateToEnd(delta))
				{ 
					Player.getInstance().die();
					_state = 2;
				}
				else 
				{
					// These are exact frame matches, and the flags keep each effect to one update.
					if(_anim.getCurrentFrameNumber() == 4 && !_scared)
					{
						Scary.getInstance().start();
						_scared = true;
					}
					if(_anim.getCurrentFrameNumber() == 5 && !_sound)
					{
						SoundPlayer.GetInstance().PlaySound("electric");
						SteamWrapper.getInstance().SetAchievement("PHONE");
						_sound = true;
					}
				}
				break;
		}
	}
	
	@Override
	public void render(Graphics g)
	{
		// The state is not checked here, so in state 0 the reset first frame shows whenever a
		// Phone is current.
		if(Player.getInstance().getCurrent() instanceof Phone)
		{
			Phone co = (Phone)Player.getInstance().getCurrent();
			_anim.draw(g, co.getX() - 31, 99);
		}
	}
	
	@Override
	public int getLayer()
	{
		return 10;
	}
}
