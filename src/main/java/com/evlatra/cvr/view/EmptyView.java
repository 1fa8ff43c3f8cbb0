/*
 * Centered light gray message on a white background in the small AppCompat text style,
 * marquee-ellipsized when too long; EditPathView uses it as its list's empty view.
 */
package com.evlatra.cvr.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.TextView;

import com.evlatra.cvr.R;

@SuppressLint("AppCompatCustomView")
public class EmptyView extends TextView {

  public EmptyView(Context context) {
    super(context);
    initChildren();
  }

  private void initChildren() {
    setBackgroundColor(Color.WHITE);
    setTextAppearance(getContext(), R.style.Base_TextAppearance_AppCompat_Small);
    // Set after the appearance so light gray wins.
    setTextColor(Color.LTGRAY);
    setEllipsize(TextUtils.TruncateAt.MARQUEE);
    setGravity(Gravity.CENTER);
  }

}
