/*
 * Turns one JSON object into a ShareRecord by letting JsonUtils fill a new instance; the fill's
 * return value is ignored, so the record comes back either way.
 */
package com.briletix.teacher.data;

import com.support.serviceloader.util.JsonUtils;
import com.briletix.teacher.bean.ShareRecord;
import com.briletix.teacher.handler.JsonsHandler;

import org.json.JSONObject;

public class InviteJson implements JsonsHandler<ShareRecord> {
    @Override
    public ShareRecord getobject(JSONObject jsonObject) {
        ShareRecord credit = new ShareRecord();
        JsonUtils.getobject(credit, jsonObject);
        return credit;
    }
}
