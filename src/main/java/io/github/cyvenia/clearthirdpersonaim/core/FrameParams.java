package io.github.cyvenia.clearthirdpersonaim.core;

/**
 * 1 フレーム分の合成パラメータ。{@link ClearAimController#frame} が組み立てる。
 *
 * @param mode             透過モード。
 * @param progress         遷移進行度 0..1。
 * @param remainingOpacity 構え中に残す不透明度。
 * @param radiusX          楕円の横半径(補正済みの最終値)。
 * @param radiusY          楕円の縦半径(補正済みの最終値)。
 * @param feather          境界幅。
 * @param waistHeight      腰の高さ(足元からブロック)。
 * @param hideHeldItems    手持ちアイテムも同じマスクで透過するか。
 */
public record FrameParams(
        TransparencyMode mode,
        float progress,
        float remainingOpacity,
        float radiusX,
        float radiusY,
        float feather,
        float waistHeight,
        boolean hideHeldItems
) {

    /** マスク重み 1 の位置での不透明度(遷移進行度を反映)。 */
    public float minOpacity() {
        // Weight 1 gives the lowest opacity in the mask. Example: remaining 0.20 at progress 0.5
        // gives 1 - 0.8 × 0.5 = 0.6.
        return MaskMath.opacity(remainingOpacity, progress, 1.0f);
    }
}
