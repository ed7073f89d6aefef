/*
 * Base clickable span whose only drawing change is an optional underline, off by default.
 */
package com.quavitor.coach.ui;

import android.text.TextPaint;
import android.text.style.ClickableSpan;

public abstract class STClickableSpan extends ClickableSpan {

    private boolean isUnderlined;

    protected STClickableSpan() {

    }

    protected STClickableSpan(boolean isUnderlined) {
        this.isUnderlined = isUnderlined;
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        // Super is not called, so no link colouring is applied.
        ds.setUnderlineText(isUnderlined);
    }
}
