// Stand-in for Ixletec Freestyle's com.ixletec.freestyle.util.IOUtil (not served by any registry):
// reads a stylesheet stream into a string.
package com.ixletec.freestyle.util;

import org.apache.commons.io.IOUtils;

import java.io.IOException;
import java.io.InputStream;

public class IOUtil {

    /**
     * Reads the stream to its end as UTF-8 and closes it.
     */
    public static String read(InputStream is) throws IOException {
        try {
            return IOUtils.toString(is, "UTF-8");
        } finally {
            is.close();
        }
    }
}
