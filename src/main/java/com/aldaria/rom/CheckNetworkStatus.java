/*
 * Sends one HTTP GET to a URL on a background thread and records whether the server answered with
 * status 200. A caller starts the thread and waits on it with stopDownloadThenJoin before reading
 * isNetworkAvailable. run writes the flag, and the join is what makes that value visible to the
 * caller. Exceptions inside run, including the one built from the given message for a failed
 * check, are caught there, so the result comes back only through the flag.
 */
package com.aldaria.rom;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.SingleClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;

public class CheckNetworkStatus extends Thread
{
    String url = "";

    String message = "";

    /**
     * Starts false and turns true only when run gets a 200 response; it is a plain field, so read
     * it after the join.
     */
    boolean isNetworkAvailable = false;

    public CheckNetworkStatus(String urlP, String msg)
    {
        url = urlP;
        message = msg;
    }

    public boolean isNetworkAvailable()
    {

        return isNetworkAvailable;
    }

    /**
     * Only the plain http scheme on port 80 is registered, and one connection is managed; an https
     * URL has no scheme to use, so its request fails and the flag stays false.
     */
    private HttpClient getClient()
    {
        // create HTTP Client
        HttpParams params = new BasicHttpParams();

        // Create and initialize scheme registry
        SchemeRegistry schemeRegistry = new SchemeRegistry();
        schemeRegistry.register(new Scheme("http", PlainSocketFactory
                .getSocketFactory(), 80));

        // Create an HttpClient with a single-connection manager.
        SingleClientConnManager cm = new SingleClientConnManager(params,
                schemeRegistry);
        return new DefaultHttpClient(cm, params);
    }

    public void run()
    {
        boolean inOpened = false;
        OutputStream out = null;
        try
        {
            HttpClient cli = getClient();
            HttpGet method = new HttpGet(url);

            InputStream in = null;
            try
            {
                // Execute the method.
                HttpResponse resp = cli.execute(method);

                StatusLine status = resp.getStatusLine();
                // Only an exact 200 counts as reachable; a 204 or a 301 redirect both leave the
                // flag false.
                if (status.getStatusCode() != 200)
                {
                    isNetworkAvailable = false;
                }
                else
                {
                    isNetworkAvailable = true;

                }
            }
            catch (Exception ex)
            {
                isNetworkAvailable = false;
            }
            finally
            {
                if (inOpened)
                {
                    // Clean up the connection resources
                    try
                    {
                        in.close();
                    }
                    catch (IOException ex)
                    {
                        isNetworkAvailable = false;
                    }
                }
                // Shuts down the connection manager whether or not execute succeeded; the client
                // is not used after this.
                cli.getConnectionManager().shutdown();
            }
            if (!isNetworkAvailable)
            {
                // The outer handler just below catches this, so the message never leaves run.
                throw new Exception(message);
            }
        }
        catch (Exception ex)
        {
        }
        finally
        {
            try
            {
                out.close();
            }
            catch (IOException ex)
            {
                isNetworkAvailable = false;
            }
            catch (Throwable ex)
            {
            }
        }

    }

    /**
     * Waits until run ends, calling join again after each interrupt; nothing here cancels the
     * request.
     */
    public void stopDownloadThenJoin()
    {
        boolean interrupted = false;
        while (true)
        {
            try
            {
                join();
                break;
            }
            catch (InterruptedException e)
            {
                // The interrupt is only remembered here, because setting it again inside the loop
                // would make the next join throw at once.
                interrupted = true;
            }
        }
        // the caller's interrupt is kept for it to see
        if (interrupted)
            Thread.currentThread().interrupt();
    }

}
