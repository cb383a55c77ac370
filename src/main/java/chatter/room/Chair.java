/*
 * A desk chair that also draws the computer screen at a fixed spot. Sitting turns the computer on
 * and shows a typing animation, and clicking elsewhere turns it off and checks which endings the
 * current state unlocks. It also counts time toward a 25-second threshold used when the player
 * leaves.
 */
package chatter.room;

import chatter.Player;
import chatter.computer.Computer;
import chatter.contracts.ClickAware;
import chatter.contracts.TimeEvent;
import chatter.graphics.Animator;
import chatter.graphics.SpriteAnimation;
import chatter.graphics.SpriteImage;
import chatter.sounds.SoundPlayer;

import org.newdawn.slick.GameContainer;
import org.newdawn.slick.Graphics;

public class Chair extends ClickableRoomElement
{
	// sprites:
	private final SpriteImage _sits = 		Animator.getImage(		"sits");
	private final SpriteImage _on = 		Animator.getImage(		"PC_on");
	private final SpriteImage _off = 		Animator.getImage(		"PC_off");
	private final SpriteAnimation _enter =	Animator.getAnimation(	"sitting_down");
	private final SpriteAnimation _leave =	Animator.getAnimation(	"sitting_down").getReversed();
	private final SpriteAnimation _sitAnim =		Animator.getAnimation("typing_computer");
	private int _timer;
	
	public Chair(int x, int y) 
	{
		super("chair", x, y);
	}
	
	@Override
	public void render(Graphics g)
	{
		// While the player is seated during ending 2 or 4, nothing is drawn at all.
		if(_isPlayerIn)
		{
			if(	!Player.getInstance().isEnding(2) 
				&& !Player.getInstance().isEnding(4))
			{
				_off.draw(g, 179, 112);
				super.render(g);
			}
		}
		else
		{
			super.render(g);
			// The off-screen image is drawn after the chair, over whatever screen image renderReal
			// drew.
			_off.draw(g, 179, 112);
		}
	}
	
	@Override
	public void renderReal(Graphics g)
	{
		if(_isPlayerIn && !Player.getInstance().isDead())
			_sitAnim.draw(g, _x - 1, _y - 16);
		else
		{
			_on.draw(g, 179, 112);
			super.renderReal(g);
		}
	}
	
	@Override
	public void update(int delta, GameContainer gc)
	{
		super.update(delta, gc);
		// Typing runs at half speed; integer division turns a delta of 15 into 7.
		_sitAnim.update(delta / 2);
		// Counts from construction, not from sitting down, and stops adding once 25000 is reached.
		if(_timer < 25000)
			_timer += delta;
	}
	
	@Override
	public void reach()
	{
		// The computer is switched on before the base marks the player as seated.
		Computer.getInstance().setTurnOn(true);
		super.reach();
	}
	
	@Override
	public void clickedOther(ClickAware click) 
	{
		Computer.getInstance().setTurnOn(false);
		if(_timer >= 25000 && !Light.getInstance()._on && !Player.getInstance().isEnding(0))
			Player.getInstance().ending1();
		
		if(Player.getInstance().getMechKill() && !Player.getInstance().isEnding(9))
			Player.getInstance().ending10();
		else
			Player.getInstance().resetMechCounter();
			
		// This check comes before super.clickedOther, which clears _isPlayerIn. The computer is
		// given a TimeEvent of 50 that plays the chair sound.
		if(_isPlayerIn)
			Computer.getInstance().add(new TimeEvent(50) 
			{
				@Override
				public void perform() 
				{
					SoundPlayer.GetInstance().PlaySound("chair");
				}
			});
		super.clickedOther(click);
	}
	
	@Override
	public void animationEnterStart()
	{
		SoundPlayer.GetInstance().PlaySound("chair");
	}

	@Override
	public SpriteAnimation getLeaveAnimation() { return _leave; }
	
	@Override
	public SpriteAnimation getEnterAnimation() { return _enter; }
	
	@Override
	public int getAnimationX()
	{
		return _x - 24;
	}
	
	@Override
	public int getAnimationY()
	{
		return _y - 24;
	}
	
	@Override
	public boolean isReached(int x, int tx)
	{
		if(tx > 0)
			return x >= _x - 25;
		
		return x <= _x - 25;
	}
}
