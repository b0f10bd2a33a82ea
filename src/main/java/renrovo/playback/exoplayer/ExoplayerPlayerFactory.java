/*
 * Builds video players for the playback layer and turns text settings into adaptive bitrate limits
 * for them. Once the settings provider has been injected, created() reads the core settings and
 * writes converted values into one AdaptiveStreamingSettings object. Bad optional entries are
 * logged and leave the earlier values in place. Each create call then builds a new DivaExoplayer
 * that gets that same object, the injected logger and root view, and two values from the module
 * config. It also records the player's plugin version so it can be read later.
 */
package renrovo.playback.exoplayer;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.view.ViewGroup;

import com.renrovo.commons.common.IProductLogger;
import com.renrovo.commons.common.LoggingLevel;
import com.renrovo.commons.ioc.IInjector;
import com.renrovo.playback.bootstrap.ModuleDivaConfig;
import com.renrovo.playback.interfaces.IMediaPlayer;
import com.renrovo.playback.interfaces.IMediaPlayerFactory;
import com.renrovo.settings.DivaCoreSettings;
import com.renrovo.settings.ISettingsProvider;

import renrovo.exoplayer.library.AdaptiveStreamingSettings;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * ModuleExoplayer binds this class as a singleton, so all callers share one settings object and
 * one version value.
 */
public class ExoplayerPlayerFactory implements IMediaPlayerFactory {

  // ----------------------------------------------------------------------------------------------------------------
  // PROPERTIES
  // ----------------------------------------------------------------------------------------------------------------
    private List<String> supportFormats;
    /**
     * Empty until a create call stores the version reported by the newest player; each create
     * overwrites it.
     */
    private String version;
    /**
     * Made in the constructor and filled by created(). Every player from this factory gets this
     * same instance, so a later change to it reaches all of them.
     */
    private AdaptiveStreamingSettings adaptiveStreamingSettings;
    private DivaCoreSettings coreSettings;
    @IInjector.Inject
    private ModuleDivaConfig divaConfig;

    @IInjector.Inject
    private ISettingsProvider settings;
    @IInjector.Inject
    private IProductLogger logger;
    @IInjector.Inject
    private ViewGroup rootView;
    @IInjector.Inject
    private Activity activity;


  // ----------------------------------------------------------------------------------------------------------------
  // CTOR
  // ----------------------------------------------------------------------------------------------------------------
    public ExoplayerPlayerFactory()
    {
        adaptiveStreamingSettings = new AdaptiveStreamingSettings();
        this.version = "";
        this.supportFormats = new ArrayList<String>();
    }

    @IInjector.InjectCompleted
    protected  void created()
    {
        // Uses the injected settings provider, so this work cannot run from the constructor.
        coreSettings  = settings.pull(DivaCoreSettings.class);
        // Settings are in kilobits per second and multiplied by 1024, so "800" gives 819200. A
        // missing max means no upper limit. A non-numeric value here throws NumberFormatException
        // out of this method, because only extension2 is checked before parsing.
        adaptiveStreamingSettings.maxBitrate = (isNullOrEmpty(coreSettings.maxBitrateKbps)? Long.MAX_VALUE : Long.parseLong(coreSettings.maxBitrateKbps) * 1024);
        // A missing or empty minimum becomes 0, meaning no lower bound.
        adaptiveStreamingSettings.minBitrate =  (isNullOrEmpty(coreSettings.minBitrateKbps)? 0 : Long.parseLong(coreSettings.minBitrateKbps) * 1024);
        adaptiveStreamingSettings.startingBitrate = (!isNullOrEmpty(coreSettings.startingBitrateKbps)? Long.parseLong(coreSettings.startingBitrateKbps) * 1024 : 0);
        adaptiveStreamingSettings.allowStreamsLargerThanView = coreSettings.allowStreamsLargerThanView ;
        // Set only when present; otherwise the value already in the settings object stays.
        if (!isNullOrEmpty(coreSettings.extension1)) {adaptiveStreamingSettings.problematicDecoderNames = coreSettings.extension1;}

        // Expected form is "min,starting,max" in kbps. For example, "300, 800, 2000" splits into
        // three parts, trims to "300", "800" and "2000", and stores 307200, 819200 and 2048000.
        if (!isNullOrEmpty(coreSettings.extension2)) {
            String[] kbps = coreSettings.extension2.split(",");
            // Any other part count, such as "300,800", logs a format error and sets none of the
            // three values.
            if (kbps.length == 3)
            {
                String minKbpsString = kbps[0].trim();
                String startingKbpsString = kbps[1].trim();
                String maxKbpsString = kbps[2].trim();

                // All three parts must parse as longs before any is written, so one bad part like
                // "abc" leaves all three unchanged. Each failing branch logs the same syntax
                // message.
                if (isValidLongTag(minKbpsString))
                    if (isValidLongTag(startingKbpsString))
                        if (isValidLongTag(maxKbpsString)) {
                            adaptiveStreamingSettings.problematicDecoderMinBitrate = Long.parseLong(minKbpsString) * 1024;
                            adaptiveStreamingSettings.problematicDecoderStartingBitrate = Long.parseLong(startingKbpsString) * 1024;
                            adaptiveStreamingSettings.problematicDecoderMaxBitrate = Long.parseLong(maxKbpsString) * 1024;
                        }
                        else logger.deliverLog(LoggingLevel.STANDARD, "Settings file: wrong syntax for 'extension2' (it should be 'min,starting,max' bitrates in Kbps)\nSection: video. Parameter: extension2", "error", "DIVA_EXOPLAYER");
                    else logger.deliverLog(LoggingLevel.STANDARD, "Settings file: wrong syntax for 'extension2' (it should be 'min,starting,max' bitrates in Kbps)\nSection: video. Parameter: extension2", "error", "DIVA_EXOPLAYER");
                else logger.deliverLog(LoggingLevel.STANDARD, "Settings file: wrong syntax for 'extension2' (it should be 'min,starting,max' bitrates in Kbps)\nSection: video. Parameter: extension2", "error", "DIVA_EXOPLAYER");
            }
            else logger.deliverLog(LoggingLevel.STANDARD, "Settings file: wrong parameter format for 'extension2' (it should be 'min,starting,max' bitrates in Kbps)\nSection: video. Parameter: extension2", "error", "DIVA_EXOPLAYER");
        }
        if (!isNullOrEmpty(coreSettings.extension3)) {
            // Case-insensitive, so "TRUE" and "False" are accepted; anything else, such as "yes",
            // is logged and ignored.
            if (isValidBoolean(coreSettings.extension3))
                adaptiveStreamingSettings.honourNoAdaptiveStreamingCapability = coreSettings.extension3.toLowerCase().equals("true");
            else logger.deliverLog(LoggingLevel.STANDARD, "Settings file: wrong parameter format for 'extension3' (it should be a boolean)\nSection: video. Parameter: extension3", "error", "DIVA_EXOPLAYER");
        }
    }


  // ----------------------------------------------------------------------------------------------------------------
  // IMEDIAPLAYERFACTORY
  // ----------------------------------------------------------------------------------------------------------------

    @Override
    public IMediaPlayer create(Context context, Uri uri) throws IOException {

        // The uri argument is not used; the player is built only from injected fields and the
        // shared settings.
        IMediaPlayer exoPlayer = new DivaExoplayer(context, this.logger, this.divaConfig.subtitleLayout, this.divaConfig.multicam, this.rootView, adaptiveStreamingSettings);
        // Records this player's version so getVideoPluginVersion reports the last player built.
        this.version = exoPlayer.getVideoVersionPlugin();

        return exoPlayer;
    }

    @Override
    public IMediaPlayer create(Context context, String uri) throws IOException {

        // Same construction as the Uri overload; the string uri is likewise unused.
        IMediaPlayer exoPlayer = new DivaExoplayer(context, this.logger, this.divaConfig.subtitleLayout, this.divaConfig.multicam, this.rootView, adaptiveStreamingSettings);
        this.version = exoPlayer.getVideoVersionPlugin();

        return exoPlayer;
    }

    @Override
    public List<String> getSupportVideoFormat() {
        //Supported format video
        this.supportFormats = Arrays.asList("HLS", "IIS", "MP4", "DASH");
        // Arrays.asList gives a fixed-size list, rebuilt on each call, so callers cannot add or
        // remove entries.
        return this.supportFormats;
    }

    @Override
    public String getVideoPluginVersion() {
        // Returns the empty string until create has been called at least once.
        return this.version;
    }


    private Boolean isNullOrEmpty(String value) {
        // A string made only of spaces counts as present.
        return  (value == null  || (value.equals(""))) ;
    }

    private Boolean isValidLongTag(String str)
    {
        try {
            // Accepts a leading sign, so "-5" passes. A null value or inner spaces make parseLong
            // throw NumberFormatException, which is caught here and becomes false.
            Long.parseLong(str);
        } catch(NumberFormatException nfe) {
            return false;
        }
        return true;
    }

    private Boolean isValidBoolean(String str)
    {
        // Needs a non-null string; the only caller checks isNullOrEmpty first.
        return (str.toLowerCase().equals("true") || str.toLowerCase().equals("false"));
    }
}
