/*
 * Abstract body whose subclasses supply a length and a BufferedSource; close is final and quietly
 * closes whatever source() returns.
 */
package net.soltezo;

import java.io.Closeable;

import util.CloseUtil;
import io.BufferedSource;

public abstract class ResponseBody implements Closeable{

    public abstract long contentLength();

    public abstract BufferedSource source();

    @Override
    public final void close() {
        CloseUtil.closeQuietly(source());
    }

}
