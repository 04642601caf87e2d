/*
 * onCreate parses the opening intent into the playback model. onCreateView binds the views and the
 * three rows. onViewCreated starts the series presenter, which calls back through the SeriesView
 * methods. A detail binder fills the panel through the view getters, after which the record and
 * play actions are refreshed from the shown content. The program field holds the content last
 * given to showRecordActions, and the record, series and restart buttons and the recording-change
 * subscription all act on it. onDestroyView undoes, in reverse order, what onViewCreated set up:
 * the subscription, the end-of-playback callback, the dialogs and the presenter's loads.
 */
package app.content;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.infinitylink.tv.platform.R;
import com.symerex.client.connect.core.datasources.ContentData;
import com.symerex.client.connect.core.recording.RecordingManager;
import com.symerex.client.connect.core.recording.RecordingUtils;
import com.symerex.client.rest.data.Recording;

import app.content.navigator.NavigatorItem;
import app.details.network.PlaybackDetailsViewModel;
import app.media.session.PlaybackSession;
import app.ondemand.ContentDetailItem;
import app.ondemand.EpisodeRepository;
import app.ondemand.MovieDetailItem;
import app.ondemand.ResumeEpisodeLoader;
import app.ondemand.SeasonData;
import app.playback.policy.MediaSessionManager;
import app.playback.resume.TvPlaybackFragment;
import app.recording.loader.RecordActionCallback;
import app.recording.loader.RecordActionDialogsImpl;
import app.recording.loader.RecordingErrorCallback;
import app.recording.loader.RecordingSuccessCallback;
import app.recording.loader.StopSeriesRecordingConfirm;
import app.series.detail.SeasonSelectHandler;
import app.series.detail.SeriesPresenter;
import app.series.detail.SeriesRequest;
import app.series.detail.SeriesView;
import app.tv.playback.PlaybackFlow;
import app.tv.playback.PlaybackOptions;
import app.ui.detail.binding.EpisodeDetailBinder;
import app.ui.detail.binding.EpisodeDetailView;
import app.ui.detail.binding.MovieDetailBinder;
import app.ui.detail.binding.MovieDetailView;
import app.ui.detail.binding.UpcomingDetailBinder;
import app.ui.detail.binding.UpcomingDetailView;

import java.util.ArrayList;
import java.util.List;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;

/**
 * The details screen of a content: its panel (the series with its upcoming episode, an episode or
 * a movie), the series' seasons, the episodes of the chosen season and the related content.
 * Choosing a season shows its episodes; choosing an episode or a related title shows its panel.
 * A program's panel offers to record it and its series, or to cancel, stop or delete those recordings.
 * What the panel shows plays on the main screen through the playback checks; a screen opened by a
 * "/play/..." link (or asked to by its intent) plays it once it shows.
 */
public class DetailsFragment extends Fragment
        implements SeriesView, EpisodeDetailView, MovieDetailView, UpcomingDetailView {
    /**
     * Argument keys that onViewCreated reads back to build the series request. newInstance fills
     * all of them except ARG_INTENT.
     */
    public static final String ARG_REF_ID = "ref_id";
    public static final String ARG_REF_TYPE = "ref_type";
    public static final String ARG_REF_CATEGORY = "ref_category";
    public static final String ARG_REGION = "region";
    public static final String ARG_SEASON_ID = "season_id";
    /** The intent that opened the screen (a deep link), or none. */
    public static final String ARG_INTENT = "intent";

    /**
     * Created in onViewCreated, so it is null until the view exists. The season click handler,
     * showContent and showError use it.
     */
    public SeriesPresenter presenter;
    /**
     * Keeps what the opening intent asked for (content to play, seek position, start now, close
     * when playback ends) and the content the play button plays.
     */
    public final PlaybackDetailsViewModel playback = new PlaybackDetailsViewModel();

    private View containerView;
    private TextView headerView;
    private TextView titleView;
    private TextView genreView;
    private TextView castView;
    private TextView descriptionView;
    private TextView auxiliaryView;
    private TextView errorView;
    private ImageView posterView;
    private ImageView placeholderView;
    private ImageView backdropView;
    private ViewGroup overlayGroup;
    private ViewGroup ratingContainer;
    private ProgressBar progressBar;
    private Button recordButton;
    private Button seriesButton;
    private Button restartButton;
    private Button playButton;
    /** The main session, watched for the end of playback when the intent asks to close then. */
    private PlaybackSession endWatched;
    private final PlaybackSession.PlaybackCallback playbackEnd = new PlaybackSession.PlaybackCallback() {
        @Override
        public void onEndOfMedia() {
            // Popping the back stack after the state has been saved would throw, so in that case
            // the screen stays open when playback ends.
            if (!getParentFragmentManager().isStateSaved()) {
                getParentFragmentManager().popBackStack();
            }
        }
    };
    /** The program whose panel shows, for the record actions. */
    private ContentData program;
    /**
     * Made in onViewCreated and released in onDestroyView. The record, series and restart buttons
     * all go through it.
     */
    private RecordActionDialogsImpl recordActions;
    /**
     * Kept so onDestroyView can stop recording successes from reaching showRecordActions.
     */
    private Subscription recordingChanges;
    /**
     * The three rows share one adapter type. Each row gets its own labeler and click handler in
     * onCreateView.
     */
    private final ItemAdapter<NavigatorItem> seasons = new ItemAdapter<>();
    private final ItemAdapter<ContentData> episodes = new ItemAdapter<>();
    private final ItemAdapter<ContentData> related = new ItemAdapter<>();

    /**
     * The details screen of the content with the reference (type "series", "program", "vod",
     * "shared_ref" or "recording"), looked up in the region.
     */
    public static DetailsFragment newInstance(String refId, String refType, String refCategory, String region,
                                              String seasonId) {
        // Only the five reference values go into the arguments. When ARG_INTENT is absent,
        // onCreate passes null to parseIntent.
        Bundle args = new Bundle();
        args.putString(ARG_REF_ID, refId);
        args.putString(ARG_REF_TYPE, refType);
        args.putString(ARG_REF_CATEGORY, refCategory);
        args.putString(ARG_REGION, region);
        args.putString(ARG_SEASON_ID, seasonId);
        DetailsFragment fragment = new DetailsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Parsed before any view exists, so the start-now and close-on-end choices are known by
        // onViewCreated and the first panel.
        playback.parseIntent(requireArguments().<Intent>getParcelable(ARG_INTENT));
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.details_fragment, container, false);
        containerView = root.findViewById(R.id.details_container);
        headerView = root.findViewById(R.id.details_header);
        titleView = root.findViewById(R.id.details_title);
        genreView = root.findViewById(R.id.details_genre);
        castView = root.findViewById(R.id.details_cast);
        descriptionView = root.findViewById(R.id.details_description);
        auxiliaryView = root.findViewById(R.id.details_auxiliary);
        errorView = root.findViewById(R.id.details_error);
        posterView = root.findViewById(R.id.details_poster);
        placeholderView = root.findViewById(R.id.details_placeholder);
        backdropView = root.findViewById(R.id.details_backdrop);
        overlayGroup = root.findViewById(R.id.details_overlay);
        ratingContainer = root.findViewById(R.id.details_rating);
        progressBar = root.findViewById(R.id.details_progress);
        recordButton = root.findViewById(R.id.details_record);
        seriesButton = root.findViewById(R.id.details_record_series);
        restartButton = root.findViewById(R.id.details_restart);
        playButton = root.findViewById(R.id.details_play);
        // play, record and recordSeries act on state that showPlayAction and showRecordActions set
        // once a panel is shown.
        playButton.setOnClickListener(view -> play());
        recordButton.setOnClickListener(view -> record());
        seriesButton.setOnClickListener(view -> recordSeries());
        // Restarts the shown recording and, whatever the result, refreshes the record buttons for
        // the same program.
        restartButton.setOnClickListener(view -> recordActions.restartRecording(program, (success, operation) -> showRecordActions(program)));
        setUpRow(root.findViewById(R.id.details_seasons), seasons);
        setUpRow(root.findViewById(R.id.details_episodes), episodes);
        setUpRow(root.findViewById(R.id.details_related), related);
        // A season is labelled by its name, and the same name selects which season to load.
        seasons.labeler = item -> item.name;
        // The chosen season is loaded and a page load still running is stopped.
        seasons.onClick = item -> new SeasonSelectHandler(presenter, item.name).call(item.name);
        // Episodes and related titles share one label format, and both pass the chosen content to
        // showContent.
        episodes.labeler = DetailsFragment::label;
        episodes.onClick = this::showContent;
        related.labeler = DetailsFragment::label;
        related.onClick = this::showContent;
        return root;
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle args = requireArguments();
        // A presenter is made for each view, so a recreated view starts a fresh load from the same
        // arguments.
        presenter = new SeriesPresenter();
        presenter.view = this;
        presenter.request = new SeriesRequest(args.getString(ARG_REF_ID), args.getString(ARG_REF_TYPE),
                args.getString(ARG_REF_CATEGORY), args.getString(ARG_REGION), args.getString(ARG_SEASON_ID));
        presenter.loadContent();
        recordActions = new RecordActionDialogsImpl(requireContext());
        // Each record action that succeeds is told here, after the recordings kept are updated.
        recordingChanges = RecordingManager.INSTANCE.getRecordingActionSuccesses()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(changed -> showRecordActions(program));
        // The main session's callback list is joined only when the intent asked to close at the
        // end. endWatched remembers that session, so the callback is removed from the same one.
        endWatched = playback.getCloseDetailsOnPlaybackEnded() ? MediaSessionManager.getInstance().session : null;
        if (endWatched != null) {
            endWatched.callbacks.add(playbackEnd);
        }
    }

    @Override
    public void onDestroyView() {
        // Unsubscribing first stops recording successes from calling showRecordActions while the
        // views are being torn down.
        recordingChanges.unsubscribe();
        if (endWatched != null) {
            endWatched.callbacks.remove(playbackEnd);
        }
        recordActions.release();
        // Both loads are cancelled: the page load and any season load still running.
        presenter.cancelLoad();
        presenter.cancelSeasonLoad();
        super.onDestroyView();
    }

    // ---- SeriesView ----

    @Override
    public void showContent(ContentData content) {
        // The chosen content is passed to the presenter, not bound here.
        presenter.showContent(content);
    }

    @Override
    public void showSeriesInfo(ResumeEpisodeLoader seriesLoader) {
        // Clears any title left from an earlier panel before the series binder fills the views.
        titleView.setText("");
        new UpcomingDetailBinder().bindDetails(this, seriesLoader);
        // The series panel has no content of its own, so null is passed. The record actions keep
        // what the previous panel set.
        showPlayAction(null);
    }

    @Override
    public void showEpisodeInfo(ContentDetailItem content) {
        // Movies get the movie binder, with the backdrop carried over. Everything else, including
        // a null content, gets the episode binder.
        if (content.content != null && content.content.contentType == ContentData.ContentType.MOVIE) {
            titleView.setText("");
            MovieDetailItem movie = new MovieDetailItem(content.content);
            movie.backdrop = content.backdrop;
            new MovieDetailBinder().bindDetails(this, movie);
        } else {
            new EpisodeDetailBinder().bindDetails(this, content);
        }
        // Both refreshes use the same content: record actions first, then the play action.
        showRecordActions(content.content);
        showPlayAction(content.content);
    }

    /**
     * What can be played offers to play it; a screen opened to play its content plays it now.
     */
    private void showPlayAction(ContentData content) {
        playback.updateContentToPlay(content);
        ContentData toPlay = playback.getContentToPlay();
        // The button shows only for playable content, and that visibility then decides whether the
        // automatic start happens.
        playButton.setVisibility(toPlay != null && toPlay.isPlayable() ? View.VISIBLE : View.GONE);
        boolean start = playback.getShouldStartPlayback();
        // The start flag is cleared at once, so the automatic start happens at most once. If the
        // first panel is a series with nothing playable, the flag is still spent and no later
        // panel starts on its own.
        playback.setShouldStartPlayback(false);
        if (start && playButton.getVisibility() == View.VISIBLE) {
            play();
        }
    }

    /**
     * Plays the content on the main screen, through the login and rights checks; from the seek
     * position the screen was opened with, when it has one.
     */
    private void play() {
        ContentData content = playback.getContentToPlay();
        // A seek position from the intent becomes the content's resume time (90000 becomes
        // "90000"), then it is zeroed so later plays do not reuse it.
        if (playback.getSeekPosition() > 0) {
            content.resumeTime = Long.toString(playback.getSeekPosition());
            playback.setSeekPosition(0);
        }
        // The playback fragment is found by tag in the same fragment manager. Its screen holder is
        // where the content plays.
        TvPlaybackFragment tv = (TvPlaybackFragment) getParentFragmentManager().findFragmentByTag(TvPlaybackFragment.TAG);
        PlaybackFlow.startPlaybackChecked(new PlaybackOptions(content), tv.screenHolder, tv);
    }

    /**
     * A program that can be recorded offers to record it, or to cancel, stop or delete its
     * recording, and so for its series. A recording (a DVR tab's item), as kept now, offers to
     * stop or delete it, and to restart it from its program's start while that airs.
     */
    private void showRecordActions(ContentData content) {
        // Replaced even with null, so the button handlers act on the content shown last.
        program = content;
        boolean recordable = content != null && RecordingUtils.INSTANCE.isRecordable(content.programData);
        // A recording item (no program data but a recording) is looked up again by id. The fresh
        // copy replaces the one on the content, so the buttons reflect its current state.
        Recording kept = content != null && content.programData == null && content.recording != null
                ? RecordingUtils.INSTANCE.getRecordingById(content.recording.id) : null;
        if (kept != null) {
            content.recording = kept;
        }
        // A recordable program shows record. A kept recording also shows record, but never series,
        // which needs both recordable and a series id.
        recordButton.setVisibility(recordable || kept != null ? View.VISIBLE : View.GONE);
        seriesButton.setVisibility(recordable && content.seriesId != null ? View.VISIBLE : View.GONE);
        // Restart shows only for a kept recording that airs now and is not yet fully recorded.
        restartButton.setVisibility(kept != null && RecordingUtils.INSTANCE.isRecordingAiringNow(kept)
                && !RecordingUtils.INSTANCE.isFullyRecorded(kept) ? View.VISIBLE : View.GONE);
        if (recordable || kept != null) {
            // For a program, the recording is found by program id; for a recording item, the kept
            // one is used. The label is chosen in this order: record when there is none, then
            // ongoing, then complete, else scheduled.
            Recording recording = recordable ? RecordingUtils.INSTANCE.getRecordingByProgram(content.programData.id) : kept;
            recordButton.setText(recording == null ? R.string.details_record
                    : RecordingUtils.INSTANCE.isOngoing(recording) ? R.string.details_recording_ongoing
                    : RecordingUtils.INSTANCE.isRecordingComplete(recording) ? R.string.details_recording_complete
                    : R.string.details_recording_scheduled);
        }
        if (recordable) {
            // The series button reads as series recording when seriesHasRecording is true for this
            // series id, and otherwise offers to record the series.
            seriesButton.setText(RecordingUtils.INSTANCE.seriesHasRecording(content.seriesId, null)
                    ? R.string.details_series_recording : R.string.details_record_series);
        }
    }

    private void record() {
        // Whatever the outcome, the callback redraws the record buttons for the same program.
        RecordActionCallback done = (success, operation) -> showRecordActions(program);
        // A recording item (no program data), or a program that already has a recording, goes to
        // cancel. Only a program with no recording is recorded.
        if (program.programData == null || RecordingUtils.INSTANCE.getRecordingByProgram(program.programData.id) != null) {
            recordActions.cancelRecording(program, done);
        } else {
            recordActions.recordProgram(program, done);
        }
    }

    private void recordSeries() {
        String seriesId = program.seriesId;
        if (RecordingUtils.INSTANCE.seriesHasRecording(seriesId, null)) {
            // The cancel step is built once and used by whichever confirm dialog is shown. Its
            // error appears as a toast with the message, or "null" when the error has none.
            Action0 cancel = () -> RecordingManager.INSTANCE.cancelSeriesRecording(seriesId)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(() -> { }, error -> recordActions.showToastText(String.valueOf(error.getMessage())));
            // An episode recording now is stopped with its series: that is asked as stopping it.
            if (RecordingUtils.INSTANCE.getFirstOnGoingRecording(RecordingUtils.INSTANCE.getRecordingsForSeries(seriesId)) != null) {
                StopSeriesRecordingConfirm.INSTANCE.call(cancel);
            } else {
                recordActions.confirmCancelSeries(cancel, (success, operation) -> { });
            }
        } else {
            // With no series recording yet, one is made for the program's series. The empty
            // callbacks ignore both outcomes, so a label change comes through the recording-change
            // subscription.
            recordActions.recordSeries(program, false, new RecordingErrorCallback() {
            }, new RecordingSuccessCallback() {
            });
        }
    }

    @Override
    public void showError(Throwable error) {
        // A content of no series (a movie) has no series to load: its own panel is shown instead.
        ContentDetailItem info = presenter.request.contentInfo;
        if (info != null && info.content != null && info.content.seriesId == null) {
            showEpisodeInfo(info);
            return;
        }
        // Any other error shows its message, or "null" when it has none.
        errorView.setText(String.valueOf(error.getMessage()));
        errorView.setVisibility(View.VISIBLE);
    }

    @Override
    public void showInitialEpisodes(EpisodeRepository episodeRepository, SeasonData seasonData) {
        // The season row is filled from the repository's episode list, and the episode row from
        // the initial season's items.
        seasons.setItems(episodeRepository.getEpisodeList());
        episodes.setItems(seasonData.items);
    }

    @Override
    public void showEpisodes(SeasonData seasonData, String title) {
        // The title is not used. Only the episode row changes, and the season row keeps its items.
        episodes.setItems(seasonData.items);
    }

    @Override
    public void showRelated(List<ContentData> relatedContents) {
        related.setItems(relatedContents);
    }

    // ---- detail panel views ----

    @Override
    public View getContainerView() {
        return containerView;
    }

    @Override
    public TextView getAuxiliaryView() {
        return auxiliaryView;
    }

    @Override
    public ImageView getBackdropImage() {
        return backdropView;
    }

    @Override
    public TextView getCastView() {
        return castView;
    }

    @Override
    public TextView getDescriptionView() {
        return descriptionView;
    }

    @Override
    public TextView getHeaderView() {
        return headerView;
    }

    @Override
    public ImageView getPlaceholderImage() {
        return placeholderView;
    }

    @Override
    public ImageView getPosterView() {
        return posterView;
    }

    @Override
    public ViewGroup getOverlayGroup() {
        return overlayGroup;
    }

    @Override
    public ProgressBar getProgressBar() {
        return progressBar;
    }

    @Override
    public TextView getTitleView() {
        return titleView;
    }

    @Override
    public TextView getGenreView() {
        return genreView;
    }

    @Override
    public ViewGroup getRatingContainer() {
        return ratingContainer;
    }

    /** The info line of the series panel. */
    @Override
    public TextView getInfoView() {
        // genreView doubles as the info line, so the series panel and the other panels write the
        // same view.
        return genreView;
    }

    // ---- rows ----

    private void setUpRow(RecyclerView row, ItemAdapter<?> adapter) {
        // Each row scrolls horizontally, in list order.
        row.setLayoutManager(new LinearLayoutManager(row.getContext(), LinearLayoutManager.HORIZONTAL, false));
        row.setAdapter(adapter);
    }

    private static String label(ContentData content) {
        // Falls back to the id when the name is missing. The header title is prefixed only when it
        // differs: header "Show" and name "Pilot" give "Show - Pilot", and equal ones give just
        // the name.
        String name = content.name != null ? content.name : content.id;
        return content.getHeaderTitle() != null && !content.getHeaderTitle().equals(name)
                ? content.getHeaderTitle() + " - " + name : name;
    }

    /**
     * A row of items shown by their labels; choosing one passes it on.
     */
    static final class ItemAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        interface Labeler<T> {
            String label(T item);
        }

        interface OnClick<T> {
            void onClick(T item);
        }

        /**
         * The adapter keeps its own copy, so later changes to the passed list do not show until
         * setItems runs again.
         */
        final List<T> items = new ArrayList<>();
        Labeler<T> labeler;
        OnClick<T> onClick;

        /**
         * A null list clears the row. Every call redraws the whole row.
         */
        void setItems(List<T> newItems) {
            items.clear();
            if (newItems != null) {
                items.addAll(newItems);
            }
            notifyDataSetChanged();
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Items are plain text views built in code, with padding in pixels and white text.
            TextView view = new TextView(parent.getContext());
            view.setPadding(24, 12, 24, 12);
            view.setTextColor(0xFFFFFFFF);
            // Focusable and clickable, so remote navigation can move onto each item and select it.
            view.setFocusable(true);
            view.setClickable(true);
            return new RecyclerView.ViewHolder(view) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            T item = items.get(position);
            ((TextView) holder.itemView).setText(labeler.label(item));
            // The listener is set again on each bind and captures that position's item, so a
            // reused view passes on the item it shows now.
            holder.itemView.setOnClickListener(view -> onClick.onClick(item));
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }
}
