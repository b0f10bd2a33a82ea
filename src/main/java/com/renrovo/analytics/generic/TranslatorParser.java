/*
 * Builds a translator from XML configuration: each track element under an actions element becomes
 * a generic mapper registered under its type attribute. The attributes of the first event element
 * give the parameter templates, and dimension and metric elements give numbered templates.
 * Malformed index values are logged at debug level and skipped rather than aborting the parse.
 */
package com.renrovo.analytics.generic;

import com.renrovo.commons.common.IParser;
import com.renrovo.commons.common.IProductLogger;
import com.renrovo.commons.common.LoggingLevel;

import java.util.Iterator;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Attribute;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.parser.Parser;

public class TranslatorParser implements IParser<ITranslator> {
	
	private IProductLogger logger;

	public TranslatorParser(IProductLogger logger){
		this.logger = logger;
	}

	@Override
	public ITranslator parse(String content) {
		Document doc = Jsoup.parse(content,"", Parser.xmlParser());
		Translator result = new Translator();
		
		if(doc == null){
			logger.deliverLog(LoggingLevel.DEBUG, "failed parsing document" ,"error", "translator_parser");
		}
		else {
			// A later track with the same type replaces an earlier one when registered.
			for(Element e: doc.select("actions > track")){
				GenericMapper mapper = new GenericMapper();
				String type = e.attr("type");
				// only the first event element is used; dimensions and metrics are read only when it exists
				Iterator<Element> events = e.getElementsByTag("event").iterator();
				if(events.hasNext()){
					Element eventElement = events.next();
					for(Attribute attribute: eventElement.attributes()){
						mapper.putParamMapping(attribute.getKey(), attribute.getValue());
					}

					// getElementsByTag searches all descendants, so dimension elements nested
					// anywhere inside the track count.
					for(Element subElement: e.getElementsByTag("dimension")){
						String idx = subElement.attr("index");
						String value = subElement.attr("value");

						try {
							// An index such as "3" parses to 3, while a value like "x3" or an
							// empty index throws and is only logged.
							mapper.putDimension(Integer.parseInt(idx), value);
						} catch (NumberFormatException nfe) {
							logger.deliverLog(LoggingLevel.DEBUG, "FAILED TO PARSE INT FROM STRING IN TYPE EVENT " + type, "error", "translator_parser");
						}
					}

					for(Element subElement: e.getElementsByTag("metric")){
						String idx = subElement.attr("index");
						String value = subElement.attr("value");

						try {
							mapper.putMetric(Integer.parseInt(idx), value);
						} catch (NumberFormatException nfe) {
							logger.deliverLog(LoggingLevel.DEBUG, "FAILED TO PARSE INT FROM STRING IN TYPE EVENT " + type, "error", "translator_parser");
						}
					}
				}

				// Registered even without an event element, in which case the mapper yields empty
				// maps for every event.
				result.registerMapper(type, mapper);
			}
		}
		return result;
	}

}
