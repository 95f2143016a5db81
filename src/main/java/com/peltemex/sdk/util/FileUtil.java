/*
 * Copies a stream into a file in 4 KB chunks, replacing any existing content. It closes the file
 * and then the input stream in finally, whether or not the copy fails.
 */
package com.peltemex.sdk.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtil {

    public static void copyToFile(InputStream in, File file) throws IOException {
        OutputStream out = new FileOutputStream(file);
        try {
            byte[] buf = new byte[4096];
            int num;
            while ((num = in.read(buf)) != -1) {
                out.write(buf, 0, num);
            }
        } finally {
            out.close();
            in.close();
        }
    }
}
