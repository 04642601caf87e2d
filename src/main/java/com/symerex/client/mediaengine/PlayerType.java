/*
 * Only one player type exists, so a switch over it has one case.
 */
package com.symerex.client.mediaengine;

/**
 * The player implementation a stream is played with; HLS_EXO is the ExoPlayer-based HLS player.
 */
public enum PlayerType {
    HLS_EXO
}
