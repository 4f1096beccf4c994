package com.briletix.teacher;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.briletix.teacher.activity.WelcomeActivity;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start command (see README): runs the app from WelcomeActivity against the stub server, as
 * a new user would, and saves each screen it reaches as a PNG under target/screens.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends ServerTestBase {
	int shot = 0;

	@Test
	public void run() throws Exception {
		Activity a = start(WelcomeActivity.class, new Intent());
		save(a);
		for (int i = 0; i < 3; i++) {
			Intent next = nextStarted();
			Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
			a = start(type, next);
			save(a);
			if (a.findViewById(R.id.bt_login) != null && a.findViewById(R.id.editphone) == null) {
				click(a, R.id.bt_login);
			} else if (a.findViewById(R.id.editphone) != null) {
				type(a, R.id.editphone, "13800138000");
				type(a, R.id.editpassword, "abc123");
				click(a, R.id.bt_ok);
			} else {
				// The main screen: its first tab once the opportunities have come, then 我.
				final android.widget.ListView list = (android.widget.ListView) a.findViewById(R.id.tutorListView);
				waitFor(() -> {
					// the list's pull-to-refresh starts after a delay: let the clock run
					org.robolectric.shadows.ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
					return list.getAdapter() != null && list.getAdapter().getCount() > 3;
				});
				save(a);
				a.findViewById(R.id.tab_me).performClick();
				final android.widget.TextView name = (android.widget.TextView) a.findViewById(R.id.tv_personal_center_name);
				waitFor(() -> name.getText().length() > 0);
				save(a);
				break;
			}
		}
	}

	void save(Activity a) throws Exception {
		View v = a.getWindow().getDecorView();
		v.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		v.layout(0, 0, 480, 800);
		Bitmap b = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		v.draw(new Canvas(b));
		File dir = new File("target/screens");
		dir.mkdirs();
		File f = new File(dir, (++shot) + "-" + a.getClass().getSimpleName() + ".png");
		FileOutputStream out = new FileOutputStream(f);
		b.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("screen: " + f);
	}
}
