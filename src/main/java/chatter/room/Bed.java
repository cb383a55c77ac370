/*
 * A bed the player starts in. It plays a looping sleep animation while occupied and the plain
 * image otherwise, and uses the getting-up animation for leaving and its reverse for entering.
 */
package chatter.room;

import chatter.Player;
import chatter.graphics.Animator;
import chatter.graphics.SpriteAnimation;

import org.newdawn.slick.GameContainer;
import org.newdawn.slick.Graphics;

public class Bed extends ClickableRoomElement
{
	// sprites:
	private final SpriteAnimation _sleep =	Animator.getAnimation(	"sleeping_animation2");
	private final SpriteAnimation _enter;
	private final SpriteAnimation _leave =	Animator.getAnimation(	"getting_up_animation", "getting_up_part2");

	/**
	 * Set by each constructor call, so it holds the last Bed built.
	 */
	private static Bed _instance;
	
	public static Bed getInstance() { return _instance; }
	
	public Bed(int x, int y)
	{
		super("bed", x, y);
		_enter = _leave.getReversed();
		// At construction the player is marked as already in the bed and the bed becomes the
		// player's current element.
		_isPlayerIn = true;
		_instance = this;
		Player.getInstance().setCurrent(this);
	}
	
	@Override
	public void renderReal(Graphics g)
	{
		if(_isPlayerIn)
			_sleep.draw(g, _x, _y - 14);
		else
			super.renderReal(g);
	}

	@Override
	public void update(int delta, GameContainer gc)
	{
		super.update(delta, gc);
		// Resetting while the bed is empty makes the sleep loop restart from its first frame next
		// time.
		if(_isPlayerIn)
			_sleep.update(delta);
		else
			_sleep.reset();
	}
	
	@Override
	public SpriteAnimation getLeaveAnimation() { return _leave; }
	
	@Override
	public SpriteAnimation getEnterAnimation() { return _enter; }
	
	@Override
	public int getAnimationX()
	{
		return _x;
	}
	
	@Override
	public int getAnimationY()
	{
		return _y - 19;
	}
	
	@Override
	public boolean isReached(int x, int tx) 
	{
		// Example: with _x = 100, a player walking right (tx > 0) reaches the bed once x ≥ 129,
		// and a player walking left once x ≤ 129.
		if(tx > 0)
			return x >= _x + 29;
		
		return x <= _x + 29;
	}
}
