/*
 * A TextView whose typeface is loaded from bundled font asset files. The font is chosen either
 * from the FontTextView styleable attribute in layout XML while the view is constructed, or later
 * through setFont. Each Font constant carries the integer the attribute uses.
 */
package com.zalvivo.commandapp.gc;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import com.zalvivo.commandapp.R;

public class FontTextView extends TextView {

	public FontTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		parseFont(context, attrs);
	}
	
	public FontTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
		parseFont(context, attrs);
	}
	
	/**
	 * Each call loads a new Typeface from its asset file; nothing is cached between calls.
	 */
	public void setFont(Font font) {
		Context context = getContext();
		
		switch (font) {
			case BOLD: {
				setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/arial_bold.ttf"));
				break;
			}
			case NORMAL: {
				setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/arial.ttf"));
				break;
			}
			case ROUND: {
				setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/arial_rounded_bold.ttf"));
				break;
			}
		}
	}
	
	private void parseFont(Context context, AttributeSet attrs) {
        TypedArray array = context.getTheme().obtainStyledAttributes(attrs, R.styleable.FontTextView, 0, 0);
        try {
          // Index 0 is the first attribute of the FontTextView styleable. The default of -1
          // matches no Font, so a view without the attribute keeps its default typeface.
          int font = array.getInteger(0, -1);
          
          for (Font f: Font.values()) {
        	  if (font == f.getValue()) {
        		  setFont(f);
        		  break;
        	  }
          }
        } finally {
          // Recycled in finally, so the array is released even if loading the font throws.
          array.recycle();
        }
	}
	
	/**
	 * For example, an attribute value of 2 maps to ROUND and loads the rounded bold file.
	 */
	public enum Font {
		NORMAL(0),
		BOLD(1),
		ROUND(2);
		
		private final int id;
		
		Font(int id) {
			this.id = id;
		}
		
		public int getValue() {
			return id;
		}
	}
	
}
