/*
 * Fixed video encoding settings: 720×1280, 2 Mbps, 30 fps, key-frame interval 3.
 */
package transcode;

import com.otaliastudios.transcoder.strategy.DefaultVideoStrategy;

public class VideoPresets {

	public static DefaultVideoStrategy defaultConfig() {
		return DefaultVideoStrategy.exact(720, 1280)
				.bitRate(2000000L)
				.frameRate(30)
				.keyFrameInterval(3f)
				.build();
	}

	/**
	 * Private, so that the class is used only through its static method.
	 */
	private VideoPresets() {
	}

}
