/*
 * Checks that PadSkinMgr has no active skin until LoadSkins runs, then the loaded skin's ID,
 * colour count and a mask, and PadSkin's number conversions.
 */
package com.aldaria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PadSkinMgrTest {
	@Test
	public void defaultSkinAndConversions() {
		PadSkinMgr mgr = new PadSkinMgr();
		assertNull(mgr.GetActiveSkin());
		mgr.LoadSkins();
		PadSkin s = mgr.GetActiveSkin();
		assertEquals("All|AldaRia SNES", s.GetID());
		assertEquals(16, s.getiNumberOfColors());
		assertEquals(0x0A00, s.getMask(4));
		assertEquals(s.getColors(0), s.HexTextToInt("0xff9c9c9c"));
		// 0xFFFF8040: red 0xFF, green 0x80, blue 0x40; keeping 5, 6 and 5 top bits gives 31<<11 |
		// 32<<5 | 8 = 0xFC08, and alpha is dropped.
		assertEquals(0xFC08, s.Pixel32bppRgbTo16bppRgb565(0xFFFF8040L));
		assertEquals(31, s.TextToInt("0x1F"));
		assertEquals("|", new PadSkin().GetID());
	}
}
