/*
 * Three player states as plain constants, with no transitions defined here.
 */
package com.symerex.client.mediaengine;

/**
 * State of an engine player: closed (nothing loaded, ended or released), playing or paused.
 */
public enum PlayerState {
    CLOSED,
    PLAY,
    PAUSED
}
