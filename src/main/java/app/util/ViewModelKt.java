/*
 * Unrelated static helpers for argument checks, permission and app-op checks, child view lookup,
 * and a view model's coroutine scope. The helpers here keep no state; the static holder field is
 * not read or written by them.
 */
package app.util;

import android.app.AppOpsManager;
import android.content.Context;
import android.os.Process;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.ViewModel;

import kotlin.jvm.internal.Intrinsics;

import kotlinx.coroutines.CoroutineScope;

public class ViewModelKt {
    /**
     * Checks the lower bound first, so when min is above max the result is min. Example: clamp(15,
     * 0, 10) gives 10, and clamp(-3, 0, 10) gives 0.
     */
    public static int clamp(int x, int min, int max) {
        if (x < min) {
            return min;
        }
        return x > max ? max : x;
    }
    public static LiveViewLayout holder;

    public static int requireNonNegative(int i) {
        if (i >= 0) {
            return i;
        }
        throw new IllegalArgumentException();
    }

    /**
     * Returns 0 when granted, -1 when the permission is denied or no package exists for the uid,
     * and -2 when the matching app op is not allowed. Here i is the pid and i2 is the uid. A
     * permission with no app op counts as granted once checkPermission passes.
     */
    public static int checkAppOpPermission(Context context, String str, int i, int i2, String str2) {
        if (context.checkPermission(str, i, i2) == -1) {
            return -1;
        }
        String permissionToOp = AppOpsManager.permissionToOp(str);
        if (permissionToOp == null) {
            return 0;
        }
        if (str2 == null) {
            // Without a package name, the first package registered for the uid is used.
            String[] packagesForUid = context.getPackageManager().getPackagesForUid(i2);
            if (packagesForUid == null || packagesForUid.length <= 0) {
                return -1;
            }
            str2 = packagesForUid[0];
        }
        // noteProxyOpNoThrow records the access and returns 0 only for the allowed mode.
        return ((AppOpsManager) context.getSystemService(AppOpsManager.class)).noteProxyOpNoThrow(permissionToOp, str2) != 0 ? -2 : 0;
    }

    public static int checkOwnAppOpPermission(Context context, String str) {
        return checkAppOpPermission(context, str, Process.myPid(), Process.myUid(), context.getPackageName());
    }

    /**
     * Searches only inside the children, in index order, so the given view itself is never matched
     * and a non-ViewGroup yields null. Each child's findViewById covers that child and its
     * descendants, so the first matching subtree wins.
     */
    public static <T extends View> T findViewByIdRecursive(View view, int i) {
        if (!(view instanceof ViewGroup)) {
            return null;
        }
        ViewGroup viewGroup = (ViewGroup) view;
        int childCount = viewGroup.getChildCount();
        for (int i2 = 0; i2 < childCount; i2++) {
            View view2 = viewGroup.getChildAt(i2);
            T t = (T) view2.findViewById(i);
            if (t != null) {
                return t;
            }
        }
        return null;
    }

    public static <T> T requireNotNullWithMessage(T t, Object obj) {
        if (t != null) {
            return t;
        }
        // The message goes through String.valueOf, so a null message becomes the text "null".
        throw new NullPointerException(String.valueOf(obj));
    }

    public static final CoroutineScope getViewModelScope(ViewModel viewModel) {
        Intrinsics.checkNotNullParameter(viewModel, "$this$viewModelScope");
        // ViewModel's getTag and setTagIfAbsent are package-private: the library's own
        // viewModelScope does the same caching under the same key.
        return androidx.lifecycle.ViewModelKt.getViewModelScope(viewModel);
    }
}
