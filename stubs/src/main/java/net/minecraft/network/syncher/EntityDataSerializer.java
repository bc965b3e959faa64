/* Stand-in for the host's EntityDataSerializer: names the value type of a synced entity data entry. */
package net.minecraft.network.syncher;

public class EntityDataSerializer<T> {
    private final String name;

    public EntityDataSerializer(String name) {
        this.name = name;
    }

    @Override
    public String toString() { return "EntityDataSerializer[" + name + "]"; }
}
