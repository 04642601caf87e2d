/*
 * Drives the post-roll screen: createViewHolder inflates the layout into a holder, and bind fills
 * that holder from a view model, hooks up the two buttons and starts the holder's countdown. Play
 * now, cancel and timeout each stop the countdown, mark the view model inactive and then tell the
 * listener. Only one holder counts down at a time, because binding a new holder stops the previous
 * one.
 */
package app.playback.postroll;

import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.infinitylink.tv.platform.R;

import app.localization.LocalizedStrings;
import app.recording.loader.RecordingLoader;

/**
 * The post-roll screen: the next episode and a countdown; when it runs out, or on "play now", the
 * listener is told to play the episode; "cancel" dismisses it.
 */
public class PostRollController {
    /**
     * The holder bound last, whose countdown runs.
     */
    public ViewHolder activeHolder;

    public ViewHolder createViewHolder(LayoutInflater inflater, ViewGroup container) {
        return new ViewHolder(inflater.inflate(R.layout.post_roll, container, false));
    }

    /**
     * Shows the view model on the holder and starts its countdown.
     *
     * @param recordingLoader may be null; the screen needs none to count down
     */
    public void bind(final ViewHolder holder, final PostRollViewModel viewModel, final PostRollListener listener,
                     RecordingLoader recordingLoader) {
        // A different holder's countdown is stopped so its timer cannot call a listener after the
        // new screen shows; rebinding the same holder needs no check here, because start stops
        // first.
        if (activeHolder != null && activeHolder != holder) {
            activeHolder.countdown.stop();
        }
        activeHolder = holder;
        // A missing next episode shows an empty title, yet play now and the timeout still pass
        // null to the listener.
        holder.title.setText(viewModel.nextEpisode != null ? viewModel.nextEpisode.name : "");
        holder.playNow.setOnClickListener(view -> {
            holder.countdown.stop();
            viewModel.isActive = false;
            listener.onPlayNextEpisode(viewModel.nextEpisode);
        });
        holder.cancel.setOnClickListener(view -> {
            holder.countdown.stop();
            viewModel.isActive = false;
            listener.onPostRollDismissed();
        });
        // A count of zero ends at once, so the listener can be called before bind returns.
        holder.countdown.start(viewModel.countdownSeconds, () -> {
            viewModel.isActive = false;
            listener.onPlayNextEpisode(viewModel.nextEpisode);
        });
    }

    public static class ViewHolder {
        public final View root;
        public final TextView title;
        public final TextView countdownText;
        public final View playNow;
        public final View cancel;
        /**
         * Focused when the screen shows.
         */
        public final View defaultFocus;
        public final Countdown countdown;

        public ViewHolder(View root) {
            this.root = root;
            this.title = root.findViewById(R.id.post_roll_title);
            this.countdownText = root.findViewById(R.id.post_roll_countdown);
            this.playNow = root.findViewById(R.id.post_roll_play);
            this.cancel = root.findViewById(R.id.post_roll_cancel);
            this.defaultFocus = playNow;
            this.countdown = new Countdown(countdownText);
        }
    }

    /**
     * Counts whole seconds down on the main thread, showing what is left.
     */
    public static class Countdown {
        public final TextView text;
        /**
         * Tied to the main looper, so posted ticks run on the main thread and may update the text
         * view.
         */
        public final Handler handler = new Handler(Looper.getMainLooper());
        public int remaining;
        public boolean running;
        private Runnable onFinished;
        /**
         * Each tick shows the current value, then counts down and reschedules. For example,
         * start(3) shows 3, 2 and 1 one second apart and finishes one second after showing 1, so 0
         * is never shown.
         */
        private final Runnable tick = new Runnable() {
            @Override
            public void run() {
                // A tick that is still queued after stop does nothing.
                if (!running) {
                    return;
                }
                if (remaining <= 0) {
                    // Cleared before the callback runs, so a callback that calls start again gets
                    // a fresh run.
                    running = false;
                    onFinished.run();
                    return;
                }
                show();
                remaining--;
                handler.postDelayed(this, 1000L);
            }
        };

        public Countdown(TextView text) {
            this.text = text;
        }

        public void start(int seconds, Runnable onFinished) {
            // Stopping first drops any pending tick, so a restart never leaves two tick chains
            // running.
            stop();
            this.remaining = seconds;
            this.onFinished = onFinished;
            this.running = true;
            // The first tick runs synchronously on the calling thread, so the start value shows at
            // once.
            tick.run();
        }

        public void stop() {
            running = false;
            handler.removeCallbacks(tick);
        }

        private void show() {
            if (text != null) {
                // The localized pattern receives the remaining seconds as its single argument.
                text.setText(String.format(LocalizedStrings.getInstance().getFormattedString(R.string.post_roll_countdown),
                        remaining));
            }
        }
    }
}
