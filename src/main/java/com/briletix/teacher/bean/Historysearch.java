/*
 * Carries one search-history entry as a TaskPacket: an id, the search text and a time. When
 * handle() runs, the entry writes itself through a HistorySeacherHelper, either the one passed in
 * or one built lazily from the stored Context.
 */
package com.briletix.teacher.bean;

import android.content.Context;

import com.support.serviceloader.packet.TaskPacket;
import com.briletix.teacher.db.HistorySeacherHelper;

public class Historysearch extends TaskPacket {
    String id = "";
    String search = "";
    long time = 0;
    public Historysearch() {
    }

    HistorySeacherHelper historySeacherHelper;

    Context context;

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public Historysearch(Context context) {
        this.context = context;
    }

    public Historysearch(HistorySeacherHelper historySeacherHelper) {
        this.historySeacherHelper = historySeacherHelper;
    }

    public HistorySeacherHelper getHistorySeacherHelper() {
        return historySeacherHelper;
    }

    public void setHistorySeacherHelper(HistorySeacherHelper historySeacherHelper) {
        this.historySeacherHelper = historySeacherHelper;
    }

    public String getSearch() {
        return search;
    }

    public void setSearch(String search) {
        this.search = search;
    }


    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public String getId() {
        // An empty id is replaced once by the current millisecond time plus the suffix xsw, e.g.
        // 1234567890123xsw, and kept, so later calls return the same value.
        if (id.equals("")){
            id = System.currentTimeMillis()+"xsw";
        }
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    @Override
    public void handle() {
        // An injected helper wins over the context; with neither set, handle() does nothing.
        if (historySeacherHelper == null && context != null) {
            historySeacherHelper = new HistorySeacherHelper(context);
        }

        if (historySeacherHelper != null) {
            historySeacherHelper.AddMessage(this);
        }
    }
}
