/*
 * Decides from a Config and an AimInput whether the mask should show, and keeps no state of its
 * own. shouldActivate first rejects on the master switch and the perspective, then checks the item
 * in use through isUseTrigger, and only then falls back to isHoldTrigger on each hand.
 */
package io.github.cyvenia.clearthirdpersonaim.core;

/**
 * 入力(手持ちアイテム・使用中ハンド・カメラ視点)から
 * 「現在構えているか」を判定する。
 *
 * <p>判定は純粋関数({@link #shouldActivate})に分離しており、
 * {@code config} の発動ルールに対応する。
 */
public final class AimState {

    private AimState() {
    }

    /**
     * 補助マスクを発動すべき状態か。
     *
     * <p>発動条件:
     * <ol>
     *   <li>機能が有効であること({@code enabled})。</li>
     *   <li>カメラ視点が 1 人称でないこと。前方3人称は {@code activeInFrontView} が有効な場合のみ。</li>
     *   <li>使用中のアイテムが発動対象であること、または
     *       手に持っているだけで発動する対象(装填済みクロスボウ/投擲物/追加アイテム)を握っていること。</li>
     * </ol>
     */
    public static boolean shouldActivate(Config config, AimInput input) {
        if (!config.enabled) {
            return false;
        }
        if (input.perspective() == Perspective.FIRST_PERSON) {
            return false;
        }
        // The front third-person view passes only when activeInFrontView is on; the back view
        // always gets past these checks.
        if (input.perspective() == Perspective.THIRD_PERSON_FRONT && !config.activeInFrontView) {
            return false;
        }

        // 使用中アイテムによる発動。
        HeldItem used = input.usedItem();
        // usedItem is null when no hand is in use, so a held bow that is not being drawn only
        // counts through the holding rules.
        if (used != null && isUseTrigger(config, used)) {
            return true;
        }

        // 手に持っているだけで発動する対象(装填済みクロスボウ/投擲物/追加アイテム)。
        return isHoldTrigger(config, input.mainHand())
                || isHoldTrigger(config, input.offHand());
    }

    /** 使用中アイテムによる発動対象か。 */
    static boolean isUseTrigger(Config config, HeldItem item) {
        switch (item.kind()) {
            // A disabled kind toggle does not return false: the switch exits and the extra id
            // lists can still match the item.
            case BOW -> {
                if (config.triggerBowDrawing) {
                    return true;
                }
            }
            case CROSSBOW -> {
                // 装填済みクロスボウは isHoldTrigger 側の設定で扱う。
                if (!item.crossbowCharged() && config.triggerCrossbowCharging) {
                    return true;
                }
            }
            case TRIDENT -> {
                if (config.triggerTridentAiming) {
                    return true;
                }
            }
            default -> {
                // その他の種類は追加アイテムIDの一覧だけで判定する。
            }
        }
        // While an item is in use, ids in the holding list also count, so a holding id triggers
        // whether or not it is being used.
        return config.extraItemsWhileUsing.contains(item.id())
                || config.extraItemsWhileHolding.contains(item.id());
    }

    /** 手に持っているだけで発動する対象か。 */
    static boolean isHoldTrigger(Config config, HeldItem item) {
        if (item.isEmpty()) {
            return false;
        }
        // Only a charged crossbow counts here; an uncharged one can trigger only while in use,
        // through isUseTrigger.
        if (item.kind() == ItemKind.CROSSBOW && item.crossbowCharged()
                && config.triggerCrossbowLoaded) {
            return true;
        }
        if (item.kind() == ItemKind.THROWABLE && config.triggerThrowableHeld) {
            return true;
        }
        return config.extraItemsWhileHolding.contains(item.id());
    }
}
