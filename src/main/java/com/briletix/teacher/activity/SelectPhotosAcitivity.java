/*
 * Lists the device's images in a grid, lets the adapter track which ones are chosen, and returns
 * their paths to the caller. The adapter reports each change through select, which shows the count
 * on the done label. Tapping done with nothing chosen only shows a tip; otherwise it sets
 * RESULT_OK and closes.
 */
package com.briletix.teacher.activity;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;

import com.briletix.library.utils.ShowToast;
import com.briletix.teacher.R;
import com.briletix.teacher.uploadphotos.AllPhotosAdapter;
import com.briletix.teacher.uploadphotos.PhotosSelectorListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Picks up to 10 photos from the device's images. Returns RESULT_OK with the absolute paths as a
 * serializable list under "0x01".
 */
public class SelectPhotosAcitivity extends BaseActivity implements PhotosSelectorListener {

	private AllPhotosAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_photos);
		settitle(getString(R.string.select_photos_title));
		setLeft("");
		setRight(getString(R.string.select_photos_done));
		// The adapter gets the whole file list and the screen width in pixels.
		adapter = new AllPhotosAdapter(this, loadPhotos(), R.layout.item_select_photo,
				getResources().getDisplayMetrics().widthPixels);
		adapter.setPhotosSelector(this);
		((GridView) findViewById(R.id.gv_photos)).setAdapter(adapter);
	}

	/**
	 * Image files on the device, newest first.
	 */
	private List<File> loadPhotos() {
		List<File> files = new ArrayList<File>();
		// Reads only the DATA column, the file path, with the most recently modified first.
		Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Media.DATA }, null, null,
				MediaStore.Images.Media.DATE_MODIFIED + " DESC");
		if (cursor != null) {
			while (cursor.moveToNext()) {
				String path = cursor.getString(0);
				// Rows with no path or whose file is gone are skipped; a null cursor gives an
				// empty grid.
				if (path != null && new File(path).exists()) {
					files.add(new File(path));
				}
			}
			cursor.close();
		}
		return files;
	}

	@Override
	public void select(List<String> selectedImage) {
		// For example, three chosen images show the done label followed by (3).
		setRight(getString(R.string.select_photos_done) + "(" + selectedImage.size() + ")");
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v.getId() == R.id.tv_right) {
			if (adapter.mSelectedImage.isEmpty()) {
				ShowToast.showTips(this, "请选择照片");
				return;
			}
			Bundle bundle = new Bundle();
			// Copied into an ArrayList, which is Serializable, so the result holds the selection
			// as it was at this tap.
			bundle.putSerializable("0x01", new ArrayList<String>(adapter.mSelectedImage));
			Intent intent = new Intent();
			intent.putExtras(bundle);
			setResult(RESULT_OK, intent);
			exitacitvity();
		}
	}
}
