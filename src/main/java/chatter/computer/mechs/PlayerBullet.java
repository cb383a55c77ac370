/*
 * A friendly projectile that moves a fixed direction each update at 0.16 per delta unit and flags
 * itself destroyed when a step is refused or it touches a non-friendly walker.
 */
package chatter.computer.mechs;

import chatter.graphics.Animator;
import chatter.graphics.SpriteAnimation;
import chatter.graphics.SpriteImage;

import org.newdawn.slick.GameContainer;
import org.newdawn.slick.Graphics;

public class PlayerBullet extends Walker {
	private final SpriteAnimation _anim = Animator.getAnimation("bullet");
	private int _dir; 

	public PlayerBullet(Engine engine, int dir, int x, int y) {
		super(engine);
		_dir = dir;
		move(x, y);
	}

	@Override
	public void update(int delta, GameContainer gc) {
		// moveDir reports false when the step was rolled back, for example a delta of 16 giving a
		// 2.56 step into a wall.
		boolean out = moveDir(_dir, delta * 0.16f);
		if (!out)
			destroy();
	}

	@Override
	public void hitWall() {
		destroy();
	}
	
	@Override
	public void render(Graphics g) {
		_anim.draw(g, getX(), getY());		
	}

	@Override
	public void collide(Walker w) {
		if (w.isFriendly() == false)
			destroy();
	}

	@Override
	public SpriteImage getCurrentImage() {
		return _anim.getCurrentFrame();
	}
}
