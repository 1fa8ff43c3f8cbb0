/*
 * Observer that keeps the photo pager in step with the photo viewer's LiveData, with the mode
 * field choosing between two value kinds. Mode 0 takes an Integer, opens the viewer when it is 0
 * and then refreshes the pager's adapter; any other mode takes a file name, finds its index and
 * moves the pager there.
 */
package app.browser;

import androidx.lifecycle.Observer;

import com.evlatra.cvr.browser.PhotoViewerFragment;

import com.evlatra.cvr.browser.PhotoViewerFragment.PhotoPagerAdapter;
import com.evlatra.cvr.view.PhotoViewPager;
import kotlin.jvm.internal.Intrinsics;

public final class PhotoViewerObserver implements Observer {
    public final PhotoViewerFragment fragment;
    public final int mode;

    @Override
    public final void onChanged(Object obj) {
        PhotoViewerFragment fragment;
        switch (mode) {
            case 0:
                fragment = this.fragment;
                Integer index = (Integer) obj;
                Intrinsics.checkNotNullParameter(fragment, "this$0");
                // A null value skips openViewer but still refreshes the adapter below.
                if (index != null && index.intValue() == 0) {
                    fragment.openViewer();
                }
                PhotoViewPager cameraListView = fragment.viewPager;
                if (cameraListView != null) {
                    PhotoPagerAdapter photoPagerAdapter = (PhotoPagerAdapter) cameraListView.getAdapter();
                    if (photoPagerAdapter != null) {
                        photoPagerAdapter.notifyDataSetChanged();
                        return;
                    }
                    return;
                }
                return;
            default:
                fragment = this.fragment;
                String it = (String) obj;
                Intrinsics.checkNotNullParameter(fragment, "this$0");
                Intrinsics.checkNotNullExpressionValue(it, "it");
                // A negative index means the name was not found, and nothing changes.
                int findFileIndex = fragment.findFileIndex(it);
                if (findFileIndex >= 0) {
                    PhotoViewPager cameraListView2 = fragment.viewPager;
                    // When the pager already shows that index nothing is redone; a missing pager
                    // passes this test, but every later step is skipped by its own null check.
                    if (!(cameraListView2 != null && cameraListView2.getCurrentItem() == findFileIndex)) {
                        PhotoViewPager cameraListView3 = fragment.viewPager;
                        if (cameraListView3 != null) {
                            PhotoPagerAdapter photoPagerAdapter2 = (PhotoPagerAdapter) cameraListView3.getAdapter();
                            if (photoPagerAdapter2 != null) {
                                photoPagerAdapter2.notifyDataSetChanged();
                            }
                        }
                        PhotoViewPager viewPager = fragment.viewPager;
                        if (viewPager != null) {
                            viewPager.setCurrentItem(findFileIndex);
                            return;
                        }
                        return;
                    }
                    return;
                }
                return;
        }
    }

    /**
     * Mode 0 selects the index branch; every other value selects the file-name branch.
     */
    public PhotoViewerObserver(PhotoViewerFragment photoViewerFragment, int i) {
        mode = i;
        fragment = photoViewerFragment;
    }
}
