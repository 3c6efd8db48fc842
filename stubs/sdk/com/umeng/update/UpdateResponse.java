// Stand-in for the Umeng update SDK: a published update, as the update check reports it.
package com.umeng.update;

public class UpdateResponse {

	public String version;

	public String updateLog;
}
