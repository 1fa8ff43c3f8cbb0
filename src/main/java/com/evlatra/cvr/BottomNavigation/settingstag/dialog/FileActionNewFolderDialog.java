/*
 * Asks for a new folder name, proposes one not already in the given list, checks each edit and
 * passes an accepted name to onConfirm. The constructor builds and shows the dialog at once, then
 * finds the name field in the shown layout. The dialog watches that field as a TextWatcher and
 * handles the positive button as its click listener. Typing an empty or duplicate name shows an
 * error and disables the button. A click re-checks for invalid characters or a leading space
 * before confirming.
 */
package com.evlatra.cvr.BottomNavigation.settingstag.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.PorterDuff;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.textfield.TextInputLayout;
import com.evlatra.cvr.R;
import com.evlatra.cvr.utility.RegexUtils;

import java.util.List;

public abstract class FileActionNewFolderDialog implements
        TextWatcher,
        View.OnClickListener {
    private Context mContext;
    private AlertDialog mDialog;
    private Button mDlgBtnPos;
    private TextInputLayout mFieldName;
    /**
     * Held by reference, so changes to the caller's list are seen by both the default name and the
     * duplicate check.
     */
    private List<String> mFolderNames;

    public FileActionNewFolderDialog(
            Context context,
            List<String> folderNames) {
        mContext = context;
        mFolderNames = folderNames;

        initDialog();
        initFieldName();
    }

    private void initDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);

        builder.setTitle(mContext.getResources().getString(R.string.msg_new_folder));
        builder.setIcon(R.mipmap.ic_tab_newfolder_grey);
        builder.setView(R.layout.dialog_new_folder);

        builder.setNegativeButton(R.string.cancel, null);
        // The positive button's listener is replaced below, so a click does not close the dialog
        // by itself.
        builder.setPositiveButton(R.string.ok, null);
        builder.setCancelable(true);

        // show both creates and displays the dialog; the icon, buttons and name field below can
        // only be found after this.
        mDialog = builder.show();

        ImageView iconView = mDialog.findViewById(android.R.id.icon);
        int primaryColor = mContext.getResources().getColor(R.color.dialogPrimaryColor);
        iconView.setColorFilter(primaryColor, PorterDuff.Mode.SRC_IN);

        mDlgBtnPos = mDialog.getButton(DialogInterface.BUTTON_POSITIVE);
        // With this listener in place, the dialog stays open when the name is refused in onClick.
        mDlgBtnPos.setOnClickListener(this);
    }

    private void initFieldName() {
        mFieldName = mDialog.findViewById(R.id.dialog_folder_create_name);
        if (mFieldName.getEditText() == null) return;

        // The default name is set before the watcher is attached, so it is not validated and the
        // positive button starts enabled.
        mFieldName.getEditText().setText(getUniqueName());
        mFieldName.getEditText().addTextChangedListener(this);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        String name = s.toString();
        String errorMessage = null;
        boolean enabled = true;

        // Emptiness is checked first, so an empty field gets the invalid-name error and never the
        // duplicate one. A valid, unique name clears the error with null.
        if (isInvalid(name)) {
            errorMessage =
                    mContext.getResources().getString(R.string.string_invalid_name);
            enabled = false;
        } else if (isDuplicated(name)) {
            errorMessage =
                    mContext.getResources().getString(R.string.string_duplicate_name);
            enabled = false;
        }
        mFieldName.setError(errorMessage);
        mDlgBtnPos.setEnabled(enabled);
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void onClick(View v) {
        if (v.equals(mDlgBtnPos) && mFieldName.getEditText() != null) {
            String newFolderName = mFieldName.getEditText().getText().toString();

            // This check differs from the one made while typing. A name with invalid characters or
            // a leading space can leave the button enabled, but it is refused here with a toast
            // and the dialog stays open.
            if (!RegexUtils.isContainInvalid(newFolderName) &&
                    !RegexUtils.isStartWithSpace(newFolderName)) {
                onConfirm(newFolderName);
                mDialog.dismiss();
            } else {
                String toast = mContext.getResources().getString(R.string.string_toast_invalid_name);
                Toast.makeText(mContext, toast, Toast.LENGTH_SHORT).show();
            }
        }
    }

    private String getUniqueName() {
        String name = mContext.getResources().getString(R.string.string_untitled_folder), original = name;
        int count = 1;

        // Tries the base name, then "base (1)", "base (2)" and so on; with the base and "base (1)"
        // taken, the result is "base (2)".
        while (mFolderNames.contains(name)) {
            name = String.format(original + " (%d)", count++);
        }
        return name;
    }

    private boolean isInvalid(String name) {
        return name == null || name.isEmpty();
    }

    private boolean isDuplicated(String name) {
        if (isInvalid(name)) {
            return false;
        }
        // The exact name is looked up, and also its lower-cased form for lower-case list entries.
        return mFolderNames.contains(name) || mFolderNames.contains(name.toLowerCase());
    }

    public abstract void onConfirm(String folderName);
}
