/*
 * Keeps one shared registry of downloads, each under a string ID, with its FileObject in one map
 * and its running DownloadWorker in another. addDownload builds the FileObject from the URL,
 * starts the worker and stores both under a fresh ID. Abort, pause and resume look the ID up in
 * both maps, forward the call to the worker and then set the matching state on the FileObject. The
 * add, abort, pause, resume, remove and ID methods are synchronized on the single instance.
 */
package com.aldaria.download.common.model;

import com.aldaria.download.common.util.Logger;
import com.aldaria.download.common.util.Pref;
import com.aldaria.download.net.io.DownloadWorker;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class FileManager {

    /**
     * Created lazily by getInstance; every caller then shares this one instance and its maps.
     */
    private static FileManager instance = null;
    /**
     * Static counter behind generateID; it starts at zero in each process, so IDs are unique only
     * within one run.
     */
    private static int workerCount = 0;

    /**
     * The size of this map is what addDownload compares with the maximum download count.
     */
    private HashMap<String, FileObject> files = null;

    /**
     * Uses the same IDs as files, so one ID reaches both the record and the thread doing the
     * transfer.
     */
    private HashMap<String, DownloadWorker> workers = null;

    private FileManager() {
        files = new HashMap<String, FileObject>(Pref.getInstance()
                .getMaxDownloads());
        workers = new HashMap<String, DownloadWorker>(Pref.getInstance()
                .getMaxDownloads());
    }

    public static FileManager getInstance() {
        if (instance == null) {
            instance = new FileManager();
        }
        return instance;
    }

    /**
     * A null URL does nothing. Each call overwrites the download folder in Pref with the default
     * folder plus game_type_path, and the target is that folder plus the URL text after its last
     * slash. An existing file there is reported through the handler and skipped. Once the maximum
     * number of entries is stored, the call returns without any message.
     */
    public synchronized void addDownload(DownloadHandler mHandler, String downloadURL,String game_type_path) {
        if (downloadURL == null) {
            return;
        }
        Pref.getInstance().setDownloadFolder(Pref.getInstance().getDefaultDownloadFolder()+File.separator+game_type_path);
        final String currentFileName = Pref.getInstance().getDownloadFolder()
                + File.separator + getFileName(downloadURL);
        final File file = new File(currentFileName);
        if (file.exists()) {
            Logger.info("FileManager", "File Path", file.getAbsolutePath());
            mHandler.sendInfo(currentFileName + "already exists! ");
            return;
        }

        // Add download, if number of maximum downloads not reached
        if (files.size() < Pref.getInstance().getMaxDownloads()) {
            // Generate unique ID for file object
            String ID = generateID();
            FileObject fo = new FileObject();
            fo.setID(ID);
            fo.setDownloadURL(downloadURL);
            fo.setName(getFileName(downloadURL));
            fo.setTargetFolder(Pref.getInstance().getDownloadFolder());
            mHandler.sendInfo("Added download (ID = " + ID + ")");
            Logger.info("FileManager", "addDownload", "Added download (ID = "
                    + ID + ")");
            // Create download worker and start task
            DownloadWorker w = new DownloadWorker(fo, mHandler);
            // The worker starts before the maps are filled, but this method holds the lock, so
            // other synchronized calls never find only one of the two entries.
            w.start();
            files.put(ID, fo);
            workers.put(ID, w);
        }
    }

    public synchronized void abortDownload(String ID) {
        if (ID == null) {
            return;
        }
        // Get download elements
        if (!files.containsKey(ID) || !workers.containsKey(ID)) {
            Logger.warning("FileManager", "abortDownload",
                    "Could not find download (ID = " + ID + ")", null);
            return;
        }
        // Taking the entry out of files frees a slot for the capacity check in addDownload.
        FileObject fo = files.get(ID);
        files.remove(ID);
        DownloadWorker w = workers.get(ID);

        // Abort download worker
        w.abortWork();

        workers.remove(ID);
        fo.setState(FileObject.STATE_ABORTED);
        Logger.info("FileManager", "abortDownload", "Aborted download (ID = "
                + ID + ")");
    }

    public synchronized void pauseDownload(String ID) {
        if (ID == null) {
            return;
        }
        // Get download elements
        if (!files.containsKey(ID) || !workers.containsKey(ID)) {
            Logger.warning("FileManager", "pauseDownload",
                    "Could not find download (ID = " + ID + ")", null);
            return;
        }
        FileObject fo = files.get(ID);
        files.remove(fo);
        DownloadWorker w = workers.get(ID);

        // Pause download worker
        w.pauseWork();

        fo.setState(FileObject.STATE_PAUSED);
        Logger.info("FileManager", "pauseDownload", "Paused download (ID = "
                + ID + ")");
    }

    public synchronized void resumeDownload(String ID) {
        if (ID == null) {
            return;
        }
        // Get download elements
        if (!files.containsKey(ID) || !workers.containsKey(ID)) {
            Logger.warning("FileManager", "resumeDownload",
                    "Could not find download (ID = " + ID + ")", null);
            return;
        }
        FileObject fo = files.get(ID);
        files.remove(fo);
        DownloadWorker w = workers.get(ID);

        // Resume download worker
        w.resumeWork();

        fo.setState(FileObject.STATE_DOWNLOADING);
        Logger.info("FileManager", "resumeDownload", "Resumed download (ID = "
                + ID + ")");
    }

    /**
     * Only the files entry is dropped; the worker keeps its entry in workers, and abortWork is not
     * called here.
     */
    public synchronized void removeDownload(String ID) {
        if (ID == null) {
            return;
        }
        // Get download elements
        if (!files.containsKey(ID)) {
            Logger.warning("FileManager", "removeDownload",
                    "Could not find download (ID = " + ID + ")", null);
            return;
        }
        files.remove(ID);
        Logger.info("FileManager", "removeDownload", "Removed download (ID = "
                + ID + ")");
    }

    public String getFileName(String downloadURL) {
        if (downloadURL == null) {
            return null;
        }

        String localName = downloadURL;
        int i = localName.lastIndexOf("/");
        if (i != -1) {
            localName = localName.substring(i + 1);
        }
        return localName;
    }

    /**
     * Increments the shared counter and returns it as decimal text, so calls yield "1", "2", "3"
     * in order.
     */
    public synchronized String generateID() {
        workerCount++;
        return workerCount + "";
    }

    /**
     * Paused and both assembling states count as active along with downloading; an empty registry
     * gives false.
     */
    public boolean hasActiveDownloads() {
        for (Iterator<FileObject> i = files.values().iterator(); i.hasNext();) {
            FileObject fo = i.next();
            if (fo.getState() == FileObject.STATE_DOWNLOADING
                    || fo.getState() == FileObject.STATE_PAUSED
                    || fo.getState() == FileObject.STATE_ASSEMBLING
                    || fo.getState() == FileObject.STATE_ASSEMBLING_ABORTED) {
                return true;
            }
        }
        return false;
    }

    /**
     * The list is new, so changing it leaves the registry alone, but the FileObjects in it are the
     * shared ones.
     */
    public List<FileObject> getDownloadsFile() {
        List<FileObject> results = new ArrayList<FileObject>();

        for (Iterator<FileObject> i = files.values().iterator(); i.hasNext();) {
            FileObject fo = i.next();
            results.add(fo);
        }

        return results;
    }

    /**
     * Each entry present in both maps gets abortWork and the aborted state; the final clear then
     * empties files, freeing every slot for addDownload.
     */
    public void clearAllFiles() {
        // abort download

        for (Iterator<FileObject> i = files.values().iterator(); i.hasNext();) {
            FileObject fo = i.next();
            String ID = fo.getID();
            if (files.containsKey(ID) && workers.containsKey(ID)) {

                files.remove(fo);
                DownloadWorker w = workers.get(ID);

                // Abort download worker
                w.abortWork();

                workers.remove(ID);
                fo.setState(FileObject.STATE_ABORTED);
                Logger.info("FileManager", "abortDownload",
                        "Aborted download (ID = " + ID + ")");

            }
        }
        this.files.clear();

    }
}
