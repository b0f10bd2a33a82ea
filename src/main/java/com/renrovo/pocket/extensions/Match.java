/*
 * Represents a two-sided match for display: names, scores, a separator, the winner and a reason
 * for each side, plus images looked up by name and size. The string fields start empty and are
 * filled by setters or by Gson in MatchParser, while Images may remain null.
 */
package com.renrovo.pocket.extensions;

import com.renrovo.tdmf.Image;

import java.io.Serializable;

public class Match implements Serializable {

    public static final Match empty = new Match();
    /**
     * May be null when no images were supplied; imageFor handles that case.
     */
    private Image[] Images;
    private String HomeName = "";
    private String HomeScore = "";
    private String Separator = "";
    private String Winner = "";
    private String AwayName = "";
    private String AwayScore = "";
    private String HomeReason = "";
    private String AwayReason = "";

    public Image[] getImages() {
        return Images;
    }

    public void setImages(Image[] images) {
        Images = images;
    }

    /**
     * Scans Images in order and returns the first entry whose Name and Size both equal the
     * arguments exactly, with case counted. It returns Image.empty when there are no images or no
     * match. E.g. ("logo","small") against (logo,large),(logo,small) returns the second entry.
     */
    public Image imageFor(String name, String size) {
        if (Images == null)
            return Image.empty;
        for (Image I : Images) {
            if (I.Name.equals(name) && I.Size.equals(size))
                return I;
        }
        return Image.empty;
    }

    public String getHomeName() {
        return HomeName;
    }

    public void setHomeName(String homeName) {
        this.HomeName = homeName;
    }

    public String getHomeScore() {
        return HomeScore;
    }

    public void setHomeScore(String homeScore) {
        this.HomeScore = homeScore;
    }

    public String getSeparator() {
        return Separator;
    }

    public void setSeparator(String separator) {
        this.Separator = separator;
    }

    public String getAwayName() {
        return AwayName;
    }

    public void setAwayName(String awayName) {
        this.AwayName = awayName;
    }

    public String getAwayScore() {
        return AwayScore;
    }

    public void setAwayScore(String awayScore) {
        this.AwayScore = awayScore;
    }

    public String getWinner() {
        return Winner;
    }

    public void setWinner(String winner) {
        Winner = winner;
    }

    public String getHomeReason() {
        return HomeReason;
    }

    public void setHomeReason(String homeReason) {
        HomeReason = homeReason;
    }

    public String getAwayReason() {
        return AwayReason;
    }

    public void setAwayReason(String awayReason) {
        AwayReason = awayReason;
    }
}
