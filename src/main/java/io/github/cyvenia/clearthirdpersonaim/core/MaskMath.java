package io.github.cyvenia.clearthirdpersonaim.core;

/**
 * マスク合成の純粋関数。数式は 1 つだけ:
 *
 * <pre>
 * 不透明度 = 1 - (1 - 残す不透明度) × 遷移進行度 × マスク重み
 * </pre>
 *
 * <ul>
 *   <li>マスク重みは 0(透過しない)..1(最大限に透過する)。</li>
 *   <li>UPPER_BODY: 引数はプレイヤーの足元からの高さ(ブロック)。</li>
 *   <li>AIM_ELLIPSE: 楕円中心 = 画面中央。半径は画面高さ比。</li>
 *   <li>FULL_BODY: 呼び出し側が {@link MaskMath#opacity} を直接使う。</li>
 * </ul>
 */
public final class MaskMath {

    /** 距離補正の基準距離: この距離のとき補正係数 1.0。 */
    public static final float REFERENCE_CAMERA_DISTANCE = 4.0f;

    /** 補正係数の下限。 */
    public static final float MIN_DISTANCE_SCALE = 0.5f;

    /** 補正係数の上限。 */
    public static final float MAX_DISTANCE_SCALE = 2.5f;

    /** 腰の高さ(足元からブロック、通常時)。体の大きさ補正は {@link #waistHeight} が行う。 */
    public static final float WAIST_HEIGHT = 0.75f;

    /** 腰の高さ(しゃがみ時)。 */
    public static final float WAIST_HEIGHT_CROUCHING = 0.62f;

    /** 腰の境界幅(ブロック)。 */
    public static final float WAIST_FEATHER = 0.06f;

    private MaskMath() {
    }

    // --- 基本部品 -----------------------------------------------------------

    /**
     * GLSL の {@code smoothstep} と同じ式。{@code edge1 <= edge0} はステップ関数として扱う。
     */
    public static float smoothstep(float edge0, float edge1, float x) {
        if (edge1 <= edge0) {
            // A zero-width edge is a hard step, and x equal to edge0 counts as 1. ellipseWeight
            // relies on this when feather is 0.
            return x < edge0 ? 0.0f : 1.0f;
        }
        float t = Math.max(0.0f, Math.min(1.0f, (x - edge0) / (edge1 - edge0)));
        return t * t * (3.0f - 2.0f * t); // Hermite: 3t² - 2t³ と同一。
    }

    /**
     * 楕円境界までの正規化距離(境界上で 1)。中心=画面中央。
     *
     * <p>縦横とも画面高さで割ることで、半径の基準を揃えてアスペクト比の影響を受けないようにしている。
     */
    public static float ellipseDistance(float x, float y, float width, float height,
                                        float radiusX, float radiusY) {
        // Example: on a 1920×1080 screen, x=1068 gives dx=(1068-960)/1080=0.1. With radiusX 0.10
        // that puts the point exactly on the boundary.
        float dx = (x - width * 0.5f) / height;
        float dy = (y - height * 0.5f) / height;
        float mx = dx / radiusX;
        float my = dy / radiusY;
        return (float) Math.sqrt(mx * mx + my * my);
    }

    /** 楕円マスクの重み: 中心付近で 1、境界で 0.5、境界+feather 以遠で 0。 */
    public static float ellipseWeight(float distance, float feather) {
        // Example: with feather 0.06, weight is 1 up to distance 0.94 and 0 from 1.06 on.
        return 1.0f - smoothstep(1.0f - feather, 1.0f + feather, distance);
    }

    /** 式本体: {@code 1 - (1-残す) * 進行度 * 重み}。 */
    public static float opacity(float remainingOpacity, float progress, float weight) {
        // Example: remaining 0.2, progress 1 and weight 1 give 0.2; weight 0 always gives 1.
        return 1.0f - (1.0f - remainingOpacity) * progress * weight;
    }

    /** 楕円モードでの画素位置の最終不透明度。 */
    public static float ellipseOpacity(float u, float v, float width, float height,
                                       float radiusX, float radiusY, float feather,
                                       float remainingOpacity, float progress) {
        float d = ellipseDistance(u, v, width, height, radiusX, radiusY);
        return opacity(remainingOpacity, progress, ellipseWeight(d, feather));
    }

    // --- 距離補正 -----------------------------------------------------------

    /**
     * カメラ距離から半径の補正係数を求める。
     *
     * <p>近いほどプレイヤーが大きく映るので半径を広げ、遠いほど狭める。
     *
     * @param cameraDistance カメラ→プレイヤーの距離。0以下・NaN は上限を返す。
     * @return [{@link #MIN_DISTANCE_SCALE}, {@link #MAX_DISTANCE_SCALE}] の係数。
     */
    public static float distanceScale(float cameraDistance) {
        // A negated comparison is used because NaN > 0 is false, so NaN lands here too.
        if (!(cameraDistance > 0.0f)) {
            return MAX_DISTANCE_SCALE; // NaN/負/0 は広い方へ倒す。
        }
        // Example: distance 8 gives 0.5 and distance 4 gives 1. Distance 1 gives 4, which is
        // clamped to 2.5.
        float scale = REFERENCE_CAMERA_DISTANCE / cameraDistance;
        return Math.max(MIN_DISTANCE_SCALE, Math.min(MAX_DISTANCE_SCALE, scale));
    }

    /**
     * FOV 補正を含んだ半径係数。
     *
     * <p>画面高さに対する見かけサイズは {@code 1 / tan(FOV/2)} に比例する(垂直FOV基準)ので、
     * 距離係数に {@code tan(基準FOV/2) / tan(現行FOV/2)} を掛ける。
     * どちらかの FOV が (0, 180) の範囲外なら FOV 補正は行わない。
     *
     * @param cameraDistance    カメラ→プレイヤーの距離。
     * @param currentFovDegrees 現行の垂直FOV(度)。
     * @param baseFovDegrees    基準の垂直FOV(度)。
     * @return [{@link #MIN_DISTANCE_SCALE}, {@link #MAX_DISTANCE_SCALE}] の係数。
     */
    public static float projectionScale(float cameraDistance,
                                        float currentFovDegrees, float baseFovDegrees) {
        float scale = distanceScale(cameraDistance);
        // These comparisons also reject NaN. Excluding 180 keeps the half-angle tangent finite.
        if (currentFovDegrees > 0.0f && currentFovDegrees < 180.0f
                && baseFovDegrees > 0.0f && baseFovDegrees < 180.0f) {
            double currentTan = Math.tan(Math.toRadians(currentFovDegrees * 0.5));
            double baseTan = Math.tan(Math.toRadians(baseFovDegrees * 0.5));
            // Example: base 70° and current 35° give tan 35° / tan 17.5° ≈ 2.22, so zooming in
            // widens the radius.
            scale *= (float) (baseTan / currentTan);
        }
        // The result is clamped again because the FOV factor can push it past either bound.
        return Math.max(MIN_DISTANCE_SCALE, Math.min(MAX_DISTANCE_SCALE, scale));
    }

    // --- 上半身モード -------------------------------------------------------

    /**
     * 上半身モードの重み: 腰の高さより上で 1、下で 0。
     *
     * @param heightAboveFeet 足元からの高さ(ブロック)。
     * @param waistHeight     腰の高さ(ブロック)。
     * @param featherBlocks   境界の半幅(ブロック)。
     */
    public static float upperBodyWeight(float heightAboveFeet, float waistHeight, float featherBlocks) {
        // featherBlocks 0 gives a hard cut exactly at the waist.
        return smoothstep(waistHeight - featherBlocks, waistHeight + featherBlocks, heightAboveFeet);
    }

    /** 体の大きさ倍率としゃがみ状態を反映した腰の高さ。 */
    public static float waistHeight(float playerScale, boolean crouching) {
        // Example: scale 2 while crouching gives 0.62 × 2 = 1.24 blocks.
        return (crouching ? WAIST_HEIGHT_CROUCHING : WAIST_HEIGHT) * playerScale;
    }
}
