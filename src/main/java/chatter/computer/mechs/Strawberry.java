/*
 * A one-hit non-friendly wanderer moving at 0.04 per delta unit, re-rolling its direction and a
 * 1000–3000 timer whenever the timer runs out or a step is refused; a friendly hit destroys it,
 * adds 100 score and spawns a death animation.
 */
package chatter.computer.mechs;

import chatter.Randomizer;
import chatter.graphics.Animator;
import chatter.graphics.SpriteAnimation;
import chatter.graphics.SpriteImage;

import org.newdawn.slick.GameContainer;
import org.newdawn.slick.Graphics;

/**
 * Enemy that wanders around, changing direction often
 */
public class Strawberry extends Walker {
	private final SpriteAnimation _anim;
	private int _dir, _timer;

	public Strawberry(Engine eng) {
		super(eng);
		_anim = Animator.getAnimation("strawberry_enemy");
		_dir = -1;
		_timer = 2000;
	}
	
	@Override
	public void update(int delta, GameContainer gc) {
		// The animation runs at one eighth of delta, and integer division drops the remainder, so
		// a delta below 8 adds nothing.
		_anim.update(delta / 8);
		boolean out = moveDir(_dir, 0.04f * delta);
		_timer -= delta;
		if (_timer <= 0 || !out) {
			_dir = Randomizer.GetInt(4);
			_timer = Randomizer.GetInt(1000, 3000);
		}
		
	}

	@Override
	public void render(Graphics g) {
		_anim.draw(g, getX(), getY());		
	}

	private int _hp = 1;
	@Override
	public boolean isFriendly() {
		return false;
	}
	
	@Override
	public void destroy() {
		super.destroy();
		getEngine().addScore(100);
		getEngine().add(new AnimationRender("enemy_death", getX(), getY(), false));
	}
			
	@Override
	public void collide(Walker w) {
		if (w.isFriendly() && --_hp <= 0) {
			destroy();
			getEngine().playSound("mech_explosion");
		}
	}
	
	@Override
	public SpriteImage getCurrentImage() {
		return _anim.getCurrentFrame();
	}
}
