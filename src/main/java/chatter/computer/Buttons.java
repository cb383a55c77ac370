/*
 * A button-mashing mini-game app with a 20-second round: the player scores by pressing Enter,
 * pressing Space or clicking the on-screen button, either alone or against an opponent simulated
 * through Lucy. The integer _state drives both update and render: 0 is the menu, 1 is the invite
 * screen, 2 is play and 3 is the finished round. The menu resets the scores, timers and player
 * count before moving to play or invite. State 3 keeps drawing the game screen but has no update
 * branch, so the final scores stay frozen until run sets the state back to 0.
 */
package chatter.computer;

import chatter.ChatterController;
import chatter.Lucy;
import chatter.Randomizer;
import chatter.graphics.Animator;
import chatter.graphics.SpriteImage;

import org.newdawn.slick.Color;
import org.newdawn.slick.GameContainer;
import org.newdawn.slick.Graphics;
import org.newdawn.slick.Input;

public class Buttons implements IApplication
{
	/**
	 * Index 0 is the normal icon and index 1 is the hover icon.
	 */
	private final SpriteImage _icon[] = new SpriteImage[2];

	private final SpriteImage _button;
	private final SpriteImage _buttonPressed;

	/**
	 * Milliseconds left to show the pressed-button image. It is only counted down while positive,
	 * so it can end slightly below zero.
	 */
	private int _pressedTimer1;
    private int _pressedTimer2;
    private int _score1;
    private int _score2;
    /**
     * Milliseconds until the simulated opponent's next press.
     */
    private int _timeToPress2;

    private int _state;
    /**
     * After run this is 0, so nothing is highlighted, and Enter or Space resets the counters
     * without changing state until an arrow key or hover picks a row.
     */
    private int _selectedOption;
    private int _players;
    /**
     * Milliseconds left in the round, set to 20000 when a mode is chosen.
     */
    private int _time;
    /**
     * Milliseconds until an accepted invite starts play; 0 means no invite is pending.
     */
    private int _inviteTimer;

    public Buttons()
	{
		_icon[0] = Animator.getImage("buttons2");
		_icon[1] = Animator.getImage("buttons");
		_button = Animator.getImage("button0");
		_buttonPressed = Animator.getImage("button1");
	}

	public SpriteImage getIcon()
	{
		return _icon[0];
	}

	public SpriteImage getHoverIcon()
	{
		return _icon[1];
	}

	public boolean run()
	{
		_state = 0;
		_selectedOption = 0;
		// A refused invite is dropped, so a new one can be sent.
		_inviteTimer = 0;
		return true;
	}

	public boolean stop()
	{
		return true;
	}

	public void render(Graphics g)
	{
		switch (_state)
		{
		case 0:
			renderMenu(g);
			break;
		case 1:
			renderInvite(g);
			break;
		case 2:
			renderGame(g);
			break;
		// The finished round reuses the game screen, so the final scores stay visible; for
		// example, _time of -10 shows "0 SECONDS LEFT".
		case 3:
			renderGame(g);
			break;
		}
	}

	private void renderMenu(Graphics g) 
	{
		// menu
		if (_selectedOption == 1)
			g.setColor(Color.white);
		else
			g.setColor(Computer.COLOR);

		g.drawString("SINGLE PLAYER", 20 * ChatterController.getInstance().getGraphicsScale(), 75 * ChatterController.getInstance().getGraphicsScale());

		if (_selectedOption == 2)
			g.setColor(Color.white);
		else
			g.setColor(Computer.COLOR);

		g.drawString("VS MODE", 20 * ChatterController.getInstance().getGraphicsScale(), 90 * ChatterController.getInstance().getGraphicsScale());
	}

	private void renderInvite(Graphics g)
	{
		g.setColor(Computer.COLOR);
		g.drawString("AVAILABLE FRIENDS", 20 * ChatterController.getInstance().getGraphicsScale(), 75 * ChatterController.getInstance().getGraphicsScale());

		if (Lucy.getInstance().isActive())
		{
			g.setColor(Color.white);
			g.drawString("LUCY1", 20 * ChatterController.getInstance().getGraphicsScale(), 90 * ChatterController.getInstance().getGraphicsScale());
		}
		else
			g.drawString("NO FRIENDS ONLINE", 20 * ChatterController.getInstance().getGraphicsScale(), 90 * ChatterController.getInstance().getGraphicsScale());

		// The message blinks: 7350 leaves 350, which is shown, while 7150 leaves 150, which is
		// hidden, so it is visible 800 ms of every second.
		if (_inviteTimer > 0 && _inviteTimer % 1000 > 200)
		{
			g.setColor(Computer.COLOR);
			g.drawString("WAITING FOR ACCEPT", 20 * ChatterController.getInstance().getGraphicsScale(), 100 * ChatterController.getInstance().getGraphicsScale());
		}
	}

	private void renderGame(Graphics g)
	{
		// The colour swaps every 500 ms of remaining time.
		g.setColor(_time % 1000 > 500 ? Computer.COLOR : Color.white);
		g.drawString("PRESS THE BUTTON", 40 * ChatterController.getInstance().getGraphicsScale(), 35 * ChatterController.getInstance().getGraphicsScale());

		g.setColor(Computer.COLOR);
		// Integer division truncates, so 1999 ms reads "1 SECOND" and 999 ms reads "0 SECONDS".
		g.drawString(_time / 1000 + (_time >= 1000 && _time < 2000 ? " SECOND" : " SECONDS") + " LEFT", 40 * ChatterController.getInstance().getGraphicsScale(), 45 * ChatterController.getInstance().getGraphicsScale());
		g.drawString("YOU", 10 * ChatterController.getInstance().getGraphicsScale(), 55 * ChatterController.getInstance().getGraphicsScale());
		g.drawString("SCORE: " + _score1, 10 * ChatterController.getInstance().getGraphicsScale(), 65 * ChatterController.getInstance().getGraphicsScale());

		if (_pressedTimer1 > 0)
			_buttonPressed.draw(g, -6, 85);
		else
			_button.draw(g, -6, 85);

		if (_players == 2)
		{
			g.setColor(Computer.COLOR);
			g.drawString("LUCY1", 85 * ChatterController.getInstance().getGraphicsScale(), 55 * ChatterController.getInstance().getGraphicsScale());
			g.drawString("SCORE: " + _score2, 85 * ChatterController.getInstance().getGraphicsScale(), 65 * ChatterController.getInstance().getGraphicsScale());

			if (_pressedTimer2 > 0)
				_buttonPressed.draw(g, 70, 85);
			else
				_button.draw(g, 70, 85);
		}
	}

	public int getLayer()
	{
		return 1;
	}

	public void update(int delta, GameContainer gc)
	{
		// State 3 has no case here, so nothing advances once a round ends.
		switch (_state)
		{
		case 0:
			updateMenu(delta, gc);
			break;
		case 1:
			updateInvite(delta, gc);
			break;
		case 2:
			updateGame(delta, gc);
			break;
		}
	}

	public void updateGame(int delta, GameContainer gc) 
	{
		_time -= delta;

		if (_pressedTimer1 > 0)
			_pressedTimer1 -= delta;

		if (_pressedTimer2 > 0)
			_pressedTimer2 -= delta;

		// A press only counts while Computer reports isIn.
		if (Computer.getInstance().isIn())
		{
			// key pressed
			if (gc.getInput().isKeyPressed(Input.KEY_ENTER) || gc.getInput().isKeyPressed(Input.KEY_SPACE) || buttonClicked(gc))
			{
				_score1 ++;
				_pressedTimer1 = 100;
			}
		}

		if (_players == 2)
		{
			// opponent presses at random intervals
			Lucy.getInstance().ping();

			// Each time the random delay runs out, the opponent scores once, its button shows as
			// pressed for 300 ms, and a new delay is drawn.
			if (_timeToPress2 > 0)
				_timeToPress2 -= delta;
			else
			{
				_score2 ++;
				_pressedTimer2 = 300;
				_timeToPress2 = Randomizer.GetInt(400,1700);
			}

			// This runs in the same call that sets state 3, and state 3 is never updated, so the
			// result is reported once per round.
			if (_time <= 0)
				Lucy.getInstance().endButton(_score1, _score2);
		}

		if (_time <= 0)
			_state = 3;
	}

	private boolean buttonClicked(GameContainer gc)
	{
		if (gc.getInput().isMousePressed(Input.MOUSE_LEFT_BUTTON))
		{
			int mx = ChatterController.getInstance().getMouseX(gc);
			int my = ChatterController.getInstance().getMouseY(gc);

			// The bounds are exclusive in the mouse coordinates from ChatterController: x from 233
			// to 263 and y from 106 to 128.
			return my > 105 && my < 129 && mx > 232 && mx < 264;
		}

		return false;
	}

	public void updateInvite(int delta, GameContainer gc)
	{
		if (_inviteTimer > 0)
		{
			_inviteTimer -= delta;

			// When the countdown reaches zero, play starts with the opponent's first delay drawn;
			// the time and scores were already reset by the menu.
			if (_inviteTimer <= 0)
			{
				_state = 2;
				_timeToPress2 = Randomizer.GetInt(400,1700);
			}
		}
		else
		{
			// Input is ignored while Lucy is inactive.
			if (Lucy.getInstance().isActive())
			{
				if (gc.getInput().isMousePressed(Input.MOUSE_LEFT_BUTTON) ||
					gc.getInput().isKeyPressed(Input.KEY_ENTER) ||
					gc.getInput().isKeyPressed(Input.KEY_SPACE))
				{
					// The game starts only when this countdown reaches zero. With
					// Integer.MAX_VALUE it never does in practice, so the waiting message keeps
					// blinking until the app is run again.
					_inviteTimer = Lucy.getInstance().wantsButton() ? Randomizer.GetInt(5000, 15000) : Integer.MAX_VALUE;
				}
			}
		}
	}

	public void updateMenu(int delta, GameContainer gc) 
	{
		if (Computer.getInstance().isIn())
		{
			// key presses
			if (gc.getInput().isKeyPressed(Input.KEY_DOWN))
			{
				// Moving down wraps from 2 to 1, and from the unselected 0 it goes to 1.
				_selectedOption ++;
				if (_selectedOption > 2)
					_selectedOption = 1;
			}
			if (gc.getInput().isKeyPressed(Input.KEY_UP))
			{
				// Moving up wraps from 1 to 2, and from 0 (via -1) it also lands on 2.
				_selectedOption --;
				if (_selectedOption < 1)
					_selectedOption = 2;
			}

			// Hovering sets the selection on every update, so while the mouse rests on a row it
			// overrides the arrow keys.
			int mx = ChatterController.getInstance().getMouseX(gc);
			int my = ChatterController.getInstance().getMouseY(gc);

			// Rows use exclusive bounds: x from 222 to 280, with y from 91 to 104 for single
			// player and from 106 to 119 for VS mode.
			if (my > 90 && my < 105 && mx > 221 && mx < 281)
			{
				_selectedOption = 1;
				if (gc.getInput().isMousePressed(Input.MOUSE_LEFT_BUTTON))
				{
					_time = 20000;
					_score2 = 0;
					_score1 = 0;
					_pressedTimer2 = 0;
					_pressedTimer1 = 0;
					_state = 2;
					_players = 1;
				}
			}
			if (my > 105 && my < 120 && mx > 221 && mx < 281)
			{
				_selectedOption = 2;
				if (gc.getInput().isMousePressed(Input.MOUSE_LEFT_BUTTON))
				{
					_time = 20000;
					_score2 = 0;
					_score1 = 0;
					_pressedTimer2 = 0;
					_pressedTimer1 = 0;
					_state = 1;
					_players = 2;
				}
			}


			// key pressed
			if (gc.getInput().isKeyPressed(Input.KEY_ENTER) || gc.getInput().isKeyPressed(Input.KEY_SPACE))
			{
				_time = 20000;
				_score2 = 0;
				_score1 = 0;
				_pressedTimer2 = 0;
				_pressedTimer1 = 0;
				if (_selectedOption == 1)
				{
					_state = 2;
					_players = 1;
				}
				if (_selectedOption == 2)
				{
					_state = 1;
					_players = 2;
				}
			}
		}
	}

}
