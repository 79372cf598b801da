/*
 * Lists the device's images and videos by querying MediaStore's external content tables, with the
 * most recently modified first. Each method walks its cursor row by row and copies the selected
 * columns into a fresh model object. It keeps the object only if its file still exists on disk,
 * and videos also need a non-zero duration. A null cursor yields an empty list, and the cursor is
 * closed after the walk.
 */
package app.media2;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;

import java.io.File;
import java.util.ArrayList;

import model.ImageSource;
import model.VideoSource;

public final class MediaSearcher {
   public static ArrayList findImages(Context context) {
      ArrayList imgs= new ArrayList<>();
      String[] columns = {
         MediaStore.Images.Media._ID, // long
         MediaStore.Images.Media.TITLE, // String
         MediaStore.Images.Media.DATA, // String
         MediaStore.Images.Media.MIME_TYPE, // String
         MediaStore.Images.Media.HEIGHT, // int
         MediaStore.Images.Media.WIDTH // int
      };
      Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
      ContentResolver cr = context.getContentResolver();

      // Make the query
      Cursor c= cr.query(uri, columns, null, null, "date_modified DESC");
      if (c != null){
         // moveToFirst is false on an empty result, which skips the do-while so no row is read.
         if (c.moveToFirst()){
            do {
               ImageSource img= new ImageSource();
               // Column indexes are looked up by name on every row, not taken from positions in
               // the columns array.
               img.id = c.getLong(c.getColumnIndex(MediaStore.Images.Media._ID)); // ID
               // The title is read and discarded; no field receives it.
               c.getString(c.getColumnIndex(MediaStore.Images.Media.TITLE)); // Title of the media
               img.path = c.getString(c.getColumnIndex(MediaStore.Images.Media.DATA));
               img.mimeType = c.getString(c.getColumnIndex(MediaStore.Images.Media.MIME_TYPE));
               img.width = c.getInt(c.getColumnIndex(MediaStore.Images.Media.WIDTH));
               img.height= c.getInt(c.getColumnIndex(MediaStore.Images.Media.HEIGHT));
               // Filter out files that don't exist anymore
               File path = new File(img.path);
               // Rows whose DATA path no longer points to a file are dropped, so the list can be
               // shorter than the cursor.
               if (path.exists()) {
                  imgs.add(img);
               }
            } while (c.moveToNext());
         }
         c.close();
      }
      return imgs;
   }
   public static ArrayList findVideos(Context context) {
      Log.d("FileSearcher", "Searching for videos!");
      ArrayList videos= new ArrayList();
      String[] columns = {
         MediaStore.Video.Media._ID, // long
         MediaStore.Video.Media.TITLE, // String
         MediaStore.Video.Media.DATA, // String
         MediaStore.Video.Media.MIME_TYPE, // String
         MediaStore.Video.Media.RESOLUTION, // String
         MediaStore.Video.Media.DURATION // int

      };
      //  Query
      ContentResolver cr = context.getContentResolver();
      Uri uri = android.provider.MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
      // Query the videos
      Cursor cursor = cr.query(uri, columns, null, null, "date_modified DESC");

      // Add videos to the list
      if (cursor != null) {
         if (cursor.moveToFirst()) {
            do {
               VideoSource vs= new VideoSource();
               vs.id = cursor.getLong(cursor.getColumnIndex(MediaStore.Video.Media._ID)); // ID
               cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.TITLE)); // Title of the media
               vs.path = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DATA));
               // Duration is read as an int, and a value of 0 drops the row in the check below.
               vs.duration = cursor.getInt(cursor.getColumnIndex(MediaStore.Video.Media.DURATION));
               vs.mimeType = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.MIME_TYPE));
               // Resolution stays a single string as stored, not split into width and height the
               // way images are.
               vs.resolution = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.RESOLUTION));
               // Filter out files that don't exist
               File path = new File(vs.path);
               // Also filter out entries whose duration is 0
               if (vs.duration != 0 && path.exists()) {
                  videos.add(vs);
               }
            } while (cursor.moveToNext());
         }
         cursor.close();
      }
      return videos;

   }
}
