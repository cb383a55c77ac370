package chatter;

import static chatter.Harness.*;
import static chatter.JobsTest.command;
import static org.junit.jupiter.api.Assertions.*;

import chatter.computer.Chat;
import chatter.computer.ChatEntry;
import chatter.computer.ChatManager;
import chatter.computer.Computer;
import chatter.computer.Scary;
import chatter.computer.mechs.Engine;
import chatter.contracts.ClickAware;
import chatter.contracts.Clicker;
import chatter.contracts.RenderAware;
import chatter.contracts.Renderer;
import chatter.graphics.Animator;
import chatter.graphics.SpriteAnimation;
import chatter.graphics.SpriteImage;
import chatter.room.MapCar;
import chatter.room.PhoneBook;
import chatter.room.RoomManager;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.Nested;
import org.junit.jupiter.api.Test;
import org.lwjgl.input.Mouse;
import org.newdawn.slick.AppGameContainer;
import org.newdawn.slick.Graphics;

/**
 * The rules the jobs rest on, grouped by the part that holds them.
 */
class RulesTest {

    /**
     * True only when every text is in the log; with no texts it is true.
     */
    static boolean logged(String... texts) {
        for (String text : texts) {
            if (!Chat.getInstance().getLog().contains(text)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Queues a last entry, so that those before it reach the chat log.
     */
    static void flush() {
        Chat.getInstance().addChat(ChatManager.getInstance().getChat(20005));
    }

    @Nested
    class ChatManagerRules {

        @Test
        void messagesPickOneChoiceOfEachBraceAndTellHerNumber() {
            // Lucy comes first, as chat 8's text is her number.
            Lucy.init();
            Set<String> greetings = new HashSet<>();
            // With an even pick, the chance that 60 inits all give the same greeting is 2 *
            // (1/2)^60.
            for (int i = 0; i < 60; i++) {
                ChatManager.getInstance().init();
                greetings.add(ChatManager.getInstance().getChat(1).getText());
            }
            assertEquals(Set.of("HI THERE", "HI STRANGER"), greetings);
            assertEquals(Lucy.getInstance().getPhone(), ChatManager.getInstance().getChat(8).getText());
        }

        @Test
        void commandNamesChangeLucyAndUnknownNamesGiveNothing() {
            newGame();
            command("lover");
            command("angry");
            assertEquals(1, Lucy.getInstance().getLover());
            assertEquals(1, Lucy.getInstance().getAnger());
            command("nolover");
            command("noangry");
            assertEquals(0, Lucy.getInstance().getLover() + Lucy.getInstance().getAnger());
            command("button");
            assertTrue(Lucy.getInstance().wantsButton());
            command("nobutton");
            assertFalse(Lucy.getInstance().wantsButton());
            command("mech");
            assertTrue(Lucy.getInstance().getMech());
            command("chatX");
            command("piano");
            assertTrue(until(() -> Lucy.getInstance().isPiano(), 18500));
            // Lover and anger are both 0 here. Each run adds 1 to one of them, so 20 runs sum to
            // 20, and both stay at 0 only with a vanishing chance.
            for (int i = 0; i < 20; i++) {
                command("{lover|angry}");
            }
            assertTrue(Lucy.getInstance().getLover() > 0 && Lucy.getInstance().getAnger() > 0);
            assertEquals(20, Lucy.getInstance().getLover() + Lucy.getInstance().getAnger());
            command("leave");
            assertTrue(Lucy.getInstance().getLeave());
            // An unknown name gives null, not a command that does nothing.
            assertNull(ChatManager.getInstance().getCommand("dance"));
        }

        @Test
        void randomChatsGiveEachOnceThenNothingMoreToSay() {
            newGame();
            // Fails if these calls do not return within 5 s. Three randomother calls use up those
            // chats, and random must still return.
            assertTimeoutPreemptively(Duration.ofSeconds(5), () -> {
                command("randomother");
                command("randomother");
                command("randomother");
                command("random");
            });
            // Texts are matched as getLog holds them, without spaces.
            assertTrue(until(() -> logged("DOYOUBELIEVEINGOD?", "ISMELLGAS.DOYOU?", "NOTHINGMORETOSAY"), 20000));
        }
    }

    @Nested
    class LucyRules {

        @Test
        void loverAboveFiveQueues10000AndTheNextStep10100() {
            newGame();
            // Above five, one step queues entry 10000 and a further step queues 10100; twelve
            // steps cover both.
            for (int i = 0; i < 12; i++) {
                Lucy.getInstance().changeLover(1);
            }
            flush();
            assertTrue(until(() -> logged("ITHINKILIKEYOU", "ILOVEYOU.FINDME"), 20000));
            String log = Chat.getInstance().getLog();
            // 10000 must be logged before 10100.
            assertTrue(log.indexOf("ITHINKILIKEYOU") < log.indexOf("ILOVEYOU.FINDME"));
        }

        @Test
        void angerOfExactlyThreeTurnsTheScreenRedSevenSecondsLater() {
            newGame();
            Lucy.getInstance().changeAnger(3);
            // At exactly 3 the red comes about 7 s later: none at 6.5 s, but some before 8 s.
            run(6500);
            assertFalse(shows("screen_red", 204, 8, 10, 10));
            assertTrue(until(() -> shows("screen_red", 204, 8, 10, 10), 1500, DELTA));
        }

        @Test
        void buttonGameResultsByTheScores() {
            newGame();
            // Lucy.init before each case, so it starts from her initial values.
            Lucy.init();
            Lucy.getInstance().endButton(1, 5);
            assertEquals(-2, Lucy.getInstance().getLover());
            assertEquals(1, Lucy.getInstance().getAnger());
            Lucy.init();
            Lucy.getInstance().changeAnger(1);
            Lucy.getInstance().endButton(5, 1);
            assertEquals(3, Lucy.getInstance().getAnger());
            assertFalse(Lucy.getInstance().wantsButton());
            Lucy.init();
            Lucy.getInstance().endButton(4, 5);
            assertEquals(1, Lucy.getInstance().getLover());
            assertTrue(Lucy.getInstance().wantsButton());
            // Five draws in a row log the draw lines; flush makes sure the last one reaches the
            // log.
            for (int i = 0; i < 5; i++) {
                Lucy.getInstance().endButton(3, 3);
            }
            flush();
            assertTrue(until(() -> logged("GOODGAME", "ADRAW.WEAREALIKE", "ALWAYSEQUAL.WEAREONE"), 60000));
        }

        @Test
        void angerOfTwelveBringsTheComputersGasOnTheNextTick() {
            newGame();
            Lucy.getInstance().changeAnger(12);
            // Two chats give it a tick; at anger 12 the gas comes within 30 s, not after the
            // longer timer seen at anger 9.
            Chat.getInstance().addChat(ChatManager.getInstance().getChat(1));
            Chat.getInstance().addChat(ChatManager.getInstance().getChat(1));
            assertTrue(until(() -> Player.getInstance().isEnding(2), 30000));
        }

        @Test
        void theClockGlitchWaitsWhileSheIsFondAndStartsOnceSheTurns() throws Exception {
            newGame();
            // The private _watch stays null until the clock glitch starts.
            Field watch = Computer.class.getDeclaredField("_watch");
            watch.setAccessible(true);
            Lucy.getInstance().changeLover(6);
            // 9 s with lover at 6 brings no glitch; anger 3 then starts it within 2 s.
            run(9000);
            assertNull(watch.get(Computer.getInstance()));
            Lucy.getInstance().changeAnger(3);
            run(2000);
            assertNotNull(watch.get(Computer.getInstance()));
        }

        @Test
        void wantsButtonOnlyWhenAskedOrFond() {
            Lucy.init();
            assertFalse(Lucy.getInstance().wantsButton());
            // WHATEVER is not a yes, one lover point is enough, and her leaving overrides a YES.
            Lucy.getInstance().setButton(Answer.WHATEVER);
            assertFalse(Lucy.getInstance().wantsButton());
            Lucy.getInstance().changeLover(1);
            assertTrue(Lucy.getInstance().wantsButton());
            Lucy.getInstance().setButton(Answer.YES);
            Lucy.getInstance().leave();
            assertFalse(Lucy.getInstance().wantsButton());
        }
    }

    @Nested
    class ChatRules {

        Object field(Object o, String name) throws Exception {
            Field f = Chat.class.getDeclaredField(name);
            f.setAccessible(true);
            return f.get(o);
        }

        /**
         * Answers the next word game rounds, reading the hidden word; true once Lucy has left.
         */
        boolean playWords(boolean right) throws Exception {
            // Same order as the answer buttons at x 230, 290 and 340.
            String[] words = {"WATERMELON", "UGLY", "CUT CUT CUT"};
            Chat chat = Chat.getInstance();
            for (int round = 0; round < 3; round++) {
                assertTrue(until(() -> {
                    try {
                        // Each round begins when the private current entry asks this question.
                        return field(chat, "_entry") instanceof ChatEntry && ((ChatEntry) field(chat, "_entry")).getText().equals("WHAT DO YOU SEE?");
                    }
                    catch (Exception ex) {
                        throw new RuntimeException(ex);
                    }
                }, 6000, DELTA));
                // The word must be one of the three; -1 would fail the right answer with an index
                // out of bounds.
                int word = List.of(words).indexOf(field(chat, "_gameWord"));
                // A wrong answer clicks the next button, (word + 1) % 3, so it is never the right
                // one; word 2 clicks x 230.
                click(new int[]{230, 290, 340}[right ? word : (word + 1) % 3], 150);
            }
            // 500 ms for the last answer to take effect before the leave flag is read.
            run(500);
            return Lucy.getInstance().getLeave();
        }

        @Test
        void wordGameEndsAtThreeRightAndLucyLeavesAtThreeWrong() throws Exception {
            for (boolean right : new boolean[]{true, false}) {
                newGame();
                click(233, 30);
                // Entry 666 starts the word game and goes ahead of anything already queued.
                Chat.getInstance().addChatFirst(ChatManager.getInstance().getChat(666));
                assertEquals(!right, playWords(right));
                // Whether it is won or lost, the game flag is cleared afterwards.
                assertFalse((Boolean) field(Chat.getInstance(), "_game"));
            }
        }

        @Test
        void leaveAndReconnectAreLoggedAndLeavingTheOpenChatKills() {
            newGame();
            Lucy.getInstance().leave();
            assertTrue(until(() -> logged("LUCY1HASLEFT"), 1000));
            Lucy.getInstance().comeBack();
            assertTrue(until(() -> logged("LUCY1HASRECONNECTED"), 1000));
            click(233, 30);
            // With the chat open, her leaving sets ending 3.
            Lucy.getInstance().leave();
            assertTrue(until(() -> Player.getInstance().isEnding(3), 8000));
        }

        @Test
        void idleLucyAsksWhetherThePlayerIsThereAfter45Seconds() {
            newGame();
            // 85 s leaves a margin over the 45 s of idling.
            assertTrue(until(() -> logged("AREYOUTHERE?"), 85000));
        }
    }

    @Test
    void phoneBookConnectsLucyTheEmergencyNumbersOrNoOne() {
        Lucy.init();
        PhoneBook book = new PhoneBook();
        // Her number connects to 10000 plus her death place, 10002 for place 2. The six emergency
        // numbers all give 16, and an unknown number gives -1.
        assertEquals(10000 + Lucy.getInstance().getDeathPlace(), book.call(Lucy.getInstance().getPhone()));
        for (String number : new String[]{"911", "112", "999", "666", "997", "613"}) {
            assertEquals(16, book.call(number));
        }
        assertEquals(-1, book.call("713140000"));
        // The reverse lookup gives her number for 10003 whatever her death place.
        assertEquals(Lucy.getInstance().getPhone(), book.getCallerNumber(10003));
        assertEquals("613", book.getCallerNumber(1));
    }

    @Test
    void mapCarDrivesBetweenEveryPairOfPlaces() {
        newGame();
        String[] places = {"outside", "area1", "area2", "area3"};
        for (String from : places) {
            for (String to : places) {
                if (!from.equals(to)) {
                    // Entering the map from the start room puts the car at that place.
                    RoomManager.getInstance().setCurrent(from);
                    RoomManager.getInstance().setCurrent("map");
                    MapCar.getInstance().target(to);
                    // Up to 300 updates of 100 ms, 30 s of game time, for each trip.
                    for (int i = 0; i < 300 && !to.equals(RoomManager.getInstance().getCurrentName()); i++) {
                        MapCar.getInstance().update(100, GC);
                    }
                    assertEquals(to, RoomManager.getInstance().getCurrentName(), from + " to " + to);
                }
            }
        }
    }

    @Test
    void mechGameOverWhenAnEnemyTouchesTheRobot() {
        newGame();
        // Six lost games, as in the robot ending, set the mech kill flag.
        for (int game = 0; game < 6; game++) {
            Engine engine = new Engine();
            engine.init(1);
            engine.add(new JobsTest.Block(engine, false));
            // A hostile block covers the robot, so 100 updates, about 3.3 s, are enough to lose.
            for (int i = 0; i < 100; i++) {
                engine.update(DELTA, GC);
            }
        }
        assertTrue(Player.getInstance().getMechKill());
    }

    @Test
    void theGhostHoldsThePointerWhereItWas() {
        newGame();
        Mouse.setCursorPosition(300, 500);
        // Slick's input counts y from the top, LWJGL's from the bottom.
        GC.keys._x = 300;
        // On a 675-row display, LWJGL y 500 is Slick y 674 - 500 = 174.
        GC.keys._y = 674 - 500;
        // The ghost holds the pointer, so moving it to (10, 10) afterwards must not take.
        Player.getInstance().ending3();
        frames(3);
        Mouse.setCursorPosition(10, 10);
        frames(1);
        assertEquals(300, Mouse.getX());
        assertEquals(500, Mouse.getY());
    }

    @Test
    void scaryShowsTheSkullForAMomentAfterStart() {
        newGame();
        Scary.getInstance().start();
        assertFalse(Scary.getInstance().isEnded());
        assertTrue(shows("girl_skull", 190, 100, 20, 20));
        // 500 ms is enough for the skull to end.
        run(500);
        assertTrue(Scary.getInstance().isEnded());
    }

    @Test
    void spriteAnimationStepsOneFrameAnUpdatePingPongsAndReverses() {
        SpriteImage[] frames = new SpriteImage[3];
        for (int i = 0; i < 3; i++) {
            frames[i] = new SpriteImage(Animator.getImage("bed").getImage(), 5, 5, 0, 0);
        }
        SpriteAnimation anim = new SpriteAnimation(100, frames);
        // Each update moves at most one frame, even when the time given covers more. Two updates
        // of 150 reach frame 2, and 101 then wraps to 0 and returns true.
        assertFalse(anim.update(150));
        assertEquals(1, anim.getCurrentFrameNumber());
        assertFalse(anim.update(150));
        assertTrue(anim.update(101));
        assertEquals(0, anim.getCurrentFrameNumber());
        // In ping-pong the frame holds at 2 for one update at the end, then runs back; returning
        // to 0 gives true.
        anim.setPingPong(true);
        anim.reset();
        anim.update(101);
        anim.update(101);
        assertFalse(anim.update(101));
        assertEquals(2, anim.getCurrentFrameNumber());
        assertFalse(anim.update(0));
        assertEquals(1, anim.getCurrentFrameNumber());
        anim.update(0);
        assertTrue(anim.update(0));
        assertEquals(0, anim.getCurrentFrameNumber());
        // The reversed animation starts at the last frame.
        assertSame(frames[2], anim.getReversed().getFrame(0));
        SpriteAnimation fresh = new SpriteAnimation(100, frames);
        fresh.setPingPong(true);
        // A fresh ping-pong animation moves forward first.
        assertFalse(fresh.update(101));
        assertEquals(1, fresh.getCurrentFrameNumber());
        SpriteAnimation once = new SpriteAnimation(100, frames);
        // updateToEnd stops on the last frame and returns true there instead of wrapping.
        once.updateToEnd(101);
        once.updateToEnd(101);
        assertTrue(once.updateToEnd(101));
        assertEquals(2, once.getCurrentFrameNumber());
    }

    @Test
    void aWideScreenScalesTheGameToFitItsHeight() throws Exception {
        // On 2560x1080, 1080 / 225 = 4.8 rounds down to scale 4. 225 * 4 = 900 leaves 180 rows,
        // half of them, 90, above the game.
        AppGameContainer app = new AppGameContainer(GAME) {
            @Override
            public void setDisplayMode(int w, int h, boolean fullscreen) {
                width = w;
                height = h;
            }

            @Override
            public int getScreenWidth() {
                return 2560;
            }

            @Override
            public int getScreenHeight() {
                return 1080;
            }
        };
        try {
            Chatter.setResolution(app);
            assertEquals(4, ChatterController.getInstance().getGraphicsScale());
            assertEquals(90, ChatterController.getInstance().getDeltaY());
        }
        finally {
            // The controller is shared, so scale 3 and the harness container's values are restored
            // even on failure.
            ChatterController.getInstance().setGraphicsScale(3);
            ChatterController.getInstance().init(GC);
        }
    }

    @Test
    void rendererDrawsLowerLayersFirstAndClickerClicksWhatIsUnderThePoint() {
        List<String> order = new ArrayList<>();
        Renderer renderer = new Renderer();
        for (String name : new String[]{"b5", "a1", "c5", "d3"}) {
            renderer.addRender(new RenderAware() {
                public void render(Graphics g) {
                    order.add(name);
                }

                public int getLayer() {
                    return name.charAt(1) - '0';
                }
            });
        }
        // These renders ignore the Graphics, so null does here.
        renderer.render(null);
        // Lower layers draw first; of the equal layers b5 and c5, the one added later draws first.
        assertEquals(List.of("a1", "d3", "c5", "b5"), order);

        List<String> clicks = new ArrayList<>();
        Clicker clicker = new Clicker();
        for (int left : new int[]{0, 10, 20}) {
            clicker.addClicker(new ClickAware() {
                public boolean isClicked(int x, int y) {
                    return x >= left && x < left + 15;
                }

                public void clicked() {
                    clicks.add("clicked " + left);
                }

                public void clickedOther(ClickAware other) {
                    clicks.add("other " + left);
                }
            });
        }
        // x 12 hits the areas from 0 and 10 but not the one from 20. Each hit one is clicked and
        // every other clicker is told, in adding order, so 20 hears of both.
        assertTrue(clicker.click(12, 0));
        assertEquals(List.of("clicked 0", "other 10", "other 20", "clicked 10", "other 0", "other 20"), clicks);
        // A point in no area gives false.
        assertFalse(clicker.click(40, 0));
    }
}
