/*
 * A clickable map spot that, when clicked, sends the MapCar toward the room name it was built
 * with.
 */
package chatter.room;

public class MapTarget extends ClickableRoomElement
{
    private final String _room;

    public MapTarget(String room, String image, String glow, int x, int y)
    {
        super(image, glow, x, y);
        _room = room;
    }

    @Override
    public void clicked()
    {
        MapCar.getInstance().target(_room);
    }
}
