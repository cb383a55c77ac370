/*
 * A drivable car run as a state machine. State 0 waits until Lucy's piano flag is off and state 1
 * is parked. Clicking while parked goes to 11 (engine start) and then 2 (chasing the player),
 * while reaching the car goes to 3 (engine start) and then 4 (driving off screen). State 5 coasts
 * to a stop after contact, and drive() sets state 6, which only renders as driving.
 */
package chatter.room;

import chatter.Lucy;
import chatter.Player;
import chatter.graphics.Animator;
import chatter.graphics.SpriteAnimation;
import chatter.sounds.SoundPlayer;
import chatter.steam.SteamWrapper;

import org.newdawn.slick.GameContainer;
import org.newdawn.slick.Graphics;

public class Car extends ClickableRoomElement
{
	// sprites:
	private final SpriteAnimation _drive;
	private final SpriteAnimation _turnon;
	private final SpriteAnimation _getIn;
	private final SpriteAnimation _getOut;

	private int _state;
	/**
	 * Horizontal speed in pixels per millisecond; its sign is the direction.
	 */
	private float _dx = -0.3F;
	/**
	 * Starting x, restored after the car drives off screen.
	 */
	private int _sx;
	private boolean _sound;

	public Car(int x, int y) 
	{
		super("car", x, y);
		_sx = x;
		_drive 		= Animator.getAnimation(	"car_ride");
		_turnon = 	Animator.getAnimation(		"car_turning_on");
		_getIn = 	Animator.getAnimation(		"enter_the_car");
		_getOut = _getIn.getReversed();
	}
	
	@Override
	public int getLayer()
	{
		return 6;
	}
	
	@Override
	public SpriteAnimation getLeaveAnimation() { return null; }
	
	@Override
	public SpriteAnimation getEnterAnimation() { return _getIn; }
	
	@Override
	public int getAnimationX()
	{
		return _x;
	}
	
	@Override
	public int getAnimationY()
	{
		return _y - 10;
	}
	
	@Override
	public boolean isReached(int x, int tx) 
	{
		if(tx > 0)
			return x >= _x + 52;
		
		return x <= _x + 52;
	}
	
	@Override
	public void clicked()
	{
		super.clicked();
		// Clicking while parked or starting sends the car into the chase; _sound is never cleared
		// here, so this start sound plays at most once per car.
		if(!Lucy.getInstance().isPiano() && (_state == 1 || _state == 11))
		{
			_state = 11;
			if(!_sound)
			{
				SoundPlayer.GetInstance().PlaySound("car_start");
				_sound = true;
			}
		}
	}
	
	@Override
	public void reach()
	{
		super.reach();
		_state = 3;
		SoundPlayer.GetInstance().PlaySound("car_start");
		// Slow leftward speed for driving away once the engine-start animation ends.
		_dx = -0.13F;
		_turnon.reset();
		SteamWrapper.getInstance().SetAchievement("CAR");
	}

	@Override
	public boolean canAccessAgain() 
	{
		return true;
	}

	@Override
	public void update(int delta, GameContainer gc)
	{
		super.update(delta, gc);
		switch(_state)
		{
		case 0:
			if(!Lucy.getInstance().isPiano())
				_state = 1;
			break;
		case 2:
			_drive.update(delta);
			// The sign of the speed is flipped so the car always heads toward the player's x.
			if(Math.signum(Player.getInstance().getX() - _x) < 0 && _dx > 0)
				_dx = -_dx;
			
			if(Math.signum(Player.getInstance().getX() - _x) > 0 && _dx < 0)
				_dx = -_dx;
			
			_x += _dx * delta;
			
			// Contact checks: heading left, contact happens when the player's x + 16 reaches the
			// car; heading right, when the player's x minus the car image width reaches it.
			if(_dx < 0 && Player.getInstance().getX() + 16 >= _x)
			{
				Player.getInstance().ending6(true);
				_state = 5;
			}
			
			if(_dx > 0 && Player.getInstance().getX() - getImage().getImage().getWidth() <= _x)
			{
				Player.getInstance().ending6(false);
				_state = 5;
			}
			break;
		case 3:
			if(_turnon.updateToEnd(delta))
				_state = 4;
			break;
		case 4: // drive
			_drive.update(delta);
			_x += _dx * delta;
			// Leaving the 0–500 range switches to the map room and reparks the car at its start in
			// state 0.
			if(_x < 0 || _x > 500)
			{
				if(!RoomManager.getInstance().getCurrentName().equals("outside"))
					Lucy.getInstance().pianoReduce();
				RoomManager.getInstance().setCurrent("map");
				_x = _sx;
				_state = 0;
			}
			break;
		case 5:
			// Slows by 0.002 × delta per frame. At delta 16 that is 0.032 a frame, so 0.3 falls to
			// 0.012 after nine frames and is then zeroed.
			if(_dx == 0 || Math.abs(_dx) < 0.002F * delta)
			{
				_dx = 0;
				break;
			}
			_drive.update(delta);
			_x += _dx * delta;
			_dx -= Math.signum(_dx) * 0.002F * delta;
			break;
		case 11:
			if(_turnon.updateToEnd(delta))
				_state = 2;
			break;
		}
	}

	@Override
	public void renderReal(Graphics g)
	{
		switch(_state)
		{
		case 2: 			// drive
		case 4: 			// drive
		case 6:
		case 11: 			// turning on
			_drive.draw(g, _x, _y);
			break;
		case 3: 			// turning on
			_turnon.draw(g, _x, _y);
			break;
		// Parked states draw the car and, while the player is in and has arrived, a standing
		// figure at the player's x.
		default:
			super.renderReal(g);
			if(_isPlayerIn && Player.getInstance().isReached())
			{
				Animator.getImage("standing").draw(g, Player.getInstance().getX(), 98);
			}
		}
	}

	public void drive(float dirx) 
	{
		_turnon.reset();
		_state = 6;
		_dx = dirx;
	}
}
