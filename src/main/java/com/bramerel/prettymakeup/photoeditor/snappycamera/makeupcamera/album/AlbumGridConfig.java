/*
 * Holds one photo bucket for the album grid: the bucket id, its display name, its image count, the
 * newest photo's path and folder, and that folder's last-modified time. AlbumUtils.queryBucket
 * fills every field from MediaStore. AlbumBucketFragment reads these fields and may fill in
 * parentPath and lastModified later.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.album;

/**
 * 相册Bucket
 */

public class AlbumGridConfig {

    /**
     * 照片数量
     */
    protected int count;

    /**
     * 照片文件夹
     */
    protected String name;

    /**
     * 照片文件夹id
     */
    private String bucketId;

    /**
     * 最新照片所在的路径
     */
    private String path;

    /**
     * 最新照片父级路径
     */
    private String parentPath;

    /**
     * 文件夹最近更新时间
     */
    private long lastModified;

    public void setCount(int count) {
        this.count = count;
    }

    public int getCount() {
        return count;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getBucketId() {
        return bucketId;
    }

    public void setBucketId(String bucketId) {
        this.bucketId = bucketId;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    public void setParentPath(String parentPath) {
        this.parentPath = parentPath;
    }

    /**
     * Null when the bucket had no rows; AlbumBucketFragment.refreshData then derives it from path
     * if path is set.
     */
    public String getParentPath() {
        return parentPath;
    }

    /**
     * Compared with the folder's current time in AlbumBucketFragment.refreshData to decide whether
     * to reload.
     */
    public void setLastModified(long lastModified) {
        this.lastModified = lastModified;
    }

    public long getLastModified() {
        return lastModified;
    }
}
