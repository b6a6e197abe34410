package io.github.cyvenia.clearthirdpersonaim.core;

/**
 * カメラ視点。
 */
public enum Perspective {

    /** 1 人称。補助マスクの対象外。 */
    FIRST_PERSON,

    /** 3 人称の後方視点。 */
    THIRD_PERSON_BACK,

    /** 3 人称の前方視点(カメラがプレイヤーの正面側)。 */
    THIRD_PERSON_FRONT
}
