package com.zalvivo.commandapp.util;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.zalvivo.commandapp.gc.util.IListener;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Utility to simplify the usage of a spinner field.  Specifically provides a consistent listener, and
 * allows the usage of an object instead of what is being displayed.  Also provides a hint.
 * 
 * For the most part, it should be like the raw use of a spinner.
 * 
 * The adapter is attached to the spinner view for you, all there is to do is use the spinner, as you
 * would normally.  To set items, a collection of {@link ISpinnerItem} implementations are used.
 */
public class SpinnerManager<T extends ISpinnerItem> {

	/**
	 * strings and items are parallel lists: strings[i] is the label shown for items[i]. After
	 * setText, strings has one entry and items is empty.
	 */
	private Spinner spinner;
	private List<T> items;
	/**
	 * This list backs the adapter, so it is only ever cleared and refilled, never replaced.
	 */
	private List<String> strings;
	private ArrayAdapter<String> adapter;
	private String hint;
	private boolean showHint;
	private SpinnerListener listener;
	private IListener hintListener;
	
	public SpinnerManager(Context context, Spinner spinner) {
		this.spinner = spinner;
		hint = "";
		strings = new ArrayList<String>();
		items = new ArrayList<T>();
		// While showHint is set, the closed spinner shows the hint instead of the selected label.
		// Dropdown rows still show the real labels.
		adapter = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, strings) {
			@Override
			public View getView(int position, View cView, ViewGroup parent) {
				View view = super.getView(position, cView, parent);
				if (showHint) {
					TextView tv = (TextView)view.findViewById(android.R.id.text1);
					tv.setText(hint);
				}
				return view;
			}
		};
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		this.spinner.setAdapter(adapter);
		// This also fires for the setSelection calls in setItems and setSelectedItem, not only for
		// user picks.
		this.spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				fireListener(parent, view, position, id);
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}});
		this.spinner.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// The first touch clears the hint, redraws and fires hintListener once. Returning
				// false lets the spinner open as usual.
				if (showHint) {
					showHint = false;
					adapter.notifyDataSetChanged();
					fireHintListener();
				}
				return false;
			}
		});
	}
	
	public void setOnClickListener(SpinnerListener listener) {
		this.listener = listener;
	}
	
	public void setHintListener(IListener hintListener) {
		this.hintListener = hintListener;
	}
	
	/** Returns the number of items in the spinner	 */
	public int size(){
		return items.size();
	}

	/**
	 * Does not notify the adapter; call notifyDataSetChanged afterwards if the view must refresh.
	 */
	public void clear() {
		strings.clear();
		items.clear();
	}
	
	/**
	 * Calls adapter.notifyDataSetChanged()
	 */
	public void notifyDataSetChanged() {
		adapter.notifyDataSetChanged();
	}
	
	/**
	 * Attempts to place the selected item, or the first item, in the selection.
	 */
	public void setItems(Collection<T> items) {
		// Read before clear(), because an empty items list makes getSelectedItem return null.
		T selected = getSelectedItem();
		clear();
		this.items.addAll(items);
		for (T item : items) {
			String s = item.getSpinnerString();
			strings.add((s == null) ? "" : s);
		}
		adapter.notifyDataSetChanged();
		// An empty collection leaves the spinner's selection as it was.
		if (items.size() > 0) {
			int selectedIndex = indexOfItem(selected);
			if (selectedIndex >= 0) {
				spinner.setSelection(selectedIndex);
			} else {
				spinner.setSelection(0);
			}
		}
	}
	
	/**
	 * Shows a label with no item behind it, so getSelectedItem returns null and the listener
	 * receives a null item.
	 */
	public void setText(String s) {
		clear();
		strings.add(s);
		adapter.notifyDataSetChanged();
	}
	
	/**
	 * Shows the given string value.
	 * @param hint
	 */
	public void showHint(String hint) {
		// Does not redraw; the hint appears on the next redraw.
		this.showHint = true;
		this.hint = hint;
	}
	
	public boolean isShowingHint() {
		return showHint;
	}

	public void setSelectedItem(int index) {
		// Checked against strings, so the label added by setText is a valid index.
		if (index >= 0 && index < strings.size()) {
			spinner.setSelection(index);
		}
	}
	
	public void setSelectedItem(T item) {
		// set the selection to the item, if the item is not found, ignore it
		Object equality = item.getSpinnerEquality();
		for (int i=0; i<items.size(); i++) {
			ISpinnerItem spin = items.get(i);
			// A stored item whose getSpinnerEquality returns null throws here.
			if (spin.getSpinnerEquality().equals(equality)) {
				spinner.setSelection(i);
				break;
			}
		}
	}

	public T getSelectedItem() {
		int index = spinner.getSelectedItemPosition();
		return (index >= 0 && index < items.size()) ? items.get(index) : null;
	}
	
	public int getSelectedItemIndex() {
		// Returns -1 when nothing is selected.
		return spinner.getSelectedItemPosition();
	}

	/**
	 * Returns index of found item, using equals on the objects. -1 if not found
	 * @param searchItem
	 * @return
	 */
	private int indexOfItem(T searchItem) {
		if (searchItem != null) {
			Object equalCheck = searchItem.getSpinnerEquality();
			for (int i=0; i<items.size(); i++) {
				T item = items.get(i);
				// A search item whose getSpinnerEquality returns null throws here.
				if (equalCheck.equals(item.getSpinnerEquality())) {
					return i;
				}
			}
		}
		return -1;
	}
	
	public void setVisibility(int vis) {
		spinner.setVisibility(vis);
	}
	
	public void setEnabled(boolean enabled) {
		spinner.setEnabled(enabled);
	}
	
	private void fireListener(AdapterView<?> parent, View view, int position, long id) {
		if (this.listener != null) {
			// A position with no backing item, such as a setText label, reports a null item.
			if (position >= 0 && position < items.size()) {
				this.listener.onItemClick(items.get(position), position);
			} else {
				this.listener.onItemClick(null, position);
			}
		}
	}
	
	private void fireHintListener() {
		if (this.hintListener != null) {
			this.hintListener.handle();
		}
	}
	
	/**
	 * Listener to handle when a user selects an item in the spinner.
	 */
	public static interface SpinnerListener {
		
		/**
		 * The item at the given position has been selected.  If the position is outside the
		 * items, the object will be null.
		 * @param item - the selected item
		 * @param index - the index of the selected item
		 */
		void onItemClick(Object item, int index);
	}
}
