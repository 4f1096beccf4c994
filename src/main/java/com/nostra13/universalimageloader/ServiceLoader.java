package com.nostra13.universalimageloader;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.LruCache;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.support.serviceloader.packet.ImageOptions;
import com.support.serviceloader.packet.TaskPacket;
import com.support.serviceloader.packet.TaskPacketType;
import com.support.serviceloader.util.ImageUtils;

/**
 * The app's dispatcher: runs Runnables and TaskPackets on background pools, shows images (remote
 * ones through the image loader the application configures) and keeps a memory bitmap cache.
 */
public class ServiceLoader {

	/** Set on exit; while true BaseActivity drops handler messages. Init clears it. */
	public static boolean isexit = false;

	private static ServiceLoader instance;

	private ExecutorService taskPool;
	private ExecutorService dataPool;
	private ExecutorService imagePool;
	/** Task ids of packets that are queued or running. */
	private final Set<String> taskIds = new HashSet<String>();
	private LruCache<String, Bitmap> bitmapCache;

	private ServiceLoader() {
	}

	public static synchronized ServiceLoader getInstance() {
		if (instance == null) {
			instance = new ServiceLoader();
		}
		return instance;
	}

	public void Init(Context app) {
		isexit = false;
		ensureInit();
	}

	private static ExecutorService newPool(final String name, int threads) {
		final AtomicInteger count = new AtomicInteger();
		ThreadPoolExecutor pool = new ThreadPoolExecutor(threads, threads, 30, TimeUnit.SECONDS,
				new LinkedBlockingQueue<Runnable>(), new ThreadFactory() {
					@Override
					public Thread newThread(Runnable r) {
						Thread t = new Thread(r, "ServiceLoader-" + name + "-" + count.incrementAndGet());
						t.setDaemon(true);
						return t;
					}
				});
		pool.allowCoreThreadTimeOut(true);
		return pool;
	}

	private void ensureInit() {
		if (taskPool == null) {
			synchronized (this) {
				if (taskPool == null) {
					taskPool = newPool("task", 8);
					dataPool = newPool("data", 3);
					imagePool = newPool("image", 2);
					bitmapCache = new LruCache<String, Bitmap>(
							(int) Math.min(Runtime.getRuntime().maxMemory() / 8, Integer.MAX_VALUE)) {
						@Override
						protected int sizeOf(String key, Bitmap value) {
							return value.getByteCount();
						}
					};
				}
			}
		}
	}

	public void submit(Runnable runnable) {
		if (runnable == null) {
			return;
		}
		ensureInit();
		taskPool.execute(runnable);
	}

	/** Queues the packet; one with the same task id as a queued or running packet is dropped. */
	public void sendPacket(final TaskPacket packet) {
		if (packet == null) {
			return;
		}
		ensureInit();
		final String id = packet.getTaskId();
		if (id != null) {
			synchronized (taskIds) {
				if (!taskIds.add(id)) {
					return;
				}
			}
		}
		ExecutorService pool = packet.getPriority() == TaskPacketType.Task_IMAGE ? imagePool : dataPool;
		pool.execute(new Runnable() {
			@Override
			public void run() {
				try {
					packet.handle();
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					if (id != null) {
						synchronized (taskIds) {
							taskIds.remove(id);
						}
					}
				}
			}
		});
	}

	/** Shows the default image for an empty url, otherwise loads the url (remote or local path). */
	public void displayImage(ImageOptions options, String url, ImageView view) {
		if (view == null) {
			return;
		}
		ImageLoader loader = ImageLoader.getInstance();
		if (TextUtils.isEmpty(url) || !loader.isInited()) {
			if (loader.isInited()) {
				loader.cancelDisplayTask(view);
			}
			if (options != null) {
				view.setImageResource(options.getDefaultImage());
			}
			return;
		}
		if (url.startsWith("/")) {
			url = "file://" + url;
		}
		if (options != null) {
			loader.displayImage(url, view, options.getDisplayImageOptions());
		} else {
			loader.displayImage(url, view);
		}
	}

	/**
	 * Decodes a drawable scaled down to the screen and shows it: as the image of an ImageView, as
	 * the background of any other view. The bitmap is cached under the resource id.
	 */
	public void displayImage(ImageOptions options, int drawableRes, Context ctx, View view) {
		if (view == null || ctx == null) {
			return;
		}
		String key = String.valueOf(drawableRes);
		Bitmap bitmap = getBitmap(key);
		if (bitmap == null) {
			DisplayMetrics dm = ctx.getResources().getDisplayMetrics();
			bitmap = ImageUtils.getimage(ctx.getResources(), drawableRes, dm.widthPixels, dm.heightPixels);
			if (bitmap == null) {
				return;
			}
			addBitmap(key, bitmap);
		}
		if (view instanceof ImageView) {
			((ImageView) view).setImageBitmap(bitmap);
		} else {
			view.setBackgroundDrawable(new BitmapDrawable(ctx.getResources(), bitmap));
		}
	}

	public Bitmap getBitmap(String key) {
		if (key == null) {
			return null;
		}
		ensureInit();
		Bitmap bitmap = bitmapCache.get(key);
		if (bitmap != null && bitmap.isRecycled()) {
			bitmapCache.remove(key);
			return null;
		}
		return bitmap;
	}

	public void addBitmap(String key, Bitmap bitmap) {
		if (key == null || bitmap == null) {
			return;
		}
		ensureInit();
		bitmapCache.put(key, bitmap);
	}
}
