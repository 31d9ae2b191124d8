/*
 * A FrameLayout that inflates a given layout as its own children. It forwards listener
 * registration and firing to a TypeListener, which groups listeners by enum value, so screens can
 * report events by type rather than by view. addButtonListener connects a child button's click to
 * firing the listeners for a type.
 */
package com.zalvivo.commandapp.gc;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.zalvivo.commandapp.gc.util.IItemListener;
import com.zalvivo.commandapp.gc.util.IListener;
import com.zalvivo.commandapp.gc.util.ITypeListener;
import com.zalvivo.commandapp.gc.util.TypeListener;

/**
 *  Base view class that inflates a layout
 *  and dispatches typed listeners.
 */
public class GCView extends FrameLayout implements ITypeListener {

	private Context context;
	private final TypeListener typeListener = new TypeListener();
	
	public GCView(Context context, int layoutResourceId) {
		super(context);
		
		// Assigned before inflating, because getLayoutInflater reads this field.
		this.context = context;
		
		LayoutInflater inflater = getLayoutInflater();
        // Inflated with this view as the parent, so the layout's views become its children.
        inflater.inflate(layoutResourceId, this);
	}
	
	protected void setListenersDisabled(boolean listenersDisabled) {
		// Passed on to the TypeListener, which governs whether listeners fire.
		typeListener.setListenersDisabled(listenersDisabled);
	}
	
	/*
	 * Listeners
	 */
	
	@Override
	public void addListener(Enum<?> type, IListener listener) {
		typeListener.addListener(type, listener);
	}
	
	@Override
	public void fireListeners(Enum<?> type) {
		typeListener.fireListeners(type);
	}
	
	@Override
	public <T> void addListener(Enum<?> type, IItemListener<T> listener) {
		typeListener.addListener(type, listener);
	}
	
	@Override
	public <T> void fireListeners(Enum<?> type, T item) {
		typeListener.fireListeners(type, item);
	}

	/**
	 * The buttonId must exist in the inflated layout; the button is returned so callers can adjust
	 * it further.
	 */
	protected View addButtonListener(int buttonId, final Enum<?> type) {
		View button = findViewById(buttonId);
		button.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				fireListeners(type);
			}
		});
		
		return button;
	}
    
	/*
	 * Helpers
	 */
	
    protected LayoutInflater getLayoutInflater() {
 	    return (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
	
}
