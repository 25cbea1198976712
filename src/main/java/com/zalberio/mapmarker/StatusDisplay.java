/*
 * Draws a console progress line on stderr. displayProgress rewrites the bar and percentage in
 * place with a carriage return, and a Timer started on the first call redraws a spinner character
 * over the line's first column every 300 ms until stopProgress.
 */
package com.zalberio.mapmarker;

import java.util.Arrays;

/** Status display, shows graphical progress bar
 *  Usage: StatusDisplay p=new StatusDisplay();
 *         p.startProgress(true, true, true);
 *         ...
 *         p.displayProgress(90);
 *         ...
 *         p.stopProgress();
 */
public class StatusDisplay implements Timer.TimerListener {
    private int percent=0;
    private Timer timer=null;
    
    private static String progressBar;
    private static String blankBar;
    
    static {
        // Builds 50 bar characters plus blank padding. The bar shows percent/2 of them, so 37%
        // gives 18 '=' followed by 32 spaces.
        char[] chArr=new char[50];
        Arrays.fill(chArr, '=');
        progressBar=new String(chArr);
        
        chArr=new char[57];
        Arrays.fill(chArr, ' ');
        blankBar = new String(chArr);
    }
    
    private static final char progressChar='=';
    private static final char[] chars={'-','\\','|','/'};
    
    private boolean displayBar=true;
    private boolean displayPercent=true;
    private boolean displayRun=true;
    
    public void startProgress(boolean displayBar, 
                            boolean displayPercent, 
                            boolean displayRun) {
        this.displayBar=displayBar;
        this.displayPercent=displayPercent;
        this.displayRun=displayRun;
        
        stopped=false;
    }
    
    public void displayProgress(int percentage) {
        // Calls made after a stop, or with a value outside 0..100, are ignored, which keeps the
        // substring bounds below valid.
        if(stopped || percentage<0 || percentage>100) {
            return;
        }
        
        String str=" [";
            
        percent=percentage;
        if(displayBar) {
            int nItems=percent/2;
            
            str=str + progressBar.substring(0, nItems);
            str=str + blankBar.substring(0, 50-nItems);
        }
        if(displayPercent) {
            str+="][";
            // Pads the number to three characters, so 5 prints as "  5" and 100 as "100".
            if(percent<10) {
                str+="  ";
            } else if (percent<100) {
                str+=" ";
            }
            str+=percent;
            str+="%]";
        }
        
        System.err.print("\r"+str);
        
        
        // Only one timer is made per start. Its spinner overwrites the leading space before the
        // bracket.
        if(displayRun && timer==null) {
            timer=new Timer(300);
            timer.addTimerListener(this);
            timer.startTimer();
        }
    }
    
    /** stop the progress bar/timer */
    public void stopProgress() {
        // Set before the timer stops so that a pending tick prints nothing. A later startProgress
        // clears it, and the next displayProgress makes a new timer.
        stopped=true;
        if(timer!=null) {
            timer.stopTimer();
            timer=null;
            System.err.println("\r ");
        }
    }
    
    private int currentCh=0;
    private boolean stopped=false;
    public void onTimer() {
        if(!stopped) {
            System.err.print("\r"+chars[currentCh++]);
            if(currentCh>=chars.length) {
                currentCh=0;
            }
        }
    }
    
    public void setDisplayBar(boolean b) {
        displayBar=b;
    }
    
    public void setDisplayRun(boolean b) {
        displayRun=b;
    }
    
    public void setDisplayPercent(boolean b) {
        displayPercent=b;
    }
}
