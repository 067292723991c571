/*
 * Stand-in for Tencent's UGC SDK (video engine), which can't run on a JVM: the recorder's list of
 * recorded parts (header-only MP4 files in the parts directory, see TXUGCRecord).
 */
package com.tencent.ugc;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class TXUGCPartsManager {
    private final List<String> paths = new ArrayList<>();
    private final List<Long> durations = new ArrayList<>();

    TXUGCPartsManager() {}

    void add(String path, long durationMs) {
        paths.add(path);
        durations.add(durationMs);
    }

    /** Sum of the parts' durations (ms). */
    public int getDuration() {
        long sum = 0;
        for (long d : durations) sum += d;
        return (int) sum;
    }

    public List<String> getPartsPathList() {
        return new ArrayList<>(paths);
    }

    /** Removes the last part and deletes its file. */
    public void deleteLastPart() {
        if (paths.isEmpty()) return;
        new File(paths.remove(paths.size() - 1)).delete();
        durations.remove(durations.size() - 1);
    }

    public void deleteAllParts() {
        while (!paths.isEmpty()) deleteLastPart();
    }
}
