package statusbar;

import android.app.Activity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * Colours the status bar of an activity through its window.
 */
public class StatusBarHelper {

    /**
     * lightStatusBar asks for dark status bar icons, for a light colour.
     */
    public static void setStatusBarColor(Activity activity, int color, boolean lightStatusBar) {
        Window window = activity.getWindow();
        // setStatusBarColor has no effect while the status bar is translucent or while system bar
        // backgrounds are not drawn, so both flags are set first.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(color);

        View decorView = window.getDecorView();
        // Read, modify, write: the other system UI flags keep their values and only the
        // light-status-bar bit changes.
        int visibility = decorView.getSystemUiVisibility();
        if (lightStatusBar) {
            visibility |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            visibility &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        decorView.setSystemUiVisibility(visibility);
    }
}
