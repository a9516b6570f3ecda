/*
 * Checks the screen's permissions from initView, which runs inside onCreate after the layout is
 * set. When getPermissonList is empty or fully granted, onPermissonResult runs at once. Otherwise
 * the system asks the user with request code 1, and onRequestPermissionsResult either finishes the
 * screen or calls onPermissonResult. Helpers cover other requests, location providers and a
 * settings dialog.
 */
package com.ixsatra.iu.common.base;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.blankj.utilcode.util.ToastUtils;
import com.ixsatra.iu.arch.mvvm.base.AbsLifecycleActivity;
import com.ixsatra.iu.arch.mvvm.base.AbsViewModel;
import com.ixsatra.iu.common.widget.dialog.tips.ConfirmDialogBuilder;
import com.ixsatra.iu.common.widget.dialog.tips.DialogClickListener;

/** A screen that asks for its permissions when it opens; the answer comes to onPermissonResult. */
public abstract class AbstractAccessPerActivity<T extends AbsViewModel> extends AbsLifecycleActivity<T> {
    /**
     * Fine and coarse location, for subclasses to return from getPermissonList.
     */
    public static final String[] LOCATION_PERMISSION = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
    private static final int CODE_SCREEN_PERMISSIONS = 1;

    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        String[] permissions = getPermissonList();
        if (permissions.length == 0 || hasPermissions(permissions)) {
            onPermissonResult();
        } else {
            ActivityCompat.requestPermissions(this, permissions, CODE_SCREEN_PERMISSIONS);
        }
    }

    public String[] getPermissonList() {
        return new String[0];
    }

    /** The screen's permissions were answered; a screen that must have them closes when they are refused. */
    public void onPermissonResult() {
    }

    public boolean isMustPer() {
        return false;
    }

    public boolean hasPermissions(String[] permissions) {
        // Returns true for an empty array.
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public void requestPermissions(int code, String[] permissions, int rationale) {
        // permissions needs at least one entry; only the first decides whether the rationale
        // toast, a string resource id, is shown.
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[0])) {
            ToastUtils.showShort(rationale);
        }
        // A code other than 1 passes onRequestPermissionsResult without the screen's own handling.
        ActivityCompat.requestPermissions(this, permissions, code);
    }

    public boolean isProviderEnabled(String service, String provider) {
        // service must name the location service, such as Context.LOCATION_SERVICE, or the cast
        // fails; a missing manager gives false.
        LocationManager manager = (LocationManager) getSystemService(service);
        return manager != null && manager.isProviderEnabled(provider);
    }

    public void showGoSettingStartPermissionsDialog(String message, String settingsAction) {
        new ConfirmDialogBuilder(this).setMessage(message).setConfirmText("去设置")
                .setListener(new DialogClickListener() {
                    @Override
                    public void onConfirm(BaseDialog dialog) {
                        // Starts the given action, for example
                        // Settings.ACTION_LOCATION_SOURCE_SETTINGS.
                        startActivity(new Intent(settingsAction));
                    }

                    @Override
                    public void onCancel(BaseDialog dialog) {
                    }
                }).show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != CODE_SCREEN_PERMISSIONS) return;
        // Reads the grant state again from the system rather than from grantResults. On a
        // must-have screen, any refusal closes it without calling onPermissonResult.
        if (isMustPer() && !hasPermissions(permissions)) {
            finish();
            return;
        }
        onPermissonResult();
    }
}
