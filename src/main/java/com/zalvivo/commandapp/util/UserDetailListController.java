package com.zalvivo.commandapp.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zalvivo.commandapp.R;
import com.zalvivo.commandapp.image.ElliottImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * Binds a list of items to user detail cells. It is also the single click listener for every row's
 * delete button.
 */
public class UserDetailListController<T> implements View.OnClickListener {

	private List<T> items;
	private ListView listView;
	private DeleteListener deleteListener;
	private Delegate delegate;
	private ArrayAdapter<T> adapter;
	private boolean selectable;
	
	public UserDetailListController(Context context, ListView listView) {
		this(context, listView, null);
	}
	
	public UserDetailListController(final Context context, ListView listView, final View delegateTag) {
		super();
		this.listView = listView;
		final LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		items = new ArrayList<T>();
		// Resource id 0 is never inflated, because getView supplies its own layout.
		adapter = new ArrayAdapter<T>(context, 0, items) {

			@Override
			public View getView(int position, View cView, ViewGroup parent) {
				View cellView = cView;
				ViewTag vt;

				// if the cell view is not available yet
				if (cellView == null) {
					cellView = inflater.inflate(R.layout.user_detail_cell, null);
					vt = new ViewTag();
					vt.title1 = (TextView)cellView.findViewById(R.id.user_detail_cell_title1);
					vt.title2 = (TextView)cellView.findViewById(R.id.user_detail_cell_title2);					
					vt.text1 = (TextView)cellView.findViewById(R.id.user_detail_cell_text1);
					vt.text2 = (TextView)cellView.findViewById(R.id.user_detail_cell_text2);
					vt.delete = cellView.findViewById(R.id.user_detail_cell_delete);
					vt.avatar = (ElliottImageView)cellView.findViewById(R.id.user_detail_cell_avatar);
					cellView.setTag(vt);
				}
				// Recycled cells keep their ViewTag, so the findViewById lookups run once per
				// inflated cell.
				vt = (ViewTag)cellView.getTag();
				boolean canDelete = false;
				if (delegate != null) {
					// item being populated
					T item = getItem(position);
					// delegateTag is passed through unchanged. Without a delegate the delete
					// button stays hidden and recycled cells keep their old text.
					canDelete = delegate.populateListCell(delegateTag, item, vt.title1, vt.title2, vt.text1, vt.text2, vt.avatar);
				}

				// enable/disable the delete button
				vt.delete.setVisibility(canDelete ? View.VISIBLE : View.GONE);
				// Reset on every bind, because recycled cells move between positions and onClick
				// reads the row from this tag.
				vt.delete.setTag(position);
				vt.delete.setOnClickListener(UserDetailListController.this);
				int drawable;
				if (!selectable) {					
					// Rows alternate in shade: odd positions use the lighter color, even positions
					// the darker one.
					drawable = (position % 2 == 1) ? R.color.bg_gray : R.color.bg_dark_gray;
					cellView.setBackgroundColor(context.getResources().getColor(drawable));
				} else {					
					drawable = (position % 2 == 1) ? R.drawable.cell_light_selector : R.drawable.cell_dark_selector;
					cellView.setBackgroundDrawable(context.getResources().getDrawable(drawable));					
				}				
				return cellView;
			}			
		};
		
		this.listView.setAdapter(adapter);
	}
	
	/**
	 * Passing the list returned by getItems empties it, because clear() runs before addAll.
	 */
	public void setItems(List<T> items) {
		this.items.clear();
		this.items.addAll(items);
		adapter.notifyDataSetChanged();
	}
	
	/**
	 * Takes effect when rows are next drawn.
	 */
	public void setSelectable(boolean selectable){
		this.selectable = selectable;
	}
	
	/**
	 * The delegate that will populate the cell's and control if a button will show for delete.
	 * @param listener
	 */
	public void setDelegate(Delegate listener) {
		this.delegate = listener;
	}
	
	/**
	 * Listener that will fire when a row is clicked, separate from the delete button.
	 * @param listener
	 */
	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		this.listView.setOnItemClickListener(listener);
	}
	
	/**
	 * Listener that will fire when a delete button is clicked.
	 * @param listener
	 */
	public void setOnDeleteListener(DeleteListener listener) {
		this.deleteListener = listener;
	}
	
	public T getSelectedItem() {
		// Null when nothing is selected, as in touch mode.
		int position = listView.getSelectedItemPosition();
		return (position >= 0 && position < items.size()) ? adapter.getItem(position) : null;
	}
	
	public void selectItem(int pos){
		listView.setSelection(pos);
	}
	
	public T getItem(int index) {
		return this.items.get(index);
	}
	
	public List<T> getItems() {
		// The backing list itself. Direct edits are not shown until the adapter is notified.
		return this.items;
	}

	@Override
	public void onClick(View v) {
		// The tag was set to the row position in getView.
		int pos = (Integer)v.getTag();
		// fire the delegate handler
		if (deleteListener != null) {
			deleteListener.onClick(adapter.getItem(pos), pos);
		}
	}

	private static class ViewTag {
		private TextView title1;
		private TextView title2;
		private TextView text1;
		private TextView text2;
		private ElliottImageView avatar;
		private View delete;
	}
	
	/**
	 * Handles changes in this list.  When a list cell is about to be displayed, this
	 * listener will be fired.  The delegate will be responsible for populating any and all
	 * fields that belong to the cell.  The titles are TextViews, the avatar is an ElliottImageView.
	 * The objectValue is the return of adapter.getItem(int pos).  The index is placed in the
	 * delete button's tag for you.
	 */
	public static interface Delegate {
		/**
		 * Populates a cell.
		 * @param delegateTag - the tag passed in the constructor
		 * @param objectValue
		 * @param title1
		 * @param title2
		 * @param text1
		 * @param text2
		 * @param avatar
		 * @return true if the delete button should be shown for the cell
		 */
		boolean populateListCell(View delegateTag, Object objectValue, TextView title1, TextView title2, TextView text1, TextView text2, ElliottImageView avatar);
	}
	
	/**
	 * Handles clicks on the delete button.
	 */
	public static interface DeleteListener {
		/**
		 * Fires when the delete button is clicked.
		 * @param objectValue
		 * @param index
		 */
		void onClick(Object objectValue, int index);
	}

}
