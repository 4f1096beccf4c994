/*
 * Plain data holder for a tree of values: a top-level object with counters, a push timestamp,
 * three nested objects and two lists, each nested type a static class with getters and setters.
 * Setters store what they are given without checks or conversion; unlike some sibling beans,
 * pushTime is not rescaled. The only behavior is NewTeacherInfo.cacheLocal, which copies teacher
 * profile fields into the "XSWteacher" SharedPreferences file. While local profile edits are
 * flagged as pending review, it keeps the locally stored name, face, teaching age and type instead
 * of overwriting them.
 */
package com.briletix.teacher.bean;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.briletix.teacher.XswApplication;
import com.briletix.teacher.utils.StatusHelper;

import java.util.List;

public class HomeInfo {

	/**
	 * Every field holds its Java default (0 or null) until its setter runs, so getters for unset
	 * objects and lists return null.
	 */
	private int contactTimes;
	private long pushTime;
	private int totalAssignCourse;
	private IdentifyEntity identify;
	private NewEntity newX;
	private NewTeacherInfo teacherInfo;
	private TotalEntity total;
	/**
	 * The banner and viewer list references are stored and returned as-is, so the caller and this
	 * object share the same list instance.
	 */
	private List<NewBanner> banner;
	private List<NewViewer> viewer;

	public void setContactTimes(int contactTimes) {
		this.contactTimes = contactTimes;
	}

	public void setTotalAssignCourse(int totalAssignCourse) {
		this.totalAssignCourse = totalAssignCourse;
	}

	public void setPushTime(long pushTime) {
		this.pushTime = pushTime;
	}

	public void setIdentify(IdentifyEntity identify) {
		this.identify = identify;
	}

	public void setNewX(NewEntity newX) {
		this.newX = newX;
	}

	public void setTeacherInfo(NewTeacherInfo teacherInfo) {
		this.teacherInfo = teacherInfo;
	}

	public void setTotal(TotalEntity total) {
		this.total = total;
	}

	public void setBanner(List<NewBanner> banner) {
		this.banner = banner;
	}

	public void setViewer(List<NewViewer> viewer) {
		this.viewer = viewer;
	}

	public int getContactTimes() {
		return contactTimes;
	}

	public long getPushTime() {
		return pushTime;
	}

	public int getTotalAssignCourse() {
		return totalAssignCourse;
	}

	public IdentifyEntity getIdentify() {
		return identify;
	}

	public NewEntity getNewX() {
		return newX;
	}

	public NewTeacherInfo getTeacherInfo() {
		return teacherInfo;
	}

	public TotalEntity getTotal() {
		return total;
	}

	public List<NewBanner> getBanner() {
		return banner;
	}

	public List<NewViewer> getViewer() {
		return viewer;
	}

	/**
	 * Nested value type: four int fields, a remark string and a list of message strings, with no
	 * logic of its own.
	 */
	public static class IdentifyEntity {

		private int teacher_info;
		private int course_info;
		private int summary;
		private int identifyStatus;
		private String remark;
		private List<String> msg;

		public void setTeacher_info(int teacher_info) {
			this.teacher_info = teacher_info;
		}

		public void setCourse_info(int course_info) {
			this.course_info = course_info;
		}

		public void setSummary(int summary) {
			this.summary = summary;
		}

		public void setIdentifyStatus(int identifyStatus) {
			this.identifyStatus = identifyStatus;
		}

		public void setRemark(String remark) {
			this.remark = remark;
		}

		public void setMsg(List<String> msg) {
			this.msg = msg;
		}

		public int getTeacher_info() {
			return teacher_info;
		}

		public int getCourse_info() {
			return course_info;
		}

		public int getSummary() {
			return summary;
		}

		public int getIdentifyStatus() {
			return identifyStatus;
		}

		public String getRemark() {
			return remark;
		}

		public List<String> getMsg() {
			return msg;
		}
	}

	/**
	 * Three int counters with no logic; both NewEntity and TotalEntity use the field names
	 * booking, order and student.
	 */
	public static class NewEntity {

		private int booking;
		private int order;
		private int student;

		public void setBooking(int booking) {
			this.booking = booking;
		}

		public void setOrder(int order) {
			this.order = order;
		}

		public void setStudent(int student) {
			this.student = student;
		}

		public int getBooking() {
			return booking;
		}

		public int getOrder() {
			return order;
		}

		public int getStudent() {
			return student;
		}
	}

	/**
	 * Teacher profile data mixing string and int fields; cacheLocal is the only method here that
	 * does more than get or set.
	 */
	public static class NewTeacherInfo {

		private String realname;
		private String phone;
		private String face;
		private String eduSchool;
		private String uid;
		private int gender;
		private String intro;
		private String eduMajor;
		private String eduQuality;
		private String teachGradeCourse;
		private String teachArea;
		private String teachTime;
		private String teachLanguage;
		private int teachAge;
		private String status;
		private int totalExp;
		private int totalAchv;
		private String isSpecial;
		private int totalTeachHours;
		/**
		 * type is written to preferences only inside the review-gated block of cacheLocal.
		 */
		private int type;
		private String updateTime;
		private String identify;
		private int totalStudent;
		private int totalMethod;
		private int totalPhoto;
		private String priceLowest;
		/**
		 * stars is held as an int but cached as a string, so 4 is stored as "4".
		 */
		private int stars;
		private String teachGrade;
		private String teachCourse;
		private int strength;
		private String homeworkTutoring;
		private int serviceStatus;

		public int getServiceStatus() {
			return serviceStatus;
		}

		public void setServiceStatus(int serviceStatus) {
			this.serviceStatus = serviceStatus;
		}

		public String getHomeworkTutoring() {
			return homeworkTutoring;
		}

		public void setHomeworkTutoring(String homeworkTutoring) {
			this.homeworkTutoring = homeworkTutoring;
		}

		public int getStars() {
			return stars;
		}

		public void setStars(int stars) {
			this.stars = stars;
		}

		public void setRealname(String realname) {
			this.realname = realname;
		}

		public void setPhone(String phone) {
			this.phone = phone;
		}

		public void setFace(String face) {
			this.face = face;
		}

		public void setEduSchool(String eduSchool) {
			this.eduSchool = eduSchool;
		}

		public void setUid(String uid) {
			this.uid = uid;
		}

		public void setGender(int gender) {
			this.gender = gender;
		}

		public void setIntro(String intro) {
			this.intro = intro;
		}

		public void setEduMajor(String eduMajor) {
			this.eduMajor = eduMajor;
		}

		public void setEduQuality(String eduQuality) {
			this.eduQuality = eduQuality;
		}

		public void setTeachGradeCourse(String teachGradeCourse) {
			this.teachGradeCourse = teachGradeCourse;
		}

		public void setTeachArea(String teachArea) {
			this.teachArea = teachArea;
		}

		public void setTeachTime(String teachTime) {
			this.teachTime = teachTime;
		}

		public void setTeachLanguage(String teachLanguage) {
			this.teachLanguage = teachLanguage;
		}

		public void setTeachAge(int teachAge) {
			this.teachAge = teachAge;
		}

		public void setStatus(String status) {
			this.status = status;
		}

		public void setTotalExp(int totalExp) {
			this.totalExp = totalExp;
		}

		public void setTotalAchv(int totalAchv) {
			this.totalAchv = totalAchv;
		}

		public void setIsSpecial(String isSpecial) {
			this.isSpecial = isSpecial;
		}

		public void setTotalTeachHours(int totalTeachHours) {
			this.totalTeachHours = totalTeachHours;
		}

		public void setType(int type) {
			this.type = type;
		}

		public void setUpdateTime(String updateTime) {
			this.updateTime = updateTime;
		}

		public void setIdentify(String identify) {
			this.identify = identify;
		}

		public void setTotalStudent(int totalStudent) {
			this.totalStudent = totalStudent;
		}

		public void setTotalMethod(int totalMethod) {
			this.totalMethod = totalMethod;
		}

		public void setTotalPhoto(int totalPhoto) {
			this.totalPhoto = totalPhoto;
		}

		public void setPriceLowest(String priceLowest) {
			this.priceLowest = priceLowest;
		}

		public String getRealname() {
			return realname;
		}

		public String getPhone() {
			return phone;
		}

		public String getFace() {
			return face;
		}

		public String getEduSchool() {
			return eduSchool;
		}

		public String getUid() {
			return uid;
		}

		public int getGender() {
			return gender;
		}

		public String getIntro() {
			return intro;
		}

		public String getEduMajor() {
			return eduMajor;
		}

		public String getEduQuality() {
			return eduQuality;
		}

		public String getTeachGradeCourse() {
			return teachGradeCourse;
		}

		public String getTeachArea() {
			return teachArea;
		}

		public String getTeachTime() {
			return teachTime;
		}

		public String getTeachLanguage() {
			return teachLanguage;
		}

		public int getTeachAge() {
			return teachAge;
		}

		public String getStatus() {
			return status;
		}

		public int getTotalExp() {
			return totalExp;
		}

		public int getTotalAchv() {
			return totalAchv;
		}

		public String getIsSpecial() {
			return isSpecial;
		}

		public int getTotalTeachHours() {
			return totalTeachHours;
		}

		public int getType() {
			return type;
		}

		public String getUpdateTime() {
			return updateTime;
		}

		public String getIdentify() {
			return identify;
		}

		public int getTotalStudent() {
			return totalStudent;
		}

		public int getTotalMethod() {
			return totalMethod;
		}

		public int getTotalPhoto() {
			return totalPhoto;
		}

		public String getPriceLowest() {
			return priceLowest;
		}

		public String getTeachGrade() {
			return teachGrade;
		}

		public void setTeachGrade(String teachGrade) {
			this.teachGrade = teachGrade;
		}

		public String getTeachCourse() {
			return teachCourse;
		}

		public void setTeachCourse(String teachCourse) {
			this.teachCourse = teachCourse;
		}

		public int getStrength() {
			return strength;
		}

		public void setStrength(int strength) {
			this.strength = strength;
		}

		/**
		 * 采用sp储存用户名，sex,age等
		 */

		public void cacheLocal() {
			// Opens the same private "XSWteacher" preferences file that LoadData uses for the
			// default city.
			SharedPreferences sp = XswApplication.getInstance()
					.getSharedPreferences("XSWteacher", Context.MODE_PRIVATE);
			// All writes go into one editor and reach the file together at the commit at the end;
			// nothing is persisted before that.
			SharedPreferences.Editor edit = sp.edit();
			// Preference keys differ from field names (totalAchv is stored under "success",
			// totalExp under "hasexp"), so readers must use these keys.
			edit.putInt("success", getTotalAchv());
			edit.putInt("hasexp", getTotalExp());
			edit.putInt("hasphoto", getTotalPhoto());
			edit.putInt("teach_methods_count", getTotalMethod());
			// uid is written unconditionally; a null string value removes the key rather than
			// storing a value.
			edit.putString("uid", uid);
			// realname is written only if "perInfoIsdChanged" is false or absent, or if the status
			// StatusHelper derives from "teacher_review_state" (default -1) has the review string
			// "审核通过". Example: if the flag is true and the status maps to any other string, the
			// stored name is left untouched.
			if (!sp.getBoolean("perInfoIsdChanged", false)
					|| StatusHelper.getStatus(sp.getInt("teacher_review_state", -1))
							.getReviewStr().equals("审核通过")) {
				edit.putString("realname", realname);
			}
			edit.putInt("sex", gender);
			edit.putString("identify", identify);
			edit.putString("edu_quality", eduQuality);
			edit.putString("edu_school", eduSchool);
			edit.putString("edu_major", eduMajor);
			// This repeats the realname check. Reads from sp do not see uncommitted editor puts,
			// so all three checks in this method give the same result.
			if (!sp.getBoolean("perInfoIsdChanged", false)
					|| StatusHelper.getStatus(sp.getInt("teacher_review_state", -1))
							.getReviewStr().equals("审核通过")) {
				// Clamps the teaching age to at least 1: 0 or -3 is stored as 1, and 5 stays 5.
				if (teachAge < 1) {
					edit.putInt("teach_age", 1);
				} else {
					edit.putInt("teach_age", teachAge);
				}
				edit.putInt("type", type);
			}

			edit.putString("teach_area", teachArea);
			edit.putString("intro_short", intro);
			// The face value follows the same gate as realname.
			if (!sp.getBoolean("perInfoIsdChanged", false)
					|| StatusHelper.getStatus(sp.getInt("teacher_review_state", -1))
							.getReviewStr().equals("审核通过")) {
				edit.putString("face", face);
			}
			// These three flags are true only when the source string is non-null and non-empty;
			// both null and "" give false.
			edit.putBoolean("already_set_subject", !TextUtils.isEmpty(teachGradeCourse));
			edit.putBoolean("already_set_area", !TextUtils.isEmpty(teachArea));
			edit.putBoolean("already_set_time", !TextUtils.isEmpty(teachTime));
			edit.putInt("service_status", serviceStatus);
			edit.putString("homework_tutoring", homeworkTutoring);
			edit.putString("stars", String.valueOf(stars));
			// commit writes synchronously on the calling thread before it returns.
			edit.commit();
		}

	}

	/**
	 * Eight int counters with no logic.
	 */
	public static class TotalEntity {

		private int booking;
		private int opportunity;
		private int order;
		private int student;
		private int preOrder;
		private int preBooking;
		private int addrNums;
		private int serviceObjects;

		public int getServiceObjects() {
			return serviceObjects;
		}

		public void setServiceObjects(int serviceObjects) {
			this.serviceObjects = serviceObjects;
		}

		public int getAddrNums() {
			return addrNums;
		}

		public void setAddrNums(int addrNums) {
			this.addrNums = addrNums;
		}

		public int getPreOrder() {
			return preOrder;
		}

		public void setPreOrder(int preOrder) {
			this.preOrder = preOrder;
		}

		public int getPreBooking() {
			return preBooking;
		}

		public void setPreBooking(int preBooking) {
			this.preBooking = preBooking;
		}

		public void setBooking(int booking) {
			this.booking = booking;
		}

		public void setOpportunity(int opportunity) {
			this.opportunity = opportunity;
		}

		public void setOrder(int order) {
			this.order = order;
		}

		public void setStudent(int student) {
			this.student = student;
		}

		public int getBooking() {
			return booking;
		}

		public int getOpportunity() {
			return opportunity;
		}

		public int getOrder() {
			return order;
		}

		public int getStudent() {
			return student;
		}

	}

	/**
	 * Banner entry: string id, path and target plus two int codes, all stored unchanged.
	 */
	public static class NewBanner {

		private String id;
		private int operation;
		private String path;
		private String target;
		private int type;

		public void setId(String id) {
			this.id = id;
		}

		public void setOperation(int operation) {
			this.operation = operation;
		}

		public void setPath(String path) {
			this.path = path;
		}

		public void setTarget(String target) {
			this.target = target;
		}

		public void setType(int type) {
			this.type = type;
		}

		public String getId() {
			return id;
		}

		public int getOperation() {
			return operation;
		}

		public String getPath() {
			return path;
		}

		public String getTarget() {
			return target;
		}

		public int getType() {
			return type;
		}
	}

	/**
	 * Viewer entry with face, gender, name and uid, stored unchanged.
	 */
	public static class NewViewer {

		private String face;
		private int gender;
		private String realname;
		private String viewerUid;

		public void setFace(String face) {
			this.face = face;
		}

		public void setGender(int gender) {
			this.gender = gender;
		}

		public void setRealname(String realname) {
			this.realname = realname;
		}

		public void setViewerUid(String viewerUid) {
			this.viewerUid = viewerUid;
		}

		public String getFace() {
			return face;
		}

		public int getGender() {
			return gender;
		}

		public String getRealname() {
			return realname;
		}

		public String getViewerUid() {
			return viewerUid;
		}
	}
}
