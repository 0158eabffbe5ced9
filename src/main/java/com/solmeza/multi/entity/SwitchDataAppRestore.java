package com.solmeza.multi.entity;

/**
 * App to bracelet: the app resumes its paused session.
 */
public class SwitchDataAppRestore {
}
