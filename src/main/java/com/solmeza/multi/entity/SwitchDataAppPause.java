package com.solmeza.multi.entity;

/**
 * App to bracelet: the app pauses its session.
 */
public class SwitchDataAppPause {
}
