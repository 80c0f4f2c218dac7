/*
 * A POST model that carries a required file; a null file throws IllegalArgumentException.
 */
package com.lanvaria.library.http;

import java.io.File;

public class UploadModel<T> extends PostModel<T>{

    public static final String CONTENT_FIELD = "content";

    public File file;

    public UploadModel(RequestBuilder<T> builer, File uploadFile) {
        super(builer);
        if (uploadFile == null) {
            throw new IllegalArgumentException("upload file must't is null.");
        }
        file = uploadFile;
        // This entry is added after PostModel has already built url, so the "content" name is not
        // part of that URL string.
        params.put(CONTENT_FIELD, file.getName());
    }

}
