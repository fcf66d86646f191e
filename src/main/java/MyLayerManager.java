/*
 * Keeps map layers in an array whose order is the drawing order. Every append, insert and removal
 * copies the array into a new one of exact size, so it is null when empty and has no spare slots.
 * clearDeleted drops flagged layers, getSprite looks one up by id, and paint shifts the graphics
 * origin by the view offset, draws each layer, then shifts back.
 */
import javax.microedition.lcdui.Graphics;

public final class MyLayerManager {
	MyLayer[] layers;
	private short viewX, viewY, viewWidth, viewHeight;

	public void append(MyLayer layer) {
		if (layers == null) {
			layers = new MyLayer[1];
		} else {
			MyLayer[] newLayers = new MyLayer[layers.length + 1];
			System.arraycopy(layers, 0, newLayers, 0, layers.length);
			layers = newLayers;
		}
		layers[layers.length - 1] = layer;
	}

	/*
	 * 向第index层插入图层
	 */
	public void insert(MyLayer layer, int index) {
		if (layers == null) {
			layers = new MyLayer[1];
			layers[0] = layer;
		} else {
			MyLayer[] newLayers = new MyLayer[layers.length + 1];
			// Inserting at index 1 into three layers copies layer 0, puts the new one at 1 and
			// moves old layers 1 and 2 to 2 and 3. An index equal to the length appends, and 0 or
			// a negative index puts the layer first.
			if (index > 0) {
				System.arraycopy(layers, 0, newLayers, 0, index);
				newLayers[index] = layer;
				if (index < newLayers.length - 1) {
					System.arraycopy(layers, index, newLayers, index + 1, layers.length
							- index);
				}
			} else {
				System.arraycopy(layers, 0, newLayers, 1, layers.length);
				newLayers[0] = layer;
			}
			layers = newLayers;
		}
	}

	public void remove(MyLayer l) {
		if (layers != null) {
			boolean found = false;
			// Removes only the first matching entry by shifting later entries left by one, then
			// dropping the last slot. If nothing matches, the array is unchanged, and removing the
			// only layer sets it to null.
			for (int i = 0; layers != null && i < layers.length; i++) {
				MyLayer layer = layers[i];
				if (found) {
					if (i < layers.length - 1) {
						layers[i] = layers[i + 1];
					}
				} else if (layer == l) {
					found = true;
					if (i < layers.length - 1) {
						layers[i] = layers[i + 1];
					}
				}
			}

			if (found) {
				if (layers.length <= 1) {
					layers = null;
				} else {
					MyLayer[] tmp = new MyLayer[layers.length - 1];
					System.arraycopy(layers, 0, tmp, 0, layers.length - 1);
					layers = tmp;
				}
			}
		}
	}

	public void clearDeleted() {
		if (layers != null) {
			// Walks backward so the shifts done by remove never skip an entry still to be checked.
			for (int i = layers.length - 1; i >= 0; i--) {
				if (layers[i].deleted) {
					remove(layers[i]);
				}
			}
		}
	}

	public void paint(Graphics g, int x, int y) {
		if (layers != null) {
			// 平移到视窗坐标，绘制后再移回；遇到空图层即停止绘制
			g.translate(x - viewX, y - viewY);
			for (int i = 0; (layers != null) && i < layers.length && layers[i] != null; i++) {
				MyLayer layer = layers[i];
                layer.paint(g);
			}
			g.translate(-(x - viewX), -(y - viewY));
		}
	}

	public void setViewWindow(int x, int y, int width, int height) {
		viewX = (short) x;
		viewY = (short) y;
		viewWidth = (short) width;
		viewHeight = (short) height;
	}

	public MyLayer getSprite(int id) {
		MyLayer layer = null;
		try {
			for (int i = 0; (layers != null) && i < layers.length; i++) {
				// Returns the first layer with the id, or null when none matches.
				if (layers[i] != null && layers[i].id == id) {
					return layers[i];
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return layer;
	}

	public void paintBlock(Graphics g) {
		for (int i = 0; (layers != null) && i < layers.length; i++) {
			if (layers[i] != null)
				layers[i].paintBlock(g);
		}
	}

}
