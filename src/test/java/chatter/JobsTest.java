package chatter;

import static chatter.Harness.*;
import static org.junit.jupiter.api.Assertions.*;

import chatter.computer.Chat;
import chatter.computer.ChatManager;
import chatter.computer.Computer;
import chatter.computer.mechs.Engine;
import chatter.computer.mechs.Walker;
import chatter.graphics.SpriteImage;
import chatter.room.Bed;
import chatter.room.Corpse;
import chatter.room.Cross;
import chatter.room.Door;
import chatter.room.Lamp;
import chatter.room.Light;
import chatter.room.Phone;
import chatter.room.Radio;
import chatter.room.RoomManager;

import org.junit.jupiter.api.Test;
import org.newdawn.slick.Color;
import org.newdawn.slick.GameContainer;
import org.newdawn.slick.Graphics;
import org.newdawn.slick.Input;

/**
 * One test a job of the game, from its start or from where the player would be.
 */
class JobsTest {

    /**
     * Runs a named chat command directly, whether or not the chat offers it.
     */
    static void command(String name) {
        ChatManager.getInstance().getCommand(name).execute(Chat.getInstance());
    }

    /**
     * Digits only. The keypad is a 3-wide grid 20 apart starting at (300, 84): 5 is at (320, 104),
     * 9 at (340, 124), and 0 sits alone at (320, 144).
     */
    static void dial(String number) {
        for (char c : number.toCharArray()) {
            int d = c - '0';
            if (d == 0) {
                click(320, 144);
            }
            else {
                click(300 + (d - 1) % 3 * 20, 84 + (d - 1) / 3 * 20);
            }
        }
    }

    @Test
    void titleOpensTheGameOnAClickOnTheStartRow() {
        toTitle();
        // The start row of the title.
        click(50, 110);
        assertTrue(until(() -> GAME.getCurrentStateID() == Chatter.GAME_STATE, 3000));
    }

    @Test
    void driveSceneRunsUntilSkippedThenThePlayerGetsUpAndSitsDown() {
        newGame();
        assertTrue(Computer.getInstance().isIn(), "skipped with Esc");
        toTitle();
        press(Input.KEY_ENTER);
        until(() -> GAME.getCurrentStateID() == Chatter.GAME_STATE, 3000);
        // After 3.5 s without Esc the drive is still running, so the player is not yet at the
        // computer.
        run(3500);
        assertFalse(Computer.getInstance().isIn(), "the drive still runs");
    }

    @Test
    void clickingObjectsWalksThePlayerThereAndHoveredOnesGlow() {
        newGame();
        mouse(60, 138);
        assertTrue(Bed.getInstance().isClicked(0, 0));
        assertTrue(shows("bed_glow", 43, 128, 54, 22));
        mouse(100, 60);
        assertFalse(Bed.getInstance().isClicked(0, 0));
        assertTrue(walkTo(60, 138, Bed.class));
        assertTrue(walkTo(166, 108, Phone.class));
        assertTrue(walkTo(7, 120, Door.class));
        // The window at (25, 105) leads outside, as in driveToHerBody.
        click(25, 105);
        assertTrue(until(() -> "outside".equals(RoomManager.getInstance().getCurrentName()), 5000));
    }

    @Test
    void lampTogglesTheLight() {
        newGame();
        assertFalse(Light.getInstance()._on);
        assertTrue(walkTo(145, 95, Lamp.class));
        assertTrue(Light.getInstance()._on);
        // A second click on the lamp, from where the player already stands, turns the light off.
        click(145, 95);
        assertTrue(until(() -> !Light.getInstance()._on, 3000));
    }

    @Test
    void computerAppsOpenByClickAndCloseWithEscOrMinimize() {
        newGame();
        // Desktop icons, as the steps below show: (233, 30) chat, (297, 30) buttons, (233, 62)
        // mechs, (297, 62) the log.
        click(233, 30);
        assertTrue(shows("chat_border", 220, 16, 160, 2), "chat");
        press(Input.KEY_ESCAPE);
        assertFalse(shows("chat_border", 220, 16, 160, 2));
        click(297, 30);
        // The button can be drawn with either image, so both count.
        assertTrue(shows("minimize", 365, 21, 19, 13) || shows("minimize2", 365, 21, 19, 13), "buttons");
        // Inside the 19x13 minimize area at (365, 21).
        click(372, 25);
        assertFalse(shows("minimize", 365, 21, 19, 13) || shows("minimize2", 365, 21, 19, 13));
        click(233, 62);
        assertTrue(shows("cover_image", 219, 18, 20, 20) || shows("cover_image2", 219, 18, 20, 20), "mechs");
    }

    @Test
    void chatReplyRunsItsCommandAndTheNextEntryArrives() {
        newGame();
        click(233, 30);
        assertTrue(until(() -> Chat.getInstance().getMessageCount() == 1, 5000));
        // The first reply row, which here is HI.
        click(230, 150);
        assertEquals(1, Lucy.getInstance().getLover(), "HI raises lover");
        assertTrue(Chat.getInstance().getLog().endsWith("HI"));
        assertTrue(until(() -> Chat.getInstance().getMessageCount() == 2, 5000), "chat 2");
    }

    @Test
    void buttonsSinglePlayerAndVersusLucy() {
        newGame();
        click(297, 30);
        // (240, 97) starts single player and (240, 112) starts versus Lucy.
        click(240, 97);
        press(Input.KEY_SPACE);
        assertTrue(shows("button1", 209, 101, 60, 30), "pressed button");
        press(Input.KEY_ESCAPE);
        // With a ping and a YES she takes the invite. The player presses nothing, so her score
        // wins.
        Lucy.getInstance().ping();
        Lucy.getInstance().setButton(Answer.YES);
        click(297, 30);
        click(240, 112);
        press(Input.KEY_ENTER);
        assertTrue(until(() -> Lucy.getInstance().getAnger() == 1, 40000), "no press: her score doubles the player's");
        // Same result as endButton(1, 5) in RulesTest: lover -2 and anger 1 from zero.
        assertEquals(-2, Lucy.getInstance().getLover());
        assertFalse(Lucy.getInstance().wantsButton());
        press(Input.KEY_ESCAPE);
        // Invites her again without an answer and leaves; the next run must drop that refused
        // invite.
        click(297, 30);
        click(240, 112);
        press(Input.KEY_ENTER);
        press(Input.KEY_ESCAPE);
        Lucy.getInstance().setButton(Answer.YES);
        click(297, 30);
        click(240, 112);
        press(Input.KEY_ENTER);
        assertTrue(until(() -> shows("button0", 290, 105, 40, 20) || shows("button1", 290, 105, 40, 20), 16000), "a refused invite is dropped when the app runs again");
    }

    @Test
    void mechsGameRunsOnTheMonitor() {
        newGame();
        click(233, 62);
        press(Input.KEY_ENTER);
        // 9 frames, enough for the first obstacle and the robot to be drawn.
        run(300);
        assertTrue(showsAnimation("obstacle1", 217, 22, 166, 160));
        assertTrue(showsAnimation("robot1_front", 217, 22, 166, 160));
    }

    @Test
    void updateCommandRestartsTheComputerAndLeavesTheChatLog() {
        newGame();
        command("update");
        assertTrue(until(() -> Computer.getInstance().isUpdate(), 3500));
        // Clicked once the update screen is up; the restart may then take up to 60 s.
        click(280, 78);
        assertTrue(until(() -> !Computer.getInstance().isUpdate(), 60000));
        assertTrue(shows("error_log_out", 282, 51, 60, 28));
        click(297, 62);
        // Any pixel of the log's text colour in the area shows the log was kept.
        assertTrue(shows(new Color[]{Computer.COLOR}, 215, 30, 170, 20), "the log's text");
    }

    @Test
    void phoneCallsLucyHangsUpAndDialsTheEmergencyNumber() {
        newGame();
        // With Lucy gone, dialling her number brings her back within 40 s.
        Lucy.getInstance().leave();
        assertTrue(walkTo(145, 95, Lamp.class), "light on, so no monster");
        assertTrue(walkTo(166, 108, Phone.class));
        dial(Lucy.getInstance().getPhone());
        assertTrue(until(() -> !Lucy.getInstance().getLeave(), 40000), "her comeback");
        assertTrue(walkTo(60, 138, Bed.class));
        assertTrue(walkTo(166, 108, Phone.class));
        dial("911");
        // 911 followed by hanging up at (257, 60): even 20 s later there is no ending 12.
        run(4000);
        click(257, 60);
        run(20000);
        assertFalse(Player.getInstance().isEnding(12), "hung up");
        assertTrue(walkTo(60, 138, Bed.class));
        assertTrue(walkTo(166, 108, Phone.class));
        dial("112");
        // 112 kept on the line leads to ending 12.
        run(24000);
        click(168, 135);
        assertTrue(until(() -> Player.getInstance().isDead(), 20000));
        assertTrue(Player.getInstance().isEnding(12));
        assertTrue(until(() -> achieved("CAR_SMASH"), 5000));
    }

    @Test
    void radioTurnsOnAndOff() {
        newGame();
        assertTrue(walkTo(127, 100, Radio.class));
        mouse(100, 60);
        assertTrue(showsAnimation("radio_on", 120, 94, 14, 10));
        click(127, 100);
        run(2000);
        mouse(100, 60);
        assertFalse(showsAnimation("radio_on", 120, 94, 14, 10));
        assertTrue(shows("radio_off", 120, 96, 14, 8));
    }

    @Test
    void flippedCrossOrLucysUnholyLeadsToTheCrossEnding() {
        newGame();
        assertTrue(walkTo(90, 100, Cross.class));
        // 5.5 s at the cross sets ending 1; death follows within 80 s.
        run(5500);
        assertTrue(Player.getInstance().isEnding(1));
        assertTrue(until(() -> Player.getInstance().isDead(), 80000));
        assertTrue(achieved("CROSS"));
        newGame();
        command("unholy");
        assertTrue(until(() -> Player.getInstance().isEnding(1), 65000));
    }

    @Test
    void gasLeakEndsAtTheDoorOrGivesTheGhostOrThePillsEnding() {
        newGame();
        command("gas");
        // 9.5 s into the leak the door still lets the player out, with neither ending 2 nor 10.
        run(9500);
        assertTrue(walkTo(7, 120, Door.class));
        run(30000);
        assertFalse(Player.getInstance().isEnding(2) || Player.getInstance().isEnding(10), "ended at the door");
        newGame();
        command("gas");
        // With Lucy at her default mood, the ghost hugs the player and the player lives.
        assertTrue(until(() -> achieved("HUG"), 40000), "the ghost hugs a player Lucy does not hate");
        assertFalse(Player.getInstance().isDead());
        newGame();
        command("gas");
        // 21 s into the leak, reaching the door gives ending 10 instead.
        run(21000);
        assertTrue(walkTo(7, 120, Door.class));
        assertTrue(Player.getInstance().isEnding(10));
        assertTrue(until(() -> GAME.getCurrentStateID() == Chatter.MENU_STATE, 40000), "the crash scene");
        assertTrue(achieved("PILLS"));
    }

    /**
     * With the light on and the piano playing: out of the window, into the car, across the map to
     * her death place and to her body.
     */
    static void driveToHerBody() {
        assertTrue(walkTo(145, 95, Lamp.class), "light on, so no monster");
        command("piano");
        assertTrue(until(() -> Lucy.getInstance().isPiano(), 20000));
        click(25, 105);
        assertTrue(until(() -> "outside".equals(RoomManager.getInstance().getCurrentName()), 5000));
        click(230, 120);
        assertTrue(until(() -> "map".equals(RoomManager.getInstance().getCurrentName()), 10000));
        assertTrue(achieved("CAR"));
        // targets is indexed by place - 1, so only death places 1 to 3 are handled.
        int place = Lucy.getInstance().getDeathPlace();
        int[][] targets = {{275, 136}, {260, 78}, {119, 53}};
        click(targets[place - 1][0], targets[place - 1][1]);
        assertTrue(until(() -> ("area" + place).equals(RoomManager.getInstance().getCurrentName()), 15000));
        // Her body lies at x 140 in area 3 and at x 185 in the others.
        click(place == 3 ? 140 : 185, 147);
        assertTrue(until(() -> Player.getInstance().getCurrent() instanceof Corpse, 5000));
    }

    /**
     * Presses Space until the state changes or the player dies.
     */
    static void dig() {
        // Capped at 1000 presses of 4 frames each, 4000 frames or about 132 s, so a dig that never
        // ends fails instead of hanging.
        for (int i = 0; i < 1000 && GAME.getCurrentStateID() == Chatter.GAME_STATE && !Player.getInstance().isDead(); i++) {
            press(Input.KEY_SPACE);
            frames(3);
        }
    }

    @Test
    void windowCarMapAndBurialAtHerDeathPlaceWin() {
        newGame();
        driveToHerBody();
        dig();
        assertEquals(Chatter.WIN_STATE, GAME.getCurrentStateID());
        assertTrue(achieved("WIN"));
    }

    @Test
    void clickingTheIdleCarOutsideEndsInTheCarAccident() {
        newGame();
        click(25, 105);
        assertTrue(until(() -> "outside".equals(RoomManager.getInstance().getCurrentName()), 5000));
        click(230, 120);
        assertTrue(until(() -> Player.getInstance().isEnding(5), 10000));
        assertTrue(until(() -> achieved("CAR_ACCIDENT"), 5000));
        assertTrue(Player.getInstance().isDead());
    }

    @Test
    void winScreenReturnsToTheTitleOnEscOrClick() {
        // Entered directly, with no game played.
        GAME.enterState(Chatter.WIN_STATE);
        frames(2);
        press(Input.KEY_ESCAPE);
        assertTrue(until(() -> GAME.getCurrentStateID() == Chatter.MENU_STATE, 3000));
        GAME.enterState(Chatter.WIN_STATE);
        frames(2);
        click(200, 100);
        assertTrue(until(() -> GAME.getCurrentStateID() == Chatter.MENU_STATE, 3000));
    }

    @Test
    void clearingMechLevelNineStartsLevelTenAndStoresItsSteamAchievement() {
        newGame();
        Engine engine = new Engine();
        // At level 9 a friendly block covering the arena destroys every enemy, so 150 updates,
        // about 5 s, clear the level.
        engine.init(9);
        engine.add(new Block(engine, true));
        for (int i = 0; i < 150; i++) {
            engine.update(DELTA, GC);
        }
        assertTrue(achieved("LEVEL_10"));
    }

    /**
     * A walker over the whole arena: a friendly one destroys every enemy it touches, a hostile one
     * the player's robot.
     */
    static final class Block extends Walker {
        private final boolean _friendly;

        Block(Engine engine, boolean friendly) {
            super(engine);
            _friendly = friendly;
        }

        @Override
        public boolean isFriendly() {
            return _friendly;
        }

        @Override
        public int getSizeX() {
            // 200 both ways, so it overlaps everything in the arena.
            return 200;
        }

        @Override
        public int getSizeY() {
            return 200;
        }

        /**
         * Neither moves nor draws; only its size and side matter.
         */
        @Override
        public void update(int delta, GameContainer gc) {
        }

        @Override
        public void render(Graphics g) {
        }

        @Override
        public void collide(Walker w) {
        }

        @Override
        public SpriteImage getCurrentImage() {
            return null;
        }
    }
}
