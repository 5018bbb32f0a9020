package com.symevio.bibliaaio.singletons;

public class GoTo {
   private boolean goTo;
   private static GoTo findingResults;
   public static GoTo getInstance() {
      if(findingResults == null) findingResults = new GoTo();      
      return findingResults;
   }
   private GoTo() {
      goTo = false;
   }
   public boolean isGoTo() {
      return goTo;
   }
   /**
    * With no argument the flag is set to true.
    */
   public void setGoTo(boolean... goTo) {      
      this.goTo = (goTo.length > 0) ? goTo[0] : true;
   }   
}
