/*
 * A one-hit non-friendly wanderer that moves in a random direction until a random 3000–6000 timer
 * expires or a step is refused, then re-rolls both; when destroyed it sprays four bullets, scores
 * 100 and leaves a death animation.
 */
package chatter.computer.mechs;

import chatter.Randomizer;
import chatter.graphics.Animator;
import chatter.graphics.SpriteAnimation;
import chatter.graphics.SpriteImage;

import org.newdawn.slick.GameContainer;
import org.newdawn.slick.Graphics;

/**
 * Enemy that wanders around and bursts into bullets when destroyed
 */
public class Raspberry extends Walker {
	private final SpriteAnimation _anim;
	private int _dir, _timer;

	public Raspberry(Engine eng) {
		super(eng);
		_anim = Animator.getAnimation("berry");
		// A direction of -1 matches no case in moveDir, so the first 2000 of delta are spent
		// standing still.
		_dir = -1;
		_timer = 2000;
	}
	
	@Override
	public void update(int delta, GameContainer gc) {
		_anim.update(delta / 8);
		boolean out = moveDir(_dir, 0.04f * delta);
		_timer -= delta;
		if (_timer <= 0 || !out) {
			_dir = Randomizer.GetInt(4);
			_timer = Randomizer.GetInt(3000, 6000);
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
		for (int i = 0; i < 4; i++) {
			getEngine().add(new EnemyBullet(getEngine(), i, getX() + 4, getY() + 4, 0.09f));
		}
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
