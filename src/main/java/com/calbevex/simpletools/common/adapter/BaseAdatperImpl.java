/*
 * Keeps the caller's list itself rather than a copy, so changing that list and calling
 * notifyDataSetChanged updates the rows. Subclasses fill each row in getItemView.
 */
package com.calbevex.simpletools.common.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;

/**
 * Adapter over a list whose rows all use the layout that getItemId returns. getView inflates that
 * layout when no view is recycled, so getItemView always gets a row view to fill.
 */
public abstract class BaseAdatperImpl<T> extends BaseAdapter {
	private ArrayList<T> list;

	public BaseAdatperImpl(ArrayList<T> list) {
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public View getView(int position, View v, ViewGroup p) {
		if (v == null) {
			// getItemId must return a layout resource id here. attachToRoot false applies the
			// parent's layout params while leaving the AdapterView to add the row itself.
			v = LayoutInflater.from(p.getContext()).inflate((int) getItemId(position), p, false);
		}
		return getItemView(position, v, p);
	}

	public abstract View getItemView(int position, View v, ViewGroup p);
}
