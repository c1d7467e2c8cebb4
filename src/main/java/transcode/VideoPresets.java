package transcode;

public class VideoPresets {

	public static ShopScreenState defaultConfig() {
		return ShopScreenState.builder(720, 1280)
				.bitRate(2000000L)
				.frameRate(30)
				.iFrameInterval(3f)
				.build();
	}

	/**
	 * Holds static presets only and is never instantiated.
	 */
	private VideoPresets() {
	}

}
