package app.dispatch;

import com.evlatra.cvr.home.HomeFragment;
import com.evlatra.cvr.liveview.DualCamLandLiveViewFragment;

import app.home.HomeViewModel;

/** Delayed check posted after a connect or a picture-in-picture toggle; kind is set by the constructor. */
public final class ConnectRetryRunnable implements Runnable {
  /**
   * 0 means target is a HomeFragment and 1 a DualCamLandLiveViewFragment; run casts target by this
   * value.
   */
  public final int kind;
  public final Object target;

  @Override
  public final void run() {
    switch (kind) {
      case 0: {
        // The delay can outlive the fragment, so its state is checked before anything is set.
        HomeFragment fragment = (HomeFragment) target;
        HomeViewModel viewModel = fragment.viewModel;
        // Still no camera socket: the wait ends, which dismisses the progress dialog and routes by
        // the connect result.
        if (fragment.isAdded() && !fragment.isDeviceConnected() && viewModel != null) {
          viewModel.connecting.setValue(Boolean.FALSE);
        }
        return;
      }
      // Any kind other than 0 lands here; the constructors only ever set 1.
      default: {
        DualCamLandLiveViewFragment fragment = (DualCamLandLiveViewFragment) target;
        // The buttons hidden for the toggle come back unless the adjustment panel was closed.
        fragment.setPipVisible(fragment.adjustmentShown);
        fragment.setSwitchVisible(fragment.adjustmentShown);
      }
    }
  }

  public ConnectRetryRunnable(HomeFragment first) {
    kind = 0;
    this.target = first;
  }

  public ConnectRetryRunnable(DualCamLandLiveViewFragment first) {
    kind = 1;
    this.target = first;
  }
}
