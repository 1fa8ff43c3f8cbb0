/*
 * Two-row form for a Wi-Fi password: a read-only SSID label and a password EditView, each beside
 * an icon that shows a hint toast when tapped. Every password change, typed or set through
 * setPass, recomputes mIsValidPass (non-empty), tints the password icon with the primary color or
 * light gray, and reports the result to the listener as isValidAll. The SSID is never validated
 * and its icon keeps one fixed tint.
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
import android.widget.TextView;

import com.evlatra.cvr.R;
import com.evlatra.cvr.data.Colors;

@SuppressLint("ViewConstructor")
public class EditWifiPassView extends LinearLayout {
  private JustToast mToast;

  private TextView mEditSsid;
  private EditView mEditPass;
  private ImageView mIconSsid;
  private ImageView mIconPass;
  private Colors mColors;
  private OnEditListener mListener;

  /**
   * False until the first password change; before any edit the listener has not been called and
   * the password icon is untinted.
   */
  private boolean mIsValidPass;

  private static final int MP = MATCH_PARENT;
  private static final int WC = WRAP_CONTENT;

  public interface OnEditListener {
    void onEditChanged(boolean isValidAll);
  }

  public EditWifiPassView(Context context) {
    super(context);
    initVariables();
    initChildren();
  }

  public void setOnEditListener(OnEditListener listener) {
    this.mListener = listener;
  }

  public void setSsid(CharSequence ssid) {
    // Plain TextView, so no input filters or validity checks apply to the SSID.
    mEditSsid.setText(ssid);
  }

  public void setPass(CharSequence pass) {
    // setText fires EditView's watcher, so validity, the icon tint and the listener update during
    // this call.
    mEditPass.setText(pass);
    // Moves the cursor to the end of the text as stored after input filters.
    mEditPass.setSelection(mEditPass.getText().length());
    // Replaces the black EditView sets in its constructor.
    mEditPass.setTextColor(getContext().getResources().getColor(R.color.textColor));
  }

  public String getSsid() {
    return mEditSsid.getText().toString();
  }

  public String getPass() {
    // Trimmed, while validity is judged on the untrimmed text.
    return mEditPass.getText().toString().trim();
  }

  // Initialize local variables of this view.
  private void initVariables() {
    mToast = new JustToast();
    // primary tints a valid password icon, secondary (light gray) an invalid one.
    mColors = new Colors(getContext().getResources().getColor(R.color.dialogPrimaryColor), Color.LTGRAY);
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
    // Both rows have weight 1, so extra height is split evenly between them.
    layoutParams.weight = 1.0f;
    addSsidIcon(relativeLayout);
    addSsidEdit(relativeLayout);
  }

  private void addSsidIcon(RelativeLayout layout) {
    int margin = getMargin(R.dimen.layout_margin);

    mIconSsid = new ImageView(getContext());
    // The id lets the text's RIGHT_OF rule refer to the icon, so the icon must be created before
    // addSsidEdit runs.
    mIconSsid.setId(mIconSsid.hashCode());
    mIconSsid.setImageDrawable(getResources().getDrawable(R.mipmap.ic_action_wifi_ssid));
    mIconSsid.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        toast(R.string.msg_edit_ssid);
      }
    });
    // SRC_ATOP tint applied once; no code path recolors the SSID icon.
    mIconSsid.setColorFilter(getContext().getResources().getColor(R.color.dialogPrimaryColor),
      PorterDuff.Mode.SRC_ATOP);
    layout.addView(mIconSsid, WC, WC);
    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mIconSsid.getLayoutParams();
    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
    layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
    // A third of the layout margin on each side, e.g. 16 px gives 5 by integer division.
    layoutParams.leftMargin = layoutParams.rightMargin = margin / 3;
  }

  private void addSsidEdit(RelativeLayout layout) {
    mEditSsid = new TextView(getContext());
    layout.addView(mEditSsid, MP, WC);
    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mEditSsid.getLayoutParams();
    layoutParams.addRule(RelativeLayout.RIGHT_OF, mIconSsid.getId());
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

    mIconPass = new ImageView(getContext());
    mIconPass.setId(mIconPass.hashCode());
    mIconPass.setImageDrawable(getResources().getDrawable(R.mipmap.ic_action_wifi_pass));
    mIconPass.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        toast(R.string.msg_edit_pass);
      }
    });
    layout.addView(mIconPass, WC, WC);
    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mIconPass.getLayoutParams();
    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
    layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
    layoutParams.leftMargin = layoutParams.rightMargin = margin / 3;
  }

  private void addPassEdit(RelativeLayout layout) {
    mEditPass = new EditView(getContext());
    mEditPass.setHint(R.string.title_edit_pass);
    // Visible-password variation: characters are shown unmasked.
    mEditPass.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
    mEditPass.setOnTextListener(new EditView.OnTextListener() {
      @Override
      public void onTextChanged(CharSequence s) {
        mIsValidPass = isValidPass(s);
        onEditChanged();
      }
    });
    layout.addView(mEditPass, MP, WC);
    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mEditPass.getLayoutParams();
    layoutParams.addRule(RelativeLayout.RIGHT_OF, mIconPass.getId());
    layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
  }

  private void onEditChanged() {
    // The icon tint updates before the listener is told, so the screen already matches the
    // reported state.
    setEnabledPass(mIsValidPass);
    onEditChanged(mIsValidPass);
  }

  private void onEditChanged(boolean isValidAll) {
    if (mListener != null) {
      mListener.onEditChanged(isValidAll);
    }
  }

  private void setEnabledPass(boolean isEnabled) {
    if (isEnabled) {
      setEnabled(mIconPass, mColors.primary);
    } else {
      setEnabled(mIconPass, mColors.secondary);
    }
  }

  private void setEnabled(ImageView iconImageView, int color) {
    // SRC_IN paints the icon's opaque pixels in color, replacing its own colors.
    iconImageView.setColorFilter(color, PorterDuff.Mode.SRC_IN);
  }

  private boolean isValidPass(CharSequence pass) {
    // Only emptiness is checked; any non-empty text, of any length, counts as valid.
    if (isEmpty(pass)) {
      return false;
    }
    return true;
  }

  private boolean isEmpty(CharSequence charSequence) {
    return charSequence == null || charSequence.length() == 0;
  }

  private int getMargin(int dimenId) {
    Resources resources = getContext().getResources();
    float margin = resources.getDimension(dimenId);
    // getDimension already returns pixels; Math.round avoids truncating, e.g. 16.5 becomes 17.
    return Math.round(margin);
  }

  private void toast(int resId) {
    mToast.show(getContext(), resId);
  }

}
