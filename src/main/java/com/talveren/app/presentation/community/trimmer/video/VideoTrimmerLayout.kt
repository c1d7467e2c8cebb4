/*
 * Shows a video in the trimmer layout and lets the user pick a start and end time in milliseconds
 * with a two-thumb range bar, scrub with a top seek bar on a 0..1000 scale, and tap the video to
 * play or pause. While the video plays, ProgressHandler posts itself every 10 ms and feeds the
 * current position to rangeListeners; the first listener pauses playback once the position reaches
 * endPosition. On save, the selected range is cut on a background thread by SeekTimeUtils,
 * compressed with Transcoder if the result is large, and handed to videoTrimmerListener with a
 * thumbnail. initRange reads maxDurationMs when the video is prepared, so setMaxDuration must be
 * called before setVideoURI, and release should be called when the screen closes.
 */
package com.talveren.app.presentation.community.trimmer.video

import android.content.Context
import android.media.MediaMetadataRetriever
import android.media.MediaPlayer
import android.media.ThumbnailUtils
import android.net.Uri
import android.os.Handler
import android.os.Message
import android.provider.MediaStore
import android.util.AttributeSet
import android.util.Log
import android.view.GestureDetector
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.SeekBar
import android.widget.TextView
import android.widget.VideoView

import listeners.onClick

import com.talveren.app.R
import com.yalantis.ucrop.util.FileUtils

import listeners.ProgressListener
import listeners.RangeListener
import listeners.VideoTrimmerListener

import java.io.File
import java.lang.ref.WeakReference

import kotlin.random.Random

import org.jetbrains.anko.doAsync
import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.uiThread

import com.otaliastudios.transcoder.TranscoderListener
import com.otaliastudios.transcoder.resize.AtMostResizer
import com.talveren.app.R.id as ViewIds
import app.seekbar.SeekThumb
import seekbar.SeekTimeUtils
import timber.log.Timber
import com.otaliastudios.transcoder.Transcoder
import app.util.MediaDateUtils
import com.otaliastudios.transcoder.strategy.DefaultVideoStrategy

class VideoTrimmerLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Start of the selected range in milliseconds into the video. It is set by initRange and
     * onRangeChanged, and trimVideo may move it back to reach minimumDuration.
     */
    private var startPosition = 0
    /**
     * End of the selected range in milliseconds. Playback is paused when the position reaches it,
     * and trimVideo may push it forward.
     */
    private var endPosition = 0
    /**
     * Holds the source file size in bytes, not a time. While it is 0 the size has not been
     * measured yet, so setVideoURI measures it only once per instance.
     */
    private var duration: Long = 0
    private var videoUri: Uri? = null
    private var destinationPath: String? = null
    /**
     * Length in milliseconds of the window that initRange centres in a video at least this long.
     */
    private var maxDurationMs = 0
    /**
     * Order matters here: index 0 is the internal listener that calls updateVideoPosition, and
     * index 1 is the ProgressBarView. notifyProgressListeners(false) addresses index 1 directly.
     */
    private var rangeListeners: MutableList<ProgressListener>? = null
    /**
     * Length of the video in milliseconds, read from the VideoView once it is prepared. It stays 0
     * until then, and setProgressBarPosition and notifyProgressListeners return early on 0 to
     * avoid dividing by zero.
     */
    private var videoDuration = 0
    /**
     * End minus start of the selected range. trimVideo compares it with minimumDuration.
     */
    private var selectedDuration = 0

    private val TAG = VideoTrimmerLayout::class.java.simpleName
    /**
     * Shortest range in milliseconds that trimVideo sends to the trimmer.
     */
    private val minimumDuration = 1000
    private val MSG_UPDATE_PROGRESS = 2
    /**
     * Directory under the app cache that holds trimmed and compressed output. compressVideo
     * creates it if it is missing.
     */
    private val outputDirPath = context.cacheDir.toString() + "/trimmed/"
    /**
     * When true, the next play first seeks to startPosition. It starts true and is set back to
     * true when playback reaches endPosition, so replay begins at the range start.
     */
    private var isSeekPending = true
    private val progressHandler = ProgressHandler(this)
    var videoTrimmerListener: VideoTrimmerListener? = null

    init {
        initView(context)
    }

    /**
     * Runs from the cancel button: it stops the player and reports the cancellation to the
     * listener.
     */
    private fun stopVideo() {
        findViewById<VideoView>(ViewIds.videoView).stopPlayback()
        videoTrimmerListener?.onTrimCancelled()
    }

    /**
     * Runs on a confirmed single tap. Pausing removes queued progress messages so the 10 ms loop
     * ends. Playing sends one message, and ProgressHandler keeps rescheduling it while the video
     * plays.
     */
    private fun togglePlayback() {
        val videoView = findViewById<VideoView>(ViewIds.videoView)
        if (videoView.isPlaying) {
            findViewById<ImageView>(ViewIds.playIcon).visibility = VISIBLE
            progressHandler.removeMessages(MSG_UPDATE_PROGRESS)
            videoView.pause()
        } else {
            findViewById<ImageView>(ViewIds.playIcon).visibility = GONE
            if (isSeekPending) {
                isSeekPending = false
                videoView.seekTo(startPosition)
            }
            progressHandler.sendEmptyMessage(MSG_UPDATE_PROGRESS)
            videoView.start()
        }
    }

    fun getOutputFileDirPath(): String {
        return outputDirPath
    }

    private fun onSeekProgress(progress: Int, fromUser: Boolean) {
        // The top seek bar works on a 0..1000 scale. For example, progress 250 of a 60000 ms video
        // is 15000 ms. Widening to Long keeps the product from overflowing Int.
        val duration = (videoDuration.toLong() * progress / 1000L).toInt()
        // A drag outside the selected range snaps the bar back to the nearest bound. For example,
        // with start 5000 and end 20000 on a 60000 ms video, progress 50 gives 3000, so the bar
        // and label jump to 5000. The video itself is only sought in onSeekStop.
        if (fromUser) {
            val secToSet: Int = when {
                duration < startPosition -> {
                    setProgressBarPosition(startPosition)
                    startPosition
                }
                duration > endPosition -> {
                    setProgressBarPosition(endPosition)
                    endPosition
                }
                else -> {
                    duration
                }
            }
            setTimeVideo(secToSet)
        }
    }

    /**
     * Called when the user touches the top bar. It halts the progress loop, pauses the video and
     * updates only the ProgressBarView.
     */
    private fun onSeekStart() {
        progressHandler.removeMessages(MSG_UPDATE_PROGRESS)
        findViewById<VideoView>(ViewIds.videoView).pause()
        findViewById<ImageView>(ViewIds.playIcon).visibility = VISIBLE
        notifyProgressListeners(false)
    }

    private fun onSeekStop(seekBar: SeekBar) {
        progressHandler.removeMessages(MSG_UPDATE_PROGRESS)
        val videoView = findViewById<VideoView>(ViewIds.videoView)
        videoView.pause()
        findViewById<ImageView>(ViewIds.playIcon).visibility = VISIBLE
        // The progress is read after onSeekProgress has clamped it, so the seek lands inside the
        // selected range.
        val duration = (videoDuration.toLong() * seekBar.progress / 1000L).toInt()
        videoView.seekTo(duration)
        setTimeVideo(duration)
        notifyProgressListeners(false)
    }

    @Suppress("DEPRECATION")
    private fun trimVideo() {
        videoTrimmerListener?.showLoading()
        val videoUri = videoUri ?: return
        val srcFile = File(MediaDateUtils.getFilePathFromUri(context, videoUri))
        Timber.d("Trim on : start : $startPosition End : $endPosition")
        findViewById<ImageView>(ViewIds.playIcon).visibility = VISIBLE
        findViewById<VideoView>(ViewIds.videoView).pause()
        val mediaMetadataRetriever = MediaMetadataRetriever()
        mediaMetadataRetriever.setDataSource(context, videoUri)
        // duration of the video in milliseconds
        val originalDuration = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION).toLong()
        mediaMetadataRetriever.release()
        if (selectedDuration < minimumDuration) {
            //change start or end Duration
            if (originalDuration - endPosition > minimumDuration - selectedDuration) {
                endPosition += minimumDuration - selectedDuration
            } else if (startPosition > minimumDuration - selectedDuration) {
                startPosition -= minimumDuration - selectedDuration
            }
        }

        doAsync {
            val srcUri = SeekTimeUtils.trimVideo(srcFile, getOutputFileDirPath(), startPosition, endPosition)

            uiThread {
                // Whether the output file exists decides between going on to compression and
                // reporting an error.
                val outFile = File(MediaDateUtils.getFilePathFromUri(context, srcUri))
                if (outFile.exists()) {
                    compressVideo(outFile)
                } else {
                    videoTrimmerListener?.onError()
                }
            }
        }
    }

    /**
     * The value is a percentage of the video length: at 60000 ms, a value of 25 gives 15000. Only
     * the left thumb seeks the video. Either thumb resets the top bar to the start and recomputes
     * selectedDuration.
     */
    private fun onRangeChanged(index: Int, value: Float) {
        if (index == SeekThumb.leftIndex) {
            startPosition = (videoDuration * value / 100L).toInt()
            findViewById<VideoView>(ViewIds.videoView).seekTo(startPosition)
        } else if (index == SeekThumb.rightIndex) {
            endPosition = (videoDuration * value / 100L).toInt()
        }
        setProgressBarPosition(startPosition)
        updateRangeLabel()
        selectedDuration = endPosition - startPosition
    }

    /**
     * Called when a range thumb is released. It leaves the video paused at the new position with
     * the play icon shown.
     */
    private fun onRangeStop() {
        progressHandler.removeMessages(MSG_UPDATE_PROGRESS)
        findViewById<VideoView>(ViewIds.videoView).pause()
        findViewById<ImageView>(ViewIds.playIcon).visibility = VISIBLE
    }

    /**
     * Used as the completion callback, so a video that plays to its end returns to the range
     * start.
     */
    private fun seekToStart() {
        findViewById<VideoView>(ViewIds.videoView).seekTo(startPosition)
    }

    /**
     * Fits the video inside its container while keeping its aspect ratio. For example, a 1920x1080
     * video (1.78) in a 1080x1200 container (0.9) is wider, so it gets width 1080 and height 607.
     * After that the duration is known and the range, labels and time can be set up.
     */
    private fun onVideoPrepared(mp: MediaPlayer) {
        val videoWidth = mp.videoWidth
        val videoHeight = mp.videoHeight
        val videoProportion = videoWidth.toFloat() / videoHeight.toFloat()
        val videoViewLayout = findViewById<RelativeLayout>(ViewIds.videoContainer)
        val screenWidth = videoViewLayout.width
        val screenHeight = videoViewLayout.height
        val screenProportion = screenWidth.toFloat() / screenHeight.toFloat()
        val videoView = findViewById<VideoView>(ViewIds.videoView)
        val lp = videoView.layoutParams
        if (videoProportion > screenProportion) {
            lp.width = screenWidth
            lp.height = (screenWidth.toFloat() / videoProportion).toInt()
        } else {
            lp.width = (videoProportion * screenHeight.toFloat()).toInt()
            lp.height = screenHeight
        }
        videoView.layoutParams = lp
        findViewById<ImageView>(ViewIds.playIcon).visibility = VISIBLE
        videoDuration = videoView.duration
        initRange()
        updateRangeLabel()
        setTimeVideo(0)
    }

    /**
     * For a video at least maxDurationMs long, a window of that length is centred. For example,
     * 60000 ms with a maximum of 15000 gives 22500..37500, and the thumbs are placed at 37.5 and
     * 62.5 percent. A shorter video keeps its full length as the range.
     */
    private fun initRange() {
        val duration = videoDuration
        var start = 0
        var end = duration
        if (duration >= maxDurationMs) {
            start = duration / 2 - maxDurationMs / 2
            end = duration / 2 + maxDurationMs / 2
            val rangeSeekBarView = findViewById<RangeSeekBarView>(ViewIds.rangeSeekBar)
            rangeSeekBarView.setThumbValue(0, (start * 100).toFloat() / videoDuration)
            rangeSeekBarView.setThumbValue(1, (end * 100).toFloat() / videoDuration)
        }
        startPosition = start
        endPosition = end
        setProgressBarPosition(startPosition)
        findViewById<VideoView>(ViewIds.videoView).seekTo(startPosition)
        selectedDuration = videoDuration
        findViewById<RangeSeekBarView>(ViewIds.rangeSeekBar).applyInitialRange()
    }

    /**
     * Shows the range as start and end clock times, each followed by the localised short "seconds"
     * string.
     */
    private fun updateRangeLabel() {
        val seconds = context.getString(R.string.seconds_short)
        val rangeLabel = findViewById<TextView>(ViewIds.textTimeRange)
        rangeLabel.text = String.format("%s %s - %s %s", MediaDateUtils.formatTimeMsClock(startPosition), seconds,
                MediaDateUtils.formatTimeMsClock(endPosition), seconds)
    }

    /**
     * The internal position listener must be added before the ProgressBarView so that the index
     * positions notifyProgressListeners relies on hold.
     */
    private fun setupListeners() {
        val listeners: MutableList<ProgressListener> = ArrayList()
        listeners.add(object : ProgressListener {
            override fun onPositionChanged(position: Int, duration: Int, value: Float) {
                updateVideoPosition(position)
            }
        })
        rangeListeners = listeners

        rangeListeners?.add(findViewById<ProgressBarView>(ViewIds.timeVideoView))

        findViewById<Button>(ViewIds.buttonCancel).onClick { stopVideo() }

        findViewById<Button>(ViewIds.buttonSave).onClick { trimVideo() }

        // The touch listener returns true to take every touch, and only a confirmed single tap
        // toggles playback.
        val gestureDetector = GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
            override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
                togglePlayback()
                return true
            }
        })
        findViewById<VideoView>(ViewIds.videoView).setOnTouchListener { _: View, event: MotionEvent ->
            gestureDetector.onTouchEvent(event)
            true
        }
        findViewById<RangeSeekBarView>(ViewIds.rangeSeekBar).addRangeListener(object : RangeListener {
            override fun onRangeIdle(rangeSeekBarView: RangeSeekBarView, index: Int, value: Float) { /* Stub */
            }

            override fun onRangeChanged(rangeSeekBarView: RangeSeekBarView, index: Int, value: Float) {
                this@VideoTrimmerLayout.onRangeChanged(index, value)
            }

            override fun onRangeStart(rangeSeekBarView: RangeSeekBarView, index: Int, value: Float) { /* Stub */
            }

            override fun onRangeStop(rangeSeekBarView: RangeSeekBarView, index: Int, value: Float) {
                this@VideoTrimmerLayout.onRangeStop()
            }

        })
        // The ProgressBarView also follows range changes directly, alongside this layout's own
        // range listener.
        findViewById<RangeSeekBarView>(ViewIds.rangeSeekBar).addRangeListener(findViewById<ProgressBarView>(ViewIds.timeVideoView))
        findViewById<SeekBar>(ViewIds.handlerTop).setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                onSeekProgress(progress, fromUser)
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {
                onSeekStart()
            }

            override fun onStopTrackingTouch(seekBar: SeekBar) {
                onSeekStop(seekBar)
            }
        })
        // Preparing the video is what sets videoDuration and the initial range. Completion rewinds
        // to startPosition.
        findViewById<VideoView>(ViewIds.videoView).setOnPreparedListener { mp: MediaPlayer -> onVideoPrepared(mp) }
        findViewById<VideoView>(ViewIds.videoView).setOnCompletionListener { seekToStart() }

    }

    /**
     * Aligns the top seek bar, timeline and progress bar inside the width of a range thumb. The
     * seek bar margin is reduced by half its own thumb width so the centre of its thumb lines up
     * with the timeline edges. For example, a range thumb 40 wide and a seek thumb 30 wide give
     * seek bar margins of 25 and margins of 40 for the other two.
     */
    private fun applyThumbMargins() {
        val rangeSeekBarView = findViewById<RangeSeekBarView>(ViewIds.rangeSeekBar)
        val seekThumbMargin = rangeSeekBarView.thumbs?.get(0)?.width ?: 0
        val seekBar = findViewById<SeekBar>(ViewIds.handlerTop)
        val thumbHalfWidth = seekBar.thumb.minimumWidth / 2
        val transparent = R.color.translucentGray
        seekBar.backgroundResource = transparent
        // adjust the seek bar
        var lutParams = seekBar.layoutParams as RelativeLayout.LayoutParams
        lutParams.setMargins(seekThumbMargin - thumbHalfWidth, 0, seekThumbMargin - thumbHalfWidth, 0)
        seekBar.layoutParams = lutParams
        // adjust the timeline bar
        val timeLineBar = findViewById<TimeLineView>(ViewIds.timelineView)
        lutParams = timeLineBar.layoutParams as RelativeLayout.LayoutParams
        lutParams.setMargins(seekThumbMargin, 0, seekThumbMargin, 0)
        timeLineBar.layoutParams = lutParams
        // adjust progress bar
        val progress = findViewById<ProgressBarView>(ViewIds.timeVideoView)
        lutParams = progress.layoutParams as RelativeLayout.LayoutParams
        lutParams.setMargins(seekThumbMargin, 0, seekThumbMargin, 0)
        progress.layoutParams = lutParams
    }

    /**
     * Runs on each progress tick through listener 0. At or past endPosition it stops the loop,
     * pauses and sets isSeekPending so the next play restarts at the range start. Otherwise it
     * moves the top bar and the time label.
     */
    private fun updateVideoPosition(position: Int) {
        val videoView = findViewById<VideoView>(ViewIds.videoView) ?: return
        if (position >= endPosition) {
            progressHandler.removeMessages(MSG_UPDATE_PROGRESS)
            videoView.pause()
            findViewById<ImageView>(ViewIds.playIcon).visibility = VISIBLE
            isSeekPending = true
            return
        }
        if (findViewById<SeekBar>(ViewIds.handlerTop) != null) {
            setProgressBarPosition(position)
        }
        setTimeVideo(position)
    }

    /**
     * Files that isLargeFile does not flag are reported unchanged. Larger ones are transcoded at
     * 25 fps with an AtMostResizer(720) into a new file in outputDirPath. Cancellation reports an
     * error. A failed transcode falls back to the uncompressed trim if isUnderSizeLimit accepts
     * it, and reports an error otherwise.
     */
    private fun compressVideo(videoFile: File) {
        Timber.d("Compress Video")
        if (!isLargeFile(videoFile)) {
            videoTrimmerListener?.onTrimFinished(Uri.fromFile(videoFile), createThumbnail(Uri.fromFile(videoFile)))
            return
        }
        val videoFileName = "compressed_" + Random(System.currentTimeMillis()).nextInt(0, Int.MAX_VALUE)
        val fileExtension = ".${videoFile.extension}"
        val file = File(outputDirPath)
        if (!file.exists()) {
            val success = file.mkdirs()
            if (!success) {
                videoTrimmerListener?.onError()
                return
            }
        }
        // createTempFile creates a new file that did not exist before, so repeated saves do not
        // overwrite one another.
        val outputFile = File.createTempFile(videoFileName, fileExtension, file)
        val transcodeConfig: DefaultVideoStrategy = DefaultVideoStrategy
                .Builder()
                .frameRate(25)
                .addResizer(AtMostResizer(720))
                .build()
        Transcoder.into(outputFile.absolutePath)
                .addDataSource(videoFile.absolutePath)
                .setVideoTrackStrategy(transcodeConfig)
                .setListener(object : TranscoderListener {
                    // Logs the metadata of the input and output for comparison, then reports the
                    // compressed file with its thumbnail.
                    override fun onTranscodeCompleted(successCode: Int) {
                        Timber.d("onTranscodeCompleted SuccesCode : $successCode")
                        val compressedFileUri = Uri.fromFile(outputFile)

                        //video info
                        val actualVideoMetadataRetriever = MediaMetadataRetriever()
                        actualVideoMetadataRetriever.setDataSource(videoFile.absolutePath)
                        val actualVideoFrameCount = actualVideoMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_FRAME_COUNT)
                        val actualVideoBitRate = actualVideoMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_BITRATE)
                        val actualVideoMimeType = actualVideoMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_MIMETYPE)
                        actualVideoMetadataRetriever.release()
                        val actualVideoSize = videoFile.length()
                        Timber.d("--------InputVideoProperties------" +
                                "\nFrames:$actualVideoFrameCount" + "\nBitrate:$actualVideoBitRate" + "\nMimeTypes:$actualVideoMimeType" + "\nFileSize:$actualVideoSize")


                        //log
                        val compressedVideoMetadataRetriever = MediaMetadataRetriever()
                        compressedVideoMetadataRetriever.setDataSource(outputFile.absolutePath)
                        val compressedVideoFrameCount = compressedVideoMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_FRAME_COUNT)
                        val compressedVideoBitRate = compressedVideoMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_BITRATE)
                        val compressedVideoMimeType = compressedVideoMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_MIMETYPE)
                        compressedVideoMetadataRetriever.release()
                        val compressedVideoSize = outputFile.length()
                        Timber.d("--------OutputVideoProperties------" +
                                "\nFrames:$compressedVideoFrameCount" + "\nBitrate:$compressedVideoBitRate" + "\nMimeTypes:$compressedVideoMimeType" + "\nFileSize:$compressedVideoSize")

                        videoTrimmerListener?.onTrimFinished(compressedFileUri, createThumbnail(compressedFileUri))

                    }

                    override fun onTranscodeProgress(progress: Double) {
                        Timber.d("OnProgress : $progress")
                    }

                    override fun onTranscodeCanceled() {
                        Timber.d("OnTranscodeCancelled")
                        videoTrimmerListener?.onError()
                    }

                    override fun onTranscodeFailed(exception: Throwable) {
                        Timber.d("Failed")
                        exception.printStackTrace()
                        if (isUnderSizeLimit(videoFile)) {
                            videoTrimmerListener?.onTrimFinished(Uri.fromFile(videoFile), createThumbnail(Uri.fromFile(videoFile)))
                        } else {
                            videoTrimmerListener?.onError()
                        }
                    }
                })
                .transcode()
    }

    /**
     * The comparison is strict: a file of exactly the limit is not treated as large.
     */
    private fun isLargeFile(videoFile: File): Boolean {
        val fileSizeLimit = 15000000 //15mb
        return videoFile.length() > fileSizeLimit
    }

    /**
     * The comparison is strict: a file of exactly the limit is rejected.
     */
    private fun isUnderSizeLimit(videoFile: File): Boolean {
        val fileSizeLimit = 50000000 //50mb
        return videoFile.length() < fileSizeLimit
    }

    /**
     * Tries a full-screen-kind thumbnail first and falls back to the mini kind. It returns null
     * when both fail, and otherwise saves the bitmap as a JPEG under a random name in the cache.
     */
    private fun createThumbnail(fileUri: Uri): Uri? {
        val retriever = MediaMetadataRetriever()
        retriever.setDataSource(context, fileUri)
        retriever.release()
        val videoThumbnail = ThumbnailUtils.createVideoThumbnail(FileUtils.getPath(context, fileUri), MediaStore.Images.Thumbnails.FULL_SCREEN_KIND) ?: ThumbnailUtils.createVideoThumbnail(FileUtils.getPath(context, fileUri), MediaStore.Images.Thumbnails.MINI_KIND)
        ?: return null
        val bitmapUri = MediaDateUtils.saveBitmapToCacheUri(context, videoThumbnail, "video_thumb_" + Random(System.currentTimeMillis()).nextLong() + ".jpg")
        return bitmapUri
    }

    /**
     * The layout must be inflated first, because setupListeners and applyThumbMargins look up
     * views inside it.
     */
    private fun initView(context: Context) {
        LayoutInflater.from(context).inflate(R.layout.layout_video_trimmer, this, true)
        setupListeners()
        applyThumbMargins()
    }

    fun setDestinationPath(finalPath: String) {
        destinationPath = finalPath
        Log.d(TAG, "Setting custom path $destinationPath")
    }

    /**
     * Converts seconds to milliseconds, so 15 becomes 15000.
     */
    fun setMaxDuration(maxDuration: Int) {
        maxDurationMs = maxDuration * 1000
    }

    fun setVideoInformationVisibility(visible: Boolean) {
        findViewById<LinearLayout>(ViewIds.videoInformation).visibility = if (visible) VISIBLE else GONE
    }

    /**
     * Setting the URI starts the VideoView preparing, which later triggers onVideoPrepared. The
     * file size label is filled only while duration is still 0.
     */
    fun setVideoURI(videoURI: Uri) {
        videoUri = videoURI
        if (duration == 0L) {
            val filePath = MediaDateUtils.getFilePathFromUri(context, videoURI)
            duration = File(filePath).length()
            Timber.d("File Size $duration")

            findViewById<TextView>(ViewIds.textFileSize).text = MediaDateUtils.formatFileSize(duration, context)
        }

        val videoView = findViewById<VideoView>(ViewIds.videoView)
        videoView.setVideoURI(videoURI)
        videoView.requestFocus()
        findViewById<TimeLineView>(ViewIds.timelineView).setVideo(videoURI)
    }

    /**
     * Converts a time in milliseconds to the 0..1000 scale of the top bar: 15000 of 60000 gives
     * 250. It does nothing until videoDuration is known.
     */
    private fun setProgressBarPosition(position: Int) {
        if (videoDuration > 0) {
            val pos = 1000L * position / videoDuration
            findViewById<SeekBar>(ViewIds.handlerTop).progress = pos.toInt()
        }
    }

    /**
     * Shows a single clock time followed by the localised short "seconds" string.
     */
    private fun setTimeVideo(position: Int) {
        val seconds = context.getString(R.string.seconds_short)
        val videoTime = findViewById<TextView>(ViewIds.textTime)
        videoTime.text = String.format("%s %s", MediaDateUtils.formatTimeMsClock(position), seconds)
    }

    /**
     * Holds the layout through a WeakReference so that queued messages do not keep a detached view
     * alive. Each message notifies every listener and reschedules itself 10 ms later only while
     * the video is playing.
     */
    private class ProgressHandler(view: VideoTrimmerLayout) : Handler() {
        private val viewWeakReference: WeakReference<VideoTrimmerLayout> = WeakReference(view)
        override fun handleMessage(msg: Message) {
            val view = viewWeakReference.get()
            if (view == null || view.findViewById<VideoView?>(ViewIds.videoView) == null) {
                return
            }
            view.notifyProgressListeners(true)
            if (view.findViewById<VideoView>(ViewIds.videoView).isPlaying) {
                sendEmptyMessageDelayed(view.MSG_UPDATE_PROGRESS, 10)
            }
        }

    }

    /**
     * With all set to true, every listener gets the position. Otherwise only index 1, the
     * ProgressBarView, gets it. The percentage passed on is the position times 100 divided by the
     * length, so 15000 of 60000 gives 25.0.
     */
    private fun notifyProgressListeners(all: Boolean) {
        if (videoDuration == 0) {
            return
        }
        val position = findViewById<VideoView>(ViewIds.videoView).currentPosition
        val listeners = rangeListeners ?: return
        if (all) {
            for (rangeListener in listeners) {
                rangeListener.onPositionChanged(position, videoDuration, (position * 100).toFloat() / videoDuration)
            }
        } else {
            val listener: ProgressListener = listeners[1]
            listener.onPositionChanged(position, videoDuration, (position * 100).toFloat() / videoDuration)
        }
    }

    fun getVideoTrimmerHandler() { }

    /** Stops playback and the progress loop when the screen closes. */
    fun release() {
        // Passing null clears every queued message and callback, so no tick runs after teardown.
        progressHandler.removeCallbacksAndMessages(null)
        findViewById<VideoView>(ViewIds.videoView).stopPlayback()
    }
}
