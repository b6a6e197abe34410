/*
 * Bundles the camera perspective, both held items and the hand in use for one tick; the compact
 * constructor rejects a null perspective or item but allows a null usingHand, which means nothing
 * is being used.
 */
package io.github.cyvenia.clearthirdpersonaim.core;

import java.util.Objects;

/**
 * ゲーム状態から抽出した、1 tick 分の構え判定の入力。Minecraft 非依存。
 */
public record AimInput(

        /** カメラ視点。 */
        Perspective perspective,

        /** メインハンドのアイテム。 */
        HeldItem mainHand,

        /** オフハンドのアイテム。 */
        HeldItem offHand,

        /** アイテム使用中のハンド。使用していなければ null。 */
        Hand usingHand

) {

    /** 使用ハンド。 */
    public enum Hand {
        MAIN,
        OFF
    }

    public AimInput {
        Objects.requireNonNull(perspective, "perspective");
        Objects.requireNonNull(mainHand, "mainHand");
        Objects.requireNonNull(offHand, "offHand");
    }

    /** 使用中ハンドのアイテムを返す。使用していなければ null。 */
    public HeldItem usedItem() {
        if (usingHand == null) {
            return null;
        }
        // Any non-null hand other than MAIN selects the off-hand item.
        return usingHand == Hand.MAIN ? mainHand : offHand;
    }
}
