package com.renrovo.pocket.push;

/**
 * Two push kinds. By declaration order, Single has ordinal 0 and Multi has ordinal 1.
 */
public enum PushType {
    Single,
    Multi
}
