package io.github.cyvenia.clearthirdpersonaim.render;

import io.github.cyvenia.clearthirdpersonaim.ClearThirdPersonAim;
import io.github.cyvenia.clearthirdpersonaim.client.ClearAimClient;
import io.github.cyvenia.clearthirdpersonaim.core.AimTransparencyRenderer;

/**
 * Chooses between the offscreen-composite renderer and the fallback transparency pass: fallback when forced by
 * config, after a compositor failure, or while an Iris shader pack is in use.
 */
public final class RenderMethodSelector implements AimTransparencyRenderer {
    /**
     * Null until the first failure and never cleared here, so fallback lasts for the session.
     */
    private String compositorFailure;

    /**
     * Both start null, so the first decision always logs.
     */
    private AimTransparencyRenderer.Method lastLoggedMethod;
    private String lastLoggedReason;

    /**
     * Iris is looked up reflectively once; whether a shader pack is in use is checked on every decision, so
     * toggling the pack mid-session takes effect without a restart.
     */
    private static final String IRIS_API = "net.irisshaders.iris.api.v0.IrisApi";
    private Object irisApi;
    private java.lang.reflect.Method irisShaderPackInUse;
    private boolean irisLookedUp;

    @Override
    public AimTransparencyRenderer.Method currentMethod() {
        // Called every level frame through beginLevelRender; logging is limited to transitions.
        return decide(null);
    }

    @Override
    public String methodReason() {
        final StringBuilder reason = new StringBuilder();
        decide(reason);
        return reason.toString();
    }

    /** Translation key for why the fallback is used; null when the default applies. */
    public String reasonTranslationKey() {
        // The checks run in the same order as decide, so the key matches the logged reason; keep
        // them in step.
        final ClearAimClient client = ClearAimClient.get();
        if (client != null && client.config().forceFallbackRenderer) {
            return "config.clear_third_person_aim.reason.forced";
        }
        if (this.compositorFailure != null) {
            return "config.clear_third_person_aim.reason.failed";
        }
        if (this.isShaderPackInUse()) {
            return "config.clear_third_person_aim.reason.shader_pack";
        }
        return null;
    }

    private AimTransparencyRenderer.Method decide(final StringBuilder reasonOut) {
        final ClearAimClient client = ClearAimClient.get();
        final AimTransparencyRenderer.Method method;
        final String reason;
        // Precedence: config, then compositor failure, then shader pack; the first match sets the
        // reason.
        if (client != null && client.config().forceFallbackRenderer) {
            method = AimTransparencyRenderer.Method.FALLBACK_TRANSLUCENT;
            reason = "forced by config";
        } else if (this.compositorFailure != null) {
            method = AimTransparencyRenderer.Method.FALLBACK_TRANSLUCENT;
            reason = "offscreen compositing failed: " + this.compositorFailure;
        } else if (this.isShaderPackInUse()) {
            method = AimTransparencyRenderer.Method.FALLBACK_TRANSLUCENT;
            reason = "shader pack in use";
        } else {
            method = AimTransparencyRenderer.Method.OFFSCREEN_COMPOSITE;
            reason = "default";
        }
        if (reasonOut != null) reasonOut.append(reason);
        // Log transitions only.
        if (method != this.lastLoggedMethod || !reason.equals(this.lastLoggedReason)) {
            // The reason is compared too, so a move from forced to failed logs even though the
            // method stays fallback.
            this.lastLoggedMethod = method;
            this.lastLoggedReason = reason;
            ClearThirdPersonAim.LOGGER.info("Transparency renderer: {} ({})", method, reason);
        }
        return method;
    }

    /** Disables compositing for the session; only the first failure is kept and logged. */
    public void markCompositorFailed(final String reason, final Throwable error) {
        // Later failures are ignored, keeping the first reason.
        if (this.compositorFailure == null) {
            this.compositorFailure = reason;
            ClearThirdPersonAim.LOGGER.error("Offscreen compositing disabled: {}", reason, error);
        }
    }

    /** True while an Iris shader pack is active; false when Iris is not installed. */
    private boolean isShaderPackInUse() {
        if (!this.irisLookedUp) {
            // Set before the attempt, so a missing Iris is looked up only once.
            this.irisLookedUp = true;
            try {
                final Class<?> api = Class.forName(IRIS_API);
                this.irisApi = api.getMethod("getInstance").invoke(null);
                this.irisShaderPackInUse = api.getMethod("isShaderPackInUse");
                ClearThirdPersonAim.LOGGER.info(
                        "Iris detected; will switch to the fallback renderer while a shader pack is active");
            } catch (final ReflectiveOperationException | LinkageError notInstalled) {
                this.irisApi = null;
            }
        }
        if (this.irisApi == null) return false;
        try {
            // A null result fails unboxing with a RuntimeException and so also counts as a pack in
            // use.
            return (boolean) this.irisShaderPackInUse.invoke(this.irisApi);
        } catch (final ReflectiveOperationException | RuntimeException unknown) {
            // The check failed: assume a pack is in use.
            return true;
        }
    }
}
