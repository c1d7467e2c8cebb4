/*
 * Builds an AAC-LC output format with the input's sample rate and bit rate. The channel count
 * comes from the constructor, unless it is -1, in which case the input's count is kept. For
 * example, a value of -1 with stereo input gives 2 channels.
 */
package transcode;

import android.media.MediaCodecInfo;
import android.media.MediaFormat;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class AacFormatConverter implements FormatConverter {

	private int channelCount;

	public AacFormatConverter(int channelCount) {
		this.channelCount = channelCount;
	}

	@Override
	@Nullable
	public MediaFormat convert(@NonNull MediaFormat inputFormat) throws TranscodeException {
		int inputChannel = inputFormat.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
		// -1 keeps the input's channels, and any other value replaces them.
		int outputChannel = (channelCount != -1 ? channelCount : inputChannel);

		MediaFormat outputFormat = MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AAC, inputFormat.getInteger(MediaFormat.KEY_SAMPLE_RATE), outputChannel);
		outputFormat.setInteger(MediaFormat.KEY_AAC_PROFILE, MediaCodecInfo.CodecProfileLevel.AACObjectLC);
		outputFormat.setInteger(MediaFormat.KEY_BIT_RATE, inputFormat.getInteger(MediaFormat.KEY_BIT_RATE));
		return outputFormat;
	}
}
