/*
 * A slow one-hit enemy moving at 0.02 per delta unit that, each time its 2000–5000 timer expires
 * or a step is refused, turns to a random direction and fires a bullet that way; its death scores
 * 500.
 */
package chatter.computer.mechs;

import chatter.Randomizer;
import chatter.graphics.Animator;
import chatter.graphics.SpriteAnimation;
import chatter.graphics.SpriteImage;

import org.newdawn.slick.GameContainer;
import org.newdawn.slick.Graphics;

/**
 * Slow enemy that shoots in its new direction whenever it turns
 */
public class Tomato extends Walker {
	private final SpriteAnimation _anim;
	private int _dir, _timer;

	public Tomato(Engine eng) {
		super(eng);
		_anim = Animator.getAnimation("tomato_enemy");
		_dir = -1;
		_timer = 2000;
	}
	
	@Override
	public void update(int delta, GameContainer gc) {
		_anim.update(delta / 8);
		boolean out = moveDir(_dir, 0.02f * delta);
		_timer -= delta;
		if (_timer <= 0 || !out) {
			_dir = Randomizer.GetInt(4);
			// The bullet uses the freshly chosen direction and starts 4 units in from the top-left
			// corner on both axes.
			getEngine().add(new EnemyBullet(getEngine(), _dir, getX() + 4, getY() + 4));
			_timer = Randomizer.GetInt(2000, 5000);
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
		getEngine().addScore(500);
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
