/*
 * Observes LiveData values for a video-trimming fragment, and kind picks how each value is
 * handled: 0 takes a loading flag, 1 a thumbnail-fetching flag, and any other value a trim
 * progress integer. When loading ends and the fragment is not busy, it picks the seconds per
 * thumbnail, hides duration buttons, sets up the trim view and clears old thumbnails. When
 * thumbnail fetching ends and the fragment is busy, it reveals the trim controls and binds the
 * view model's bitmaps. The branches share the fragment's fields: secondsPerItem, startPos,
 * endPos, adapter and scrollState.
 */
package app.browser;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.wifi.dialog.ThumbnailAdapter;
import app.binding.TrimVideoLayoutBinding;

import com.evlatra.cvr.browser.TrimVideoFragment;
import com.evlatra.cvr.view.TrimVideoView;

import java.util.ArrayList;

import org.videolan.libvlc.MediaPlayer;

public final class TrimVideoObserver2 implements androidx.lifecycle.Observer {
    /**
     * Only the three-argument constructor can set 0 or 1; any other value goes to the default
     * progress branch.
     */
    public final int kind;
    public final ProgressDialog dialog;
    public final TrimVideoFragment fragment;

    public TrimVideoObserver2(ProgressDialog dialog, TrimVideoFragment fragment, int kind) {
        this.kind = kind;
        this.dialog = dialog;
        this.fragment = fragment;
    }

    /**
     * Fixes kind at 2, so an observer built this way always takes the progress branch.
     */
    public TrimVideoObserver2(TrimVideoFragment fragment, ProgressDialog dialog) {
        this.kind = 2;
        this.fragment = fragment;
        this.dialog = dialog;
    }

    @Override
    public final void onChanged(Object obj) {
        Long l = null;
        switch (this.kind) {
            case 0:
                ProgressDialog progressDialog = this.dialog;
                TrimVideoFragment trimVideoFragment = this.fragment;
                Boolean it = (Boolean) obj;
                // These Kotlin checks throw if the dialog, the fragment or the emitted value is
                // null.
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(progressDialog, "$loadingDialog");
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(trimVideoFragment, "this$0");
                kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(it, "isLoadingVideo");
                // While loading, only the dialog is shown; all setup below runs only on the false
                // emission.
                if (it.booleanValue()) {
                    progressDialog.show();
                    return;
                }
                progressDialog.dismiss();
                // A busy fragment skips setup, so secondsPerItem and the trim view keep their
                // earlier values.
                if (trimVideoFragment.busy) {
                    return;
                }
                MediaPlayer player = trimVideoFragment.getPlayer();
                // With no player the band lookup is skipped and secondsPerItem stays 1.
                int secondsPerItem = 1;
                if (player != null) {
                    // Pick the seconds per thumbnail from the video length in seconds
                    long length = player.getLength() / 1000;
                    if ((10 <= length && length < 13)) {
                        secondsPerItem = 1;
                    } else if ((13 <= length && length < 19)) {
                        secondsPerItem = 2;
                    } else if (19 <= length && length < 25) {
                        secondsPerItem = 3;
                    } else if (25 <= length && length < 37) {
                        secondsPerItem = 4;
                    } else if (37 <= length && length < 71) {
                        secondsPerItem = 6;
                    } else if (71 <= length && length < 121) {
                        secondsPerItem = 10;
                    } else {
                        secondsPerItem = (121 <= length && length < 241) ? 20 : 30;
                    }
                }
                trimVideoFragment.secondsPerItem = secondsPerItem;
                MediaPlayer player2 = trimVideoFragment.getPlayer();
                if ((player2 == null ? null : Long.valueOf(player2.getLength())) != null) {
                    MediaPlayer player3 = trimVideoFragment.getPlayer();
                    Long valueOf = player3 == null ? null : Long.valueOf(player3.getLength());
                    // Time covered by six thumbnails in ms; secondsPerItem 1 gives 6000, 2 gives
                    // 12000, 4 gives 24000.
                    int sixThumbSpanMs = trimVideoFragment.secondsPerItem * 6 * 1000;
                    // Each button is hidden when the span is below its threshold or the video is longer than 120 s
                    if (sixThumbSpanMs >= 12000) {
                        // The null check only guards the unboxing in the next condition when the
                        // span test does not already decide it.
                        kotlin.jvm.internal.Intrinsics.checkNotNull(valueOf);
                    }
                    // Example: a 30 s video gets secondsPerItem 4, span 24000, which keeps the 10
                    // s and 20 s buttons and hides the 30 s one; any video over 120000 ms hides
                    // all three.
                    if (sixThumbSpanMs < 12000 || valueOf.longValue() > 120000) {
                        TrimVideoLayoutBinding trimVideoLayoutBinding = trimVideoFragment.binding;
                        Button button = trimVideoLayoutBinding == null ? null : trimVideoLayoutBinding.button10s;
                        if (button != null) {
                            button.setVisibility(View.GONE);
                        }
                    }
                    if (sixThumbSpanMs >= 24000) {
                        kotlin.jvm.internal.Intrinsics.checkNotNull(valueOf);
                    }
                    if (sixThumbSpanMs < 24000 || valueOf.longValue() > 120000) {
                        TrimVideoLayoutBinding trimVideoLayoutBinding2 = trimVideoFragment.binding;
                        Button button2 = trimVideoLayoutBinding2 == null ? null : trimVideoLayoutBinding2.button20s;
                        if (button2 != null) {
                            button2.setVisibility(View.GONE);
                        }
                    }
                    if (sixThumbSpanMs >= 36000) {
                        kotlin.jvm.internal.Intrinsics.checkNotNull(valueOf);
                    }
                    if (sixThumbSpanMs < 36000 || valueOf.longValue() > 120000) {
                        TrimVideoLayoutBinding trimVideoLayoutBinding3 = trimVideoFragment.binding;
                        Button button3 = trimVideoLayoutBinding3 == null ? null : trimVideoLayoutBinding3.button30s;
                        if (button3 != null) {
                            button3.setVisibility(View.GONE);
                        }
                    }
                }
                MediaPlayer player4 = trimVideoFragment.getPlayer();
                if ((player4 == null ? null : Long.valueOf(player4.getLength())) != null) {
                    TrimVideoView trimVideoView = trimVideoFragment.trimView;
                    if (trimVideoView != null) {
                        MediaPlayer player5 = trimVideoFragment.getPlayer();
                        Long valueOf2 = player5 == null ? null : Long.valueOf(player5.getLength());
                        kotlin.jvm.internal.Intrinsics.checkNotNull(valueOf2);
                        // The trim view gets the full length in ms, while the sample rate set next
                        // is seconds per thumbnail.
                        trimVideoView.setVideoLength(valueOf2.longValue());
                    }
                }
                TrimVideoView trimVideoView2 = trimVideoFragment.trimView;
                if (trimVideoView2 != null) {
                    trimVideoView2.setFrameSampleRate(trimVideoFragment.secondsPerItem);
                }
                MediaPlayer player6 = trimVideoFragment.getPlayer();
                Long valueOf3 = player6 == null ? null : Long.valueOf(player6.getLength());
                // Unlike the guarded steps above, this requires a player; with none, the null
                // length throws here.
                kotlin.jvm.internal.Intrinsics.checkNotNull(valueOf3);
                // Over 240000 ms the maximum trim length is set to 60; otherwise it is left
                // unchanged.
                if (valueOf3.longValue() > 240000) {
                    TrimVideoView trimVideoView3 = trimVideoFragment.trimView;
                    if (trimVideoView3 != null) {
                        trimVideoView3.setMaxTrimLength(60);
                    }
                }
                // The start position is always 0 here.
                int startPos = 0;
                trimVideoFragment.startPos = startPos;
                TrimVideoView trimVideoView4 = trimVideoFragment.trimView;
                if (trimVideoView4 != null) {
                    // startTimePos is padding plus startPos times widthPerSecond, so with startPos
                    // 0 the start handle sits at the padding offset; invalidate redraws it.
                    trimVideoView4.startTimePos = trimVideoView4.padding + startPos * trimVideoView4.widthPerSecond;
                    trimVideoView4.invalidate();
                }
                MediaPlayer player7 = trimVideoFragment.getPlayer();
                if (player7 != null) {
                    l = Long.valueOf(player7.getLength());
                }
                kotlin.jvm.internal.Intrinsics.checkNotNull(l);
                // The trim range is 60 for videos over 240000 ms and 30 for all others.
                if (l.longValue() > 240000) {
                    TrimVideoView trimVideoView5 = trimVideoFragment.trimView;
                    if (trimVideoView5 != null) {
                        trimVideoView5.setTrimRange(60);
                    }
                } else {
                    TrimVideoView trimVideoView6 = trimVideoFragment.trimView;
                    if (trimVideoView6 != null) {
                        trimVideoView6.setTrimRange(30);
                    }
                }
                TrimVideoView trimVideoView7 = trimVideoFragment.trimView;
                // endPos is read back after the range is set, so it reflects that range; without a
                // trim view it becomes 0.
                trimVideoFragment.endPos = trimVideoView7 != null ? trimVideoView7.getEndTime() : 0;
                ThumbnailAdapter thumbnailAdapter = trimVideoFragment.adapter;
                if (thumbnailAdapter != null) {
                    // Old bitmaps are dropped so the strip is empty until branch 1 supplies new
                    // ones.
                    thumbnailAdapter.thumbnails.clear();
                }
                // Branch 1 later restores the fragment's scrollState into the layout manager after
                // rebinding the thumbnails.
                trimVideoFragment.saveScrollState();
                return;
            case 1:
                ProgressDialog progressDialog2 = this.dialog;
                TrimVideoFragment trimVideoFragment2 = this.fragment;
                Boolean it2 = (Boolean) obj;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(progressDialog2, "$processDialog");
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(trimVideoFragment2, "this$0");
                kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(it2, "isGettingThumbnail");
                // While fetching, only the dialog is shown; the rest runs on the false emission.
                if (it2.booleanValue()) {
                    progressDialog2.show();
                    return;
                }
                progressDialog2.dismiss();
                // The opposite test to branch 0: this setup runs only while the fragment is busy.
                if (!trimVideoFragment2.busy) {
                    return;
                }
                // Reveals the trim panel, play, cancel and trim buttons and the option panel, each
                // skipped if the binding or view is null.
                TrimVideoLayoutBinding trimVideoLayoutBinding4 = trimVideoFragment2.binding;
                FrameLayout frameLayout = trimVideoLayoutBinding4 == null ? null : trimVideoLayoutBinding4.trimLayout;
                if (frameLayout != null) {
                    frameLayout.setVisibility(View.VISIBLE);
                }
                TrimVideoLayoutBinding trimVideoLayoutBinding5 = trimVideoFragment2.binding;
                ImageView imageView = trimVideoLayoutBinding5 == null ? null : trimVideoLayoutBinding5.playButton;
                if (imageView != null) {
                    imageView.setVisibility(View.VISIBLE);
                }
                TrimVideoLayoutBinding trimVideoLayoutBinding6 = trimVideoFragment2.binding;
                TextView textView = trimVideoLayoutBinding6 == null ? null : trimVideoLayoutBinding6.cancelButton;
                if (textView != null) {
                    textView.setVisibility(View.VISIBLE);
                }
                TrimVideoLayoutBinding trimVideoLayoutBinding7 = trimVideoFragment2.binding;
                TextView textView2 = trimVideoLayoutBinding7 == null ? null : trimVideoLayoutBinding7.trimButton;
                if (textView2 != null) {
                    textView2.setVisibility(View.VISIBLE);
                }
                TrimVideoLayoutBinding trimVideoLayoutBinding8 = trimVideoFragment2.binding;
                LinearLayout linearLayout2 = trimVideoLayoutBinding8 == null ? null : trimVideoLayoutBinding8.optionPanel;
                if (linearLayout2 != null) {
                    linearLayout2.setVisibility(View.VISIBLE);
                }
                // With no view model or no thumbnail list, the controls stay revealed but the
                // adapter is left as it was.
                TrimVideoViewModel trimVideoViewModel = trimVideoFragment2.viewModel;
                if (trimVideoViewModel == null) {
                    return;
                }
                ArrayList<Bitmap> arrayList = trimVideoViewModel.thumbnails;
                if (arrayList == null) {
                    return;
                }
                ThumbnailAdapter thumbnailAdapter2 = trimVideoFragment2.adapter;
                if (thumbnailAdapter2 != null) {
                    // The adapter takes the view model's list itself, so later changes to that
                    // list show up in the strip.
                    thumbnailAdapter2.thumbnails = arrayList;
                }
                RecyclerView recyclerView = trimVideoFragment2.recyclerView;
                if (recyclerView != null) {
                    recyclerView.setAdapter(thumbnailAdapter2);
                }
                RecyclerView.Adapter adapter = trimVideoFragment2.adapter;
                if (adapter != null) {
                    // Data is refreshed before the scroll state is restored, so the restored
                    // position applies to the new items.
                    adapter.notifyDataSetChanged();
                }
                RecyclerView recyclerView2 = trimVideoFragment2.recyclerView;
                if (recyclerView2 != null) {
                    RecyclerView.LayoutManager layoutManager = recyclerView2.getLayoutManager();
                    if (layoutManager != null) {
                        // Restores the layout manager to the scroll position held in the
                        // fragment's scrollState.
                        layoutManager.onRestoreInstanceState(trimVideoFragment2.scrollState);
                    }
                }
                return;
            default:
                TrimVideoFragment trimVideoFragment3 = this.fragment;
                ProgressDialog progressDialog3 = this.dialog;
                Integer it3 = (Integer) obj;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(trimVideoFragment3, "this$0");
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(progressDialog3, "$downloadDialog");
                // Without a view model, progress values are ignored and the dialog is left
                // untouched.
                if (trimVideoFragment3.viewModel == null) {
                    return;
                }
                kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(it3, "trimProgress");
                progressDialog3.setProgress(it3.intValue());
                // Only exactly 100 dismisses the dialog, after which showError is called on the
                // fragment; all other values only move the progress bar.
                if (it3.intValue() == 100) {
                    progressDialog3.dismiss();
                    trimVideoFragment3.showError();
                    return;
                }
                return;
        }
    }
}
