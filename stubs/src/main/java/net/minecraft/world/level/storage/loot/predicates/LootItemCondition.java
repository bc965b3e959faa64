/*
 * Stand-in for the host's LootItemCondition: a test on a loot context that must pass before a loot
 * modifier applies. Read from JSON objects naming their "condition"; the stand-in knows
 * minecraft:random_chance ("chance") and minecraft:killed_by_player.
 */
package net.minecraft.world.level.storage.loot.predicates;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.util.function.Predicate;

import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;

public interface LootItemCondition extends Predicate<LootContext> {

    /** Reads a JSON array of conditions (may be empty). */
    static LootItemCondition[] decodeArray(JsonElement json) {
        if (!json.isJsonArray()) {
            throw new JsonParseException("Expected an array of loot conditions, found " + json);
        }
        JsonArray array = json.getAsJsonArray();
        LootItemCondition[] conditions = new LootItemCondition[array.size()];
        for (int i = 0; i < array.size(); i++) {
            conditions[i] = decode(array.get(i));
        }
        return conditions;
    }

    /** Reads one condition object. */
    static LootItemCondition decode(JsonElement json) {
        if (!json.isJsonObject() || !json.getAsJsonObject().has("condition")) {
            throw new JsonParseException("Expected a loot condition object with a \"condition\" type, found " + json);
        }
        JsonObject object = json.getAsJsonObject();
        String type = object.get("condition").getAsString();
        switch (type) {
            case "minecraft:random_chance", "random_chance" -> {
                if (!object.has("chance")) throw new JsonParseException("random_chance needs a \"chance\"");
                float chance = object.get("chance").getAsFloat();
                return context -> context.m_230907_().m_188501_() < chance;
            }
            case "minecraft:killed_by_player", "killed_by_player" -> {
                return context -> context.m_78953_(LootContextParams.f_81456_) != null;
            }
            default -> throw new JsonParseException("Unknown loot condition type " + type);
        }
    }
}
