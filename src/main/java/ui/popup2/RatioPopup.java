/*
 * Popup that lets the user pick a crop ratio from twelve views. One shared click listener finds
 * which view was clicked by comparing it against each field, then maps that view to a width/height
 * pair. applyRatio then dismisses the popup and forwards the pair to the RatioListener given at
 * construction.
 */
package ui.popup2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.dalrelio.blurvideoeditor.R;

import androidx.appcompat.app.AppCompatActivity;

public final class RatioPopup extends PopupWindow {

  public final RatioListener listener;

  public final View ratioNoneView;

  public final View ratioOriginalView;

  public final View ratioDeviceView;

  public final View ratio1View;

  public final View ratio169PortraitView;

  public final View ratio169LandscapeView;

  public final View ratio199PortraitView;

  public final View ratio199LandscapeView;

  public final View ratio43PortraitView;

  public final View ratio43LandscapeView;

  public final View ratio219PortraitView;

  public final View ratio219LandscapeView;

  public RatioPopup(AppCompatActivity context , RatioListener listenr) {

    // The anonymous listener reads the view fields only when a click happens, after the
    // constructor has assigned them, so defining it before the findViewById calls is harmless.
    final View.OnClickListener ratioClickListener = new View.OnClickListener() {

      @Override
      public void onClick(View clicked_view) {

        // Views are matched by reference, so a view that is not one of the twelve fields falls
        // through every branch and nothing happens. Pairs are width then height, with portrait
        // putting the smaller side first: the 16:9 portrait view sends (9, 16), a width/height of
        // 0.5625. The first three choices send negative widths (-3, -2, -1) with height 1 in place
        // of a real ratio.
        if( clicked_view == ratioNoneView )
          applyRatio(-3 , 1);
        else if( clicked_view == ratioOriginalView )
          applyRatio(-2 , 1);
        else if( clicked_view == ratioDeviceView )
          applyRatio(-1 , 1);
        else if( clicked_view == ratio1View )
          applyRatio(1 , 1);
        else if( clicked_view == ratio169PortraitView )
          applyRatio(9 , 16);
        else if( clicked_view == ratio169LandscapeView )
          applyRatio(16 , 9);
        else if( clicked_view == ratio199PortraitView )
          applyRatio(9 , 19.5f);
        else if( clicked_view == ratio199LandscapeView )
          applyRatio(19.5f , 9);
        else if( clicked_view == ratio43PortraitView )
          applyRatio(3 , 4);
        else if( clicked_view == ratio43LandscapeView )
          applyRatio(4 , 3);
        else if( clicked_view == ratio219PortraitView )
          applyRatio(9 , 21);
        else if( clicked_view == ratio219LandscapeView )
          applyRatio(21 , 9);

      }

    };

    LayoutInflater inflater = LayoutInflater.from(context);

    // Inflating with a null parent leaves the root's layout params unused; the popup size is set
    // explicitly just below.
    final View popup_layout = inflater.inflate(R.layout.popup_ratio_selector , null);

    setContentView(popup_layout);

    setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);

    setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

    // Focusable lets the popup take input focus while it is shown.
    setFocusable( true );

    listener = listenr;

    ratioNoneView = popup_layout.findViewById(R.id.ratio_none);

    ratioOriginalView = popup_layout.findViewById(R.id.ratio_original);

    ratioDeviceView = popup_layout.findViewById(R.id.ratio_device);

    ratio1View = popup_layout.findViewById(R.id.ratio_1);

    ratio169PortraitView = popup_layout.findViewById(R.id.ratio_169port);

    ratio169LandscapeView = popup_layout.findViewById(R.id.ratio_169land);

    ratio199PortraitView = popup_layout.findViewById(R.id.ratio_199port);

    ratio199LandscapeView = popup_layout.findViewById(R.id.ratio_199land);

    ratio43PortraitView = popup_layout.findViewById(R.id.ratio_43port);

    ratio43LandscapeView = popup_layout.findViewById(R.id.ratio_43land);

    ratio219PortraitView = popup_layout.findViewById(R.id.ratio_219port);

    ratio219LandscapeView = popup_layout.findViewById(R.id.ratio_219land);

    // All twelve views share the one listener, so a new ratio needs a field, a findViewById call,
    // a line here and a branch in onClick.
    ratioNoneView.setOnClickListener(ratioClickListener);
    ratioOriginalView.setOnClickListener(ratioClickListener);
    ratioDeviceView.setOnClickListener(ratioClickListener);
    ratio1View.setOnClickListener(ratioClickListener);
    ratio169PortraitView.setOnClickListener(ratioClickListener);
    ratio169LandscapeView.setOnClickListener(ratioClickListener);
    ratio199PortraitView.setOnClickListener(ratioClickListener);
    ratio199LandscapeView.setOnClickListener(ratioClickListener);
    ratio43PortraitView.setOnClickListener(ratioClickListener);
    ratio43LandscapeView.setOnClickListener(ratioClickListener);
    ratio219PortraitView.setOnClickListener(ratioClickListener);
    ratio219LandscapeView.setOnClickListener(ratioClickListener);

  }

  /**
   * Dismissing first means the popup is already closed when the listener receives the selection.
   */
  public final void applyRatio(float width , float height) {

    dismiss();

    listener.onRatioSelected(width , height);

  }

  /**
   * Receives the raw pair chosen in onClick; a negative width marks one of the three choices that
   * carry no fixed ratio.
   */
  public interface RatioListener {

    void onRatioSelected(float width , float height);

  }

}
