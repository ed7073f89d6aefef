package com.quavitor.coach;

import android.content.Context;
import android.graphics.Typeface;

import java.util.HashMap;

/**
 * Loads typefaces from the assets and keeps each one, so a font file is read only once.
 */
public class FontManager {
    private static FontManager instance = null;

    private final HashMap<String, Typeface> fonts = new HashMap<String, Typeface>();

    public static FontManager getInstance() {
        if (instance == null) {
            instance = new FontManager();
        }
        return instance;
    }

    /**
     * assetPath is relative to the assets folder, for example "fonts/" plus the font file name.
     */
    public Typeface getFont(Context context, String assetPath) {
        Typeface font = fonts.get(assetPath);
        if (font == null) {
            font = Typeface.createFromAsset(context.getAssets(), assetPath);
            fonts.put(assetPath, font);
        }
        return font;
    }
}
