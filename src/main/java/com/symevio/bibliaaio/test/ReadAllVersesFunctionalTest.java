/*
 * Steps through every verse of books 1 to 66 in the navigator's current version, one verse at a
 * time. For each chapter it reloads the Chapter singleton and reads its verses. For each verse it
 * points NAVIGATOR at book, chapter and verse, posts a DATA_LOADED message to the handler, then
 * waits on the Monitor. Whoever handles the message must call monitor.processed(), or this thread
 * blocks for good.
 */
package com.symevio.bibliaaio.test;

import android.content.Context;
import android.os.Handler;

import com.symevio.bibliaaio.containers.NAVIGATOR;
import com.symevio.bibliaaio.containers.VERSE;
import com.symevio.bibliaaio.singletons.Books;
import com.symevio.bibliaaio.singletons.Chapter;
import com.symevio.log.Log;

import java.util.ArrayList;

public class ReadAllVersesFunctionalTest extends Thread{

    private Context context;
    private Handler handler;
    private Monitor monitor;
    private int DATA_LOADED;

    public ReadAllVersesFunctionalTest(Context context, Handler handler, Monitor monitor, int DATA_LOADED){
        this.context = context;
        this.handler = handler;
        this.monitor = monitor;
        this.DATA_LOADED = DATA_LOADED;
    }

    @Override
    public void run(){
        super.run();

        for(int book = 1; book <= 66; book ++){

            for(int chapter = 1; chapter <= Books.chapterCount(book); chapter ++){

                Chapter.getInstance(context).reLoad(book, chapter, NAVIGATOR.getInstance(context).getVersion());

                ArrayList<VERSE> verses = Chapter.getInstance(context).getVerses(book, chapter, NAVIGATOR.getInstance(context).getVersion());

                // This get(0) runs outside the try, so an empty verse list ends the whole run with
                // an exception.
                Log.e("testing: " + verses.get(0).toString());

                for(int verseIndex = 0; verseIndex < verses.size(); verseIndex++){
                    // A failure on one verse is logged, and the loop goes on to the next verse.
                    try{
                        NAVIGATOR.getInstance(context).VERSE = verses.get(verseIndex).getVerse();
                        NAVIGATOR.getInstance(context).CHAPTER = chapter;
                        NAVIGATOR.getInstance(context).BOOK = book;

                        handler.sendMessage(handler.obtainMessage(DATA_LOADED));

                        Log.w("testing: Book:" + book + " Chapter:" + chapter + " Verse:" + verses.get(verseIndex).getVerse());

                        // Monitor.start blocks until processed() is called and then clears the
                        // flag, so each message is handled before the next verse is set.
                        monitor.start();
                    }catch(Exception e){
                        Log.e("Test Error", e);
                    }
                }

            }

        }

    }

}
