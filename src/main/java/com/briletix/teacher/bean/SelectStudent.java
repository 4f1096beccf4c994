/*
 * Read-only pair of student uid and name, both starting as empty strings and without setters.
 */
package com.briletix.teacher.bean;

/**
 * 钱包流水可筛选的学生 (filled by JsonUtils from /money/swiftStudentList)
 */
public class SelectStudent {

    private String studentUid = "";
    private String studentName = "";

    public String getStudentUid() {
        return studentUid;
    }

    public String getStudentName() {
        return studentName;
    }
}
