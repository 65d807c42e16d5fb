/*
 * Keeps an ordered list of Model items for a list view, with subclasses supplying getView;
 * addItem, clearItems and both removeItem methods change the list and then call
 * notifyDataSetChanged so the attached view redraws.
 */
package com.welnodor.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import com.welnodor.entities.Model;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseListAdapter<M extends Model> extends BaseAdapter {
	public List<M> items = new ArrayList<>();
	public Context context;
	public LayoutInflater inflater;

	public BaseListAdapter(Context context) {
		this.context = context;
		this.inflater = LayoutInflater.from(this.context);
	}

	public void addItem(M item) {
		this.items.add(item);
		this.notifyDataSetChanged();
	}

	/**
	 * 移除所有item
	 */
	public void clearItems() {
		this.items.clear();
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return this.items.size();
	}

	@Override
	public M getItem(int position) {
		return this.items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position serves as the id, so an item's id shifts when an earlier item is removed.
		return position;
	}

	public int indexOf(M item) {
		return this.items.indexOf(item);
	}

	public void removeItem(int position) {
		this.items.remove(position);
		this.notifyDataSetChanged();
	}

	public void removeItem(M item) {
		this.items.remove(item);
		this.notifyDataSetChanged();
	}

	/**
	 * Appends to the current items instead of replacing them and does not notify, so callers call
	 * notifyDataSetChanged afterwards.
	 */
	public void setItems(List<M> items) {
		this.items.addAll(items);
	}
}
