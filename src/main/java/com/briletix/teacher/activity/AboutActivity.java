/*
 * Shows the about screen: two justified text views filled with fixed introduction and values text,
 * with the title set and an empty left label passed to the base activity's helpers.
 */
package com.briletix.teacher.activity;

import android.os.Bundle;

import com.briletix.library.view.JustifyTextView;
import com.briletix.teacher.R;

/**
 * 关于选师无忧页面
 *
 */
public class AboutActivity extends BaseActivity {

	private JustifyTextView mTvUpView;
	private JustifyTextView mTvDownView;
	/**
	 * Starts with tab characters so the justified view indents the first line.
	 */
	String mUpStr = "\t\t选师无忧 ——(http://www.tutor-app.example)由示例教育培训中心属下机构。是立足于互联网络，面向广大学院与社会提供家教服务的专业网站。网站建设于2003年6月，只用较短的时间立足于广州家教市场，成为广州本土十年的家教专家。我们的优势显而易见。通过移动互联网让教学变得“更平等、更有效、更高效。”\n";
	String mDownStr ="一、选师无忧存在的价值观\n" +
			"\t\t1、为学习苦恼的学生提供最合适的家庭教师，让学生可以轻松地在短时间内尽快提高成绩。\n" +
			"\t\t2、让所有的家长们实现望子成龙、望女成凤的愿望。\n" +
			"\t\t3、让具有上进心的社会人士在自学过程中如虎添翼。\n" ;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about_layout);
		mTvUpView = (JustifyTextView) findViewById(R.id.textView1);
		mTvDownView = (JustifyTextView) findViewById(R.id.textView2);
		mTvUpView.setText(mUpStr);
		mTvDownView.setText(mDownStr);
		settitle("关于选师无忧");
		setLeft("");
	}

}
