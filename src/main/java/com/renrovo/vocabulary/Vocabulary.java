/*
 * Loads a translation vocabulary from XML fetched over HTTP and serves words by tag. After
 * injection, created() reads the translation settings. loadData() then calls load(), which either
 * fails at once on an empty URL or fetches the text on ThreadPoolScheduler, parses it into the
 * words map and counts down a latch that loadData() blocks on. setWordsXml and setWords fill the
 * map without a network call.
 */
package com.renrovo.vocabulary;

import android.app.Activity;
import android.content.Context;

import com.renrovo.commons.common.Exceptional;
import com.renrovo.commons.common.HttpTextProvider;
import com.renrovo.commons.common.IContentProvider;
import com.renrovo.commons.common.IProductLogger;
import com.renrovo.commons.common.LoggingLevel;
import com.renrovo.commons.ioc.IInjector;
import com.renrovo.commons.reactive.Func;
import com.renrovo.commons.reactive.Observables;
import com.renrovo.commons.reactive.Observer;
import com.renrovo.commons.reactive.ThreadPoolScheduler;
import com.renrovo.path.IPathComposer;
import com.renrovo.settings.ISettingsProvider;
import com.renrovo.settings.TranslationsSettings;
import com.renrovo.vocabulary.interfaces.IVocabulary;

import java.io.Serializable;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.parser.Parser;
import org.jsoup.select.Elements;

public class Vocabulary implements IVocabulary, Serializable{

	private static final long serialVersionUID = 3329914991683421079L;
	/**
	 * Every branch of load() that reaches its end counts this down, so loadData() can return.
	 * Awaiting it also makes the worker thread's writes to errorCode and validVocabulary visible
	 * to the caller.
	 */
	private CountDownLatch latch = new CountDownLatch(1);
	private String contentXml;
	/**
	 * ERROR_CODE_1 marks an empty vocabulary URL or a failed fetch. ERROR_CODE_2 marks a fetch
	 * that produced no words.
	 */
	private static final String ERROR_CODE_1 = " (01)";
	private static final String ERROR_CODE_2 = " (02)";
	private String errorCode;
	private String errorMessage;
	/**
	 * Keys are lowercased tcode attributes and values are element text. It is concurrent because
	 * load() fills it on the scheduler's thread.
	 */
	private Map<String, String> words = new ConcurrentHashMap<String, String>();
	private TranslationsSettings translationsSettings;

	@IInjector.Inject
	private Activity activity;
	@IInjector.Inject
	private Context context;
	@IInjector.Inject
	private IPathComposer pathComposer;
	@IInjector.Inject
	private IProductLogger logger;
	@IInjector.Inject
	private ISettingsProvider settings;

	private boolean validVocabulary;

	/**
	 * Runs once injection completes, so settings is already set. load() depends on
	 * translationsSettings being read here.
	 */
	@IInjector.InjectCompleted
	protected void created()
	{
		translationsSettings = settings.pull(TranslationsSettings.class);
	}	
	

	private void load(){
		final String vocabularyURL = pathComposer.compose(translationsSettings.vocabularyUrl);
		// With no source configured, it records the error and releases the latch at once, so
		// loadData() returns false without a network call.
		if(vocabularyURL.equals("")){//empty string in vocabularyURL
			errorCode = ERROR_CODE_1; //specific vocabulary error
			latch.countDown();
		}
		else{
			// The select function does the fetch on ThreadPoolScheduler for the emitted index, and
			// the subscriber's onNext releases the latch.
			Observables.range(0L, 1L, ThreadPoolScheduler.instance)
			.select(new Func<Long, String>() {

				@Override
				public String invoke(Long index) {
					IContentProvider<String> provider = new HttpTextProvider();
					Exceptional<String> content = provider.getContent(vocabularyURL);
					
					// A failed fetch is logged and returns an empty string, so onNext still runs
					// and loadData() does not stay blocked.
					if(content.hasValue() == false){
						logger.deliverLog(LoggingLevel.STANDARD, "Error loading or parsing the vocabulary source '" + vocabularyURL + "', disabling it (Configuration section: translations, parameter: vocabularySource", "error", "TRANSLATIONS");
						errorCode = ERROR_CODE_1;
						return "";

					} else {
						logger.deliverLog(LoggingLevel.DEBUG, "The vocabulary source '" + vocabularyURL + "', is loaded", "info", "TRANSLATIONS");

						parseContent(content.value());

						// The vocabulary is valid only when the text is non-empty and at least one
						// word was parsed. For example, a document with a voc element but no word
						// children yields code (02).
						if(content.value().equals("") == false && words.isEmpty() == false)
							validVocabulary = true;
						else
							errorCode = ERROR_CODE_2;

						return content.value();
					}
				}
			}).subscribe(
					new Observer<String>() {

						@Override
						public void onNext(String result) {
							latch.countDown();
						}
					}
			);
		}

	}

	private void parseContent(String content){

		contentXml = content;
		String words_content = content;
		logger.deliverLog(LoggingLevel.DEBUG, "Vocabulary loaded:\n" + words_content, "info", "TRANSLATIONS");

		// The text is parsed as XML rather than HTML, and only word elements that are direct
		// children of voc are taken.
		Document doc = Jsoup.parse(words_content, "", Parser.xmlParser());
		Elements gen_cols = doc.select("voc > word");

		for(int i=0; i<gen_cols.size(); i++){			
			String tcode, text;
			// Each tcode is lowercased to match getWord's lookup, so <word
			// tcode="Title">Home</word> is stored as title to Home. A repeated tcode overwrites
			// the earlier entry, and an element with no child nodes stores an empty string.
			String tcodeAttribute = gen_cols.get(i).attr("tcode");
			if(tcodeAttribute != null){
				tcode = tcodeAttribute.toLowerCase();
				text = "";
				if(gen_cols.get(i).childNodes().size() != 0){
					text = gen_cols.get(i).text();
				}
				if(text == null)
					text="";
				words.put(tcode, text);
			}
		}
	}



	@Override
	public String getWord(String wordtag) {

		// A missing tag comes back wrapped in braces, so getWord("Menu") gives {Menu}. A found tag
		// is looked up lowercased, so "MENU" and "menu" give the same value.
		String res = "{"+wordtag+"}";

		if(words.containsKey(wordtag.toLowerCase())){
			res = words.get(wordtag.toLowerCase());
		}
		else{
			logger.deliverLog(LoggingLevel.DEBUG, "Word tag: ", wordtag + " not found in vocabulary", "TRANSLATIONS");
		}
		return res;
	}


	@Override
	public Map<String, String> getWords() {
		// Returns the live map, so changes made by the caller alter later lookups.
		return words;
	}


	@Override
	public void setWords(Map<String, String> wordDict) {

		// Replaces the map reference outright, and later parseContent calls write into the given
		// map.
		words = wordDict;
	}

	@Override
	public void setWordsXml(String xml){
		// Null or empty input is ignored. Otherwise the words are added to the current map without
		// clearing it, and contentXml is replaced.
		if(xml!=null  && !xml.equals("")){
			parseContent(xml);
		}
	}

	@Override
	public String getWordsXml() {

		return contentXml;
	}

	@Override
	public boolean loadData() {

		try {
			load();
			// Blocks the calling thread until load() counts the latch down. On interruption the
			// stack trace is printed and the current validVocabulary value is returned.
			latch.await();
			logger.deliverLog(LoggingLevel.DEBUG, "Vocabulary request isFinished", "debug", "TRANSLATIONS");
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

		return validVocabulary;
	}



	@Override
	public void setErrorMessage(String errorMessage) {
		this.errorMessage = errorMessage;
	}
	
	@Override
	public String getErrorCode(){
		return this.errorCode;
	}

}
