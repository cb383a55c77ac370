/*
 * An element built on the chair sprite at y −1000. It draws only a standing figure at the player's
 * x, at y 98, while the player is in and alive.
 */
package chatter.room;

import chatter.Player;
import chatter.graphics.Animator;
import chatter.graphics.SpriteImage;

import org.newdawn.slick.Graphics;

public class Dummy extends ClickableRoomElement
{
	// sprites:
	private final SpriteImage _image = Animator.getImage("standing");
	
	public Dummy(int x) 
	{
		super("chair", x, -1000);
	}
	
	@Override
	public void renderReal(Graphics g)
	{
		if(_isPlayerIn && !Player.getInstance().isDead())
			_image.draw(g, Player.getInstance().getX(), 98);
	}
}
