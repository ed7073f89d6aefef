/*
 * RadioButton whose font can be set by a file name under "fonts/", loaded through FontManager with
 * the saved context; the two helpers pass font file names held in string resources.
 */
package com.quavitor.coach.ui;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.RadioButton;

import com.quavitor.coach.FontManager;
import com.quavitor.coach.R;

public class STRadioButton extends RadioButton {
    private Context context;

    public STRadioButton(Context context, AttributeSet attrs ) {
        super(context, attrs );
        this.context = context;

    }

    public STRadioButton(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * Turns the name into a path under "fonts/" and applies the returned Typeface through the
     * overload below.
     */
    public void setTypeface(String fontName) {
        setTypeface(FontManager.getInstance().getFont(context, "fonts/" + fontName));
    }

    public void setEdmondSansRegular() {
        Resources r = getResources();
        setTypeface(r.getString(R.string.font_edmondsans_regular));
    }

    public void setOswaldLight() {
        Resources r = getResources();
        setTypeface(r.getString(R.string.font_oswald_light));
    }

    @Override
    public void setTypeface(Typeface tf) {
        super.setTypeface(tf);
    }
}
