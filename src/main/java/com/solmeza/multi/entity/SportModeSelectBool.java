package com.solmeza.multi.entity;

/**
 * The sport modes chosen for the bracelet's menu; sent as JSON and cached in preferences.
 */
public class SportModeSelectBool {
}
