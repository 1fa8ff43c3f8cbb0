/*
 * Inflates the QR code scanner layout and keeps its root frame and three child views, looked up
 * once by id, so callers reach them as fields; getRoot hands back the root frame.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.evlatra.cvr.R;

/**
 * View binding of the QR code scanner layout.
 */
public final class BrowserSelection implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;
    @NonNull
    public final View barcodeLine;
    @NonNull
    public final SurfaceView cameraSurfaceView;
    @NonNull
    public final LinearLayout tvHelp;

    private BrowserSelection(@NonNull FrameLayout rootView, @NonNull View barcodeLine,
        @NonNull SurfaceView cameraSurfaceView, @NonNull LinearLayout tvHelp) {
        this.rootView = rootView;
        this.barcodeLine = barcodeLine;
        this.cameraSurfaceView = cameraSurfaceView;
        this.tvHelp = tvHelp;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static BrowserSelection inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflated unattached so the root still takes its layout params from parent; attaching,
        // when asked for, happens just below.
        View root = inflater.inflate(R.layout.fragment_qr_code, parent, false);
        // With attachToParent true, parent must be non-null or addView throws.
        if (attachToParent) {
            parent.addView(root);
        }
        // The cast needs the layout's root to be a FrameLayout; findViewById returns null for an
        // id the layout lacks.
        return new BrowserSelection((FrameLayout) root, root.findViewById(R.id.barcode_line),
            root.findViewById(R.id.camera_surface_view), root.findViewById(R.id.tv_help));
    }
}
