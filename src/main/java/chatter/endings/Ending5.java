/*
 * Waits for Computer to report isIn, then freezes the player and runs the pipe animation. Status
 * is stepped forward at frame thresholds: the pump loop starts at 15, the loop stops and Scary
 * starts at 38, and the splatter plays and FEED is granted at 41. When updateToEnd reports the end
 * while status is 4, the player dies. Before the trigger, the animation is still drawn whenever
 * the computer is in.
 */
package chatter.endings;

import chatter.Player;
import chatter.computer.Computer;
import chatter.computer.Scary;
import chatter.contracts.RenderAware;
import chatter.contracts.UpdateAware;
import chatter.graphics.Animator;
import chatter.graphics.SpriteAnimation;
import chatter.sounds.SoundPlayer;
import chatter.steam.SteamWrapper;

import org.newdawn.slick.GameContainer;
import org.newdawn.slick.Graphics;

public class Ending5 implements UpdateAware, RenderAware
{
	private int _status = 0;
	private final SpriteAnimation _anim;

	public Ending5()
	{
		_anim = Animator.getAnimation("pipe_computer_explode");
	}

	@Override
	public void update(int delta, GameContainer gc)
	{
		// The checks below are sequential ifs. Each reads the frame left by the previous update,
		// because the animation only advances at the end.
		if(_status == 0 && Computer.getInstance().isIn())
		{
			_status = 1;
			Player.getInstance().setImmobile(true);
		}

		// Using >= means a threshold frame skipped by a long delta still moves the status on.
		if(_status == 1 && _anim.getCurrentFrameNumber() >= 15)
		{
			SoundPlayer.GetInstance().PlayLooped("pump");
			_status++;
		}

		if(_status == 2 && _anim.getCurrentFrameNumber() >= 38)
		{
			_status++;
			SoundPlayer.GetInstance().StopLoop("pump");
			Scary.getInstance().start();
		}

		if(_status == 3 && _anim.getCurrentFrameNumber() >= 41)
		{
			_status++;
			SoundPlayer.GetInstance().PlaySound("splatter1");
			SteamWrapper.getInstance().SetAchievement("FEED");
		}

		if(_status > 0 && _anim.updateToEnd(delta))
		{
			// The status == 4 guard keeps die() to a single call even if updateToEnd keeps
			// returning true.
			if(_status == 4)
			{
				_status ++;
				Player.getInstance().die();
			}
		}
	}

	@Override
	public void render(Graphics g)
	{
		if(_status > 0 || Computer.getInstance().isIn())
		{
			_anim.draw(g, 153, 107);
		}
	}

	@Override
	public int getLayer()
	{
		return 100;
	}
	
}
