// Stand-in for GSYVideoPlayer's StandardGSYVideoPlayer (not served): inflates the subclass's layout
// and plays through android.media.MediaPlayer, with only what DZVideoView and the album call. It
// draws no video.
package com.shuyu.gsyvideoplayer.video;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.shuyu.gsyvideoplayer.R;

/**
 * Plays one URL through a MediaPlayer that is built anew on each start and released on setUp,
 * restart or detach. Taps on the start view pause, resume or start over, and do nothing while
 * preparing. Each state change runs its changeUiTo hook, if it has one, then updateStartImage,
 * then restarts the 2.5-second hide timer.
 */
public abstract class StandardGSYVideoPlayer extends FrameLayout {
    public static final int CURRENT_STATE_NORMAL = 0;
    public static final int CURRENT_STATE_PREPAREING = 1;
    public static final int CURRENT_STATE_PLAYING = 2;
    public static final int CURRENT_STATE_PLAYING_BUFFERING_START = 3;
    public static final int CURRENT_STATE_PAUSE = 4;
    public static final int CURRENT_STATE_AUTO_COMPLETE = 5;
    public static final int CURRENT_STATE_ERROR = 6;

    protected int mCurrentState = CURRENT_STATE_NORMAL;
    protected View mStartButton;
    private String mUrl;
    private MediaPlayer mMediaPlayer;
    /** Hides the controls a short while after a state change or a tap. */
    private final Runnable mHideRunnable = this::hideAllWidget;

    public StandardGSYVideoPlayer(Context context, Boolean fullFlag) {
        this(context);
    }

    public StandardGSYVideoPlayer(Context context) {
        super(context);
        init(context);
    }

    public StandardGSYVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public abstract int getLayoutId();

    protected void init(Context context) {
        inflate(context, getLayoutId(), this);
        mStartButton = findViewById(R.id.start);
        mStartButton.setOnClickListener(v -> clickStartIcon());
        setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                onClickUiToggle(event);
            }
            return true;
        });
    }

    public void setUp(String url, boolean cacheWithPlay, String title) {
        release();
        mUrl = url;
        ((TextView) findViewById(R.id.title)).setText(title);
        setState(CURRENT_STATE_NORMAL);
    }

    public void startPlayLogic() {
        release();
        mMediaPlayer = new MediaPlayer();
        mMediaPlayer.setOnPreparedListener(mp -> {
            mp.start();
            setState(CURRENT_STATE_PLAYING);
        });
        mMediaPlayer.setOnCompletionListener(mp -> setState(CURRENT_STATE_AUTO_COMPLETE));
        mMediaPlayer.setOnErrorListener((mp, what, extra) -> {
            setState(CURRENT_STATE_ERROR);
            return true;
        });
        try {
            mMediaPlayer.setDataSource(mUrl);
            setState(CURRENT_STATE_PREPAREING);
            mMediaPlayer.prepareAsync();
        } catch (Exception e) {
            setState(CURRENT_STATE_ERROR);
        }
    }

    protected void clickStartIcon() {
        if (mCurrentState == CURRENT_STATE_PLAYING) {
            mMediaPlayer.pause();
            setState(CURRENT_STATE_PAUSE);
        } else if (mCurrentState == CURRENT_STATE_PAUSE) {
            mMediaPlayer.start();
            setState(CURRENT_STATE_PLAYING);
        } else if (mCurrentState != CURRENT_STATE_PREPAREING) {
            startPlayLogic();
        }
    }

    private void setState(int state) {
        mCurrentState = state;
        if (state == CURRENT_STATE_PREPAREING) {
            changeUiToPreparingShow();
        } else if (state == CURRENT_STATE_PLAYING) {
            changeUiToPlayingClear();
        } else if (state == CURRENT_STATE_PAUSE) {
            changeUiToPauseShow();
        } else if (state == CURRENT_STATE_AUTO_COMPLETE) {
            changeUiToCompleteShow();
        } else if (state == CURRENT_STATE_ERROR) {
            changeUiToError();
        }
        updateStartImage();
        scheduleHide();
    }

    private void scheduleHide() {
        removeCallbacks(mHideRunnable);
        postDelayed(mHideRunnable, 2500);
    }

    private void release() {
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        removeCallbacks(mHideRunnable);
        release();
    }

    protected void onClickUiToggle(MotionEvent e) {
        scheduleHide();
    }

    /**
     * Empty here, so the scheduled hide changes nothing unless a subclass overrides it; the
     * library's version hides its control widgets.
     */
    protected void hideAllWidget() {
    }

    protected void changeUiToPrepareingClear() {
    }

    protected void changeUiToPlayingClear() {
    }

    protected void changeUiToPreparingShow() {
        setViewShowState(mStartButton, VISIBLE);
    }

    protected void changeUiToPlayingBufferingShow() {
        setViewShowState(mStartButton, VISIBLE);
    }

    protected void changeUiToError() {
        setViewShowState(mStartButton, VISIBLE);
    }

    protected void changeUiToCompleteShow() {
        setViewShowState(mStartButton, VISIBLE);
    }

    protected void changeUiToPauseShow() {
        setViewShowState(mStartButton, VISIBLE);
    }

    protected void updateStartImage() {
    }

    protected void setViewShowState(View view, int visibility) {
        if (view != null) {
            view.setVisibility(visibility);
        }
    }
}
