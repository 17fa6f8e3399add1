/*
 * Plays a GIF decoded into a Movie from a raw resource, looping it by elapsed uptime. onMeasure
 * scales the movie to the available width, onLayout centres it, and onDraw computes the frame
 * time, draws it and asks for the next frame. Visibility and screen callbacks switch
 * shouldAnimate, which stops the redraw chain when false. setPaused and setMovieTime let callers
 * freeze playback or choose a frame.
 */
package com.solvario.peacemetro.views.controls;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.Build;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import com.solvario.peacemetro.R;

import java.io.IOException;
import java.io.InputStream;

public class LoadingGifView extends View {
	private int movieResourceId;
	private Movie movie;
	/**
	 * Uptime in ms at which the current loop began. 0 means unset, and the first drawn frame fills
	 * it in.
	 */
	private long movieStartTime;
	/**
	 * Offset into the movie, in ms, of the frame to draw.
	 */
	private int movieTime = 0;
	/**
	 * When false, no next frame is requested, so the animation stops advancing until something
	 * else redraws.
	 */
	private boolean shouldAnimate = true;
	/**
	 * volatile, so a value written from another thread is seen by the drawing thread.
	 */
	private volatile boolean paused = false;
	private float offsetX;
	private float offsetY;
	private float scale;
	private int measuredWidth;
	private int measuredHeight;

	public LoadingGifView(Context context) {
		this(context, null);
	}

	public LoadingGifView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public LoadingGifView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs, defStyle);
	}

	@SuppressLint("NewApi")
	private void init(Context context, AttributeSet attrs, int defStyle) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}

		final TypedArray typedArray = context.obtainStyledAttributes(attrs,
				R.styleable.GifView, defStyle, 0);

		// -1 marks a missing gif attribute, and then no movie is decoded here.
		movieResourceId = typedArray.getResourceId(R.styleable.GifView_gif, -1);
		paused = typedArray.getBoolean(R.styleable.GifView_paused, false);
		typedArray.recycle();

		if (movieResourceId != -1) {
			setMovieResource(movieResourceId);
		}
	}

	/**
	 * Offsets are in view pixels but are applied after scaling, hence the division. For example,
	 * scale 2 and offsetX 10 draw at 5, which lands at 10 on screen.
	 */
	private void drawFrame(Canvas canvas) {
		movie.setTime(movieTime);
		canvas.save(Canvas.MATRIX_SAVE_FLAG);
		canvas.scale(scale, scale);
		movie.draw(canvas, offsetX / scale, offsetY / scale);
		canvas.restore();
	}

	@SuppressLint("NewApi")
	private void scheduleRedraw() {
		if (shouldAnimate) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
				// On API 16 and later, the redraw is timed to the next display frame.
				postInvalidateOnAnimation();
			} else {
				invalidate();
			}
		}
	}

	private void updateMovieTime() {
		long now = SystemClock.uptimeMillis();

		if (movieStartTime == 0) {
			movieStartTime = now;
		}

		int dur = movie.duration();
		// A zero duration is treated as 1000 ms, which avoids a modulo by zero.
		if (dur == 0) {
			dur = 1000;
		}

		// Elapsed time wraps at the duration, so playback loops. For example, start 5000, now 7300
		// and duration 1000 give frame 300.
		movieTime = (int) ((now - movieStartTime) % dur);
	}

	public Movie getMovie() {
		return movie;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (movie != null) {
			if (!paused) {
				updateMovieTime();
				drawFrame(canvas);
				scheduleRedraw();
			} else {
				// Paused drawing reuses the stored movieTime and schedules no further frame.
				drawFrame(canvas);
			}
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);

		// Centres the movie within the view's actual size, which can differ from the measured one.
		offsetX = (getWidth() - measuredWidth) / 2.0f;
		offsetY = (getHeight() - measuredHeight) / 2.0f;

		shouldAnimate = VISIBLE == getVisibility();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (movie != null) {
			final int movieWidth = movie.width();
			final int movieHeight = movie.height();
			final int maximumWidth = MeasureSpec.getSize(widthMeasureSpec);
			// Equals maximumWidth / movieWidth, and the height follows the same ratio. For
			// example, a 100x50 movie with 300 available gives scale 3 and a 300x150 view.
			scale = 1f / ((float) movieWidth / maximumWidth);
			measuredWidth = maximumWidth;
			measuredHeight = (int) (movieHeight * scale);
			setMeasuredDimension(measuredWidth, measuredHeight);
		} else {
			setMeasuredDimension(getSuggestedMinimumWidth(),
					getSuggestedMinimumHeight());
		}
	}

	@SuppressLint("NewApi")
	@Override
	public void onScreenStateChanged(int screenState) {
		super.onScreenStateChanged(screenState);
		shouldAnimate = SCREEN_STATE_ON == screenState;
		scheduleRedraw();
	}

	@SuppressLint("NewApi")
	@Override
	protected void onVisibilityChanged(View changedView, int visibility) {
		super.onVisibilityChanged(changedView, visibility);
		shouldAnimate = VISIBLE == visibility;
		scheduleRedraw();
	}

	@Override
	protected void onWindowVisibilityChanged(int visibility) {
		super.onWindowVisibilityChanged(visibility);
		shouldAnimate = VISIBLE == visibility;
		scheduleRedraw();

	}

	public void setMovie(Movie movie) {
		this.movie = movie;
		// Relayout makes onMeasure recompute scale and size for the new movie.
		requestLayout();
	}

	/**
	 * Sets the resource id of the Movie to be drawn. Decodes the movie first and closes the
	 * resource stream.
	 * 
	 * @param movieResId
	 *            the resource id of the movie to be drawn
	 */
	public void setMovieResource(int movieResId) {
		this.movieResourceId = movieResId;
		try (InputStream in = getResources().openRawResource(movieResourceId)) {
			movie = Movie.decodeStream(in);
		} catch (IOException ignored) {
			// only close() throws, after the movie is decoded
		}
		requestLayout();
	}

	/**
	 * Sets the explicit time of current movie frame to be drawn.
	 * 
	 * @param time
	 *            current time of animation in ms
	 */
	public void setMovieTime(int time) {
		// While paused, this frame is drawn as given. While playing, the next onDraw recomputes
		// movieTime from movieStartTime.
		movieTime = time;
		invalidate();
	}

	/**
	 * Sets the state of the animation. Play it or pause it.
	 * 
	 * @param paused
	 *            should animation be stopped or played
	 */
	public void setPaused(boolean paused) {
		this.paused = paused;
		if (!paused) {
			// Backdates the start by the current offset so playback resumes at the paused frame.
			// For example, paused at 400 ms and resumed at uptime 9000 sets the start to 8600, and
			// the next frame computes 400 onwards.
			movieStartTime = SystemClock.uptimeMillis() - movieTime;
		}
		invalidate();
	}

}
