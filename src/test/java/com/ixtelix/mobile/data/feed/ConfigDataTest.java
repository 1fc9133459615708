package com.ixtelix.mobile.data.feed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;

import standin.HostRunner;

@RunWith(HostRunner.class)
public class ConfigDataTest
{
	private static final String CONFIG = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
		+ "<xml d=\"20160813060000\">\n"
		+ "  <feeds><news><pt>120</pt></news><match><pt>90</pt><lpt>20</lpt></match><squad><pt>0</pt></squad></feeds>\n"
		+ "  <version><android><number>5.1</number><liveaudiourl>http://media.clubfeeds.example/live.mp3</liveaudiourl></android></version>\n"
		+ "  <urls><tickets>http://shop.club.example/tickets</tickets></urls>\n"
		+ "  <season><max>2016</max><min>2012</min><u21><max>2016</max><min>2014</min></u21></season>\n"
		+ "  <explore><locations>listA,listB</locations><startlocations>listA</startlocations></explore>\n"
		+ "</xml>";

	@Test
	public void parseXmlReadsEachRuleAndKeepsDefaultsForTheRest()
	{
		ConfigData cd = new ConfigData();

		assertTrue(cd.parseXML(CONFIG));

		assertEquals(120, cd.getNewsPt());
		assertEquals(90, cd.getMatchPt());
		assertEquals(20, cd.getMatchLpt());
		assertEquals(86400, cd.getPlayerprofilesPt());
		assertEquals(600, cd.getFixturesPt());
		assertEquals("5.1", cd.getVersionNumber());
		assertEquals("http://media.clubfeeds.example/live.mp3", cd.getLiveAudioUrl());
		assertEquals("http://shop.club.example/tickets", cd.getTicketsUrl());
		assertEquals("http://shop.club.example/retailmain.aspx", cd.getShopUrl());
		assertEquals(2012, cd.getSeasonData().get("firstTeam").getMinSeason());
		assertEquals(2014, cd.getSeasonData().get("u21").getMinSeason());
		assertArrayEquals(new String[] {"listA", "listB"}, cd.getExploreListIds());
		assertArrayEquals(new String[] {"listA"}, cd.getExploreListIdsStartingLocation());
	}

	@Test
	public void malformedOrRootlessFeedFailsAndKeepsTheParserForAnotherTry()
	{
		ConfigData cd = new ConfigData();

		assertFalse(cd.parseXML("<xml><feeds><news><pt>120</pt></feeds></xml>"));
		assertFalse(cd.parseXML("   "));
		assertTrue(cd.parseXML(CONFIG));
		assertFalse(cd.parseXML(CONFIG));
	}
}
