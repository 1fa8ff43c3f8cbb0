/*
 * Warning dialog that is created and shown immediately in its constructor, displaying the
 * dialog_turnoff_cellular layout with a guide image. The positive button gets its own click
 * listener after showing, so subclasses run onApply before the dialog is dismissed.
 */
package com.evlatra.cvr.dialog;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;

import com.evlatra.cvr.R;

public abstract class TurnOffCellularDialog {
    private Context context;
    private AlertDialog dialog;
    private String[] resList;
    private TurnoffCellularGuideAdapter mPagerAdapter;
    private ImageView imageView ;
    private Button mDlgBtnPos;


    public TurnOffCellularDialog(Context context) {
        this.context = context;
        initDialog();
    }

    public abstract void onApply();

    public void show() {
        dialog.show();
    }

    public void show(String message) {
        dialog.show();
        dialog.setMessage(message);
    }

    private void initDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(R.string.warning);
        builder.setView(R.layout.dialog_turnoff_cellular);
        // A null listener here only makes the builder create the button; its handler is set on the
        // Button below.
        builder.setPositiveButton(R.string.ok, null);
        builder.setCancelable(true);
        // builder.show() both creates and displays the dialog, so constructing this class shows
        // it, and getButton and findViewById work afterwards.
        dialog = builder.show();
        mDlgBtnPos = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        // A listener set directly on the Button replaces the dialog's own handler, which would
        // otherwise dismiss automatically, so dismiss is called here after onApply.
        mDlgBtnPos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onApply();
                dialog.dismiss();
            }
        });
        mDlgBtnPos.setTextSize(18);
        mDlgBtnPos.setText(context.getResources().getString(R.string.ok));
        mPagerAdapter = new TurnoffCellularGuideAdapter(context);
        // The layout must contain imageViewTurnoff; it is only inflated once the dialog has been
        // shown.
        imageView = (ImageView) dialog.findViewById(R.id.imageViewTurnoff);
        imageView.setBackgroundResource(R.drawable.turnoffcellularguide);
    }

    
    
    private String[] getStringArray(int resIds) {
        return context.getResources().getStringArray(resIds);
    }
}
