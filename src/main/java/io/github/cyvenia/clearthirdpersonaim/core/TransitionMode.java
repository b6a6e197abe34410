/*
 * Chooses how the mask switches on and off; ClearAimController passes the configured value to its
 * fade controller every tick.
 */
package io.github.cyvenia.clearthirdpersonaim.core;

public enum TransitionMode {

    /** 即時切替。 */
    INSTANT,

    /** フェード。*/
    FADE
}
