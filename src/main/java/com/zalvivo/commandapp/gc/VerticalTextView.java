/*
 * A FontTextView drawn on its side. Width and height are swapped during measuring and layout, and
 * the canvas is rotated clockwise, or counterclockwise when the gravity is bottom.
 */
package com.zalvivo.commandapp.gc;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Region;
import android.util.AttributeSet;
import android.view.Gravity;

public class VerticalTextView extends FontTextView {

	private boolean topDown;

	public VerticalTextView(Context context, AttributeSet attrs) {
		super(context, attrs);

		setTopDown();
	}
	
	public VerticalTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		setTopDown();
	}
	
	private void setTopDown() {
		final int gravity = getGravity();
		
		// Bottom gravity selects bottom-up text, and the gravity becomes top because the view is
		// drawn rotated.
		if (Gravity.isVertical(gravity) && 
				(gravity & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.BOTTOM) {
			setGravity((gravity & Gravity.HORIZONTAL_GRAVITY_MASK) | Gravity.TOP);
			topDown = false;
		} else {
			topDown = true;
		}
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Measures with the specs swapped, then swaps the results back.
		super.onMeasure(heightMeasureSpec, widthMeasureSpec);
		setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
	}
	
	@Override
	protected boolean setFrame(int l, int t, int r, int b) {
		// Swaps the frame size: l=0, t=0, r=100, b=30 becomes a frame 30 wide and 100 tall.
		return super.setFrame(l, t, l + (b - t), t + (r - l));
	}
	
	@Override
	public void draw(Canvas canvas) {
		if (topDown) {
			// Shifts by the height, then rotates 90 degrees clockwise, so the text reads from top
			// to bottom.
			canvas.translate(getHeight(), 0);
			canvas.rotate(90);
		} else {
			canvas.translate(0, getWidth());
			canvas.rotate(-90);
		}
		
		canvas.clipRect(0, 0, getWidth(), getHeight(), Region.Op.REPLACE);
		super.draw(canvas);
	}
	
}
