/*
 * One photo item that points at a remote url or a local file path. getImageURL picks between them,
 * and isadd, ischeck and actionType are per-item values set by callers.
 */
package com.briletix.teacher.bean;

/**
 * 相册照片 or an upload-queue item. photoId is "" until uploaded.
 */
public class UpPhoto {

    private String photoId = "";
    /**
     * url has a setter but no getter; it is read only through getImageURL.
     */
    private String url = "";
    private String path = "";
    private boolean isadd;
    private boolean ischeck;
    private int actionType;

    public String getPhotoId() {
        return photoId;
    }

    public void setPhotoId(String photoId) {
        this.photoId = photoId;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public boolean isIsadd() {
        return isadd;
    }

    public void setIsadd(boolean isadd) {
        this.isadd = isadd;
    }

    public boolean isIscheck() {
        return ischeck;
    }

    public void setIscheck(boolean ischeck) {
        this.ischeck = ischeck;
    }

    public int getActionType() {
        return actionType;
    }

    public void setActionType(int actionType) {
        this.actionType = actionType;
    }

    public String getImageURL() {
        return url.equals("") ? "file://" + path : url;
    }
}
