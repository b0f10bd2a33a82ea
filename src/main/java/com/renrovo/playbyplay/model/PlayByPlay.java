/*
 * Holds one play-by-play entry for display: event data fixed by the constructor, plus two
 * replaceable commands for opening multicam and for seeking. The can and do methods forward to
 * those commands with the entry itself as the parameter, so each command decides per entry whether
 * it applies. The commands start as ICommand.empty and the setters turn null back into it, so the
 * command fields are never null. equals and hashCode cover the event data and both commands, but
 * not the colors.
 */
package com.renrovo.playbyplay.model;

import com.renrovo.colors.ColorsViewModel;
import com.renrovo.commons.binding.interfaces.ICommand;

import org.joda.time.Instant;

public class PlayByPlay {


    private final Instant eventTime;
    private final String eventTimeRepresentation;

    private final String description;

    private final int imageResource;
    private final boolean navigable;
    private final boolean sticky;
    private final int seekoffset;
    private final boolean listMarker;
    private final String subType;
    private final int priority;
    private final String videoRef;
    private final String videoRefVersion;

    /**
     * Apart from colors, these are the only fields that can change after construction. Both take
     * part in equals and hashCode, so setting a command on an entry already held in a hashed
     * collection changes its hash and it may no longer be found.
     */
    private ICommand multicamCommand;
    private ICommand seekCommand;
    /**
     * Used for display only; it is left out of equals, hashCode and toString.
     */
    private ColorsViewModel colors;

    public PlayByPlay(Instant eventTime, int seekOffset, String eventTimeRepresentation, String description, boolean navigable,
                      boolean sticky, boolean listMarker, int imageResource, String subtype, int priority, String videoRef, String videoRefVersion,
                      ColorsViewModel colorsViewModel) {
        this.eventTime = eventTime;
        this.eventTimeRepresentation = eventTimeRepresentation;
        this.description = description;
        this.imageResource = imageResource;
        this.navigable = navigable;
        this.sticky = sticky;
        this.seekoffset = seekOffset;
        this.listMarker = listMarker;
        this.subType = subtype;
        this.priority = priority;
        this.videoRef = videoRef;
        this.videoRefVersion = videoRefVersion;

        // Start as ICommand.empty so that the can and do methods work before any setter is called.
        this.multicamCommand = ICommand.empty;
        this.seekCommand = ICommand.empty;

        this.colors = colorsViewModel;
    }

    public ColorsViewModel getColors() {
        return colors;
    }

    public Instant getEventTime() {
        return eventTime;
    }

    public String getEventTimeRepresentation() {
        return eventTimeRepresentation;
    }

    public String getDescription() {
        return description;
    }

    /**
     * The field is a primitive, so the boxed value returned is never null; the same holds for the
     * Boolean getters below.
     */
    public Integer getImageResource() {
        return imageResource;
    }

    public Boolean isNavigable() {
        return navigable;
    }

    public Boolean isSticky() {
        return sticky;
    }

    public Boolean isListMarker()  {
        return listMarker;
    }

    public String getSubtype() {
        return subType;
    }

    public String getVideoRef() {
        return videoRef;
    }

    public String getVideoRefVersion() {
        return videoRefVersion;
    }

    public int getSeekoffset() {
        return seekoffset;
    }

    public boolean isMulticamPresent() {
        // True only for a non-null, non-empty reference; for example, "" gives false.
        return videoRef != null && ! videoRef.equals("");
    }

    public boolean isTimeRepresentationPresent() {
        return !eventTimeRepresentation.equals("");
    }

    public boolean canOpenMulticam() {
        // Passes this entry to the command; with the default command the answer comes from
        // ICommand.empty.
        return this.multicamCommand.canExecute(this);
    }

    public void doOpenMulticam() {
        this.multicamCommand.execute(this);
    }

    public boolean canSeekTo() {
        return this.seekCommand.canExecute(this);
    }

    public void doSeekTo() {
        this.seekCommand.execute(this);
    }

    /**
     * A null argument resets the field to ICommand.empty instead of storing null, which lets the
     * can and do methods skip null checks.
     */
    public void setMulticamCommand(ICommand command) {
        if (command == null) {
            this.multicamCommand = ICommand.empty;
        } else {
            this.multicamCommand = command;
        }
    }

    public ICommand getMulticamCommand() {
        return multicamCommand;
    }

    public void setSeekCommand(ICommand command) {
        if (command == null) {
            this.seekCommand = ICommand.empty;
        } else {
            this.seekCommand = command;
        }
    }

    public ICommand getSeekCommand() {
        return seekCommand;
    }

    @Override
    public boolean equals(Object o) {

        if (this == o) return true;
        if (!(o instanceof PlayByPlay)) return false;

        PlayByPlay that = (PlayByPlay) o;

        // Primitives are compared first, then nullable references with null-safe checks; colors
        // are left out, so entries that differ only in colors are equal.
        if (imageResource != that.imageResource) return false;
        if (navigable != that.navigable) return false;
        if (sticky != that.sticky) return false;
        if (listMarker != that.listMarker) return false;
        if (priority != that.priority) return false;
        if (seekoffset != that.seekoffset) return false;
        if (subType != null ? !subType.equals(that.subType) : that.subType != null) return false;
        if (description != null ? !description.equals(that.description) : that.description != null)
            return false;
        if (eventTimeRepresentation != null ? !eventTimeRepresentation.equals(that.eventTimeRepresentation) : that.eventTimeRepresentation != null)
            return false;
        if (eventTime != null ? !eventTime.equals(that.eventTime) : that.eventTime != null) return false;
        if (videoRef != null ? !videoRef.equals(that.videoRef) : that.videoRef != null) return false;
        if (videoRefVersion != null ? !videoRefVersion.equals(that.videoRefVersion) : that.videoRefVersion != null)
            return false;
        if (multicamCommand != null ? !multicamCommand.equals(that.multicamCommand) : that.multicamCommand != null)
            return false;
        // The inverted form of the same null-safe comparison: true when both seekCommands are null
        // or equal.
        return !(seekCommand != null ? !seekCommand.equals(that.seekCommand) : that.seekCommand != null);

    }

    @Override
    public int hashCode() {
        // Uses exactly the fields that equals compares, combined with the usual multiplier of 31,
        // so equal entries get equal hashes.
        int result = subType != null ? subType.hashCode() : 0;
        result = 31 * result + (description != null ? description.hashCode() : 0);
        result = 31 * result + (eventTimeRepresentation != null ? eventTimeRepresentation.hashCode() : 0);
        result = 31 * result + (eventTime != null ? eventTime.hashCode() : 0);
        result = 31 * result + imageResource;
        result = 31 * result + (navigable ? 1 : 0);
        result = 31 * result + (sticky ? 1 : 0);
        result = 31 * result + (listMarker ? 1 : 0);
        result = 31 * result + priority;
        result = 31 * result + (videoRef != null ? videoRef.hashCode() : 0);
        result = 31 * result + (videoRefVersion != null ? videoRefVersion.hashCode() : 0);
        result = 31 * result + seekoffset;
        result = 31 * result + (multicamCommand != null ? multicamCommand.hashCode() : 0);
        result = 31 * result + (seekCommand != null ? seekCommand.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        // Leaves out the seek offset, priority, video references, commands and colors.
        return "PlayByPlay [eventTime=" + eventTime + ", eventTimeRepresentation=" + eventTimeRepresentation + ", description="
                + description + ", imageResource=" + imageResource + ", navigable=" + navigable + ", listMarker="
                + listMarker + ", sticky=" + sticky + ", subType=" + subType + "]";
    }
}
