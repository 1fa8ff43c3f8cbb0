package com.evlatra.cvr.flow.settings;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.evlatra.cvr.R;
import com.evlatra.cvr.view.PathEditView;
import com.evlatra.dialog.ProtoDialog;
import com.evlatra.cvr.utility.DiskUtils;
import com.evlatra.utility.SdkUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * A Dialog for modify saving path used in setting item.
 */
public abstract class PathEditDialog extends ProtoDialog {

    /* main view */
    private PathEditView pathEditView;

    /* components */
    private Button btnNeutral;
    /**
     * Both buttons stay null until showThenInitValue runs after show(); the PathEditView callbacks
     * that touch them must not run earlier.
     */
    private Button btnPositive;

    public PathEditDialog(Context context) {
        super(context);
        this.initChildren();
    }

    /**
     * The path is loaded before showing, so the view already sits at that folder when buttons are
     * first set up.
     */
    public void show(String path) {
        this.load(path);
        super.show();
        this.showThenInitValue();
    }

    /**
     * Initialize children view.
     *
     */
    private void initChildren() {
        final String[] resList = getStringArray(R.array.dlg_edit_path);

        // Index 1 of R.array.dlg_edit_path is not used here; index 2 holds the button labels.
        initChildren(resList[0], resList[2]);
    }

    /**
     * Initialize children view.
     *
     */
    private void initChildren(String top, String btns) {
        this.init();
        this.setTitle(top);
        this.setPathEditView();
        this.setButton(btns, onButton);
    }

    /**
     * Set the path edit view.
     *
     */
    private void setPathEditView() {
        this.pathEditView = new PathEditView(getContext()) {

            @Override
            public void onTop(boolean matchDeviceRoot) {
                /* disable some button */
                setButtonDisabled(btnNeutral);
                /* using case at root level */
                if(matchDeviceRoot) {
                    setButtonDisabled(btnPositive);
                } else {
                    setButtonEnabled(btnPositive);
                }
            }

            @Override
            public void onIgnore() {
                /* disable some button */
                setButtonDisabled(btnPositive);
            }

            @Override
            public void onBlock() {
                // Shown when the view refuses access to a location.
                toastForKitKat();
            }

            @Override
            public void onClick() {
                /* enable some button */
                setButtonEnabled(btnNeutral);
                setButtonEnabled(btnPositive);
            }
        };
        this.pathEditView.setRootList(getRootList());
        this.pathEditView.setNameMap(getNameMap());
        this.setView(this.pathEditView, 15, 15, 15, 15);
    }

    /**
     * Load path to the view
     *
     */
    private void load(String path) {
        File file = new File(path);
        this.pathEditView.load(file);
    }

    /**
     * Get buttons after showing and initialize them
     *
     */
    private void showThenInitValue() {
        /* get button */
        this.btnPositive = getDialog().getButton(DialogInterface.BUTTON_POSITIVE);
        this.btnNeutral = getDialog().getButton(DialogInterface.BUTTON_NEUTRAL);
        /* add listener after get */
        this.btnNeutral.setOnClickListener(onClick);

        /* default button disable */
        if (this.pathEditView.isOnTop()) {
            setButtonDisabled(this.btnNeutral);
        }
    }

    /**
     * Set button enabled.
     *
     */
    private void setButtonEnabled(Button btn) {
        btn.setEnabled(true);
    }

    /**
     * Set button disabled.
     *
     */
    private void setButtonDisabled(Button btn) {
        btn.setEnabled(false);
    }

    /**
     * Toast for Android 4.4 and above, no permission to access SdCard.
     */
    private void toastForKitKat() {
        Toast.makeText(getContext(), R.string.msg_sd_kitkat, Toast.LENGTH_SHORT).show();
    }

    /**
     * Get root list for storage to apply list view.
     */
    private List<File> getRootList() {
        List<File> list = new ArrayList<>();
        File storage = DiskUtils.getDeviceStorageDir(getContext());

        list.add(storage);

        // Plug-in storages are only listed below KitKat; from KitKat the device storage is the
        // only root.
        if (SdkUtil.isUnderKitKat()) {
            List<File> storages = DiskUtils.getPluginStorageDirs(getContext());
            list.addAll(storages);
        }

        return list;
    }

    /**
     * Get root alias name for storage.
     */
    private HashMap<File, String> getNameMap() {
        HashMap<File, String> map = new HashMap<>();
        String format = "SdCard%d";
        String name;
        int index = 0;

        // Names removable roots SdCard0, SdCard1 and so on in getRootList order; a root matching
        // both checks gets the plug-in name, which is put last.
        for (File file : getRootList()) {
            if (isDeviceStorage(file)) {
                name = "Storage";
                map.put(file, name);
            }
            if (isPluginStorage(file)) {
                name = String.format(format, index++);
                map.put(file, name);
            }
        }

        return map;
    }

    /**
     * Find the target file is device or not.
     */
    private boolean isDeviceStorage(File file) {
        File storage = DiskUtils.getDeviceStorageDir(getContext());
        return storage.equals(file);
    }

    /**
     * Find the target file is plugin or not.
     */
    private boolean isPluginStorage(File file) {
        // DiskUtils is queried again for every file, so the lookup cost grows with the root count.
        List<File> storages = DiskUtils.getPluginStorageDirs(getContext());
        for (File storage : storages) {
            if(storage.equals(file)) {
                return true;
            }
        }
        return false;
    }

    /* view click listener */
    private View.OnClickListener onClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            /* Back to parent layer */
            pathEditView.back();
        }
    };

    /* dialog click listener */
    private DialogInterface.OnClickListener onButton = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface d, int which) {
            if (DialogInterface.BUTTON_POSITIVE == which) {
                String path = pathEditView.getPath();
                onApply(path);
            }
            // Refresh runs for every dialog button, applied or not.
            onRefresh();
        }
    };

    public abstract void onApply(String uri);

    public abstract void onRefresh();
}
