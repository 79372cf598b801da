/*
 * Shows render progress as a bar and percentage text, and hosts the cancel button. Views are bound
 * in onViewCreated, after which updateProgress can refresh them. A tap only shows a hint toast,
 * while a long press goes through CancelLongClickListener to stop the render.
 */
package app.render.ui;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.dalrelio.blurvideoeditor.R;

public class ProgressFragment extends Fragment{
    /**
     * Last percentage drawn; updates that produce the same value are skipped, so an early update
     * that truncates to 0 redraws nothing.
     */
    public int lastPercent=0;
    public ProgressBar progressBar;
    public TextView progressText;
    public interface ProgressListener{
    }
    public ProgressListener listener;
    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState){
        Log.d("ProgressFrag","onActivityCreated");
        progressBar=view.findViewById(R.id.progressbar);
        progressText=view.findViewById(R.id.textview);
        Button cancelButton=view.findViewById(R.id.cancel_button);
        cancelButton.setOnLongClickListener(new CancelLongClickListener(this));
        // A plain tap never cancels; it only shows a hint that a long press is needed.
        cancelButton.setOnClickListener(new View.OnClickListener(){
                @Override
                public final void onClick(View p1){
                    Toast.makeText(i(),p(R.string.longpress_cancel),Toast.LENGTH_SHORT).show();
                }
            });
    }
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState){
        return inflater.inflate(R.layout.frag_progress, container, false);
    }
    public final void updateProgress(float p){
         int percentNow;
         // Converts the fraction to a whole percentage by truncation, e.g. 0.456 becomes 45 and
         // 0.999 becomes 99.
         percentNow=(int)(p*100);
         // Before onViewCreated the bar is null, so updates are dropped without recording the
         // percent.
         if(lastPercent!=percentNow&&progressBar!=null){
             lastPercent=percentNow;
             progressBar.setProgress(percentNow);
             progressText.setText(percentNow+"%");
         }
    }
    @Override
    public final void t(Bundle savedInstanceState){
        super.t(savedInstanceState);
        Log.d("ProgressFrag","onCreate: SIS:$");
    }
    @Override
    public final void w(){
        V=true;
        Log.d("ProgressFrag","onDestroy: ");
    }
    @Override
    public final void x(){
        V=true;
        Log.d("ProgressFrag","onDestroyView: ");
    }

    @Override
    public final void y(){
        V=true;
        Log.d("ProgressFrag","onDetach: ");
    }

}
