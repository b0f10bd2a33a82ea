/*
 * Extends the standard regex match result with group access by name, plus all named groups as a
 * map and all groups as a list.
 */
package com.renrovo.commons.regex;

import java.util.List;
import java.util.Map;

 public interface MatchResult extends java.util.regex.MatchResult {

    public int start(String name);
    
    public int end(String name);
    
    public String group(String name);
    
    public Map<String, String> namedGroups();
    
    public List<String> orderedGroups();
}
