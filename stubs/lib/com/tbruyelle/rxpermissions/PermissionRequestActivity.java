// Part of the RxPermissions stand-in: the screen that shows the system's permission request.
package com.tbruyelle.rxpermissions;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

/**
 * Asks for the permissions it is started with, hands the user's answer to the waiting request,
 * then finishes.
 */
@TargetApi(Build.VERSION_CODES.M)
public class PermissionRequestActivity extends Activity {
    static final String PERMISSIONS = "permissions";
    static final String REQUEST_CODE = "requestCode";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            requestPermissions(getIntent().getStringArrayExtra(PERMISSIONS), getIntent().getIntExtra(REQUEST_CODE, 0));
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        boolean granted = grantResults.length > 0;
        for (int result : grantResults) {
            granted &= result == PackageManager.PERMISSION_GRANTED;
        }
        RxPermissions.answer(requestCode, granted);
        finish();
    }
}
