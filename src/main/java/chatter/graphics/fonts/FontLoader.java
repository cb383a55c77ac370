/*
 * Loads the bundled TrueType font as one shared Slick font and rebuilds it only when the
 * controller's graphics scale changes. The point size is scale × 5, so a scale of 2 gives a
 * 10-point font.
 */
package chatter.graphics.fonts;

import chatter.ChatterController;

import java.awt.Font;
import java.io.InputStream;
import java.util.HashMap;

import org.newdawn.slick.TrueTypeFont;
import org.newdawn.slick.util.ResourceLoader;

public class FontLoader 
{
	private static final FontLoader _instance = new FontLoader();
	
	public static FontLoader GetInstance()
	{
		return _instance;
	}
	
	private final HashMap<String, TrueTypeFont> _fonts = new HashMap<String, TrueTypeFont>();

	private TrueTypeFont _defaultFont;
	private int _lastSize;
	
	private FontLoader()
	{
	}
	
	public TrueTypeFont GetFont()
	{
		// _lastSize starts at 0, so the first call with any non-zero scale loads the font.
		if(_lastSize != ChatterController.getInstance().getGraphicsScale())
		{
			_lastSize = ChatterController.getInstance().getGraphicsScale();
			try(InputStream inputStream = ResourceLoader.getResourceAsStream("chatter/graphics/fonts/default.ttf"))
			{
				Font awtFont = 				Font.createFont(Font.TRUETYPE_FONT, inputStream);
				awtFont = 					awtFont.deriveFont(_lastSize * 5.0f);
				_defaultFont = 				new TrueTypeFont(awtFont, false);
				
				_fonts.put("default", _defaultFont);
			}
			catch(Exception e)
			{
				// _lastSize was already updated, so a failed load is not retried until the scale
				// changes; the previous font, or null if none was built, is returned.
				e.printStackTrace();
			}
		}

		return _defaultFont;
	}
}
