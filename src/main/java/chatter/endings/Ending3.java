/*
 * Waits until the player's current object is a Chair, then freezes the player and takes one of two
 * paths. If Lucy wants the gas kill, the throat animation plays: Scary starts from frame 65, the
 * sound and THROAT achievement come from frame 70, and the player dies at the end. Otherwise
 * Lucy's no-gas kill is used up and the hug animation plays; at its end the player can move again,
 * ending 2 is cleared and HUG is granted. On both paths the cursor is pinned in place. Before the
 * trigger, the throat animation shows only while Computer reports isIn.
 */
package chatter.endings;

import chatter.Lucy;
import chatter.Player;
import chatter.computer.Computer;
import chatter.computer.Scary;
import chatter.contracts.RenderAware;
import chatter.contracts.UpdateAware;
import chatter.graphics.Animator;
import chatter.graphics.SpriteAnimation;
import chatter.room.Chair;
import chatter.sounds.SoundPlayer;
import chatter.steam.SteamWrapper;

import org.lwjgl.input.Mouse;
import org.newdawn.slick.GameContainer;
import org.newdawn.slick.Graphics;

public class Ending3 implements UpdateAware, RenderAware
{
	private final SpriteAnimation _anim;
	private final SpriteAnimation _anim2;
	/**
	 * The values are 0 (waiting), 1 (throat, with 2 after death), 11 (hug) and 1110 (hug done, not
	 * drawn).
	 */
	private int _state = 0;
	private int _mx;
	private int _my;
	private boolean _sound;
	private boolean _scare;
	
	public Ending3()
	{
		_anim = Animator.getAnimation("ghost_throat_kill");
		_anim2 = Animator.getAnimation("ghost_hug2");
		_anim.reset();
		_anim2.reset();		
	}
	
	@Override
	public void update(int delta, GameContainer gc)
	{
		if(_state == 1)
		{
			// The cursor position is captured on the first update, then forced back to it each
			// update while the window has focus; both in LWJGL's coordinates, y from the bottom.
			if(_mx == 0 && _my == 0)
			{
				_mx = Mouse.getX();
				_my = Mouse.getY();
			}
			else if(gc.hasFocus())
			{
				Mouse.setCursorPosition(_mx, _my);
			}
			if(_anim.updateToEnd(delta))
			{
				_state = 2;
				Player.getInstance().die();
			}
			
			// The >= comparisons still fire if updates skip the exact frame, and the flags keep
			// each effect to one run.
			if(!_scare && _anim.getCurrentFrameNumber() >= 65)
			{
				Scary.getInstance().start();
				_scare = true;
			}
			
			if(!_sound && _anim.getCurrentFrameNumber() >= 70)
			{
				SoundPlayer.GetInstance().PlaySound("throat_slice");
				SteamWrapper.getInstance().SetAchievement("THROAT");
				_sound = true;
			}			
		}
		else if(_state == 11)
		{
			if(_mx == 0 && _my == 0)
			{
				_mx = Mouse.getX();
				_my = Mouse.getY();
			}
			else if(gc.hasFocus())
			{
				Mouse.setCursorPosition(_mx, _my);
			}
			if(_anim2.updateToEnd(delta))
			{
				Player.getInstance().setImmobile(false);
				// Any value of 1000 or more makes render() draw nothing, which hides the hug once
				// it finishes.
				_state = 1110;
				Player.getInstance().setEnding(2, false);
				SteamWrapper.getInstance().SetAchievement("HUG");
			}
		}
		else if(_state == 0 && Player.getInstance().getCurrent() instanceof Chair)
		{
			if(Lucy.getInstance().wantsToGasKill())
			{
				_state = 1;
			}
			else 
			{
				_state = 11;
				Lucy.getInstance().useNoGasKill();
			}
			Player.getInstance().setImmobile(true);			
		}
	}
	
	@Override
	public void render(Graphics g)
	{
		// States 1 and 2 draw the throat animation, so after death it stays on its final frame.
		if(_state < 1000)
		{
			if(_state > 10)
			{
				if(_anim2 != null)
				{
					_anim2.draw(g, 11, 101);
				}
			}
			else if(_state > 0 || Computer.getInstance().isIn())
			{
				if(_anim != null)
				{
					_anim.draw(g, 11, 94);
				}
			}
		}
	}

	@Override
	public int getLayer()
	{
		return 5;
	}
	
}
