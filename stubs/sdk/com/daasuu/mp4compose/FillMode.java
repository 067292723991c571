/*
 * Stand-in for the mp4compose library (com.daasuu.mp4compose, not served by any reachable
 * repository): how the picture fills the output frame (no effect on the stand-in's output).
 */
package com.daasuu.mp4compose;

public enum FillMode {
    PRESERVE_ASPECT_FIT, PRESERVE_ASPECT_CROP, CUSTOM
}
