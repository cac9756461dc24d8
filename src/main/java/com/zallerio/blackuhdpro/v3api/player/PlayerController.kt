/*
 * Plays a video through one of two engines, ExoPlayer when playerType is 0 and a VLC wrapper
 * otherwise, and keeps the loading indicator, error view and playback controls in step with it.
 * The host sets the activity, container, player type, live flag and media fields, then calls
 * bindViews to look up views and build the engine, and then startPlayback to resolve the URL and
 * begin. Engine callbacks in exoListener and vlcListener switch those views and report control
 * visibility to ControlsListener. onPause releases the engine and records whether it was playing,
 * and onResume rebuilds it from that record. In VLC mode a Handler loop refreshes the position,
 * duration and seek bar once a second.
 */
package com.zallerio.blackuhdpro.v3api.player

import android.app.Activity
import android.net.Uri
import android.os.Handler
import android.util.DisplayMetrics
import android.util.Log
import android.view.SurfaceView
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.SeekBar
import android.widget.TextView
import com.zallerio.blackuhdpro.v3api.utils.UrlResolver
import com.zallerio.blackuhdpro.v3api.vlc.VlcEventListener
import com.zallerio.blackuhdpro.v3api.vlc.VlcVideoLibrary
import com.google.android.exoplayer2.ExoPlaybackException
import com.google.android.exoplayer2.ExoPlayerFactory
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.source.ExtractorMediaSource
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.source.hls.HlsMediaSource
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import com.google.android.exoplayer2.ui.PlaybackControlView
import com.google.android.exoplayer2.ui.SimpleExoPlayerView
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import com.google.android.exoplayer2.util.Util
import com.redtv.brturbo.R
import java.util.Locale

class PlayerController {


    private var activity: Activity? = null
    /**
     * When set, this address is played as it is, bypassing UrlResolver, and it makes isLiveStream
     * false even if the live flag is on.
     */
    var url: String? = null
    private var mediaName: String? = null
    private var mediaId: String? = null
    private var extension: String? = null
    private var container: View? = null
    private var controlsListener: ControlsListener? = null
    private var controlsView: View? = null
    private var fillParent: Boolean = true
    private var isLive: Boolean = false
    /**
     * The value 0 selects ExoPlayer and any other value selects VLC; bindViews, startPlayback and
     * every control call branch on it.
     */
    private var playerType: Int = 0
    /**
     * Tracks whether the controls count as visible, as reported by getControlsShown.
     * controlsHidden below is a separate one-shot flag: hideController sets it and showController
     * acts only while it is set.
     */
    private var controlsShown: Boolean = true
    private var controlsHidden: Boolean = false
    /**
     * Captured by onPause from isPlaying and read by onResume to decide whether playback restarts.
     */
    private var wasPlaying: Boolean = false
    private var started: Boolean = false
    /**
     * Set by every ExoPlayer startPlayback and consumed by exoListener on a ready state that
     * follows the first one, so that state does not show the controls.
     */
    private var resumePending: Boolean = false
    /**
     * Never set back to true, so only the first ready state in this controller's life goes through
     * the first branch in exoListener.
     */
    private var firstReadyPending: Boolean = true
    /**
     * Cleared by startPlayback and set by showControls, so showController reveals the VLC controls
     * only after playback has reached the playing state.
     */
    private var showPending: Boolean = false
    /**
     * Last seek bar progress; onStopTrackingTouch divides it by 100 to get the position fraction,
     * so 40 becomes 0.4.
     */
    private var seekProgress: Int = 0
    private var userSeeking: Boolean = false
    // While a VLC stream is starting, tapping the frame does not change the controls' visibility
    private var keepControls: Boolean = false
    /**
     * False between onPause and onResume; while false, both engine listeners pause a stream that
     * starts playing instead of showing controls.
     */
    private var active: Boolean = true
    private var rewindButton: ImageButton? = null
    private var forwardButton: ImageButton? = null
    private var playButton: ImageButton? = null
    private var pauseButton: ImageButton? = null
    private var handler: Handler? = null
    private var progressUpdater: Runnable? = null
    /**
     * Assigned only in the VLC branch of bindViews; any VLC path that runs before that throws
     * because the lateinit property is not yet set.
     */
    private lateinit var vlcVideoLibrary: VlcVideoLibrary
    private var exoPlayer: SimpleExoPlayer? = null
    private var exoPlayerView: SimpleExoPlayerView? = null
    private var seekBar: SeekBar? = null
    private var durationText: TextView? = null
    private var positionText: TextView? = null
    private var loadingIndicator: View? = null
    private var errorMessageView: View? = null
    private var bufferingProgress: View? = null
    private var vlcSurface: SurfaceView? = null
    private var surfaceSkinView: View? = null
    private var vlcContainer: FrameLayout? = null

    /**
     * Receives a call each time this controller shows or hides the controls, from the ExoPlayer
     * view's visibility listener, from hideController, showController and from taps on the VLC
     * frame.
     */
    interface ControlsListener {
        fun onControlsShown()
        fun onControlsHidden()
    }

    fun setPlayerType(type: Int) {
        playerType = type
    }

    fun setActivity(act: Activity?) {
        activity = act
    }

    fun setContainer(view: View?) {
        view?.visibility = View.VISIBLE
        container = view
    }

    fun setControlsListener(listener: ControlsListener?) {
        controlsListener = listener
    }

    fun setFillParent(value: Boolean) {
        fillParent = value
    }

    fun setLive(live: Boolean) {
        isLive = live
    }

    fun getControlsShown(): Boolean = controlsShown

    fun getMediaName(): String? = mediaName

    fun setMediaName(name: String?) {
        mediaName = name
    }

    fun getMediaId(): String? = mediaId

    fun setMediaId(id: String?) {
        mediaId = id
    }

    fun setExtension(ext: String?) {
        extension = ext
    }

    fun getExtension(): String? = extension

    /**
     * A stream counts as live only when it is flagged live and no direct url is set. With a url
     * set, seeking, play and pause and the controls behave as they do for on-demand media.
     */
    fun isLiveStream(): Boolean = isLive && url == null

    fun isExoPlayerMode(): Boolean = playerType == 0

    private fun releaseVlc() {
        vlcVideoLibrary.stop()
        vlcVideoLibrary.release()
        vlcSurface?.holder?.surface?.release()
    }

    /**
     * Returns url if it is set. Otherwise it writes placeholder strings into a missing mediaId or
     * extension, so the getters return them afterwards, and builds the address with UrlResolver;
     * activity and mediaName must be non-null there or the !! operators throw.
     */
    fun resolveMediaUrl(): String {
        val mediaUrl = url
        if (mediaUrl != null) {
            return mediaUrl
        }
        if (mediaId == null) {
            mediaId = "unknow"
        }
        if (extension == null) {
            extension = "noExtension"
        }
        return UrlResolver.buildUrl(activity!!, mediaName!!, mediaId!!, extension!!)
    }

    // Each step moves 15 seconds in ExoPlayer mode or a small fraction of the stream in VLC mode
    fun rewind(steps: Int = 1) {
        if (isLiveStream()) {
            return
        }
        // ExoPlayer seeks in milliseconds, so 2 steps move 30000 ms back. VLC works with a
        // fraction of the stream where -1 marks an unknown position, so a position of 0.5 with 2
        // steps becomes 0.497.
        if (isExoPlayerMode()) {
            exoPlayer!!.seekTo(exoPlayer!!.currentPosition - steps * 15000)
        } else {
            val pos = vlcVideoLibrary.player?.getPosition()
            if (pos != -1.0f) {
                vlcVideoLibrary.player?.setPosition(pos!! - steps * 0.0015f)
            }
        }
    }

    /**
     * Mirrors rewind with the same step sizes, moving forward instead; live streams are ignored.
     */
    fun fastForward(steps: Int = 1) {
        if (isLiveStream()) {
            return
        }
        if (isExoPlayerMode()) {
            exoPlayer!!.seekTo(exoPlayer!!.currentPosition + steps * 15000)
        } else {
            val pos = vlcVideoLibrary.player?.getPosition()
            if (pos != -1.0f) {
                vlcVideoLibrary.player?.setPosition(pos!! + steps * 0.0015f)
            }
        }
    }

    /**
     * Shows the loading indicator and hides the controls, starts the selected engine, and finishes
     * with hideController so the next showController call acts.
     */
    fun startPlayback() {
        var mediaSource: MediaSource? = null
        showPending = false
        showLoading()
        if (isExoPlayerMode()) {
            initExoPlayer()
            // Traced with exoListener: on the first start, the first ready state clears
            // firstReadyPending and shows the controls while resumePending stays set; on a later
            // start, the next ready state only clears resumePending.
            resumePending = true
            started = true
            controlsView?.visibility = View.GONE
            exoPlayer?.playWhenReady = false
            if (mediaName != null || url != null) {
                val dataSourceFactory = DefaultDataSourceFactory(activity, Util.getUserAgent(activity, "com.example.playerbox"))
                val resolvedUrl = resolveMediaUrl()
                // isLiveStream is false whenever url is set, so a direct url always goes to the
                // extractor source; only a resolved live address that does not end in .ts is
                // treated as HLS.
                if (!isLiveStream() || resolvedUrl.endsWith(".ts")) {
                    if (url == null) {
                        mediaSource = ExtractorMediaSource.Factory(dataSourceFactory).createMediaSource(Uri.parse(resolvedUrl))
                    } else {
                        mediaSource = ExtractorMediaSource.Factory(dataSourceFactory).createMediaSource(Uri.parse(url))
                    }
                } else if (url == null) {
                    mediaSource = HlsMediaSource.Factory(dataSourceFactory).createMediaSource(Uri.parse(resolvedUrl))
                } else {
                    mediaSource = HlsMediaSource.Factory(dataSourceFactory).createMediaSource(Uri.parse(url))
                }
                // playWhenReady was held false while the source was built and is set true just
                // before prepare, so playback starts as soon as the player is ready.
                exoPlayer?.apply {
                    playWhenReady = true
                    prepare(mediaSource)
                }
            }
        } else {
            // keepControls stays true until vlcListener.onPlaying clears it, so taps on the frame
            // cannot reveal controls while the stream is starting.
            keepControls = true
            started = true
            // Replaces the wrapper with a fresh instance, which happens only after bindViews has
            // created the first one.
            if (::vlcVideoLibrary.isInitialized) {
                createVlcPlayer()
            }
            // The skin covers the surface until onPlaying hides it, and the position and duration
            // texts and the seek bar are reset for the new stream.
            surfaceSkinView?.visibility = View.VISIBLE
            positionText!!.text = ""
            durationText!!.text = ""
            seekBar?.progress = 0
            controlsView?.visibility = View.GONE
            // togglePlayback plays the resolved URL when the wrapper is not playing, which starts
            // the stream; it does nothing without a name or url.
            if (mediaName != null || url != null) {
                togglePlayback()
            }
        }
        hideController()
    }

    /**
     * Acts only once after each hideController. ExoPlayer mode hands off to the player view, whose
     * visibility listener then updates controlsShown and notifies the listener. VLC mode marks the
     * controls shown and notifies the listener, but reveals the view only for non-live media once
     * showPending is set.
     */
    fun showController() {
        if (controlsHidden) {
            controlsHidden = false
            if (isExoPlayerMode()) {
                exoPlayerView?.showController()
                return
            }
            controlsShown = true
            if (!isLiveStream() && showPending) {
                controlsView?.visibility = View.VISIBLE
            }
            controlsListener?.onControlsShown()
        }
    }

    /**
     * ExoPlayer flips playWhenReady, which exoListener then observes. VLC pauses or plays again
     * through togglePlayback, which re-resolves the URL.
     */
    fun togglePlayPause() {
        if (isLiveStream()) {
            return
        }
        if (isExoPlayerMode()) {
            exoPlayer!!.playWhenReady = !exoPlayer!!.playWhenReady
        } else {
            togglePlayback()
        }
    }

    /**
     * Sets the one-shot flag that showController checks and always notifies the listener, whether
     * or not the controls were visible.
     */
    fun hideController() {
        controlsHidden = true
        if (isExoPlayerMode()) {
            exoPlayerView?.hideController()
        } else {
            controlsShown = false
            controlsView?.visibility = View.GONE
        }
        controlsListener?.onControlsHidden()
    }

    fun getControlsListener(): ControlsListener? = controlsListener

    /**
     * Reads the container, activity, player type, live flag and fillParent, so those setters must
     * run first. The four buttons are looked up in both modes but only get click handlers in VLC
     * mode.
     */
    fun bindViews() {
        val bufferingProgressId: Int
        rewindButton = container?.findViewById(R.id.exo_rew)
        forwardButton = container?.findViewById(R.id.exo_ffwd)
        playButton = container?.findViewById(R.id.exo_play)
        pauseButton = container?.findViewById(R.id.exo_pause)
        if (isExoPlayerMode()) {
            // Live and on-demand media use different player views in the container.
            if (isLiveStream()) {
                exoPlayerView = container?.findViewById(R.id.playerViewLive)
            } else {
                exoPlayerView = container?.findViewById(R.id.playerViewNormal)
                exoPlayerView?.isFocusable = true
            }
            exoPlayerView!!.setFocusable(false)
            exoPlayerView?.resizeMode = 3
            // Mirrors the ExoPlayer view's own controller visibility into controlsShown and the
            // listener, so both modes report visibility the same way.
            exoPlayerView?.setControllerVisibilityListener(object : PlaybackControlView.VisibilityListener {

                override fun onVisibilityChange(visibility: Int) {
                    if (visibility == View.VISIBLE) {
                        controlsShown = true
                        controlsListener?.onControlsShown()
                        return
                    }
                    controlsShown = false
                    controlsListener?.onControlsHidden()
                }
            })
            exoPlayerView?.visibility = View.VISIBLE
            bufferingProgress = exoPlayerView?.findViewById(R.id.exo_progress)
            bufferingProgress?.visibility = View.VISIBLE
            controlsView = exoPlayerView?.findViewById(R.id.mediaNormalPlayerControls)
            // Builds the player now so it is attached to the view found above; startPlayback
            // reuses it while it exists.
            initExoPlayer()
        } else {
            controlsView = container?.findViewById(R.id.mediaNormalPlayerControls)
            if (isLiveStream()) {
                controlsView?.visibility = View.GONE
            }
            controlsView?.bringToFront()
            vlcSurface = container?.findViewById(R.id.vlcSurfaceView)
            vlcContainer = container?.findViewById(R.id.vlcPlayerViewNormal)
            seekBar = container?.findViewById(R.id.vlcVideoSeekBar)
            seekBar?.visibility = View.VISIBLE
            positionText = container?.findViewById(R.id.exo_position)
            durationText = container?.findViewById(R.id.exo_duration)
            surfaceSkinView = container?.findViewById(R.id.vlcSurfaceSkin)
            vlcContainer?.visibility = View.VISIBLE
            // Each tap moves the VLC position by the same fraction as one rewind step, but this
            // handler does not check the live flag.
            rewindButton?.setOnClickListener(object : View.OnClickListener {

                override fun onClick(v: View) {
                    val pos = vlcVideoLibrary.player?.getPosition()
                    if (pos != -1.0f) {
                        vlcVideoLibrary.player?.setPosition(pos!! - 0.0015f)
                    }
                }
            })
            playButton?.setOnClickListener(object : View.OnClickListener {

                override fun onClick(v: View) {
                    togglePlayback()
                }
            })
            pauseButton?.setOnClickListener(object : View.OnClickListener {

                override fun onClick(v: View) {
                    togglePlayback()
                }
            })
            forwardButton?.setOnClickListener(object : View.OnClickListener {

                override fun onClick(v: View) {
                    val pos = vlcVideoLibrary.player?.getPosition()
                    if (pos != -1.0f) {
                        vlcVideoLibrary.player?.setPosition(pos!! + 0.0015f)
                    }
                }
            })
            // First assignment of the lateinit wrapper; later code replaces it through
            // createVlcPlayer.
            vlcVideoLibrary = VlcVideoLibrary(activity, vlcListener, vlcSurface)
            vlcVideoLibrary.setFillParent(fillParent)
            // Without fillParent, the container is measured with AT_MOST against the screen size,
            // so the size given to the wrapper never exceeds the display.
            if (!fillParent) {
                val displayMetrics = DisplayMetrics()
                activity!!.windowManager.defaultDisplay.getMetrics(displayMetrics)
                vlcContainer!!.measure(View.MeasureSpec.makeMeasureSpec(displayMetrics.widthPixels, View.MeasureSpec.AT_MOST),
                        View.MeasureSpec.makeMeasureSpec(displayMetrics.heightPixels, View.MeasureSpec.AT_MOST))
                vlcVideoLibrary.setWidth(vlcContainer!!.measuredWidth)
                vlcVideoLibrary.setHeight(vlcContainer!!.measuredHeight)
            }
            vlcVideoLibrary.attach(activity)
            // Starts the once-a-second progress loop and the seek bar listener, then the frame tap
            // handler.
            initProgressUpdater()
            setFrameClickListener()
        }
        loadingIndicator = container?.findViewById(R.id.playerProgress)
        errorMessageView = container?.findViewById(R.id.playerErrorMessage)
        // For non-live media, pressing D-pad down from any playback button moves focus to the
        // ExoPlayer progress view or, in VLC mode, to the seek bar; whichever one the mode uses
        // must exist, or the !! operators throw.
        if (!isLiveStream()) {
            if (bufferingProgress == null) {
                bufferingProgressId = seekBar!!.id
            } else {
                bufferingProgressId = bufferingProgress!!.id
            }
            rewindButton!!.nextFocusDownId = bufferingProgressId
            forwardButton!!.nextFocusDownId = bufferingProgressId
            playButton!!.nextFocusDownId = bufferingProgressId
            pauseButton!!.nextFocusDownId = bufferingProgressId
        }
        // Leaves controlsHidden set, so the first showController call after binding acts.
        hideController()
    }

    fun onResume() {
        // Only onPause clears active, and it released the player then.
        val released = !active
        active = true
        // Playback is restarted only if it was running when the activity paused. A player that
        // was paused is rebuilt paused, so that play and seek work again.
        if (wasPlaying) {
            showLoading()
            startPlayback()
        } else if (released) {
            if (isExoPlayerMode()) {
                startPlayback()
                exoPlayer?.playWhenReady = false
            } else {
                createVlcPlayer()
            }
        }
    }

    /**
     * Records the playing state before releasing, because isPlaying reads the engine that is about
     * to be torn down. The ExoPlayer field is nulled so initExoPlayer builds a new player later.
     */
    fun onPause() {
        active = false
        wasPlaying = isPlaying()
        if (isExoPlayerMode()) {
            exoPlayer?.playWhenReady = false
            exoPlayer?.stop()
            exoPlayer?.release()
            exoPlayer = null
        } else {
            releaseVlc()
        }
    }

    /**
     * Unlike onPause, this leaves active and wasPlaying unchanged.
     */
    fun release() {
        // Ends the VLC progress loop and a pending resume after a seek.
        handler?.removeCallbacksAndMessages(null)
        if (isExoPlayerMode()) {
            exoPlayer?.apply {
                playWhenReady = false
                stop()
                release()
            }
            exoPlayer = null
        } else {
            releaseVlc()
        }
    }

    /**
     * Used only in VLC mode; each play call resolves the URL again and hands it to the wrapper.
     */
    private fun togglePlayback() {
        if (vlcVideoLibrary.isPlaying()) {
            vlcVideoLibrary.pause()
        } else {
            vlcVideoLibrary.play(resolveMediaUrl())
        }
    }

    /**
     * Unlike bindViews, this uses the container's current laid-out width and height instead of
     * measuring it against the screen.
     */
    private fun createVlcPlayer() {
        // The old instance is stopped and released before it is replaced.
        vlcVideoLibrary.stop()
        vlcVideoLibrary.release()
        vlcVideoLibrary = VlcVideoLibrary(activity, vlcListener, vlcSurface)
        vlcVideoLibrary.setFillParent(fillParent)
        if (!fillParent) {
            vlcVideoLibrary.setWidth(vlcContainer!!.width)
            vlcVideoLibrary.setHeight(vlcContainer!!.height)
        }
        vlcVideoLibrary.attach(activity)
        surfaceSkinView?.visibility = View.VISIBLE
    }

    /**
     * Hides the loading indicator and controls and shows the error view; both engines' error
     * callbacks end here.
     */
    private fun showError() {
        loadingIndicator?.visibility = View.GONE
        errorMessageView?.visibility = View.VISIBLE
        controlsView?.visibility = View.GONE
    }

    /**
     * Sets showPending, reveals the controls view for non-live media, clears the loading and error
     * views, and ends with hideController, so the controls are reported hidden and the next
     * showController can reveal them.
     */
    private fun showControls() {
        showPending = true
        if (!isLiveStream() && showPending) {
            controlsView?.visibility = View.VISIBLE
        }
        loadingIndicator?.visibility = View.GONE
        errorMessageView?.visibility = View.GONE
        hideController()
    }

    private fun showLoading() {
        loadingIndicator?.visibility = View.VISIBLE
        errorMessageView?.visibility = View.GONE
    }

    /**
     * ExoPlayer counts as playing only when it is set to play and is in the ready state; buffering
     * or a missing player counts as not playing.
     */
    private fun isPlaying(): Boolean {
        if (isExoPlayerMode()) {
            return (exoPlayer?.playWhenReady ?: false) && exoPlayer?.playbackState == Player.STATE_READY
        }
        return vlcVideoLibrary.isPlaying()
    }

    /**
     * Does nothing while a player exists, so repeated startPlayback calls reuse one instance until
     * onPause or release nulls it.
     */
    private fun initExoPlayer() {
        if (exoPlayer != null) {
            return
        }
        val player = ExoPlayerFactory.newSimpleInstance(activity, DefaultTrackSelector())
        player.addListener(exoListener)
        player.setVideoScalingMode(2)
        exoPlayerView?.player = player
        exoPlayer = player
    }

    /**
     * The runnable runs once straight away and then posts itself every 1000 ms until release
     * removes the handler's callbacks.
     */
    private fun initProgressUpdater() {
        handler = Handler()
        progressUpdater = object : Runnable {
            override fun run() {
                if (::vlcVideoLibrary.isInitialized && vlcVideoLibrary.player != null && vlcVideoLibrary.isPlaying()) {
                    val currentPosition = vlcVideoLibrary.player!!.getTime()
                    // Duration is derived from elapsed time and the position fraction: 125000 ms
                    // at position 0.25 gives 500000 ms.
                    val totalDuration = (currentPosition / vlcVideoLibrary.player.getPosition()).toLong()
                    // 125000 ms formats as 02:05 and 500000 ms as 08:20; minutes are not wrapped
                    // at 60, so ninety minutes shows as 90:00.
                    val positionMinutes = (currentPosition / 60000).toInt()
                    val positionSeconds = (currentPosition / 1000 % 60).toInt()
                    val durationMinutes = (totalDuration / 60000).toInt()
                    val durationSeconds = (totalDuration / 1000 % 60).toInt()
                    val formattedPosition = String.format(Locale.US, "%02d:%02d", positionMinutes, positionSeconds)
                    val formattedDuration = String.format(Locale.US, "%02d:%02d", durationMinutes, durationSeconds)
                    positionText!!.text = formattedPosition
                    durationText!!.text = formattedDuration
                    // While the user drags, the loop leaves the seek bar alone; otherwise position
                    // 0.25 sets progress to 25.
                    if (!userSeeking) {
                        try {
                            seekBar!!.setProgress((vlcVideoLibrary.player.getPosition() * 100).toInt())
                        } catch (e: Exception) {
                        }
                    }
                }
                handler?.postDelayed(progressUpdater, 1000L)
            }
        }
        progressUpdater?.run()
        seekBar?.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                seekProgress = progress
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {
                userSeeking = true
            }

            // A drag that ends with a known time above zero and progress above zero seeks there.
            // Any other release pauses and then calls togglePlayback, which plays the resolved URL
            // again if the wrapper reports it is not playing.
            override fun onStopTrackingTouch(seekBar: SeekBar) {
                if (vlcVideoLibrary.player != null) {
                    if ((vlcVideoLibrary.player?.getTime() ?: -1L) > 0L && seekProgress > 0 && userSeeking) {
                        vlcVideoLibrary.player!!.pause()
                        vlcVideoLibrary.player?.setPosition(seekProgress / 100.0f)
                        // Playback resumes 600 ms after the seek, on the main thread.
                        handler?.postDelayed({
                            vlcVideoLibrary.player!!.play()
                        }, 600L)
                    } else {
                        vlcVideoLibrary.pause()
                        togglePlayback()
                    }
                } else {
                    vlcVideoLibrary.pause()
                    togglePlayback()
                }
                userSeeking = false
            }
        })
    }

    /**
     * Each tap on the VLC frame flips controlsShown and notifies the listener; the view itself
     * changes only for non-live media once keepControls has been cleared.
     */
    private fun setFrameClickListener() {
        vlcContainer?.setOnClickListener(object : View.OnClickListener {

            override fun onClick(v: View) {
                if (controlsView != null) {
                    if (controlsShown) {
                        controlsShown = false
                        if (!isLiveStream() && !keepControls) {
                            controlsView!!.visibility = View.GONE
                        }
                        controlsListener?.onControlsHidden()
                        return
                    }
                    controlsShown = true
                    if (!isLiveStream() && !keepControls) {
                        controlsView!!.visibility = View.VISIBLE
                    }
                    controlsListener?.onControlsShown()
                }
            }
        })
    }

    /**
     * Callbacks from the VLC wrapper that switch the play and pause buttons, the skin and the
     * error view.
     */
    private val vlcListener = object : VlcEventListener {

        // Replaces the failed wrapper with a fresh one before showing the error, so a later play
        // call has a new instance.
        override fun onError() {
            createVlcPlayer()
            showError()
        }

        // While active, clears keepControls, hides the skin, swaps to the pause button and shows
        // the controls. A stream that starts playing between onPause and onResume is paused again
        // instead.
        override fun onPlaying() {
            if (active) {
                keepControls = false
                surfaceSkinView?.visibility = View.GONE
                playButton?.visibility = View.GONE
                pauseButton?.visibility = View.VISIBLE
                showControls()
                return
            }
            if (::vlcVideoLibrary.isInitialized) {
                vlcVideoLibrary.pause()
            }
        }

        override fun onPaused() {
            pauseButton?.visibility = View.GONE
            playButton?.visibility = View.VISIBLE
        }

        override fun onBuffering() {
        }

        override fun onStopped() {
            pauseButton?.visibility = View.GONE
            playButton?.visibility = View.VISIBLE
        }
    }

    /**
     * Reacts to ExoPlayer errors and state changes; isPlaying reads the player's current fields
     * rather than the callback arguments.
     */
    private val exoListener = object : Player.DefaultEventListener() {

        override fun onPlayerError(error: ExoPlaybackException?) {
            super.onPlayerError(error)
            showError()
            Log.e(this.toString(), error.toString())
        }

        // When playing and active, hides the loading indicator and shows the controls as the trace
        // in the comments below describes. When playing but inactive, it stops playback. Buffering
        // shows the loading indicator again.
        override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
            super.onPlayerStateChanged(playWhenReady, playbackState)
            if (isPlaying()) {
                loadingIndicator?.visibility = View.GONE
                if (active) {
                    // The first ready state after construction clears firstReadyPending and shows the
                    // controls. On a later ready state, a pending resume is consumed once without
                    // showing them.
                    if (firstReadyPending) {
                        firstReadyPending = false
                    } else if (resumePending) {
                        resumePending = false
                        return
                    }
                    showControls()
                    return
                }
                exoPlayer?.playWhenReady = false
                return
            }
            if (playbackState == Player.STATE_BUFFERING) {
                showLoading()
            }
        }
    }
}
