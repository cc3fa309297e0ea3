// Stand-in for the floating-window library's permission check.
package ua;

import android.content.Context;
import android.provider.Settings;

public final class PermissionUtils {

    public static boolean checkPermission(Context context) {
        return Settings.canDrawOverlays(context);
    }
}
