/*
 * Stores ActionItem values by string id, runs execution by media group id, and returns a base
 * group's items as an IPushCollection.
 */
package com.renrovo.core.interfaces;

import com.renrovo.commons.pushengine.IPushCollection;
import com.renrovo.core.ActionItem;

public interface IActionItemStore {
    void execute(String mediaGroupId);

    void put(ActionItem value);

    ActionItem remove(String id);

    ActionItem get(String id);

    IPushCollection<ActionItem> getAll(String baseMG);
}
