/*
 * Shows a permission dialog for drawing over other apps. "Open" either returns at once when the
 * permission is already there, or sends the user to the system overlay setting and checks again on
 * return. Close, or coming back without the grant, leaves no RESULT_OK for the caller.
 */
package com.ralrilor.app.cleanes.module.battery;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrilor.app.cleanes.R;

/**
 * Tells why the clean needs to draw over other apps and opens that setting. The caller gets
 * RESULT_OK once the permission is granted.
 */
public class FriendlyReminderActivity extends Activity implements View.OnClickListener {

    /**
     * Request code used to recognise the return from the overlay settings page.
     */
    private static final int REQUEST_OVERLAY = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_permission);
        ((ImageView) findViewById(R.id.iv_img)).setImageResource(R.drawable.img_permission_acc);
        ((TextView) findViewById(R.id.tv_title)).setText(R.string.overlay_reminder_title);
        ((TextView) findViewById(R.id.tv_desc)).setText(R.string.overlay_reminder_desc);
        findViewById(R.id.tv_open).setOnClickListener(this);
        findViewById(R.id.iv_close).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_open) {
            // Already granted, for example below Android M, so the settings page is skipped.
            if (canDrawOverlays()) {
                setResult(RESULT_OK);
                finish();
                return;
            }
            // The package Uri opens the overlay entry for this app itself.
            startActivityForResult(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                    Uri.parse("package:" + getPackageName())), REQUEST_OVERLAY);
        } else {
            // Finishing without setResult gives the caller the default RESULT_CANCELED.
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The settings page's result code is not used. The grant is checked again directly, and if
        // it is still missing this dialog stays open.
        if (requestCode == REQUEST_OVERLAY && canDrawOverlays()) {
            setResult(RESULT_OK);
            finish();
        }
    }

    private boolean canDrawOverlays() {
        // Below M the permission comes with installation, so only M and above need the runtime
        // check.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(this);
    }
}
