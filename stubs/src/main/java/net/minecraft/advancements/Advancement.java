/*
 * Stand-in for the host's Advancement: its id, its criteria by name (each the JSON object it was read
 * from) and its requirements (groups of criterion names; each group needs one of its criteria awarded).
 */
package net.minecraft.advancements;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;

public class Advancement {
    private final ResourceLocation id;
    private final Map<String, JsonObject> criteria;
    private final String[][] requirements;

    public Advancement(ResourceLocation id, Map<String, JsonObject> criteria, String[][] requirements) {
        this.id = id;
        this.criteria = Collections.unmodifiableMap(new LinkedHashMap<>(criteria));
        this.requirements = requirements;
    }

    /** Reads an advancement file: "criteria" (required, not empty) and "requirements" (default: every criterion). */
    public static Advancement fromJson(ResourceLocation id, JsonObject json) {
        if (!json.has("criteria") || !json.get("criteria").isJsonObject()) {
            throw new JsonParseException("Advancement " + id + " has no criteria");
        }
        Map<String, JsonObject> criteria = new LinkedHashMap<>();
        // Keeps each criterion as raw JSON, while the host decodes it into a Criterion through its
        // trigger. The host also reads parent, display and rewards, which this stub ignores.
        for (Map.Entry<String, JsonElement> entry : json.getAsJsonObject("criteria").entrySet()) {
            criteria.put(entry.getKey(), entry.getValue().getAsJsonObject());
        }
        if (criteria.isEmpty()) {
            throw new JsonParseException("Advancement " + id + " has no criteria");
        }
        String[][] requirements;
        if (json.has("requirements")) {
            JsonArray groups = json.getAsJsonArray("requirements");
            requirements = new String[groups.size()][];
            for (int i = 0; i < groups.size(); i++) {
                JsonArray group = groups.get(i).getAsJsonArray();
                requirements[i] = new String[group.size()];
                for (int j = 0; j < group.size(); j++) {
                    String name = group.get(j).getAsString();
                    // Only unknown names are rejected, while the host also rejects a criterion
                    // that appears in no requirement group.
                    if (!criteria.containsKey(name)) {
                        throw new JsonParseException("Advancement " + id + " requires unknown criterion " + name);
                    }
                    requirements[i][j] = name;
                }
            }
        } else {
            requirements = criteria.keySet().stream().map(name -> new String[]{name}).toArray(String[][]::new);
        }
        return new Advancement(id, criteria, requirements);
    }

    /** The criteria by name. */
    public Map<String, JsonObject> m_138325_() {
        return criteria;
    }

    public String[][] getRequirements() {
        return requirements;
    }

    @Override
    public String toString() {
        return "Advancement{" + id + "}";
    }
}
