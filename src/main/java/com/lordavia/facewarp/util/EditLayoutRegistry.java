package com.lordavia.facewarp.util;

import com.lordavia.facewarp.views.EditSelectLinearLayout;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * Keeps the edit panels that exist, without keeping their screens alive.
 */
public class EditLayoutRegistry {
    private static final Set<EditSelectLinearLayout> layouts =
            Collections.newSetFromMap(new WeakHashMap<EditSelectLinearLayout, Boolean>());

    public static synchronized void register(EditSelectLinearLayout layout) {
        layouts.add(layout);
    }
}
