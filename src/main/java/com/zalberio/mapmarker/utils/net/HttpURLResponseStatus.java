package com.zalberio.mapmarker.utils.net;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;

/**
 * Utilities for accessing the connection status of an HttpURLConnection instance.
 */
public class HttpURLResponseStatus {
    /**
     * Returns the connection status of <code>conn</code>.
     * @param conn the HttpURLConnection instance whose status will be accessed.
     * @return the status of the connection represented by <code>conn</code>.
     * @throws IOException if an I/O error occurs in making the connection.
     */
    public static int getResponseCode(HttpURLConnection conn) throws IOException {
        int responseCode = -1;
        String resp = conn.getHeaderField(0);
        if (resp == null) {
            return responseCode;
        }
        try {
            // The text before the first space, the protocol, is skipped, along with any run of
            // spaces after it. The next three characters are parsed as the numeric code.
            int ind = resp.indexOf(' ');
            while (resp.charAt(ind) == ' ') {
                ++ind;
            }
            responseCode = Integer.parseInt(resp.substring(ind, ind + 3));
        } catch (Exception e) {
        }
        return responseCode;
    }

    /**
     * Returns the connection status message of <code>conn</code>.
     * @param conn the HttpURLConnection instance whose status will be accessed.
     * @return the status of the connection represented by <code>conn</code>.
     * @throws IOException if an I/O error occurs in making the connection.
     */
    public static String getResponseMessage(HttpURLConnection conn) throws IOException {
        String responseMessage = "";
        String resp = conn.getHeaderField(0);
        if (resp == null) {
            return responseMessage;
        }
        try {
            int ind = resp.indexOf(' ');
            while (resp.charAt(ind) == ' ') {
                ++ind;
            }
            // The three-digit code and its following separator are skipped. What remains, trimmed,
            // is the reason phrase. A short status line yields "".
            responseMessage = resp.substring(ind + 4).trim();
        } catch (Exception e) {
        }
        return responseMessage;
    }

    /**
     * Returns an input stream that reads from the open connection represented by <code>conn</code>.
     * @return an input stream that reads from the open connection represented by <code>conn</code>.
     * @see {@link HttpURLConnection#getInputStream()}
     */
    public static InputStream getInputStream(HttpURLConnection conn) throws IOException {
        try {
            return conn.getInputStream();
        }
        catch(FileNotFoundException fnf) {
            //there is no file, return null;
            return null;
        }
    }
}
