/*
 * Stand-in for the host's MultiBufferSource: hands out a vertex consumer per RenderType.
 * BufferSource keeps one recording BufferBuilder per type, so tests can read the vertices written
 * per render type, and logs each batch ended.
 */
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public interface MultiBufferSource {

    /** The consumer that vertices of this render type go to. */
    VertexConsumer m_6299_(RenderType type);

    public static class BufferSource implements MultiBufferSource {
        private final Map<RenderType, BufferBuilder> buffers = new LinkedHashMap<>();
        private final Map<RenderType, Integer> flushed = new LinkedHashMap<>();
        /** Every batch ended, in order: the type and how many vertices it had written since its last end. */
        public final List<Map.Entry<RenderType, Integer>> endedBatches = new ArrayList<>();

        public BufferSource() {
        }

        @Override
        public VertexConsumer m_6299_(RenderType type) {
            return buffers.computeIfAbsent(type, t -> new BufferBuilder());
        }

        /** Ends (draws) the batch of this type. */
        public void m_109912_(RenderType type) {
            BufferBuilder b = buffers.get(type);
            int total = b == null ? 0 : b.getVertexCount();
            int before = flushed.getOrDefault(type, 0);
            flushed.put(type, total);
            endedBatches.add(Map.entry(type, total - before));
        }

        // Internal readers for tests.

        /** Vertices written for this type so far (0 if none). */
        public int getVertexCount(RenderType type) {
            BufferBuilder b = buffers.get(type);
            return b == null ? 0 : b.getVertexCount();
        }

        /** The vertices written for this type so far. */
        public List<BufferBuilder.Vertex> getVertices(RenderType type) {
            BufferBuilder b = buffers.get(type);
            return b == null ? List.of() : b.getVertices();
        }

        /** Vertices written for every type. */
        public int getTotalVertexCount() {
            int n = 0;
            for (BufferBuilder b : buffers.values()) {
                n += b.getVertexCount();
            }
            return n;
        }

        /** Every render type asked for, in first-asked order. */
        public List<RenderType> getRenderTypes() {
            return Collections.unmodifiableList(new ArrayList<>(buffers.keySet()));
        }

        /** Forgets everything written. */
        public void clear() {
            buffers.clear();
            flushed.clear();
            endedBatches.clear();
        }
    }
}
