/*
 * Data holder for one order with a list of BookingLogEntity entries. The order's finishTime and
 * each entry's updateTime pass through the same seconds-to-milliseconds normalization in their
 * setters. Everything else is stored as given.
 */
package com.briletix.teacher.bean;

import java.util.List;

public class OrderSwiftDetail {

	private String orderId;
	private String studentFace;
	private String gradeCourse;
	private int status;
	private long finishTime;
	/**
	 * classRemain is kept as a string and is never parsed here.
	 */
	private String classRemain;
	private String studentName;
	private List<BookingLogEntity> bookingLog;

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public void setStudentFace(String studentFace) {
		this.studentFace = studentFace;
	}

	public void setGradeCourse(String gradeCourse) {
		this.gradeCourse = gradeCourse;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public void setFinishTime(long finishTime) {
		// Values below 10^12 count as seconds, so 1600000000 becomes 1600000000000. Values already
		// in milliseconds pass through unchanged.
		if (finishTime < 1000000000000L) {
			finishTime *= 1000;
		}
		this.finishTime = finishTime;
	}

	public void setClassRemain(String classRemain) {
		this.classRemain = classRemain;
	}

	public void setStudentName(String studentName) {
		this.studentName = studentName;
	}

	public void setBookingLog(List<BookingLogEntity> bookingLog) {
		this.bookingLog = bookingLog;
	}

	public String getOrderId() {
		return orderId;
	}

	public String getStudentFace() {
		return studentFace;
	}

	public String getGradeCourse() {
		return gradeCourse;
	}

	public int getStatus() {
		return status;
	}

	public long getFinishTime() {
		return finishTime;
	}

	public String getClassRemain() {
		return classRemain;
	}

	public String getStudentName() {
		return studentName;
	}

	public List<BookingLogEntity> getBookingLog() {
		return bookingLog;
	}

	/**
	 * Log entry whose hours and amount are unparsed strings and whose timestamp is normalized to
	 * milliseconds.
	 */
	public static class BookingLogEntity {

		private String classHours;
		private String amount;
		private long updateTime;

		public void setClassHours(String classHours) {
			this.classHours = classHours;
		}

		public void setAmount(String amount) {
			this.amount = amount;
		}

		public void setUpdateTime(long updateTime) {
			// updateTime uses the same rule as finishTime: 0 stays 0, and a seconds value is
			// scaled by 1000.
			if (updateTime < 1000000000000L) {
				updateTime *= 1000;
			}
			this.updateTime = updateTime;
		}

		public String getClassHours() {
			return classHours;
		}

		public String getAmount() {
			return amount;
		}

		public long getUpdateTime() {
			return updateTime;
		}
	}
}
