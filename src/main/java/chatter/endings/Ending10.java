/*
 * Waits for the player to stand in a small band with a positive TX. Then it starts Scary, grants
 * the ROBOT achievement and kills the player. On the next update it plays the electric sound and
 * begins the robot laser animation. After that it plays a splatter once at frame 3 and runs the
 * animation to its end. Nothing is drawn until the trigger fires.
 */
package chatter.endings;

import chatter.Player;
import chatter.computer.Scary;
import chatter.contracts.RenderAware;
import chatter.contracts.UpdateAware;
import chatter.graphics.Animator;
import chatter.graphics.SpriteAnimation;
import chatter.sounds.SoundPlayer;
import chatter.steam.SteamWrapper;

import org.newdawn.slick.GameContainer;
import org.newdawn.slick.Graphics;

public class Ending10 implements UpdateAware, RenderAware
{
	private int _state;
	private SpriteAnimation _anim;
	private boolean _scared;

	public Ending10()
	{
		_anim = Animator.getAnimation("robot_laser_kill");
		_anim.reset();
	}


	@Override
	public void update(int delta, GameContainer gc)
	{
		switch(_state)
		{
			case 0:
				int x = Player.getInstance().getX();
				// With an int x, only positions 103 through 110 trigger.
				if(Player.getInstance().getTX() > 0 && x > 102 && x < 111)
				{
					Scary.getInstance().start();
					_state = 1;
					SteamWrapper.getInstance().SetAchievement("ROBOT");
					Player.getInstance().die();
				}
				break;
			case 1:
				// The first advance happens in the same update that starts the electric sound, so
				// sound and animation begin together; this state lasts exactly one update.
				_anim.updateToEnd(delta);
			
				_state = 2;
				SoundPlayer.GetInstance().PlaySound("electric");				
				break;
			case 2:
				// _scared serves here as the play-once flag for the splatter.
				if(_anim.getCurrentFrameNumber() == 3 && !_scared)
				{
					SoundPlayer.GetInstance().PlaySound("splatter1");
					_scared = true;
				}
			
				if(_anim.updateToEnd(delta))
				{
					_state = 3;
				}
				break;
		}
	}

	@Override
	public void render(Graphics g)
	{
		if(_anim != null && _state >= 1)
		{
			_anim.draw(g, 66, 99);
		}
	}

	@Override
	public int getLayer()
	{
		return 3;
	}
	
}
