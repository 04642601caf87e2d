/*
 * A leanback presenter for channel cards. Binding sets the card's title and gives it a
 * CardFocusListener that carries this presenter, the callback, the card and its content; unbinding
 * removes that listener. loadChannelProgram fetches the program on air at the current time on an
 * IO thread and hands it to ChannelCardBinder on the main thread. formatTime turns a program's
 * times, given in seconds, into a time range in the device's time format.
 */
package app.player.cards;

import android.text.format.DateFormat;
import android.view.ViewGroup;

import androidx.leanback.widget.Presenter;

import com.symerex.client.connect.core.AppManager;
import com.symerex.client.connect.core.datasources.ContentData;
import com.symerex.client.connect.tv.presenters.DraweeCardView;

import java.util.Date;

import app.util.TimeUtils;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Presents channel cards: the image grows while focused, and a focused channel card loads the
 * program on air to show as its content text.
 */
public class ChannelCardPresenter extends Presenter {
    public static final String TAG = "ChannelCardPresenter";

    /**
     * Told about the channel cards this presenter binds.
     */
    public interface Callback {
    }

    /**
     * These scales are public and mutable; a focused card goes from 1.0 to 1.1 and an unfocused
     * card from 1.1 back to 1.0, so the two pairs mirror each other.
     */
    public float focusedStartScale = 1.0F;
    public float focusedEndScale = 1.1F;
    public float unfocusedStartScale = 1.1F;
    public float unfocusedEndScale = 1.0F;
    public final Callback callback;

    public ChannelCardPresenter(Callback callback) {
        this.callback = callback;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent) {
        // Each view holder wraps a DraweeCardView; onBindViewHolder relies on this when it casts
        // the view.
        return new ViewHolder(new DraweeCardView(parent.getContext()));
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, Object item) {
        // The item must be a ContentData; the casts fail for anything else.
        DraweeCardView card = (DraweeCardView) viewHolder.view;
        ContentData content = (ContentData) item;
        // The content is stored as the card's tag so code that only holds the view can find its
        // channel.
        card.setTag(content);
        card.setTitleText(content.name);
        card.setOnFocusChangeListener(new CardFocusListener(this, null, callback, card, content));
    }

    @Override
    public void onUnbindViewHolder(ViewHolder viewHolder) {
        // Removing the listener stops a recycled view from reacting to focus for the channel it
        // showed before.
        viewHolder.view.setOnFocusChangeListener(null);
    }

    /**
     * Loads the program on air on the card's channel and shows it on the card.
     */
    public void loadChannelProgram(Callback callback, DraweeCardView card, ContentData channel) {
        // the guide's stored program, else the guide API's (nothing is stored before the guide loads)
        AppManager.instance.getEpgManager().getProgramsAt(channel.id, TimeUtils.now())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ChannelCardBinder(this, card, channel), ProgramLoadErrorLogger.INSTANCE);
    }

    /**
     * Delegates to loadChannelProgram with the presenter's own callback.
     */
    public void updateCard(ContentData channel, DraweeCardView card) {
        loadChannelProgram(callback, card, channel);
    }

    /**
     * The program's air time, such as "8:00 PM - 9:00 PM".
     */
    public String formatTime(ContentData program) {
        // Android's getTimeFormat follows the device's 12 or 24-hour setting.
        java.text.DateFormat format = DateFormat.getTimeFormat(AppManager.getContext());
        // The times are in seconds, so they are multiplied by 1000 for Date; for example, 3600
        // becomes 3,600,000 ms. The long literal keeps the product from overflowing int.
        return format.format(new Date(program.getStartTime() * 1000L)) + " - "
                + format.format(new Date(program.getEndTime() * 1000L));
    }

}
