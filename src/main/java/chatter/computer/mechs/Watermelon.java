/*
 * A three-hit enemy whose movement is tied to its animation: it walks only on frame 3 or later,
 * and each time the animation update returns true it plays a jump sound and fires four bullets.
 * Once its hits run out it scores 100 and bursts into five death animations spread over its body.
 */
package chatter.computer.mechs;

import chatter.Randomizer;
import chatter.graphics.Animator;
import chatter.graphics.SpriteAnimation;
import chatter.graphics.SpriteImage;
import chatter.sounds.SoundPlayer;

import org.newdawn.slick.GameContainer;
import org.newdawn.slick.Graphics;

/**
 * Large enemy that jumps around and fires bullets on every jump
 */
public class Watermelon extends Walker {
	private final SpriteAnimation _anim;
	private int _dir, _timer;

	public Watermelon(Engine eng) {
		super(eng);
		_anim = Animator.getAnimation("melon");
		_dir = -1;
		_timer = 2000;
	}
	
	@Override
	public void update(int delta, GameContainer gc) {
		if (_anim.update(delta / 4)) {
			SoundPlayer.GetInstance().PlaySound("mech_melonjump");
			// One bullet goes in each direction 0 to 3 at speed 0.09, starting 22 units into the
			// sprite on both axes.
			for (int i = 0; i < 4; i++) {
				getEngine().add(new EnemyBullet(getEngine(), i, getX()+22, getY()+22, 0.09f));
			}		
		}
		if (_anim.getCurrentFrameNumber() >= 3) {
			boolean out = moveDir(_dir, 0.04f * delta);
			_timer -= delta;
			if (_timer <= 0 || !out) {
				_dir = Randomizer.GetInt(4);
				// Longer 5000–9000 timers keep it heading one way across several jumps.
				_timer = Randomizer.GetInt(5000, 9000);
			}
		}
		
	}

	@Override
	public void render(Graphics g) {
		_anim.draw(g, getX(), getY());		
	}

	/**
	 * Starting at 3, the third friendly collision triggers destroy.
	 */
	private int _hp = 3;
	@Override
	public boolean isFriendly() {
		return false;
	}
	
	@Override
	public void destroy() {
		super.destroy();
		getEngine().addScore(100);
		getEngine().add(new AnimationRender("enemy_death", getX(), getY(), false));
		getEngine().add(new AnimationRender("enemy_death", getX()+17, getY()+12, false));
		getEngine().add(new AnimationRender("enemy_death", getX()+32, getY(), false));
		getEngine().add(new AnimationRender("enemy_death", getX(), getY()+16, false));
		getEngine().add(new AnimationRender("enemy_death", getX()+32, getY()+16, false));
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
