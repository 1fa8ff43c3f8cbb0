/*
 * Lets the user keep or change the folder for downloads. It starts from two paths: a default built
 * from DiskUtils' app directory, and a current path taken from AppPref that falls back to the
 * default when the saved folder no longer exists. The message shows whichever path applies, and a
 * checkbox switches between the default and the current path. After show, the positive and neutral
 * buttons get View listeners. Neutral opens a PathEditDialog, and positive saves the chosen path,
 * calls onApply and dismisses. The editor writes back into currentPath and the checkbox state
 * through its callbacks.
 */
package com.evlatra.cvr.flow.settings;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;

import com.evlatra.cvr.R;
import com.evlatra.cvr.app.AppPref;
import com.evlatra.dialog.MessageDialog;
import com.evlatra.cvr.utility.DiskUtils;
import com.evlatra.cvr.utility.FileUtils;

public abstract class DownloadPathDialog extends MessageDialog {
    
    private Button btnPositive;
    private Button btnNeutral;
    
    private String defaultPath;
    private String currentPath;
    
    public DownloadPathDialog(Context context) {
        super(context);
        initChildren();
    }
    
    @Override
    public void show() {
        // The buttons exist only after the base show, so they can be fetched and rewired only
        // afterwards; the checkbox is then synced to whether the current path equals the default.
        super.show();
        showThenInitValue();
        setChecked(isDefault());
    }
    
    private void showThenInitValue() {
        btnPositive = getDialog().getButton(DialogInterface.BUTTON_POSITIVE);
        // Replacing the button's click listener takes over the dialog's own handling, so these
        // buttons no longer close the dialog by themselves; setDownloadPath dismisses explicitly.
        btnPositive.setOnClickListener(onClick);
        btnNeutral = getDialog().getButton(DialogInterface.BUTTON_NEUTRAL);
        btnNeutral.setOnClickListener(onClick);
    }
    
    private void initChildren() {
        defaultPath = getDefaultPath(getContext());
        currentPath = getCurrentPath(getContext(), defaultPath);
        String[] resList = getStringArray(R.array.dlg_download_path);
        initChildren(resList[0], resList[1], resList[2]);
    }
    
    private void initChildren(String top, String chkBox, String btns) {
        init();
        setTitle(top);
        setMessage(currentPath);
        setCheckBox(chkBox, onDefaultChanged);
        setButton(btns, null);
    }
    
    private View.OnClickListener onClick = new View.OnClickListener() {
        public void onClick(View button) {
            // Neutral opens the path editor and leaves this dialog open.
            if(button.equals(btnNeutral)) {
                showPathEditDialog();
            } else if(button.equals(btnPositive)) {
                // When the box is checked, the default path is saved even if currentPath was
                // edited to something else.
                String path = getDownloadPath();
                setDownloadPath(path);
            }
        }
    };
    
    private CompoundButton.OnCheckedChangeListener onDefaultChanged = new CompoundButton.OnCheckedChangeListener() {
        public void onCheckedChanged(CompoundButton button, boolean checked) {
            if(checked) {
                setMessage(defaultPath);
            } else {
                setMessage(currentPath);
            }
            // Unchecking while currentPath equals the default leaves no other path to show, so the
            // editor opens to let the user choose one.
            if(isInitial(checked)) {
                showPathEditDialog();
            }
        }
    };
    
    /**
     * The order is: save to preferences, then notify the subclass, then close.
     */
    private void setDownloadPath(String path) {
        AppPref.setDownloadPath(getContext(), path);
        onApply(path);
        dismiss();
    }
    
    private String getDownloadPath() {
        return isChecked() ? defaultPath : currentPath;
    }
    
    private String getDefaultPath(Context context) {
        return DiskUtils.getDeviceAppDir(getContext()).getAbsolutePath();
    }
    
    private String getCurrentPath(Context context, String fallback) {
        String path = AppPref.getDownloadPath(context);
        // For example, a saved folder that has since been deleted is replaced by the default path.
        if(!FileUtils.isExist(path)) {
            path = fallback;
        }
        return path;
    }
    
    private void showPathEditDialog() {
        // The editor opens at currentPath. onApply adopts and displays the new path, and onRefresh
        // resets the checkbox to whether that path equals the default.
        new PathEditDialog(getContext()) {
            public void onApply(String path) {
                DownloadPathDialog.this.currentPath = path;
                DownloadPathDialog.this.setMessage(path);
            }
            
            public void onRefresh() {
                DownloadPathDialog.this.setChecked(DownloadPathDialog.this.isDefault());
            }
        }.show(currentPath);
    }
    
    private boolean isInitial(boolean checked) {
        boolean isUnchecked = !checked;
        // This is true only for an unchecked box combined with currentPath equal to defaultPath.
        return isDefault() && isUnchecked ? true : false;
    }
    
    private boolean isDefault() {
        return currentPath.equals(defaultPath);
    }
    
    public abstract void onApply(String path);
    
}
