/*
 * Checks that PermissionsUtils reports a request as passed only when every requested permission
 * was granted. The test asks for two storage permissions and reads back the request code that the
 * activity shadow recorded. It then replays three answers under that code, in order: an empty one,
 * one with a denial, and one with both permissions granted.
 */
package com.ls2021.goodweather.utils;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PermissionsUtilsTest {

    @Test
    public void onlyAnAnswerThatGrantsEveryPermissionPasses() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        // Records each callback in order, so the final assertion pins both the count and the
        // sequence.
        List<String> said = new ArrayList<>();
        PermissionsUtils.IPermissionsResult result = new PermissionsUtils.IPermissionsResult() {
            @Override
            public void passPermissons() {
                said.add("pass");
            }

            @Override
            public void forbitPermissons() {
                said.add("forbid");
            }
        };
        String[] storage = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        PermissionsUtils.getInstance().chekPermissions(activity, storage, result);
        // The answers are sent under the utility's own request code, so it treats them as replies
        // to its request.
        int code = shadowOf(activity).getLastRequestedPermission().requestCode;
        // A cancelled request answers with no results.
        PermissionsUtils.getInstance().onRequestPermissionsResult(activity, code, new String[0], new int[0]);
        // One denial out of two is enough to forbid.
        PermissionsUtils.getInstance().onRequestPermissionsResult(activity, code, storage,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        PermissionsUtils.getInstance().onRequestPermissionsResult(activity, code, storage,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        assertEquals(Arrays.asList("forbid", "forbid", "pass"), said);
    }
}
