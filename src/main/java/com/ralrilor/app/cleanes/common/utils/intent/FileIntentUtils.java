package com.ralrilor.app.cleanes.common.utils.intent;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.StrictMode;

import java.io.File;

public class FileIntentUtils {

    /** Opens a video file in a player app; throws if no app can play it. */
    public static void openWithPlayer(Context context, File file) {
        // A file:// address is handed to the player, so the VM check for exposed file addresses
        // (API 24+) is switched off for this call.
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setDataAndType(Uri.fromFile(file), "video/*");
        context.startActivity(intent);
    }
}
