/*
 * Checks that the app's resources load under Robolectric and that TrackingParser reads a JSON
 * array of tracking entries into TrackingExtension objects, and gives an empty list, without
 * throwing, for text that is not a JSON array.
 */
package com.renrovo.tdmf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import ca.cbc.android.olympics.R;

@RunWith(RobolectricTestRunner.class)
public class TrackingParserTest {

    @Test
    public void readsTheTrackingExtensionOfAFeedAndIgnoresAMalformedOne() {
        // Confirms that the test runs against the app's own resources before any parsing is
        // checked.
        assertEquals("CBC Olympics", RuntimeEnvironment.getApplication().getString(R.string.app_name));

        List<TrackingExtension> tracking = new TrackingParser().parse(
                "[{\"Platform\":\"Android\",\"Type\":\"flurry\",\"Action\":\"view\",\"Parameters\":{\"page\":\"Home\"}}]");
        assertEquals(1, tracking.size());
        assertEquals("flurry", tracking.get(0).Type);
        assertEquals("view", tracking.get(0).Action);
        assertEquals("Home", tracking.get(0).Parameters.get("page"));

        // Only emptiness is asserted, so the parser must return for malformed input rather than
        // throw.
        assertTrue(new TrackingParser().parse("{not a list").isEmpty());
    }
}
