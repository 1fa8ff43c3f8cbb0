/*
 * Coroutine body that loads one photo into an ImageView with Glide, choosing the image source from
 * the photo viewer's view model. Gallery items use their stored path or a drive path plus file
 * name, and all others use a camera URL; the request is fitted to the view's center, decoded in
 * ARGB_8888 at the image's original size.
 */
package app.browser;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.request.RequestOptions;
import com.evlatra.cvr.browser.PhotoViewerFragment;

import app.device.DeviceConfig;
import kotlin.jvm.functions.Function2;
import app.media.FileEntry;
import kotlin.Unit;
import kotlin.ResultKt;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.internal.Intrinsics;

@DebugMetadata(f = "PhotoViewerFragment.kt", l = {}, m = "invokeSuspend", c = "com.evlatra.cvr.browser.PhotoViewerFragment$loadImage$1")
public final class LoadImageCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final FileEntry fileInfo;
    public final PhotoViewerFragment fragment;
    public final ImageView imageView;

    // Builds a fresh instance bound to the given continuation and runs its body at once with Unit;
    // the first argument is not used.
    public Object invoke(Object coroutine, Object con) {
        Continuation continuation = (Continuation) con;
        LoadImageCoroutine loadImageCoroutine = new LoadImageCoroutine(fragment, fileInfo, imageView, continuation);
        Unit unit = Unit.INSTANCE;
        loadImageCoroutine.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        String imagePath;
        // Rethrows if the coroutine was resumed with a failure result instead of running the load.
        ResultKt.throwOnFailure(obj);
        Context context = fragment.getContext();
        // Without a context no request is made and the coroutine still returns Unit.
        if (context != null) {
            PhotoViewerFragment fragment = this.fragment;
            FileEntry fileEntry = fileInfo;
            ImageView imageView = this.imageView;
            RequestManager with = Glide.with(context);
            PhotoViewerViewModel viewModel = fragment.viewModel;
            // Stays empty when the view model is null, so Glide is then asked to load an empty
            // string.
            String str = "";
            if (viewModel != null) {
                Intrinsics.checkNotNullParameter(fileEntry, "fileInfo");
                String fileName = fileEntry.name;
                if (viewModel.fromGallery) {
                    String str2 = fileEntry.path;
                    // A null or empty stored path falls back to the drive path with the file name
                    // appended directly, with no separator added between them.
                    if (str2 == null || Intrinsics.areEqual(str2, "")) {
                        imagePath = Intrinsics.stringPlus(viewModel.getDrivePath(), fileName);
                    } else {
                        imagePath = fileEntry.path;
                        Intrinsics.checkNotNull(imagePath);
                    }
                } else {
                    DeviceConfig deviceConfig = DeviceConfig.INSTANCE;
                    imagePath = "http://" + ((Object) deviceConfig.getIp()) + "/" + ((Object) deviceConfig.getName()) + "/DCIM/" + fileName;
                }
                if (imagePath != null) {
                    str = imagePath;
                }
            }
            RequestBuilder<Drawable> load = with.load(str);
            // Integer.MIN_VALUE is Glide's Target.SIZE_ORIGINAL, so the image is decoded at full
            // size rather than at the view's size.
            RequestOptions override = new RequestOptions().fitCenter().format(DecodeFormat.PREFER_ARGB_8888).override(Integer.MIN_VALUE);
            Intrinsics.checkNotNullExpressionValue(override, "RequestOptions()\n       …ide(Target.SIZE_ORIGINAL)");
            load.apply(override).into(imageView);
        }
        return Unit.INSTANCE;
    }

    public LoadImageCoroutine(PhotoViewerFragment fragment, FileEntry fileEntry, ImageView imageView, Continuation continuation) {
        super(2, continuation);
        this.fragment = fragment;
        fileInfo = fileEntry;
        this.imageView = imageView;
    }

    @Override
    public final Continuation<Unit> create(Object coroutine, Continuation<?> con) {
        return (Continuation<Unit>) (Continuation) new LoadImageCoroutine(fragment, fileInfo, imageView, (Continuation) con);
    }
}
