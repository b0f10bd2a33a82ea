/*
 * Builds the storage locations of fragments, items, sentinels and full snapshots from a base path,
 * scope and subject.
 */
package com.renrovo.commons.pushengine;

public interface IPathProvider {
	String getFragmentPath(String path, String scope, String subject, long fragment);
	String getItemPath(String path, String scope, String subject, String key);
  String getSentinelPath(String path, String scope, String subject);
  String getFullPath(String path, String scope, String subject, String guid);
}
