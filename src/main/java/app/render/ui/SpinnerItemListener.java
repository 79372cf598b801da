/*
 * Applies a spinner choice to ResolutionFragment. It records the height, enables or greys out the
 * continue button depending on pro status, picks the rate range for that height from
 * ResolutionTable, and refreshes the size estimate.
 */
package app.render.ui;

import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.google.android.gms.internal.ads.wq0;
import com.dalrelio.blurvideoeditor.R;

import adapter.ResolutionAdapter.ResolutionItem;
import app.render.ResolutionTable;

public final class SpinnerItemListener implements AdapterView.OnItemSelectedListener {
    public final ResolutionFragment resolutionFragment;
    public SpinnerItemListener(ResolutionFragment resolutionFragment){
        this.resolutionFragment =resolutionFragment;
    }
    @Override
    public final void onItemSelected(AdapterView<?> parent,View view,int position,long id){
        ResolutionItem item=(ResolutionItem)resolutionFragment.resolutionSpinner.getItemAtPosition(position);
        String label=item.label;
        int height=item.height;
        Log.d("ResolutionFragment","onItemSelected: "+label+" r:"+height+" isS:"+item.supported);
        // Stored uncapped; the continue handler caps it at maxResolution.
        resolutionFragment.selectedHeight=height;
        // A pro item blocks continuing only while proUnlocked is false; every other choice
        // re-enables the button and hides the warning.
        if(item.pro&&!resolutionFragment.proUnlocked){
            resolutionFragment.proWarning.setVisibility(View.VISIBLE);
            resolutionFragment.contButton.setEnabled(false);
            resolutionFragment.contButton.setBackground(resolutionFragment.g().getDrawable(R.drawable.gray_round_rect));
        }else {
            resolutionFragment.contButton.setEnabled(true);
            resolutionFragment.proWarning.setVisibility(View.GONE);
            resolutionFragment.contButton.setBackground(resolutionFragment.g().getDrawable(R.drawable.ripple_round_rect));
        }
        // Starts from row 0. Each row whose first column is at or below height overwrites the range, so
        // the last match in table order wins.
        resolutionFragment.qualityRange=new float[]{ResolutionTable.encoderSettings[0][1],ResolutionTable.encoderSettings[0][2]};
        // As used here, each row's first column is a height threshold, and its second and third
        // columns are the low and high ends of the range.
        for(float[] q: ResolutionTable.encoderSettings){
            if(height>=q[0]){
                resolutionFragment.qualityRange[0]=q[1];
                resolutionFragment.qualityRange[1]=q[2];
            }
        }

        Log.d("ResolutionFragment","quality range Selected:"+resolutionFragment.qualityRange[0]+" "+resolutionFragment.qualityRange[1]);
        // Must follow the range update, since calculateFileSize reads qualityRange to set
        // targetBytes.
        resolutionFragment.calculateFileSize();
        if(height>1050){
            wq0.h("FULLHD");
        }
    }
    @Override
    public final void onNothingSelected(AdapterView<?> p1){

    }
}
