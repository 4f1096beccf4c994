/*
 * Holds a single match count, set and read through plain accessors.
 */
package com.briletix.teacher.bean;

public class Tutor {
    private int matchCount;

    public void setMatchCount(int matchCount) {
        this.matchCount = matchCount;
    }

    public int getMatchCount() {
        return matchCount;
    }
}
