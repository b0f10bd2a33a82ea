package com.renrovo.overlay.html;

import com.renrovo.core.ActionItem;

/**
 * Interprets the commands included in an overlay's HTML content.
 */
public interface IHtmlCommandInterpreter
{

   
    void doCommands(final String overlayName, final String encodedCommands);

    ActionItem getCommandActions(final String overlayName, final String encodedCommands);
    
    ActionItem getCommandActions(final String overlayName, final String encodedCommands, boolean isAnimation);
   
}
