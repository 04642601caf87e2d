/*
 * Rx action that receives a channel's current program and rewrites the card. The card's tag
 * becomes the program's content data. The title becomes the channel name plus an auth-mode suffix.
 * The text line becomes the upper-cased localized live label followed by the presenter's formatted
 * time. The accessibility description is then rebuilt from the new title and text.
 */
package app.player.cards;

import com.infinitylink.tv.platform.R;
import com.symerex.client.connect.core.datasources.ContentData;
import com.symerex.client.connect.tv.presenters.DraweeCardView;
import com.symerex.client.rest.data.ProgramData;

import app.ContentDataSourceFactory;
import app.epg.helpers.AuthModeHelper;
import app.localization.LocalizedStrings;
import app.playback.resume.CollectionUtils;

import rx.functions.Action1;

import java.util.Objects;

public final class ChannelCardBinder implements Action1 {
    public final DraweeCardView card;
    public final ContentData content;
    public final ChannelCardPresenter presenter;

    public ChannelCardBinder(ChannelCardPresenter channelCardPresenter, DraweeCardView draweeCardView, ContentData contentData) {
        this.presenter = channelCardPresenter;
        this.card = draweeCardView;
        this.content = contentData;
    }

    public final void call(Object obj) {
        ChannelCardPresenter channelCardPresenter = this.presenter;
        DraweeCardView draweeCardView = this.card;
        ContentData contentData = this.content;
        ProgramData programData = (ProgramData) obj;
        Objects.requireNonNull(channelCardPresenter);
        ContentData program = ContentDataSourceFactory.fromProgram(programData);
        // The tag holds the program built here, not the channel passed to the constructor.
        draweeCardView.setTag(program);
        draweeCardView.setTitleText(contentData.name + AuthModeHelper.getTitleSuffix(contentData));
        StringBuilder sb = new StringBuilder();
        sb.append(LocalizedStrings.getInstance().getFormattedString(R.string.live).toUpperCase());
        sb.append(" ");
        sb.append(channelCardPresenter.formatTime(program));
        draweeCardView.setContentText(sb.toString());
        // Built last, so it reflects both texts just set.
        draweeCardView.setContentDescription(CollectionUtils.buildDescription(draweeCardView.getTitleText().toString(), draweeCardView.getContentText()));
    }
}
