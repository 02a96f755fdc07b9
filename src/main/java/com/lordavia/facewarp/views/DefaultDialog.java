/*
 * Builds a dialog from dialog_default_layout with a title, an optional star image and OK and
 * Cancel buttons, using the default_dialog style unless another theme is passed. setPositiveButton
 * and setNegativeButton set a label, make the matching button visible and store a listener. Both
 * buttons report to onClick, which dismisses the dialog and then calls the stored listener, if one
 * was set.
 */
package com.lordavia.facewarp.views;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.StringRes;
import android.support.annotation.StyleRes;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lordavia.facewarp.R;

public class DefaultDialog extends Dialog implements View.OnClickListener {
    private Button okButton;
    private Button cancelButton;
    private ImageView starImage;
    private TextView titleView;

    private View.OnClickListener positiveListener, negativeListener;
    public DefaultDialog(Context context) {
        this(context, R.style.default_dialog);
    }

    public DefaultDialog(Context context, @StyleRes int themeResId) {
        super(context, themeResId);
        setContentView(R.layout.dialog_default_layout);

        // Views are looked up once, right after setContentView; the title and button setters use
        // these fields, so the layout must contain these ids.
        titleView = (TextView) findViewById(R.id.tvTitle);
        okButton = (Button) findViewById(R.id.butOK);
        cancelButton = (Button) findViewById(R.id.butCancel);
        starImage = (ImageView) findViewById(R.id.dlgIvFiveStar);

        okButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
    }

    @Override
    public void setTitle(@StringRes int titleId) {
        titleView.setText(titleId);
    }

    @Override
    public void setTitle(CharSequence title) {
        titleView.setText(title);
    }

    public void setTitleSize(float size) {
        titleView.setTextSize(size);
    }

    public void showStarImage() {
        starImage.setVisibility(View.VISIBLE);
    }

    public void setPositiveButton(@StringRes int okStringId, View.OnClickListener listener) {
        okButton.setText(okStringId);
        okButton.setVisibility(View.VISIBLE);
        positiveListener = listener;
    }

    public void setNegativeButton(@StringRes int cancelStringId, View.OnClickListener listener) {
        cancelButton.setText(cancelStringId);
        cancelButton.setVisibility(View.VISIBLE);
        negativeListener = listener;
    }

    @Override
    public void onClick(View v) {
        // Dismiss runs before the listener, so the listener sees an already dismissed dialog;
        // clicks from any other view are ignored.
        if (v.getId() == R.id.butOK) {
            dismiss();
            if (positiveListener != null) {
                positiveListener.onClick(v);
            }
        } else if (v.getId() == R.id.butCancel) {
            dismiss();
            if (negativeListener != null) {
                negativeListener.onClick(v);
            }
        }
    }
}
