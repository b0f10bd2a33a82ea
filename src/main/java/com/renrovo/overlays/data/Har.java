package com.renrovo.overlays.data;

import java.util.ArrayList;
import java.util.List;

/**
 * The entries of a HAR (menu) XML overlay resource.
 */
public class Har
{
	public static class HarEntry
	{
		public String Title = "";
		public String trackingId = "";
		public String action = "";
		public String actionFX = "";
	}

	public static final Har Invalid = new Har();

	public final List<HarEntry> HarEntries = new ArrayList<HarEntry>();
}
