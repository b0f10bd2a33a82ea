/*
 * Produces the text for a match label bound to one side, chosen by the parameter tag "home",
 * "away" or "". The text is rendered in a medium sans-serif face when the tag matches the match's
 * winner. Each convert call first stores the tag and the item's "Match" extension in fields, then
 * rebuilds the lookup map from the subclass hooks, then reads the map. The order matters because
 * each step reads what the previous one stored, and this state is shared by every call on the same
 * instance.
 */
package com.renrovo.pocket.converters;

import android.content.Context;
import android.graphics.Typeface;
import android.support.annotation.NonNull;
import android.text.SpannableString;
import android.text.style.StyleSpan;

import com.renrovo.commons.binding.converters.IValueConverter;
import com.renrovo.commons.binding.interfaces.IBinding;
import com.renrovo.pocket.extensions.Match;
import com.renrovo.tdmf.Item;

import java.util.HashMap;
import java.util.Locale;

public abstract class TagToWinnerTemplate implements IValueConverter {
    /**
     * The bold span is created once per instance and is only used by createBoldVersionOf.
     */
    private final StyleSpan boldSpan = new StyleSpan(Typeface.BOLD);

    /**
     * Maps each side tag to its displayed value, holding at most three entries that are rewritten
     * on every conversion.
     */
    private HashMap<String, String> correspondenceMap = new HashMap<>(3);
    private Match match;
    private String currentlyBoundElementTag;

    public TagToWinnerTemplate(Context context) {
    }

    @Override
    public Object convert(Object value, Class<?> targetType, Object parameter, Locale culture) {
        // value must be an Item and parameter a String, otherwise the casts throw.
        bindParameters((String) parameter, (Item) value);
        populateCorrespondenceMap();
        return getTagWinnerTeam();
    }

    private void bindParameters(String currentlyBoundElementTag, Item item) {
        this.currentlyBoundElementTag = currentlyBoundElementTag;
        match = (Match)item.getExtension(Keys.MATCH_EXTENSION);
    }

    private void populateCorrespondenceMap() {
        correspondenceMap.put(Keys.HOME_TEAM, getHomeValue(match));
        correspondenceMap.put(Keys.AWAY_TEAM, getAwayValue(match));
        // The "" tag maps to itself, so a label bound with an empty tag shows empty text.
        correspondenceMap.put(Keys.NO_TEAM, Keys.NO_TEAM);
    }

    abstract String getHomeValue(@NonNull Match match);

    abstract String getAwayValue(@NonNull Match match);

    private Object getTagWinnerTeam() {
        String matchResult = getLabelValueForBoundElement();
        // Take a tag of "home" and a winner of "HOME": the comparison ignores case, so the home
        // value comes back as a SpannableString in the medium face. Otherwise the plain String is
        // returned.
        return isTaggedViewTheWinner() ? creaeMediumVersionOf(matchResult) : matchResult;
    }

    /**
     * A tag other than the three keys gets null from the map.
     */
    private String getLabelValueForBoundElement() {
        return correspondenceMap.get(currentlyBoundElementTag);
    }

    private boolean isTaggedViewTheWinner() {
        return currentlyBoundElementTag.equalsIgnoreCase(match.getWinner());
    }

    @SuppressWarnings("unused")
    private SpannableString createBoldVersionOf(String text) {
        SpannableString winnerValueText = new SpannableString(text);
        winnerValueText.setSpan(boldSpan, 0, winnerValueText.length(), 0);

        return winnerValueText;
    }

    private SpannableString creaeMediumVersionOf(String text) {
        Typeface mediumTypeface = Typeface.create("sans-serif-medium", Typeface.NORMAL);
        SpannableString winnerValueText = new SpannableString(text);
        // The span covers the whole text, from 0 to its length, with no flags.
        winnerValueText.setSpan(new CustomTypefaceSpan("", mediumTypeface), 0, winnerValueText.length(), 0);
        return winnerValueText;
    }


    @Override
    public Object convertBack(Object value, Class<?> targetType, Object parameter, Locale culture) {
        return IBinding.noValue;
    }

    private static class Keys {
        static final String HOME_TEAM = "home";
        static final String AWAY_TEAM = "away";
        static final String NO_TEAM = "";
        static final String MATCH_EXTENSION = "Match";
    }


}
