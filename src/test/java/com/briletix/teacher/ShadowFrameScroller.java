package com.briletix.teacher;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.widget.Scroller;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

import java.time.Duration;

/**
 * Robolectric's clock stands still while the main looper idles, so a scroll that re-posts itself
 * until its Scroller finishes (ultra-ptr's header) would never end: each step here takes one frame.
 * While a test holds the clock, and with it the frames, a step moves this scroll's start back a frame
 * instead, so the scroll ends and nothing else that the app posted for later comes due.
 */
@Implements(Scroller.class)
public class ShadowFrameScroller {
	@RealObject
	Scroller real;

	@Implementation
	protected boolean computeScrollOffset() {
		if (ShadowChoreographer.isPaused()) {
			long start = ReflectionHelpers.getField(real, "mStartTime");
			ReflectionHelpers.setField(real, "mStartTime", start - 16);
		} else {
			ShadowSystemClock.advanceBy(Duration.ofMillis(16));
		}
		return reflector(ScrollerReflector.class, real).computeScrollOffset();
	}

	@ForType(Scroller.class)
	interface ScrollerReflector {
		@Direct
		boolean computeScrollOffset();
	}
}
