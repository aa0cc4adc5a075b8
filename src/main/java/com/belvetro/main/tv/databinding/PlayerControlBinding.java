/*
 * Gives player screens typed access to a playback control bar: play button, progress SeekBar,
 * current and total time, volume icon with a VerticalRangeSeekBar, and a row of speed choices. The
 * protected constructor stores each view under its layout name and again under alias fields, so
 * code written against different naming schemes reads the very same widgets. All fields are final,
 * so an alias cannot drift away from the view it mirrors.
 */
package com.belvetro.main.tv.databinding;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.jaygoo.widget.VerticalRangeSeekBar;

public abstract class PlayerControlBinding extends ViewDataBinding {

    @NonNull
    public final RelativeLayout bottomPlay;

    @NonNull
    public final TextView currentTime;

    @NonNull
    public final ImageView volumeIcon;

    @NonNull
    public final LinearLayout layoutControl;

    @NonNull
    public final LinearLayout speedLayout;

    @NonNull
    public final ImageButton playButton;

    @NonNull
    public final RelativeLayout rootLayout;

    @NonNull
    public final RelativeLayout volumeLayout;

    @NonNull
    public final SeekBar seekBar;

    /**
     * Vertical volume slider; unlike the horizontal progress SeekBar it gets no alias field.
     */
    @NonNull
    public final VerticalRangeSeekBar volumeSeekBar;

    @NonNull
    public final TextView totalTime;

    @NonNull
    public final TextView speed075;

    @NonNull
    public final TextView speed1;

    @NonNull
    public final TextView speed125;

    @NonNull
    public final TextView speed15;

    @NonNull
    public final TextView speed2;

    @NonNull
    public final TextView speedLabel;

    /**
     * The same views under the names the two players read: the video player's first, then the
     * music player's.
     */
    @NonNull public final ImageButton play;
    @NonNull public final SeekBar seekBarProgress;
    @NonNull public final ImageView ivVolume;
    @NonNull public final TextView tvSpeed;
    @NonNull public final TextView tv075;
    @NonNull public final TextView tv1;
    @NonNull public final TextView tv125;
    @NonNull public final TextView tv15;
    @NonNull public final TextView tv2;
    /**
     * Within this set, currentTimeText and positionText are one TextView. progressSeekBar,
     * volumeButton and hiddenControl are the same objects as seekBarProgress, ivVolume and tvSpeed
     * above. A listener or text set through one of these names is therefore seen through the
     * others, and a second single-listener setter call through another name replaces the first.
     */
    @NonNull public final RelativeLayout controlBar;
    @NonNull public final TextView durationText;
    @NonNull public final TextView currentTimeText;
    @NonNull public final SeekBar progressSeekBar;
    @NonNull public final ImageView volumeButton;
    @NonNull public final TextView hiddenControl;
    @NonNull public final TextView positionText;
    @NonNull public final LinearLayout hintView;

    /**
     * Views arrive in this positional order; rootLayout, layoutControl, volumeLayout and
     * volumeSeekBar receive no alias.
     */
    protected PlayerControlBinding(Object _bindingComponent, View _root, int _localFieldCount
        , RelativeLayout bottomPlay
        , TextView currentTime
        , ImageView volumeIcon
        , LinearLayout layoutControl
        , LinearLayout speedLayout
        , ImageButton playButton
        , RelativeLayout rootLayout
        , RelativeLayout volumeLayout
        , SeekBar seekBar
        , VerticalRangeSeekBar volumeSeekBar
        , TextView totalTime
        , TextView speed075
        , TextView speed1
        , TextView speed125
        , TextView speed15
        , TextView speed2
        , TextView speedLabel
        ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.bottomPlay = bottomPlay;
        this.currentTime = currentTime;
        this.volumeIcon = volumeIcon;
        this.layoutControl = layoutControl;
        this.speedLayout = speedLayout;
        this.playButton = playButton;
        this.rootLayout = rootLayout;
        this.volumeLayout = volumeLayout;
        this.seekBar = seekBar;
        this.volumeSeekBar = volumeSeekBar;
        this.totalTime = totalTime;
        this.speed075 = speed075;
        this.speed1 = speed1;
        this.speed125 = speed125;
        this.speed15 = speed15;
        this.speed2 = speed2;
        this.speedLabel = speedLabel;
        // Aliases are assigned from the same parameters after the primary fields, so each points
        // at the identical object rather than a copy. For example, when PlayerControlViewBinding
        // builds this, play and playButton both hold the ImageButton from bindings slot 3.
        this.play = playButton;
        this.seekBarProgress = seekBar;
        this.ivVolume = volumeIcon;
        this.tvSpeed = speedLabel;
        this.tv075 = speed075;
        this.tv1 = speed1;
        this.tv125 = speed125;
        this.tv15 = speed15;
        this.tv2 = speed2;
        this.controlBar = bottomPlay;
        this.durationText = totalTime;
        this.currentTimeText = currentTime;
        this.progressSeekBar = seekBar;
        this.volumeButton = volumeIcon;
        this.hiddenControl = speedLabel;
        this.positionText = currentTime;
        this.hintView = speedLayout;
    }

}
