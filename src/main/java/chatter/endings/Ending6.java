/*
 * Plays the car kill next to the player. The first update starts Scary, kills the player, jumps
 * the animation 300 ms ahead and enters status 1. Each later update slides the sprite by _delta,
 * with speed _dx decaying by 0.002 per ms until it stops, and plays the splatter and CAR_ACCIDENT
 * once at frame 3. The flipped variant slides left and is drawn mirrored, 108 px left of the
 * player.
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

public class Ending6 implements UpdateAware, RenderAware
{
	private int _status = 0;
	private final SpriteAnimation _anim;
	private boolean _flipped;
	/**
	 * Slide speed in px per ms, with its sign set by direction.
	 */
	private float _dx;
	/**
	 * Accumulated slide offset in px, added to the player's x when drawing.
	 */
	private float _delta;
	private boolean _sound;
	
	public Ending6(boolean flipped)
	{
		_anim = Animator.getAnimation("killed_by_car");
		_flipped = flipped;
		_dx = flipped ? -0.3f : 0.3f;
	}
	
	@Override
	public void update(int delta, GameContainer gc)
	{
		if(_status == 0)
		{
			Scary.getInstance().start();
			Player.getInstance().die();
			_anim.update(300);
			_status = 1;
		}
		else if(_status == 1)
		{
			// Speed stops instead of stepping past zero. For example, with 0.3 and 16 ms updates,
			// each step adds 4.8 px then 4.288 px and so on, and after 9 steps (about 24.8 px) the
			// speed is 0.012, below the 0.032 decrement, so it is set to 0.
			if(_dx != 0 && !(Math.abs(_dx) < Math.abs(Math.signum(_dx) * 0.002f * delta)))
			{
				_delta += _dx * delta;
				_dx -= Math.signum(_dx) * 0.002f * delta;
			}
			else
			{
				_dx = 0;
			}
			
			_anim.updateToEnd(delta);
						
			if(_anim.getCurrentFrameNumber() == 3 && !_sound)
			{
				SoundPlayer.GetInstance().PlaySound("splatter1");
				SteamWrapper.getInstance().SetAchievement("CAR_ACCIDENT");
				_sound = true;
			}
		}
	}
	
	@Override
	public void render(Graphics g)
	{
		if(_status > 0)
		{
			if(!_flipped)
			{
				_anim.draw(g, Player.getInstance().getX() + (int)_delta, 99);
			}
			else
			{
				_anim.drawFlipped(g, Player.getInstance().getX() - 108 + (int)_delta, 99);
			}
		}
	}
	
	@Override
	public int getLayer()
	{
		return 100;
	}
	
}
