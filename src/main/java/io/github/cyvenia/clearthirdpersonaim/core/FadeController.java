package io.github.cyvenia.clearthirdpersonaim.core;

/**
 * 構えの透過の遷移進行度(0..1)。{@link ClearAimController} が client tick ごとに進める。
 */
public final class FadeController {

    /** 1 client tick の長さ(ミリ秒)。 */
    public static final float TICK_MS = 50.0f;

    /** この差より目標値に近ければ目標値とみなす。 */
    private static final float SNAP = 1e-4f;

    private float previous;
    private float current;

    /**
     * 1 tick 進める。発動中は fadeInMs かけて 1 へ、非発動中は fadeOutMs かけて 0 へ線形に動く。
     * INSTANT または 0 ms なら即座に目標値へ跳ぶ。
     */
    public void tick(boolean active, TransitionMode transition, int fadeInMs, int fadeOutMs) {
        float target = active ? 1.0f : 0.0f;
        int durationMs = active ? fadeInMs : fadeOutMs;
        // Example: a 150 ms fade-in moves 50 / 150 = 1/3 per tick and so reaches 1 on the third tick.
        if (transition == TransitionMode.INSTANT || durationMs <= 0) {
            previous = target;
            current = target;
            return;
        }
        previous = current;
        float step = TICK_MS / durationMs;
        current = active ? Math.min(1.0f, current + step) : Math.max(0.0f, current - step);
        // Float steps such as 0.2 leave a residue after five ticks; it is snapped to the target.
        if (Math.abs(current - target) < SNAP) {
            current = target;
        }
    }

    /** 直近 2 tick の値を partialTick で補間した進行度。 */
    public float progress(float partialTick) {
        return previous + (current - previous) * partialTick;
    }

    /** 0 で静止しているか(直近 2 tick とも 0)。 */
    public boolean isIdle() {
        return previous == 0.0f && current == 0.0f;
    }

    /** 待機状態へ戻す。 */
    public void reset() {
        previous = 0.0f;
        current = 0.0f;
    }
}
