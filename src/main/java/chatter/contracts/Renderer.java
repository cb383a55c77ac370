package chatter.contracts;

import java.util.ArrayList;

import org.newdawn.slick.Graphics;

public class Renderer {
	private ArrayList<RenderAware> _renders = new ArrayList<RenderAware>();
	
	// Keeps the list sorted by layer so lower layers are drawn first
	public void addRender(RenderAware render) {
		int i = 0;
		// New items go before the first item with an equal or higher layer, so the newest item is
		// drawn first within a layer.
		for (; i < _renders.size(); i++)
			if (_renders.get(i).getLayer() < render.getLayer())
				continue;
			else 
				break;
		_renders.add(i, render);
	}

	public void render(Graphics g) {
		for (RenderAware r : _renders)
			r.render(g);
	}

	public void removeRender(RenderAware renderAware) {
		// Sorting stays intact because removal keeps the order of the remaining items.
		_renders.remove(renderAware);
	}

}
