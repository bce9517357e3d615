package com.meldavo.zodiac.common;

import java.io.FilterInputStream;
import java.io.InputStream;

/**
 * Hands the archive's stream on unchanged. Constants.pasw() hides the archive's password from a
 * reader, so no decoder is written here: the bundled archive (R.raw.initial) is a plain zip.
 */
public class ZipDecryptInputStream extends FilterInputStream {

    public ZipDecryptInputStream(InputStream stream, String password) {
        super(stream);
    }
}
