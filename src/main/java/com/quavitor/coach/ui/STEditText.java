/*
 * Text field whose typeface is loaded through FontManager from a path built as fonts/ plus a name;
 * two helpers take that name from string resources.
 */
package com.quavitor.coach.ui;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.EditText;

import com.quavitor.coach.FontManager;
import com.quavitor.coach.R;

public class STEditText extends EditText {

    /**
     * The only constructor takes an AttributeSet, as used when the view is inflated from a layout.
     */
    public STEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public void setTypeface(String fontName) {
        Typeface font = FontManager.getInstance().getFont(
                context, "fonts/" + fontName);
        setTypeface(font);
    }

    public void setEdmondSansRegular() {
        setTypeface(getResources().getString(R.string.font_edmondsans_regular));
    }

    public void setOswaldLight() {
        setTypeface(getResources().getString(R.string.font_oswald_light));
    }

    @Override
    public void setTypeface(Typeface tf) {
        super.setTypeface(tf);
    }

    private Context context;
}
