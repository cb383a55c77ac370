package chatter;

import chatter.computer.Computer;
import chatter.graphics.Animator;
import chatter.graphics.SpriteImage;
import chatter.sounds.SoundPlayer;
import chatter.steam.SteamWrapper;

import com.codedisaster.steamworks.SteamUserStats;

import java.nio.ByteBuffer;
import java.util.HashSet;
import java.util.Set;
import java.util.function.BooleanSupplier;

import org.lwjgl.BufferUtils;
import org.lwjgl.input.Cursor;
import org.lwjgl.opengl.Display;
import org.lwjgl.opengl.DisplayMode;
import org.lwjgl.opengl.GL11;
import org.newdawn.slick.Color;
import org.newdawn.slick.GameContainer;
import org.newdawn.slick.Graphics;
import org.newdawn.slick.Image;
import org.newdawn.slick.Input;
import org.newdawn.slick.opengl.ImageData;

/**
 * Runs the game as Chatter.main joins it, on a 1200x675 display (scale 3, no offset), with input
 * set by the tests and frames driven by hand. Coordinates are the game's 400x225 logical ones.
 */
final class Harness {

    /**
     * One frame of about 30 fps. run() turns ms into whole frames of this size, so run(100) runs 3
     * frames, 99 ms in all.
     */
    static final int DELTA = 33;
    static final Chatter GAME;
    static final Container GC;
    private static final Graphics G;
    private static int _frame;

    static {
        try {
            // The display and its GL context come first; sounds, Steam and the game's images need
            // them. Any failure here fails every test that touches Harness.
            Display.setDisplayMode(new DisplayMode(1200, 675));
            Display.create();
            SoundPlayer.GetInstance().init();
            SteamWrapper.getInstance().Init();
            GAME = new Chatter();
            GC = new Container(GAME);
            ChatterController.getInstance().init(GC);
            GAME.init(GC);
            G = new Graphics(1200, 675);
        }
        catch (Exception ex) {
            throw new ExceptionInInitializerError(ex);
        }
    }

    private Harness() {
    }

    /**
     * Title, Enter, the drive skipped with Esc; returns once the player sits at the switched-on
     * computer.
     */
    static void newGame() {
        // All tests share one game, so each starts again from the title.
        toTitle();
        press(Input.KEY_ENTER);
        // These waits are not checked; a missed step shows up in the caller's next assertion.
        until(() -> GAME.getCurrentStateID() == Chatter.GAME_STATE, 3000);
        press(Input.KEY_ESCAPE);
        until(() -> Computer.getInstance().isIn(), 6000);
        run(800);
    }

    static void toTitle() {
        GAME.enterState(Chatter.MENU_STATE);
        frames(2);
    }

    static void frames(int n) {
        frames(n, DELTA);
    }

    static void frames(int n, int delta) {
        try {
            for (int i = 0; i < n; i++) {
                GAME.update(GC, delta);
                // _frame counts across all calls, so only every 30th frame is rendered, which
                // keeps long waits short. shows() renders for itself before it reads pixels.
                if (++_frame % 30 == 0) {
                    GAME.render(GC, G);
                }
            }
        }
        catch (Exception ex) {
            throw new RuntimeException(ex);
        }
    }

    static void run(int ms) {
        // Integer division drops any rest under 33 ms, so run(20) runs no frame at all.
        frames(ms / DELTA);
    }

    /**
     * Runs frames of 100 ms (the longest GameplayState takes) until the condition holds; false
     * when it does not within ms.
     */
    static boolean until(BooleanSupplier condition, int ms) {
        return until(condition, ms, 100);
    }

    static boolean until(BooleanSupplier condition, int ms, int delta) {
        // Checks before each frame and once more after the last, so a condition already true costs
        // no frame. 3000 ms at 100 ms runs at most 31 frames.
        for (int t = 0; t <= ms; t += delta) {
            if (condition.getAsBoolean()) {
                return true;
            }
            frames(1, delta);
        }
        return condition.getAsBoolean();
    }

    static void mouse(int x, int y) {
        // Logical to screen pixels at scale 3. The +1 lands inside the 3x3 block rather than on
        // its edge, and dividing by 3 gives x back.
        GC.keys._x = x * 3 + 1;
        GC.keys._y = y * 3 + 1;
        frames(2);
    }

    /**
     * Moves there, then holds the left button for one frame.
     */
    static void click(int x, int y) {
        mouse(x, y);
        // The pressed record serves isMousePressed and _down serves isMouseButtonDown. The record
        // is cleared afterwards so the same click is not read again.
        GC.keys.pressMouse();
        GC.keys._down = true;
        frames(1);
        GC.keys._down = false;
        frames(1);
        GC.keys.clearMousePressedRecord();
    }

    static void press(int key) {
        GC.keys.pressKey(key);
        frames(1);
    }

    /**
     * Clicks a room object and walks there; true once the player stands in an element of the type.
     */
    static boolean walkTo(int x, int y, Class<?> type) {
        click(x, y);
        // Steps at DELTA instead of the default 100 ms frames.
        return until(() -> Player.getInstance().isReached() && type.isInstance(Player.getInstance().getCurrent()), 8000, DELTA);
    }

    static boolean achieved(String name) {
        // A stats object with no callback, used here only to read.
        return new SteamUserStats(null).isAchieved(name, false);
    }

    static boolean shows(String image, int x, int y, int w, int h) {
        // The image's top-left pixel colour stands for the image.
        return shows(new Color[]{Animator.getImage(image).getImage().getColor(0, 0)}, x, y, w, h);
    }

    static boolean showsAnimation(String animation, int x, int y, int w, int h) {
        Set<Color> colours = new HashSet<>();
        for (SpriteImage si : Animator.getAnimation(animation).getFrames()) {
            colours.add(si.getImage().getColor(0, 0));
        }
        return shows(colours.toArray(new Color[0]), x, y, w, h);
    }

    /**
     * Renders a frame and tells whether any pixel of the area has one of the colours, as drawn or
     * under the room's dark overlay.
     */
    static boolean shows(Color[] colours, int x, int y, int w, int h) {
        try {
            GAME.render(GC, G);
        }
        catch (Exception ex) {
            throw new RuntimeException(ex);
        }
        G.flush();
        // Each logical pixel is 3x3 screen pixels of 4 RGBA bytes, so a 20x20 area needs 20*20*9*4
        // = 14400 bytes.
        ByteBuffer buf = BufferUtils.createByteBuffer(w * h * 3 * 3 * 4);
        // GL counts rows from the bottom. The area's lower edge, y + h, lies (y + h) * 3 rows
        // below the top of the 675-row display.
        GL11.glReadPixels(x * 3, 675 - (y + h) * 3, w * 3, h * 3, GL11.GL_RGBA, GL11.GL_UNSIGNED_BYTE, buf);
        Color dark = Animator.getImage("dark").getImage().getColor(0, 0);
        for (Color c : colours) {
            for (int i = 0; i < w * h * 9; i++) {
                // Alpha 0 matches the colour as drawn; the dark image's alpha matches it blended
                // under the dark overlay.
                if (near(buf, i, c, 0, dark) || near(buf, i, c, dark.a, dark)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static boolean near(ByteBuffer buf, int i, Color c, float a, Color over) {
        // Each channel must be within 3 of the expected 0..255 value, c blended with over by a.
        // Red 1.0 under red 0 at a = 0.5 expects 127.5.
        return Math.abs((buf.get(i * 4) & 255) - (c.r * (1 - a) + over.r * a) * 255) < 4
                && Math.abs((buf.get(i * 4 + 1) & 255) - (c.g * (1 - a) + over.g * a) * 255) < 4
                && Math.abs((buf.get(i * 4 + 2) & 255) - (c.b * (1 - a) + over.b * a) * 255) < 4;
    }

    /**
     * Keys and mouse as the tests set them; a press is consumed when read, as in Slick, and no key
     * is held down.
     */
    static final class Keys extends Input {
        int _x;
        int _y;
        boolean _down;

        Keys() {
            // Slick's Input takes the display height, which it uses to flip mouse y.
            super(675);
        }

        void pressKey(int key) {
            // Sets Slick's pressed flag, which the next isKeyPressed read consumes.
            pressed[key] = true;
        }

        void pressMouse() {
            mousePressed[0] = true;
        }

        @Override
        public boolean isKeyDown(int key) {
            // No key is ever held; tests drive keys only through presses.
            return false;
        }

        @Override
        public boolean isMouseButtonDown(int button) {
            // Only the left button can be down.
            return button == 0 && _down;
        }

        @Override
        public int getMouseX() {
            // Already in screen pixels, as mouse() sets them.
            return _x;
        }

        @Override
        public int getMouseY() {
            return _y;
        }
    }

    static final class Container extends GameContainer {
        final Keys keys = new Keys();

        Container(Chatter game) {
            super(game);
            width = 1200;
            height = 675;
            // The game reads the test's Keys in place of real input.
            input = keys;
            // GL setup on the display from the static block, then the 2D projection that shows()
            // reads pixels from.
            initGL();
            enterOrtho();
        }

        @Override
        public int getScreenWidth() {
            return width;
        }

        @Override
        public int getScreenHeight() {
            return height;
        }

        @Override
        public boolean hasFocus() {
            // Always focused, so input is taken whatever the real window's focus.
            return true;
        }

        @Override
        public boolean isMouseGrabbed() {
            return false;
        }

        /**
         * Cursor, grab and icon calls do nothing; the harness owns the display.
         */
        @Override
        public void setMouseGrabbed(boolean grabbed) {
        }

        @Override
        public void setIcon(String ref) {
        }

        @Override
        public void setIcons(String[] refs) {
        }

        @Override
        public void setMouseCursor(String ref, int x, int y) {
        }

        @Override
        public void setMouseCursor(ImageData data, int x, int y) {
        }

        @Override
        public void setMouseCursor(Image image, int x, int y) {
        }

        @Override
        public void setMouseCursor(Cursor cursor, int x, int y) {
        }

        @Override
        public void setDefaultMouseCursor() {
        }
    }
}
