/*
 * Copies one remote resource to a local file on its own thread. It writes to local plus ".part"
 * and renames that file to local only after the input stream ends, so the final name never holds a
 * partial copy. RomUtils.getInputStreamAndSize supplies the stream. Setting mStopped ends the copy
 * loop and leaves the .part file behind.
 */
package com.aldaria.rom;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class HttpDownloader extends Thread {
	
    static String TAG = "AldaRia";

    /**
     * Volatile so that a stop requested from another thread is seen by the copy loop.
     */
    protected volatile boolean mStopped = false;

    private String remote;

    private String local;

    public HttpDownloader(String remote, String local) {

        this.remote = remote;

        this.local = local;

    }

    public void run() {

        String partFile = local + ".part";

        File part = new File(partFile);

        // the download ends at the end of the stream, at an error or when stopped
        while (!mStopped) {

            int[] size = new int[1];

            InputStream input = RomUtils.getInputStreamAndSize(remote, size);

            // No stream means the thread ends with nothing written.
            if (input == null) {

                return;

            }

            FileOutputStream output = null;

            try {

                // Opening without append truncates any existing .part file, so each attempt starts
                // from byte zero.
                output = new FileOutputStream(part);

                byte[] outbuf = new byte[8192];

                int count = 0;

                while (!mStopped) {

                    int bytesRead = input.read(outbuf);

                    // End of stream: the output is flushed and closed before the rename, so the
                    // whole content sits under the final name.
                    if (bytesRead == -1) {

                        output.flush();

                        output.close();

                        File file = new File(local);

                        part.renameTo(file);

                        RomUtils.closeInputStream(input);

                        return;

                    }

                    output.write(outbuf, 0, bytesRead);

                    count += bytesRead;

                }

            }
            catch (IOException e) {
                e.printStackTrace();
                // An I/O or security error ends the thread and leaves the .part file in place.
                return;
            }
            catch (SecurityException se) {
                return;
            }
            finally {
                // neither stream stays open; closing again is harmless
                try { if (output != null) output.close(); } catch (IOException e) { }
                RomUtils.closeInputStream(input);
            }
        }

    }

}
