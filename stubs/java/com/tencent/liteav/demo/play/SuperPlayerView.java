// Plain stand-in for the Tencent video player view (not a rebuilt player): it keeps the play
// state and mode this program reads and shows the title and url as text.
package com.tencent.liteav.demo.play;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

public class SuperPlayerView extends FrameLayout {
    /** Play states. */
    private static final int STATE_IDLE = 0;
    private static final int STATE_PLAYING = 1;
    private static final int STATE_PAUSED = 2;
    /** Play mode: in the page (3 would be the floating window, never entered here). */
    private static final int MODE_WINDOW = 1;

    private final TextView mText;
    private SuperPlayerModel mModel;
    private boolean mAutoPlay = true;
    private boolean mHostPaused;
    private int mPlayState = STATE_IDLE;

    public SuperPlayerView(Context context) {
        this(context, null);
    }

    public SuperPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
        mText = new TextView(context);
        mText.setTextColor(Color.WHITE);
        mText.setGravity(Gravity.CENTER);
        addView(mText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** Whether playWithModel starts playing or waits paused. */
    public void changeAutiPlay(boolean autoPlay) {
        mAutoPlay = autoPlay;
    }

    public void playWithModel(SuperPlayerModel model) {
        mModel = model;
        mPlayState = mAutoPlay ? STATE_PLAYING : STATE_PAUSED;
        show();
    }

    public int getPlayState() {
        return mPlayState;
    }

    public int getPlayMode() {
        return MODE_WINDOW;
    }

    /** The host went to the background: playback halts without changing the play state. */
    public void onPause() {
        mHostPaused = true;
        show();
    }

    public void onResume() {
        mHostPaused = false;
        show();
    }

    public void resetPlayer() {
        mModel = null;
        mPlayState = STATE_IDLE;
        show();
    }

    public void release() {
        mHostPaused = true;
        show();
    }

    private void show() {
        if (mModel == null) {
            mText.setText("");
            return;
        }
        boolean playing = mPlayState == STATE_PLAYING && !mHostPaused;
        mText.setText((playing ? "\u25B6 " : "\u275A\u275A ") + mModel.title + "\n" + mModel.url);
    }
}
