/*
 * Holds one chosen time slot in public fields and orders slots by timeStamp alone, so a sorted
 * list of them runs from earliest to latest. key, timeStr, classHours and the other fields play no
 * part in the ordering.
 */
package com.briletix.teacher.bean;

import java.io.Serializable;

public class SelectedTeachTime implements Serializable, Comparable<SelectedTeachTime> {
    public long timeStampOfMonth;
    public int dayIndex;
    public String key;
    public String timeStr;
    public int classHours;
    public int index;
    public long timeStamp;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getTimeStr() {
        return timeStr;
    }

    public void setTimeStr(String timeStr) {
        this.timeStr = timeStr;
    }

    public int getClassHours() {
        return classHours;
    }

    public void setClassHours(int classHours) {
        this.classHours = classHours;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }

    @Override
    public int compareTo(SelectedTeachTime another) {
        if (another == null)
            return 0;
        // The long difference is reduced to its sign instead of being cast to int, since a cast
        // would drop high bits and could flip the result. A null argument compares as equal.
        long diff = getTimeStamp() - another.timeStamp;
        return diff < 0 ? -1 : (diff > 0 ? 1 : 0);
    }
}
