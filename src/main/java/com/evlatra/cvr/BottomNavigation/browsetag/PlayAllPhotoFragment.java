/*
 * Shows one photo in a zoomable PhotoView, loaded through the shared ImageLoader. init stores the
 * path in the arguments and onCreate reads it back. onCreateView then loads either a local file
 * URI or a device HTTP URL, depending on Storage.nowPage.
 */
package com.evlatra.cvr.BottomNavigation.browsetag;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.documentfile.provider.DocumentFile;
import androidx.fragment.app.Fragment;

import com.github.chrisbanes.photoview.OnPhotoTapListener;
import com.github.chrisbanes.photoview.PhotoView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.evlatra.cvr.R;
import com.evlatra.cvr.application.AppApplication;
import com.evlatra.cvr.enumeration.Storage;
import com.evlatra.cvr.utility.AppUtils;
import com.evlatra.cvr.utility.StorageUtils;

public class PlayAllPhotoFragment extends Fragment {

    String mPhotoPath;
    private OnPhotoTapListener mOnPhotoTapListener;

    public static PlayAllPhotoFragment init(String photoPath) {
        PlayAllPhotoFragment f = new PlayAllPhotoFragment();

        Bundle args = new Bundle();
        args.putString("path", photoPath);
        f.setArguments(args);

        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPhotoPath = getArguments().getString("path");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_playall_photo, container, false);
        PhotoView PvPhotoImage = (PhotoView) view.findViewById(R.id.photo_view);
        PvPhotoImage.setDrawingCacheEnabled(false);

        // The listener field is read only here, so setOnPhotoTapListener must be called before the
        // view is created to take effect on it.
        PvPhotoImage.setOnPhotoTapListener(mOnPhotoTapListener);

        // If nowPage is neither LOCAL nor REMOTE, no image is requested and the view stays empty.
        if (Storage.nowPage ==Storage.LOCAL){
            ImageLoader.getInstance().displayImage(getPhotoPath(mPhotoPath), PvPhotoImage);
        }else if(Storage.nowPage ==Storage.REMOTE){
            ImageLoader.getInstance().displayImage(getDownloadTask(mPhotoPath), PvPhotoImage);
        }
        return view;
    }

    public void setOnPhotoTapListener(OnPhotoTapListener onPhotoTapListener) {
        mOnPhotoTapListener = onPhotoTapListener;
    }

    public String getPhotoPath(String path) {
        if (StorageUtils.isSDCardPath(path)) {
            DocumentFile documentFile = DocumentFile.fromSingleUri(AppApplication.getInstance(), Uri.parse(path));
            path = StorageUtils.getFullPathFromTreeUri(documentFile.getUri(), AppApplication.getInstance());
        }
        return "file://" + path;
    }

    private String getDownloadTask(String path) {
       return "http://"+ AppUtils.getHostIP()+path;
    }
}
