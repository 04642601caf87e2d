/*
 * Gives each ProgramBlock its display label and sorts the block's programs by channel number. The
 * block starting at host.nowSeconds is labelled on now. Other blocks get a clock time, with a
 * tomorrow suffix before endOfTomorrow and a weekday name after it. The block is changed in place
 * and returned.
 */
package app.client.lib.feature.tv.guide;

import com.infinitylink.tv.platform.R;

import app.localization.LocalizedStrings;
import app.playback.resume.CollectionUtils;
import app.util.TimeUtils;

import java.util.Calendar;
import java.util.Collections;
import java.util.Date;

import rx.functions.Func1;

public final class TimeLabelFunc implements Func1 {
    public final ProgramLoader.LoadContext owner;

    public TimeLabelFunc(ProgramLoader.LoadContext loadContext) {
        this.owner = loadContext;
    }

    @Override
    public Object call(Object obj) {
        ProgramLoader.LoadContext loadContext = this.owner;
        ProgramBlock programBlock = (ProgramBlock) obj;
        String formattedString;
        if (programBlock.startSeconds == loadContext.host.nowSeconds) {
            formattedString = LocalizedStrings
                    .getInstance()
                    .getFormattedString(R.string.on_now_text);
        } else {
            // startSeconds is in seconds and is multiplied by 1000 for Date and for formatting.
            long millis = programBlock.startSeconds * 1000;
            Date date = new Date(millis);
            String label;
            if (date.before(loadContext.host.endOfTomorrow)) {
                Calendar calendar = TimeUtils.toCalendar(millis);
                StringBuilder builder;
                String timePattern;
                String suffix;

                // Minutes are dropped for times before half past. For example, 8:00 formats as 8
                // PM, while 8:30 formats as 8:30 PM.
                if (calendar.get(Calendar.MINUTE) < 30) {
                    timePattern = "h a";
                } else {
                    timePattern = "h:mm a";
                }

                builder = new StringBuilder().append(TimeUtils.format(timePattern, millis));
                // Before endOfToday the label has no suffix. Between endOfToday and endOfTomorrow,
                // the localized tomorrow text is appended after a space.
                if (date.before(loadContext.host.endOfToday)) {
                    suffix = "";
                } else {
                    String tomorrowText = LocalizedStrings
                            .getInstance()
                            .getFormattedString(R.string.tomorrow_text);
                    suffix = " " + tomorrowText;
                }

                label = builder.append(suffix).toString();
            } else if (TimeUtils.toCalendar(millis).get(12) < 30) {
                label = TimeUtils.format("h a EEEE", millis);
            } else {
                label = TimeUtils.format("h:mm a EEEE", millis);
            }
            formattedString = label;
        }
        programBlock.timeLabel = formattedString;
        // Rows are sorted in place by channel number; an empty program list is skipped.
        if (!CollectionUtils.isEmpty(programBlock.programs)) {
            Collections.sort(programBlock.programs, ChannelNumberComparator.INSTANCE);
        }
        return programBlock;
    }
}
