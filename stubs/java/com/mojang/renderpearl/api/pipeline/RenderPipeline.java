// Stand-in for Minecraft 26.3's renderpearl RenderPipeline (Minecraft is not served here): what a pipeline
// names; RenderSystem compiles it.
package com.mojang.renderpearl.api.pipeline;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.resources.Identifier;

public record RenderPipeline(Identifier location, String vertexShader, Identifier fragmentShader,
                             List<BindGroupLayout> bindGroupLayouts, ColorTargetState colorTargetState,
                             DepthStencilState depthStencilState, PrimitiveTopology topology, List<String> defines) {

    public static Builder builder() {
        return new Builder();
    }

    public static final class Builder {
        private final List<BindGroupLayout> bindGroupLayouts = new ArrayList<>();
        private final List<String> defines = new ArrayList<>();
        private Identifier location;
        private String vertexShader;
        private Identifier fragmentShader;
        private ColorTargetState colorTargetState;
        private DepthStencilState depthStencilState;
        private PrimitiveTopology topology;

        public Builder withLocation(Identifier location) {
            this.location = location;
            return this;
        }

        public Builder withVertexShader(String vertexShader) {
            this.vertexShader = vertexShader;
            return this;
        }

        public Builder withFragmentShader(Identifier fragmentShader) {
            this.fragmentShader = fragmentShader;
            return this;
        }

        public Builder withBindGroupLayout(BindGroupLayout layout) {
            bindGroupLayouts.add(layout);
            return this;
        }

        public Builder withColorTargetState(ColorTargetState state) {
            colorTargetState = state;
            return this;
        }

        public Builder withDepthStencilState(DepthStencilState state) {
            depthStencilState = state;
            return this;
        }

        public Builder withPrimitiveTopology(PrimitiveTopology topology) {
            this.topology = topology;
            return this;
        }

        public Builder withShaderDefine(String define) {
            defines.add(define);
            return this;
        }

        /**
         * Fields that were never set stay null here, while Minecraft's builder throws when the
         * location or a shader is missing.
         */
        public RenderPipeline build() {
            return new RenderPipeline(location, vertexShader, fragmentShader, List.copyOf(bindGroupLayouts),
                    colorTargetState, depthStencilState, topology, List.copyOf(defines));
        }
    }
}
