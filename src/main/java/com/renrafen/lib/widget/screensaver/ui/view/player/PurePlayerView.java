/*
 * Hosts an ExoPlayer video view in a FrameLayout, with a mask image laid over it that hides the
 * video until its first frame is drawn. initializePlayer creates the player only when none exists,
 * applies the stored play-when-ready and volume settings, registers the listeners, and prepares
 * the stored path. releasePlayer frees the player. setVideoPath stores the path and prepares at
 * once only if a player already exists; otherwise initializePlayer prepares it later. Player
 * events call updateProgress, which reports duration, buffered position and position in
 * milliseconds and posts itself again while the player is buffering or ready.
 */
package com.renrafen.lib.widget.screensaver.ui.view.player;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.renrafen.lib.widget.screensaver.R;
import com.bumptech.glide.Glide;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.video.VideoListener;

import java.text.DecimalFormat;
import java.util.HashMap;

/**
 * Pure Player View.
 */
public class PurePlayerView extends FrameLayout implements Player.EventListener, VideoListener {

    private final static String TAG = "PurePlayerView";

    /**
     * The maskScaleType attribute's integer is used directly as an index into this array, so the
     * attribute values must follow this order, and only 0 to 7 are valid.
     */
    private static final ImageView.ScaleType[] sScaleTypeArray = {
            ImageView.ScaleType.MATRIX,
            ImageView.ScaleType.FIT_XY,
            ImageView.ScaleType.FIT_START,
            ImageView.ScaleType.FIT_CENTER,
            ImageView.ScaleType.FIT_END,
            ImageView.ScaleType.CENTER,
            ImageView.ScaleType.CENTER_CROP,
            ImageView.ScaleType.CENTER_INSIDE
    };
    /**
     * Static, so one meter is shared by every instance; it feeds the adaptive track selection
     * built in initializePlayer.
     */
    private static final DefaultBandwidthMeter BANDWIDTH_METER = new DefaultBandwidthMeter();
    private Context mContext;

    private PlayerView playerView;
    private ImageView maskView;
    /**
     * Builds the media source from a Uri each time a path is prepared.
     */
    private MediaSourceProviderProxy mMediaSourceProviderProxy = new MediaSourceProviderProxy();
    /**
     * Only one external listener is kept, so it can be added again to each new player that
     * initializePlayer creates. A later call replaces the stored one, but an earlier listener
     * stays attached to the current player.
     */
    private Player.EventListener mPlayerEventListener;

    private SimpleExoPlayer player;
    private DefaultTrackSelector trackSelector;
    private String videoPath;


    private long startTime;

    private DecimalFormat df;
    private OnVideoProgressListener mOnVideoProgressListener;

    private View spaceView;

    /**
     * Posted on this view's handler; updateProgress removes any pending copy before posting again,
     * so at most one tick is queued.
     */
    private final Runnable updateProgressAction = new Runnable() {
        @Override
        public void run() {
            updateProgress();
        }
    };
    /**
     * Reused as scratch objects by timeline.getWindow and getPeriod, so progress ticks do not
     * allocate.
     */
    private final Timeline.Period period;
    private final Timeline.Window window;

    /**
     * Kept in a field so the value is applied to each player that initializePlayer creates, even
     * one made after the setter ran.
     */
    private boolean playWhenReady = true;
    private boolean isSilent = false;

    /**
     * Set only by the public initializePlayer and releasePlayer.
     */
    private boolean isVideoPlaying = false;

    private HashMap<String, String> playMap;

    public PurePlayerView(@NonNull Context context) {
        this(context, null);
    }

    public PurePlayerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PurePlayerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Runs before period and window are assigned; init does not touch them.
        init(context, attrs);

        this.period = new Timeline.Period();
        this.window = new Timeline.Window();
        playMap = new HashMap<>();

    }


    private void init(@NonNull Context context, @Nullable AttributeSet attrs) {


        mContext = context;
        Drawable maskbackground = null;
        // -1 means the attribute is absent, so the scale type from the layout is kept.
        int maskScaleType = -1;

        if (attrs != null) {
            // The TypedArray is recycled right after the two reads.
            TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.ss_PurePlayerView);
            maskbackground = a.getDrawable(R.styleable.ss_PurePlayerView_maskDrawable);
            maskScaleType = a.getInt(R.styleable.ss_PurePlayerView_maskScaleType, maskScaleType);
            a.recycle();
        }

        // attachToRoot is true, so the layout's children join this FrameLayout and the
        // findViewById calls below can reach them.
        LayoutInflater.from(getContext()).inflate(R.layout.ss_view_pure_player, this, true); // inflate layout

        maskView = findViewById(R.id.ss_iv_mask_view); // mask view
        if (maskbackground != null) {
            maskView.setBackground(maskbackground);
        }
        if (maskScaleType >= 0) {
            maskView.setScaleType(sScaleTypeArray[maskScaleType]);
        }

        playerView = findViewById(R.id.ss_pv_exo_player_view);
    }

    /**
     * Set maskView's scaleType. If yuo set maskView's drawable on xml.
     * Please set scaleType on xml. eg.
     * <pre>
     *      android:scaleType="fitXY"
     * </pre>
     *
     * @param scaleType new scaleType
     */
    public void setMaskViewScaleType(ImageView.ScaleType scaleType) {
        maskView.setScaleType(scaleType);
    }

    /**
     * Rejects null. The listener is stored for players created later and is added now if a player
     * already exists.
     */
    public void addPlayerEventListener(Player.EventListener listener) {
        if (listener == null) {
            throw new IllegalArgumentException("Player.EventListener must be not null!");
        }
        mPlayerEventListener = listener;
        if (player != null) {
            player.addListener(listener);
        }
    }

    public int getResizeMode() {
        return playerView.getResizeMode();
    }

    /**
     * 设置视频的MASK
     *
     * @param mContext
     * @param videoThumbPath
     */
    public void setMaskViewImg(Context mContext, String videoThumbPath) {
        // Cleared first so the previous image does not stay when the name does not resolve.
        maskView.setImageDrawable(null);
        if (mContext != null && !TextUtils.isEmpty(videoThumbPath)) {
            try {
                // Looks the string up as a mipmap resource name in this view's package.
                // getIdentifier returns 0 when no such resource exists, and then nothing is
                // loaded. The Context argument is only checked for null; Glide is bound to this
                // view.
                int bgId = getContext().getResources().getIdentifier(videoThumbPath, "mipmap", getContext().getPackageName());
                if (bgId != 0) {
                    Glide.with(this)
                            .load(bgId)
                            .into(maskView);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    public void setMaskViewImg(Context mContext, @DrawableRes int resId) {
        // Unlike the name-based overload, this one binds Glide to the given Context and decodes
        // the image as a bitmap.
        maskView.setImageDrawable(null);
        if (mContext != null) {
            try {
                Glide.with(mContext)
                        .asBitmap()
                        .load(resId)
                        .into(maskView);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Set VIDEO Path and mask view self.
     *
     * @param videoPath
     * @param maskView  mask view shown until the first frame is rendered
     */
    public void setVideoPathAndMashView(final String videoPath, final ImageView maskView, View spaceView) {
        // Replaces the views that onRenderedFirstFrame and setVideoPath act on, so the inflated
        // mask is no longer shown or hidden by this class.
        this.maskView = maskView;
        this.spaceView = spaceView;

        setVideoPath(videoPath);
    }

    /**
     * Set VIDEO Path.
     *
     * @param videoPath video path
     */
    public void setVideoPath(final String videoPath) {
        // A null or empty path is ignored and the previous path is kept. With no player yet,
        // preparation waits for initializePlayer.
        if (!TextUtils.isEmpty(videoPath)) {
            startTime = System.currentTimeMillis();
            this.videoPath = videoPath;
            if (player != null) {
                // Shown again so the new video's first rendered frame is what hides it.
                maskView.setVisibility(VISIBLE);
                player.prepare(mMediaSourceProviderProxy.getMediaSourceByUri(Uri.parse(videoPath)));
            }
        }
    }

    public void setPlayWhenReady(boolean playWhenReady) {
        this.playWhenReady = playWhenReady;
        if (player != null) {
            player.setPlayWhenReady(playWhenReady);
        }
    }

    public void setSilent(boolean isSilent) {
        this.isSilent = isSilent;
        if (player != null) {
            // Volume 0 mutes the player and 1 plays at full volume; the flag is stored for players
            // created later.
            player.setVolume(isSilent ? 0f : 1f);
        }
    }

    /**
     * Runs only when a progress listener is set. Duration comes from the current timeline window
     * and is converted from microseconds to milliseconds. Position and buffered position are the
     * player's own values added to an offset of zero. With no player, the listener receives zeros.
     */
    private void updateProgress() {
        long duration = 0L;
        long position = 0L;
        long bufferedPosition = 0L;
        if (mOnVideoProgressListener != null) {
            if (player != null) {
                long durationUs = 0;
                long windowOffsetInFirstPeriodUs = 0;
                Timeline timeline = player.getCurrentTimeline();

                if (!timeline.isEmpty()) {
                    int currentWindowIndex = player.getCurrentWindowIndex();
                    timeline.getWindow(currentWindowIndex, window);
                    for (int i = window.firstPeriodIndex; i <= window.lastPeriodIndex; i++) {
                        timeline.getPeriod(i, period);
                    }
                    durationUs += window.durationUs;
                }

                duration = C.usToMs(durationUs);
                position = C.usToMs(windowOffsetInFirstPeriodUs);
                bufferedPosition = position;

                position += player.getCurrentPosition();
                bufferedPosition += player.getBufferedPosition();

            }

            if (mOnVideoProgressListener != null) {
                mOnVideoProgressListener.onVideoProgress(duration, bufferedPosition, position);
            }


            removeCallbacks(updateProgressAction);
            // A null player counts as idle. Idle and ended stop the loop until another player
            // event calls this method again.
            int playbackState = player == null ? Player.STATE_IDLE : player.getPlaybackState();
            if (playbackState != Player.STATE_IDLE && playbackState != Player.STATE_ENDED) {
                long delayMs;
                // When the player is paused or still buffering, it is polled once per second.
                if (player.getPlayWhenReady() && playbackState == Player.STATE_READY) {
                    float playbackSpeed = player.getPlaybackParameters().speed;
                    if (playbackSpeed <= 0.1f) {
                        delayMs = 1000;
                    } else if (playbackSpeed <= 5.0f) {
                        // The update period follows media time. At speed 1, round(1/1)=1, giving
                        // 1000 ms; at speed 0.25, round(4)=4, giving 250 ms. At position 2300 and
                        // speed 1, the delay is 1000-300=700. At 2900, it would be 100, which is
                        // under 1000/5=200, so a full period is added and it becomes 1100.
                        long mediaTimeUpdatePeriodMs = 1000 / Math.max(1, Math.round(1 / playbackSpeed));
                        long mediaTimeDelayMs = mediaTimeUpdatePeriodMs - (position % mediaTimeUpdatePeriodMs);
                        if (mediaTimeDelayMs < (mediaTimeUpdatePeriodMs / 5)) {
                            mediaTimeDelayMs += mediaTimeUpdatePeriodMs;
                        }
                        if (playbackSpeed == 1) {
                            delayMs = mediaTimeDelayMs;
                        } else {
                            // Converts the media-time delay to wall time; at speed 2, a 700 ms
                            // media delay becomes 350 ms.
                            delayMs = (long) (mediaTimeDelayMs / playbackSpeed);
                        }
                    } else {
                        delayMs = 200;
                    }
                } else {
                    delayMs = 1000;
                }
                postDelayed(updateProgressAction, delayMs);
            }
        }
    }

    public void initializePlayer() {
        initializePlayer(true);
    }

    public void releasePlayer() {
        releasePlayer(true);
    }

    /**
     * The flag lets the public wrapper mark playback as wanted. A player is built only when none
     * exists, but a stored path is prepared again on every call.
     */
    private void initializePlayer(boolean isChangePlayStatusFlag) {
        if (isChangePlayStatusFlag) {
            isVideoPlaying = true;
        }
        if (player == null) {
            AdaptiveTrackSelection.Factory trackSelectionFactory =
                    new AdaptiveTrackSelection.Factory(BANDWIDTH_METER);
            trackSelector = new DefaultTrackSelector(trackSelectionFactory);

            // In ExoPlayer's argument order these values are: minimum buffer 15 s, maximum buffer
            // 50 s, 1.5 s buffered before playback starts, and 5 s after a rebuffer.
            DefaultLoadControl loadControl = new DefaultLoadControl.Builder()
                    .setBufferDurationsMs(15000, 50000, 1500, 5000)
                    .createDefaultLoadControl();

            player = ExoPlayerFactory.newSimpleInstance(new DefaultRenderersFactory(getContext()), trackSelector, loadControl);
            // Loops the single video, so playback does not normally reach the ended state and the
            // progress loop keeps running.
            player.setRepeatMode(Player.REPEAT_MODE_ONE);
            Log.d(TAG, "initializePlayer: " + playWhenReady);
            player.setPlayWhenReady(playWhenReady);
            player.setVolume(isSilent ? 0f : 1f);

            player.addVideoListener(this);
            player.addListener(this);
            if (mPlayerEventListener != null) {
                player.addListener(mPlayerEventListener);
            }
            // Attaches the player to the inflated view so frames are drawn on its surface.
            playerView.setPlayer(player);
        }



        // With no stored path, the player is created but stays idle until setVideoPath is called.
        if (!TextUtils.isEmpty(videoPath)) {
            maskView.setVisibility(VISIBLE);
            player.prepare(mMediaSourceProviderProxy.getMediaSourceByUri(Uri.parse(videoPath)));
        }
    }


    /**
     * Nulling the player lets the next initializePlayer build a new one with the stored settings.
     * A progress tick that is already queued then sees no player, reports zeros and does not post
     * itself again.
     */
    private void releasePlayer(boolean isChangePlayStatusFlag) {
        if (isChangePlayStatusFlag) {
            isVideoPlaying = false;
        }
        if (player != null) {
            player.release();
            player = null;
            trackSelector = null;
        }
    }

    public void onDestroy() {
        releasePlayer();
    }

    /**
     * 释放播放器并重新初始化
     */
    public void retryStart() {
        releasePlayer();
        initializePlayer();
    }

    // 事件回调

    @Override
    public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {
        // Each of these events restarts the progress loop at once, replacing any tick already
        // queued.
        updateProgress();
    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        updateProgress();
    }

    @Override
    public void onPositionDiscontinuity(int reason) {
        updateProgress();
    }

    @Override
    public void onRepeatModeChanged(int repeatMode) {

    }

    @Override
    public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {

    }

    @Override
    public void onLoadingChanged(boolean isLoading) {
    }

    @Override
    public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
    }

    @Override
    public void onPlayerError(ExoPlaybackException error) {
        error.printStackTrace();
        try {
            if (error.getSourceException() != null) {
                String errorInfo = "SourceException-->" + error.getSourceException().toString();

            } else if (error.getRendererException() != null) {
                String errorInfo = "RendererException-->" + error.getRendererException().toString();
            } else if (error.getUnexpectedException() != null) {
                String errorInfo = "UnexpectedException-->" + error.getUnexpectedException().toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onSeekProcessed() {
    }

    @Override
    public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
    }

    @Override
    public void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {
    }

    /**
     * Hides the mask and any extra view set with it, so the video becomes visible. It then clears
     * playMap and tells the progress listener. The callback fires for the first frame after each
     * prepare.
     */
    @Override
    public void onRenderedFirstFrame() {
        if (maskView != null) {
            maskView.setVisibility(GONE);
        }
        if (spaceView != null) {
            spaceView.setVisibility(GONE);
        }
        if (playMap == null) {
            playMap = new HashMap<>();
        } else {
            playMap.clear();
        }

        if (mOnVideoProgressListener != null) {
            mOnVideoProgressListener.onFirstFrameRender();
        }

    }

    public void setOnVideoProgressListener(OnVideoProgressListener listener) {
        mOnVideoProgressListener = listener;
    }

    /**
     * Receives the values computed by updateProgress and a notice once the mask has been hidden.
     */
    public interface OnVideoProgressListener {
        /**
         * @param duration unit -> millisecond;
         * @param buffered       unit -> millisecond;
         * @param position       unit -> millisecond;
         */
        void onVideoProgress(long duration, long buffered, long position);

        void onFirstFrameRender();
    }

    /**
     * @param resizeMode Controls how video frames should be adjusted to fit within the player view.
     *                   Either of
     *                   {@link com.google.android.exoplayer2.ui.AspectRatioFrameLayout#RESIZE_MODE_FIT},
     *                   {@link com.google.android.exoplayer2.ui.AspectRatioFrameLayout#RESIZE_MODE_FIXED_WIDTH},
     *                   {@link com.google.android.exoplayer2.ui.AspectRatioFrameLayout#RESIZE_MODE_FIXED_HEIGHT},
     *                   {@link com.google.android.exoplayer2.ui.AspectRatioFrameLayout#RESIZE_MODE_FILL} or
     *                   {@link com.google.android.exoplayer2.ui.AspectRatioFrameLayout#RESIZE_MODE_ZOOM}.
     */
    public void setResizeMode(int resizeMode) {
        // Guarded because playerView is only set once init has inflated the layout.
        if (playerView != null) {
            playerView.setResizeMode(resizeMode);
        }
    }

    /**
     * Status whenReady.
     *
     * @return is play whenReady
     */
    public boolean isPlayWhenReady() {
        // Returns the stored flag, not the live state of the player.
        return playWhenReady;
    }
}
