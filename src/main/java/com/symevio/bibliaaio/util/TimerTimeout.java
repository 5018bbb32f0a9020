/*
 * Keeps at most one pending TimerTask per id, all run by a single daemon Timer. setInterval
 * replaces the id's entry. A firing task removes its own entry under the object's lock and then
 * calls the owner outside the lock, so executeTask may call setInterval again. cancel is final.
 */
package com.symevio.bibliaaio.util;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Runs the owner's executeTask(id) once, after a delay, on this object's own timer thread (not
 * the UI thread). Scheduling an id that is still pending replaces it, so repeated calls act as a
 * debounce for that id. After cancel() the object is destroyed and schedules nothing more.
 */
public class TimerTimeout {
    private final RunnableTask owner;
    /**
     * Guarded by this object's monitor; the public methods and the firing task all lock it.
     */
    private final Map<Integer, TimerTask> pending = new HashMap<>();
    private Timer timer;
    private boolean destroyed = false;

    public TimerTimeout(RunnableTask owner) {
        this.owner = owner;
    }

    /**
     * Schedules executeTask(id) after delay milliseconds; a negative delay counts as 0. Ignored
     * once the timer is cancelled.
     */
    public synchronized void setInterval(long delay, final int id) {
        if (destroyed)
            return;

        // The thread is only started on first use, so an unused instance costs nothing.
        if (timer == null)
            timer = new Timer("TimerTimeout", true);

        // Cancelling stops the old task from firing. If it is already running, it still finishes,
        // but its identity check no longer matches, so the new entry stays.
        TimerTask previous = pending.remove(id);
        if (previous != null)
            previous.cancel();

        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                synchronized (TimerTimeout.this) {
                    // Only the latest task for an id removes its own entry.
                    if (pending.get(id) == this)
                        pending.remove(id);
                }
                // Called outside the lock, so a slow executeTask does not block setInterval or
                // cancel.
                owner.executeTask(id);
            }
        };
        pending.put(id, task);
        timer.schedule(task, Math.max(0, delay));
    }

    /**
     * Drops every pending task and stops the thread. A task already running finishes.
     */
    public synchronized void cancel() {
        destroyed = true;
        pending.clear();
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    public synchronized boolean isDestroyed() {
        return destroyed;
    }
}
