/*
 * Sets an AlertDialog's title to the string the context resolves for a resource id.
 */
package app.dialog;

import android.content.Context;

import androidx.appcompat.app.AlertDialog;

public final class DialogUtils {
   
   public static void setDialogTitle(Context context, int resId, AlertDialog alertDialog) {
		alertDialog.setTitle(context.getResources().getString(resId));
	}
}
