/*
 * Resolves the ad roll paths for a video from an ad template that is downloaded once, in the
 * background, per provider instance. After injection, created reads the template URL from the
 * settings and prepares the parser. The first roll request starts the download on a single-thread
 * executor, and every request then waits on the same Future. A request picks the first template
 * whose key matches the ad type and whose typeKey matches PRE, POS or MID. It then picks a target
 * matching the live or on-demand state, falling back to "*", and maps the target's items through
 * the path composer. getID, getName and getLang report the template and target chosen by the most
 * recent request.
 */
package com.renrovo.advertising;

import android.content.Context;

import com.renrovo.commons.common.Exceptional;
import com.renrovo.commons.common.HttpTextProvider;
import com.renrovo.commons.common.IProductLogger;
import com.renrovo.commons.common.Iterables;
import com.renrovo.commons.common.LoggingLevel;
import com.renrovo.commons.interactive.VideoData;
import com.renrovo.commons.ioc.IInjector;
import com.renrovo.commons.reactive.Func;
import com.renrovo.commons.reactive.Predicate;
import com.renrovo.path.IPathComposer;
import com.renrovo.settings.AdvertisingSettings;
import com.renrovo.settings.ISettingsProvider;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class AdvertisingIdentifierProvider implements IAdvertisingIdentifierProvider{
    /**
     * Values compared against Template.typeKey to pick pre-, post- or mid-roll templates.
     */
    private static final String TYPE_PREROLL = "PRE";
    private static final String TYPE_POSTROLL = "POS";
    private static final String TYPE_MIDROLL = "MID";
    /**
     * Target keys: "*" matches any video, and the other two are chosen from the video's asset
     * state.
     */
    private static final String VIDEO_ANY = "*";
    private static final String VIDEO_VOD = "ONDEMAND";
    private static final String VIDEO_LIVE = "LIVE";

    public static final AdvertisingIdentifierProvider empty =  new AdvertisingIdentifierProvider();

    private String adID;
    private String adName;
    private String lang;

    private AdvertsingIdentifierProviderParser advertisingIdentifierProviderParser;
    /**
     * Assigned once by beginDownloadAdvertising and reused, so later requests share one download
     * result.
     */
    private Future<AdTemplate> adTemplate;
    private String advertisingUrl;
    @IInjector.Inject private Context context;
    @IInjector.Inject private ISettingsProvider settings;
    @IInjector.Inject private IProductLogger logger;
    @IInjector.Inject private IPathComposer pathComposer;

    /**
     * Turns each template item into a roll string by composing its attributes with the path
     * composer.
     */
    private Func<AdTemplate.Item, String> attributesFromTemplate = new Func<AdTemplate.Item, String>() {
        @Override
        public String invoke(AdTemplate.Item element) {
            return pathComposer.compose(element.attributes);
        }
    };

    private Predicate<AdTemplate.Target> targetForAny = new Predicate<AdTemplate.Target>() {
        @Override
        public Boolean invoke(AdTemplate.Target element) {
            return element != null && element.key != null && element.key.equals(VIDEO_ANY);
        }
    };

    /**
     * Runs after injection, so settings, logger and pathComposer are available; it sets
     * advertisingUrl, which the background download reads.
     */
    @IInjector.InjectCompleted
    protected void created(){
        AdvertisingSettings advertisingSettings = this.settings.pull(AdvertisingSettings.class);
        this.advertisingIdentifierProviderParser = new AdvertsingIdentifierProviderParser(logger);
        this.advertisingUrl = pathComposer.compose(advertisingSettings.adTemplatePath);
    }
    public List<String> getPrerolls(VideoData videoData){
        // videoData.preroll carries the template key to match.
        return getRollsFor(videoData, videoData.preroll, TYPE_PREROLL);
    }

    /**
     * The template key comes from vAST instead of a VideoData field; videoData is used only to
     * choose the target.
     */
    public List<String> getMidrolls(VideoData videoData, String vAST) {
        beginDownloadAdvertising();
        AdTemplate.Template template = null;
        try {
            // get() blocks until the download ends; an interrupt or a failed download leaves
            // template null, so an empty list is returned.
            template = Iterables.monoFrom(adTemplate.get().templates)
                .where(templateForVideoDataAdType(vAST))
                .where(templateForTypeKey(TYPE_MIDROLL))
                .firstOrDefault();
        } catch (InterruptedException e) {
            //nothing to do
        } catch (ExecutionException e) {
        }
        if (template == null)
            return Collections.emptyList();
        else{
            // ID and name are recorded before a target is sought, so they can name a template that
            // yields no rolls while lang keeps its earlier value.
            setID(template.key);
            setName(template.name);
        }
        // concat puts state-matching targets before "*" targets; for example, with targets [*,
        // LIVE] and a live video the LIVE target is chosen.
        AdTemplate.Target target =  Iterables.monoFrom(template.targets)
                .where(targetForVideoData(videoData))
                .concat(
                        Iterables.monoFrom(template.targets)
                                .where(targetForAny))
                .firstOrDefault();

        if (target == null)
            return Collections.emptyList();
        else
            setLang(target.language);

        List<String> rolls = Iterables.monoFrom(target.items)
                .select(attributesFromTemplate)
                .toList();
        // Guards against toList returning null.
        return rolls == null ? Collections.<String>emptyList() : rolls;
    }

    public List<String> getPostrolls(VideoData videoData){
        return getRollsFor(videoData, videoData.postroll, TYPE_POSTROLL);
    }

    public String getID() {
        return adID;
    }

    private void setID(String id) {
        adID = id;
    }

    public String getLang() {
        return lang;
    }

    private void setLang(String lng){
        lang = lng;
    }

    public String getName() {
        return adName;
    }

    private void setName(String name){
        adName = name;
    }

    /**
     * Shared by the pre- and post-roll getters; advType is the template key taken from the video
     * data.
     */
    private List<String> getRollsFor(VideoData videoData, String advType, String typeKey){
        beginDownloadAdvertising();

        AdTemplate.Template template = null;
        try {
            template = Iterables.monoFrom(adTemplate.get().templates)
                .where(templateForVideoDataAdType(advType))
                .where(templateForTypeKey(typeKey))
                .firstOrDefault();
        } catch (InterruptedException e) {
            //nothing to do
        } catch (ExecutionException e) {
            //nothing to do
        }
        if (template == null)
            return Collections.emptyList();
        else{
            setID(template.key);
            setName(template.name);
        }

        AdTemplate.Target target =  Iterables.monoFrom(template.targets)
                .where(targetForVideoData(videoData))
                .concat(
                        Iterables.monoFrom(template.targets)
                                .where(targetForAny))
                .firstOrDefault();

        if (target == null)
            return Collections.emptyList();
        else
           setLang(target.language);

        List<String> rolls = Iterables.monoFrom(target.items)
                .select(attributesFromTemplate)
                .toList();
        return rolls == null ? Collections.<String>emptyList() : rolls;
    }

    private void beginDownloadAdvertising(){
        if (adTemplate == null){
            // A separate single-thread executor is created for each provider instance, on the
            // first request only.
            ExecutorService executor = Executors.newFixedThreadPool(1);
            this.adTemplate = executor.submit(new Callable<AdTemplate>() {
                @Override
                public AdTemplate call() throws Exception {
                    return doDownloadAdvertisingAsync();
                }
            });
        }
    }

    /**
     * Runs on the executor thread. An empty URL skips the network, and a failed fetch is logged;
     * both return the empty template, so callers see an empty list rather than an exception.
     */
    private AdTemplate doDownloadAdvertisingAsync(){
        if (this.advertisingUrl.equals("")){
            return AdTemplate.empty;
        } else {
            HttpTextProvider httpTextProvider = new HttpTextProvider();
            Exceptional<String> adTemplateDeferral = httpTextProvider.getContent(this.advertisingUrl);

            // Logged before the result is checked, so every attempt is recorded at debug level.
            logger.deliverLog(LoggingLevel.DEBUG, "Download adTemplatePath '" + this.advertisingUrl + "' (defined in configuration advertisement/adTemplatePath)", "error", "advertisementidentifierprovider");
            if (!adTemplateDeferral.hasValue()){
                logger.deliverLog(LoggingLevel.STANDARD, "Error connecting to the AD Template URL '" + this.advertisingUrl + "' (defined in configuration advertisement/adTemplatePath)", "error", "advertisement");
                return AdTemplate.empty;
            } else {
                String content = adTemplateDeferral.value();
                return advertisingIdentifierProviderParser.parse(content);
            }
        }
    }

    private Predicate<AdTemplate.Template> templateForVideoDataAdType(final String videoDataAdType){
        return new Predicate<AdTemplate.Template>() {
            @Override
            public Boolean invoke(AdTemplate.Template element) {
                return element != null && element.key != null && element.key.equals(videoDataAdType);
            }
        };
    }

    private Predicate<AdTemplate.Template> templateForTypeKey(final String typeKey){
        return new Predicate<AdTemplate.Template>() {
            @Override
            public Boolean invoke(AdTemplate.Template element) {
                // Applied after the key filter, so a template must match both the ad type key and
                // the roll type.
                return element != null && element.key != null && element.typeKey.equals(typeKey);
            }
        };
    }

    private Predicate<AdTemplate.Target> targetForVideoData(VideoData videoData){
        return new Predicate<AdTemplate.Target>() {
            private String videoState;

            {
                // Computed once when the predicate is created; any asset state other than LIVE is
                // treated as on-demand.
                videoState = videoData.assetState == VideoData.LIVE ? VIDEO_LIVE : VIDEO_VOD;
            }

            @Override
            public Boolean invoke(AdTemplate.Target element) {
                return element != null && element.key != null && element.key.equals(videoState);
            }
        };
    }
    
}
