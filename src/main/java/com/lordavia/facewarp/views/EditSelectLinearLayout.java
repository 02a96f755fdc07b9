/*
 * A LinearLayout that adds itself to EditLayoutRegistry as soon as it is built. Each of the four
 * constructors calls the matching super constructor and then registers, so instances inflated from
 * XML or created in code are registered once per construction.
 */
package com.lordavia.facewarp.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.lordavia.facewarp.util.EditLayoutRegistry;

public class EditSelectLinearLayout extends LinearLayout {
    public EditSelectLinearLayout(Context context) {
        super(context);
        EditLayoutRegistry.register(this);
    }

    public EditSelectLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        EditLayoutRegistry.register(this);
    }

    public EditSelectLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        EditLayoutRegistry.register(this);
    }

    /**
     * The four-argument LinearLayout constructor exists only from API level 21.
     */
    public EditSelectLinearLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        EditLayoutRegistry.register(this);
    }

}
