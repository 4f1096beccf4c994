/*
 * Checks that the teacher-comment screen and the recent-visitors screen each list three seeded
 * records in a fixed order, reading the rows straight from each list's adapter. rows() first lets
 * the main looper run past the screens' delayed first refresh. It then polls until the adapter
 * holds exactly the wanted number of data rows and returns them.
 */
package com.briletix.teacher.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.briletix.teacher.R;
import com.briletix.teacher.ServerTestBase;
import com.briletix.teacher.XswApplication;
import com.briletix.teacher.bean.Comment;
import com.briletix.teacher.bean.RecentVisitor;

import org.junit.Test;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public class CommentsAndVisitorsTest extends ServerTestBase {

	/** The rows a list shows once its data has come, without header and footer. */
	static List<Object> rows(Activity a, int listId, final int n) throws Exception {
		final ListView list = a.findViewById(listId);
		final List<Object> out = new ArrayList<Object>();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200)); // the screens' delayed first pull-to-refresh
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// The list is rebuilt on every poll, so rows from an earlier, partial read never
				// reach the result.
				out.clear();
				ListAdapter ad = list.getAdapter();
				// Adapter positions put header views first and footer views last. For example, one
				// header, three rows and one footer give a count of 5, and only positions 1 to 3
				// are read.
				for (int i = list.getHeaderViewsCount(); i < ad.getCount() - list.getFooterViewsCount(); i++) {
					out.add(ad.getItem(i));
				}
				// Only an exact count ends the wait, so too many rows keeps it waiting just as too
				// few does.
				return out.size() == n;
			}
		});
		return out;
	}

	@Test
	public void commentsAndVisitorsShowTheSeededOnes() throws Exception {
		logIn();
		// The extras mark the screen as opened from home and pass teacher uid 10001.
		TeacherCommentActivity comments = start(TeacherCommentActivity.class,
				new Intent().putExtra("isfromhome", true).putExtra("teacheruid", "10001"));
		List<Object> c = rows(comments, R.id.totelListView, 3);
		List<String> texts = new ArrayList<String>();
		for (Object o : c) {
			// Each row becomes name and comment joined by a colon, so the assertion checks the
			// order of rows as well as their content.
			texts.add(((Comment) o).getStudentName() + ":" + ((Comment) o).getTeacherComment());
		}
		assertEquals("[周子轩:该同学没描述具体评价噢~, 周子轩:很耐心, 周子轩:老师讲得很清楚，孩子进步明显]", texts.toString());
		RecentVisitorsActivity visitors = start(RecentVisitorsActivity.class, new Intent().putExtra("contactTimes", 2));
		List<String> names = new ArrayList<String>();
		for (Object o : rows(visitors, R.id.hotelListView, 3)) {
			names.add(((RecentVisitor) o).getRealname());
		}
		assertEquals("[王小雨, 陈思远, 黄嘉欣]", names.toString());
	}
}
