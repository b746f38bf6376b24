/*
 * Closes streams without throwing and reads a UTF-8 stream into its non-blank lines.
 */
package com.prilaria.base.utils;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class IOUtils {

    /**
     * Closes the given stream, ignoring null and any IOException.
     */
    public static void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            // Suits finally blocks, where a failing close should not replace the exception already
            // in flight.
            closeable.close();
        } catch (IOException ignored) {
        }
    }

    /**
     * Reads the stream as UTF-8 and returns its non-blank lines, one entry a line.
     */
    public static List<String> inputStreamAsStringsList(InputStream is) throws IOException {
        List<String> lines = new ArrayList<String>();
        // The reader is never closed here, so the stream stays open and the caller must close it.
        BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
        String line;
        while ((line = reader.readLine()) != null) {
            // The blank test uses trim, but kept lines keep their spaces: "a", "  ", " b" gives
            // "a", " b".
            if (line.trim().length() > 0) {
                lines.add(line);
            }
        }
        return lines;
    }
}
