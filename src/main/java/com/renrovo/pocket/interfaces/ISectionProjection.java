/*
 * Maps a Section to an arbitrary Object, so each implementation chooses the projected form.
 */
package com.renrovo.pocket.interfaces;

import com.renrovo.tdmf.Section;

public interface ISectionProjection {
    public Object project(Section section);
}
