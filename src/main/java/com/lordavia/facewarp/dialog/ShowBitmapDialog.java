/*
 * Dialog that previews an existing image file and offers edit, share and detail actions, plus an
 * optional rename-and-replace on OK. Callers set the file and listener before showing.
 * onCreateDialog decodes the file into the bitmap field for the preview, fills the name field, and
 * wires each button to report the file to the listener and close. The bitmap field is owned by
 * this dialog and recycled in onDestroyView, while the OK path decodes and recycles its own
 * separate copy.
 */
package com.lordavia.facewarp.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.TextInputEditText;
import android.support.v4.app.DialogFragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.lordavia.facewarp.R;
import com.lordavia.facewarp.util.FileUtils;
import com.lordavia.facewarp.util.ImageFileUtils;

import java.io.File;

public class ShowBitmapDialog extends DialogFragment{

    private Bitmap bitmap;
    private File imageFile;

    private ShowListener listener;

    public static ShowBitmapDialog newInstance() {
        return new ShowBitmapDialog();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View layout = LayoutInflater.from(getContext()).inflate(R.layout.layout_show_bitmap,null);
        ImageView iv_bitmap = (ImageView) layout.findViewById(R.id.iv_capture_preview);
        FloatingActionButton fab_redact = (FloatingActionButton) layout.findViewById(R.id.fab_redact);
        FloatingActionButton fab_share = (FloatingActionButton) layout.findViewById(R.id.fab_share);
        FloatingActionButton fab_detail = (FloatingActionButton) layout.findViewById(R.id.fab_detail);
        CheckBox cb_delete_original = (CheckBox) layout.findViewById(R.id.cb);

        final TextInputEditText edt_name = (TextInputEditText) layout.findViewById(R.id.et_file_name);

        // The watcher is attached after setText below, so the name shown is copied in by hand;
        // this default stays where no file is shown.
        final String[] fileName = {"NewFileName.jpg"};

        if (imageFile !=null){
            // decodeFile returns null for an unreadable file, which leaves the preview empty; the
            // null check in onDestroyView covers that case.
            bitmap = BitmapFactory.decodeFile(imageFile.getAbsolutePath());
            iv_bitmap.setImageBitmap(bitmap);
            edt_name.setText(imageFile.getName());
            fileName[0] = imageFile.getName();
        }else{
            iv_bitmap.setImageResource(R.color.colorAccent);
            edt_name.setText("");
        }

        // Each action passes imageFile as it is, so the listener receives null when no file was
        // set.
        fab_redact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener!=null){
                    listener.onRedact(imageFile);
                }
                dismiss();
            }
        });

        fab_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener!=null){
                    listener.onShare(imageFile);
                }
                dismiss();
            }
        });

        fab_detail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener!=null){
                    listener.onDetail(imageFile);
                }
                dismiss();
            }
        });

        // From here on, each edit replaces the pending name with the whole field text, an empty
        // string included.
        edt_name.addTextChangedListener(new TextWatcher() {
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
                .setNegativeButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // When unchecked, or with no file, the dialog only closes. When checked, it
                        // writes a copy under the typed name, deletes the source file unless the
                        // copy took its place, then reports the new path.
                        if (!cb_delete_original.isChecked() || imageFile == null){
                            dismiss();
                        }else{
                            // This is a fresh decode rather than the preview bitmap, so recycling
                            // it below does not affect the preview still on screen.
                            Bitmap bitmap = BitmapFactory.decodeFile(imageFile.getAbsolutePath());
                            String path = ImageFileUtils.saveJpeg(bitmap, fileName[0]);
                            // Compared as absolute path strings; if the saved path matches the
                            // source, deleting would remove the file just written.
                            if (!path.equals(imageFile.getAbsolutePath())) {
                                FileUtils.deleteFile(imageFile);
                            }
                            bitmap.recycle();
                            if (listener!=null){
                                // Receives the path of the newly written JPEG, not the deleted
                                // source.
                                listener.onSaved(path);
                            }
                            dismiss();
                        }
                    }
                })
                .create();
    }

    /**
     * Must be called before the dialog is shown, since onCreateDialog reads the file only once.
     */
    public void setImageFile(File imageFile) {
        this.imageFile = imageFile;
    }

    /**
     * The listener is looked up at each click, so it may be set or replaced any time before one.
     */
    public void setListener(ShowListener listener) {
        this.listener = listener;
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    public interface ShowListener{
        void onShare(File shareImageFile);
        void onSaved(String path);
        void onRedact(File file);
        void onDetail(File file);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The preview bitmap is freed once its view is gone, and a later onCreateDialog decodes
        // the file again. Nulling the field keeps a second destroy from recycling it twice.
        if (bitmap!=null){
            bitmap.recycle();
            bitmap = null;
        }
    }
}
