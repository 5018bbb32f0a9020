/*
 * Counts clicks in one shared instance, starting at 0. clear() drops the instance, so the next
 * getInstance begins counting from 0 again.
 */
package com.symevio.bibliaaio.singletons;

public class TemporaryClicks {
   private int clicks;
   private static TemporaryClicks temporaryClicks;
   private TemporaryClicks() {
      clicks = 0;
   }
   public static TemporaryClicks getInstance() {
      if(temporaryClicks == null) {
         temporaryClicks = new TemporaryClicks();
      }      
      return temporaryClicks;
   }
   public static void clear() {
      temporaryClicks = null;
   }
   public int getClicks() {
      return clicks;
   }   
   public void addClick() {
      clicks++;
   }
}
