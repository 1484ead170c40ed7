package zm.bus.event;

import android.os.Handler;
import android.os.Looper;

import com.squareup.otto.Bus;

/**
 * The app's one Otto bus. Subscribers run on the main thread: a post made on another thread is
 * handed to the main looper first.
 */
public final class BusProvider {
	private static final Bus BUS = new MainThreadBus();

	private BusProvider() {
	}

	public static Bus getInstance() {
		return BUS;
	}

	/**
	 * Bus whose post() moves to the main thread when called off it.
	 */
	private static class MainThreadBus extends Bus {
		private final Handler mainHandler = new Handler(Looper.getMainLooper());

		@Override
		public void post(final Object event) {
			// On the main thread subscribers run before post returns; from other threads delivery
			// happens later, on the main looper.
			if (Looper.myLooper() == Looper.getMainLooper()) {
				super.post(event);
			} else {
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						// Bus.post directly, since the thread is already known to be the main one.
						MainThreadBus.super.post(event);
					}
				});
			}
		}
	}
}
