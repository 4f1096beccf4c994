/*
 * Builds a PushMessage from one JSON object with JsonUtils, returning null when JsonUtils returns
 * null and the filled instance otherwise.
 */
package com.briletix.teacher.data;

import com.support.serviceloader.util.JsonUtils;
import com.briletix.teacher.bean.PushMessage;
import com.briletix.teacher.handler.JsonsHandler;

import org.json.JSONObject;

public class MessageJson implements JsonsHandler<PushMessage> {

    @Override
    public PushMessage getobject(JSONObject json) {
        PushMessage object = new PushMessage();
        return JsonUtils.getobject(object, json) == null ? null
                : object;
    }

}
