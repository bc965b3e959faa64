/*
 * Stand-in for the host's VertexFormat: a named list of vertex elements, and the primitive modes.
 */
package com.mojang.blaze3d.vertex;

import java.util.List;

public class VertexFormat {
    private final String name;
    private final List<String> elements;

    public VertexFormat(String name, List<String> elements) {
        this.name = name;
        this.elements = List.copyOf(elements);
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return name + elements;
    }

    /** How written vertices make primitives: vertices per primitive. */
    public enum Mode {
        TRIANGLES(3),
        QUADS(4);

        public final int primitiveLength;

        Mode(int primitiveLength) {
            this.primitiveLength = primitiveLength;
        }
    }
}
