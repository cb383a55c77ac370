/*
 * Base for room objects the player can walk to. update hit-tests the mouse against the sprite's
 * pixels, a click asks the player to walk here, and subclasses supply the reach threshold, the
 * enter and leave animations and their drawing offsets. reach() marks the player as inside, and
 * clicking any other element clears that.
 */
package chatter.room;

import chatter.ChatterController;
import chatter.Player;
import chatter.contracts.ClickAware;
import chatter.contracts.RenderAware;
import chatter.contracts.UpdateAware;
import chatter.graphics.Animator;
import chatter.graphics.SpriteAnimation;
import chatter.graphics.SpriteImage;

import org.newdawn.slick.GameContainer;
import org.newdawn.slick.Graphics;

public abstract class ClickableRoomElement implements RenderAware, UpdateAware, ClickAware
{
	private final SpriteImage _image;
	private final SpriteImage _glow;
	
	protected boolean _selected;
	
	protected boolean _isPlayerIn;
	
	protected int _lx;
	protected int _ly;
	
	protected int _x;
	protected int _y;
	
	private boolean _hidden;	
	
	public ClickableRoomElement(String image, int x, int y)
	{
		// The glow sprite name is the image name plus "_glow", so "bed" uses "bed_glow".
		this(image, image + "_glow", x, y);
	}
	
	public ClickableRoomElement(String image, String glow, int x, int y) 
	{
		_image 	= Animator.getImage(image);
		_glow 	= Animator.getImage(glow);
		_x 		= x;
		_y 		= y;
	}
	
	public boolean canAccessAgain() { return false; }
	
	@Override
	public void render(Graphics g) 
	{
		if(!_hidden)
			renderReal(g);
	}
	
	public void animationEnterStart() {}
	
	public void renderReal(Graphics g)
	{
		getImage().draw(g, _x, _y);
		// The glow is drawn one pixel up and left. It shows only when the element is hovered, can
		// be entered (not occupied, unless canAccessAgain) and the player can move.
		if(_selected && (!_isPlayerIn || canAccessAgain()) && !Player.getInstance().getImmobile())
			getGlow().draw(g, _x - 1, _y - 1);
	}
	
	protected SpriteImage getImage() { return _image; }
	
	protected SpriteImage getGlow() { return _glow; }
	
	@Override
	public int getLayer() 
	{
		return 2;
	}
	
	public int getFrameEnterStart()
	{
		return 0;
	}
	
	public void reach()
	{
		_isPlayerIn = true;
	}

	@Override
	public void update(int delta, GameContainer gc)
	{
		int mx = ChatterController.getInstance().getMouseX(gc);
		int my = ChatterController.getInstance().getMouseY(gc);
		// The hit test reruns only when the mouse moves, in element-relative coordinates. Mouse
		// (110, 60) over an element at (100, 50) tests pixel (10, 10), and only a pixel with alpha
		// above zero selects it.
		if(mx != _lx || my != _ly)
		{
			_lx = mx;
			_ly = my;
			
			int tx = _lx - _x;
			int ty = _ly - _y;
			
			if(_image.isIn(tx, ty) && !Player.getInstance().getImmobile())
				_selected = _image.getImage().getColor(tx, ty).a > 0;
			else
				_selected = false;
		}
	}
	
	@Override
	public void clicked() 
	{
		if(	(!_isPlayerIn || canAccessAgain()) 
			&& !Player.getInstance().hasTarget() 
			&& !Player.getInstance().getImmobile())
		{
			Player.getInstance().targetMove(this);
		}
	}
	
	@Override
	public void clickedOther(ClickAware click) 
	{
		// An immobile player stays marked as inside.
		if(_isPlayerIn && !Player.getInstance().getImmobile())
			_isPlayerIn = false;
	}
	
	@Override
	public boolean isClicked(int x, int y) 
	{
		// Ignores the coordinates and reports the hover state from the last update.
		return _selected;
	}

	public int getX() 
	{
		return _x;
	}

	public SpriteAnimation getLeaveAnimation() { return null; }

	public SpriteAnimation getEnterAnimation() { return null; }

	public int getAnimationX()
	{
		return _x;
	}

	public int getAnimationY()
	{
		return _y;
	}
	
	/**
	 * The sign of tx is the walking direction: heading right, the element is reached once x ≥ _x;
	 * heading left, once x ≤ _x.
	 */
	public boolean isReached(int x, int tx) 
	{
		if(tx > 0)
			return x >= _x;
		
		return x <= _x;
	}
	
	/**
	 * Hiding only skips drawing; update and clicks still run.
	 */
	public void hide() { _hidden = true; }
	
	public void show() { _hidden = false; }
}
