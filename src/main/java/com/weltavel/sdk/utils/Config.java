package com.weltavel.sdk.utils;

/**
 * Holds process-wide settings in mutable static fields that every caller shares.
 */
public class Config {
    /** The channel whose ad places are asked for. */
    public static String CHANNEL_NAME = "";
}
