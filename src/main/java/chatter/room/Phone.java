/*
 * A wall phone the player can pick up, dial, hang up and answer. reach lifts the receiver and
 * plays the dial tone. While the player is at the phone, update decrements a set of millisecond
 * timers that drive the sequence from keypad entry to auto-dial, ringing out, answer and speech,
 * with PhoneBook supplying numbers and calls. Away from the phone, update rings for an incoming
 * call set by ring. Leaving through clickedOther clears the numbers and ends any call. renderReal
 * draws the keypad panel, whose pressed-button highlights come from the same timers update
 * decrements.
 */
package chatter.room;

import chatter.ChatterController;
import chatter.Player;
import chatter.Randomizer;
import chatter.computer.Computer;
import chatter.contracts.ClickAware;
import chatter.graphics.Animator;
import chatter.graphics.SpriteAnimation;
import chatter.graphics.SpriteImage;
import chatter.sounds.SoundPlayer;

import org.newdawn.slick.GameContainer;
import org.newdawn.slick.Graphics;

public class Phone extends ClickableRoomElement
{
    private boolean _turnedOn;
    private String _number = "";
    private String _number2;
    private final SpriteImage _anim;
    private final PhoneBook _book;
    private final SpriteAnimation _pickup;
    private final SpriteAnimation _talk;
    private final SpriteAnimation _drop;

    public Phone(int x, int y)
    {
        super("phonewall", x, y);
        _book = new PhoneBook();
        _anim = Animator.getImage("phonewall");
        _pickup = Animator.getAnimation("pick_up_phone");
        _talk = Animator.getAnimation("listening_phone");
        // Putting the receiver down plays the pick-up animation backwards.
        _drop = _pickup.getReversed();
    }
    /**
     * Highlight timers in milliseconds, each set to 100 when pressed. Indexes 0 to 9 are digits,
     * 10 and 11 are the h and x buttons, and 13 is the hang-up button.
     */
    private final int[] _timers = new int[14];
    private boolean _buttonDown;
    private boolean _ringing;
    private boolean _ringer;
    private int _wannaCaller;
    private int _deadTimer;
    private boolean _clickStop;
    private int _dialTimer;
    private int _answerTimer;
    private int _speakTimer;
    private boolean _forAnswer;
    private int _caller;
    private int _timerCall;

    @Override
    public SpriteAnimation getEnterAnimation()
    {
        return _pickup;
    }

    @Override
    public SpriteAnimation getLeaveAnimation()
    {
        return _drop;
    }

    @Override
    public int getAnimationX()
    {
        return _x - 18;
    }

    @Override
    public int getAnimationY()
    {
        // Matches the y where renderReal draws the talking animation, so the two line up.
        return 99;
    }

    @Override
    public void renderReal(Graphics g)
    {
        if (_turnedOn && !_selected)
        {
            _anim.draw(g, _x, _y - 2);
        }
        else
        {
            super.renderReal(g);
        }
        if (_isPlayerIn)
        {
            if (!Player.getInstance().isEnding(7))
            {
                _talk.draw(g, _x - 18, 99);
            }
            Animator.getImage("phone2").draw(g, 224, 20);
            // The hang-up button shows pressed for the 100 ms after it is hit.
            if (_timers[13] > 0)
            {
                Animator.getImage("muter_in").draw(g, 250, 52);
            }
            else
            {
                Animator.getImage("muter").draw(g, 250, 52);
            }
            renderButtons(292, 76, g);
            g.setColor(Computer.COLOR);
            // _number2 holds a dialled or incoming number and takes precedence. The digits being
            // typed show only while it is null or empty.
            if (_number2 != null && _number2.length() > 0)
            {
                renderNumber(349, 40, _number2, g);
            }
            else
            {
                renderNumber(349, 40, _number, g);
            }
        }
    }

    public void ring(int caller)
    {
        _ringing = true;
        _ringer = false;
        _wannaCaller = caller;
        // The caller's number is stored now so it appears on the display once the player picks up.
        _number2 = _book.getCallerNumber(caller);
    }

    public boolean isBusy()
    {
        return _isPlayerIn;
    }

    @Override
    public void update(int delta, GameContainer gc)
    {
        super.update(delta, gc);

        // Timers are decremented only while positive, so each ends at or just below zero and stays
        // there.
        for (int i = 0; i < _timers.length; i++)
        {
            if (_timers[i] > 0)
            {
                _timers[i] -= delta;
            }
        }

        if (_isPlayerIn)
        {
            if (!Player.getInstance().isDead())
            {
                // A 30-second limit at the phone triggers ending8, unless the player is already
                // dead. speak can start this countdown at 12000 instead, leaving 18000 ms.
                _deadTimer += delta;
                if (_deadTimer >= 30000)
                {
                    Player.getInstance().ending8();
                    _deadTimer = -1;
                }
            }

            _talk.update(1);

            // _ringer is true only if the phone was ringing when the player reached it, so picking
            // up stops the ringing. The incoming caller then speaks after 3333 ms.
            if (_ringer)
            {
                _ringer = false;
                _ringing = false;
                SoundPlayer.GetInstance().StopLoop("phone_tone");
                SoundPlayer.GetInstance().StopLoop("phone_ring");
                _speakTimer = 3333;
            }

            if (_dialTimer > 0)
            {
                _dialTimer -= delta;
                // Dialling has finished: a ring-back tone loops for 6.5 seconds before the line is
                // answered.
                if (_dialTimer <= 0)
                {
                    _forAnswer = true;
                    _answerTimer = 6500;
                    SoundPlayer.GetInstance().PlayLooped("phone_answer");
                }
            }

            if (_answerTimer > 0)
            {
                _answerTimer -= delta;

                // Fires only on the frame that crosses 500. For example, going from 510 to 494
                // with a delta of 16 stops the ring-back and plays the pick-up 500 ms before the
                // call connects.
                if (_answerTimer < 500 && _answerTimer + delta >= 500)
                {
                    _forAnswer = false;
                    SoundPlayer.GetInstance().StopLoop("phone_answer");
                    SoundPlayer.GetInstance().PlaySound("phone_pickup");
                }

                if (_answerTimer <= 0)
                {
                    // The line connects: PhoneBook maps the dialled number to a caller, and speech
                    // begins after a random 1.5 to 5 seconds.
                    _caller = _book.call(_number2);
                    _speakTimer = Randomizer.GetInt(1500, 5000);
                }
            }

            if (_speakTimer > 0)
            {
                _speakTimer -= delta;

                if (_speakTimer <= 0)
                {
                    speak();
                }
            }

            // Every digit restarts this 3.5 s wait, so the number is dialled 3.5 s after the last
            // key press.
            if (_timerCall > 0)
            {
                _timerCall -= delta;
                if (_timerCall <= 0)
                {
                    call(_number);
                }
            }

            if (gc.getInput().isMouseButtonDown(0) && !Player.getInstance().isEnding(7))
            {
                int x = ChatterController.getInstance().getMouseX(gc);
                int y = ChatterController.getInstance().getMouseY(gc);

                // Digits are taken once per press. _buttonDown is cleared only when the mouse is
                // released.
                if (!_buttonDown)
                {
                    _buttonDown = true;

                    int nmb = -1;

                    // The hit test works like a 3 by 4 grid: the column gives 1 to 3 and the row
                    // adds 0, 3, 6 or 9. For example, x 320 and y 140 give 2 + 9 = 11, the 0 key
                    // in the middle of the bottom row. A point between columns or rows gives -1.
                    if (x > 293 && x < 309)
                    {
                        nmb = 1;
                    }
                    if (x > 314 && x < 329)
                    {
                        nmb = 2;
                    }
                    if (x > 333 && x < 349)
                    {
                        nmb = 3;
                    }
                    if (nmb > 0)
                    {
                        if (y > 78 && y < 90)
                        {
                            nmb += 0;
                        }
                        else if (y > 98 && y < 111)
                        {
                            nmb += 3;
                        }
                        else if (y > 118 && y < 130)
                        {
                            nmb += 6;
                        }
                        else if (y > 138 && y < 150)
                        {
                            nmb += 9;
                        }
                        else
                        {
                            nmb = -1;
                        }
                    }
                    if (nmb < 10 && nmb >= 0)
                    {
                        SoundPlayer.GetInstance().PlaySound("phone_" + nmb);
                    }
                    // In the bottom row, 11 becomes the digit 0 with its own sound, and 10 and 12,
                    // the h and x keys, are ignored.
                    if (nmb == 11)
                    {
                        nmb = 0;
                        SoundPlayer.GetInstance().PlaySound("phone_0");
                    }
                    else if (nmb == 12 || nmb == 10)
                    {
                        nmb = -1;
                    }

                    if (nmb >= 0)
                    {
                        SoundPlayer.GetInstance().StopLoop("phone_tone");
                        _timers[nmb] = 100;
                        // Appending stops at 11 digits. It also stops once call has set _number to
                        // null, so no digits are added while a call is under way.
                        if (_number != null && _number.length() < 11)
                        {
                            _number += nmb + "";
                            _timerCall = 3500;
                        }
                    }
                }
                // The hang-up area is checked on every frame the button is held, not once per
                // press. It clears both numbers, stops the tones, ends any PhoneBook call and
                // zeroes every call timer.
                if (x > 250 && x < 264 && y > 54 && y < 66)
                {
                    _number2 = null;
                    _number = "";
                    SoundPlayer.GetInstance().StopLoop("phone_tone");
                    SoundPlayer.GetInstance().StopLoop("phone_answer");
                    _timers[13] = 100;
                    if (_caller > 0)
                    {
                        _book.endCall(_caller);
                    }
                    _timerCall = 0;
                    _speakTimer = 0;
                    _answerTimer = 0;
                    _dialTimer = 0;
                    _clickStop = true;
                }
            }
            else
            {
                _buttonDown = false;
                // The dial tone resumes only after release, once the hang-up highlight has
                // expired.
                if (_timers[13] <= 0 && _clickStop)
                {
                    _clickStop = false;
                    SoundPlayer.GetInstance().PlayLooped("phone_tone");
                }
            }
        }
        else
        {
            _dialTimer = 0;
            _answerTimer = 0;
            // While the player is away, any dialling is cancelled and the incoming caller becomes
            // the active one. The ring loop starts once, guarded by _ringer.
            _caller = _wannaCaller;
            if (!_ringer && _ringing)
            {
                _ringer = true;
                SoundPlayer.GetInstance().PlayLooped("phone_ring");
            }
        }
    }

    @Override
    public boolean isReached(int x, int tx)
    {
        // The approach point is 23 pixels left of _x, checked in the direction of walking as tx
        // indicates.
        if (tx > 0)
        {
            return x >= _x - 23;
        }
        else
        {
            return x <= _x - 23;
        }
    }

    @Override
    public void reach()
    {
        _deadTimer = 0;
        SoundPlayer.GetInstance().PlaySound("phone_pickup");
        SoundPlayer.GetInstance().PlayLooped("phone_tone");
        // The computer is disabled while the phone is in use. clickedOther turns it back on.
        Computer.getInstance().setDisabled(true);
        super.reach();
    }

    private void speak()
    {
        _book.startCall(_caller);
        // Callers numbered 10000 or more also shorten the remaining time before ending8 to 18
        // seconds.
        if (_caller >= 10000)
        {
            _deadTimer = 12000;
        }
    }

    @Override
    public void clickedOther(ClickAware click)
    {
        super.clickedOther(click);

        Computer.getInstance().setDisabled(false);

        SoundPlayer.GetInstance().StopLoop("phone_tone");
        if (_forAnswer)
        {
            _forAnswer = false;
            SoundPlayer.GetInstance().StopLoop("phone_answer");
        }
        _number = "";
        // _number2 is set to an empty string rather than null, which renderReal also treats as no
        // number.
        _number2 = "";
        _timerCall = 0;
        if (_caller > 0)
        {
            _book.endCall(_caller);
        }
    }

    private void call(String number)
    {
        _number2 = number;
        // Setting _number to null blocks further digit entry until a hang-up or leaving resets it
        // to an empty string. The ring-back starts after a random 4.5 to 8 seconds.
        _number = null;
        SoundPlayer.GetInstance().StopLoop("phone_tone");
        SoundPlayer.GetInstance().PlaySound("phone_dial");
        _dialTimer = Randomizer.GetInt(4500, 8000);
    }

    private void renderNumber(int x, int y, String text, Graphics g)
    {
        // The text is right-aligned to x with 5-pixel glyphs. For example, "123" at 349 starts at
        // 334 and draws at 334, 339 and 344.
        x -= text.length() * 5;
        for (char c : text.toCharArray())
        {
            Animator.getImage("phone_digit_" + c).draw(g, x, y);
            x += 5;
        }
    }

    private void renderButtons(int x, int y, Graphics g)
    {
        int dx = 20;
        int dy = 20;

        // Keys 1 to 9 form a 3 by 3 grid with a 20-pixel pitch. After every third key, x returns
        // to the first column and y moves down one row. A pressed key is drawn 2 pixels lower
        // using its _over image.
        for (int i = 1; i <= 9; i++)
        {
            if (_timers[i] > 0)
            {
                Animator.getImage("phone_button_" + i + "_over").draw(g, x, y + 2);
            }
            else
            {
                Animator.getImage("phone_button_" + i + "_out").draw(g, x, y);
            }
            x += dx;
            if (i % 3 == 0)
            {
                y += dy;
                x -= dx * 3;
            }
        }
        // After the loop, x is back at the first column of the fourth row, which holds h, 0 and x.
        if (_timers[10] > 0)
        {
            Animator.getImage("phone_button_h_over").draw(g, x, y + 2);
        }
        else
        {
            Animator.getImage("phone_button_h_out").draw(g, x, y);
        }
        x += dx;
        if (_timers[0] > 0)
        {
            Animator.getImage("phone_button_0_over").draw(g, x, y + 2);
        }
        else
        {
            Animator.getImage("phone_button_0_out").draw(g, x, y);
        }
        x += dx;
        if (_timers[11] > 0)
        {
            Animator.getImage("phone_button_x_over").draw(g, x, y + 2);
        }
        else
        {
            Animator.getImage("phone_button_x_out").draw(g, x, y);
        }
    }
}
