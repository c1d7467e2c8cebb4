/*
 * Turns a decoded input media format into the format to encode.
 */
package transcode;

import android.media.MediaFormat;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public interface FormatConverter {
	@Nullable
	MediaFormat convert(@NonNull MediaFormat inputFormat) throws TranscodeException;
}
