/*
 * Button whose typeface is loaded through FontManager from a path built as fonts/ plus a name; two
 * helpers take that name from string resources.
 */
package com.quavitor.coach.ui;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.Button;

import com.quavitor.coach.FontManager;
import com.quavitor.coach.R;

public class STButton extends Button {

    public STButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public STButton(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * The name is prefixed with "fonts/", so "a.ttf" is requested as "fonts/a.ttf", using the
     * context saved at construction.
     */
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
