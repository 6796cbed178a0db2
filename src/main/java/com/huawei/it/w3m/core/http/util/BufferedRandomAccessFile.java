/*
 * Buffers writes in a 64 KiB array before they reach the file, while every operation that reads,
 * moves or measures the file first pushes the buffer out, so callers see the same file as without
 * buffering. Bytes still in the buffer have not moved the underlying file pointer until flush.
 */
package com.huawei.it.w3m.core.http.util;

import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * A random-access file whose writes are collected in a buffer and written in larger pieces; seek,
 * flush and close write out what is buffered first.
 */
public class BufferedRandomAccessFile extends RandomAccessFile {

    private final byte[] buffer = new byte[64 * 1024];
    /**
     * Number of bytes at the front of buffer not yet written to the file, always between 0 and
     * buffer.length.
     */
    private int count;

    public BufferedRandomAccessFile(String path, String mode) throws IOException {
        super(path, mode);
    }

    @Override
    public void write(byte[] b, int off, int len) throws IOException {
        // When the data does not fit in the space left, the buffer is flushed first; e.g. with
        // count 60000 and len 10000, the 10000 exceed the 5536 free bytes, so the 60000 go out and
        // the 10000 are then buffered from position 0.
        if (len > buffer.length - count) {
            flush();
        }
        // A block larger than the whole buffer goes straight to the file, after the flush above,
        // so byte order is kept.
        if (len > buffer.length) {
            super.write(b, off, len);
        } else {
            System.arraycopy(b, off, buffer, count, len);
            count += len;
        }
    }

    @Override
    public void write(byte[] b) throws IOException {
        write(b, 0, b.length);
    }

    @Override
    public void write(int b) throws IOException {
        // Flushing first keeps the single byte behind the bytes that were buffered earlier.
        flush();
        super.write(b);
    }

    @Override
    public int read() throws IOException {
        flush();
        return super.read();
    }

    @Override
    public int read(byte[] b) throws IOException {
        flush();
        return super.read(b);
    }

    @Override
    public int read(byte[] b, int off, int len) throws IOException {
        flush();
        return super.read(b, off, len);
    }

    @Override
    public long getFilePointer() throws IOException {
        flush();
        return super.getFilePointer();
    }

    @Override
    public long length() throws IOException {
        flush();
        return super.length();
    }

    @Override
    public void seek(long pos) throws IOException {
        flush();
        super.seek(pos);
    }

    public void flush() throws IOException {
        if (count > 0) {
            super.write(buffer, 0, count);
            count = 0;
        }
    }

    @Override
    public void close() throws IOException {
        // flush sits in try so the file is closed even when writing the buffer fails.
        try {
            flush();
        } finally {
            super.close();
        }
    }
}
