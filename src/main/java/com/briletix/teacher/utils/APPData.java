/*
 * Holds string constants shared across the app. Most are key names for counters, profile fields,
 * review state, update checks, push settings and first-entry flags, and a few are fixed values
 * such as a package file name and upgrade-check addresses. As interface fields, all of them are
 * implicitly public, static and final. Code can reach them as APPData.NAME or by implementing the
 * interface. Only the string value matters where a key is used, so two constants with equal values
 * are interchangeable.
 */
package com.briletix.teacher.utils;

import com.briletix.teacher.XswApplication;

public interface APPData
{
	final static String SYS_XSW = "XSWteacher";

	final static String CONTACT_UIDS = "contact_uids";

	final static String OlDTUTORNUM = "oldtutornum"; // 老辅导数
	final static String TUTORNUM = "tutornum";
	final static String TOTUR_COUNTS = "totur_counts";
	final static String STUDENT_COUNTS = "student_counts";
	final static String ORDER_COUNTS = "order_counts";
	final static String COURSETABLE_COUNTS = "course_table_counts";
	final static String TEACH_METHODS_COUNTS = "teach_methods_count";
	final static String HOME_NOTSEARCH_COUNTS = "home_notsearch_counts";

	final static String CONTACT_LIMIT = "contact_limit";

	final static String Registration_Id = "Registration_Id";

	/**
	 * The constant names and their string values differ: USER_ACCOUNT holds username, and
	 * USER_NAME holds realname.
	 */
	final static String USER_ACCOUNT = "username";
	final static String USER_NAME = "realname";
	final static String USERPSW = "userpsw";
	final static String UPDATE_ONLINE_STATE = "update_online_state";

	final static String SYSTEMTIME = "systemTime"; // 系统时间
	final static String PUSHTIME = "pushTime";
	final static String REMARK = "remark"; // 审核备注
	/**
	 * Holds the same value as UNREADMSGCOUNT further down, so the two names refer to one key.
	 */
	final static String HISUNREADMSGCOUNT = "unreadMsgCount";
	final static String MATCHCOUNT = "matchCount"; // 配对的订单数
	final static String PAGECOUNT = "pagecount";

	final static String TOTALASSIGNCOURSE = "totalAssignCourse";

	final static String ALREADY_SET_TIME = "already_set_time";
	final static String ALREADY_SET_AREA = "already_set_area";
	final static String ALREADY_SET_SUBJECT = "already_set_subject";

	final static String OLD_UPDATE_VERSION_CODE = "old_version_code"; // 旧版本号
	final static String LAST_UPDATE_TIME = "last_update_time";
	final static String UPDATE_COUNTS = "update_count";
	final static String NEED_UPDATE = "need_update";

	final static String addrNums = "addrNums";
	final static String MESSAGR_COUNTS = "message_counts";
	final static String CHAT_MESSAGE_COUNTS = "chat_message_count";

	final static String UNREADMSGCOUNT = "unreadMsgCount";
	/**
	 * The value strings here are shorter than the names: hasphoto, hasexp and success.
	 */
	final static String TEACHER_PHOTO_COUNTS = "hasphoto";
	final static String TEACHER_EXPERIENCE_COUNTS = "hasexp";
	final static String TEACHER_ACHIEVEMENT_COUNTS = "success";
	/**
	 * Each of these repeats the key just above with an e added to both name and value, so the two
	 * sets never collide.
	 */
	final static String eTEACHER_PHOTO_COUNTS = "ehasphoto";
	final static String eTEACHER_EXPERIENCE_COUNTS = "ehasexp";
	final static String eTEACHER_ACHIEVEMENT_COUNTS = "esuccess";

	final static String WALLETSTATUS = "walletstatus";
	final static String IDENTIFYSTATUS = "identifystatus";
	final static String IDENTIFIESSUMMARY = "identifiessummary";

	final static String TEACHER_REVIEW_STATE = "teacher_review_state";
	final static String TEACHER_REVIEW_REMART = "teacher_review_remark";
	final static String HAVE_NEW_MESSAGE = "have_new_message";

	/**
	 * Package file name, kept separate from the download address below.
	 */
	final static String apkname = "xsw.apk";
	/**
	 * A fixed absolute address, unlike the two check strings, which are built on
	 * XswApplication.V2_URL_HOST.
	 */
	final static String url_apk = "http://api.tutorapp.example/app/GetAndroidAPK?type=1";
	/**
	 * Ends in versionCode= so a caller can append the version code. The host is read once, when
	 * APPData is initialized, and stays fixed in both strings. check_apk2 is the same except for
	 * type=0 in place of type=1.
	 */
	final static String check_apk = XswApplication.V2_URL_HOST + "/stats/upgradetest?type=1&userType=1&versionCode=";
	final static String check_apk2 = XswApplication.V2_URL_HOST + "/stats/upgradetest?type=0&userType=1&versionCode=";

	final static String sessionId = "sessionId";
	final static String toChatUsername = "100001";

	final static String identify = "identify";
	final static String type = "type";
	final static String sex = "sex";
	final static String edu_school = "edu_school";
	final static String edu_major = "edu_major";
	final static String edu_quality = "edu_quality";
	final static String intro_short = "intro_short";
	final static String face = "face";
	final static String teach_time = "teach_time";
	final static String teach_age = "teach_age";
	final static String teach_area = "teach_area";
	final static String stars = "stars";

	/**
	 * Second copy of the profile keys: each value is the plain key with an e in front, as in
	 * erealname for realname.
	 */
	final static String eUSER_NAME = "erealname";
	final static String etype = "etype";
	final static String esex = "esex";
	final static String eedu_school = "eedu_school";
	final static String eedu_major = "eedu_major";
	final static String eedu_quality = "eedu_quality";
	final static String eintro_short = "eintro_short";
	final static String eface = "eface";
	final static String eteach_age = "eteach_age";

	final static String uid = "uid"; // id

	final static String perInfoIsdChanged = "perInfoIsdChanged"; // 个人信息是否改变

	final static String typeChanged = "typeChanged"; // 教学类型是否改变
	final static String teachYearChanged = "teachYearChanged"; // 教学年限是否改变

	final static String receive_name = "receive_name"; // 收件人
	final static String receive_phone = "receive_phone"; // 收件人联系方式
	final static String send_name = "send_name"; // 邮寄人
	final static String send_phone = "send_phone"; // 邮寄人联系方式

	final static String send_image = "send_image";
	final static String receive_image = "receive_image";

	final static String course_update_at = "course_update_at";

	final static String homework_tutoring = "homework_tutoring";

	/**
	 * Holds a size suffix rather than a key name, though it sits among the keys.
	 */
	final static String heard_image = "@200w_200h";

	/**
	 * The chosen city is kept as three related keys: a chosen flag, a name and an id.
	 */
	final static String city_ischoose = "city_ischoose";
	final static String city_name = "city_name";
	final static String city_id = "city_id";

	final static String background = "background";

	final static String isFirstLoadKB = "isFirstLoadKB"; // 课表是否是第一次进入
	final static String isHomework = "isHomework";
	final static String isFirstLoadPK = "isFirstLoadPK"; // 配课课表是否是第一次进入

	final static String isReading = "isReading"; // 是否在阅读中

	final static String push_swith = "push_swith"; // 消息推送开关
	final static String push_time = "push_time"; // 请勿打扰时间
	final static String push_message = "push_message"; // 消息推送

	final static String service_status = "service_status";
}
