/*
 * A single toy car that drives along the map between the outside room and three areas. target
 * picks a waypoint list from the previous room name and the chosen room, chaining fixed segment
 * arrays forward or reversed. update then moves the car one waypoint every 90 ms while a looped
 * driving sound plays. When the list runs out, it switches RoomManager to the target room and
 * clears the path. render draws the car only while a path is set, flipped to face the direction of
 * travel.
 */
package chatter.room;

import chatter.contracts.RenderAware;
import chatter.contracts.UpdateAware;
import chatter.graphics.Animator;
import chatter.graphics.SpriteImage;
import chatter.sounds.SoundPlayer;

import org.newdawn.slick.GameContainer;
import org.newdawn.slick.Graphics;

public class MapCar implements RenderAware, UpdateAware
{
    private final SpriteImage _car;
    /**
     * The starting position equals the first point of homec1, so an outward trip begins where the
     * car already stands.
     */
    private int _x = 175;
    private int _y = 136;
    private int _timer;
    private int _step;
    /**
     * Null means the car is idle: it is neither drawn nor moved.
     */
    private int[][] _path;
    private String _target;
    private static final MapCar _instance = new MapCar();
    private boolean _flip;
    private boolean _sound;

    public static MapCar getInstance()
    {
        return _instance;
    }

    private MapCar()
    {
        _car = Animator.getImage("toycar");
    }

    public void target(String roomName)
    {
        // Routes are chosen from the room left most recently, not from the car's position.
        // Choosing that same room does nothing. A pair that matches no branch leaves _path as it
        // was, but the target and counters below are still reset.
        String from = RoomManager.getInstance().getPreviousName();
        if (roomName.equals(from))
        {
            return;
        }
        if ("outside".equals(from))
        {
            if ("area1".equals(roomName))
            {
                _path = combine(homec1, c1c2, c2train);
            }
            if ("area2".equals(roomName))
            {
                _path = combine(homec1, c1c2, c2hut);
            }
            if ("area3".equals(roomName))
            {
                _path = combine(homec1, c1waterfall);
            }
        }
        if ("area1".equals(from))
        {
            if ("outside".equals(roomName))
            {
                // Going back runs the same chain reversed. For example, it starts at the last
                // point of c2train, {261, 142}, and ends at {175, 136}.
                _path = combinereverse(homec1, c1c2, c2train);
            }
            if ("area2".equals(roomName))
            {
                _path = combine(combinereverse(c2train), c2hut);
            }
            if ("area3".equals(roomName))
            {
                _path = combine(combinereverse(c1c2, c2train), c1waterfall);
            }
        }
        if ("area2".equals(from))
        {
            if ("area1".equals(roomName))
            {
                // Reversing twice leaves c2train forward after c2hut reversed. The car goes from
                // {256, 94} down to {230, 128}, then out along c2train to {261, 142}.
                _path = combinereverse(combinereverse(c2train), c2hut);
            }
            if ("outside".equals(roomName))
            {
                _path = combinereverse(homec1, c1c2, c2hut);
            }
            if ("area3".equals(roomName))
            {
                _path = combine(combinereverse(c1c2, c2hut), c1waterfall);
            }
        }
        if ("area3".equals(from))
        {
            if ("area1".equals(roomName))
            {
                _path = combine(combinereverse(c1waterfall), c1c2, c2train);
            }
            if ("area2".equals(roomName))
            {
                _path = combine(combinereverse(c1waterfall), c1c2, c2hut);
            }
            if ("outside".equals(roomName))
            {
                _path = combinereverse(homec1, c1waterfall);
            }
        }
        _target = roomName;
        _step = 0;
        _timer = 0;
    }

    /**
     * Concatenates the segments in order into one array of the summed length. Each element is the
     * same int[] object as in the source segment, not a copy. Where a segment starts on the
     * previous one's last point, the point appears twice, so the car holds still for one step
     * there.
     */
    private int[][] combine(int[][]... array)
    {
        int i = 0;
        int size = 0;
        for (int k = 0; k < array.length; k++)
        {
            size += array[k].length;
        }

        int[][] ret = new int[size][2];
        for (int k = 0; k < array.length; k++)
        {
            for (int[] point : array[k])
            {
                ret[i++] = point;
            }
        }
        return ret;
    }

    /**
     * Builds the forward chain, then fills a second array from the back, so the whole route,
     * including segment order, is reversed.
     */
    private int[][] combinereverse(int[][]... array)
    {
        int[][] ret = combine(array);
        int[][] ret2 = new int[ret.length][2];
        for (int i = 0; i < ret.length; i++)
        {
            ret2[ret2.length - 1 - i] = ret[i];
        }
        return ret2;
    }

    @Override
    public void render(Graphics g)
    {
        if (_path != null)
        {
            if (_flip)
            {
                _car.drawFlipped(g, _x, _y);
            }
            else
            {
                _car.draw(g, _x, _y);
            }
        }
    }

    @Override
    public int getLayer()
    {
        return 5;
    }

    @Override
    public void update(int delta, GameContainer gc)
    {
        if (_path != null)
        {
            if (!_sound)
            {
                _sound = true;
                SoundPlayer.GetInstance().PlayLooped("driver");
            }
            // The timer keeps its remainder after each step, so the pace averages 90 ms per
            // waypoint. However, at most one step is taken per update, even for a large delta.
            _timer += delta;

            if (_timer > 90)
            {
                _timer -= 90;

                // Index 0 is never moved to, because _step is incremented before use. homec1 with
                // 14 points therefore takes 13 moves, and the 14th tick ends the trip.
                _step++;
                if (_step >= _path.length)
                {
                    // Arrival clears the path before switching rooms and stops the looped sound.
                    // _x and _y stay at the last waypoint for the next trip.
                    _path = null;
                    RoomManager.getInstance().setCurrent(_target);
                    SoundPlayer.GetInstance().StopLoop("driver");
                    _sound = false;
                    _target = null;
                }
                else
                {
                    // The flip changes only when x changes, so purely vertical runs keep the last
                    // facing.
                    if (_path[_step][0] < _x)
                    {
                        _flip = true;
                    }
                    else if (_path[_step][0] > _x)
                    {
                        _flip = false;
                    }
                    _x = _path[_step][0];
                    _y = _path[_step][1];
                }
            }
        }
        else
        {
            // Resets the flag so the next trip starts the driving loop again.
            _sound = false;
        }
    }

    /**
     * Fixed waypoint segments joined at shared points: homec1 ends at {188, 126}, where c1c2 and
     * c1waterfall both start, and c1c2 ends at {230, 128}, where c2train and c2hut both start.
     */
    private int[][] homec1
            = {
                {175, 136}, {176, 136}, {177, 136}, {178, 136}, {179, 135},
                {180, 134}, {181, 133}, {182, 132}, {183, 131}, {184, 130},
                {185, 129}, {186, 128}, {187, 127}, {188, 126}
            },
            c1c2
            = {
                {188, 126}, {189, 126}, {190, 126}, {191, 126}, {192, 126},
                {193, 126}, {194, 127}, {195, 127}, {196, 127}, {197, 127},
                {198, 127}, {199, 127}, {200, 127}, {201, 126}, {202, 128},
                {203, 128}, {204, 128}, {205, 128}, {206, 128}, {207, 128},
                {208, 128}, {209, 128}, {210, 128}, {211, 128}, {212, 128},
                {213, 128}, {214, 128}, {215, 128}, {216, 128}, {217, 128},
                {218, 128}, {219, 128}, {220, 128}, {221, 128}, {222, 128},
                {223, 128}, {224, 128}, {225, 128}, {226, 128}, {227, 128},
                {228, 128}, {229, 128}, {230, 128}
            },
            c2train
            = {
                {230, 128}, {231, 129}, {231, 130}, {232, 131}, {233, 132},
                {233, 133}, {234, 134}, {235, 135}, {235, 136}, {236, 137},
                {236, 138}, {237, 138}, {238, 138}, {239, 138}, {240, 139},
                {241, 139}, {242, 139}, {243, 139}, {244, 139}, {245, 139},
                {246, 140}, {247, 140}, {248, 140}, {249, 140}, {250, 140},
                {251, 140}, {252, 141}, {253, 141}, {254, 141}, {255, 141},
                {256, 141}, {257, 141}, {258, 141}, {259, 142}, {260, 142},
                {261, 142}
            },
            c1waterfall
            = {
                {188, 126}, {187, 125}, {187, 124}, {186, 123}, {185, 122},
                {185, 121}, {184, 120}, {183, 119}, {183, 118}, {182, 117},
                {181, 116}, {180, 115}, {179, 114}, {179, 113}, {179, 112},
                {179, 111}, {179, 110}, {179, 109}, {179, 108}, {179, 107},
                {179, 106}, {179, 105}, {179, 104}, {179, 103}, {179, 102},
                {179, 101}, {178, 100}, {177, 99}, {176, 98}, {175, 97},
                {174, 96}, {173, 96}, {172, 96}, {171, 96}, {170, 96},
                {169, 96}, {168, 96}, {167, 96}, {166, 96}, {165, 96},
                {164, 96}, {163, 96}, {162, 96}, {161, 96}, {160, 96},
                {159, 95}, {158, 94}, {157, 93}, {156, 92}, {155, 91},
                {154, 90}, {153, 90}, {152, 89}, {151, 88}, {150, 88},
                {149, 88}, {148, 88}, {147, 88}, {146, 88}, {145, 88},
                {144, 88}, {144, 88}, {143, 87}, {143, 86}, {142, 85},
                {141, 84}, {141, 83}, {140, 82}, {139, 81}, {139, 80},
                {138, 79}, {137, 78}, {136, 77}, {136, 76}, {135, 75},
                {134, 74}, {134, 73}, {133, 72}, {132, 71}, {132, 70},
                {131, 69}, {130, 68}, {129, 67}, {129, 66}
            },
            c2hut
            = {
                {230, 128}, {230, 127}, {230, 126}, {230, 125}, {230, 124},
                {230, 123}, {230, 122}, {230, 121}, {230, 120}, {230, 119},
                {230, 118}, {231, 117}, {232, 116}, {233, 115}, {234, 114},
                {235, 113}, {236, 112}, {237, 111}, {238, 110}, {239, 109},
                {240, 109}, {241, 109}, {242, 109}, {243, 109}, {244, 109},
                {245, 109}, {246, 109}, {247, 108}, {248, 107}, {248, 106},
                {249, 105}, {250, 104}, {250, 103}, {251, 102}, {252, 101},
                {252, 100}, {253, 99}, {254, 98}, {254, 97}, {255, 96},
                {256, 95}, {256, 94}
            };

}
