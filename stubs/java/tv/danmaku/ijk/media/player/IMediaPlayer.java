// Stand-in for ijkplayer's IMediaPlayer (tv.danmaku.ijk.media.player, not served): the player type
// and listeners its callers use.
package tv.danmaku.ijk.media.player;

public interface IMediaPlayer {
    /** onInfo what: the video's rotation in degrees changed (extra). */
    int MEDIA_INFO_VIDEO_ROTATION_CHANGED = 10001;

    void start();

    long getDuration();

    int getVideoWidth();

    int getVideoHeight();

    interface OnPreparedListener {
        void onPrepared(IMediaPlayer mp);
    }

    interface OnErrorListener {
        boolean onError(IMediaPlayer mp, int what, int extra);
    }

    interface OnInfoListener {
        boolean onInfo(IMediaPlayer mp, int what, int extra);
    }

    interface OnVideoSizeChangedListener {
        void onVideoSizeChanged(IMediaPlayer mp, int width, int height, int sarNum, int sarDen);
    }
}
