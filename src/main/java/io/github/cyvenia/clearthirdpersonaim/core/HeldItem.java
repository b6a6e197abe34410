package io.github.cyvenia.clearthirdpersonaim.core;

import java.util.Objects;

/**
 * 手に持っているアイテムの抽象化。
 *
 * <p>Minecraft 非依存の値レコード。{@link #id()} はレジストリID(例: {@code minecraft:bow})だが、
 * core は文字列として扱うだけで解釈しない。
 */
public record HeldItem(

        /** {@code namespace:path} 形式のアイテムID。 */
        String id,

        /** 発動判定に使う分類。 */
        ItemKind kind,

        /** 装填済みかどうか(クロスボウ用)。それ以外は false。 */
        boolean crossbowCharged

) {

    /** 素手を表す定数。 */
    public static final HeldItem EMPTY = new HeldItem("minecraft:air", ItemKind.NONE, false);

    public HeldItem {
        Objects.requireNonNull(id, "id");
        Objects.requireNonNull(kind, "kind");
    }

    /** 装填状態が関係ないアイテムのファクトリ。 */
    public static HeldItem of(String id, ItemKind kind) {
        return new HeldItem(id, kind, false);
    }

    public boolean isEmpty() {
        return kind == ItemKind.NONE;
    }
}
