package chatter.room;

/**
 * Map spot that sends the car to its room when clicked.
 */
public class MapTarget extends ClickableRoomElement
{
    private final String _room;

    public MapTarget(String room, String vis, String vis2, int x, int y)
    {
        super(vis, vis2, x, y);
        _room = room;
    }

    @Override
    public void clicked()
    {
        MapCar.getInstance().target(_room);
    }
}
