/*
 * Holds the mutable record of one download: its URL, name, target folder, byte counts, state code
 * and list of byte-range parts. Static helpers turn raw numbers into display text for sizes,
 * states, rates, remaining time and percent done. The instance versions use this object's own
 * counters and cache their last result, so the shown rate, elapsed time and ETA stop changing once
 * the state is STATE_COMPLETED. These figures are measured from construction time in milliseconds
 * unless setStarted replaces it.
 */
package com.aldaria.download.common.model;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class FileObject {

    public static final int STATE_NOTSTARTED = 0;

    public static final int STATE_FILEFOUND = 1;

    public static final int STATE_DOWNLOADING = 2;

    public static final int STATE_PAUSED = 3;

    public static final int STATE_COMPLETED = 4;

    public static final int STATE_ABORTED = 5;

    public static final int STATE_ASSEMBLING = 6;

    public static final int STATE_INTEGRITY = 7;

    public static final int STATE_ASSEMBLING_ABORTED = 8;

    public static final int STATE_ERROR = 99;

    private String name = null;

    private String downloadURL = null;

    private int state = STATE_NOTSTARTED;

    private String targetFolder = null;

    private String integrity = null;

    private long size = 0;

    private long transferred = 0;

    private long started = 0;

    private long assembled = 0;

    private int progress = 0;

    /**
     * Caches written by the instance format methods while the download is not completed, and read
     * back once it is.
     */
    long lastRemain = 0;
    long lastElapsed = 0;
    double lastDownrate = 0;

    public FileObject() {
        started = System.currentTimeMillis();
        parts = new ArrayList<FilePart>();
    }

    /**
     * Stored only through its accessors; the format methods measure from started, not from this
     * field.
     */
    private long startTime = 0;

    private long currentTime = 0;

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getCurrentTime() {
        return currentTime;
    }

    public void setCurrentTime(long currentTime) {
        this.currentTime = currentTime;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    /**
     * The unit is chosen by strict greater-than checks on powers of 1024, with two decimals. For
     * example, 1024 gives "1024 B", 1536 gives "1.50 kB" and 1048576 gives "1024.00 kB".
     */
    public static String formatSize(long size) {
        String symbol;
        if (size > (1024 * 1024 * 1024)) {
            double result = (1.0 * size / 1024 / 1024 / 1024);
            DecimalFormat df = new DecimalFormat("0.00");
            symbol = " GB";
            return df.format(result) + symbol;
        } else if (size > (1024 * 1024)) {
            double result = (1.0 * size / 1024 / 1024);
            DecimalFormat df = new DecimalFormat("0.00");
            symbol = " MB";
            return df.format(result) + symbol;
        } else if (size > (1024)) {
            double result = (1.0 * size / 1024);
            DecimalFormat df = new DecimalFormat("0.00");
            symbol = " kB";
            return df.format(result) + symbol;
        } else {
            symbol = " B";
            return String.valueOf(size) + symbol;
        }
    }

    /**
     * Codes outside the declared constants give "-".
     */
    public static String formatState(int state) {
        String result = "-";
        switch (state) {
            case STATE_NOTSTARTED:
                result = "Not started";
                break;
            case STATE_FILEFOUND:
                result = "File found";
                break;
            case STATE_DOWNLOADING:
                result = "Downloading";
                break;
            case STATE_PAUSED:
                result = "Paused";
                break;
            case STATE_COMPLETED:
                result = "Completed";
                break;
            case STATE_ABORTED:
                result = "Aborted";
                break;
            case STATE_ASSEMBLING:
                result = "Assembling";
                break;
            case STATE_INTEGRITY:
                result = "Checking integrity";
                break;
            case STATE_ASSEMBLING_ABORTED:
                result = "Assembling after abort";
                break;
            case STATE_ERROR:
                result = "Error";
                break;
        }
        return result;
    }

    /**
     * Gives kB/s from a byte count and a start time in milliseconds. For example, 512000 bytes
     * after 5000 ms is 500 kB over 5 s, shown as "100.0 kB/s". Zero elapsed time returns "0.0
     * kB/s" rather than dividing by zero.
     */
    public static String formatDownloadRate(long transferred, long started) {
        long elapsed = (System.currentTimeMillis() - started);
        if (elapsed == 0) {
            return "0.0 " + "kB/s";
        }
        double rate = 1.0 * transferred / 1024 / (elapsed / 1000.0);
        DecimalFormat df = new DecimalFormat("0.0");
        return df.format(rate) + " " + "kB/s";
    }

    public String formatDownloadRate() {
        long elapsed = (System.currentTimeMillis() - started);
        if (elapsed == 0) {
            return "0.0 " + "kB/s";
        }

        double rate = 1.0 * transferred / 1024 / (elapsed / 1000.0);

        // Keep the last rate once the download has completed
        if (getState() == STATE_COMPLETED) {
            // After completion, the rate last computed while running is shown; if this method
            // never ran before completion, that value is still 0.
            rate = lastDownrate;
        } else {
            lastDownrate = rate;
        }
        DecimalFormat df = new DecimalFormat("0.0");
        return df.format(rate) + " " + "kB/s";
    }

    /**
     * Remaining seconds are the missing bytes times the elapsed milliseconds, divided by the bytes
     * done and then by 1000, in whole-number long arithmetic. For example, size 1000 with 250
     * transferred after 3000 ms gives 750*3000/250/1000, shown as "9s". With nothing transferred
     * the result is an empty string.
     */
    public static String formatETA(long transferred, long started, long size) {
        long elapsed = (System.currentTimeMillis() - started);
        if (transferred == 0) {
            return "";
        }
        long remain = (1 * (size - transferred) * (elapsed) / transferred / 1000);
        return String.valueOf(remain) + "s";
    }

    /**
     * Whole seconds since started, frozen at the last value computed before completion.
     */
    public String formatElapsed() {
        long sec = (System.currentTimeMillis() - this.getStarted()) / 1000;
        if (getState() == STATE_COMPLETED) {
            sec = lastElapsed;
        } else {
            lastElapsed = sec;
        }
        return String.valueOf(sec) + "s";
    }

    /**
     * Same estimate as the static formatETA applied to this object's fields, frozen at completion
     * through lastRemain.
     */
    public String formatETA() {
        long elapsed = (System.currentTimeMillis() - this.getStarted());
        if (transferred == 0) {
            return "";
        }

        long remain = (1 * (this.size - this.transferred) * (elapsed)
                / this.transferred / 1000);
        if (getState() == STATE_COMPLETED) {
            remain = lastRemain;
        } else {
            lastRemain = remain;
        }
        return String.valueOf(remain) + "s";
    }

    /**
     * A zero size returns "0.00 %"; otherwise 250 of 1000 bytes gives "25.00 %".
     */
    public static String formatPercentComplete(long transferred, long size) {
        if (size == 0) {
            return "0.00 " + "%";
        }
        double percent = 1.0 * transferred / size * 100.0;
        DecimalFormat df = new DecimalFormat("0.00");
        return df.format(percent) + " " + "%";
    }

    public String getIntegrity() {
        return integrity;
    }

    public void setIntegrity(String integrity) {
        this.integrity = integrity;
    }

    private boolean acceptRanges = false;

    private ArrayList<FilePart> parts = null;

    public boolean isAcceptRanges() {
        return acceptRanges;
    }

    public void setAcceptRanges(boolean acceptRanges) {
        this.acceptRanges = acceptRanges;
    }

    public long getAssembled() {
        return assembled;
    }

    public void setAssembled(long assembled) {
        this.assembled = assembled;
    }

    public long getStarted() {
        return started;
    }

    public void setStarted(long started) {
        this.started = started;
    }

    public String getTargetFolder() {
        return targetFolder;
    }

    public void setTargetFolder(String targetFolder) {
        this.targetFolder = targetFolder;
    }

    /**
     * Returns the internal list itself, so callers that add parts change this object.
     */
    public List<FilePart> getParts() {
        return parts;
    }

    /**
     * The cast needs an ArrayList; any other List implementation throws ClassCastException here.
     */
    public void setParts(List<FilePart> parts) {
        this.parts = (ArrayList<FilePart>) parts;
    }

    private String ID = null;

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getDownloadURL() {
        return downloadURL;
    }

    public void setDownloadURL(String downloadURL) {
        this.downloadURL = downloadURL;
    }

    public long getTransferred() {
        return transferred;
    }

    public void setTransferred(long transferred) {
        this.transferred = transferred;
    }

    public String getName() {
        return name;
    }

    public long getSize() {
        return this.size;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSize(long size) {
        this.size = size;
    }

}
