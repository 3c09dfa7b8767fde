/*
 * Wraps a native GBA emulator library behind Java methods, so nearly all real work happens in
 * native code. Options, BIOS, ROM and save-state paths go in as strings, and gamepad input goes in
 * as a bitmask. Public loadROM and unloadROM only forward to private native methods.
 */
package com.aldaria;

/**
 * GBAEmu class is a simple Java/native code wrapper for GBA emulator 
 * C code.
 *
 */
public class GBAEmu {
    private static final String LOG_TAG = "AldaRia";
    
    /**
     * Each button is one bit, so states combine with OR before setKeyStates; for example, A plus
     * START is 0x01 | 0x08 = 0x09.
     */
    public static final int GAMEPAD_A           = 0x00000001;
    public static final int GAMEPAD_B           = 0x00000002;
    public static final int GAMEPAD_SELECT      = 0x00000004;
    public static final int GAMEPAD_START       = 0x00000008;
    public static final int GAMEPAD_RIGHT       = 0x00000010;
    public static final int GAMEPAD_LEFT        = 0x00000020;
    public static final int GAMEPAD_UP          = 0x00000040;
    public static final int GAMEPAD_DOWN        = 0x00000080;
    /**
     * Diagonals are ORs of two direction bits; for example, UP 0x40 | RIGHT 0x10 = 0x50.
     */
    public static final int GAMEPAD_UP_RIGHT    = 0x00000050;
    public static final int GAMEPAD_UP_LEFT     = 0x00000060;
    public static final int GAMEPAD_DOWN_RIGHT  = 0x00000090;
    public static final int GAMEPAD_DOWN_LEFT   = 0x000000A0;
    public static final int GAMEPAD_TR          = 0x00000100;
    public static final int GAMEPAD_TL          = 0x00000200;
    /**
     * Turbo flags sit above the low 16 bits, apart from the plain button bits.
     */
    public static final int GAMEPAD_A_TURBO     = 0x00010000;
    public static final int GAMEPAD_B_TURBO     = 0x00020000;

    /**
     * The GBA screen size in pixels, 240 by 160.
     */
    public static final int VIDEO_W             = 240;
    public static final int VIDEO_H             = 160;
    
    // setting option values
    public native void setOption(String key, String value);
    public void setOption(String key, boolean enabled) {
        // Booleans reach the native string setter as "true" or "false".
        setOption(key, enabled? "true" : "false");
    }
    
    // init and clean up engine
    public native boolean initialize(String userDir, String configFile);
    public native void cleanUp();
    
    // set the view the engine renders into
    public native void setRenderSurface(GBAEmulatorView surface, 
            int videoWidth, int videoHeight);
    
    // emulator control
    public native void power();
    public native void reset();
    public native void pause();
    public native void resume();

    // BIOS load
    public native boolean loadBIOS(String fn);

    // load and unload ROM
    private native boolean nativeLoadROM(String fn);
    private native void nativeUnloadROM();
    
    public boolean loadROM(String fn)   { return this.nativeLoadROM(fn);}
    public void unloadROM()             {        this.nativeUnloadROM();}
    
    // run engine thread
    public native void run();
    
    // set gamepad states
    public native void setKeyStates(int keys);

    // save/load state
    public native boolean loadState(String fn);
    public native boolean saveState(String fn);
    
    static {
        // Runs once at class initialization, before any native method can be called; if the
        // library cannot be found, loadLibrary throws UnsatisfiedLinkError.
        System.loadLibrary("gba2");
    }

}
