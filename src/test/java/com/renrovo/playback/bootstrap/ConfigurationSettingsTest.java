/*
 * Runs the launcher's settings checks against a stored settings file and against an inline file,
 * using the signature and decryption helpers that ModuleDivaLauncher registers in a fresh
 * Injector. The signature test and the decryption test share the stored file. The parser test
 * signs its own XML with SettingsSigner, opens it with the decryption helper, and only then hands
 * it to ConfigurationParser.
 */
package com.renrovo.playback.bootstrap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.renrovo.commons.ioc.IInjector;
import com.renrovo.commons.ioc.Injector;
import com.renrovo.core.interfaces.IDecryptionSection;
import com.renrovo.core.interfaces.ISignatureCheck;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;

/** The settings file the launcher loads: its signature, its encrypted sections and its parsing, with the app's master key. */
@RunWith(RobolectricTestRunner.class)
public class ConfigurationSettingsTest {

    /**
     * Raw text of the stored settings file, read again before each test.
     */
    private String settings;
    private ISignatureCheck signature;
    private IDecryptionSection decryption;

    @Before
    public void launcherHelpers() throws Exception {
        // The path is relative to the directory the tests run from.
        settings = new String(Files.readAllBytes(new File("stubs/feeds/diva/settings.xml").toPath()), StandardCharsets.UTF_8);
        IInjector injector = new Injector();
        // Registers the launcher bindings so the two interfaces below resolve to its
        // implementations.
        ModuleDivaLauncher.PROVIDES(injector);
        signature = injector.getInstance(ISignatureCheck.class);
        decryption = injector.getInstance(IDecryptionSection.class);
    }

    @Test
    public void aFileSignedWithTheMasterKeyPassesAndAChangedOneIsRefused() throws Exception {
        assertTrue(signature.checkSignature(settings, SettingsSigner.MASTER_KEY));
        // Each of these must fail the check: changing one time value, checking with another key,
        // or cutting off the trailing signature comment that starts at the last "<!--DivaS:"
        // marker.
        assertFalse(signature.checkSignature(settings.replace("00:00:30", "00:00:05"), SettingsSigner.MASTER_KEY));
        assertFalse(signature.checkSignature(settings, "another-key"));
        assertFalse(signature.checkSignature(settings.substring(0, settings.lastIndexOf("<!--DivaS:")), SettingsSigner.MASTER_KEY));
    }

    @Test
    public void encryptedSectionsAreOpenedWithTheMasterKeyOnly() throws Exception {
        // With the right key, every encrypted-section marker is gone and its plain parameters
        // appear in the returned text. A wrong key gives null rather than the unopened text.
        String opened = decryption.checkDecryptedSection(settings, SettingsSigner.MASTER_KEY);
        assertFalse(opened.contains("<!--DivaE:"));
        assertTrue(opened.contains("<parameter name=\"tokenisation\" value=\"akamai-v2\"/>"));
        assertNull(decryption.checkDecryptedSection(settings, "another-key"));
    }

    @Test
    public void theParserReadsSectionsItemListsAndPlatformSections() throws Exception {
        // The XML covers each case the parser must handle: a plain section, a section limited to
        // another platform, a section listing android among others, a list of items, and a section
        // repeated as an android-only disabled copy.
        String file = SettingsSigner.sign("<settings>"
                + "<videodata><parameter name=\"videoDataPath\" value=\"http://host/{V.ID}.xml\"/></videodata>"
                + "<chapters platforms=\"ios\"><parameter name=\"type\" value=\"trimmed\"/></chapters>"
                + "<alerts platforms=\"ios,android\"><parameter name=\"alertsPath\" value=\"http://host/alerts.json\"/></alerts>"
                + "<videolists><items><item><parameter name=\"feedUrl\" value=\"a\"/></item><item><parameter name=\"feedUrl\" value=\"b\"/></item></items></videolists>"
                + "<multicam><parameter name=\"videoListURL\" value=\"x\"/></multicam>"
                + "<multicam platforms=\"android\" enabled=\"false\"/>"
                + "</settings>", SettingsSigner.MASTER_KEY);
        // Robolectric supplies the application context the parser needs.
        Configuration configuration = new ConfigurationParser(RuntimeEnvironment.getApplication())
                .parse(decryption.checkDecryptedSection(file, SettingsSigner.MASTER_KEY));
        Map<String, String> videodata = configuration.configurationMap.get("videodata");
        // Parameter names come back lower-cased as map keys, so videoDataPath is read as
        // videodatapath.
        assertEquals("http://host/{V.ID}.xml", videodata.get("videodatapath"));
        // Chapters is marked for ios only, so it is left out entirely here.
        assertNull(configuration.configurationMap.get("chapters"));
        assertEquals("http://host/alerts.json", configuration.configurationMap.get("alerts").get("alertspath"));
        // Each item element becomes its own map, kept in document order, so index 1 holds feedUrl
        // b.
        assertEquals(2, configuration.configurationMapList.get("videolists").size());
        assertEquals("b", configuration.configurationMapList.get("videolists").get(1).get("feedurl"));
        // The android-only multicam marked enabled="false" removes the multicam section, even
        // though the earlier multicam had a parameter.
        assertNull(configuration.configurationMap.get("multicam"));
    }
}
