/*
 * Two-row form for Wi-Fi credentials: an SSID and a password EditView, each beside an icon that
 * shows a hint toast when tapped. Any change to either field, typed or set through setSsid or
 * setPass, re-evaluates that field, retints both icons with the primary color or light gray from
 * the stored flags, and reports to the listener whether both are valid. An SSID needs 1 to 12
 * characters and a password 8 to 12.
 */
package com.evlatra.cvr.view;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;
import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.text.InputType;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.evlatra.cvr.R;
import com.evlatra.cvr.data.Colors;

@SuppressLint("ViewConstructor")
public class EditWifiView extends LinearLayout {
  private JustToast toast;

  private EditView editSsid;
  private EditView editPass;
  private ImageView iconSsid;
  private ImageView iconPass;
  private Colors colors;
  private OnEditListener listener;

  /**
   * Validity flags, false until their field first changes, so editing only one field still reports
   * false overall.
   */
  private boolean isSSid;
  private boolean isPass;

  private static final int MP = MATCH_PARENT;
  private static final int WC = WRAP_CONTENT;

  public interface OnEditListener {
    void onEditChanged(boolean isValidAll);
  }

  public EditWifiView(Context context) {
    super(context);
    initVariables();
    initChildren();
  }

  public void setOnEditListener(OnEditListener listener) {
    this.listener = listener;
  }

  public void setSsid(CharSequence ssid) {
    editSsid.setText(ssid);
    // Places the cursor after the text as stored after input filters. ssid must not be null.
    editSsid.setSelection(editSsid.getText().length());
    editSsid.setTextColor(getContext().getResources().getColor(R.color.textColor));
  }

  public void setPass(CharSequence pass) {
    // setText fires EditView's watcher, so isPass, both icons and the listener update during this
    // call.
    editPass.setText(pass);
    editPass.setSelection(editPass.getText().length());
    editPass.setTextColor(getContext().getResources().getColor(R.color.textColor));
  }

  public String getSsid() {
    // Trimmed, while the length checks count the untrimmed text.
    return editSsid.getText().toString().trim();
  }

  public String getPass() {
    return editPass.getText().toString().trim();
  }

  // Initialize local variables of this view.
  private void initVariables() {
    toast = new JustToast();
    // primary marks a valid field's icon, secondary (light gray) an invalid one.
    colors = new Colors(getContext().getResources().getColor(R.color.dialogPrimaryColor), Color.LTGRAY);
  }

  // Initialize children views of this view.
  private void initChildren() {
    setOrientation(VERTICAL);
    addSsidView(this);
    addPassView(this);
  }

  private void addSsidView(LinearLayout layout) {
    RelativeLayout relativeLayout = new RelativeLayout(getContext());
    layout.addView(relativeLayout, MP, WC);
    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) relativeLayout.getLayoutParams();
    layoutParams.weight = 1.0f;
    addSsidIcon(relativeLayout);
    addSsidEdit(relativeLayout);
  }

  private void addSsidIcon(RelativeLayout layout) {
    int margin = getMargin(R.dimen.layout_margin);

    iconSsid = new ImageView(getContext());
    // The id lets the SSID text's RIGHT_OF rule refer to the icon, so the icon must be created
    // first.
    iconSsid.setId(iconSsid.hashCode());
    iconSsid.setImageDrawable(getResources().getDrawable(R.mipmap.ic_action_wifi_ssid));
    iconSsid.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        toast(R.string.msg_edit_ssid);
      }
    });
    // Initial SRC_ATOP tint; the first edit of either field replaces it with an SRC_IN tint from
    // setEnabledSsid.
    iconSsid.setColorFilter(getContext().getResources().getColor(R.color.dialogPrimaryColor),
      PorterDuff.Mode.SRC_ATOP);
    layout.addView(iconSsid, WC, WC);
    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) iconSsid.getLayoutParams();
    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
    layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
    // A third of the layout margin per side, e.g. 16 px gives 5.
    layoutParams.leftMargin = layoutParams.rightMargin = margin / 3;
  }

  private void addSsidEdit(RelativeLayout layout) {
    editSsid = new EditView(getContext());
    editSsid.setHint(R.string.title_edit_ssid);
    editSsid.setInputType(InputType.TYPE_CLASS_TEXT);
    editSsid.setOnTextListener(new EditView.OnTextListener() {
      @Override
      public void onTextChanged(CharSequence s) {
        // Stores only this field's flag; onEditChanged combines it with the password flag.
        isSSid = isValidSsid(s);
        onEditChanged();
      }
    });
    layout.addView(editSsid, MP, WC);
    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) editSsid.getLayoutParams();
    layoutParams.addRule(RelativeLayout.RIGHT_OF, iconSsid.getId());
    layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
  }

  private void addPassView(LinearLayout layout) {
    RelativeLayout relativeLayout = new RelativeLayout(getContext());
    layout.addView(relativeLayout, MP, WC);
    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) relativeLayout.getLayoutParams();
    layoutParams.weight = 1.0f;
    addPassIcon(relativeLayout);
    addPassEdit(relativeLayout);
  }

  private void addPassIcon(RelativeLayout layout) {
    int margin = getMargin(R.dimen.layout_margin);

    iconPass = new ImageView(getContext());
    iconPass.setId(iconPass.hashCode());
    iconPass.setImageDrawable(getResources().getDrawable(R.mipmap.ic_action_wifi_pass));
    iconPass.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        toast(R.string.msg_edit_pass);
      }
    });
    layout.addView(iconPass, WC, WC);
    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) iconPass.getLayoutParams();
    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
    layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
    layoutParams.leftMargin = layoutParams.rightMargin = margin / 3;
  }

  private void addPassEdit(RelativeLayout layout) {
    editPass = new EditView(getContext());
    editPass.setHint(R.string.title_edit_pass);
    // Visible-password variation: characters are shown unmasked.
    editPass.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
    editPass.setOnTextListener(new EditView.OnTextListener() {
      @Override
      public void onTextChanged(CharSequence s) {
        isPass = isValidPass(s);
        onEditChanged();
      }
    });
    layout.addView(editPass, MP, WC);
    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) editPass.getLayoutParams();
    layoutParams.addRule(RelativeLayout.RIGHT_OF, iconPass.getId());
    layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
  }

  private void onEditChanged() {
    // Both icons are retinted on every change, using the other field's last stored flag.
    setEnabledSsid(isSSid);
    setEnabledPass(isPass);
    // Example: SSID "home" (4 chars) valid and password "abc" (3 chars) invalid gives false.
    onEditChanged(isSSid && isPass);
  }

  private void onEditChanged(boolean isValidAll) {
    if (listener != null) {
      listener.onEditChanged(isValidAll);
    }
  }

  private void setEnabledSsid(boolean isEnabled) {
    if (isEnabled) {
      setEnabled(iconSsid, colors.primary);
    } else {
      setEnabled(iconSsid, colors.secondary);
    }
  }

  private void setEnabledPass(boolean isEnabled) {
    if (isEnabled) {
      setEnabled(iconPass, colors.primary);
    } else {
      setEnabled(iconPass, colors.secondary);
    }
  }

  private void setEnabled(ImageView iconImageView, int color) {
    // SRC_IN paints the icon's opaque pixels in color.
    iconImageView.setColorFilter(color, PorterDuff.Mode.SRC_IN);
  }

  private boolean isValidSsid(CharSequence ssid) {
    if (isEmpty(ssid)) {
      return false;
    }
    // Example: "home" (4) passes; a 13-character name fails.
    return isWithin(ssid, 1, 12);
  }

  private boolean isValidPass(CharSequence pass) {
    if (isEmpty(pass)) {
      return false;
    }
    // Example: "password" (8) passes, while "1234567" (7) and any 13-character text fail.
    return isWithin(pass, 8, 12);
  }

  private boolean isEmpty(CharSequence charSequence) {
    return charSequence == null || charSequence.length() == 0;
  }

  private boolean isWithin(CharSequence charSequence, int min, int max) {
    // Inclusive on both ends.
    return min <= charSequence.length() && charSequence.length() <= max;
  }

  private int getMargin(int dimenId) {
    Resources resources = getContext().getResources();
    float margin = resources.getDimension(dimenId);
    // getDimension already returns pixels; Math.round avoids truncating, e.g. 16.5 becomes 17.
    return Math.round(margin);
  }

  private void toast(int resId) {
    toast.show(getContext(), resId);
  }

}
