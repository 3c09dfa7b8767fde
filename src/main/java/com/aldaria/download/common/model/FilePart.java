/*
 * Holds the start and end offsets of one byte range of a download; both stay -1 until a setter
 * assigns them.
 */
package com.aldaria.download.common.model;

public class FilePart {

    private long startRange = -1;

    private long endRange = -1;

    public long getEndRange() {
        return endRange;
    }

    public long getStartRange() {
        return startRange;
    }

    public void setEndRange(long endRange) {
        this.endRange = endRange;
    }

    public void setStartRange(long startRange) {
        this.startRange = startRange;
    }
}
