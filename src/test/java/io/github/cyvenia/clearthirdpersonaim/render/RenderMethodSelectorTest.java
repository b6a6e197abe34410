/*
 * Checks the order in which RenderMethodSelector picks a method. The config's
 * forceFallbackRenderer beats a recorded compositor failure, which beats the offscreen composite
 * default. Each case has its own reason text and translation key.
 */
package io.github.cyvenia.clearthirdpersonaim.render;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import io.github.cyvenia.clearthirdpersonaim.client.ClearAimClient;
import io.github.cyvenia.clearthirdpersonaim.core.AimTransparencyRenderer.Method;

import java.nio.file.Files;

import org.junit.jupiter.api.Test;

class RenderMethodSelectorTest {

    @Test
    void forcedBeatsFailedWhichBeatsTheDefault() throws Exception {
        // The selector reads this client's config, which the last block changes.
        ClearAimClient client = ClearAimClient.init(Files.createTempDirectory("cta-selector"));
        RenderMethodSelector selector = new RenderMethodSelector();
        assertEquals(Method.OFFSCREEN_COMPOSITE, selector.currentMethod());
        assertEquals("default", selector.methodReason());
        assertNull(selector.reasonTranslationKey());

        selector.markCompositorFailed("composite: boom", new IllegalStateException("boom"));
        // A second failure keeps the first reason.
        selector.markCompositorFailed("later failure", new IllegalStateException("later"));
        assertEquals(Method.FALLBACK_TRANSLUCENT, selector.currentMethod());
        assertEquals("offscreen compositing failed: composite: boom", selector.methodReason());
        assertEquals("config.clear_third_person_aim.reason.failed", selector.reasonTranslationKey());

        client.config().forceFallbackRenderer = true;
        try {
            assertEquals(Method.FALLBACK_TRANSLUCENT, selector.currentMethod());
            assertEquals("forced by config", selector.methodReason());
            assertEquals("config.clear_third_person_aim.reason.forced", selector.reasonTranslationKey());
        } finally {
            client.config().forceFallbackRenderer = false;
        }
    }
}
