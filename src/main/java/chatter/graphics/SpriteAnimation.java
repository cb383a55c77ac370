/*
 * Holds an ordered list of SpriteImage frames and advances through them with a millisecond timer,
 * wrapping to the start or, in ping-pong mode, bouncing back. Callers call update or updateToEnd
 * once per tick and then one of the draw methods, which draw the frame currently selected. Frames
 * added through addFrame are offset against the first frame.
 */
package chatter.graphics;

import java.util.ArrayList;
import java.util.Arrays;

import org.newdawn.slick.Color;
import org.newdawn.slick.Graphics;

public class SpriteAnimation 
{
    /**
     * Frame objects are not copied, so they can be shared with the Animator cache and with other
     * animations.
     */
    private ArrayList<SpriteImage> _images = new ArrayList<SpriteImage>();
    /**
     * Milliseconds accumulated toward the next frame; _time is the duration of one frame.
     */
    private int _timer;
    private int _time;
    private int _frame;
    private boolean _pingPong;
    private boolean _forward = true;

    public SpriteAnimation()
    {
        this(100);
    }
    
    public SpriteAnimation(int time)
    {
        _time = time;
    }
    
    public void setPingPong(boolean pingPong)
    {
        _pingPong = pingPong;
    }
    
    public SpriteAnimation(int time, SpriteImage... images)
    {
        _images = new ArrayList<SpriteImage>(Arrays.asList(images));
        _time = time;
    }
    
    /**
     * Aligns each new frame's bottom-right corner with the first frame. With a 40x30 first frame
     * and a 36x30 new frame, the new frame gets xOff 4 and yOff 0, so it is drawn 4 units further
     * right.
     */
    public void addFrame(SpriteImage image)
    {
        if (_images.size() > 0)
        {
            image.xOff = _images.get(0).width - image.width;      
            image.yOff = _images.get(0).height - image.height;
        }
        _images.add(image);
    }
   
    /**
     * Updates this animation; once it finishes, it stays on the last frame.
     * @param delta Time in milliseconds since last update.
     * @return Whether the animation has finished.
     */
    public boolean updateToEnd(int delta)
    {
        boolean ret = update(delta);
        if (ret == true)
        {
            // Undoes update's wrap to frame 0 so the last frame stays visible. A later call steps
            // past the end again and reports completion again.
            _frame = _images.size() - 1;
        }
        return ret;
    }
    
    /**
     * Updates this animation.
     * @param delta Time in milliseconds since last update.
     * @return Whether the animation came to the end.
     */
    public boolean update(int delta)
    {
        boolean ret = false;
        // Without ping-pong every call takes the timed path; with ping-pong only the forward phase
        // does.
        if (_pingPong == false || _forward == true)
        {
            _timer += delta;
            // The frame advances by at most one step per call, however large delta is. With _time
            // 100 and delta 16, the seventh call brings _timer to 112, which leaves 12 and moves
            // to the next frame.
            if (_timer > _time)
            {
                _timer %= _time;
                ++_frame;
                if (_frame >= _images.size())
                {
                    if (_pingPong)
                    {
                        // At the end of a ping-pong pass the frame steps back to the last index
                        // and the animation turns around without reporting completion.
                        _forward = false;
                        --_frame;
                    }
                    else
                    {
                        _frame = 0;
                        ret = true;
                    }
                }
            }
        }
        else
        {
            // The backward phase ignores delta and _timer and steps back one frame on every call.
            // It reports completion only when it returns to frame 0.
            --_frame;
            if (_frame < 0)
            {
                _frame = 0;
                _forward = true;
                ret = true;
            }
        }
        return ret;
    }    
    
    public SpriteImage getCurrentFrame()
    {
        return _images.get(_frame);
    }
    
    public void draw(Graphics g, int x, int y)
    {
        getCurrentFrame().draw(g, x, y);
    }
    
    public void draw(Graphics g, int x, int y, int width, int height)
    {
        getCurrentFrame().draw(g, x, y, width, height, Color.white);
    }
    
    public void draw(Graphics g, int x, int y, float scale)
    {
        getCurrentFrame().draw(g, x, y, (int)(getCurrentFrame().width * scale), (int)(getCurrentFrame().height * scale), Color.white);
    }
    
    public void draw(Graphics g, int x, int y, float scale, Color c)
    {
        getCurrentFrame().draw(g, x, y, (int)(getCurrentFrame().width * scale), (int)(getCurrentFrame().height * scale), c);
    }
    
    public void draw(Graphics g, int x, int y, int width, int height, Color color)
    {
        getCurrentFrame().draw(g, x, y, width, height, color);
    }
    
    public void drawFlipped(Graphics g, int x, int y)
    {
        getCurrentFrame().drawFlipped(g, x, y);
    }
    
    public void drawFlipped(Graphics g, int x, int y, int width, int height)
    {
        getCurrentFrame().drawFlipped(g, x, y, width, height, Color.white);
    }
    
    
    public void drawFlipped(Graphics g, int x, int y, float scale)
    {
        getCurrentFrame().drawFlipped(g, x, y, (int)(getCurrentFrame().width * scale), (int)(getCurrentFrame().height * scale), Color.white);
        
    }
    
    public void drawFlipped(Graphics g, int x, int y, int width, int height, Color color)
    {
        getCurrentFrame().drawFlipped(g, x, y, width, height, color);
    }
    
    
    
    public int getFrameCount()
    {
        return _images.size();
    }
    
    public void reset()
    {
        // The ping-pong direction and timer are reset as well, so playback restarts forward from
        // frame 0.
        _forward = true;
        _frame = 0;
        _timer = 0;
    }
    
    public Iterable<SpriteImage> getFrames()
    {
        return _images;
    }
    
    public SpriteAnimation getReversed()
    {
        // Inserting at index 0 reverses the order. The constructor used below takes the frames as
        // they are, so their offsets are not recomputed against the new first frame.
        ArrayList<SpriteImage> rev = new ArrayList<SpriteImage>();
        for (SpriteImage img : _images)
        {
            rev.add(0, img);
        }
        return new SpriteAnimation(_time, rev.toArray(new SpriteImage[0]));
    }
    
    public SpriteImage getFrame(int index)
    {
        return _images.get(index);
    }
    
    public int getCurrentFrameNumber()
    {
        return _frame;
    }
}
