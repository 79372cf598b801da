/*
 * TextWatcher whose three callbacks do nothing; TimeInputDialog attaches it to the minute field,
 * so minutes are never clamped.
 */
package ui.popup2;

import android.text.Editable;
import android.text.TextWatcher;

public final class EmptyTextWatcher implements TextWatcher {

  @Override
  public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {

  }

  @Override
  public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {

  }

  @Override
  public void afterTextChanged(Editable editable) {

  }

}
