/*
 * Loads MediaStore thumbnails on a fixed pool of background threads and delivers them to a
 * callback on the thread that built the loader. enqueue puts a request into a shared SparseArray
 * keyed by request id and wakes one waiting thread. Each LoaderThread takes the lowest-keyed
 * request under the shared lock, fetches the video or image thumbnail, and posts the result to a
 * ResultHandler. stopThreads sets every thread's stop flag and wakes them all so idle ones can
 * exit.
 */
package app.media2;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.util.SparseArray;
import android.widget.ImageView;

public final class ThumbnailLoader {
   public final Object lock;
   public LoaderThread[] threads;
   public final ThumbnailLoader.ThumbnailCallback callback;
   public final Context context; // Needed for ContentResolver
   public boolean enabled;
   /**
    * Pending requests keyed by id and guarded by lock on every access. A second request with the
    * same id replaces the pending one.
    */
   public volatile SparseArray<ThumbnailRequest> requests;
   public interface ThumbnailCallback {
      void onThumbnailLoaded(ImageView view, Bitmap bitmap);
   }
   // Contains info about the result of the request
   public final class ThumbnailResult {
      public int id;
      public ImageView target;
      public Bitmap bitmap;
   }
   // Contains info about the request
   public static final class ThumbnailRequest {
      public long mediaId; // Database id
      public ImageView target; // ImageView where image will be placed
      public int type; // 0 for a video, otherwise an image
      public int id; // Index of the request
   }

   /**
    * Built with Handler's no-argument constructor, so it runs on the Looper of the thread that
    * constructed ThumbnailLoader, and that thread must have one.
    */
   public final class ResultHandler extends Handler {
      @Override
      public final void handleMessage(Message msg) {
         ThumbnailLoader.ThumbnailResult result = (ThumbnailLoader.ThumbnailResult)msg.obj;
         // Drop the result while a thread is still working on a request with the same id
         boolean cancelled = false;
         // When enabled is false the thread check is skipped and every result is delivered.
         if (ThumbnailLoader.this.enabled){
            for (int i=0; i < ThumbnailLoader.this.threads.length; i++){
               if (ThumbnailLoader.this.threads[i].currentId == result.id){
                  cancelled = true;
                  break;
               }
            }
         }

         if (!cancelled){
            ThumbnailLoader.this.callback.onThumbnailLoaded(result.target, result.bitmap);
         }
      }
   }

   public final class LoaderThread implements Runnable{
      public final ResultHandler resultHandler;
      /**
       * -1 means idle. It is set under the lock when a request is taken, so the handler can see
       * which ids are in progress.
       */
      public volatile int currentId = -1;
      public final int mThreadIndex;
      public volatile boolean stopped;
      public LoaderThread(ResultHandler resultHandler, int threadIndex){
         this.mThreadIndex = threadIndex;
         this.resultHandler = resultHandler;
         // Each LoaderThread starts its own thread as soon as it is constructed.
         Thread thread = new Thread(this, "ImageLoaderThread");
         thread.start();
      }
      @Override
      public final void run() {
         while(!this.stopped){
            ThumbnailLoader.ThumbnailRequest request = null;
            synchronized(ThumbnailLoader.this.lock){
               if (ThumbnailLoader.this.requests.size() > 0) {
                  // SparseArray keeps its keys sorted, so index 0 is the pending request with the
                  // smallest id.
                  request = ThumbnailLoader.this.requests.valueAt(0);
                  ThumbnailLoader.this.requests.removeAt(0);
                  this.currentId = request.id;
               } else {
                  try {
                     // wait releases the lock until enqueue or stopThreads notifies. After waking,
                     // request is still null, so nothing loads and the loop rechecks stopped and
                     // the queue.
                     ThumbnailLoader.this.lock.wait();
                  }catch(InterruptedException e) {
                     e.printStackTrace();
                  }
               }
            }
            // Only a null bitmap when the request fails
            Bitmap bitmap = null;
            if (request != null) {
               if (request.type == 0) {
                  bitmap = MediaStore.Video.Thumbnails.getThumbnail(ThumbnailLoader.this.context.getContentResolver(), request.mediaId, 1, null);
               } else {
                  bitmap = MediaStore.Images.Thumbnails.getThumbnail(ThumbnailLoader.this.context.getContentResolver(), request.mediaId, 1, null);
               }
               // Reset before posting, so the handler does not take this finished request for a
               // running one and drop it.
               this.currentId = -1;
               if (bitmap != null) {
                  ThumbnailLoader.ThumbnailResult result = new ThumbnailLoader.ThumbnailResult();
                  result.id = request.id;
                  result.target = request.target;
                  result.bitmap = bitmap;
                  ResultHandler handler = this.resultHandler;
                  // The message's what is 0; the handler ignores it and reads only obj.
                  handler.sendMessage(handler.obtainMessage(0, result));
               }else{
                  Log.d("ThumbnailLoader", "run: BITMAP IS NULL");
               }
            }
         }
         Log.d("ThumbnailLoader", "run: Task has stopped:" + this.mThreadIndex);
      }
   }

   // Keeps track of all tasks/incoming requests
   // Starts numThreads LoaderThreads that take requests from the shared queue
   public ThumbnailLoader(Context context, ThumbnailLoader.ThumbnailCallback callback, int numThreads) {
      this.requests = new SparseArray<>();
      this.enabled = true;
      this.lock= new Object();
      this.context = context;
      this.callback = callback;
      ResultHandler resultHandler = new ResultHandler();
      this.threads = new LoaderThread[numThreads];

      for(int i = 0; i < numThreads; ++i) {
         this.threads[i] = new LoaderThread(resultHandler, i);
      }

   }

   public final void stopThreads(){
      for (int i=0; i < this.threads.length; i++){
         ThumbnailLoader.LoaderThread thread = this.threads[i];
         // A thread busy in getThumbnail sees the flag only after that call returns and its result
         // is posted.
         thread.stopped = true;
         Object lock = this.lock;
         synchronized (this.lock){
            // notifyAll rather than notify, so every waiting thread wakes and sees its stop flag.
            lock.notifyAll();
         }
      }
   }

   public final void enqueue(ThumbnailRequest request){
      synchronized(this.lock) {
         this.requests.put(request.id, request);
         // notify wakes a single waiting thread, which is enough for one new request.
         lock.notify();
      }
   }
}
