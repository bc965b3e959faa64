/*
 * Stand-in for the host's DefaultVertexFormat: the vertex format the mod draws with.
 */
package com.mojang.blaze3d.vertex;

import java.util.List;

public class DefaultVertexFormat {
    /** Position and colour only (the mod's Tesselator draws write exactly these). */
    public static final VertexFormat f_85815_ = new VertexFormat("position_color", List.of("position", "color"));
}
