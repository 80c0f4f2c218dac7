/*
 * Adapts an OkHttp client to FileDownloader's connection interface. Request setup goes into a
 * Request.Builder through addHeader and setRequestMethod. The Request is built once, either by
 * getRequestHeaderFields or by execute, and execute runs it synchronously and stores the Response.
 * The response accessors need execute to have run first, and ending clears both request and
 * response. OkHttpConnectionCreator lazily builds a single OkHttpClient and hands it to every
 * connection it creates.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.http.connection;

import com.liulishuo.filedownloader.connection.FileDownloadConnection;
import com.liulishuo.filedownloader.util.FileDownloadHelper;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Map;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class OkHttpConnection implements FileDownloadConnection {

    final OkHttpClient client;
    private final Request.Builder requestBuilder;
    /**
     * Built lazily and then reused, so it captures the builder's state at the moment of the first
     * build.
     */
    private Request request;
    private Response response;

    OkHttpConnection(Request.Builder requestBuilder, OkHttpClient client) {
        this.requestBuilder = requestBuilder;
        this.client = client;
    }

    public OkHttpConnection(String url, OkHttpClient client) {
        this(new Request.Builder().url(url), client);
    }

    @Override
    public void addHeader(String name, String value) {
        requestBuilder.addHeader(name, value);
    }

    @Override
    public Map<String, List<String>> getResponseHeaderFields() {
        if (response == null) {
            // Before execute has run this returns null instead of throwing.
            return null;
        }

        return response.headers().toMultimap();
    }

    @Override
    public InputStream getInputStream() throws IOException {
        if (response == null) {
            // Before execute() this throws IOException, while getResponseCode() throws IllegalStateException.
            throw new IOException("Please invoke #execute first!");
        }
        ResponseBody body = response.body();
        if (body == null) {
            throw new IOException("No body found on response!");
        }
        return body.byteStream();
    }

    @Override
    public int getResponseCode() {
        if (response == null) {
            throw new IllegalStateException("Please invoke #execute first!");
        }
        return response.code();
    }

    @Override
    public String getResponseHeaderField(String name) {
        return response == null ? null : response.header(name);
    }

    @Override
    public void execute() throws IOException {
        // Reuses a request already built by getRequestHeaderFields(), so headers added after that are not sent.
        if (request == null) {
            request = requestBuilder.build();
        }
        response = client.newCall(request).execute();
    }

    @Override
    public boolean dispatchAddResumeOffset(String etag, long objectSize) {
        // Returning false reports that this connection does not apply the resume offset itself.
        return false;
    }

    @Override
    public Map<String, List<String>> getRequestHeaderFields() {
        if (request == null) {
            request = requestBuilder.build();
        }
        return request.headers().toMultimap();
    }

    @Override
    public boolean setRequestMethod(String method) {
        // A null body is passed for every method; OkHttp's builder rejects methods that require a
        // body, such as POST.
        requestBuilder.method(method, (RequestBody) null);
        return true;
    }

    @Override
    public void ending() {
        // With request cleared, a later execute rebuilds it from the builder and so picks up
        // headers added since.
        request = null;
        response = null;
    }

    public static class OkHttpConnectionCreator implements FileDownloadHelper.ConnectionCreator {

        /**
         * Shared by every connection this creator makes; it is built on the first create call.
         */
        private OkHttpClient client;

        private OkHttpClient.Builder clientBuilder;

        public OkHttpConnectionCreator() {
        }

        public OkHttpClient.Builder getClientBuilder() {
            if (clientBuilder == null) {
                clientBuilder = new OkHttpClient.Builder();
            }
            return clientBuilder;
        }

        public OkHttpConnectionCreator(OkHttpClient.Builder clientBuilder) {
            this.clientBuilder = clientBuilder;
        }

        @Override
        public FileDownloadConnection create(String url) {
            if (client == null) {
                synchronized (OkHttpConnectionCreator.class) {
                    if (client == null) {
                        // Once the client is built the builder is discarded, so any changes made
                        // through getClientBuilder must happen before the first create call. The
                        // lock is on the class, so it is shared by all creator instances.
                        client = clientBuilder != null ? clientBuilder.build()
                                : new OkHttpClient();
                        clientBuilder = null;
                    }
                }
            }
            return new OkHttpConnection(url, client);
        }

    }

}
