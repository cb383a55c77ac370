/*
 * A cross that is flipped upside down either by the player reaching it or by Lucy's "cross_rotate"
 * action. Once it is flipped, a countdown runs and triggers ending 2 when it expires.
 */
package chatter.room;

import chatter.IAction;
import chatter.Lucy;
import chatter.Player;
import chatter.graphics.Animator;
import chatter.graphics.SpriteImage;

import org.newdawn.slick.GameContainer;
import org.newdawn.slick.Graphics;

public class Cross extends ClickableRoomElement
{
	private boolean _turnedOn;
	private final SpriteImage _upside = 			Animator.getImage("cross_upside");
	private final SpriteImage _upsideGlow = 		Animator.getImage("cross_upside_glow");
	private int _upsideTimer;

	public Cross(int x, int y) 
	{
		super("cross", x, y);
		Lucy.getInstance().registerAction("cross_rotate", new IAction()
		{
			@Override
			public void perform()
			{
				// Lucy's flip gives a 9000 countdown and never flips the cross back.
				if(!_turnedOn)
				{
					_turnedOn = true;
					_upsideTimer = 9000;
				}
			}
		});
	}
	
	@Override
	public int getLayer()
	{
		return 4;
	}
	
	@Override
	public void renderReal(Graphics g)
	{
		super.renderReal(g);
		if(_isPlayerIn)
			Animator.getImage("standing").drawFlipped(g, _x, 98);
	}
	
	@Override
	protected SpriteImage getImage() { return _turnedOn ? _upside : super.getImage(); }
	
	@Override
	protected SpriteImage getGlow() { return _turnedOn ? _upsideGlow : super.getGlow(); }
	
	@Override
	public void update(int delta, GameContainer gc)
	{
		super.update(delta, gc);
		// The > 0 guard makes ending 2 fire once; at delta 16, a 5000 timer runs out after 313
		// frames.
		if(_turnedOn && _upsideTimer > 0)
		{
			_upsideTimer -= delta;
			if(_upsideTimer <= 0)
				Player.getInstance().ending2();
		}
	}
	
	@Override
	public boolean isReached(int x, int tx) 
	{
		if(tx > 0)
			return x >= _x;
		
		return x <= _x;
	}
	
	@Override
	public void reach() 
	{
		// Reaching toggles the cross; turning it upright again clears the timer so no ending
		// fires.
		_turnedOn = !_turnedOn;
		if(_turnedOn)
			_upsideTimer = 5000;
		else
			_upsideTimer = 0;
		super.reach();
	}
}
