/*
 * Tests how Config.load repairs its file. A missing file is written with defaults. Out-of-range or
 * unknown values are clamped, warned about and written back. Unparsable content is saved beside
 * the file with a .broken suffix before defaults replace it. When writing is impossible the load
 * reports a warning and rewritten stays false. parseIdList and copyFrom are checked for the same
 * id normalisation and clamping.
 */
package io.github.cyvenia.clearthirdpersonaim.core;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ConfigTest {
    @TempDir
    Path dir;

    @Test
    void missingFileIsWrittenWithDefaults() throws Exception {
        Path file = dir.resolve(Config.FILE_NAME);
        Config.LoadResult result = Config.load(file);
        assertTrue(result.rewritten());
        assertTrue(result.warnings().isEmpty());
        assertEquals(new Config().toJson(), Files.readString(file));

        // A regular file named blocked is used as a parent directory, so writing the config fails.
        Files.writeString(dir.resolve("blocked"), "");
        result = Config.load(dir.resolve("blocked").resolve(Config.FILE_NAME));
        assertFalse(result.rewritten());
        assertEquals(1, result.warnings().size());
    }

    @Test
    void outOfRangeAndUnknownValuesAreClampedWarnedAndWrittenBack() throws Exception {
        Path file = dir.resolve(Config.FILE_NAME);
        // Every key here is bad: 1.5 and 9000 are above range, 0.0 and -5 are below it, SIDEWAYS
        // is no mode, and the list holds a capitalised id and an invalid one.
        Files.writeString(file, "{\"remainingOpacity\": 1.5, \"ellipseRadiusX\": 0.0, \"fadeInMs\": -5,"
                + " \"fadeOutMs\": 9000, \"mode\": \"SIDEWAYS\", \"extraItemsWhileUsing\": [\"Bow\", \"bad id\", \"minecraft:bow\"]}");
        Config.LoadResult result = Config.load(file);
        Config config = result.config();
        assertEquals(1.0f, config.remainingOpacity);
        assertEquals(Config.MIN_RADIUS, config.ellipseRadiusX);
        assertEquals(0, config.fadeInMs);
        assertEquals(Config.MAX_FADE_MS, config.fadeOutMs);
        assertEquals(TransparencyMode.AIM_ELLIPSE, config.mode);
        // Bow is normalised to minecraft:bow and collapses into the existing entry; bad id is
        // dropped.
        assertEquals(List.of("minecraft:bow"), config.extraItemsWhileUsing);
        assertEquals(6, result.warnings().size(), result.warnings().toString());
        assertTrue(result.rewritten());
        // The rewritten file matches toJson, and loading it again raises no warnings.
        assertEquals(config.toJson(), Files.readString(file));
        assertTrue(Config.load(file).warnings().isEmpty());
    }

    @Test
    void brokenFileIsKeptAsBrokenAndReplacedByDefaults() throws Exception {
        Path file = dir.resolve(Config.FILE_NAME);
        Files.writeString(file, "{ not json");
        Config.LoadResult result = Config.load(file);
        assertTrue(result.rewritten());
        assertEquals(1, result.warnings().size());
        assertEquals("{ not json", Files.readString(dir.resolve(Config.FILE_NAME + ".broken")));
        assertEquals(new Config().toJson(), Files.readString(file));

        // Valid JSON that is not an object is treated as broken too.
        Files.writeString(file, "[1, 2]");
        assertTrue(Config.load(file).rewritten());
    }

    @Test
    void parseIdListNormalisesAndDropsInvalidIds() {
        // Commas and runs of whitespace both separate ids. :x, a:b:c and mod/x:y are dropped,
        // while a slash in the path, as in mod:thing/sub, is kept.
        assertEquals(List.of("minecraft:bow", "mod:thing/sub"),
                Config.parseIdList(", Bow  minecraft:bow,mod:thing/sub :x a:b:c mod/x:y"));
        assertTrue(Config.parseIdList("").isEmpty());
    }

    @Test
    void copyFromTakesEveryFieldClamped() {
        Config source = new Config();
        source.enabled = false;
        source.feather = 3.0f;
        source.extraItemsWhileHolding = List.of("stick");
        Config target = new Config();
        target.copyFrom(source);
        assertFalse(target.enabled);
        // 3.0 is clamped to MAX_FEATHER, and the bare stick id gains the minecraft namespace.
        assertEquals(Config.MAX_FEATHER, target.feather);
        assertEquals(List.of("minecraft:stick"), target.extraItemsWhileHolding);
    }
}
