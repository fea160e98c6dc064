/*
 * Serves a list view from the given list of Item objects, which it keeps as passed rather than
 * copying. The count and row lookups read that list directly, and each row shows one item's id,
 * caption and chosen state.
 */
package com.dorrolin.uicomponents;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.dorrolin.R;

import java.util.ArrayList;

/**
 * List adapter with one row (layout item) per Item, showing its caption and its chosen state.
 */
public class ItemListAdapter extends BaseAdapter {
	Context m_context;
	ArrayList<Item> m_items;

	public ItemListAdapter(Context context, ArrayList<Item> items) {
		m_context = context;
		m_items = items;
	}

	public int getCount() {
		return m_items.size();
	}

	public Object getItem(int position) {
		return m_items.get(position);
	}

	/**
	 * The position doubles as the row id, so an id names a place in the list, not a particular
	 * item.
	 */
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Inflates the row layout only when the list view offers no row to reuse. It sets all three
	 * views on every call, because a reused row still shows the item it held before.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		if (row == null) {
			row = LayoutInflater.from(m_context).inflate(R.layout.item, parent, false);
		}
		Item item = m_items.get(position);
		((TextView) row.findViewById(R.id.itemId)).setText(item.getId());
		((TextView) row.findViewById(R.id.itemCaption)).setText(item.getCaption());
		((CheckBox) row.findViewById(R.id.itemCheckBox)).setChecked(item.getStatus());
		return row;
	}
}
