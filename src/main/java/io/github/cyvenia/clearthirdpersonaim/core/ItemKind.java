package io.github.cyvenia.clearthirdpersonaim.core;

/**
 * 手持ちアイテムのざっくり分類。発動条件の振り分けに使う。
 */
public enum ItemKind {

    /** 空の手。 */
    NONE,

    /** 弓。 */
    BOW,

    /** クロスボウ。装填済みかどうかは {@link HeldItem#crossbowCharged} が担う。 */
    CROSSBOW,

    /** トライデント。 */
    TRIDENT,

    /** 投擲物。 */
    THROWABLE,

    /** それ以外。追加アイテムIDの判定だけが拾う。 */
    OTHER
}
