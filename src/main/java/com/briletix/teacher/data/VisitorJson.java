/*
 * Fills a RecentVisitor from JSON through JsonUtils, returns null if that fails, and rescales
 * update_time.
 */
package com.briletix.teacher.data;

import com.support.serviceloader.util.JsonUtils;
import com.briletix.teacher.bean.RecentVisitor;
import com.briletix.teacher.handler.JsonsHandler;

import org.json.JSONObject;

public class VisitorJson implements JsonsHandler<RecentVisitor> {

    @Override
    public RecentVisitor getobject(JSONObject json) {
        RecentVisitor object = new RecentVisitor();
        if (JsonUtils.getobject(object, json) == null) {
            return null;
        }
        // seconds to milliseconds
        if (object.getUpdate_time() < 1000000000000L) {
            // Below 10^12, e.g. 1600000000 becomes 1600000000000; a value already 10^12 or above
            // is kept.
            object.setUpdate_time(object.getUpdate_time() * 1000);
        }
        return object;
    }
}
