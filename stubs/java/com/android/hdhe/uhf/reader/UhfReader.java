package com.android.hdhe.uhf.reader;

/**
 * Stand-in for another maker's UHF reader type (a device that can't be had here). The app only
 * declares a field of this type, so the type has no members.
 */
public class UhfReader {
}
