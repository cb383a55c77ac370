/*
 * Builds static caches of sprite images and named animations from the running jar, so init must
 * run before any lookup. init lists every .png entry and stores each as an image under its
 * lower-cased bare file name. When a .png has a sibling .txt resource, init parses it into
 * sub-image frames grouped into named animations. It then builds outline glow images for a fixed
 * set of object sprites. getAnimation hands out new SpriteAnimation objects, so each caller keeps
 * its own timer and frame, but the SpriteImage frames themselves are shared with the cache.
 */
package chatter.graphics;

import chatter.Chatter;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.security.CodeSource;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.newdawn.slick.Color;
import org.newdawn.slick.Graphics;
import org.newdawn.slick.Image;
import org.newdawn.slick.SlickException;

public class Animator 
{
    /**
     * When true, buildAnimation skips the text parsing and returns an empty map.
     */
    private static boolean json = false;
    
    /**
     * Keys are lower-cased animation names taken from the .txt frame lines; the lookup methods
     * lower-case their arguments to match.
     */
    private static final HashMap<String, SpriteAnimation> _animations = new HashMap<String, SpriteAnimation>();
    private static final HashMap<String, SpriteImage> _images = new HashMap<String, SpriteImage>();

    public static SpriteImage getImage(String name)
    {
        return _images.get(name.toLowerCase());
    }
    
    /**
     * Concatenates the frames of every named animation, in argument order, into one fresh
     * animation with the default 100 ms frame time. With no names it returns null, and an
     * unregistered name makes tmp null so the frame loop throws NullPointerException.
     */
    public static SpriteAnimation getAnimation(String... names)
    {
        if (names.length == 0)
        {
            return null;
        }
        SpriteAnimation sa = new SpriteAnimation();
        for (String item : names)
        {
            SpriteAnimation tmp = _animations.get(item.toLowerCase());
            for (SpriteImage si : tmp.getFrames())
            {
                // addFrame rewrites each frame's offsets relative to the first frame of the
                // combined animation, and because the frames are the cached objects, this also
                // changes their offsets where the cached animation draws them.
                sa.addFrame(si);
            }
        }
        return sa;
    }
    
    public static SpriteAnimation getAnimationReverse(String name)
    {
        // The reversed copy keeps the frame time but not the ping-pong setting, and it shares the
        // same frame objects and their current offsets.
        return _animations.get(name.toLowerCase()).getReversed();
    }
    
    public static void init() throws IOException, SlickException
    {
        for (String file : getAllFiles())
        {
            if (isAnimation(file))
            {
                // A spritesheet with a .txt also falls through to the image registration below, so
                // its whole sheet is reachable as an image too.
                HashMap<String, SpriteAnimation> map = buildAnimation(file);
                for (String key : map.keySet())
                {
                    _animations.put(key.toLowerCase(), map.get(key));
                }
            }
            // Only the directory part and ".png" are removed, so an entry such as sprites/Bed.png
            // is registered as bed.
            String fileName = new File(file).getName().replaceAll(".png", "");
            _images.put(fileName.toLowerCase(), buildImage(file));
            System.out.println("image:" + fileName);
        }
        // These names must already have been loaded by the loop above; a missing one makes
        // getImage return null and init fails on .image.
        _images.put("cross_glow", getGlow(getImage("cross").image));
        _images.put("cross_upside_glow", getGlow(getImage("cross_upside").image));
        _images.put("chair_glow", getGlow(getImage("chair").image));
        _images.put("car_glow", getGlow(getImage("car").image));
        _images.put("window_glow", getGlow(getImage("window").image));
        _images.put("lamp0000_glow", getGlow(getImage("lamp0000").image));
        _images.put("bed_glow", getGlow(getImage("bed").image));
        _images.put("girl_corpse_glow", getGlow(getImage("girl_corpse").image));
        _images.put("phonewall_glow", getGlow(getImage("phonewall").image));
        _images.put("radio_off_glow", getGlow(getImage("radio_off").image));
        
        // The door glow is post-processed: the loop draws over the leftmost pixel column in
        // colour-multiply mode with an alpha-zero colour, then the drawing mode is restored and
        // flushed before the image is cached.
        SpriteImage si = getGlow(getImage("door").image);
        Graphics g = si.image.getGraphics();
        g.setColor(new Color(1, 1, 1, 0));
        g.setDrawMode(Graphics.MODE_COLOR_MULTIPLY);
        for (int y = 0; y < si.image.getHeight(); ++y)
        {
            g.fillRect(0, y, 1, 1);
        }
        g.setDrawMode(Graphics.MODE_NORMAL);
        g.flush();
        _images.put("door_glow", si);
    }
    
    private static String[] getAllFiles() throws IOException
    {
        // With no code source the jar is never opened and the list stays empty, so init registers
        // no loaded images and then fails at the first glow lookup.
        CodeSource src = Chatter.class.getProtectionDomain().getCodeSource();
        List<String> list = new ArrayList<String>();
        if (src != null) 
        {
            URL jar = new URL(Chatter.getJarPath());
            try (ZipInputStream zip = new ZipInputStream(jar.openStream()))
            {
                ZipEntry ze = null;
                while( ( ze = zip.getNextEntry() ) != null )
                {
                    String entryName = ze.getName();
                    // Every .png entry in the jar is listed, including those in subdirectories,
                    // with its full entry path.
                    if( entryName.endsWith(".png") ) 
                    {
                        list.add(entryName);
                    }
                }
            }
        }
        return list.toArray(new String[list.size()]);
    }
    
    private static boolean isAnimation(String name)
    {
        // The path gets a leading slash so the lookup starts at the classpath root rather than the
        // package of Chatter.
        return Chatter.class.getResource("/" + name.replaceFirst(".png", ".txt")) != null;
    }
    
    private static SpriteImage buildImage(String name) throws SlickException
    {
        Image image = new Image(name);
        return new SpriteImage(image);
    }
    
    /**
     * Parses lines of the form name#### = x y w h, where the name prefix groups consecutive lines
     * into one animation. For "walk_0001 = 0 0 32 32", '=' is at index 10, so the first cut gives
     * "walk_", the trailing underscore is dropped to give "walk", and the six space-separated
     * tokens let the frame be added. A line that does not start with the current prefix opens a
     * new animation. A missing .txt returns an empty map, and an IOException is logged and the
     * groups read so far are returned.
     */
    private static HashMap<String, SpriteAnimation> buildAnimation(String name) throws SlickException
    {
        Image image = new Image(name);
        HashMap<String, SpriteAnimation> ret = new HashMap<String, SpriteAnimation>();
        if (json == false)
        {
            InputStream is = Chatter.class.getResourceAsStream("/" + name.replaceFirst(".png", ".txt"));
            if (is == null)
            {
                return ret;
            }
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(is)))
            {
                String start = null;
                SpriteAnimation current = null;
                while (reader.ready())
                {
                    String line = reader.readLine();
                    // Blank lines are skipped and neither end a group nor start one.
                    if (line.length() > 0)
                    {
                        if (start == null || line.startsWith(start) == false) 
                        {
                            if (current != null)
                            {
                                System.out.println(" " + current.getFrameCount());
                            }
                            start = line.substring(0, line.indexOf('=') - 5);
                            if (start.endsWith("_"))
                            {
                                start = line.substring(0, start.length() - 1);
                            }
                            current = new SpriteAnimation();
                            ret.put(start, current);
                            System.out.print(start);
                        }
                        // A line with fewer than six tokens can still open a new group but adds no
                        // frame to it.
                        if ( line.split(" ").length > 5)
                        {
                            current.addFrame(getFrame(image, line));
                        }
                    }
                }     
                if (current != null)
                {
                    System.out.println(" " + current.getFrameCount());
                }
            } 
            catch (IOException ex) 
            {
                Logger.getLogger(Animator.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
        return ret;
    }
    
    /**
     * The glow canvas is 2 pixels larger in each dimension, leaving a one-pixel margin around the
     * source on every side. Each canvas pixel chosen by isGlow is filled with a single fixed
     * colour, and the result forms an outline one pixel outside the sprite's opaque shape.
     */
    private static SpriteImage getGlow(Image image) throws SlickException
    {
        Image ret = new Image(image.getWidth() + 2, image.getHeight() + 2);
        Graphics g = ret.getGraphics();
        g.setColor(new Color(129, 126, 139));
        for (int x = 0; x < ret.getWidth(); ++x)
        {
            for (int y = 0; y < ret.getHeight(); ++y)
            {
                if (isGlow(image, x, y))
                { 
                    g.fillRect(x,y,1,1);
                }
            }
        }
        g.flush();
        return new SpriteImage(ret);
    }
    
    /**
     * A glow pixel lies on a transparent source pixel (or outside the source) that has an opaque
     * diagonal neighbour. For a 1x1 opaque source the canvas is 3x3: only its four corners glow,
     * because an edge-centre pixel such as (0,1) has no diagonal neighbour inside the source, and
     * the centre is the opaque pixel itself.
     */
    private static boolean isGlow(Image image, int x, int y)
    {
        return check(image, x, y) ? false :
              (check(image, x - 1, y - 1) ||
               check(image, x + 1, y - 1) ||
               check(image, x - 1, y + 1) ||
               check(image, x + 1, y + 1));
    }
    
    private static boolean check(Image image, int x, int y)
    {
        // Shifts from canvas to source coordinates, undoing the one-pixel margin added by getGlow.
        --x;
        --y;
        if (x < 0 || y < 0 || x >= image.getWidth() || y >= image.getHeight())
        {
            return false;
        }
        // Anything outside the source counts as transparent, and any alpha above zero counts as
        // opaque.
        return image.getColor(x, y).a > 0;
    }
    
    private static SpriteImage getFrame(Image image, String line)
    {
        String[] str = line.split(" ");
        // Tokens 0 and 1 are the name and '=', so x, y, width and height are tokens 2 to 5; a
        // non-numeric token throws NumberFormatException.
        int x = Integer.parseInt(str[2]);
        int y = Integer.parseInt(str[3]);
        int w = Integer.parseInt(str[4]);
        int h = Integer.parseInt(str[5]);
        // Offsets start at 0, and addFrame then sets them relative to the animation's first frame.
        return new SpriteImage(image.getSubImage(x, y, w, h), w, h, 0, 0);
    }
}
