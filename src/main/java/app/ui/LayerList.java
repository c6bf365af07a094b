package app.ui;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Rectangle;

/**
 * Objects stacked in numbered layers, lowest first; one object may sit in several layers. Painting
 * and event handling walk the layers in order.
 */
public class LayerList {

	private final List<List<Object>> layers = new ArrayList<List<Object>>();

	public LayerList() {
	}

	/** Adds layer at level; levels in between stay empty until filled. */
	public synchronized void addLayer(Object layer, int level) {
		if (level < 0)
			throw new IllegalArgumentException("level " + level);
		while (layers.size() <= level)
			layers.add(new ArrayList<Object>());
		List<Object> at = layers.get(level);
		if (!at.contains(layer))
			at.add(layer);
	}

	public synchronized void removeLayer(Object layer) {
		for (List<Object> at : layers)
			at.remove(layer);
	}

	/** All objects, lowest level first; an object in several levels appears once per level. */
	public synchronized List<Object> getLayers() {
		List<Object> all = new ArrayList<Object>();
		for (List<Object> at : layers)
			all.addAll(at);
		return all;
	}

	/** A layer that paints itself into the part clip of the view. */
	public interface Painter {
		void paint(GC gc, int width, int height, Rectangle clip, int itemHeight);
	}

	/**
	 * Paints the Painter layers, lowest level first; an object in several levels paints once per
	 * level, so a layer can paint both under and over the ones between. The two ints are passed
	 * on as they are; clip is the visible part of the view, which the layers paint relative to.
	 */
	public void paint(GC gc, int x, int y, Rectangle clip) {
		for (Object layer : getLayers()) {
			if (layer instanceof Painter)
				((Painter) layer).paint(gc, x, y, clip, 0);
		}
	}

	public synchronized List<Object> getLayer(int level) {
		return level < layers.size() ? new ArrayList<Object>(layers.get(level)) : new ArrayList<Object>();
	}
}
