/*
 * Main screen with two buttons that start other screens; back opens an exit dialog instead of
 * closing.
 */
package com.lordavia.facewarp.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.lordavia.facewarp.BaseActivity;
import com.lordavia.facewarp.BottomExitDialogFragment;
import com.lordavia.facewarp.R;
import com.lordavia.facewarp.magicMirror.MagicActivity;

/**
 * The main screen: opens the magic mirror or the album, and asks before the app is left.
 */
public class MainActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        findViewById(R.id.btn_magic).setOnClickListener(this);
        findViewById(R.id.btn_album).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Any click that is not btn_magic opens PhotosActivity, so a further listener added here
        // would also land there.
        startActivity(new Intent(this, v.getId() == R.id.btn_magic ? MagicActivity.class : PhotosActivity.class));
    }

    @Override
    public void onBackPressed() {
        // super is not called, so back alone never leaves; leaving is left to the dialog.
        new BottomExitDialogFragment().show(getFragmentManager(), "exit");
    }
}
