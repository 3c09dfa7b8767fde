package com.aldaria;

import java.util.ArrayList;

/*
 * Class that Handles different Skins for the framebuffer/android screen
 */
public class PadSkinMgr {

	ArrayList	skins; // A Dynamic array of type "PadSkin" 
	
	public PadSkinMgr()
	{
		skins = null;
	}
	
	/**
	 * Builds a list with one skin, which GetActiveSkin returns as index 0.
	 */
	ArrayList InitializeDefaultSkins()	
	{
		PadSkin skin = new PadSkin();
		
		ArrayList s = new ArrayList();
		
		//This is the default skin
		skin.SetAuthor("AldaRia");
		skin.SetName("AldaRia SNES");
		skin.SetType("All");
	    
		// each entry: key color in the pad bitmap, button mask it maps to
		skin.AddColor(0xff9c9c9c, 0x00000800);
		skin.AddColor(0xff1200ff, 0x00000400);
		skin.AddColor(0xffff0000, 0x00000200);
		skin.AddColor(0xfffc00ff, 0x00000100);	
		// Some masks combine bits, e.g. 0x0A00 = 0x0800|0x0200, so one color sets two buttons.
		skin.AddColor(0xff00ff24, 0x00000A00);
		skin.AddColor(0xff00fcff, 0x00000900);
		skin.AddColor(0xfffff600, 0x00000600);
		skin.AddColor(0xff0d7000, 0x00000500);
		skin.AddColor(0xff040404, 0x00008000);
		skin.AddColor(0xffffae4f, 0x00000080);
		skin.AddColor(0xff016f70, 0x00004000);
		skin.AddColor(0xff503719, 0x00000040);
		skin.AddColor(0xff000870, 0x00000020);
		skin.AddColor(0xff700000, 0x00000010);
		skin.AddColor(0xff6c0070, 0x00001000);
		skin.AddColor(0xff6f7000, 0x00002000);
		
		s.add(skin);
		return s;		
	}

	public boolean LoadSkins()
	{
		skins = InitializeDefaultSkins();
		return true;
	}
	
	public PadSkin GetActiveSkin()
	{
		// skins stays null until LoadSkins runs.
		if (skins != null)
			return (PadSkin)skins.get(0);
		return null;
	}
	
}
