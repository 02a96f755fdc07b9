/*
 * Dialog that previews a bitmap, lets the user name it, and on confirmation writes it as a JPEG,
 * registers it with the gallery and notifies a listener. Callers create it with newInstance, then
 * call setBitmap and setListener before showing it, since onCreateDialog reads the bitmap when it
 * builds the view. The name defaults to a timestamp, and a text watcher keeps the pending name
 * current until the OK click uses it.
 */
package com.lordavia.facewarp.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.TextInputEditText;
import android.support.v4.app.DialogFragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.lordavia.facewarp.R;
import com.lordavia.facewarp.util.ImageFileUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class SaveBitmapDialog extends DialogFragment{

    private Bitmap bitmap;

    private SaveListener listener;

    public static SaveBitmapDialog newInstance() {
        return new SaveBitmapDialog();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View layout = LayoutInflater.from(getContext()).inflate(R.layout.layout_save_bitmap,null);
        ImageView iv_bitmap = (ImageView) layout.findViewById(R.id.iv_capture_preview);

        TextInputEditText editText = (TextInputEditText) layout.findViewById(R.id.et_file_name);

        // Fourteen digits, year through second, so two saves within the same second get the same
        // default name.
        String timeStamp=new SimpleDateFormat("yyyyMMddHHmmss").format(new Date(System.currentTimeMillis()));
        // A one-element array lets the anonymous watcher and click handler share and change the
        // name, which a plain local captured by them could not.
        final String[] fileName = {timeStamp};

        // With no bitmap set, the preview shows the accent color instead.
        if (bitmap!=null)
            iv_bitmap.setImageBitmap(bitmap);
        else
            iv_bitmap.setImageResource(R.color.colorAccent);
        editText.setText(fileName[0]);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                fileName[0] = charSequence.toString();
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        return new AlertDialog.Builder(getContext()).setView(layout)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Writing the current name back fires the watcher again with the same
                        // text, leaving fileName unchanged.
                        editText.setText(fileName[0]);
                        String path = ImageFileUtils.saveJpeg(bitmap, fileName[0]);
                        Context appContext = getActivity().getApplicationContext();
                        ImageFileUtils.addToGallery(path, appContext);
                        // The listener is read at click time, so setListener may come after
                        // showing as long as it precedes the click.
                        if (listener!=null){
                            listener.onSave();
                        }
                        dismiss();
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        if (listener!=null){
                            listener.onCancel();
                        }
                        dismiss();
                    }
                }).create();
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public void setListener(SaveListener listener) {
        this.listener = listener;
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    public interface SaveListener{
        void onSave();
        void onCancel();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

    }
}
