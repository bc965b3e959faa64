/*
 * Stand-in for the host's loot modifier loading: reads data/forge/loot_modifiers/global_loot_modifiers.json
 * from the class path, each entry's data/<ns>/loot_modifiers/<path>.json, and decodes it with the codec
 * registered under its "type"; keeps the modifiers in list order and applies them to a death's loot.
 */
package net.minecraftforge.common.loot;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.serialization.Codec;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraftforge.registries.ForgeRegistries;

public final class LootModifierManager {
    private static List<IGlobalLootModifier> modifiers;

    private LootModifierManager() {}

    /** The modifiers named by the global list, loaded on first use (after the codecs are registered). */
    public static synchronized List<IGlobalLootModifier> modifiers() {
        if (modifiers == null) {
            List<IGlobalLootModifier> loaded = new ArrayList<>();
            JsonElement list = read("data/forge/loot_modifiers/global_loot_modifiers.json");
            if (list != null) {
                for (JsonElement entry : list.getAsJsonObject().getAsJsonArray("entries")) {
                    ResourceLocation id = new ResourceLocation(entry.getAsString());
                    JsonObject json = read("data/" + id.m_135827_() + "/loot_modifiers/" + id.m_135815_() + ".json").getAsJsonObject();
                    Codec<? extends IGlobalLootModifier> codec = ForgeRegistries.byKey(ForgeRegistries.Keys.GLOBAL_LOOT_MODIFIER_SERIALIZERS)
                            .getValue(new ResourceLocation(json.get("type").getAsString()));
                    if (codec == null) throw new IllegalStateException("No loot modifier codec " + json.get("type") + " for " + id);
                    loaded.add(codec.decode(json));
                }
            }
            modifiers = loaded;
        }
        return modifiers;
    }

    /** The loot after every modifier, in list order. */
    public static ObjectArrayList<ItemStack> apply(ObjectArrayList<ItemStack> loot, LootContext context) {
        for (IGlobalLootModifier modifier : modifiers()) loot = modifier.apply(loot, context);
        return loot;
    }

    private static JsonElement read(String path) {
        InputStream in = LootModifierManager.class.getClassLoader().getResourceAsStream(path);
        if (in == null) return null;
        try (Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(reader);
        } catch (IOException e) {
            throw new IllegalStateException("Cannot read " + path, e);
        }
    }
}
