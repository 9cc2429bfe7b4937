// Stand-in for Ixletec Freestyle's com.ixletec.freestyle.util.IOUtil (not served by any registry):
// reads a stylesheet stream into a string.
package com.ixletec.freestyle.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class IOUtil {

    /**
     * Reads the stream to its end as UTF-8 and closes it.
     */
    public static String read(InputStream is) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            byte[] buffer = new byte[8192];
            int count;
            while ((count = is.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
        } finally {
            is.close();
        }
        return out.toString("UTF-8");
    }
}
