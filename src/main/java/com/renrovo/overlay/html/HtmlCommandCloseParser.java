/*
 * Recognises close() or close_this() at the start of the input and turns either into the close
 * HtmlCommand. It returns the text after the closing parenthesis for further parsing.
 */
package com.renrovo.overlay.html;

import com.renrovo.commons.common.ILogger;
import com.renrovo.commons.common.NullLogger;
import com.renrovo.commons.ioc.IInjector;
import com.renrovo.overlays.data.HtmlCommand;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class HtmlCommandCloseParser implements IHtmlCommandParser {

    @IInjector.Inject
    private ILogger logger = NullLogger.instance;

    /**
     * The optional _this group maps both spellings to one command. "close_all()" does not match,
     * because after "close" the "_all" is neither "_this" nor whitespace followed by "(".
     */
    private static final Pattern parserPattern = Pattern.compile("\\s*close(?:_this)?\\s*\\(\\s*\\)", Pattern.CASE_INSENSITIVE);

    @Override
    public HtmlCommandParserResult parse(CharSequence source) {
        logger.verbose("starting parse, near [" + source.subSequence(0, source.length() <= 32 ? source.length() : 32) + "...]");
        Matcher m = parserPattern.matcher(source);
        
        // Null means the input does not start with this command. On a match the trailing text is
        // kept, so "close() next" leaves " next".
        if (!m.lookingAt()) return null;

        return new HtmlCommandParserResult(
                HtmlCommandCloseParser.createCommand(),
                source.subSequence(m.end(), source.length())
                );
    }

    private static HtmlCommand createCommand() {
        return HtmlCommand.close();
    }
}
