package chatter;

import static chatter.Harness.*;
import static chatter.JobsTest.command;
import static org.junit.jupiter.api.Assertions.*;

import chatter.computer.Chat;
import chatter.computer.ChatManager;
import chatter.computer.mechs.Engine;
import chatter.room.Bed;
import chatter.room.Lamp;
import chatter.room.Phone;
import chatter.room.Radio;

import org.junit.jupiter.api.Test;
import org.newdawn.slick.Input;

/**
 * The endings that no other job's test reaches; each dies with its achievement, and after death a
 * key returns to the title.
 */
class EndingsTest {

    /**
     * Allows up to 45 s of game time for death, then up to 10 s more for the achievement to read
     * as set.
     */
    static void dies(int ending, String achievement) {
        assertTrue(until(() -> Player.getInstance().isDead(), 45000), "dead");
        assertTrue(Player.getInstance().isEnding(ending));
        assertTrue(until(() -> achieved(achievement), 10000), achievement);
    }

    @Test
    void monsterWhenTheChairIsLeftInTheDarkAfter25Seconds() {
        newGame();
        // Waits past the 25 s first, so leaving the computer for the bed sets ending 0 as soon as
        // the player arrives.
        run(25000);
        assertTrue(walkTo(60, 138, Bed.class));
        assertTrue(Player.getInstance().isEnding(0));
        run(6000);
        click(168, 135);
        dies(0, "MONSTER");
        press(Input.KEY_SPACE);
        assertTrue(until(() -> GAME.getCurrentStateID() == Chatter.MENU_STATE, 3000));
    }

    @Test
    void ropeWhenLucySaysDie() {
        newGame();
        command("die");
        dies(3, "ROPE");
        press(Input.KEY_ESCAPE);
        assertTrue(until(() -> GAME.getCurrentStateID() == Chatter.MENU_STATE, 3000));
    }

    @Test
    void pipeWhenLucyFeedsThePlayerAtTheComputer() {
        newGame();
        command("feed");
        dies(4, "FEED");
        press(Input.KEY_ENTER);
        assertTrue(until(() -> GAME.getCurrentStateID() == Chatter.MENU_STATE, 3000));
    }

    @Test
    void throatWhenTheComputersGasTimerRunsOutOnAnAngryLucy() {
        newGame();
        // Anger 9 plus one queued chat lets the computer's gas timer run out within 70 s.
        Lucy.getInstance().changeAnger(9);
        Chat.getInstance().addChat(ChatManager.getInstance().getChat(1));
        assertTrue(until(() -> Player.getInstance().isEnding(2), 70000));
        dies(2, "THROAT");
    }

    @Test
    void corpseKillsWhenSheIsBuriedWithoutThePiano() {
        newGame();
        JobsTest.driveToHerBody();
        // The burial may only start once the piano has stopped; while it still plays, the same dig
        // wins instead.
        assertTrue(until(() -> !Lucy.getInstance().isPiano(), 170000));
        JobsTest.dig();
        dies(6, "BURY");
    }

    @Test
    void phoneKillsAfterThirtySecondsOnIt() {
        newGame();
        assertTrue(walkTo(166, 108, Phone.class));
        dies(7, "PHONE");
    }

    @Test
    void radioExplodesWhenTurnedOnWithTheLightOn() {
        newGame();
        assertTrue(walkTo(145, 95, Lamp.class));
        // Not asserted, because the explosion can come before walkTo sees the player standing at
        // the radio.
        walkTo(127, 100, Radio.class);
        dies(8, "RADIO");
    }

    @Test
    void robotLaserAfterSixLostMechGames() {
        newGame();
        // Six lost mech games set the robot ending, which the walk to the bed then shows.
        for (int i = 0; i < 6; i++) {
            new Engine().gameOver();
        }
        assertTrue(walkTo(60, 138, Bed.class));
        assertTrue(Player.getInstance().isEnding(9));
        click(168, 135);
        dies(9, "ROBOT");
    }
}
