/*
 * Reports upload progress for a multipart request body. writeTo wraps the target stream in a
 * counting filter, and each write to that filter reports the cumulative number of bytes written so
 * far to the listener.
 */
package com.lanvaria.library.common.net;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.Charset;

import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;

/**
 * 带进度的MultipartEntity
 *
 */
public class ProgressMultipartEntity extends MultipartEntity {

    /**
     * 上传文件进度监听接口
     *
     */
    public interface ProgressListener {
        /**
         * 上传进度
         *
         * @param number 已写出的字节数
         */
        void onProgress(long number);
    }

    /**
     * The listener must be non-null, because every write calls it.
     */
    private final ProgressListener listener;

    public ProgressMultipartEntity(ProgressListener listener) {
        super();
        this.listener = listener;
    }

    public ProgressMultipartEntity(final HttpMultipartMode mode, ProgressListener listener) {
        super(mode);
        this.listener = listener;
    }

    public ProgressMultipartEntity(final HttpMultipartMode mode, final String boundary, final Charset charset, ProgressListener listener) {
        super(mode, boundary, charset);
        this.listener = listener;
    }

    @Override
    public void writeTo(final OutputStream outStream) throws IOException {
        // Each writeTo call wraps the stream afresh, so the count restarts from zero if the entity
        // is written again.
        super.writeTo(new ProgressOutputStream(outStream, listener));
    }

    public static class ProgressOutputStream extends FilterOutputStream {
        private final ProgressListener listener;
        private long written;

        public ProgressOutputStream(OutputStream out, ProgressListener listener) {
            super(out);
            this.listener = listener;
            this.written = 0L;
        }

        @Override
        public void write(byte[] b, int off, int len) throws IOException {
            out.write(b, off, len);
            // The total includes only bytes passed to this stream, so writes of 4096 and then 1000
            // bytes report 4096 and then 5096.
            written += len;
            // FilterOutputStream routes write(byte[]) through this method, so whole-array writes
            // are counted here too.
            listener.onProgress(written);
        }

        @Override
        public void write(int b) throws IOException {
            out.write(b);
            written++;
            // Single-byte writes report after every byte, which can mean many listener calls.
            listener.onProgress(written);
        }

    }
}
