/*
 * Plays a scripted creature sequence in five phases, with update() choosing and advancing the
 * current phase and render() drawing the current state. The creature first plays a fixed
 * animation, then walks left, then climbs into bed and grows, and then holds its final pose. While
 * the pose is held, a player standing in a narrow band with a positive TX triggers the kill
 * animation, an achievement and the player's death. render() draws whichever of _anim and _im is
 * non-null at the shared (_x, _y).
 */
package chatter.endings;

import chatter.Player;
import chatter.computer.Scary;
import chatter.contracts.RenderAware;
import chatter.contracts.UpdateAware;
import chatter.graphics.Animator;
import chatter.graphics.SpriteAnimation;
import chatter.graphics.SpriteImage;
import chatter.sounds.SoundPlayer;
import chatter.steam.SteamWrapper;

import org.newdawn.slick.GameContainer;
import org.newdawn.slick.Graphics;

public class Ending1 implements UpdateAware, RenderAware
{
	/**
	 * Phase index: 0 to 5 drive the sequence, and 6 is the idle end state after the kill animation
	 * finishes.
	 */
	private int _state;
	private int _timer;
	private float _x;
	private float _y;
	private SpriteAnimation _anim;
	/**
	 * Holds the last frame of a finished animation while _anim is null, so the pose stays on
	 * screen without advancing.
	 */
	private SpriteImage _im;
	private boolean _sound;

	public Ending1()
	{
		_anim = Animator.getAnimation("EnemyOutPC");
		_x = 173;
		_y = 112;
		_anim.reset();
	}

	
	@Override
	public void update(int delta, GameContainer gc)
	{
		switch(_state)
		{
			case 0:
				if(_anim.update(delta))
				{
					_anim = Animator.getAnimation("enemy_walk");
					_state = 1;
					_y = 147;
				}
				break;
			case 1:
				_anim.update(delta);
				// At 0.03 px per ms, a 16 ms update moves 0.48 px, so covering 173 down to below
				// 94 takes roughly 2.6 s of updates.
				_x -= delta * 0.03f;
				if(_x < 94)
				{
					_anim = Animator.getAnimation("EnemyIntoBed");
					_anim.reset();
					_state = 2;
					// The bed phase uses its own coordinates, whatever fractional x the walk
					// stopped at.
					_x = 44;
					_y = 129;
				}
				break;
			case 2:
				if(_anim.update(delta))
				{
					_anim = Animator.getAnimation("EnemyGrowingInBed");
					_state = 3;
					_x = 44;
					_y = 126;
					
				}
				break;
			case 3:
				if(_anim.update(delta))
				{
					// getFrameCount() - 1 is the index of the last frame.
					_im = _anim.getFrame(_anim.getFrameCount() - 1);
					_anim = null;
					_state = 4;
				}
				break;
			case 4:
				int x = Player.getInstance().getX();
				// Since x is an int, the band x > 72 && x < 81 covers positions 73 through 80.
				if(Player.getInstance().getTX() > 0 && x > 72 && x < 81)
				{
					Scary.getInstance().start();
					_anim = Animator.getAnimation("KilledByEnemyInBed");
					SteamWrapper.getInstance().SetAchievement("MONSTER");
					_im = null;
					_state = 5;
					_y = 92;
					Player.getInstance().die();
				}
				break;
			case 5:
				if(_anim.update(delta))
				{
					_state = 6;
					_im = _anim.getFrame(_anim.getFrameCount() - 1);
					_anim = null;
				}
				// This needs the null check because the branch above may have cleared _anim in
				// this same update. _sound keeps the splatter to one play while frame 3 spans
				// several updates.
				if(_anim != null && _anim.getCurrentFrameNumber() == 3 && !_sound)
				{
					SoundPlayer.GetInstance().PlaySound("splatter1");
					_sound = true;
				}
				break;					
		}
	}

	@Override
	public void render(Graphics g)
	{
		if(_anim != null)
		{
			_anim.draw(g, (int)_x, (int)_y);
		}
		
		if(_im != null)
		{
			_im.draw(g , (int)_x, (int)_y);
		}
	}

	@Override
	public int getLayer()
	{
		return 3;
	}

}
