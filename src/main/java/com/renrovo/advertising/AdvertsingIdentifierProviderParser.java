/*
 * Reads an XML ad-template document with Jsoup's XML parser into an AdTemplate tree. Each
 * "template" directly under "templates" becomes a Template, each target element inside it a
 * Target, and each "item" directly under an "items" of that target an Item. Attributes are copied
 * as strings, and missing ones become empty strings.
 */
package com.renrovo.advertising;

import com.renrovo.commons.common.IParser;
import com.renrovo.commons.common.IProductLogger;
import com.renrovo.commons.common.LoggingLevel;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.parser.Parser;

/**
 * AdTemplate parser for advertising identifying
 */
public class AdvertsingIdentifierProviderParser implements IParser<AdTemplate> {
    public AdvertsingIdentifierProviderParser(IProductLogger logger)
    {
        this.logger = logger;
    }

    private IProductLogger logger;

    @Override
    public AdTemplate parse(String content) {
        Document doc = Jsoup.parse(content, "", Parser.xmlParser());

        AdTemplate adTemplate = new AdTemplate();

        // Logs and returns an empty AdTemplate rather than null when no document is available.
        if(doc == null){
            logger.deliverLog(LoggingLevel.DEBUG, "Failed parsing document", "error", "advertisingparser");
            return adTemplate;
        }

        for (Element element : doc.select("templates > template")) {
            AdTemplate.Template template = new AdTemplate.Template(
                    safeAttr(element, "name"),
                    safeAttr(element, "key"),
                    safeAttr(element, "displayName"),
                    safeAttr(element, "typeName"),
                    safeAttr(element, "typeKey"));
            // getElementsByTag finds target elements at any depth under the template, not only
            // direct children.
            for (Element subElement : element.getElementsByTag("target")) {
                AdTemplate.Target target = new AdTemplate.Target(
                        safeAttr(subElement, "name"),
                        safeAttr(subElement, "key"),
                        safeAttr(subElement, "displayName"),
                        safeAttr(subElement, "language"),
                        safeAttr(subElement, "culture"));

                for (Element childElement : subElement.select("items > item")) {
                    AdTemplate.Item item = new AdTemplate.Item(
                            safeAttr(childElement, "duration"),
                            safeAttr(childElement, "attributes"));
                    target.items.add(item);
                }
                template.targets.add(target);
            }

            adTemplate.templates.add(template);
        }

        return adTemplate;
    }

    /**
     * Turns a missing attribute into an empty string, so the model constructors never receive
     * null.
     */
    private String safeAttr(Element element, String attrName)
    {
        String retval = element.attr(attrName);
        if(retval == null)
            retval = "";
        return retval;
    }
}
