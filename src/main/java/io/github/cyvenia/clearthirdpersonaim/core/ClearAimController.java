/*
 * Turns per-tick aim decisions into per-frame mask parameters. tick computes active, either from
 * AimState or from a forced preview, and feeds it with the transition settings to the
 * FadeController; frame then reads the fade's progress to build FrameParams. The Config is held by
 * reference, so later edits to that same object apply on the next tick or frame.
 */
package io.github.cyvenia.clearthirdpersonaim.core;

/**
 * 3 人称カメラ時における、構えている時の補助マスクの制御。
 * 武器を使用・構えている間だけプレイヤーを透過し、
 * 構えていない時は不透明で描画させる。
 */
public final class ClearAimController {

    private final Config config;
    private final FadeController fade = new FadeController();
    /**
     * Holds the result of the latest tick; it stays false until the first tick with non-null
     * input.
     */
    private boolean active;

    public ClearAimController(Config config) {
        this.config = config;
    }

    public Config config() {
        return config;
    }

    /**
     * 1 tick 進める。{@code input} が null のときは非発動にしてフェードをリセットする。
     */
    public void tick(AimInput input) {
        tick(input, false);
    }

    /**
     * 1 tick 進める。{@code forcePreview} が true の間は、1 人称以外であれば
     * 構えの有無に関係なく補助マスクを出す。
     */
    public void tick(AimInput input, boolean forcePreview) {
        if (input == null) {
            active = false;
            fade.reset();
            return;
        }
        // The preview still honors the master switch and excludes first person, but it skips the
        // front-view setting and every item check.
        boolean previewApplies = forcePreview && config.enabled
                && input.perspective() != Perspective.FIRST_PERSON;
        active = previewApplies || AimState.shouldActivate(config, input);
        fade.tick(active, config.transition, config.fadeInMs, config.fadeOutMs);
    }

    /** 現 tick の発動結果。 */
    public boolean isActive() {
        return active;
    }

    public FadeController fade() {
        return fade;
    }

    public void resetFade() {
        fade.reset();
    }

    /**
     * 描画層へ渡す 1 フレーム分のパラメータを組む。
     *
     * @param partialTick       フェード補間用。
     * @param cameraDistance    カメラ→プレイヤーの距離。距離補正に使う。
     * @param currentFovDegrees 現行の垂直FOV(度)。範囲外=FOV補正なし。
     * @param baseFovDegrees    基準の垂直FOV(度)。範囲外=FOV補正なし。
     * @param playerScale       体の大きさ倍率。
     * @param crouching         しゃがみ中か(腰高の補正)。
     * @return 透過が掛かっていなければ null(合成をスキップする)。
     */
    public FrameParams frame(float partialTick, float cameraDistance,
                             float currentFovDegrees, float baseFovDegrees,
                             float playerScale, boolean crouching) {
        if (fade.isIdle()) {
            return null; // 完全に戻り切っている。
        }
        float p = fade.progress(partialTick);
        if (p <= 0.0f) {
            return null;
        }
        // Example: with equal FOVs and a camera distance of 8, the scale is 4/8 = 0.5, so a
        // radiusX of 0.10 becomes 0.05; with compensation off, the configured radii pass through
        // unchanged.
        float scale = config.distanceCompensation
                ? MaskMath.projectionScale(cameraDistance, currentFovDegrees, baseFovDegrees)
                : 1.0f;
        return new FrameParams(
                config.mode,
                p,
                config.remainingOpacity,
                config.ellipseRadiusX * scale,
                config.ellipseRadiusY * scale,
                config.feather,
                MaskMath.waistHeight(playerScale, crouching),
                config.hideHeldItems
        );
    }
}
