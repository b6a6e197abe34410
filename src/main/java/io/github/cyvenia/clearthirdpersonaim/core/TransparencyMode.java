package io.github.cyvenia.clearthirdpersonaim.core;

/**
 * 構え中に「どこを透過するか」。描画層はこの値で分岐する。
 */
public enum TransparencyMode {

    /** 体全体を透過する。 */
    FULL_BODY,

    /** 腰の高さより上だけを透過する。 */
    UPPER_BODY,

    /** 画面中央の楕円範囲を滑らかに透過する。 */
    AIM_ELLIPSE

}
