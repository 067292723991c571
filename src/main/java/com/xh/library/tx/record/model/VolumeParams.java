/*
 * Mutable volume settings: volume starts at 100, and the mic and music volumes at 0.
 */
package com.xh.library.tx.record.model;

public class VolumeParams {
    public int volume       = 100;
    public int micVolume    = 0;
    public int musicVolume  = 0;
}
