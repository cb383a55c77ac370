/*
 * Waits until the player's current object is a Corpse whose getState() is 2. It then freezes the
 * player and runs the corpse kill animation to its end. Scary starts at frame 8, and the splatter
 * and BURY achievement come at frame 9, each once. The player dies when the animation ends, and
 * state 2 then does nothing. The animation is drawn 34 px right of the corpse only while a Corpse
 * is current.
 */
package chatter.endings;

import chatter.Player;
import chatter.computer.Scary;
import chatter.contracts.RenderAware;
import chatter.contracts.UpdateAware;
import chatter.graphics.Animator;
import chatter.graphics.SpriteAnimation;
import chatter.room.Corpse;
import chatter.sounds.SoundPlayer;
import chatter.steam.SteamWrapper;

import org.newdawn.slick.GameContainer;
import org.newdawn.slick.Graphics;

public class Ending7 implements UpdateAware, RenderAware
{
	private int _state;
	private final SpriteAnimation _anim;
	private boolean _sound;
	private boolean _scared;
	
	public Ending7()
	{
		_anim = Animator.getAnimation("corpse_kill");
		_anim.reset();
	}
	
	@Override
	public void update(int delta, GameContainer gc)
	{
		switch(_state)
		{
			case 0:
				if(Player.getInstance().getCurrent() instanceof Corpse)
				{
					// The instanceof check above guarantees this cast succeeds.
					Corpse co = (Corpse)Player.getInstance().getCurrent();
					if(co.getState() == 2)
					{
						_state = 1;
						Player.getInstance().setImmobile(true);
					}
				}
				break;
			case 1:
				// Frame effects run only in the else branch, so they are skipped in the update
				// where the animation finishes.
				if(_anim.updateToEnd(delta))
				{ 
					_state = 2;
					Player.getInstance().die();
				}
				else 
				{
					if(_anim.getCurrentFrameNumber() == 8 && !_scared)
					{
						Scary.getInstance().start();
						_scared = true;
					}
					if(_anim.getCurrentFrameNumber() == 9 && !_sound)
					{
						SoundPlayer.GetInstance().PlaySound("splatter1");
						SteamWrapper.getInstance().SetAchievement("BURY");
						_sound = true;
					}
				}
				break;
			case 2:
				break;
		}
	}
	
	@Override
	public void render(Graphics g)
	{
		// Drawing stops whenever the current object is no longer a Corpse, even mid-animation.
		if(_state >= 1 && Player.getInstance().getCurrent() instanceof Corpse)
		{
			Corpse co = (Corpse)Player.getInstance().getCurrent();
			_anim.draw(g, co.getX() + 34, 110);
		}
	}
	
	@Override
	public int getLayer()
	{
		return 10;
	}
	
}
