/*
 * Advances one status per update through 0, 10, 1, 2 and 3. Status 0 reddens everything through
 * Lucy. Status 10 kills the player, starts Scary2 and sets ROPE. Status 1 shows the text animation
 * for one update, and status 2 plays it to its end at half speed. Status 3 keeps advancing the
 * hangman animation at half speed. Both animations are drawn at (80, 32) on layer 100.
 */
package chatter.endings;

import chatter.Lucy;
import chatter.Player;
import chatter.computer.Scary2;
import chatter.contracts.RenderAware;
import chatter.contracts.UpdateAware;
import chatter.graphics.Animator;
import chatter.graphics.SpriteAnimation;
import chatter.steam.SteamWrapper;

import org.newdawn.slick.GameContainer;
import org.newdawn.slick.Graphics;

public class Ending4 implements UpdateAware, RenderAware
{
	private int _status;
	private int _timer;
	private SpriteAnimation _anim;
	private SpriteAnimation _anim2;
	
	public Ending4()
	{
		_anim2 = Animator.getAnimation("hangman");
		_anim = Animator.getAnimation("hangman_text_appears");
	}
	
	@Override
	public void update(int delta, GameContainer gc)
	{
		// The case labels are out of order: 10 follows 0 and precedes 1 in the actual sequence.
		switch(_status)
		{
			case 0:
				Lucy.getInstance().redAll(400);
				_timer = 300;
				_status = 10;
				break;
			case 1:
				_status = 2;
				break;
			case 2:
				// delta / 2 is integer division: 33 ms becomes 16, and a 1 ms update advances
				// nothing.
				if(_anim.updateToEnd(delta / 2))
				{
					_status = 3;
				}
				break;
			case 3:
				_anim2.updateToEnd(delta / 2);
				break;
			case 10:
				Player.getInstance().die();
				_status = 1;
				Scary2.getInstance().start();
				SteamWrapper.getInstance().SetAchievement("ROPE");
				break;
		}
	}
	
	@Override
	public void render(Graphics g)
	{
		// Statuses 0 and 10 match no case here, so nothing is drawn during those updates.
		switch(_status)
		{
			case 1:
			case 2:
				_anim.draw(g, 80, 32);
				break;
			case 3:
				_anim2.draw(g, 80, 32);
				break;
		}
	}
	
	@Override
	public int getLayer()
	{
		return 100;
	}
	
}
