package com.renrovo.videolist.dataretrievers;

import com.renrovo.commons.common.IParser;
import com.renrovo.commons.common.NullLogger;
import com.renrovo.tdmf.Item;
import com.renrovo.tdmf.Section;
import com.renrovo.tdmf.TDMFExtensionService;
import com.renrovo.tdmf.TDMFMessage;
import com.renrovo.tdmf.TDMFMessageParser;
import com.renrovo.videolist.models.Video;
import com.renrovo.videolist.models.Videos;

/**
 * Parses a TDMF feed into a video list: one video per item of every section,
 * with the item's image of the given tag and size as thumbnail
 */
public class VideoParserTdmf implements IParser<Videos> {

	private final String imageTag;
	private final String size;
	private final IParser<TDMFMessage> messageParser = new TDMFMessageParser(new TDMFExtensionService(), NullLogger.instance);

	public VideoParserTdmf(String imageTag, String size) {
		this.imageTag = imageTag;
		this.size = size;
	}

	@Override
	public Videos parse(String content) {
		TDMFMessage message = messageParser.parse(content);

		Videos result = new Videos();
		for (Section section : message.Sections)
			for (Item item : section.Items)
				result.getListVideo().add(new Video(item.ID, item.Title, item.imageFor(imageTag, size).Url));

		return result.getListVideo().isEmpty() ? Videos.empty : result;
	}
}
