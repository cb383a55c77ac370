/*
 * Base for every arena object, holding a float position and the engine. Each move is applied
 * first, then undone if the sprite box leaves the arena or the engine rejects it. Subclasses
 * supply update, drawing, collision response and the current sprite, whose image size is the hit
 * box.
 */
package chatter.computer.mechs;

import chatter.graphics.SpriteImage;

import org.newdawn.slick.GameContainer;
import org.newdawn.slick.Graphics;

/**
 * Walker that can move around the arena. Has obstacle detection/hitwalls.
 */
public abstract class Walker {
	private float _x, _y;
	private Engine _engine;
	
	public Walker(Engine eng) {
		_engine = eng;
	}
	
	public abstract void update(int delta, GameContainer gc);
	public abstract void render(Graphics g);
	
	public int getX() {
		return (int)_x;
	}
	
	public int getY() {
		return (int)_y;
	}
	
	public Engine getEngine() {
		return _engine;
	}
	
	public void hitWall() {
		
	}
	
	/**
	 * Displacement is relative; hitWall runs while the object still sits at the rejected spot,
	 * before the rollback.
	 */
	public boolean move(float x, float y) {
		_x += x;
		_y += y;
		if (!isOutOfBounds() && getEngine().isLegal(this)) {
			return true;
		}
		hitWall();
		_x -= x; 
		_y -= y;
		return false;
	}
	
	/**
	 * Directions 0 to 3 step +y, -x, -y, +x; any other value moves nothing and returns true.
	 */
	public boolean moveDir(int dir, float f) {
		boolean out = true;
		switch (dir) {
		case 0: out = move(0, f); break;
		case 1: out = move(-f, 0); break;
		case 2: out = move(0, -f); break;
		case 3: out = move(f, 0); break;
		}
		return out;	
	}
	
	public abstract SpriteImage getCurrentImage();
	
	public int getSizeX() {
		return getCurrentImage().getImage().getWidth();
	}
	
	public int getSizeY() {
		return getCurrentImage().getImage().getHeight();
	}
	
	public boolean isOutOfBounds() {
		return _x < 2 || _y < 6 || _x + getSizeX() > 166 || _y + getSizeY() > 160;
	}

	public boolean isFriendly() {
		return true;
	}

	private boolean _isDestroyed;
	public boolean isDestroyed() {
		return _isDestroyed;
	}

	public void destroy() {
		_isDestroyed = true;
	}

	public abstract void collide(Walker w);
	
	/**
	 * Overlap uses integer coordinates, and touching edges do not count: x 0 width 8 against x 8
	 * gives false.
	 */
	public boolean collides(Walker w) {
		if ((((getX() <= w.getX() && getX() + getSizeX() > w.getX())  || (getX() >= w.getX() && getX() < w.getX() + w.getSizeX()))) &&
				(((getY() <= w.getY() && getY() + getSizeY() > w.getY())|| (getY() >= w.getY() && getY() < w.getY() + w.getSizeY()))))
			return true;
		return false;
	}
}
