/*
 * Customizes the library's standard video player with its own layout, which adds a top bar and a
 * small play/pause icon. Initialization looks up both views and wires the small icon to the same
 * start/pause toggle as the main button. Each UI-state hook calls the parent first and then
 * adjusts the top bar. The bar is hidden only when all widgets are hidden, and shown in the other
 * overridden states. The start-image update keeps the small icon's picture in step with the
 * playback state.
 */
package com.wellarel.dzplayer.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.wellarel.dzplayer.R;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

public class DZVideoView extends StandardGSYVideoPlayer {

    private ImageView iv_small_state;
    private LinearLayout layout_top_view;

    public DZVideoView(Context context, Boolean fullFlag) {
        super(context, fullFlag);

    }

    public DZVideoView(Context context) {
        super(context);
    }

    public DZVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void init(Context context) {
        super.init(context);
        // These lookups come after super.init so that the views of the layout from getLayoutId
        // exist. A layout lacking either id would leave a null field, and the setOnClickListener
        // call below would then fail.
        iv_small_state = findViewById(R.id.iv_small_state);
        layout_top_view = findViewById(R.id.layout_top_view);
        iv_small_state.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Delegates to the parent's start/pause handling, so the small icon behaves like
                // the main start button.
                clickStartIcon();
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_media_video_view;
    }

    /**
     * 隐藏所有界面
     */
    @Override
    protected void hideAllWidget() {
        super.hideAllWidget();
        setViewShowState(layout_top_view,GONE);
    }

    /**
     * 点击显示或隐藏过程中的ui提示
     */
    @Override
    protected void onClickUiToggle(MotionEvent e) {
        super.onClickUiToggle(e);
        setViewShowState(layout_top_view,VISIBLE);
    }

    /**
     * 准备中
     */
    @Override
    protected void changeUiToPreparingShow() {
        super.changeUiToPreparingShow();
        setViewShowState(layout_top_view,VISIBLE);
    }

    /**
     * 准备中（清除界面）
     */
    @Override
    protected void changeUiToPrepareingClear() {
        super.changeUiToPrepareingClear();
        setViewShowState(layout_top_view,VISIBLE);
    }

    /**
     * 播放
     */
    @Override
    protected void changeUiToPlayingClear() {
        super.changeUiToPlayingClear();
        setViewShowState(layout_top_view,VISIBLE);
    }

    /**
     * 播放缓冲
     */
    @Override
    protected void changeUiToPlayingBufferingShow() {
        super.changeUiToPlayingBufferingShow();
        setViewShowState(layout_top_view,VISIBLE);
    }

    /**
     * 错误状态
     */
    @Override
    protected void changeUiToError() {
        super.changeUiToError();
        setViewShowState(layout_top_view,VISIBLE);
    }

    /**
     * 播放完
     */
    @Override
    protected void changeUiToCompleteShow() {
        super.changeUiToCompleteShow();
        setViewShowState(layout_top_view,VISIBLE);
    }

    @Override
    protected void changeUiToPauseShow() {
        super.changeUiToPauseShow();
        // Only a GONE bar is restored; a bar left INVISIBLE stays hidden while paused.
        if (layout_top_view.getVisibility() == GONE){
            setViewShowState(layout_top_view,VISIBLE);
        }
    }

    /**
     * 根据播放状态更新开始按钮和小播放按钮的图标
     */
    @Override
    protected void updateStartImage() {
        // When the start button is not an ImageView, nothing is updated, including the small icon.
        if(mStartButton instanceof ImageView) {
            ImageView imageView = (ImageView) mStartButton;
            switch (mCurrentState) {
                case CURRENT_STATE_PLAYING:
                    // While playing, the large start button is hidden, leaving the small icon as
                    // the visible control.
                    mStartButton.setVisibility(GONE);
                    iv_small_state.setImageResource(R.drawable.ic_small_pause);
                    imageView.setImageResource(com.shuyu.gsyvideoplayer.R.drawable.video_click_pause_selector);
                    break;
                case CURRENT_STATE_ERROR:
                    // An error changes only the large icon; the small icon keeps its previous
                    // picture.
                    imageView.setImageResource(com.shuyu.gsyvideoplayer.R.drawable.video_click_error_selector);
                    break;
                default:
                    // Every other state, such as pause or completion, shows the play picture on
                    // both icons.
                    imageView.setImageResource(com.shuyu.gsyvideoplayer.R.drawable.video_click_play_selector);
                    iv_small_state.setImageResource(R.drawable.ic_small_play);
                    break;
            }
        }
    }
}
