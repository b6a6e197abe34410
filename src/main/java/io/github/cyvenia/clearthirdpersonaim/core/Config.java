/*
 * Holds every user setting as a public mutable field with a default, and reads and writes them as
 * JSON through one shared Gson instance. fromJson and copy both pass their result through clamp,
 * which pulls numbers into range, replaces null enums and normalizes the item id lists, reporting
 * each change to a warning callback; copyFrom and load reach clamp through them. load handles
 * three cases: a missing file, a readable file and a broken file. It routes every write through
 * trySave, so I/O errors end up in the returned warnings instead of being thrown. save writes a
 * sibling .tmp file and then moves it over the target.
 */
package io.github.cyvenia.clearthirdpersonaim.core;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.function.Consumer;

/**
 * ユーザー設定。Gson で {@code clear_third_person_aim.json} に直列化される。
 */
public final class Config {

    /** 設定ファイル名。 */
    public static final String FILE_NAME = "clear_third_person_aim.json";

    // --- クランプ範囲 ---------------------------------------------------------

    public static final float MIN_RADIUS = 0.02f;
    /**
     * These are the bounds clamp uses: both ellipse radii are kept in [MIN_RADIUS, MAX_RADIUS],
     * feather in [0, MAX_FEATHER], and both fade times in [0, MAX_FADE_MS] milliseconds.
     */
    public static final float MAX_RADIUS = 1.0f;
    /** 境界幅の上限。 */
    public static final float MAX_FEATHER = 0.5f;
    public static final int MAX_FADE_MS = 2000;

    // --- マスター -----------------------------------------------------------

    /** 機能マスター。off なら {@link AimState#shouldActivate} が常に false。 */
    public boolean enabled = true;

    // --- 発動条件 -------------------------------------------------------------

    /** 弓を引く(使用中)で発動。 */
    public boolean triggerBowDrawing = true;

    /** クロスボウのチャージ中に発動。 */
    public boolean triggerCrossbowCharging = true;

    /** 装填済みクロスボウを「握っているだけ」で発動。 */
    public boolean triggerCrossbowLoaded = true;

    /** トライデントの構え(使用中)で発動。 */
    public boolean triggerTridentAiming = true;

    /** 投擲物を「握っているだけ」で発動。 */
    public boolean triggerThrowableHeld = false;

    /** 使用中に発動する追加アイテムID(名前空間付き、例: {@code modid:item})。 */
    public List<String> extraItemsWhileUsing = new ArrayList<>();

    /** 「握っているだけ」で発動する追加アイテムID。 */
    public List<String> extraItemsWhileHolding = new ArrayList<>();

    /** 前方3人称でも補助マスクを出すか。 */
    public boolean activeInFrontView = false;

    // --- 見た目 ---------------------------------------------------------------

    /** 構え中にどこを透過するか。 */
    public TransparencyMode mode = TransparencyMode.AIM_ELLIPSE;

    /** 構え中に残す不透明度(0=完全に透明、1=変化なし)。 */
    public float remainingOpacity = 0.20f;

    /** 楕円横半径(画面高さ比)。 */
    public float ellipseRadiusX = 0.10f;

    /** 楕円縦半径(画面高さ比)。 */
    public float ellipseRadiusY = 0.15f;

    /** 境界幅(0=硬いマスク、大きいほどグラデーション)。 */
    public float feather = 0.06f;

    /** 距離・FOV による半径補正を行うか。 */
    public boolean distanceCompensation = true;

    /** 手持ちアイテムも同じマスクで透過するか。 */
    public boolean hideHeldItems = true;

    // --- クロスヘア -----------------------------------------------------------

    public boolean showCrosshair = true;

    // --- トランジション -------------------------------------------------------

    public TransitionMode transition = TransitionMode.FADE;

    public int fadeInMs = 150;

    public int fadeOutMs = 250;

    // --- 実験スイッチ ---------------------------------------------------------

    /**
     * オフスクリーン合成を使わず、半透明化フォールバックを常に使う。
     */
    public boolean forceFallbackRenderer = false;

    /** JSON を経由した複製を返す(警告は捨てて範囲へ矯正済み)。 */
    public Config copy() {
        // Serializing to a JSON tree and reading it back builds a new object with new list
        // instances, so the copy shares no mutable state with this one.
        Config c = GSON.fromJson(GSON.toJsonTree(this), Config.class);
        // clamp runs here with a callback that discards its messages, so the clamped fields of a
        // copy are in range even if this instance's fields are not.
        c.clamp(ignored -> {});
        return c;
    }

    /** {@code other} の矯正済み複製から全フィールドを取り込む。 */
    public void copyFrom(Config other) {
        // Going through copy means the values are clamped and the lists assigned below are fresh,
        // not the lists owned by other.
        Config c = other.copy();
        enabled = c.enabled;
        triggerBowDrawing = c.triggerBowDrawing;
        triggerCrossbowCharging = c.triggerCrossbowCharging;
        triggerCrossbowLoaded = c.triggerCrossbowLoaded;
        triggerTridentAiming = c.triggerTridentAiming;
        triggerThrowableHeld = c.triggerThrowableHeld;
        extraItemsWhileUsing = c.extraItemsWhileUsing;
        extraItemsWhileHolding = c.extraItemsWhileHolding;
        activeInFrontView = c.activeInFrontView;
        mode = c.mode;
        remainingOpacity = c.remainingOpacity;
        ellipseRadiusX = c.ellipseRadiusX;
        ellipseRadiusY = c.ellipseRadiusY;
        feather = c.feather;
        distanceCompensation = c.distanceCompensation;
        hideHeldItems = c.hideHeldItems;
        showCrosshair = c.showCrosshair;
        transition = c.transition;
        fadeInMs = c.fadeInMs;
        fadeOutMs = c.fadeOutMs;
        forceFallbackRenderer = c.forceFallbackRenderer;
    }

    /** 各フィールドを有効な範囲へ矯正し、矯正内容を {@code warn} へ通知する。 */
    public void clamp(Consumer<String> warn) {
        // Non-finite floats fall back to the default, and out-of-range floats snap to the nearest
        // bound. For example, remainingOpacity 1.5 becomes 1.0 and NaN becomes 0.20, each with a
        // warning.
        remainingOpacity = clampFloat("remainingOpacity", remainingOpacity, 0f, 1f, 0.20f, warn);
        ellipseRadiusX = clampFloat("ellipseRadiusX", ellipseRadiusX, MIN_RADIUS, MAX_RADIUS, 0.10f, warn);
        ellipseRadiusY = clampFloat("ellipseRadiusY", ellipseRadiusY, MIN_RADIUS, MAX_RADIUS, 0.15f, warn);
        feather = clampFloat("feather", feather, 0f, MAX_FEATHER, 0.06f, warn);
        // Integer fields have no non-finite case, so they are only clamped: a fadeOutMs of -50
        // becomes 0.
        fadeInMs = clampInt("fadeInMs", fadeInMs, 0, MAX_FADE_MS, warn);
        fadeOutMs = clampInt("fadeOutMs", fadeOutMs, 0, MAX_FADE_MS, warn);

        // Gson stores null for an explicit JSON null or for an enum name it does not recognize, so
        // the enums are restored to their defaults here.
        if (mode == null) {
            warn.accept("mode is missing or unknown; using AIM_ELLIPSE");
            mode = TransparencyMode.AIM_ELLIPSE;
        }
        if (transition == null) {
            warn.accept("transition is missing or unknown; using FADE");
            transition = TransitionMode.FADE;
        }

        // Invalid entries in the id lists are dropped with a warning rather than failing the load.
        extraItemsWhileUsing = normalizeIds("extraItemsWhileUsing", extraItemsWhileUsing, warn);
        extraItemsWhileHolding = normalizeIds("extraItemsWhileHolding", extraItemsWhileHolding, warn);
    }

    private static float clampFloat(String name, float value, float min, float max,
                                    float fallback, Consumer<String> warn) {
        if (Float.isNaN(value) || Float.isInfinite(value)) {
            warn.accept(name + " is not a finite number; using " + fallback);
            return fallback;
        }
        if (value < min || value > max) {
            float clamped = Math.max(min, Math.min(max, value));
            warn.accept(name + "=" + value + " is out of range [" + min + ", " + max
                    + "]; clamped to " + clamped);
            return clamped;
        }
        return value;
    }

    private static int clampInt(String name, int value, int min, int max, Consumer<String> warn) {
        if (value < min || value > max) {
            int clamped = Math.max(min, Math.min(max, value));
            warn.accept(name + "=" + value + " is out of range [" + min + ", " + max
                    + "]; clamped to " + clamped);
            return clamped;
        }
        return value;
    }

    /** アイテムID列を正規化する: 小文字化 → 名前空間補完 → {@code namespace:path} 形式の検証 → 重複除去。 */
    static List<String> normalizeIds(String name, List<String> ids, Consumer<String> warn) {
        // A null list, such as one read from an explicit JSON null, becomes an empty list.
        if (ids == null) {
            return new ArrayList<>();
        }
        // LinkedHashSet で重複を落としつつ入力順を残す。
        Set<String> result = new LinkedHashSet<>();
        for (String raw : ids) {
            if (raw == null) {
                continue;
            }
            // Locale.ROOT keeps lowercasing independent of the user's locale; null and blank
            // entries are skipped without a warning.
            String id = raw.trim().toLowerCase(Locale.ROOT);
            if (id.isEmpty()) {
                continue;
            }
            // A bare path gets the minecraft namespace, so ' Bow ' becomes 'minecraft:bow'.
            if (!id.contains(":")) {
                id = "minecraft:" + id;
            }
            if (!isValidId(id)) {
                // The warning quotes the raw entry as the user wrote it, not the normalized form.
                warn.accept(name + ": ignoring invalid item id '" + raw + "'");
                continue;
            }
            result.add(id);
        }
        return new ArrayList<>(result);
    }

    /** 名前空間付きIDとして有効な文字だけで構成されているか。 */
    static boolean isValidId(String id) {
        int colon = id.indexOf(':');
        // The id needs exactly one colon, and it can be neither first nor last: 'a:b:c', ':bow'
        // and 'mod:' are all rejected.
        if (colon <= 0 || colon != id.lastIndexOf(':') || colon == id.length() - 1) {
            return false;
        }
        for (int i = 0; i < id.length(); i++) {
            if (i == colon) {
                continue;
            }
            char c = id.charAt(i);
            boolean ok = (c >= 'a' && c <= 'z')
                    || (c >= '0' && c <= '9')
                    || c == '_' || c == '-' || c == '.';
            // path 側だけスラッシュを許可する。
            if (!ok && !(i > colon && c == '/')) {
                return false;
            }
        }
        return true;
    }

    // --- 入力ヘルパー ---------------------------------------------------------

    /** カンマ/空白区切りのユーザー入力をID列に変換する。 */
    public static List<String> parseIdList(String text) {
        List<String> ids = new ArrayList<>();
        // Runs of commas and whitespace split the text, so 'bow, crossbow  trident' yields three
        // parts. The empty leading part that a leading separator produces is dropped by isBlank.
        for (String part : text.split("[,\\s]+")) {
            if (!part.isBlank()) {
                ids.add(part);
            }
        }
        // Warnings are discarded here, so invalid ids vanish from the result without notice;
        // duplicates are removed as well.
        return normalizeIds("input", ids, w -> {});
    }

    // --- 永続化 ---------------------------------------------------------------

    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().disableHtmlEscaping().create();

    public String toJson() {
        return GSON.toJson(this);
    }

    /** JSON 文字列から設定を復元する。壊れていれば {@link JsonParseException}。 */
    public static Config fromJson(String json, Consumer<String> warn) {
        // Parsing to a tree first lets a root that is not an object, such as an array or a bare
        // number, be rejected before it is bound to fields.
        JsonElement root = JsonParser.parseString(json); // 構文不正はここで例外。
        if (!root.isJsonObject()) {
            throw new JsonParseException("root is not a JSON object");
        }
        // Fields absent from the JSON keep the defaults from the field initializers, because
        // Config has a no-argument constructor for Gson to use.
        Config config = GSON.fromJson(root, Config.class);
        if (config == null) {
            throw new JsonParseException("empty config");
        }
        // The warnings collected by clamp are what load later uses to decide whether to rewrite
        // the file.
        config.clamp(warn);
        return config;
    }

    /**
     * rewritten tells whether the file on disk was written during this load; warnings holds both
     * clamp messages and I/O problems.
     */
    public record LoadResult(Config config, boolean rewritten, List<String> warnings) {
    }

    /**
     * 設定ファイルを読み込む。
     *
     * <ul>
     *   <li>不存在 → 既定値を生成して保存する。</li>
     *   <li>壊れている → {@code .broken} に退避して既定値で置き換える。</li>
     *   <li>範囲外/未知の値 → 矯正し、警告付きで書き戻す。</li>
     * </ul>
     */
    public static LoadResult load(Path path) {
        List<String> warnings = new ArrayList<>();
        // rewritten is false when the save fails; the reason is added to warnings.
        if (!Files.exists(path)) {
            // A missing file yields defaults, and these are written out to create it.
            Config config = new Config();
            return new LoadResult(config, trySave(config, path, warnings), warnings);
        }
        try {
            String json = Files.readString(path, StandardCharsets.UTF_8);
            // fromJson appends the clamp messages straight into warnings.
            Config config = fromJson(json, warnings::add);
            // The file is rewritten only when clamp reported something.
            boolean rewritten = !warnings.isEmpty();
            if (rewritten) {
                rewritten = trySave(config, path, warnings); // 矯正結果を書き戻す。
            }
            return new LoadResult(config, rewritten, warnings);
        } catch (IOException | RuntimeException e) {
            warnings.add("Config file " + path + " is broken (" + e.getMessage()
                    + "); replacing it with defaults");
            try {
                // Before defaults replace it, the broken file is copied to a sibling with a
                // .broken suffix, overwriting any earlier backup. If the backup fails, that only
                // adds a warning.
                Files.copy(path, path.resolveSibling(path.getFileName() + ".broken"),
                        StandardCopyOption.REPLACE_EXISTING);
            } catch (IOException copyError) {
                warnings.add("Could not back up broken config: " + copyError.getMessage());
            }
            Config config = new Config();
            // Saving the defaults here overwrites the broken file at its original path.
            return new LoadResult(config, trySave(config, path, warnings), warnings);
        }
    }

    /** 一時ファイル経由(tmp → move)で保存する。失敗は呼び出し側へ投げる。 */
    public void save(Path path) throws IOException {
        Path parent = path.getParent();
        if (parent != null) {
            // Creating any missing parent directories lets the first save succeed when the config
            // directory does not exist yet.
            Files.createDirectories(parent);
        }
        Path tmp = path.resolveSibling(path.getFileName() + ".tmp");
        // Writing to a sibling .tmp file first keeps the target intact if the write fails midway.
        Files.writeString(tmp, toJson(), StandardCharsets.UTF_8);
        try {
            Files.move(tmp, path, StandardCopyOption.REPLACE_EXISTING,
                    StandardCopyOption.ATOMIC_MOVE);
        } catch (IOException atomicFailed) {
            // If the file system cannot move atomically, a plain replacing move is tried instead;
            // a failure there propagates to the caller.
            Files.move(tmp, path, StandardCopyOption.REPLACE_EXISTING);
        }
    }

    /**
     * This turns write failures into warnings, so load never throws because of saving.
     * Returns whether the file was written.
     */
    private static boolean trySave(Config config, Path path, List<String> warnings) {
        try {
            config.save(path);
            return true;
        } catch (IOException e) {
            warnings.add("Could not write config " + path + ": " + e.getMessage());
            return false;
        }
    }
}
