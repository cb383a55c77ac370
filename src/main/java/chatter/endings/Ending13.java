/*
 * Plays the car fall animation up to frame 9 and holds it there, since state 1 does not advance
 * it. When the player's current object becomes a Chair, it plays the falling sound, freezes and
 * kills the player, and runs the animation to its end. It then sets CAR_SMASH once. The animation
 * is drawn only while the current room is "room", positioned relative to the player.
 */
package chatter.endings;

import chatter.Player;
import chatter.contracts.RenderAware;
import chatter.contracts.UpdateAware;
import chatter.graphics.Animator;
import chatter.graphics.SpriteAnimation;
import chatter.room.Chair;
import chatter.room.RoomManager;
import chatter.sounds.SoundPlayer;
import chatter.steam.SteamWrapper;

import org.newdawn.slick.GameContainer;
import org.newdawn.slick.Graphics;

public class Ending13 implements UpdateAware, RenderAware
{
	private int _state;
	private SpriteAnimation _anim;
	private boolean _scared;

	public Ending13()
	{
		_anim = Animator.getAnimation("car_fall");
		_anim.reset();
	}


	@Override
	public void update(int delta, GameContainer gc)
	{
		switch(_state)
		{
			case 0:
				_anim.update(delta);
				// This is an exact match, so the state moves on only in an update that leaves the
				// animation on frame 9.
				if(_anim.getCurrentFrameNumber() == 9) 
				{
					_state = 1;
				}
				break;
			case 1:
				if(Player.getInstance().getCurrent() instanceof Chair)
				{
					
					SoundPlayer.GetInstance().PlaySound("falling");
					_state = 2;
					Player.getInstance().setImmobile(true);
					Player.getInstance().die();
				}
				break;
			case 2:
				if(_anim.updateToEnd(delta))
				{
					_state = 3;
				}
				break;
			case 3:
				// _scared keeps the achievement call to the first update in state 3.
				if(!_scared)
				{
					SteamWrapper.getInstance().SetAchievement("CAR_SMASH");
					_scared = true;
				}
				break;
		}
	}

	@Override
	public void render(Graphics g)
	{
		if(_anim != null && RoomManager.getInstance().getCurrentName().equals("room"))
		{
			// The x position follows the player on every frame, offset 84 px to the left.
			_anim.draw(g, Player.getInstance().getX() - 84, 0);
		}
	}

	@Override
	public int getLayer()
	{
		return 3;
	}
	
}
