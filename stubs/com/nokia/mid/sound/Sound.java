/*
 * Stand-in for the Nokia UI API's Sound class, a phone's own that no registry serves. It keeps
 * the tone it is given and, where a phone would play it, prints a line naming the tone.
 */
package com.nokia.mid.sound;

/**
 * A tone of a frequency and a duration.
 */
public class Sound{

    public int iFreq;
    public long lDuration;

    /**
     * Construct a Sound holding a tone.
     * 
     * @param iFreq Frequency in Hz
     * @param lDuration Duration in ms
     */
    public Sound(int iFreq, long lDuration){
        init(iFreq, lDuration);
    }

    /**
     * Keep a new tone.
     * 
     * @param iFreq Frequency in Hz
     * @param lDuration Duration in ms
     */
    public void init(int iFreq, long lDuration){
        this.iFreq = iFreq;
        this.lDuration = lDuration;
        
        return;
    }

    /**
     * Set the volume, 0..255; the stand-in has none.
     * 
     * @param iGain Volume
     */
    public void setGain(int iGain){
        // The real Nokia Sound sets its volume here; this stub ignores the gain.
        return;
    }

    /**
     * Play the tone: print its frequency and duration.
     * 
     * @param iLoop Times to play
     */
    public void play(int iLoop){
        System.out.println("Sound: " + iFreq + " Hz, " + lDuration + " ms");
        
        return;
    }

}
