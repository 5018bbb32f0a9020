/*
 * Holds one DICTIONARY shared between screens. getInstance builds a fresh instance with an empty
 * DICTIONARY whenever the stored one is null, so setDictionary(null) resets it on the next call.
 */
package com.symevio.bibliaaio.singletons;

import com.symevio.bibliaaio.containers.DICTIONARY;

public class DictionaryResults {
   private DICTIONARY dictionary;
   private static DictionaryResults dictionaryResults;
   public static DictionaryResults getInstance() {
      if(dictionaryResults == null || dictionaryResults.dictionary == null) dictionaryResults = new DictionaryResults();      
      return dictionaryResults;
   }
   private DictionaryResults() {
      dictionary = new DICTIONARY();
   }
   public DICTIONARY getDictionary() {
      return dictionary;
   }

   public void setDictionary(DICTIONARY dictionary) {
      this.dictionary = dictionary;
   }
}
