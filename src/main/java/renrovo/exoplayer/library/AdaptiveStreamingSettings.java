package renrovo.exoplayer.library;

/**
 * Bitrate limits for adaptive streams, filled by ExoplayerPlayerFactory from the 'video' settings
 * (bitrates in bits per second).
 */
public class AdaptiveStreamingSettings {

    public long maxBitrate;
    public long minBitrate;
    public long startingBitrate;
    public boolean allowStreamsLargerThanView;
    public boolean honourNoAdaptiveStreamingCapability;

    // limits used instead of the ones above on the decoders named in problematicDecoderNames
    public String problematicDecoderNames;
    public long problematicDecoderMinBitrate;
    public long problematicDecoderStartingBitrate;
    public long problematicDecoderMaxBitrate;
}
