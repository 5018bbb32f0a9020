/*
 * One shared flag, false at start. setGoTo() with no argument sets it to true, and setGoTo(false)
 * clears it.
 */
package com.symevio.bibliaaio.singletons;

public class GoTo {
   private boolean goTo;
   private static GoTo instance;
   public static GoTo getInstance() {
      if(instance == null) instance = new GoTo();      
      return instance;
   }
   private GoTo() {
      goTo = false;
   }
   public boolean isGoTo() {
      return goTo;
   }
   public void setGoTo(boolean... goTo) {      
      this.goTo = (goTo.length > 0) ? goTo[0] : true;
   }   
}
