package com.evdavex.body;

import java.io.IOException;
import java.io.InputStream;

/**
 * A named piece of content to send, such as a file.
 */
public interface BodySource {

    long getLength();

    String getName();

    InputStream getContent() throws IOException;
}
