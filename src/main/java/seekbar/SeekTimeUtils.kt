package seekbar

import android.net.Uri
import com.googlecode.mp4parser.FileDataSourceImpl
import com.googlecode.mp4parser.authoring.Movie
import com.googlecode.mp4parser.authoring.Track
import com.googlecode.mp4parser.authoring.builder.DefaultMp4Builder
import com.googlecode.mp4parser.authoring.container.mp4.MovieCreator
import com.googlecode.mp4parser.authoring.tracks.CroppedTrack
import java.io.File
import java.io.FileOutputStream

/** Cuts a time range out of an MP4 without re-encoding (mp4parser). */
object SeekTimeUtils {

    /**
     * Writes the part of src between startMs and endMs to a new file in outDir and returns its
     * Uri. Video can only start at a key frame, so the cut starts at the last key frame at or
     * before startMs; every track is cut at that same time.
     */
    fun trimVideo(src: File, outDir: String, startMs: Int, endMs: Int): Uri {
        FileDataSourceImpl(src).use { dataSource ->
            val source = MovieCreator.build(dataSource)
            val start = source.tracks.filter { it.syncSamples?.isNotEmpty() == true }
                .map { keyFrameTimeBefore(it, startMs / 1000.0) }.minOrNull() ?: startMs / 1000.0
            val movie = Movie()
            source.tracks.forEach { track ->
                movie.addTrack(CroppedTrack(track, sampleAt(track, start), sampleAt(track, endMs / 1000.0)))
            }
            val out = File(outDir, "trimmed_${System.currentTimeMillis()}.mp4")
            out.parentFile?.mkdirs()
            FileOutputStream(out).use { DefaultMp4Builder().build(movie).writeContainer(it.channel) }
            return Uri.fromFile(out)
        }
    }

    /** Index of the first sample that starts at or after time (in seconds). */
    private fun sampleAt(track: Track, time: Double): Long {
        var t = 0.0
        track.sampleDurations.forEachIndexed { index, duration ->
            if (t >= time) return index.toLong()
            t += duration.toDouble() / track.trackMetaData.timescale
        }
        return track.sampleDurations.size.toLong()
    }

    /** Start time (in seconds) of the last key frame at or before time; sync samples count from 1. */
    private fun keyFrameTimeBefore(track: Track, time: Double): Double {
        val starts = DoubleArray(track.sampleDurations.size)
        var t = 0.0
        track.sampleDurations.forEachIndexed { index, duration ->
            starts[index] = t
            t += duration.toDouble() / track.trackMetaData.timescale
        }
        return track.syncSamples.map { starts[(it - 1).toInt()] }.lastOrNull { it <= time } ?: 0.0
    }
}
