package net.lornevia.umma.customfont;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import net.lornevia.umma.R;

/**
 * A TextView whose "font" attribute names a font file in the assets to draw its text with.
 */
public class FontableTextView extends TextView {

	public FontableTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.com_hotel_aseelplaze_customfontview_FontableTextView);
		String font = a.getString(R.styleable.com_hotel_aseelplaze_customfontview_FontableTextView_font);
		a.recycle();
		if (font != null)
			setTypeface(Typeface.createFromAsset(context.getAssets(), font));
	}
}
