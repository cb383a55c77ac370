package chatter;

import chatter.computer.Buttons;
import chatter.computer.Chat;
import chatter.computer.ChatManager;
import chatter.computer.Computer;
import chatter.computer.Scary;
import chatter.computer.Scary2;
import chatter.computer.mechs.Mechs;
import chatter.contracts.TimeEvent;
import chatter.graphics.Animator;
import chatter.graphics.SimpleVisualEffect;
import chatter.graphics.fonts.FontLoader;
import chatter.room.Bed;
import chatter.room.Car;
import chatter.room.Chair;
import chatter.room.Corpse;
import chatter.room.Cross;
import chatter.room.Door;
import chatter.room.Dummy;
import chatter.room.GasLeak;
import chatter.room.Lamp;
import chatter.room.Light;
import chatter.room.MapCar;
import chatter.room.MapTarget;
import chatter.room.Phone;
import chatter.room.Radio;
import chatter.room.Room;
import chatter.room.RoomManager;
import chatter.room.Window;
import chatter.sounds.SoundPlayer;

import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.newdawn.slick.GameContainer;
import org.newdawn.slick.Graphics;
import org.newdawn.slick.Input;
import org.newdawn.slick.SlickException;
import org.newdawn.slick.state.BasicGameState;
import org.newdawn.slick.state.StateBasedGame;
import org.newdawn.slick.state.transition.FadeInTransition;
import org.newdawn.slick.state.transition.FadeOutTransition;

/**
 * Main play state; every entry rebuilds all rooms and resets the shared singletons, so a replay
 * starts fresh.
 */
public class GameplayState extends BasicGameState {

    private final int _id;
    private CutScene _cutScene;
    private Computer _computer;

    public GameplayState(int id) {
        _id = id;

    }

    @Override
    public int getID() {
        return _id;
    }
    private boolean _start;

    /**
     * Resets must come before the rooms are built, because rooms add the singleton Player, Light,
     * GasLeak and MapCar instances.
     */
    @Override
    public void enter(GameContainer gc, StateBasedGame sbg) throws
            SlickException {
        SoundPlayer.GetInstance().StopAllLoops();
        Lucy.init();
        ChatManager.getInstance().init();
        Chat.reset();
        Light.getInstance().reset();
        Player.reset();
        Player.getInstance().init();
        RoomManager.reset();
        _cutScene = new CutSceneDrive();
        SoundPlayer.GetInstance().changeMusicVol("piano", 0f);

        Mechs.reset();
        Computer.reset();

        Room room = new Room();

        room.add(new SimpleVisualEffect("train_background0000", 0, 0, 0));
        room.add(new Car(25, 109));
        Dummy d;

        d = new Dummy(16);
        d.reach();
        room.add(d);


        room.add(Player.getInstance());
        // Lucy.init has already run, so the corpse goes only in the area whose number matches her
        // death place.
        if(Lucy.getInstance().getDeathPlace() == 1) {
            room.add(new Corpse(170,
                    144));
        }
        RoomManager.getInstance().addRoom("area1", room);

        room = new Room();

        room.add(new SimpleVisualEffect("oldhouse_background0000", 0, 0, 0));

        room.add(new Car(25, 109));

        d = new Dummy(16);
        d.reach();
        room.add(d);


        room.add(Player.getInstance());
        if(Lucy.getInstance().getDeathPlace() == 2) {
            room.add(new Corpse(170,
                    144));
        }
        RoomManager.getInstance().addRoom("area2", room);

        room = new Room();

        room.add(new SimpleVisualEffect("wodospad0000", 0, 0, 0));

        room.add(new Car(25, 109));



        d = new Dummy(16);
        d.reach();
        room.add(d);

        room.add(Player.getInstance());
        if(Lucy.getInstance().getDeathPlace() == 3) {
            room.add(new Corpse(128, 144));
        }
        RoomManager.getInstance().addRoom("area3", room);

        room = new Room();

        room.add(new SimpleVisualEffect("background_house", 0, 0, 0));

        room.add(new Car(205, 109));



        d = new Dummy(60);
        d.reach();
        room.add(d);

        room.add(Player.getInstance());
        RoomManager.getInstance().addRoom("outside", room);

        room = new Room();

        room.add(new SimpleVisualEffect("map_back_0000", 0, 0, 0));
        room.add(MapCar.getInstance());
        room.add(new MapTarget("area1",
                "map_train_car_0000",
                "map_train_car_over_0000",
                265,
                129));
        room.add(new MapTarget("area2",
                "map_old_house_0000",
                "map_old_house_over_0000",
                250,
                71));
        room.add(new MapTarget("outside",
                "map_house_0000",
                "map_house_over_0000",
                108,
                118));
        room.add(new MapTarget("area3",
                "map_waterfall_0000",
                "map_waterfall_over_0000",
                109,
                46));
        RoomManager.getInstance().addRoom("map", room);

        room = new Room();

        // Registered and made current before being filled; the room is the same object, so later
        // adds still show up.
        RoomManager.getInstance().addRoom("room", room);
        RoomManager.getInstance().setCurrent("room");
        Bed bed = new Bed(44, 129);
        room.add(bed);
        Chair ch = new Chair(160, 122);
        room.add(ch);
        // Starts the player seated: the chair is clicked, then the bed is told about it.
        ch.clicked();
        bed.clickedOther(ch);
        room.add(new Door(3, 98));
        room.add(new Window(13, 95));

        room.add(new SimpleVisualEffect("game_background", 0, 0, 0));

        room.add(new SimpleVisualEffect("bookstand", 118, 102, 1));
        room.add(new SimpleVisualEffect("cupboard", 142, 111, 1));
        room.add(new SimpleVisualEffect("portrait", 64, 95, 1));
        room.add(new SimpleVisualEffect("toy", 128, 109, 1));
        room.add(new SimpleVisualEffect("trash_bin", 185, 138, 999));

        room.add(new Lamp(140, 83));
        room.add(Light.getInstance());
        room.add(new Radio(120, 96));
        final Phone p = new Phone(162, 101);
        // A 40 percent chance of the phone ringing at 121000 on the computer's time events.
        if(Randomizer.Chance(40)) {
            Computer.getInstance().add(
                    new TimeEvent(121000) {
                        public void perform() {
                            p.ring(1);
                        }
                    });
        }
        room.add(p);

        room.add(new Cross(87, 95));
        room.add(Player.getInstance());

        room.add(GasLeak.getInstance());
        // Reset after being added, so the leak state from a previous run is cleared.
        GasLeak.getInstance().reset();


        
        _computer = Computer.getInstance();

        _computer.add(Chat.getInstance());
        _computer.add(new Buttons());
        _computer.add(Mechs.getInstance());


    }

    /**
     * Animation assets load once when the state is initialised; an IOException is only logged.
     */
    @Override
    public void init(GameContainer gc, StateBasedGame sbg) throws
            SlickException {
        try {
            Animator.init();
        }
        catch(IOException ex) {
            Logger.getLogger(GameplayState.class.getName()).log(Level.SEVERE,
                    null, ex);
        }
    }

    /**
     * Fills the whole display, then shifts and clips drawing to the centred scaled area. The cut
     * scene is drawn last so it sits on top; translate is undone at the end for the next frame.
     */
    @Override
    public void render(GameContainer gc, StateBasedGame sbg, Graphics g) throws
            SlickException {
        g.setColor(ChatterController.getInstance().BACKGROUND_COLOR);
        g.fillRect(0,
                0,
                gc.getWidth(),
                gc.getHeight());
        g.translate(ChatterController.getInstance().getDeltaX(),
                ChatterController.getInstance().getDeltaY());
        g.setClip(ChatterController.getInstance().getDeltaX(),
                ChatterController.getInstance().getDeltaY(),
                400 * ChatterController.getInstance().
                getGraphicsScale(),
                225 * ChatterController.getInstance().
                getGraphicsScale());
        g.setFont(FontLoader.GetInstance().GetFont());
        RoomManager.getInstance().getCurrent().render(g);

        if(RoomManager.getInstance().getCurrentName().equals("room")) {
            _computer.render(g);
        }
        Lucy.getInstance().render(g);

        if(Scary.getInstance().isEnded() == false) {
            Scary.getInstance().render(g);

        }
        if(Scary2.getInstance().isEnded() == false) {
            Scary2.getInstance().render(g);
        }

        if(_cutScene != null) {
            _cutScene.render(g);
        }
        g.clearClip();
        g.translate(-ChatterController.getInstance().getDeltaX(),
                -ChatterController.getInstance().getDeltaY());
    }

    @Override
    public void update(GameContainer gc, StateBasedGame sbg, int delta) throws
            SlickException {
        // Caps the frame time at 100 ms so a stall does not jump timers and animations forward.
        if(delta > 100) {
            delta = 100;
        }
        if(Player.getInstance().isDead()) {
            if(gc.getInput().isKeyPressed(Input.KEY_SPACE) || gc.getInput().
                    isKeyPressed(Input.KEY_ENTER) || gc.getInput().
                    isKeyPressed(Input.KEY_ESCAPE)) {
                sbg.enterState(Chatter.MENU_STATE, new FadeOutTransition(),
                        new FadeInTransition());
            }
        }
        // While a cut scene runs, nothing else updates. Returning early also skips clearing the
        // pressed-key record, so a skip key stays pressed until the scene ends.
        if(_cutScene != null) {
            _cutScene.update(delta, gc);
            if(_cutScene.getEnd()) {
                // The crash scene ends the game and returns to the menu; the drive scene just
                // hands over to play.
                if(_cutScene instanceof CutSceneCrash) {
                    sbg.enterState(Chatter.MENU_STATE, new FadeOutTransition(),
                            new FadeInTransition());
                }
                _cutScene = null;

                if(!_start) {
                    _start = true;
                }
            }
            return;
        }

        // Starts the crash ending; it takes effect from the next update.
        if(Player.getInstance().getEndingCrash()) {
            _cutScene = new CutSceneCrash();
        }
        
        // A running scary sequence takes all updates, the first one before the second, ahead of
        // the room, computer and Lucy.
        if(Scary.getInstance().isEnded() == false) {
            Scary.getInstance().update(delta, gc);

        }
        else if(Scary2.getInstance().isEnded() == false) {
            Scary2.getInstance().update(delta, gc);
        }
        else {
        RoomManager.getInstance().getCurrent().update(delta, gc);
        if(RoomManager.getInstance().getCurrentName().equals("room")) {
            _computer.update(delta, gc);
        }
        Lucy.getInstance().update(delta, gc);
        }
        
       // Clears key presses so each one is handled in a single frame only.
       gc.getInput().clearKeyPressedRecord();
    }
}
