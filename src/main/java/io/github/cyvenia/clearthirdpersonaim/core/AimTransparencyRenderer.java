package io.github.cyvenia.clearthirdpersonaim.core;

/**
 * 構え中にプレイヤーを透過して描くレンダラー層の契約。
 *
 * <p>実装は採用中の {@link Method} とその選択理由を返す。
 */
public interface AimTransparencyRenderer {

    /** 実際に採用されているレンダリング方式。 */
    Method currentMethod();

    /** 方式選択の理由・状態。 */
    String methodReason();

    /**
     * A renderer reports exactly one of these through currentMethod.
     */
    enum Method {
        /**
         * プレイヤーをオフスクリーンに描いてからマスクを掛けて合成する方式。
         */
        OFFSCREEN_COMPOSITE,

        /**
         * モデル半透明化によるフォールバック方式。
         */
        FALLBACK_TRANSLUCENT
    }
}
