package com.evrabex.tool;

/**
 * A third-party login platform, as MF3rdManager lists it.
 */
public class PlatformInfo {
}
