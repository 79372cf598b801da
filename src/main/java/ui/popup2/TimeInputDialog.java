/*
 * Builds and immediately shows an alert dialog with minute, second and hundredths fields. Watchers
 * clamp seconds to at most 59 and the fraction field to at most 99 while the user types. Pressing
 * OK converts the fields to a total in microseconds and passes it to listener, which must be set
 * before the button is pressed. setTime fills the same fields from a microsecond value.
 */
package ui.popup2;

import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.google.android.gms.internal.ads.my1;
import com.dalrelio.blurvideoeditor.R;

public final class TimeInputDialog {

  public final EditText minuteEdit;

  public final EditText secondEdit;

  public final EditText millisecondEdit;

  public TimeSelectListener listener;

  public TimeInputDialog(Context context) {

    AlertDialog.Builder builder = new AlertDialog.Builder(context, android.R.style.Theme_Material_Dialog_Alert);

    LayoutInflater inflater = LayoutInflater.from(context);

    final View popup_layout = inflater.inflate(R.layout.dialog_time_input , null , false);

    minuteEdit = popup_layout.findViewById(R.id.minute_edittext);

    secondEdit = popup_layout.findViewById(R.id.sec_edittext);

    millisecondEdit = popup_layout.findViewById(R.id.milisec_edittext);

    minuteEdit.addTextChangedListener(new EmptyTextWatcher());

    // Typing 75 replaces the text with 59 and moves the cursor to the end. The setText call fires
    // this watcher again with 59, which is not above the limit, so the loop stops there.
    secondEdit.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {

      }

      @Override
      public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {

        if(charSequence.length() > 0) {
          try {
            int second = Integer.parseInt(charSequence.toString());
            Log.d("TimePopup" , "onTextChanged: " + second);
            if( second > 59 ) {
              secondEdit.setText("59");
              secondEdit.setSelection(secondEdit.length());
            }
          }catch (Exception ex) {
            ex.printStackTrace();
          }
        }
      }

      @Override
      public void afterTextChanged(Editable editable) {

      }
    });

    millisecondEdit.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {

      }

      @Override
      public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {

        if(charSequence.length() > 0) {
          try {
            int hundredths = Integer.parseInt(charSequence.toString());
            Log.d("TimePopup" , "onTextChanged: " + hundredths);
            // Values above 99 become 99; unlike the seconds field, the cursor is not moved.
            if( hundredths > 99 ) {
              millisecondEdit.setText("99");
            }
          }catch (Exception ex) {
            ex.printStackTrace();
          }
        }


      }

      @Override
      public void afterTextChanged(Editable editable) {
      }
    });

    builder.setView(popup_layout);

    builder.setPositiveButton(android.R.string.ok , new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialogInterface, int i) {

        CharSequence minute_text = minuteEdit.getText();

        // An empty minute or second field counts as zero.
        final long min = minute_text.length() > 0 ? Long.parseLong(minute_text.toString()) : 0;

        CharSequence second_text = secondEdit.getText();

        final long sec = second_text.length() > 0 ? Long.parseLong(second_text.toString()) : 0;

        CharSequence millisecond_text = millisecondEdit.getText();

        long fractionUs = 0;

        if( millisecond_text.length() > 0 ) {

          int mil = Integer.parseInt(millisecond_text.toString());

          // The scale is 10 to the number of digits typed, so the field reads as a decimal
          // fraction: 5 gives 5/10 = 0.5 s, or 500000 µs, while 05 gives 5/100, or 50000 µs.
          int length = (int) Math.pow(10 , millisecond_text.length());

          my1.c("complete: " , length , "TimePopup");

          // The division is done in float and the result is truncated toward zero when cast.
          fractionUs = (int) (((float) mil / (float) length) * 1000000);
        }

        final long base = 1000000;

        // For 2 minutes, 5 seconds and 25: (2*60+5)*1000000 + 250000 = 125250000 µs.
        long totalUs = (min * 60 + sec) * base + fractionUs;

        listener.onTimeSelected(totalUs);

      }
    });
    builder.setNegativeButton(android.R.string.cancel , null);
    builder.show();
  }

  /**
   * Takes microseconds, the same unit onTimeSelected delivers, and splits them into minutes,
   * seconds and hundredths.
   */
  public void setTime(long time) {

    // For 125250000 µs: /1000 gives 125250 ms, %1000 gives 250, and /10 gives 25 hundredths.
    int hundredths = (int) ((time / 1000) % 1000 / 10);


    // From here on time holds milliseconds: 125250 in the example.
    time /= 1000;

    // 125250 / 1000.0 = 125.25, truncated to 125 seconds, which splits into 2 minutes and 5
    // seconds.
    int seconds = (int) (time / 1000.0f);

    int min = seconds/60;

    int sec = seconds%60;

    minuteEdit.setText(min + "");

    secondEdit.setText(sec + "");

    // Zero-padding to two digits keeps the round trip exact: 5 hundredths is shown as 05, which OK
    // reads back as 5/100 rather than 5/10.
    millisecondEdit.setText(String.format("%02d" , hundredths));

  }

  public interface TimeSelectListener {

    public void onTimeSelected(long timeInMicroseconds);

  }

}
