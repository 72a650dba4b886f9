// Stand-in for the Google Maps add-on library, which no registry serves: the members the app calls, no map.
package com.google.android.maps;

import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.List;

/**
 * An overlay of items with one marker. It keeps the items that populate() reads through size()
 * and createItem(), and the focused item; a tap on item i is onTap(i).
 */
public abstract class ItemizedOverlay<Item extends OverlayItem> extends Overlay {
	public interface OnFocusChangeListener {
		void onFocusChanged(ItemizedOverlay overlay, OverlayItem newFocus);
	}

	private final List<Item> items = new ArrayList<Item>();
	private Item focus;
	private OnFocusChangeListener listener;

	/**
	 * The marker is ignored here; the real overlay draws it for items that have no marker of their
	 * own.
	 */
	public ItemizedOverlay(Drawable defaultMarker) {
	}

	protected abstract Item createItem(int i);

	public abstract int size();

	protected final void populate() {
		items.clear();
		for (int i = 0; i < size(); i++)
			items.add(createItem(i));
	}

	public void setFocus(Item item) {
		if (item == focus)
			return;
		focus = item;
		if (listener != null)
			listener.onFocusChanged(this, item);
	}

	public void setOnFocusChangeListener(OnFocusChangeListener listener) {
		this.listener = listener;
	}

	protected boolean onTap(int index) {
		return false;
	}
}
