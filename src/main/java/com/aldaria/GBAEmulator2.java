package com.aldaria;

/**
 * The picker opens a GBA ROM here when it has no slot-99 state file; it is the same screen as
 * GBAEmulator.
 */
public class GBAEmulator2 extends GBAEmulator {
}
