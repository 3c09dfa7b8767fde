/*
 * Holds one pad skin: its name, type, author and bitmap, plus up to 32 color/mask pairs that
 * AddColor fills in order, so index i of iColor belongs with index i of iMask. GetID joins type
 * and name into a key, and the other helpers convert 32-bit RGB pixels to RGB565 and parse hex
 * text.
 */
package com.aldaria;

/*
 * Class that Handles different Skins for the framebuffer/android screen
 */
public class PadSkin {

	char PadPixel;
	String pszBitmap;
	String pszName;
	String pszAuthor;
	String pszType;

	short iVersion;
	short iNumberOfColors;

	int res;
	// up to 32 individual color controls
	int[] iColor; // each color in this array 
	int[] iMask; // is matched with a corresponding mask
	
	boolean bResource;
	boolean bLandscape;
	
	public PadSkin()
	{
		pszBitmap = null;
		pszName = null;
		pszAuthor = null;
		pszType = null;
		iVersion = 0;
		iNumberOfColors = 0;
		res = 0;
		
		iColor = new int[32];
		iMask = new int[32];
		
        bResource = false;
        bLandscape = false;
	}
	
	public int getiNumberOfColors() {
		return iNumberOfColors;
	}
	
	public int getColors(int i) {
		return iColor[i];
	}

	public int getMask(int i) {
		return iMask[i];
	}
	
	public long Pixel32bppRgbTo16bppRgb565(long pixel)
	{
		long pixel16;

		// R => 8..RRRRRRRR => 3..........RR..R........ => 0xF800
		// G => 8..GGGGGGGG => 2......GGG.....G........ => 0x07E0
		// B => 8..BBBBBBBB => 2............BBB......... => 0x001F
		// 00000000RRRRRRRRGGGGGGGGBBBBBBBB
		pixel16 = ((pixel >> 8) & 0xF800) | ((pixel >> 5) & 0x07E0)
				| ((pixel >> 3) & 0x001F);

		return pixel16;

	}
	
    public String GetID()
    {
        String id;
        // Null parts become empty, e.g. "All|AldaRia SNES".
        id = (pszType!=null?pszType:"")+"|"+(pszName!=null?pszName:""); 
        return id;
    }
	
	public void AddColor(int _dwColor,int _dwMask)
	{
		// A 33rd call throws ArrayIndexOutOfBoundsException, because the arrays are never grown.
		iColor[iNumberOfColors] = _dwColor;
		iMask[iNumberOfColors] = _dwMask;
		iNumberOfColors++;
	}
	
	public void SetBitmap(String _pszBitmap)
	{
		pszBitmap = _pszBitmap;
	}

    public void SetName(String _pszName)
    {
        pszName = _pszName;
    }

    public void SetType(String _pszType)
    {
        pszType = _pszType;
    }


    public void SetAuthor(String _pszAuthor)
    {
        // GetID uses only type and name, so the author prefix has no effect on it.
        pszAuthor = "Designed by: " + _pszAuthor;
    }
		
		public long TextToInt( String _pszIn )
		{
			long dwReturn=0;
			
			// Characters that are not hex digits are skipped, so "1G2" gives 0x12 = 18. An empty
			// string gives 0, and more than 16 digits overflow the long without any error.
			for( int i=0; i<_pszIn.length(); i++ )
			{
				if( _pszIn.charAt(i) >= '0' && _pszIn.charAt(i) <= '9' )
				{
					dwReturn = dwReturn *16 + (_pszIn.charAt(i) - '0');
					continue;
				}
				if( _pszIn.charAt(i) >= 'A' && _pszIn.charAt(i) <= 'F' )
				{
					dwReturn = dwReturn *16 + (_pszIn.charAt(i) - 'A' + 10 );
					continue;
				}
				if( _pszIn.charAt(i) >= 'a' && _pszIn.charAt(i) <= 'f' )
				{
					dwReturn = dwReturn *16 + (_pszIn.charAt(i) - 'a' + 10 );
					continue;
				}
			}			
			return dwReturn;
		}
	
		public int HexTextToInt( String _pszIn )
		{
			int dwReturn=0;
			// Input shorter than two characters throws. Past 8 digits the int wraps, so
			// "0xff9c9c9c" comes out negative, equal to the int literal 0xff9c9c9c.
			String pszInput = _pszIn.substring(2); // remove the 0x
			for( int i=0; i<pszInput.length(); i++ )
			{
				if( pszInput.charAt(i) >= '0' && pszInput.charAt(i) <= '9' )
				{
					dwReturn = dwReturn *16 + (pszInput.charAt(i) - '0');
					continue;
				}
				if( pszInput.charAt(i) >= 'A' && pszInput.charAt(i) <= 'F' )
				{
					dwReturn = dwReturn *16 + (pszInput.charAt(i) - 'A' + 10 );
					continue;
				}
				if( pszInput.charAt(i) >= 'a' && pszInput.charAt(i) <= 'f' )
				{
					dwReturn = dwReturn *16 + (pszInput.charAt(i) - 'a' + 10 );
					continue;
				}
			}			
			return dwReturn;
		}

}
