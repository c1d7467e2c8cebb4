/*
 * Hosts the trimmer view for a video whose path arrives in the "video_path" extra, passes it 300
 * as the maximum duration and registers itself as the trimmer's listener. Every trimmer callback
 * ends the activity: a finished trim returns file paths for the video and, if present, its
 * thumbnail with RESULT_OK, while cancel and error return RESULT_CANCELED. Each exit first hides
 * the loading overlay and releases the trimmer through resetTrimmer.
 */
package com.talveren.app.presentation.community.trimmer

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import com.talveren.app.R
import com.talveren.app.presentation.BaseActivity
import kotlinx.android.synthetic.main.activity_video_trimmer.*
import listeners.VideoTrimmerListener
import timber.log.Timber
import app.util.MediaDateUtils

class VideoTrimmerActivity : BaseActivity(), VideoTrimmerListener {


    override fun showLoading() {

        loading_container.visibility = View.VISIBLE
    }

    override fun onTrimCancelled() {
        resetTrimmer()
        setResult(Activity.RESULT_CANCELED)
        finish()
    }

    override fun onTrimFinished(file: Uri, thumbUri: Uri?) {
        Timber.d("TrimFinished file :" + file + " thumb: " + thumbUri)
        resetTrimmer()

        val intent = Intent()
        // Both extras hold file paths resolved from the content URIs, not the URIs themselves.
        intent.putExtra("video_trim_path", MediaDateUtils.getFilePathFromUri(this, file))
        if (thumbUri != null) {
            intent.putExtra("video_thubmnail_path", MediaDateUtils.getFilePathFromUri(this, thumbUri))
        }
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    override fun onError() {
        resetTrimmer()
        setResult(Activity.RESULT_CANCELED)
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_video_trimmer)

        init()
    }

    private fun init() {
        // A null intent or an absent extra becomes an empty path, which the blank check sends to
        // onError.
        val path = if(intent !=null) intent.extras?.getString("video_path") ?: ""
        else ""
        if (path.isBlank()) {
            onError()
            return
        }

        val uri = Uri.parse(path)
        if (uri == null) {
            onError()
            return
        }
        video_trimmer!!.setMaxDuration(300)
        video_trimmer!!.setVideoURI(uri)
        video_trimmer!!.setVideoInformationVisibility(true)
        video_trimmer!!.videoTrimmerListener = this
    }

    fun resetTrimmer() {
        loading_container.visibility = View.GONE
        video_trimmer.release()
    }
}
