/*
 * Shares the last search results and a position within them across the app through one lazily
 * created instance. Unlike the other result holders, a null list set through setResults is kept
 * and returned as is. The position starts at 0.
 */
package com.symevio.bibliaaio.singletons;

import com.symevio.bibliaaio.containers.VERSE;

import java.util.ArrayList;

public class FindingResults {
   private ArrayList<VERSE> results;
   private int searchedPosition;
   private static FindingResults findingResults;
   public static FindingResults getInstance() {
      if(findingResults == null) findingResults = new FindingResults();      
      return findingResults;
   }
   private FindingResults() {
      results = new ArrayList<>();
      searchedPosition = 0;
   }
   public ArrayList<VERSE> getResults() {
      return results;
   }
   public void setResults(ArrayList<VERSE> results) {
      this.results = results;
   }
   public int getSearchedPosition() {
      return searchedPosition;
   }
   public void setSearchedPosition(int searchedPosition) {
      this.searchedPosition = searchedPosition;
   }
}
