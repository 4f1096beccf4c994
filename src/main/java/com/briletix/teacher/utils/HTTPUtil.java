/*
 * Wraps a shared upload helper to send GET and POST requests and returns the raw response text.
 * Requests can carry the app's stored PHP session id. Requests sent with a session have their
 * response parsed as JSON and passed to getsessionId. On a ret code of 20001 it clears the stored
 * session, logs out of chat and broadcasts a login intent. getNewString and postNewString build a
 * query from a map against the V2 host, while the older methods take a full URL and a prebuilt
 * parameter string. Responses are returned unchanged even when the expiry handling runs.
 */
package com.briletix.teacher.utils;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.easemob.chat.EMChatManager;
import com.support.serviceloader.util.HttpListener;
import com.support.serviceloader.util.UploadUtil;
import com.briletix.teacher.XswApplication;

import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class HTTPUtil {

    HttpListener httpListener;
    static UploadUtil uploadUtil;

    /**
     * With a null or empty session the request goes out with an empty id and skips the expiry
     * check. Otherwise the response is inspected; text that is not a JSON object is only logged
     * and still returned as is.
     */
    static String getString(String URL, String PHPSESSID) {
        // The helper is created on first use and shared by getString and postString.
        if (null == uploadUtil) {
            uploadUtil = new UploadUtil();
        }
        String relust;

        if (PHPSESSID == null || PHPSESSID.equals("") ) {
           relust = uploadUtil.getString(URL,  "");
        } else {
            relust = uploadUtil.getString(URL,  PHPSESSID);
            if (relust != null) {
                try {
                    JSONObject jsonResult = new JSONObject(relust);
                     getsessionId(jsonResult);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        return relust;

    }
    public static String getString(String URL) {
        return getString(URL, "");
    }

    /**
     * Uses the session stored in the application; if that is empty, getString takes the no-check
     * path.
     */
    public static String logingetString(String URL) {
        return getString(URL, XswApplication.getInstance().getSessionId());
    }

    public static String logingetString(String URL, String PHPSESSID) {
        return getString(URL, PHPSESSID);
    }

    public static String postString(String URL, String params) {
        return postString(URL, params, false);
    }

    public static String loginPostString(String URL, String params) {
        return postString(URL, params, true);
    }

    // On an expired session (ret 20001) clears it, logs out of chat and broadcasts a login request
    static  boolean getsessionId(JSONObject jsonResult)
    {
        // getInt throws JSONException when ret is not a number, which is caught below; the method
        // returns false on every path, so callers ignore its value.
        if (jsonResult != null && jsonResult.has("ret")) {
            try {
                if (jsonResult.getInt("ret") == 20001) {
                    XswApplication.getInstance().setSessionId("");
                    EMChatManager.getInstance().logout();
                    Intent intent = new Intent();
                    // Receivers registered for this action and category handle the login; the
                    // attached bundle is empty.
                    intent.setAction("XSW_APP_LOGIN");
                    intent.addCategory("com.briletix.teacher");
                    Bundle bundle = new Bundle();
                    intent.putExtras(bundle);
                    XswApplication.app.sendBroadcast(intent);
                    return false;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return false;
    }
    static String postString(String URL, String params, boolean needlogin) {
        if (null == uploadUtil) {
            uploadUtil = new UploadUtil();
        }
        String relust;
        if (needlogin) {

            // needlogin sends the current stored session even when it is empty, and still checks
            // the response for expiry.
            relust = uploadUtil.postString(URL, params, false, XswApplication.getInstance().getSessionId(), null);
            if (relust != null) {
                try {
                    JSONObject jsonResult = new JSONObject(relust);
                    getsessionId(jsonResult);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } else {
            relust = uploadUtil.postString(URL, params, false, "", null);
        }

        return relust;

    }

    public static String getNewString(String portStr, Map<String, String> mParams, boolean needLogin) {
        UploadUtil uploadUtil = new UploadUtil();


        StringBuilder sb = new StringBuilder();
        // No separator is added after portStr, so it must already end in one such as '?'. Entries
        // with an empty key or value are skipped, and values are appended without URL encoding, in
        // the map's iteration order.
        sb.append(XswApplication.V2_URL_HOST).append(portStr);

        if (mParams != null) {
            Set<Map.Entry<String, String>> entrySet = mParams.entrySet();
            for (Map.Entry<String, String> param : entrySet) {
                String key = param.getKey();
                String value = param.getValue();
                if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                    sb.append(key).append("=").append(value).append("&");
                }
            }
        }

        sb.append("cp=1&");

        // Since cp=1& is always appended, this only drops that trailing '&'. Example: portStr "a?"
        // with {id=5} gives V2_URL_HOST + "a?id=5&cp=1".
        sb.delete(sb.length()-1,sb.length());
        String PHPSESSID = "";
        if (needLogin) {
            PHPSESSID = XswApplication.getInstance().getSessionId();
        }
        String relust;
        // Both branches send the same request; only a non-empty session gets the expiry check.
        if (!TextUtils.isEmpty(PHPSESSID)) {
            relust = uploadUtil.getString(sb.toString(),  PHPSESSID);
            if (relust != null) {
                try {
                    JSONObject jsonResult = new JSONObject(relust);
                     getsessionId(jsonResult);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } else {
            relust = uploadUtil.getString(sb.toString(),  PHPSESSID);
        }

        return relust;
    }

    public static String postNewString(String portStr, Map<String, String> mParams, boolean needLogin) {
        UploadUtil uploadUtil = new UploadUtil();
        StringBuilder sb = new StringBuilder();

        if (mParams != null) {
            Set<Map.Entry<String, String>> entrySet = mParams.entrySet();
            for (Map.Entry<String, String> param : entrySet) {
                String key = param.getKey();
                String value = param.getValue();
                if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                    sb.append(key).append("=").append(value).append("&");
                }
            }
        }

        sb.append("cp=1&");
        // Example: {id=5} yields the body "id=5&cp=1", posted to V2_URL_HOST + portStr; a null or
        // empty map yields just "cp=1".
        sb.delete(sb.length()-1, sb.length());

        String PHPSESSID = "";
        if (needLogin) {
            PHPSESSID = XswApplication.getInstance().getSessionId();
        }
        String strUrl = XswApplication.V2_URL_HOST + portStr;
        String relust;
        if (!TextUtils.isEmpty(PHPSESSID)) {
            relust = uploadUtil.postString(strUrl, sb.toString(), false , PHPSESSID, null);
            if (relust != null) {
                try {
                    JSONObject jsonResult = new JSONObject(relust);
                     getsessionId(jsonResult);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } else {
            relust = uploadUtil.postString(strUrl, sb.toString(), false , "", null);
        }

        return relust;
    }
}
