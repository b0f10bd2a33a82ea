/*
 * Recognises a d3_internal_tracking call with one quoted argument at the start of the input. It
 * builds a tracking HtmlCommand carrying that argument, plus the unconsumed remainder. It uses the
 * library's own regex classes, and the argument is read through the named group whose name
 * TRACKINGID holds.
 */
package com.renrovo.overlay.html;

import com.renrovo.commons.common.ILogger;
import com.renrovo.commons.common.NullLogger;
import com.renrovo.commons.ioc.IInjector;
import com.renrovo.commons.regex.Matcher;
import com.renrovo.commons.regex.Pattern;
import com.renrovo.overlays.data.HtmlCommand;

public class HtmlCommandD3InternalTrackingParser implements IHtmlCommandParser {

    @IInjector.Inject
    private ILogger logger = NullLogger.instance;

    // flag 2: case-insensitive matching
    private static final Pattern parserPattern = Pattern.compile("\\s*d3_internal_tracking\\s*\\(\\s*['\"](?<TRACKINGID>[^\"'\\)]*)['\"]\\s*\\)",
            2);

    @Override
    public HtmlCommandParserResult parse(CharSequence source) {
        logger.verbose("starting parse, near [" + source.subSequence(0, source.length() <= 32 ? source.length() : 32) + "...]");

        Matcher m = parserPattern.matcher(source);

        final HtmlCommandParserResult result;
        // Without a match at the start, result stays null, meaning the input does not begin with
        // this command.
        if (!m.lookingAt()) result = null;
        else {
            // The group is the text between the quotes and may be empty. Either quote kind may
            // open or close it, so d3_internal_tracking("abc') yields abc. Quotes and ")" cannot
            // occur inside it.
            final String trackingId = m.group(TRACKINGID);
            result = new HtmlCommandParserResult(createCommand(trackingId), source.subSequence(m.end(), source.length()));
        }

        return result;


    }

    /**
     * Must equal the group name written in the pattern.
     */
    private static final String TRACKINGID = "TRACKINGID";



    private static HtmlCommand createCommand(final String trackingId) {
        return HtmlCommand.d3InternalTracking(trackingId);
    }
}
