package chatter;

import chatter.sounds.SoundPlayer;
import chatter.steam.SteamWrapper;

import com.codedisaster.steamworks.SteamException;

import java.io.File;
import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.newdawn.slick.AppGameContainer;
import org.newdawn.slick.GameContainer;
import org.newdawn.slick.SlickException;
import org.newdawn.slick.state.StateBasedGame;

/**
 * Slick2D state-based game; the int constants are the state IDs passed to enterState, so each must
 * stay unique.
 */
public class Chatter extends StateBasedGame {
    public static final int GAME_STATE = 2;
    public static final int MENU_STATE = 3;
    public static final int WIN_STATE = 4;
    
    private static AppGameContainer appgc;
    /**
     * Set by the constructor so other code can reach the running game through getGame(); null
     * until a Chatter is built.
     */
    private static StateBasedGame _sbg;
    
    public static StateBasedGame getGame() {
        return _sbg;
    }
    /**
     * Returns a "file:" URL to the jar; inside the development project directory it points at the
     * built jar instead of one next to the working directory.
     */
    public static String getJarPath() {
        String userDir = System.getProperty("user.dir");
        if(!userDir.contains("Documents\\NetBeansProjects\\chatter")) {
            return "file:"+userDir + File.separator + "dcws.jar";
        }
        else {
            return "file:C:\\Users\\devuser\\Documents\\NetBeansProjects\\Chatter\\dist\\Chatter.jar";
        }
    }

    /**
     * Sound is initialised before the container, Steam before start(); a failure in any of these
     * is logged and the game never starts.
     */
    public static void main(String[] args) {
        try {
            SoundPlayer.GetInstance().init();
            // The window size here uses the default scale of 3 (1200x675); setResolution replaces
            // it with full screen right after.
            appgc = new AppGameContainer(new Chatter(),
                    400 * ChatterController.getInstance().
                            getGraphicsScale(),
                    225 * ChatterController.getInstance().
                            getGraphicsScale(),
                    false);
            setResolution(appgc);
            // Keeps updating and rendering while the window is unfocused or hidden.
            appgc.setUpdateOnlyWhenVisible(false);
            appgc.setAlwaysRender(true);
            appgc.setTargetFrameRate(60);
            appgc.setShowFPS(false);
            SteamWrapper.getInstance().Init();
            appgc.setVSync(true);
            appgc.start();

        }
        catch(SlickException ex) {
            Logger.getLogger(Chatter.class.getName()).
                    log(Level.SEVERE, null, ex);
        }
        catch(IOException ex) {
            Logger.getLogger(Chatter.class.getName()).
                    log(Level.SEVERE, null, ex);
        }
        catch(SteamException ex) {
            Logger.getLogger(Chatter.class.getName()).
                    log(Level.SEVERE, null, ex);
        }
    }

    public Chatter() {
        super("Chatter");
        _sbg = this;
    }

    /**
     * Switches to full screen at the monitor size and picks the largest integer scale at which the
     * 400x225 area fits both ways, e.g. 1920x1080 gives 4 and 2560x1080 gives 4 too. The scale
     * must be set before init, which centres the 400x225 area using it.
     */
    public static void setResolution(AppGameContainer app)
            throws SlickException {
        app.setDisplayMode(app.getScreenWidth(),
                app.getScreenHeight(),
                true);
        ChatterController.getInstance().
                setGraphicsScale(Math.min(app.getScreenWidth() / 400,
                        app.getScreenHeight() / 225));
        ChatterController.getInstance().init(app);
    }

    @Override
    public void initStatesList(GameContainer gc) throws SlickException {
        addState(new MenuState(MENU_STATE));
        addState(new GameplayState(GAME_STATE));
        addState(new WinState(WIN_STATE));

    }
}
