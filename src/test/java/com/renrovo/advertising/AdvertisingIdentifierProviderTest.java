/*
 * Points the ads settings at the stub templates file and pushes them back. It then builds the
 * identifier provider through an injector and feeds it VideoData whose asset state and roll ids
 * vary. Each test compares the URL lists it returns, and for prerolls also the id and name it
 * reports afterwards.
 */
package com.renrovo.advertising;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.renrovo.commons.common.IProductLogger;
import com.renrovo.commons.common.ProductLogger;
import com.renrovo.commons.interactive.VideoData;
import com.renrovo.commons.ioc.IInjector;
import com.renrovo.commons.ioc.Injector;
import com.renrovo.path.IPathComposer;
import com.renrovo.path.PathComposer;
import com.renrovo.settings.AdvertisingSettings;
import com.renrovo.settings.ISettingsProvider;
import com.renrovo.settings.SettingsProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.Arrays;

/** Which ad template, and which of its targets, gives the ads of a roll, from the sample templates file. */
@RunWith(RobolectricTestRunner.class)
public class AdvertisingIdentifierProviderTest {

    /**
     * Every expected ad URL is this base plus one file name, e.g. ADS + "pre.xml".
     */
    private static final String ADS = "http://localhost:8089/diva/ads/";

    private IAdvertisingIdentifierProvider templates;

    @Before
    public void provider() {
        Context context = RuntimeEnvironment.getApplication();
        ISettingsProvider settings = new SettingsProvider(context);
        AdvertisingSettings advertising = settings.pull(AdvertisingSettings.class);
        // The stub path is written as a file URI, and it is pushed before getInstance so the
        // provider built below is created after the change.
        advertising.adTemplatePath = new File("stubs/feeds/diva/ads/templates.xml").toURI().toString();
        settings.push(advertising);
        IInjector injector = new Injector();
        injector.bind(Context.class).to(context).asSingleton();
        injector.bind(ISettingsProvider.class).to(settings).asSingleton();
        injector.bind(IProductLogger.class).to(new ProductLogger(false, "standard")).asSingleton();
        injector.bind(IPathComposer.class).to(PathComposer.class).asSingleton();
        // Builds the provider; its dependencies come from the four bindings above.
        templates = injector.getInstance(AdvertisingIdentifierProvider.class);
    }

    /**
     * Only these three fields are set. The roll fields carry template ids such as "pre1", and the
     * tests below use an empty id for a roll with no template.
     */
    private static VideoData video(int assetState, String preroll, String postroll) {
        VideoData video = new VideoData();
        video.assetState = assetState;
        video.preroll = preroll;
        video.postroll = postroll;
        return video;
    }

    @Test
    public void theVideosTemplateOfTheRollsTypeGivesTheTargetOfItsState() {
        // The same template pre1 gives pre.xml for state 3 here and pre-live.xml for state 2
        // below, so the asset state chooses the target. After this lookup the provider reports
        // pre1 and its name.
        assertEquals(Arrays.asList(ADS + "pre.xml"), templates.getPrerolls(video(3, "pre1", "")));
        assertEquals("pre1", templates.getID());
        assertEquals("Pre-roll", templates.getName());
        assertEquals(Arrays.asList(ADS + "pre-live.xml"), templates.getPrerolls(video(2, "pre1", "")));
    }

    @Test
    public void aTemplateWithoutTheStatesTargetFallsBackOnItsAnyTarget() {
        // The midroll template id is passed as an argument rather than read from the video. Both
        // mid1 (state 2) and pos1 (state 3) resolve to their single file.
        assertEquals(Arrays.asList(ADS + "mid.xml"), templates.getMidrolls(video(2, "", ""), "mid1"));
        assertEquals(Arrays.asList(ADS + "post.xml"), templates.getPostrolls(video(3, "", "pos1")));
    }

    @Test
    public void aTemplateOfAnotherTypeOrAnUnknownOneGivesNoAd() {
        // A postroll template asked for as a preroll gives an empty list, as does an empty
        // postroll id.
        assertTrue(templates.getPrerolls(video(3, "pos1", "")).isEmpty());
        assertTrue(templates.getPostrolls(video(3, "", "")).isEmpty());
    }
}
