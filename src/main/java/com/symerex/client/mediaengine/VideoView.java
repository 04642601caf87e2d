package com.symerex.client.mediaengine;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.exoplayer2.ui.SubtitleView;
import com.infinitylink.tv.platform.R;

import app.player.core.base.LogConfig;
import app.player.core.base.SurfaceObserver;
import app.player.core.base.ViewModeUpdateTask;
import app.player.core.base.video.source.SurfaceVideoSource;

import java.util.concurrent.Semaphore;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Display container holding the video surface view and the subtitle view.
 */
public class VideoView extends RelativeLayout implements SurfaceHolder.Callback {
	//logging tag
	public static final String TAG = VideoView.class.getName();

	/**
	 * The surface the video is rendered to.
	 */
	public SurfaceView surfaceView = null;
	public SubtitleView subtitleView = null;

	/**
	 * This is the classes' current observer.
	 * The current observer is protected by a semaphore.
	 */
	public SurfaceObserver observer = null;
	/**
	 * One permit: only one observer can be registered at a time. addObserver takes the permit and
	 * removeObserver gives it back.
	 */
	public Semaphore surfaceSemaphore =  null;
	
	public Lock surfaceLock = null; // protect surfaceState
	public Condition surfaceCondition = null;
	
	public enum SurfaceState {
		Dead,
		Created,
		Detached
	}
	public SurfaceState surfaceState = SurfaceState.Dead;

	/**
	 * Init constructors. Creates the surface view and the subtitle view.
	 * @param context - context
	 */
	public VideoView(Context context) {
		super(context);
		observer = null;
		surfaceSemaphore = new Semaphore(1);
		surfaceLock = new ReentrantLock();
		surfaceCondition = surfaceLock.newCondition();
		addVideoView(context);
	}

	/**
	 * Init constructors. Creates the surface view and the subtitle view.
	 * @param context - context
	 */
	public VideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		observer = null;
		surfaceSemaphore = new Semaphore(1);
		surfaceLock = new ReentrantLock();
		surfaceCondition = surfaceLock.newCondition();
		addVideoView(context);
	}


	/**
	 * Init constructors. Creates the surface view and the subtitle view.
	 * @param context
	 * @param attrs
	 * @param defStyle
	 */
	public VideoView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		observer = null;
		surfaceSemaphore = new Semaphore(1);
		surfaceLock = new ReentrantLock();
		surfaceCondition = surfaceLock.newCondition();
		addVideoView(context);
	}

	/**
	 * Log an event in this component
	 * @param event - event
	 */
	public static void log(String event) {
		if (LogConfig.logLevel > 1) {
			return;
		}
		Log.d(TAG,TAG + event);
	}

	/**
	 * Adds the surface view object to the current display.
	 */
	public final void addVideoView(Context context) {
		log("_addVideoView(...)");
		surfaceView = new SurfaceView(context);
		surfaceView.getHolder().addCallback(this);
		surfaceView.getHolder().setFormat(PixelFormat.RGBA_8888);
		addView(surfaceView);
		// Add a subtitle view.
		this.subtitleView = new SubtitleView(context);
		RelativeLayout.LayoutParams params =new RelativeLayout.LayoutParams(
        		RelativeLayout.LayoutParams.MATCH_PARENT,
        		RelativeLayout.LayoutParams.MATCH_PARENT);
		subtitleView.setLayoutParams(params);
		// Set subtitle default invisible.
		subtitleView.setVisibility(View.INVISIBLE);
		subtitleView.setId(R.id.media_subtitle_view);
		addView(subtitleView);
	}

	/**
	 * Protected notifications.
	 * @param w, h Width and height in pixels
	 */
	public final synchronized void notifySurfaceChanged(int w, int h) {
		// SurfaceChanged can be in unknown state. Check surface status is
		// valid.
		Surface s = surfaceView.getHolder().getSurface();
		// The holder can report a surface that is missing or already released, so observers are
		// only notified while it is drawable.
		boolean canDraw = s != null && s.isValid();
		
		if (canDraw && observer != null ) {
			((SurfaceVideoSource)observer).onSurfaceEvent
			("videoSurfaceChanged "+w+":"+h);
		}
	}

	/**
	 * Registers the observer. Blocks until a previously added observer
	 * has been removed.
	 * @param newObserver - new observer for the VideoView
	 */
	public void addObserver(SurfaceObserver newObserver) {
		// newObserver must not be null; toString() is called on it here.
		log("addObserver(" + newObserver.toString() + ") entered");
		try {
			surfaceSemaphore.acquire();
			synchronized (this) {
				observer = newObserver;
			}
		} catch (InterruptedException e) {
			// After an interrupt the call simply retries, so this method only returns once the
			// permit is held.
			addObserver(newObserver);
		}
		log("addObserver(" + newObserver.toString() + ") left");
	}
		
	public final boolean isSurfaceDead() {
		log("isSurfaceDead(): " +  surfaceState);
		return surfaceState == SurfaceState.Dead;
	}
	
	public void removeObserver(SurfaceObserver oldObserver) {
		log("removeObserver(" + oldObserver.toString() + ") entered");

		// Only the current observer may remove itself. Removing any other observer, or removing
		// when none is set, throws AssertionError and keeps the permit held.
		boolean isMyObserver = oldObserver == observer && observer != null;
		if (!isMyObserver) {
			throw new AssertionError();
		}

		synchronized (this) {
			observer = null;
			surfaceSemaphore.release();
		}
		
		log("removeObserver(" + oldObserver.toString() + ") left");
	}
	
	/**
	 * This method will block until the surface has been created
	 * or the view has been detached.
	 */
	public void waitForSurface() {
		log("waitForSurface() called");
		surfaceLock.lock();
        try {
        	// The loop guards against spurious wakeups. Detached also ends the wait, so callers
        	// must check the state themselves before using the surface.
        	while(isSurfaceDead()) {
        		log("waitForSurface(): waiting for surface creation");
            	surfaceCondition.await();
        	}
		} catch (InterruptedException e) {
			// The recursive retry locks again. The finally block only unlocks when this thread
			// still holds the lock, so each level releases at most once.
			waitForSurface();
		} finally {
			if (((ReentrantLock) surfaceLock).isHeldByCurrentThread()) {
				surfaceLock.unlock();
			}
		}
	}

	/**
	 * Get the subtitle view.
	 * @return SubtitleView
	 */
	public SubtitleView getSubtitleView() {
		return subtitleView;
	}

	/**
	 * Public player api to access the surface view.
	 * @return SurfaceView
	 */
	public SurfaceView getSurfaceView() {
		return surfaceView;
	}

	@Override
	public void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		surfaceLock.lock();
		surfaceState = SurfaceState.Detached;
		// Wakes a thread blocked in waitForSurface so it does not wait forever once the view
		// leaves the window. signal wakes only one waiter.
		surfaceCondition.signal();
		surfaceLock.unlock();
	}
	
	@Override
    public void onLayout(boolean changed, final int left, final int top, final int right,  final int bottom) {
		final int w = right - left;
        final int h = bottom - top;

		log("onLayout(" + changed + ", " + left + ", "
				+ top + ", " + right + ", " + bottom + "): ");

        if (getVisibility() == View.GONE) {
            return;
        }

        final int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = getChildAt(i);
            final int childW = child.getMeasuredWidth();
            final int childH = child.getMeasuredHeight();
            // Each child is centred in this view's bounds. Children larger than the view get
            // negative offsets and overflow evenly on both sides.
            final int childLeft = (w - childW) / 2;
            final int childTop = (h - childH) / 2;
            final int childRight = w - childLeft;
            final int childBottom = h - childTop;
            // TextView children are right-aligned against the right edge instead of centred.
            if (child instanceof TextView) {
                child.layout(right-childW, childTop, right, childBottom);
            } else {
                child.layout(childLeft, childTop, childRight, childBottom);
            }

        }
    }

	public float videoAspectRatio = 0.0f;
	public int videoWidth = 0;
	public int videoHeight = 0;
	@Override
	public void onMeasure(int widthSpec, int heightSpec) {

		log("onMeasure(" + widthSpec + "," + heightSpec + "): ");

		// A GONE view takes no space and tells the observer the surface is 0x0.
		if (getVisibility() == View.GONE) {
			measureChildren(0, 0);
			setMeasuredDimension(0, 0);
			notifySurfaceChanged(0, 0);
			return;
		}
		
		measureChildren(widthSpec, heightSpec);

		int w = getDefaultSize(getSuggestedMinimumWidth(), widthSpec);
		int h = getDefaultSize(getSuggestedMinimumHeight(), heightSpec);
		// An aspect ratio of 0 means the video size is unknown, so the view keeps its default size
		// from the measure specs.
		if (videoAspectRatio != 0.0f) {
			if (viewMode == ViewMode.NORMAL) {
				w = videoWidth;
				h = videoHeight;
			} else {
				// If h is 0, this division by zero yields Infinity or NaN.
				float currentViewAspectRatio = (float) w / (float) h;
				if (viewMode == ViewMode.ASPECT_FIT) {
					float d = videoAspectRatio / currentViewAspectRatio;
					// Ratios within 1% are treated as equal, so there are no single-pixel resizes.
					if (Math.abs(d - 1.0f) > 0.01f) {
						// Fit shrinks one side. Example: a 1920x1080 view showing 4:3 video gives
						// d = 1.333/1.778 = 0.75, so w becomes 1080 * 1.333 = 1440.
						if (d - 1.0f <= 0) {
							//fit h
							w = (int) (h * videoAspectRatio);
						} else {
							//fit w
							h = (int) (w / videoAspectRatio);
						}
					}
				} else if (viewMode == ViewMode.ASPECT_FILL) {
					// Fill uses the inverse ratio, so the video covers the whole view and may
					// overflow it in one dimension.
					float d = currentViewAspectRatio / videoAspectRatio;
					if (Math.abs(d - 1.0f) > 0.01f) {
						if (d - 1.0f <= 0) {
							//fit h
							w = (int) (h * videoAspectRatio);
						} else {
							//fit w
							h = (int) (w / videoAspectRatio);
						}
					}
				}
			}
			// Children are measured again at the final size so the surface matches the computed
			// box.
			super.onMeasure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));
		}
		setMeasuredDimension(w, h);
		notifySurfaceChanged(w, h);

	}

	public ViewMode viewMode = ViewMode.ASPECT_FIT;

	public void setViewMode(ViewMode viewMode) {
		if (this.viewMode != viewMode) {
			this.viewMode = viewMode;
			// The layout refresh is posted to the main looper, so this method can be called from
			// any thread.
			new Handler(Looper.getMainLooper()).post(new ViewModeUpdateTask(this, this));
		}
	}

	@Override public void setVisibility(int visibility) {
		switch (visibility) {
			case INVISIBLE:
				// Observers hear about a 0x0 surface before the visibility changes, so they can
				// stop drawing first.
				notifySurfaceChanged(0, 0);
				break;
			case GONE:
				notifySurfaceChanged(0, 0);
				break;
		}
		
		super.setVisibility(visibility);
		int children = getChildCount();
		for (int i = 0; i < children; i++) {
			View child = getChildAt(i);
			child.setVisibility(visibility);
		}
    }
	

	@Override
	public synchronized void surfaceChanged(SurfaceHolder holder, int format,
			int w, int h) {
		log("surfaceChanged(...)" + format + ":" + w + ":" + h);
	}

	
	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		log("surfaceCreated(...)");
		surfaceLock.lock();
		// State changes happen under surfaceLock, and the observer is notified under the monitor
		// after the lock has been released. This keeps the two locks from nesting.
		surfaceState = SurfaceState.Created;
		surfaceCondition.signal();
		surfaceLock.unlock();
		int w = surfaceView.getWidth();
		int h = surfaceView.getHeight();
		synchronized(this) {
			if (observer != null) {
				((SurfaceVideoSource)observer).onSurfaceEvent
				("videoSurfaceCreated "+w+":"+h);
			}
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		log("surfaceDestroyed(...)");
		surfaceLock.lock();
		// No signal is sent here: waiters only wake when the surface leaves Dead, not when it
		// enters Dead.
		surfaceState = SurfaceState.Dead;
		surfaceLock.unlock();
		synchronized(this) {
			if (observer != null) {
				((SurfaceVideoSource)observer).onSurfaceEvent
				("videoSurfaceDestroyed "+this);
			}
		}
		
	}
}
