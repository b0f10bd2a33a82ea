package com.renrovo.pushengine;

/**
 * Interface that exposes methods to return programmatically the resources on the static storage
 *
 */
public interface IPathProvider {

	/**
	 * Returns the path of the fragment
	 * @param scope
	 * @param subject
	 * @param fragment
	 * @return
	 */
	String getFragmentPath(String scope, String subject, long fragment);
	
	/**
	 * Returns the path of the item
	 * @param scope
	 * @param subject
	 * @param key
	 * @return
	 */
	String getItemPath(String scope, String subject, String key);
	
	/**
	 * Returns the path of the sentinel	 
	 * @param scope
	 * @param subject
	 * @return
	 */
	String getSentinelPath(String scope, String subject);

	/**
	 * Returns the path of the full
	 * @param scope
	 * @param subject
	 * @param guid
	 * @return
	 */
	String getFullPath(String scope, String subject, String guid);
}
