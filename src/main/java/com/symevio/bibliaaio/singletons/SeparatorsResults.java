/*
 * Shares a list of SEPARATOR items and a current position through one lazily created instance. If
 * the list has been set to null, the next getInstance replaces the whole instance, so the list
 * becomes empty and the position returns to 0.
 */
package com.symevio.bibliaaio.singletons;

import com.symevio.bibliaaio.containers.SEPARATOR;

import java.util.ArrayList;

public class SeparatorsResults {
   private ArrayList<SEPARATOR> separators;
   private int separatorPosition;
   private static SeparatorsResults separatorsResults;
   public static SeparatorsResults getInstance() {
      if(separatorsResults == null || separatorsResults.separators == null) separatorsResults = new SeparatorsResults();      
      return separatorsResults;
   }
   private SeparatorsResults() {
      separators = new ArrayList<>();
      separatorPosition = 0;
   }
   public ArrayList<SEPARATOR> getSeparators() {
      return separators;
   }
   public void setSeparators(ArrayList<SEPARATOR> separators) {
      this.separators = separators;
   }
   public int getPosition() {
      return separatorPosition;
   }
   public void setPosition(int separatorPosition) {
      this.separatorPosition = separatorPosition;
   }
}
