/*
 * Supplies TagToWinnerTemplate with the home and away team names from the match. A bound label
 * then shows a team name, set in a medium font when that team won.
 */
package com.renrovo.pocket.converters;

import android.content.Context;
import android.support.annotation.NonNull;

import com.renrovo.pocket.extensions.Match;

public class TagToWinnerName extends TagToWinnerTemplate{
    public TagToWinnerName(Context context){
        super(context);
    }

    @Override
    String getHomeValue(@NonNull Match currentMatch) {
        return currentMatch.getHomeName();
    }

    @Override
    String getAwayValue(@NonNull Match currentMatch) {
        return currentMatch.getAwayName();
    }
}
