/*
 * A corpse-burying sequence driven by the space bar while the player is at the element. State 0
 * digs a hole, state 1 puts the corpse in and may trigger ending 7, and state 2 fills the hole.
 * Finishing moves to state 3, unlocks an achievement and switches the game to the win state. Each
 * space press feeds a click budget that advances the hole animations.
 */
package chatter.room;

import chatter.Chatter;
import chatter.Lucy;
import chatter.Player;
import chatter.Randomizer;
import chatter.graphics.Animator;
import chatter.graphics.SpriteAnimation;
import chatter.sounds.SoundPlayer;
import chatter.steam.SteamWrapper;

import org.newdawn.slick.GameContainer;
import org.newdawn.slick.Graphics;
import org.newdawn.slick.Input;
import org.newdawn.slick.state.transition.FadeInTransition;
import org.newdawn.slick.state.transition.FadeOutTransition;

public class Corpse extends ClickableRoomElement
{
	// sprites:
	private final SpriteAnimation _dig = 			Animator.getAnimation(	"shovel_digging");
	private final SpriteAnimation _digR = 			_dig.getReversed();
	private final SpriteAnimation _hole = 			Animator.getAnimation(	"digging_hole");
	private final SpriteAnimation _putCorpse = 		Animator.getAnimation(	"putting_corpse_into_hole");
	private final SpriteAnimation _bury = 			Animator.getAnimation(	"bury_corpse");
	private final SpriteAnimation _space =			Animator.getAnimation(	"spacebar");
	/**
	 * _click is accumulated digging time; _timerClick is how much of the last space press is left
	 * to spend.
	 */
	private int _click;
	private int _timerClick;
	private int _state;
	private boolean _sound;

	public Corpse(int x, int y)
	{
		super("girl_corpse", x, y);
	}
	
	@Override
	public boolean isReached(int x, int tx) 
	{
		if(tx > 0)
			return x >= _x + 22;
		
		return x <= _x + 22;
	}
	
	public int getState()
	{
		return _state;
	}
	
	@Override
	public void renderReal(Graphics g)
	{
		switch(_state)
		{
		case 0: // digging the hole
			super.renderReal(g);
			if(_isPlayerIn && !Player.getInstance().isDead())
			{
				_dig.draw(g, _x + 22, _y - 46);
				_space.draw(g, _x - 10, _y - 70);
			}
			_hole.draw(g, _x + 59, _y - 4);
			break;
		case 1: // putting corpse into hole
			if(_isPlayerIn && !Player.getInstance().isDead())
				_putCorpse.draw(g, _x - 3, _y - 45);
			break;
		case 2: // burying the corpse
			// While ending 6 is active, the burying stage draws nothing.
			if(!Player.getInstance().isEnding(6))
			{
				if(_isPlayerIn && !Player.getInstance().isDead())
				{
					_digR.draw(g, _x + 22, _y - 46);
					_space.draw(g, _x - 10, _y - 70);
				}
				_bury.draw(g, _x + 59, _y - 4);
			}
			break;
		case 3:
			if(_isPlayerIn && !Player.getInstance().isDead())
			{
				_dig.draw(g, _x + 22, _y - 46);
				_space.draw(g, _x - 10, _y - 70);
			}
			break;
		}

	}
	
	@Override
	public void update(int delta, GameContainer gc)
	{
		super.update(delta, gc);
		// All progress and the spacebar prompt stay frozen unless the player is at the element.
		if(_isPlayerIn)
		{
			_space.update(delta);
			switch(_state)
			{
			case 0: // start
				// A press sets _timerClick to 100, and each frame moves min(_timerClick, delta)
				// into _click. At delta 16 it adds 16 six times and then 4, for 100 in total,
				// before _timerClick goes negative.
				if(_timerClick >= 0)
				{
					_dig.update(delta);
					// Plays one randomly numbered shovel sound each time the dig animation reaches
					// frame 2; leaving that frame rearms it.
					if(_dig.getCurrentFrameNumber() == 2)
					{
						if(!_sound)
						{
							SoundPlayer.GetInstance().PlaySound("shovel" + Randomizer.GetInt(1, 3));
							_sound = true;
						}
					}
					else
						_sound = false;
					_click += Math.min(_timerClick, delta);
					_timerClick -= delta;
				}
				
				// Each frame, at most 50 of _click becomes one step of the hole animation,
				// advanced by a delta of 1, so a single press yields about two steps.
				if(_click > 50)
				{
					_click -= 50;
					if(_hole.updateToEnd(1))
					{
						_state = 1;
						// Rearming _sound lets the sigh in state 1 play once.
						_sound = false;
					}
				}
				if(gc.getInput().isKeyPressed(Input.KEY_SPACE))
					_timerClick = 100;
				break;
			case 1: // put girl corpse into hole
				if(_putCorpse.updateToEnd(delta))
				{
					// Ending 7 is triggered only when Lucy's piano flag is off.
					if(!Lucy.getInstance().isPiano())
						Player.getInstance().ending7();
					_state = 2;
				}
				
				if(_putCorpse.getCurrentFrameNumber() == 4 && !_sound)
				{
					SoundPlayer.GetInstance().PlaySound("sigh");
					_sound = true;
				}
				break;
			case 2: // removing hole
				if(_timerClick >= 0)
				{
					_digR.update(delta);
					_click += Math.min(_timerClick, delta);
					_timerClick -= delta;
					if(_digR.getCurrentFrameNumber() == 3)
					{
						if(!_sound)
						{
							SoundPlayer.GetInstance().PlaySound("shovel" + Randomizer.GetInt(1, 3));
							_sound = true;
						}
					}
					else
						_sound = false;
				}
				// The same press budget as in state 0, spent on the filling animation.
				if(_click > 50)
				{
					_click -= 50;
					if(_bury.updateToEnd(1))
					{
						_state = 3;
						SteamWrapper.getInstance().SetAchievement("WIN");
						// Filling the hole completely unlocks the achievement and switches to the
						// win state.
						Chatter.getGame().enterState(Chatter.WIN_STATE, new FadeOutTransition(), new FadeInTransition());
					}
				}
				if(gc.getInput().isKeyPressed(Input.KEY_SPACE))
					_timerClick = 100;
				break;
			case 3: // win
				break;
			}
		}
	}
}
