/*
 * Orders camera sizes widest first by width alone, so 1920 sorts before 1280. Sizes of equal width
 * compare as equal whatever their height, and elements that are not Camera.Size fail the cast.
 */
package com.xh.show.record;

import android.hardware.Camera;

import java.util.Comparator;

class CameraSizeComparator implements Comparator {
    final RecordConfig config;

    CameraSizeComparator(RecordConfig config) {
        this.config = config;
    }

    @Override
    public int compare(Object o, Object o1) {
        return compareWidth((Camera.Size) o, (Camera.Size) o1);
    }

    public int compareWidth(Camera.Size left, Camera.Size right) {
        if (left.width < right.width) {
            return 1;
        } else if (left.width > right.width) {
            return -1;
        } else {
            return 0;
        }
    }
}
