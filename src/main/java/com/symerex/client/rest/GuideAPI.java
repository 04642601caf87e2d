package com.symerex.client.rest;

import com.symerex.client.rest.data.AllRecordingsResponse;
import com.symerex.client.rest.data.CancelSeriesRecordingResponse;
import com.symerex.client.rest.data.CreateSeriesRecording;
import com.symerex.client.rest.data.NetworkResponse;
import com.symerex.client.rest.data.ProgramResponse;
import com.symerex.client.rest.data.Recording;
import com.symerex.client.rest.data.RecordingSummariesResponse;
import com.symerex.client.rest.data.RecordingsResponse;
import com.symerex.client.rest.data.SearchDetailsResponse;
import com.symerex.client.rest.data.SeriesRecordingDetailsResponse;
import com.symerex.client.rest.data.SeriesRecordingResponse;
import com.symerex.client.rest.data.SeriesResponse;
import com.symerex.client.rest.data.UpdateSeriesRecording;
import com.symerex.client.rest.data.VideoOnDemandResponse;
import com.symerex.client.rest.data.sharedref.SharedRefDetailsResponse;
import com.symerex.platform.guide.dto.RecordingInput;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;
import rx.Observable;
import rx.Single;

/**
 * The guide backend: search, lineup details (programs, videos, series, shared references,
 * networks) and cloud recordings. The {carrierproductversion} segment is filled in by the
 * connector. A cacheTime argument goes out as the Cache-Time header: the answer may be served from
 * the HTTP cache for that many seconds, and null asks the server every time. Retrofit leaves out
 * any query parameter or header passed as null.
 */
public interface GuideAPI {

  /**
   * Guide search with details. The query map carries the search parameters (q, ref_types,
   * regions, filters, sort_by, sort_direction, offset, length, start_time, timeslice,
   * content_criteria, ...).
   */
  @GET("guide/v5.1/search/{carrierproductversion}/search/details.json")
  @Headers("Content-Type:application/json")
  Observable<SearchDetailsResponse> searchDetails(
      @Header(MobiRestConnector.CACHE_TIME_HEADER) String cacheTime,
      @QueryMap Map<String, String> params);

  /**
   * Search with details, hits grouped by shared reference.
   */
  @GET("guide/v5.1/search/{carrierproductversion}/search/shared/details.json")
  @Headers("Content-Type:application/json")
  Observable<SearchDetailsResponse> searchDetailsWithSharedGrouping(
      @Header(MobiRestConnector.CACHE_TIME_HEADER) String cacheTime,
      @QueryMap Map<String, String> params);

  /**
   * Search with details, hits grouped by shared reference, on the v5.2 path.
   */
  @GET("guide/v5.2/search/{carrierproductversion}/search/shared/details.json")
  @Headers("Content-Type:application/json")
  Observable<SearchDetailsResponse> searchDetailsWithSharedGroupingV2(
      @Header(MobiRestConnector.CACHE_TIME_HEADER) String cacheTime,
      @QueryMap Map<String, String> params);

  /**
   * Programs by id; program_ids is a comma-separated list.
   */
  @GET("guide/v5.1/lineup/{carrierproductversion}/program/details.json")
  @Headers("Content-Type:application/json")
  Observable<ProgramResponse> getProgramByIds(@Query("program_ids") String programIds);

  /**
   * Videos on demand by id; vod_ids is a comma-separated list.
   */
  @GET("guide/v5.1/lineup/{carrierproductversion}/vod/details.json")
  @Headers("Content-Type:application/json")
  Observable<VideoOnDemandResponse> getOnDemand(@Query("vod_ids") String vodIds);

  /**
   * Series by id, with their videos; series_ids is a comma-separated list.
   */
  @GET("guide/v5.1/lineup/{carrierproductversion}/series/details.json")
  @Headers("Content-Type:application/json")
  Observable<SeriesResponse> getSeriesDetails(
      @Header(MobiRestConnector.CACHE_TIME_HEADER) String cacheTime,
      @Query("series_ids") String seriesIds);

  /**
   * Series by id without their videos.
   */
  @GET("guide/v5.1/lineup/{carrierproductversion}/series/details.json?include_vods=false")
  @Headers("Content-Type:application/json")
  Observable<SeriesResponse> getSeriesDetailsVidless(@Query("series_ids") String seriesIds);

  /**
   * Shared references by id, with their members available in the regions.
   */
  @GET("guide/v5.2/lineup/{carrierproductversion}/shared_ref/details.json")
  @Headers("Content-Type:application/json")
  Observable<SharedRefDetailsResponse> getSharedRefDetails(
      @Query("regions") String regions,
      @Query("shared_ref_ids") String sharedRefIds);

  /**
   * Provider networks by name; network_names is a comma-separated list.
   */
  @GET("guide/v5.1/lineup/{carrierproductversion}/networks.json")
  @Headers("Content-Type:application/json")
  Call<NetworkResponse> getNetworks(@Query("network_names") String networkNames);

  /**
   * The catch-up recordings of programs; program_ids is a comma-separated list.
   */
  @GET("guide/v5/recording/{carrierproductversion}/catchup/recording_details.json")
  @Headers("Content-Type:application/json")
  Single<RecordingsResponse> getCatchupDetails(
      @Header(MobiRestConnector.CACHE_TIME_HEADER) String cacheTime,
      @Query("program_ids") String programIds);

  /**
   * The user's individual recordings, filtered by the given values (each a comma-separated list,
   * null for no filter). The category is "all", "movies", "episodes", ...
   */
  @GET("guide/v5/recording/{carrierproductversion}/account/{account_id}/profile/{profile_id}/recordings.json")
  @Headers("Content-Type:application/json")
  Observable<RecordingsResponse> getListSingleRecording(
      @Path("account_id") String accountId,
      @Path("profile_id") String profileId,
      @Query("category") String category,
      @Query("series_ids") String seriesIds,
      @Query("channel_ids") String channelIds,
      @Query("program_ids") String programIds,
      @Query("recording_ids") String recordingIds,
      @Query("recording_status") String recordingStatus,
      @Query("shared_ref_ids") String sharedRefIds,
      @Query("include_program_data") Boolean includeProgramData);

  /**
   * The user's individual recordings and series recording rules, with the same filters, as two
   * parts of one answer.
   */
  @GET("guide/v5/recording/{carrierproductversion}/account/{account_id}/profile/{profile_id}/all_recordings.json")
  @Headers("Content-Type:application/json")
  Observable<AllRecordingsResponse> getListAllRecording(
      @Path("account_id") String accountId,
      @Path("profile_id") String profileId,
      @Query("category") String category,
      @Query("series_ids") String seriesIds,
      @Query("channel_ids") String channelIds,
      @Query("program_ids") String programIds,
      @Query("recording_ids") String recordingIds,
      @Query("recording_status") String recordingStatus,
      @Query("shared_ref_ids") String sharedRefIds,
      @Query("include_program_data") Boolean includeProgramData);

  /**
   * One page of the profile's recordings; a null cursor asks for the first page.
   */
  @GET("guide/v5.3/recording/{carrierproductversion}/profile/{profile_id}/recordings.json")
  @Headers("Content-Type:application/json")
  Single<RecordingSummariesResponse> getAllRecordingsPaginatedV53(
      @Header("Authorization") String authorization,
      @Path("profile_id") String profileId,
      @Query("cursor") String cursor);

  /**
   * The profile's series recording rules.
   */
  @GET("guide/v5.3/recording/{carrierproductversion}/profile/{profile_id}/series_recordings.json")
  @Headers("Content-Type:application/json")
  Single<SeriesRecordingDetailsResponse> getAllSeriesRecordingsV53(
      @Header("Authorization") String authorization,
      @Path("profile_id") String profileId);

  /**
   * Runs an action on an individual recording: "create" (record a program), "cancel", "delete"
   * or "update". The answer is the recording as it stands after the action.
   */
  @POST("guide/v5/recording/{carrierproductversion}/recording/{action}.json")
  @Headers("Content-Type:application/json")
  Single<Recording> performRecordingAction(
      @Path("action") String action,
      @Body RecordingInput input);

  /**
   * Creates a series recording rule on the given channels (or on all).
   */
  @POST("guide/v5/recording/{carrierproductversion}/series_recording/create.json")
  @Headers("Content-Type:application/json")
  Single<SeriesRecordingResponse> createSeriesRecording(@Body CreateSeriesRecording body);

  /**
   * Changes the channels or options of a series recording rule.
   */
  @POST("guide/v5/recording/{carrierproductversion}/series_recording/update.json")
  @Headers("Content-Type:application/json")
  Single<SeriesRecordingResponse> updateSeriesRecording(@Body UpdateSeriesRecording body);

  /**
   * Cancels a series recording rule on the channels (comma-separated), or on all channels.
   */
  @POST("guide/v5/recording/{carrierproductversion}/series_recording/cancel.json")
  @Headers("Content-Type:application/json")
  Single<CancelSeriesRecordingResponse> cancelSeriesRecording(
      @Query("series_id") String seriesId,
      @Query("channel_ids") String channelIds,
      @Query("across_all_channels") Boolean acrossAllChannels);
}
