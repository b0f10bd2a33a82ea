/*
 * Checks that the video-link seek parser reads a command at the start of the text into an
 * HtmlCommand and returns the text after it, and that it returns null when another command comes
 * first.
 */
package com.renrovo.overlay.html;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.renrovo.overlays.data.HtmlCommand;

import org.junit.Test;

public class HtmlCommandVideoLinkSeekAbsParserTest {

	@Test
	public void readsTheNamedGroupsOfALeadingCommandAndLeavesTheRest() {
		HtmlCommandParserResult result = new HtmlCommandVideoLinkSeekAbsParser()
				.parse(" VIDEO_LINK_SEEK_ABS( 'v42', \"modal\", '00:01:30' );nav('next')");

		HtmlCommand command = result.command;
		assertEquals(HtmlCommand.VideoLinkSeekAbs, command.name);
		assertEquals("v42", command.videoId);
		assertTrue(command.modalMode);
		assertEquals("00:01:30", command.videoLinkPosition);
		// The remaining text starts right after the closing parenthesis, so the separating
		// semicolon stays in it.
		assertEquals(";nav('next')", result.remaining.toString());

		assertNull(new HtmlCommandVideoLinkSeekAbsParser().parse("nav('next');video_link_seek_abs('v42','modal','0')"));
	}
}
