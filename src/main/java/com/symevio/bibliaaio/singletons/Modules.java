/*
 * Lists module files in the app's modules directory and sorts them into Bibles, dictionaries,
 * commentaries and devotionals by file extension, each list in Module's natural order. getInstance
 * builds the single instance on first use. On any later call, it rescans the directory while the
 * Bible, dictionary or commentary list is empty; an empty devotional list alone does not trigger a
 * rescan. Version lookups go through getInstance, so they can also rescan.
 */
package com.symevio.bibliaaio.singletons;

import android.content.Context;

import com.symevio.bibliaaio.Module;
import com.symevio.bibliaaio.util.Util;
import com.symevio.log.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

public class Modules {
   private ArrayList<Module> bibles;
   private ArrayList<Module> dictionaries, commentaries, devotionals;
   private Context context;
   private static Modules modules;
   
   public static Modules getInstance(Context context) {
      if(modules == null) {
         modules = new Modules(context);
      } else if(modules != null && (modules.getBibles().size() == 0 || modules.getDictionaries().size() == 0 || modules.getCommentaries().size() == 0)) {
         modules.loadModulesName();
      }
      return modules;
   }
   private Modules(Context context) {
      this.context = context;
      loadModulesName();
   }
   public ArrayList<Module> getBibles() {
      return bibles;
   }
   public Module getVersion(String moduleShortName) {
      // With no Bibles loaded, position 0 is returned and get(0) throws IndexOutOfBoundsException.
      return getInstance(this.context).getBibles().get(getVersionPosition(moduleShortName));
   }
   /**
    * Compares short names exactly and case-sensitively; an unmatched name returns 0, the first
    * Bible.
    */
   public int getVersionPosition(String moduleShortName) {      
      int versionPosition = 0;      
      for(int i = 0; i < getInstance(this.context).getBibles().size(); i++) {
         if(getInstance(this.context).getBibles().get(i).getShortName().equals(moduleShortName)) {
            versionPosition = i;
            break;
         }
      }
      return versionPosition;
   }
   public ArrayList<Module> getDictionaries() {
      return dictionaries;
   }
   public ArrayList<Module> getCommentaries() {
      return commentaries;
   }
   public ArrayList<Module> getDevotionals() {
      return devotionals;
   }
   private void loadModulesName() {
      // Each scan builds new lists, so references obtained earlier keep the old contents.
      ArrayList<String> fileNames = getFiles(Util.getModulesAppPath(this.context));
      
      bibles = new ArrayList<>();
      commentaries = new ArrayList<>();
      dictionaries = new ArrayList<>();
      devotionals = new ArrayList<>();
      for(int i = 0; i < fileNames.size(); i++) {
         // Files with any other extension are ignored.
         if(fileNames.get(i).endsWith(".bbl")) {
            bibles.add(new Module(fileNames.get(i)));   
         } else if(fileNames.get(i).endsWith(".dic")){
            dictionaries.add(new Module(fileNames.get(i)));
         } else if(fileNames.get(i).endsWith(".cmt")){
            commentaries.add(new Module(fileNames.get(i)));
         } else if(fileNames.get(i).endsWith(".dev")){
            devotionals.add(new Module(fileNames.get(i)));
         }
      }   
      
      Collections.sort(bibles);
      Collections.sort(dictionaries);
      Collections.sort(commentaries);
      Collections.sort(devotionals);
   }   
   private ArrayList<String> getFiles(String directory) {
      ArrayList<String> files = new ArrayList<>();
      int i;      
      
      File f = new File(directory);
      // mkdirs creates the directory when it is absent and returns false when it already exists,
      // so the error is logged only when the directory can be neither created nor found.
      if(!f.mkdirs() && !f.isDirectory()) {
         Log.e("Missing Directory: " + directory);
      } else {
         File[] list = f.listFiles();
         int listLength = 0;
         // listFiles gives null on an I/O error or when the path is not a directory, which is
         // handled as an empty result.
         if (list == null) {
            Log.w("Null Directory: " +directory);
            return files;
         }
         else {
            listLength = list.length;
         }

         if(listLength == 0) {
            Log.w("Empty Directory: " + directory);
            return files;
         } else {
            for (i = 0; i < listLength; i++) {
               // Only regular files are kept, and only their names, not their paths.
               if(list[i].isFile()) {
                  files.add(list[i].getName());
               }
            }
         }
      }
      return files;
   }
}
