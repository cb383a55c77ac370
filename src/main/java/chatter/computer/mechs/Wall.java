/*
 * A stationary obstacle that only animates, at a quarter of delta, and ignores collisions; it
 * inherits isFriendly returning true.
 */
package chatter.computer.mechs;

import chatter.graphics.Animator;
import chatter.graphics.SpriteAnimation;
import chatter.graphics.SpriteImage;

import org.newdawn.slick.GameContainer;
import org.newdawn.slick.Graphics;

/**
 * Walls that cannot be shot
 */
public class Wall extends Walker {
	private SpriteAnimation _anim;
	
	public Wall(Engine eng, int kind) {
		super(eng);
		// Every kind value selects the same obstacle animation.
		switch (kind) {
		default: _anim = Animator.getAnimation("obstacle1");
		}
	}
	
	@Override
	public void update(int delta, GameContainer gc) {
		_anim.update(delta / 4);		
	}

	@Override
	public void render(Graphics g) {
		_anim.draw(g, getX(), getY());		
	}

	@Override
	public SpriteImage getCurrentImage() {
		return _anim.getCurrentFrame();
	}

	@Override
	public void collide(Walker w) {
		
	}
}
