/*
 * Five read-only counters, one per star level, kept as strings that start as "0". A level never
 * assigned still reads as zero, and there are no setters.
 */
package com.briletix.teacher.bean;

/**
 * 1 到 5 星评价的条数 (filled by JsonUtils)
 */
public class ScoreBean {

    private String totalScore1 = "0";
    private String totalScore2 = "0";
    private String totalScore3 = "0";
    private String totalScore4 = "0";
    private String totalScore5 = "0";

    public String getTotalScore1() {
        return totalScore1;
    }

    public String getTotalScore2() {
        return totalScore2;
    }

    public String getTotalScore3() {
        return totalScore3;
    }

    public String getTotalScore4() {
        return totalScore4;
    }

    public String getTotalScore5() {
        return totalScore5;
    }
}
