/*
 * EditText whose input passes through AsciiFilter, WordFilter and SkipSpaceFilter, with black text
 * and light gray hints, reporting the whole text to an optional OnTextListener after each change.
 */
package com.evlatra.cvr.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.widget.EditText;

import com.evlatra.cvr.data.AsciiFilter;
import com.evlatra.cvr.data.Colors;
import com.evlatra.cvr.data.SkipSpaceFilter;
import com.evlatra.cvr.data.WordFilter;

@SuppressLint("AppCompatCustomView")
public class EditView extends EditText {
  /**
   * Null until set; edits made before then are not reported.
   */
  private OnTextListener listener;
  private InputFilter[] inputFilters;
  private Colors colors;

  public interface OnTextListener {
    void onTextChanged(CharSequence s);
  }

  public EditView(Context context) {
    super(context);
    initVariables();
    initChildren();
  }

  public void setOnTextListener(OnTextListener listener) {
    this.listener = listener;
  }

  // Initialize local variables of this view.
  private void initVariables() {
    InputFilter asciiFilter = new AsciiFilter();
    InputFilter wordFilter = new WordFilter();
    InputFilter spaceFilter = new SkipSpaceFilter();
    // Android applies these in array order, each filter receiving the previous one's output.
    inputFilters = new InputFilter[]{asciiFilter, wordFilter, spaceFilter};
    colors = new Colors(Color.BLACK, Color.LTGRAY);
  }

  // Initialize children views of this view.
  private void initChildren() {
    // Replaces any filters the EditText had, so these three are the only ones.
    setFilters(inputFilters);
    setTextColor(colors.primary);
    setHintTextColor(colors.secondary);
    setOnTextWatcher();
  }

  private void setOnTextWatcher() {
    addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {

      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {

      }

      @Override
      public void afterTextChanged(Editable s) {
        // Fires for programmatic setText too, since TextView runs its watchers for any text
        // replacement.
        if (listener != null) {
          listener.onTextChanged(s);
        }
      }
    });
  }

}
