/*
 * Supplies TagToWinnerTemplate with the home and away scores from the match. A bound label then
 * shows a score, set in a medium font when that side won.
 */
package com.renrovo.pocket.converters;

import android.content.Context;
import android.support.annotation.NonNull;

import com.renrovo.pocket.extensions.Match;

public class TagToWinnerScore extends TagToWinnerTemplate{
    public TagToWinnerScore(Context context){
        super(context);
    }

    @Override
    String getHomeValue(@NonNull Match currentMatch) {
        return currentMatch.getHomeScore();
    }

    @Override
    String getAwayValue(@NonNull Match currentMatch) {
        return currentMatch.getAwayScore();
    }
}
