/*
 * Runs registered listeners on its own thread, in the order they were added, at a fixed interval
 * in milliseconds until stopTimer. Each sleep is shortened by the time the previous round of
 * listeners took.
 */
package com.zalberio.mapmarker;

import java.util.ArrayList;

public final class Timer extends Thread {
    private int interval=0;
    private volatile boolean exit=false;
    
    private ArrayList listenerList=new ArrayList();
    
    public Timer(int interval) {
        this.interval=interval;
    }
    
    /**
     * Thread.start may be called only once, so a stopped timer cannot be restarted.
     */
    public void startTimer() {
        start();
    }
    
    public void stopTimer() {
        exit=true;
    }
    
    @Override
    public void run() {
        int delay=0;
        while(!exit) {
            if(interval>0) {
                try {
                    // With an interval of 300 and listeners that took 40 ms, the next sleep is
                    // 260. Interrupts are ignored.
                    Thread.sleep(interval-delay);
                } catch (InterruptedException e) {}
                
                long s=System.currentTimeMillis();
                fireTimerEvent();
                delay=(int)(System.currentTimeMillis()-s);
                // A round longer than the interval resets the delay, so the sleep argument never
                // goes negative.
                if(delay>interval) {
                    delay=0;
                }
            }
        }
    }
    
    private void fireTimerEvent() {
        for(int i=0; i<listenerList.size(); i++) {
            TimerListener listener=(TimerListener)listenerList.get(i);
            listener.onTimer();
        }
    }
    
    public void addTimerListener(TimerListener listener) {
        listenerList.add(listener);
    }
    
    public interface TimerListener {
        void onTimer();
    }
}
