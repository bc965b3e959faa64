/* Stand-in for the host's AttributeModifier: keeps a modifier's UUID, name, amount and operation. */
package net.minecraft.world.entity.ai.attributes;

import java.util.UUID;

public class AttributeModifier {
    private final UUID id;
    private final String name;
    private final double amount;
    private final Operation operation;

    public AttributeModifier(UUID id, String name, double amount, Operation operation) {
        this.id = id;
        this.name = name;
        this.amount = amount;
        this.operation = operation;
    }

    public UUID getId() { return id; }
    public double getAmount() { return amount; }
    public Operation getOperation() { return operation; }

    @Override
    public String toString() {
        return "AttributeModifier[" + name + " " + operation + " " + amount + "]";
    }

    /**
     * How a modifier applies: ADDITION amounts are added to the base value; each MULTIPLY_TOTAL
     * then multiplies the running value by (1 + amount).
     */
    public enum Operation {
        ADDITION,
        MULTIPLY_TOTAL
    }
}
