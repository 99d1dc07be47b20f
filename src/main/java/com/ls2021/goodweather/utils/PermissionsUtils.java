/*
 * Finds which of the requested permissions are still missing and passes at once when none are;
 * otherwise it requests only the missing ones. The answer the activity forwards then picks one of
 * the two callbacks. The single shared instance keeps only the latest callback in result, so a
 * second check made before the first answers replaces the first caller's callback.
 */
package com.ls2021.goodweather.utils;

import android.app.Activity;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks for runtime permissions and tells the result: passPermissons when every one is granted,
 * forbitPermissons otherwise. The activity forwards onRequestPermissionsResult here.
 */
public class PermissionsUtils {

    /**
     * Only answers with this code are handled; other permission results the activity forwards are
     * ignored.
     */
    private static final int REQUEST_CODE = 100;
    private static PermissionsUtils instance;
    private IPermissionsResult result;

    public interface IPermissionsResult {
        void passPermissons();

        void forbitPermissons();
    }

    public static synchronized PermissionsUtils getInstance() {
        if (instance == null) {
            instance = new PermissionsUtils();
        }
        return instance;
    }

    public void chekPermissions(Activity context, String[] permissions, IPermissionsResult permissionsResult) {
        result = permissionsResult;
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            permissionsResult.passPermissons();
        } else {
            // The answer arrives later in the activity's onRequestPermissionsResult, which must
            // pass it on here for a callback to fire.
            context.requestPermissions(missing.toArray(new String[0]), REQUEST_CODE);
        }
    }

    public void onRequestPermissionsResult(Activity context, int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != REQUEST_CODE || result == null) {
            return;
        }
        // A cancelled request answers with no results: no answer is no grant.
        boolean granted = grantResults.length > 0;
        for (int grant : grantResults) {
            // One denial is enough: results granted then denied leave granted false, so
            // forbitPermissons is called.
            granted &= grant == PackageManager.PERMISSION_GRANTED;
        }
        if (granted) {
            result.passPermissons();
        } else {
            result.forbitPermissons();
        }
    }
}
