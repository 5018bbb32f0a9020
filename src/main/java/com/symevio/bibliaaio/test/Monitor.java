package com.symevio.bibliaaio.test;

public class Monitor extends Thread{
    private boolean processed;

    /**
     * This overrides Thread.start: it blocks the caller until processed() has been called since
     * the last return, and no new thread is started.
     */
    public synchronized void start(){
        try{
            while(!processed)
                wait();
            processed = false;
        }catch(Exception e){
            // nothing!
        }
    }

    public synchronized void processed(){
        processed = true;
        notify();
    }
}
