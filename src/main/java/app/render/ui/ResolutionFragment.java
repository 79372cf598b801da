/*
 * Lets the user pick an output resolution and quality before rendering. onViewCreated builds a
 * sorted list of ResolutionItem choices from the device and video sizes, selects a default, and
 * wires the spinner, seek bar and buttons. SpinnerItemListener writes selectedHeight and
 * qualityRange back here, and calculateFileSize turns the seek bar into targetBytes and a size
 * estimate. The continue button reads these fields to set output and encode sizes and the bitrate
 * on the activity's render manager.
 */
package app.render.ui;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.google.android.gms.internal.ads.kg;
import com.google.android.gms.internal.ads.wq0;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.dalrelio.blurvideoeditor.R;
import com.lorvalor.media.objects.VideoObject;

import adapter.ResolutionAdapter;
import adapter.ResolutionAdapter.ResolutionItem;
import app.RenderActivity;
import app.RenderActivity.RenderActivityListener;
import app.callback.BillingManager;
import render.RenderManager;

import java.util.ArrayList;
import java.util.Collections;

public class ResolutionFragment extends Fragment{
    public interface ResolutionListener{
    }
    public ResolutionListener listener;
    public long durationMs;
    public boolean proUnlocked=false;
    public ArrayList<ResolutionItem> options;
    public static final int ZERO=0;
    public Spinner resolutionSpinner;
    /**
     * deviceMaxSide, the video sizes, originalSide and heights are read in onViewCreated to build
     * the options, so they need values before the view is created; heights must not be null.
     */
    public      int deviceMaxSide;
    public int selectedHeight;
    public int videoWidth,videoHeight;
    public int originalSide;
    /**
     * Largest height treated as usable, computed in onViewCreated and reused by the continue
     * button to cap selectedHeight.
     */
    public int maxResolution;
    public    ArrayList<Integer> heights;
    /**
     * Set by calculateFileSize to the chosen rate times 1024*1024 and copied into the encoder
     * bitrate on continue.
     */
    public int targetBytes;
    public SeekBar qualitySeekBar;
    /**
     * Low and high rate for the selected height, filled by SpinnerItemListener; calculateFileSize
     * reads both entries, so it must be set first.
     */
    public float[] qualityRange;
    public TextView fileSizeText;
    public View proWarning;
    public Button contButton;


    @Override
    public final void onViewCreated(View view, @Nullable Bundle savedInstanceState){
        resolutionSpinner=view.findViewById(R.id.spinner);
        qualitySeekBar=view.findViewById(R.id.quality_seekbar);
        fileSizeText=view.findViewById(R.id.filesize_text);
        proWarning=view.findViewById(R.id.pro_warning);
        // When restored from saved state, only the four view references are refreshed; no options,
        // adapter or listeners are set up in this pass.
        if(savedInstanceState!=null){
            return;
        }

        options=new ArrayList<ResolutionItem>();
        int mmax=Math.max(deviceMaxSide,videoWidth);
        int mmin=Math.min(originalSide,videoHeight);
        int mmmax=Math.max(originalSide,videoHeight);
        Log.d("ResolutionFragment","initSpinner: "+mmax+" mmax:"+mmmax+" mmin:"+mmin);
        // Scales the smaller of originalSide and videoHeight by mmax over mmmax. Example:
        // deviceMaxSide 1200, videoWidth 1000, originalSide 600, videoHeight 800 give mmax 1200,
        // mmmax 800, rat 1.5, mmin 600, so maxResolution 900.
        float rat=(float) mmax/mmmax;
         Log.d("ResolutionFragment","initSpinner: rat"+rat);
        maxResolution=(int) (rat*mmin);
         // Odd results are rounded up to even, e.g. 901 becomes 902.
         if(maxResolution%2!=0)maxResolution+=1;
        Log.d("ResolutionFragment","initSpinner: "+maxResolution);
        String label;
        if(maxResolution<=960){
            label="(Max)"+maxResolution+"p";
            ResolutionItem maxRes=new ResolutionItem(maxResolution,label);
            options.add(maxRes);
        }
        if(originalSide<=720){
        label="(Original)"+originalSide+"p";
            ResolutionItem originalItem=new ResolutionItem(originalSide,label);
            // The original size is added only when it is under both the device limit and
            // maxResolution and is not already present by ResolutionItem's equality.
            if(originalSide<deviceMaxSide&& originalSide <maxResolution && !options.contains(originalItem))
        options.add(originalItem);
        }
        if(deviceMaxSide<=1080){
            label="(Device Max)"+deviceMaxSide+"p";
            ResolutionItem deviceMaxItem=new ResolutionItem(deviceMaxSide,label);
            if(!options.contains(deviceMaxItem)){
                // Heights of 1050 and up are pro-only, and when maxResolution is under 960
                // anything above it is marked unsupported; the fixed heights below follow the same
                // rules, but with a strict 1050 bound.
                if(deviceMaxSide>=1050)deviceMaxItem.pro=true;
                if(maxResolution<960&&deviceMaxSide>maxResolution)deviceMaxItem.supported=false;
                options.add(deviceMaxItem);
            }
        }
        for(int i=0;i<heights.size();i++){
            int h=heights.get(i);
            // Fixed heights above the device limit are skipped entirely rather than marked
            // unsupported.
            if(h>deviceMaxSide)continue;
            label=h+"p";
            ResolutionItem item=new ResolutionItem(h,label);
            if(options.contains(item))continue;
            if(h>1050)item.pro=true;
            if(maxResolution<960&&h>maxResolution)item.supported=false;
            options.add(item);

        }
        Collections.sort(options);

        for(ResolutionItem item:options){

        }

        for(int i=0;i<options.size();i++){
            Log.d("ResolutionFragment","onCreateView: "+options.get(i).label+"isSuported:"+options.get(i).supported+" p:"+options.get(i).pro);
        }
        int selectedOption=ZERO;
        // Scans from the end for the last item that is supported and not pro; if none qualifies,
        // the first item stays selected.
        for(int i=options.size()-1;i>-1;i--){
            ResolutionItem item=options.get(i);
            if(item.supported&&!item.pro){
                selectedOption=i;
                break;
            }
        }
        ResolutionAdapter resolutionAdapter=new ResolutionAdapter(i(),options);
        resolutionSpinner.setAdapter(resolutionAdapter);
        resolutionSpinner.setSelection(selectedOption);
        resolutionSpinner.setOnItemSelectedListener(new SpinnerItemListener(this));

     contButton=view.findViewById(R.id.cont_button);
    contButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View p1){
                int selectedHeightRes;
                // The chosen height is capped at maxResolution, so an unsupported choice renders
                // at the largest usable size.
                if(selectedHeight>maxResolution)selectedHeightRes=maxResolution;
                else selectedHeightRes=selectedHeight;
                RenderActivityListener renderListener=(RenderActivityListener)listener;
                kg.f("RenderActivity","onContine");
                RenderActivity activity=renderListener.activity;
                VideoObject video=activity.renderManager.getVideoObject();
                // Scales both sides so the shorter one equals the target, then rounds each up to
                // even. Example: a 1280x720 video at 480 gives a scale of about 0.667, a width of
                // 853 raised to 854, and a height of 480.
                float scale=(float)selectedHeightRes/Math.min(video.width,video.height);
                int outWidth=(int)(video.width*scale);
                activity.outputWidth=outWidth;
                int outHeight=(int)(video.height*scale);
                activity.outputHeight=outHeight;
                if(outWidth%2!=0)activity.outputWidth=outWidth+1;
                if(outHeight%2!=0)activity.outputHeight=outHeight+1;
                Log.d("RenderActivity","onContinue: W:"+activity.outputWidth+"H:"+activity.outputHeight);
                RenderManager renderManager=activity.renderManager;
                if(kg.E){
                    FirebaseCrashlytics.getInstance().setCustomKey("deviceMaxW",renderManager.deviceMaxWidth);
                    FirebaseCrashlytics.getInstance().setCustomKey("deviceMaxH",renderManager.deviceMaxHeight);
                    FirebaseCrashlytics.getInstance().setCustomKey("videoW",video.width);
                    FirebaseCrashlytics.getInstance().setCustomKey("videoH",video.height);
                    FirebaseCrashlytics.getInstance().setCustomKey("outW",activity.outputWidth);
                    FirebaseCrashlytics.getInstance().setCustomKey("outH",activity.outputHeight);
                }
                int width=activity.outputWidth;
                int height=activity.outputHeight;
                // Portrait output sets the rotated flag and swaps the sides, so encodeWidth is
                // always the longer or equal side.
                if(height>width){
                    renderManager.rotated=true;
                    renderManager.encodeWidth=height;
                    renderManager.encodeHeight=width;
                }else{
                    renderManager.encodeWidth=width;
                    renderManager.encodeHeight=height;
                }
                renderManager.encoderConfig.bitrate=targetBytes;
                // always ends in a NullPointerException
                throw null;
            }
        });
        qualitySeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener(){
                @Override
                public void onProgressChanged(SeekBar p1, int p, boolean p3){
                    // Every progress change, from the user or from code, recomputes the rate and
                    // the size text.
                    calculateFileSize();
                }

                @Override
                public void onStartTrackingTouch(SeekBar p){
                }

                @Override
                public void onStopTrackingTouch(SeekBar p){

                }
            });
        Button buyProButton=view.findViewById(R.id.buy_pro_button);
        buyProButton.setOnClickListener(new View.OnClickListener(){
                @Override
                public final void onClick(View p1){
                    RenderActivityListener renderListener=(RenderActivityListener)listener;
                    wq0.h("UPGRADE_PRO");
                    RenderActivity activity=renderListener.activity;
                    kg.f("RenderActivity","buyPRo");
                    BillingManager.launchPurchase(activity,"remove_ads_watermark");
                }
            });
            // When pro is already unlocked, the continue button is re-enabled and the warning
            // hidden, provided the warning view exists.
            if(proUnlocked){
        proUnlocked=true;
        if(proWarning!=null) {
            contButton.setEnabled(true);
            proWarning.setVisibility(View.GONE);
            contButton.setBackground(g().getDrawable(R.drawable.ripple_round_rect));
        }
    }
    }
    public final void calculateFileSize() {
        int seekProgress=qualitySeekBar.getProgress();
        Log.d("ResolutionFragment", "calculateFileSize: "+seekProgress);
        // Maps the seek bar linearly onto qualityRange. Example: a range of 2 to 8 at progress 50
        // of 100 gives a ratio of 0.5, 5 Mbps and targetBytes 5242880.
        float qualityRatio=(float)seekProgress/qualitySeekBar.getMax();
        float qualityMbps=qualityRange[0]+ qualityRatio *(qualityRange[1]-qualityRange[0]);
        targetBytes =(int)(qualityMbps*1024*1024);
        Log.d("ResolutionFragment", "calculateFileSize: quality mbps"+qualityMbps);
        float fileMb;
        // durationMs/1000L is an integer division that drops any fraction before the float
        // division. Example: 120000000 gives 120000, then 120, and times 5/8 that is 75.
        fileMb=durationMs/1000L/1000f*qualityMbps/8f;
        // Truncates to one decimal rather than rounding, e.g. 37.56 becomes 37.5.
        fileMb=(int)(fileMb*10f)/10f;
        fileSizeText.setText("~ "+fileMb+"MB");
    }

    @Override
    public final void t(Bundle savedInstanceState){
        super.t(savedInstanceState);
    }
    @Nullable
    @Override
    public final View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState){
        return inflater.inflate(R.layout.fragment_resolution,container,false);
    }

    @Override
    public final void y(){
        V=true;
        // Drops the listener reference; the continue and pro button handlers cast it, so they rely
        // on it being set.
        listener=null;
    }

}
