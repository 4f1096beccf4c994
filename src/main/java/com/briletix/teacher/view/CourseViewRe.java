/*
 * Holds one course slot's data in a RelativeLayout: id, first and last section, weekday, class
 * name, course name, status and a text colour. The values are read from XML attributes at
 * construction and afterwards changed through plain getters and setters. The setters only store
 * values; no view is refreshed from them. Three labels are built and styled, but only the
 * full-width centred button btnB is added as a child, and it is public for callers to use.
 */
package com.briletix.teacher.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.briletix.teacher.R;

/**
 * 课程view相对布局
 */
public class CourseViewRe extends RelativeLayout {

	private int tvColor;
	/**
	 * Declared as TextView but holds a Button, so callers get the TextView API on it.
	 */
	public TextView btnB;
	private TextView tvCourse, tvName,tvStatus;
	private RelativeLayout.LayoutParams statusParams,courseParams,nameParams;
	private int courseId; // 课程ID
	private int startSection; // 开始节次
	private int endSection; // 结束节次
	private int weekDay; // 周几的课
	private String name;// 班级名
	private String course;// 课程名称
	private String status;// 课程状态

	//课程预览View
	public CourseViewRe(Context context) {
		this(context, null);
	}

	public CourseViewRe(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CourseViewRe(Context context, AttributeSet attrs, int defStyle) {
		// Attributes are read by position 0 to 7, so the reads must follow the entry order of the
		// CourseView styleable. Missing ints default to 0, missing strings to null, and the colour
		// to color_one.
		super(context, attrs, defStyle);

		// 取得自定义参数
		TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CourseView);
		// 获取自定义属性的值，第2个参数是默认值
		courseId = typedArray.getInt(0, 0);
		startSection = typedArray.getInt(1, 0);
		endSection = typedArray.getInt(2, 0);
		weekDay = typedArray.getInt(3, 0);
		name = typedArray.getString(4);
		course=typedArray.getString(5);
		status=typedArray.getString(6);
		tvColor=typedArray.getColor(7,getResources().getColor(R.color.color_one));
		// Returns the array for reuse; every read must come before this call.
		typedArray.recycle();

		tvCourse = new TextView(context);
		tvName = new TextView(context);
		tvStatus=new TextView(context);
		// Button extends TextView, which is why it fits the btnB field.
		btnB = new Button(context);

		tvCourse.setBackgroundResource(R.color.red);
		tvCourse.setText("C\n\u6787\u6777");
		tvCourse.setTextColor(0xFFF59563);
		tvCourse.setTextSize(14);

		tvName.setBackgroundResource(R.color.red);
		tvName.setText("N");
		tvName.setTextColor(0xFFF59563);
		tvName.setTextSize(14);

		tvStatus.setBackgroundResource(R.color.red);
		tvStatus.setText("S");
		tvStatus.setTextColor(0xFFF59563);
		tvStatus.setTextSize(14);

		btnB.setBackgroundResource(R.color.red);
		this.setBackgroundColor(0xFFF59563);

		//居中显示btnB
		courseParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		// Full width with wrapped height, centred both ways in this layout.
		courseParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
		this.addView(btnB, courseParams);
	}

	public int getCourseId() {
		return courseId;
	}

	public void setCourseId(int courseId) {
		this.courseId = courseId;
	}

	public int getStartSection() {
		return startSection;
	}

	public void setStartSection(int startSection) {
		this.startSection = startSection;
	}

	public int getEndSection() {
		return endSection;
	}

	public void setEndSection(int endSection) {
		this.endSection = endSection;
	}

	/**
	 * The week accessors read and write the weekDay field.
	 */
	public int getWeek() {
		return weekDay;
	}

	public void setWeek(int week) {
		this.weekDay = week;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCourse() {
		return course;
	}

	public void setCourse(String course) {
		this.course = course;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public int getTvColor() {
		return tvColor;
	}

	/**
	 * Only stores the colour; no label's text colour is changed here.
	 */
	public void setTvColor(int tvColor) {
		this.tvColor = tvColor;
	}
	
}
