/*
 * Stand-in for the host's LootItemCondition: a test on a loot context that must pass before a loot
 * modifier applies. Read from JSON objects naming their "condition"; no loot JSON here names one,
 * so the stand-in knows no condition type.
 */
package net.minecraft.world.level.storage.loot.predicates;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.util.function.Predicate;

import net.minecraft.world.level.storage.loot.LootContext;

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
        throw new JsonParseException("Unknown loot condition type " + json.getAsJsonObject().get("condition").getAsString());
    }
}
