package com.lanvaria.library.http;

/**
 * A file fetched by url and saved as saveDir/fileName. The fetcher sends no body for a download,
 * so the params go into the url.
 */
public class DownloadModel extends DataModel {
    public String saveDir;
    public String fileName;

    public DownloadModel(RequestBuilder builder, String saveDir, String fileName) {
        super(builder);
        this.saveDir = saveDir;
        this.fileName = fileName;
        url = builder.buildUrl(params, HttpMethod.GET);
    }
}
