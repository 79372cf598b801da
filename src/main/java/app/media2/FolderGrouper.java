package app.media2;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import model.MediaSource;

/**
 * Groups sources by full parent directory path, so two directories with the same name but
 * different paths stay separate folders.
 */
public final class FolderGrouper<T> {
   // Map of all folders created
   // Key is the path of the folder
   // Value is the Folder object
   public final HashMap<String, MediaFolder> foldersByPath = new HashMap<>();

   // 'All' folder contains all of the media
   public final MediaFolder<T> allFolder = new MediaFolder<>();

   public FolderGrouper(String allName){
      // The name of the 'All' folder
      allFolder.name = allName;
   }

   // Sort MediaSources into folders
   public final void groupByFolder(ArrayList sources){
      // Every source goes into the 'All' folder, even one whose path has no parent. Repeated calls
      // keep appending, so duplicates are kept.
      for (int i=0; i < sources.size(); i++){
         // Every element must be a MediaSource, or the cast throws ClassCastException.
         MediaSource source = (MediaSource) sources.get(i);
         File file = new File(source.path);
         // Get the parent folder
         File parent = file.getParentFile();
         if (parent != null){
            // For example "/sdcard/DCIM/a.jpg" gives the key "/sdcard/DCIM" and the name "DCIM".
            String folderPath = file.getParent();
            String folderName = file.getParentFile().getName();
            MediaFolder folder;
            if (foldersByPath.containsKey(folderPath)){
               // Add image to list in existing folder
               folder = foldersByPath.get(folderPath);
            }else{
               // Create new folder and add image to folder
               folder = new MediaFolder<T>();
               folder.name = folderName;
            }
            folder.items.add(source);
            foldersByPath.put(folderPath, folder);
         }
         allFolder.items.add(source);
      }
   }
   // Get all of the MediaFolders created
   public final ArrayList<MediaFolder<T>> getFolders(){
      ArrayList<MediaFolder<T>> arrayList = new ArrayList<>();
      // The first is the 'All' folder, which has all of the MediaSources
      arrayList.add(allFolder);
      // Folders after the first follow HashMap iteration order, not the order in which they were
      // found.
      for (String key : foldersByPath.keySet()){
         arrayList.add(foldersByPath.get(key));
      }
      return arrayList;
   }
   public final ArrayList<String> getFolderNames(){
      ArrayList<String> arrayList = new ArrayList<>();
      arrayList.add(allFolder.name); // Name of the 'All' folder
      // Indices line up with getFolders only if no grouping happens between the two calls.
      for (String key : foldersByPath.keySet()){
         arrayList.add(foldersByPath.get(key).name);
      }
      return arrayList;
   }

}
