package com.zalvivo.commandapp.gc.util;

import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalvivo.commandapp.gc.FontTextView;

import java.util.HashMap;
import java.util.Map;

/**
 * Gives every text view of a tree the app's font, bold where the view was bold. FontTextViews keep
 * the font their layout chose.
 */
public class FontUtilities {

	/**
	 * Each font file is read once, not once per text view of every screen.
	 */
	private static final Map<String, Typeface> fonts = new HashMap<String, Typeface>();

	public static void setAllFonts(View view) {
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				setAllFonts(group.getChildAt(i));
			}
		} else if (view instanceof TextView && !(view instanceof FontTextView)) {
			TextView text = (TextView) view;
			// Only bold carries over: italic is dropped, and a null typeface counts as regular.
			boolean bold = text.getTypeface() != null && text.getTypeface().isBold();
			String font = bold ? "fonts/arial_bold.ttf" : "fonts/arial.ttf";
			Typeface typeface = fonts.get(font);
			if (typeface == null) {
				// The file is read only on the first use of each path. At most two typefaces are
				// cached.
				typeface = Typeface.createFromAsset(view.getContext().getAssets(), font);
				fonts.put(font, typeface);
			}
			text.setTypeface(typeface);
		}
	}
}
