/* Stand-in for the host's Attribute: an attribute kind; keeps its description id, default value and allowed range. */
package net.minecraft.world.entity.ai.attributes;

public class Attribute {
    private final String descriptionId;
    private final double defaultValue;
    private final double minValue;
    private final double maxValue;

    public Attribute(String descriptionId, double defaultValue, double minValue, double maxValue) {
        this.descriptionId = descriptionId;
        this.defaultValue = defaultValue;
        this.minValue = minValue;
        this.maxValue = maxValue;
    }

    public Attribute(String descriptionId, double defaultValue) {
        this(descriptionId, defaultValue, -Double.MAX_VALUE, Double.MAX_VALUE);
    }

    public String getDescriptionId() { return descriptionId; }
    public double getDefaultValue() { return defaultValue; }

    /** Clamps a computed value into this attribute's range. */
    public double sanitizeValue(double value) {
        if (Double.isNaN(value)) return minValue;
        return Math.max(minValue, Math.min(maxValue, value));
    }

    @Override
    public String toString() { return "Attribute[" + descriptionId + "]"; }
}
