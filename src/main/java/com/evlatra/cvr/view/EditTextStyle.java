/*
 * Places an EditWifiPassView into an AlertDialog with 20 dp side and 10 dp top and bottom spacing,
 * and forwards its validity changes to the subclass's onEditTextChanged.
 */
package com.evlatra.cvr.view;

import android.content.Context;

import androidx.appcompat.app.AlertDialog;

public abstract class EditTextStyle {
  protected abstract void onEditTextChanged(boolean isValidAll);

  public void buildEditWifiView(Context context, EditWifiPassView editWifiPassView, AlertDialog builder) {
    int ten2 = getSize(context, 20);
    // Halved after conversion, e.g. 55 px at density 2.75 gives 27.
    int ten = ten2 / 2;
    editWifiPassView.setOnEditListener(new EditWifiPassView.OnEditListener() {
      @Override
      public void onEditChanged(boolean isValidAll) {
        onEditTextChanged(isValidAll);
      }
    });

    builder.setView(editWifiPassView, ten2, ten, ten2, ten);
  }

  private int getSize(Context context, int size) {
    float scale = context.getResources().getDisplayMetrics().density;
    return Math.round(size * scale);
  }

}
