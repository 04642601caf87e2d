/*
 * Backs one channel's horizontal row of programs in the guide. Each bind sets the title, an
 * optional debug status line and an accessibility description, then resubscribes the recording
 * indicator. It also sizes the item in proportion to the part of the program inside the timeline,
 * colors the program that is on now, and applies left padding so titles follow the visible start.
 * Each view holder owns a RecordingIndicator, and all indicators share one static blink animator,
 * attaching and detaching listeners as views are attached, detached, recycled or change status.
 */
package app.epg.guide;

import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.infinitylink.tv.platform.R;
import com.symerex.client.connect.core.AppManager;
import com.symerex.client.connect.core.epg.EpgContentView;
import com.symerex.client.connect.core.featureflags.FeatureFlags;
import com.symerex.client.connect.core.util.metadata.TokenTranslationMaps;
import com.symerex.client.rest.data.ProgramData;

import app.ContentDataSourceFactory;
import app.util.TimeUtils;
import app.config.ConfigResolver;
import app.epg.helpers.DateTextUtils;
import app.localization.LocalizedStrings;
import app.playback.policy.PlaybackPolicy;
import app.playback.resume.CollectionUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

import rx.Single;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class ProgramAdapter extends RecyclerView.Adapter<ProgramAdapter.ProgramViewHolder> {

	// only inflate the program view once
	public LayoutInflater inflater;
	
	/**
	 * Resolved once when the class loads; todayText lets binds leave out the relative day for
	 * programs starting today.
	 */
	public static final boolean DEBUG_ENABLED;
	public static final ProgramStyle style;
	public static final String todayText;
	static {
		DEBUG_ENABLED = ConfigResolver.isDebugEnabled();
		style = ProgramStyle.instance;
		todayText = LocalizedStrings.getInstance().getFormattedString(R.string.today_text);
	}
	
	/**
	 * The inflated item view is itself the title TextView. setStatus("") in the constructor
	 * changes the initial null status to "", which takes the default branch and installs the empty
	 * icon placeholder.
	 */
	public static class ProgramViewHolder extends RecyclerView.ViewHolder {

		public TextView titleView;
		public RecordingIndicator indicator;
		public Program program;
		public ViewportState viewport;

		public ProgramViewHolder(View itemView, ViewportState viewport) {
			super(itemView);
			this.titleView = (TextView) itemView;
			this.viewport = viewport;
			indicator = new RecordingIndicator(titleView);
			indicator.setStatus("");
		}

		/**
		 * Cancelling first stops a late result for the program this holder showed before from
		 * overwriting the new one. The status is computed lazily by StatusSource on the
		 * computation scheduler and delivered on the main thread; errors go to
		 * RecordingStatusErrorLogger.
		 */
		public void resubscribeStatus() {
			final RecordingIndicator ri = indicator;
			final Program p = this.program;
			// Cancel the old subscription
			if (ri.subscription != null) {
				ri.subscription.unsubscribe();
				ri.subscription = null;
			}
			boolean isRecordingEnabled = p != null && p.data.is_recording_enabled;
			if (isRecordingEnabled) {
				ri.subscription = Single.defer(new StatusSource(p))
						.subscribeOn(Schedulers.computation())
						.observeOn(AndroidSchedulers.mainThread())
						.subscribe(new Action1() {
							@Override
							public void call(Object value) {
								String status = (String) value;
								ri.setStatus(status);
							}
						}, RecordingStatusErrorLogger.INSTANCE);
			}
			else {
				// clear status if recording is not enabled
				ri.setStatus("");
			}
		}

		/**
		 * Shifts the title so that it starts at the left edge of the visible time range.
		 * @param animate whether to fade the text color in when the padding changes
		 */
		public void updateRecordingState(boolean animate) {
			ViewportState v = viewport;
			// Acts only when padding, focus mode or pinned titles are on, and otherwise leaves the
			// padding as it is.
			if (v.paddingEnabled || v.focusMode || v.pinTitles) {
				ProgramData p = this.program.data;
				// if program ended or didn't start yet
				if (p.end_time <= v.visibleStart || v.visibleStart <= p.start_time) {
					applyProgressPadding(0, false);
					return;
				}
				// The offset counts from the later of program start and timeline start. With start
				// 1000, timelineStart 1200 and visibleStart 1500, 300 time units are converted to
				// pixels by the viewport.
				long timeFromProgramStart = v.visibleStart - Math.max(p.start_time, v.timelineStart);
				if (timeFromProgramStart != 0) {
					applyProgressPadding(viewport.toPixels(timeFromProgramStart), animate);
				} else {
					applyProgressPadding(0, false);
				}
			}
		}

		public final void applyProgressPadding(int padding, boolean animate) {
			// basePadding is always added, so a zero offset still leaves the style's base padding.
			// The view is touched only when the left padding really changes, so rebinding with the
			// same value does not restart the fade.
			padding += style.basePadding;
			if (titleView.getPaddingLeft() != padding) {
				titleView.setPadding(padding, titleView.getPaddingTop(),
						titleView.getPaddingRight(), titleView.getPaddingBottom());
				if (animate) {
					ObjectAnimator animColor = ObjectAnimator.ofInt(titleView, "textColor",
							new int[] {R.color.transparent, titleView.getTextColors().getDefaultColor()})
							.setDuration(200L);
					animColor.setEvaluator(new ArgbEvaluator());
					// Auto-cancel ends a running animator on the same view and property, so quick
					// successive changes do not stack fades.
					animColor.setAutoCancel(true);
					animColor.start();
				}
			}
		}
	}
	
	// programs of the channel
	public final List<Program> programs;
	/**
	 * Both formats are created together on the first accessibility bind of a program that is not
	 * on now, then reused by this adapter.
	 */
	public SimpleDateFormat startTimeFormat;
	public SimpleDateFormat startTimeWithMinutesFormat;
	public final ChannelEntry channel;
	public final ViewportState viewport;
	public final ProgramListener listener;

	public ProgramAdapter(ChannelEntry channel, ViewportState viewport, ProgramListener listener) {
		this.channel = channel;
		// The channel's own list is held by reference, not copied, so any change to
		// channel.programs shows up in getItemCount and later binds; the adapter must be notified
		// of such changes.
		this.programs = channel.programs;
		this.viewport = viewport;
		this.listener = listener;
	}

	@Override
	public int getItemViewType(int position) {
		return 0;
	}

	@Override
	public int getItemCount() {
		return programs.size();
	}

	@Override
	public void onBindViewHolder(ProgramViewHolder holder, int position) {
		Program item = programs.get(position);
		holder.program = item;

		// 1) Set RecyclerView child title
		// standalone programs, sports events and programs without series name show the program title, otherwise the series name
		if (item.isStandalone() || "Sports event".equalsIgnoreCase(holder.program.data.subcategory)) {
			setTextIfChanged(holder.titleView, TokenTranslationMaps.resolve("title", item));
		} else {
			String seriesName = item.data.series_name;
			boolean hasSeriesName = CollectionUtils.isNotBlank(seriesName);
			setTextIfChanged(holder.titleView, (hasSeriesName ? seriesName : TokenTranslationMaps.resolve("title", item)));
		}

		// show program status above the title
		if (DEBUG_ENABLED && holder.program != null) {
			final Program program = holder.program;
			final ProgramData programData = program.getProgramData();
			long timeShiftDur = programData.timeshift_duration;
			String timeShiftDurStr = String.format(style.timeshiftFormat, TimeUtils.formatDuration(timeShiftDur));
			long catchupDur = programData.catchup_duration;
			String catchupDurStr = String.format(style.catchupFormat, TimeUtils.formatDuration(catchupDur));
			String recordingStart = "";
			if (programData.is_recording_enabled) {
				recordingStart = (PlaybackPolicy.isRecordingStarted(programData) ? style.recordingLabel : style.recordableLabel);
			}
			// Up to four labels, each followed by a space, then a newline. The half-size span
			// covers only the text present at that point, so the title appended after it keeps
			// full size.
			SpannableStringBuilder programStatus = new SpannableStringBuilder();
			programStatus
					.append(programData.is_startover_enabled ? style.startOverLabel : "").append(" ")
					.append(recordingStart).append(" ")
					.append(programData.is_catchup_enabled ? catchupDurStr : "").append(" ")
					.append(programData.is_timeshift_enabled ? timeShiftDurStr : "").append(" ")
					.append("\n") // the title follows on the second line
					.setSpan(new RelativeSizeSpan(0.5f), 0, programStatus.length(), 0);
			programStatus.append(holder.titleView.getText());
			holder.titleView.setMaxLines(2);
			holder.titleView.setText(programStatus, TextView.BufferType.SPANNABLE);
		}

		// 2) Set VO
		// {title}{on channel name}{channel number}{program time}
		if (AppManager.instance.getAccessibility().isEnabled()) {
			String channelInfo = "";
			Channel channelVO = AppManager.instance.getEpgManager().getChannelById(holder.program.data.channel_id);
			if (channelVO != null) {
				channelInfo = LocalizedStrings.getInstance().getFormattedString(R.string.accessibility_epg_on_channel) + channelVO.name;
			}

			// append the channel number when channel numbers are shown
			String channelNumber = "";
			// A channel number of -1 is not spoken.
			if (channelVO != null && FeatureFlags.getShowChannelNumbers() && (channelVO.number != -1L)) {
				channelNumber = " "+channelVO.number;
			}

			String timeInfo;
			final LocalizedStrings l = LocalizedStrings.getInstance();
			if (ContentDataSourceFactory.isInRange(TimeUtils.getCurrentTimeSeconds(),
					holder.program.data.start_time, holder.program.data.end_time)) {
				timeInfo = l.getFormattedString(R.string.accessibility_epg_on_now);
			} else {
				// start_time is in seconds, hence the multiplication by 1000. With minutes the "h
				// ma" pattern gives e.g. "2 5PM" for 14:05, otherwise "ha" gives "3PM".
				if (startTimeWithMinutesFormat == null) {
					startTimeFormat = new SimpleDateFormat("ha");
					startTimeWithMinutesFormat = new SimpleDateFormat("h ma");
				}

				StringBuilder bld = new StringBuilder(l.getFormattedString(R.string.accessibility_epg_at_time));
				Calendar startDateCal = Calendar.getInstance();
				startDateCal.setTimeInMillis(holder.program.data.start_time * 1000L);
				boolean hasMinutes = (startDateCal.get(Calendar.MINUTE) > 0);
				SimpleDateFormat formatForStartTime = hasMinutes ? startTimeWithMinutesFormat : this.startTimeFormat;
				bld.append(formatForStartTime.format(startDateCal.getTime()));
				String relativeDate = DateTextUtils.formatRelativeDay(startDateCal.getTimeInMillis());
				if (!todayText.equals(relativeDate)) {
					bld.append(", ").append(relativeDate);
				}

				timeInfo = bld.toString();
			}

			// The description is the visible text, then the channel phrase, the number and the
			// time phrase, concatenated in that order.
			holder.titleView.setContentDescription(holder.titleView.getText()
					+channelInfo
					+channelNumber
					+timeInfo);
		}

		// 3) Recording Indicator
		holder.resubscribeStatus();

		// 4) Width layout param
		long viewportEndTime = viewport.timelineStart + viewport.timelineSpan;
		// The width covers only the part of the program inside the timeline. With timelineStart
		// 1000 and span 3600 (end 4600), a program from 800 to 2600 with duration 1800 gives
		// min(1800, 1600, 3800) = 1600.
		long eventDuration = item.data.duration;
		long endOverlap = item.data.end_time - viewport.timelineStart;
		long startOverlap = viewportEndTime - item.data.start_time;
		long duration = Math.min(Math.min(eventDuration, endOverlap), startOverlap);
		int maxWidth = viewport.toPixels(duration);
		ViewGroup.LayoutParams layoutParams = holder.itemView.getLayoutParams();
		layoutParams.width = maxWidth;
		holder.itemView.setLayoutParams(layoutParams);

		// Highlight the program that is on now
		boolean currentlyPlaying = ContentDataSourceFactory.isInRange(TimeUtils.getCurrentTimeSeconds(),
				holder.program.data.start_time, holder.program.data.end_time);

		ColorStateList newColorStateList = currentlyPlaying ?
				style.currentProgramColors : style.programColors;
		holder.titleView.setTextColor(newColorStateList);

		// Clears any selected state a recycled view carried from an earlier bind.
		holder.titleView.setSelected(false);

		if (viewport.pinTitles) {
			holder.updateRecordingState(false);
		} else if (viewport.focusMode) {
			// In focus mode the listener is cast to EpgContentView, so it must be one there; the
			// most recent click resets the padding to base only.
			boolean isMostRecentClicked = ((EpgContentView)listener).programClick
					!= null && ((EpgContentView)listener).programClick.mostRecent;
			if (isMostRecentClicked) {
				holder.applyProgressPadding(0, false);
			} else {
				holder.updateRecordingState(false);
			}
		}

		// Attach Listener
		holder.itemView.setOnClickListener(new ProgramClickHandler(this, item));
	}

	@Override
	public ProgramViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// Inflate the inner View
		if (inflater == null) {
			inflater = LayoutInflater.from(parent.getContext());
		}
		View innerView = inflater.inflate(R.layout.epg_program_item, parent, false);
		// Forced left-to-right so the left padding used as the time offset stays on the
		// earlier-time side in right-to-left locales.
		innerView.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
		return new ProgramViewHolder(innerView, viewport);
	}

	@Override
	public void onViewRecycled(ProgramViewHolder holder) {
		// get rid of unneeded subscription before it causes a leakage
		ProgramAdapter.RecordingIndicator ri = holder.indicator;
		// Setting the status to "" afterwards takes the default branch, which stops blinking and
		// shows the empty icon.
		if (ri.subscription != null) {
			ri.subscription.unsubscribe();
			ri.subscription = null;
		}
		ri.setStatus("");
	}

	@Override
	public void onViewAttachedToWindow(ProgramViewHolder holder) {
		ProgramAdapter.RecordingIndicator ri = holder.indicator;
		// Resumes blinking for an indicator still marked ongoing, since detaching removed its
		// listener from the shared animator.
		if ("ongoing".equalsIgnoreCase(ri.status)) {
			ri.startBlinking();
		}
	}

	@Override
	public void onViewDetachedFromWindow(ProgramViewHolder holder) {
		holder.indicator.stopBlinking();
	}

	// Helpers
	public final void setTextIfChanged(TextView view, String text) {
		CharSequence original = view.getText();
		// If the text is the same, do nothing
		if (original.toString().trim().equals(text.trim())) {
			return;
		}

		// Set the new text
		view.setText(text);
	}

	@Override
	public String toString() {
		StringBuilder str = new StringBuilder("Channel = ");
		str.append(channel);
		return str.toString();
	}

	/**
	 * Shows a recording icon on the left of the title for a status string. While the status is
	 * "ongoing" the indicator is registered on the shared blink animator.
	 */
	public static class RecordingIndicator {

		public String status = null;
		public Drawable recordingIcon = null;
		public TextView textView;
		/**
		 * Shared by all indicators. It is created and started on the first startBlinking call,
		 * then repeats forever, reversing every 750 ms between 0 and 255.
		 */
		public static ValueAnimator blinkAnimator;
		/**
		 * Non-null exactly while this indicator is registered on blinkAnimator, which stops it
		 * from being added twice.
		 */
		public ValueAnimator.AnimatorUpdateListener updateListener = null;
		public Subscription subscription;

		public RecordingIndicator(final TextView view) {
			this.textView = view;
		}

		public final void setStatus(String status) {
			// Don't refresh views of "unchanged" status
			if (status.equalsIgnoreCase(this.status)) return;
			this.status = status;
			switch (status) {
 				case "completed":
				case "scheduled":
					stopBlinking();
					textView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_recorded, 0, 0, 0);
					break;
				case "ongoing":
					final boolean create = recordingIcon == null;
					if (create) {
						Resources res = textView.getContext().getResources();
						// mutate() gives this indicator its own drawable state, so changes to it
						// do not reach other views that use the same resource.
						recordingIcon = res.getDrawable(R.drawable.icon_recorded).mutate();
					}
					textView.setCompoundDrawablesWithIntrinsicBounds(recordingIcon, null, null, null);
					startBlinking();
					break;
				default:
					stopBlinking();
					// setCompoundDrawables uses the empty icon's own bounds rather than its
					// intrinsic size.
					textView.setCompoundDrawables(style.emptyIcon, null, null, null);
					break;
			}
		}

		public final void startBlinking() {
			if (updateListener != null) return;

			if (blinkAnimator == null) {
				blinkAnimator = ValueAnimator.ofInt(0, 255);
				blinkAnimator.setRepeatCount(ValueAnimator.INFINITE);
				blinkAnimator.setRepeatMode(ValueAnimator.REVERSE);
				blinkAnimator.setDuration(750L);
				blinkAnimator.start();
			}

			updateListener = new BlinkUpdateListener(this);
			blinkAnimator.addUpdateListener(updateListener);
		}

		public final void stopBlinking() {
			if (updateListener != null) {
				if (blinkAnimator != null) {
					blinkAnimator.removeUpdateListener(updateListener);
				}
				updateListener = null;
			}
		}
	}
}
