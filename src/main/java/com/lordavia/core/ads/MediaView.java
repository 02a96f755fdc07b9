package com.lordavia.core.ads;

import android.widget.LinearLayout;

public class MediaView extends LinearLayout {
    public static interface MediaViewListener {

    };

    /**
     * Only stored here; the listener interface declares no callbacks.
     */
    private MediaViewListener listener;

    protected MediaView() {
        super(null);
    }

    /**
     * Sets the media view listener.
     *
     * @param listener a MediaViewListener to set
     */
    public void setLordaviaMediaViewListener(MediaViewListener listener) {
        this.listener = listener;
    }
}
