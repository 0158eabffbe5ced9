package com.solmeza.multi.entity;

/**
 * App to bracelet: an app-started session is going on.
 */
public class SwitchDataAppIng {
}
