/*
 * Holds a parsed ad template as three nested levels: templates contain targets, and targets
 * contain items. Each list is final but starts as an empty ArrayList, so whoever parses the
 * template fills the lists after constructing each object. The provider matches Template key and
 * typeKey, then Target key, and composes a path from each Item's attributes.
 */
package com.renrovo.advertising;

import java.util.ArrayList;
import java.util.List;

public class AdTemplate{
    /**
     * Shared instance with no templates, returned when nothing could be downloaded or parsed.
     */
    public static final AdTemplate empty = new AdTemplate();

    public final List<Template> templates = new ArrayList<Template>();

    public static class Item{
        public final String duration;
        public final String attributes;

        public Item(String duration, String attributes){
            this.duration = duration;
            this.attributes = attributes;
        }
    }

    public static class Target{
        /**
         * Roll entries in the order they are played back.
         */
        public final List<Item> items;
        public final String name;
        public final String key;
        public final String displayName;
        public final String language;
        public final String culture;

        public Target(String name, String key, String displayName,
                      String language, String culture){
            this.name = name;
            this.key = key;
            this.displayName = displayName;
            this.language = language;
            this.culture = culture;
            this.items = new ArrayList<Item>();
        }
    }

    public static class Template{
        /**
         * Candidate targets; the provider prefers a state match over the "*" key.
         */
        public final List<Target> targets;
        public final String name;
        public final String key;
        public final String displayName;
        public final String typeName;
        public final String typeKey;

        public Template(String name, String key, String displayName,
                        String typeName, String typeKey){
            this.name = name;
            this.key = key;
            this.displayName = displayName;
            this.typeName = typeName;
            this.typeKey = typeKey;
            this.targets = new ArrayList<Target>();
        }
    }
}
