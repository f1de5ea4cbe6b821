/*
 * Replaces the host's SystemClock.sleep so that it really blocks the calling thread for the given
 * time instead of only moving the clock.
 */
package com.torverex.duomeng;

import android.os.SystemClock;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowPausedSystemClock;

/** On a device SystemClock.sleep blocks its thread; the host's only moves its clock, which would let the banner's timer thread spin. */
@Implements(value = SystemClock.class, isInAndroidSdk = false)
public class DeviceSleep extends ShadowPausedSystemClock {
	@Implementation
	protected static void sleep(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			// Sets the interrupt flag again, so a thread stopped by interrupt still sees it once
			// sleep returns.
			Thread.currentThread().interrupt();
		}
	}
}
