package com.support.serviceloader.util;

/**
 * Listener slot of UploadUtil.postString; callers pass null.
 */
public interface HttpListener {
}
