/*
 * A transparent helper screen that asks for the runtime permissions passed in its intent and then
 * closes. onCreate reads the extras and checks which permissions are still denied, requesting them
 * or finishing at once. The result callback finishes when everything is granted. Otherwise it
 * either finishes or, if the second-dialog flag is set, shows a dialog that leads to the app's
 * settings page. With returnResult set, the outcome is reported as result code 0 (granted), 1
 * (cancel) or 2 (settings).
 */
package com.belvetro.main.tv;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.pelnemex.common.PermissionUtil;

import me.jessyan.autosize.internal.CustomAdapt;

public class TvPermissionsActivity extends AppCompatActivity implements CustomAdapt {
    private final String tag = "TvPermissionsActivity";

    /**
     * Asks for permissions from any context, in a new task. With forResult the activity sets the
     * result codes described above.
     */
    public static void launch(Context context, boolean forResult, String... permissions) {
        // The new-task flag lets a non-activity context start this screen; the forResult flag only
        // decides whether setResult is called later.
        Intent intent = new Intent(context, TvPermissionsActivity.class)
                .putExtra("com.pelnemex.extra.permission", permissions)
                .putExtra("com.pelnemex.extra.start_type", forResult)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    private boolean returnResult = false;
    /**
     * Read from an extra that launch never sets, so this screen started through launch always
     * finishes directly on denial, with no dialog.
     */
    private boolean showSecondDialog = false;

    private void finishWithResult() {
        if (returnResult) {
            setResult(0);
        }
        finish();
    }

    /**
     * A null array from PermissionUtil is taken to mean that nothing is missing, so the screen
     * finishes straight away with result 0.
     */
    private void checkPermissions() {
        String[] permission = getRequestedPermissions();
        String[] unAuthorizations = PermissionUtil.getDeniedPermissions(getApplicationContext(), permission);
        if (unAuthorizations != null) {
            requestMissingPermissions(unAuthorizations);
        } else {
            finishWithResult();
        }
    }

    private void showSettingsDialog() {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setTitle(StringRes.permission_title);
        builder.setMessage(StringRes.help_text);
        builder.setNegativeButton(StringRes.cancel,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        if (returnResult) {
                            setResult(1);
                        }
                        finish();
                    }
                });

        builder.setPositiveButton(StringRes.settings,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (returnResult) {
                            setResult(2);
                        }
                        openAppSettings();
                        // setResult is called before finish so the code is in place when the
                        // screen closes.
                        finish();
                    }
                });

        // Not cancelable, so the user must choose one of the two buttons; the result code is
        // always set through one of them.
        builder.setCancelable(false);
        builder.show();
    }

    // 打开 APP 的详情设置
    private void openAppSettings() {
        Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // The package URI makes the settings screen open at this app's own details page.
        intent.setData(Uri.parse("package:" + this.getPackageName()));
        startActivity(intent);
    }

    private String[] getRequestedPermissions() {
        return getIntent().getStringArrayExtra("com.pelnemex.extra.permission");
    }

    private void requestMissingPermissions(String... missingPermissions) {
        ActivityCompat.requestPermissions(this, missingPermissions, 0);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(tag, "onCreate");
        // A missing permission extra is treated as a programming error and crashes right away,
        // rather than finishing silently.
        if (getIntent() == null || !getIntent().hasExtra("com.pelnemex.extra.permission")) {
            throw new RuntimeException("TvPermissionsActivity intent illegal!");
        }

        returnResult = getIntent().getBooleanExtra("com.pelnemex.extra.start_type", false);
        showSecondDialog = getIntent().getBooleanExtra("com.pelnemex.extra.show_second_dialog", false);

        checkPermissions();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Only the stored intent is replaced; the permission check does not run again for the new
        // extras.
        setIntent(intent);
        super.onNewIntent(intent);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // A denial, or a result for any other request code, falls through to the else branch; in
        // that case no result code is set unless the settings dialog is shown.
        if (requestCode == 0 && PermissionUtil.allGranted(grantResults)) {
            finishWithResult();
        } else {
            if (showSecondDialog) {
                showSettingsDialog();
            } else {
                finish();
            }
        }
    }

    @Override
    public float getSizeInDp() {
        return 540;
    }

    @Override
    public boolean isBaseOnWidth() {
        return false;
    }
}
