/*
 * Lowers a levitating cross from y = -40 to 65, one pixel per 300 ms, which takes 105 steps or
 * about 31.5 s. It then starts a 41 s countdown that runs only while the player is alive and not
 * in ending 2. With 200 ms left it reddens everything through Lucy. At expiry it kills the player,
 * grants CROSS, switches to the crucified animation at y = 76 and plays that animation to its end.
 * The animation is drawn on layer 6.
 */
package chatter.endings;

import chatter.Lucy;
import chatter.Player;
import chatter.computer.Scary2;
import chatter.contracts.RenderAware;
import chatter.contracts.UpdateAware;
import chatter.graphics.Animator;
import chatter.graphics.SpriteAnimation;
import chatter.steam.SteamWrapper;

import org.newdawn.slick.GameContainer;
import org.newdawn.slick.Graphics;

public class Ending2 implements UpdateAware, RenderAware
{
	private int _state;
	private int _timer;
	private int _x;
	private int _y;
	private SpriteAnimation _anim;
	
	public Ending2() 
	{
		_anim = Animator.getAnimation("cross_levitating");
		_x = 72;
		_y = -40;
		_anim.reset();
		_timer = 300;
	}
	
	@Override
	public void update(int delta, GameContainer gc)
	{
		switch(_state)
		{
			case 0:
				if(_y < 65)
				{
					// Counts down in milliseconds; each time it reaches 0 the cross drops one
					// pixel and the timer rearms to 300.
					_timer -= delta;
					if(_timer <= 0)
					{
						_y++;
						if(_y >= 65)
						{
							_y = 65;
							_timer = 41000;
							// Leaves the switch so the timer keeps the 41000 ms countdown instead
							// of being reset to 300.
							break;
						}
						_timer = 300;
					}
				}
				else
				{
					_anim.update(delta);
					// The countdown pauses while the player is dead or ending 2 is active, and
					// resumes afterwards.
					if(!Player.getInstance().isDead() && !Player.getInstance().isEnding(2))
					{
						_timer -= delta;
						// This is true only in the update that crosses 200: for example, with
						// timer 210 and delta 16 the timer becomes 194, and 194 + 16 = 210 ≥ 200.
						if(_timer < 200 && _timer + delta >= 200)
						{
							Lucy.getInstance().redAll(400);
						}
						
						if(_timer < 0)
						{
							Scary2.getInstance().start();
							Player.getInstance().die();
							SteamWrapper.getInstance().SetAchievement("CROSS");
							Player.getInstance().getCurrent().clickedOther(null);
							_state = 1;
							_y = 76;
							_anim = Animator.getAnimation("crucified");
						}
					}
				}
				break;
			case 1:
				if(_anim.updateToEnd(delta))
				{
					_state = 2; 
				}
		}
	}
	
	@Override
	public void render(Graphics g)
	{
		if(_anim != null)
		{
			_anim.draw(g, _x, _y);
		}
	}

	@Override
	public int getLayer()
	{
		return 6;
	}
	
}
