package com.symevio.bibliaaio.test;

public class Monitor extends Thread{
    /**
     * This overrides Thread.start: it blocks the caller until processed() notifies, and no new
     * thread is started.
     */
    public synchronized void start(){
        try{
            wait();
        }catch(Exception e){
            // nothing!
        }
    }

    public synchronized void processed(){
        notify();
    }
}
