package com.zalvivo.commandapp.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalvivo.commandapp.R;

/**
 * Applies the app's look where the theme does not reach, and fills the title bar (title_layout)
 * at the top of each screen.
 */
public class ThemeUtilities {

	/**
	 * Plain buttons in the tree get the zTheme button background.
	 */
	public static void setThemeElements(Context context, View view) {
		// ViewGroups are only walked, never themed themselves.
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				setThemeElements(context, group.getChildAt(i));
			}
		} else if (view instanceof Button && !(view instanceof CompoundButton)) {
			view.setBackground(context.getResources().getDrawable(R.drawable.ztheme_btn_default_holo_dark));
		}
	}

	/**
	 * Both arguments are resource ids and must exist. To hide the icon, use the Drawable overload
	 * with null.
	 */
	public static void setTitleInfo(View view, int title, int icon) {
		setTitleInfo(view, view.getResources().getString(title), view.getResources().getDrawable(icon));
	}

	/**
	 * A null icon hides the icon.
	 */
	public static void setTitleInfo(View view, String title, Drawable icon) {
		((TextView) view.findViewById(R.id.common_title)).setText(title);
		ImageView iconView = (ImageView) view.findViewById(R.id.common_icon);
		iconView.setImageDrawable(icon);
		// GONE rather than INVISIBLE, so a hidden icon takes no space.
		iconView.setVisibility(icon == null ? View.GONE : View.VISIBLE);
	}
}
