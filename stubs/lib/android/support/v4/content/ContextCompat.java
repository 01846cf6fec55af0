/* Stand-in for the support library's ContextCompat: the served support-v4 r7 lacks the permission check. */
package android.support.v4.content;

import android.content.Context;
import android.os.Process;

public class ContextCompat {
    public static int checkSelfPermission(Context context, String permission) {
        // A null permission is not checked here. The support library's ContextCompat throws
        // IllegalArgumentException for it.
        return context.checkPermission(permission, Process.myPid(), Process.myUid());
    }
}
