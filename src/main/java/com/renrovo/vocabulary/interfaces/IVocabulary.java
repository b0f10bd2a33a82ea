/*
 * Contract for a serializable vocabulary that loads its data, looks up words by tag, exposes its
 * word map and XML, and reports an error code.
 */
package com.renrovo.vocabulary.interfaces;

import java.io.Serializable;
import java.util.Map;

public interface IVocabulary extends Serializable {

	public boolean loadData();

	public String getWord(String wordtag);

	public Map<String, String> getWords();

	public void setWords(Map<String, String> wordDict);

	public String getWordsXml();
	
	void setErrorMessage(String errorMessage);
	
	public String getErrorCode();

	void setWordsXml(String xml);

}
