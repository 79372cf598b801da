/*
 * Wraps the native partialblur library and runs it as a GLThreadBase. Init creates a native engine
 * and returns an opaque pointer, which is kept in handle. Every instance method passes that handle
 * as the first native argument, so initEngine must run before any of them. SetAssetManager is the
 * only native entry point that takes no handle. Almost every wrapper calls native code on the
 * caller's thread. submitSettings is the exception: it serialises settings to JSON at once and
 * queues a SettingsUpdateTask to run later.
 */
package com.lorvalor.partialblur.gl;

import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.util.Log;

import com.lorvalor.editor.EditObject;

import d9.JsonMapper;

import db.SettingsUpdateTask;

import p9.GLThreadBase;

public class PBJava extends GLThreadBase {



    private native static void AddPrivacyObj(long ptr, int id,int type);
    private native static void SetObjectInvert(long ptr,int id,boolean flag);
    private native static void SendTouches(long ptr,int id,float[] coords);
    private static native void AddSuizi(long ptr, Bitmap bmp);
    private native static float[] PartialBlurShape(long ptr,int id, String json);
    private static native int AddVideo(long ptr, int x, int y, int width, int height, float aspectRatio,float[] uvs);
    private static native long Init(int width,int height,boolean stereo);
    private static native void UpdateUV(long ptr, float[] uvs);
    private static native void Draw(long ptr, long delta);
    private static native void OnMultiTouch(long ptr,float p1x,float p1y,float p2x,float p2y,int motionEvent);
    private static native void OnTouch(long ptr, int motionEvent, int x, int y);
    private static native void UpdateObjectSettings(long ptr,int id, String json);
    public static native void SetAssetManager(AssetManager manager);
    private static native void SetCache(long ptr,String path);
    public static final int DEFAULT_MODE = 0;
    private static native void AddPaintObject(long ptr, int id);
    private static native void SetObjectTransformKey(long ptr, int id, int time, float posx,float posy,float scalex, float scaley, float rot);
    private static native void SetObjectTiming(long ptr, int id, long begin, long end);
    /**
     * Stays -1 until initEngine stores the pointer returned by Init.
     */
    public long handle = -1;

    public PBJava() {
        super(1);
    }

    static {
        // Runs when the class is initialised, so the library is loaded before any native method
        // here can be called.
        System.loadLibrary("partialblur");
    }
    public final void initEngine(int width,int height,boolean stereo){
        handle = Init(width,height,stereo);
    }

    /**
     * Logs the raw settings and their JSON form. Serialisation happens now, while the native
     * update waits in the queue inside SettingsUpdateTask together with the object.
     */
    public final void submitSettings(EditObject object){
        Log.d("PBJava", "run: "+object.object.settings);
        String s = new JsonMapper().toJson(object.object.settings);
        Log.d("PBJava", "run: "+s);
        queueEvent(new SettingsUpdateTask(this,object,s));
    }
    public final void addOverlayBitmap(Bitmap bitmap){
        AddSuizi(handle,bitmap);
    }
    public final void addPaint(int id){
        AddPaintObject(handle,id);
    }
    public final void addPrivacyObject(int id, int type){
        AddPrivacyObj(handle,id,type);
    }
    public final int addVideo(int width,int height,float aspectRatio,float[] uvs){
        // The video is always placed at origin 0,0. The int returned by native code is used by
        // PBVideoEdit as a texture id for a SurfaceTexture.
        return AddVideo(handle, 0,0,width,height,aspectRatio,uvs);
    }
    public final float[] getPartialBlurShape(int id, String json){
        return PartialBlurShape(handle,id,json);
    }
    public final void draw(long time){
        // The caller's time value is passed through as the native delta argument.
        Draw(handle,time);

    }

    public final void setTransformKey(int id,int time,float posx,float posy, float scalex, float scaley,float rotz){
        SetObjectTransformKey(handle,id,time,posx,posy,scalex,scaley,rotz);
    }
    public final void dispatchMultiTouch(float x1,float y1,float x2,float y2,int motionEvent){
        OnMultiTouch(handle,x1,y1,x2,y2,motionEvent);
    }
    public final void dispatchTouch(int motionEvent,int x,int y){
        OnTouch(handle,motionEvent,x,y);
    }

    public final void setTiming(int id,long begin, long end){
        SetObjectTiming(handle,id,begin,end);
    }
    public final void setObjectInvertFlag(int id, boolean invertFlag){
        SetObjectInvert(handle,id,invertFlag);
    }
    /**
     * Forwards the given coordinate array for one object id straight to native SendTouches.
     */
    public final void sendTouchPoints(int id,float[] dim){
        SendTouches(handle,id,dim);
    }
    public final void setCacheDir(String path){
        SetCache(handle,path);

    }
    public final void updateUvs(float[] uvs){
        UpdateUV(handle,uvs);
    }
    public final void updateSettings(int id,String json){
        UpdateObjectSettings(handle,id,json);
    }

}
