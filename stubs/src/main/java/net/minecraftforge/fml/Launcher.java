/*
 * Stand-in for the host's start-up: does what the loader and the game do when a single-player game
 * starts, and no more. It loads the vanilla constant holders (so they register), finds the @Mod class
 * and the @Mod.EventBusSubscriber classes among the built classes, constructs the mod, posts the
 * registry events, common and client setup and the client registration events, makes the integrated
 * server with its overworld and the client with its level (the client's player takes the server
 * player's network id), logs the player in and keeps what got
 * registered. main() then prints that and runs each line of standard input as a command of the player,
 * printing what the command sends back.
 */
package net.minecraftforge.fml;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.JarURLConnection;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.jar.JarEntry;
import java.util.function.Supplier;
import java.util.jar.JarFile;
import java.util.stream.Collectors;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.player.PlayerRenderer;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.Connection;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.client.event.RegisterGuiOverlaysEvent;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.simple.SimpleChannel;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.IForgeRegistry;
import net.minecraftforge.registries.RegisterEvent;

/**
 * Boots the whole game on the calling thread and never advances a server or client tick, so tick
 * listeners are not run by this start-up. The real loader finds mods from their metadata and
 * dispatches common setup to mods in parallel. This one scans the class path for a package and
 * posts every event in turn.
 */
public class Launcher {
    /** The package the mod's classes are found under. */
    private static final String MOD_PACKAGE = "com/evsavex";
    /** The player's name (its UUID follows from it, on both sides). */
    private static final String PLAYER_NAME = "Dev";
    /** The single-player owner runs commands with operator rights (cheats on). */
    private static final int PLAYER_PERMISSION = 4;
    /** The vanilla constant holders; loading them registers the game's own objects. */
    private static final String[] VANILLA_HOLDERS = {
        "net.minecraft.world.level.block.Blocks",
        "net.minecraft.world.item.Items",
        "net.minecraft.world.entity.EntityType",
        "net.minecraft.world.effect.MobEffects",
        "net.minecraft.sounds.SoundEvents",
        "net.minecraft.world.entity.ai.attributes.Attributes",
        "net.minecraftforge.common.ForgeMod",
    };

    private static Launcher started;

    public final String modId;
    public final Object mod;
    /** The @Mod.EventBusSubscriber classes registered, with the bus each went to. */
    public final Map<Class<?>, Mod.EventBusSubscriber.Bus> subscribers;
    public final MinecraftServer server;
    public final ServerLevel serverLevel;
    public final ServerPlayer serverPlayer;
    public final Minecraft minecraft;
    public final ClientLevel clientLevel;
    public final LocalPlayer localPlayer;
    public final RegisterKeyMappingsEvent keyMappings;
    public final RegisterGuiOverlaysEvent overlays;
    public final EntityRenderersEvent.RegisterRenderers renderers;
    public final EntityRenderersEvent.RegisterLayerDefinitions layerDefinitions;
    /** What the mod registered: category to the ids or names, in order. */
    public final Map<String, List<String>> registered;

    private Launcher(String modId, Object mod, Map<Class<?>, Mod.EventBusSubscriber.Bus> subscribers,
                     MinecraftServer server, ServerLevel serverLevel, ServerPlayer serverPlayer,
                     Minecraft minecraft, ClientLevel clientLevel, LocalPlayer localPlayer,
                     RegisterKeyMappingsEvent keyMappings, RegisterGuiOverlaysEvent overlays,
                     EntityRenderersEvent.RegisterRenderers renderers,
                     EntityRenderersEvent.RegisterLayerDefinitions layerDefinitions,
                     Map<String, List<String>> registered) {
        this.modId = modId;
        this.mod = mod;
        this.subscribers = subscribers;
        this.server = server;
        this.serverLevel = serverLevel;
        this.serverPlayer = serverPlayer;
        this.minecraft = minecraft;
        this.clientLevel = clientLevel;
        this.localPlayer = localPlayer;
        this.keyMappings = keyMappings;
        this.overlays = overlays;
        this.renderers = renderers;
        this.layerDefinitions = layerDefinitions;
        this.registered = registered;
    }

    /** How many entries the mod registered in the category (0 if none). */
    public int count(String category) {
        List<String> names = registered.get(category);
        return names == null ? 0 : names.size();
    }

    /**
     * Starts the game once per process (the registries are filled once) and returns it; later calls
     * return the same game.
     */
    public static synchronized Launcher start() {
        if (started == null) started = boot();
        return started;
    }

    private static Launcher boot() {
        ClassLoader loader = Launcher.class.getClassLoader();
        for (String holder : VANILLA_HOLDERS) load(holder, loader, true);

        // Find the mod class and the subscribers by their annotations.
        List<Class<?>> modClasses = findModClasses(loader);
        Class<?> modClass = null;
        for (Class<?> c : modClasses) {
            if (c.isAnnotationPresent(Mod.class)) {
                if (modClass != null) throw new IllegalStateException("Two @Mod classes: " + modClass.getName() + ", " + c.getName());
                modClass = c;
            }
        }
        if (modClass == null) throw new IllegalStateException("No @Mod class under " + MOD_PACKAGE);
        String modId = modClass.getAnnotation(Mod.class).value();

        IEventBus modBus = FMLJavaModLoadingContext.get().getModEventBus();
        Object mod;
        try {
            mod = modClass.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot construct " + modClass.getName(), e.getCause() != null ? e.getCause() : e);
        }

        Map<Class<?>, Mod.EventBusSubscriber.Bus> subscribers = new LinkedHashMap<>();
        for (Class<?> c : modClasses) {
            Mod.EventBusSubscriber sub = c.getAnnotation(Mod.EventBusSubscriber.class);
            if (sub == null) continue;
            if (!sub.modid().isEmpty() && !sub.modid().equals(modId)) continue;
            if (!List.of(sub.value()).contains(DistExecutor.DIST)) continue;
            (sub.bus() == Mod.EventBusSubscriber.Bus.MOD ? modBus : MinecraftForge.EVENT_BUS).register(c);
            subscribers.put(c, sub.bus());
        }

        // Registries fill in the loader's order (blocks first, then items, then the rest).
        for (IForgeRegistry<?> registry : ForgeRegistries.all()) {
            modBus.post(new RegisterEvent(registry.getRegistryKey()));
        }

        Set<String> rulesBefore = GameRules.keys().keySet();
        // Posted directly on this thread, unlike the real loader, which hands common setup to mods
        // in parallel.
        modBus.post(new FMLCommonSetupEvent());
        Set<String> newRules = new TreeSet<>(GameRules.keys().keySet());
        newRules.removeAll(rulesBefore);

        // The client's start-up: setup, key mappings, overlays, models, renderers, layers.
        Minecraft minecraft = Minecraft.m_91087_();
        modBus.post(new FMLClientSetupEvent());
        RegisterKeyMappingsEvent keyMappings = new RegisterKeyMappingsEvent();
        modBus.post(keyMappings);
        RegisterGuiOverlaysEvent overlays = new RegisterGuiOverlaysEvent();
        modBus.post(overlays);
        EntityRenderersEvent.RegisterLayerDefinitions layerDefinitions = new EntityRenderersEvent.RegisterLayerDefinitions();
        modBus.post(layerDefinitions);
        for (Map.Entry<ModelLayerLocation, Supplier<LayerDefinition>> e : layerDefinitions.getLayerDefinitions().entrySet()) {
            minecraft.m_167973_().register(e.getKey(), e.getValue().get());
        }
        EntityRenderersEvent.RegisterRenderers renderers = new EntityRenderersEvent.RegisterRenderers();
        modBus.post(renderers);
        renderers.getEntityRenderers().forEach(Launcher::makeEntityRenderer);
        renderers.getBlockEntityRenderers().forEach(Launcher::makeBlockEntityRenderer);
        Map<String, PlayerRenderer> skins = minecraft.m_91290_().getSkinMap();
        modBus.post(new EntityRenderersEvent.AddLayers(skins, minecraft.m_167973_()));

        // The integrated server: its commands, its overworld, the player.
        MinecraftServer server = new MinecraftServer();
        int rootsBefore = server.getCommands().getDispatcher().getRoots().size();
        // Posted once on the game bus with the fresh dispatcher; the real server posts it again
        // whenever it rebuilds its commands on a data-pack reload, which this start-up never does.
        MinecraftForge.EVENT_BUS.post(new RegisterCommandsEvent(server.getCommands().getDispatcher()));
        List<String> commandRoots = server.getCommands().getDispatcher().getRoots().stream()
                .skip(rootsBefore).map(r -> r.getLiteral()).collect(Collectors.toList());
        ServerLevel serverLevel = new ServerLevel(server, Level.OVERWORLD);
        server.addLevel(serverLevel);

        // The client's level and player, then the link between client and server, then the login.
        ClientLevel clientLevel = new ClientLevel();
        LocalPlayer localPlayer = new LocalPlayer(clientLevel, PLAYER_NAME);
        clientLevel.m_7967_(localPlayer);
        minecraft.f_91073_ = clientLevel;
        minecraft.f_91074_ = localPlayer;
        ServerPlayer serverPlayer = new ServerPlayer(server, serverLevel, PLAYER_NAME);
        // The real client learns the player's network id from the server's login packet; here it
        // is copied straight across so the entity ids match on both sides.
        localPlayer.setId(serverPlayer.m_19879_());
        Connection.setLocal(new Connection(serverPlayer));
        server.m_6846_().placeNewPlayer(serverPlayer);

        Map<String, List<String>> registered = new LinkedHashMap<>();
        registered.put("items", ids(ForgeRegistries.ITEMS, modId));
        registered.put("blocks", ids(ForgeRegistries.BLOCKS, modId));
        registered.put("block entity types", ids(ForgeRegistries.BLOCK_ENTITY_TYPES, modId));
        registered.put("entity types", ids(ForgeRegistries.ENTITY_TYPES, modId));
        registered.put("menus", ids(ForgeRegistries.MENU_TYPES, modId));
        registered.put("effects", ids(ForgeRegistries.MOB_EFFECTS, modId));
        registered.put("sounds", ids(ForgeRegistries.SOUND_EVENTS, modId));
        registered.put("creative tabs", ids(ForgeRegistries.byKey(Registries.f_279569_), modId));
        registered.put("features", ids(ForgeRegistries.FEATURES, modId));
        registered.put("loot modifier codecs", ids(ForgeRegistries.byKey(ForgeRegistries.Keys.GLOBAL_LOOT_MODIFIER_SERIALIZERS), modId));
        List<String> packets = new ArrayList<>();
        for (SimpleChannel channel : NetworkRegistry.channels()) {
            if (channel.getName().m_135827_().equals(modId)) {
                for (Class<?> type : channel.messageTypes()) packets.add(type.getSimpleName());
            }
        }
        registered.put("global loot modifiers", net.minecraftforge.common.loot.LootModifierManager.modifiers().stream()
                .map(m -> m.getClass().getSimpleName()).collect(Collectors.toList()));
        registered.put("packets", packets);
        registered.put("gamerules", new ArrayList<>(newRules));
        registered.put("command roots", commandRoots);
        registered.put("event subscribers", subscribers.entrySet().stream()
                .map(e -> e.getKey().getSimpleName() + " (" + e.getValue() + ")").collect(Collectors.toList()));
        registered.put("key mappings", keyMappings.getMappings().stream().map(k -> k.getName()).collect(Collectors.toList()));
        registered.put("overlays", overlays.getOverlays().stream().map(RegisterGuiOverlaysEvent.Overlay::id).collect(Collectors.toList()));
        registered.put("menu screens", MenuScreens.FACTORIES.keySet().stream()
                .map(t -> String.valueOf(ForgeRegistries.MENU_TYPES.getKey(t))).collect(Collectors.toList()));
        List<String> renderersMade = new ArrayList<>();
        renderers.getEntityRenderers().keySet().forEach(t -> renderersMade.add(String.valueOf(ForgeRegistries.ENTITY_TYPES.getKey(t))));
        renderers.getBlockEntityRenderers().keySet().forEach(t -> renderersMade.add(String.valueOf(ForgeRegistries.BLOCK_ENTITY_TYPES.getKey(t))));
        registered.put("renderers", renderersMade);
        registered.put("layer definitions", layerDefinitions.getLayerDefinitions().keySet().stream()
                .map(String::valueOf).collect(Collectors.toList()));
        registered.put("player layers", skins.get("default").getLayers().stream()
                .map(l -> l.getClass().getSimpleName()).collect(Collectors.toList()));

        return new Launcher(modId, mod, subscribers, server, serverLevel, serverPlayer, minecraft, clientLevel,
                localPlayer, keyMappings, overlays, renderers, layerDefinitions, registered);
    }

    @SuppressWarnings("unchecked")
    private static <T extends Entity> void makeEntityRenderer(EntityType<?> type, EntityRendererProvider<?> provider) {
        Minecraft.m_91087_().m_91290_().register((EntityType<? extends T>) type, (EntityRendererProvider<T>) provider);
    }

    @SuppressWarnings("unchecked")
    private static <T extends BlockEntity> void makeBlockEntityRenderer(BlockEntityType<?> type, BlockEntityRendererProvider<?> provider) {
        Minecraft.m_91087_().m_167982_().register((BlockEntityType<? extends T>) type, (BlockEntityRendererProvider<T>) provider);
    }

    private static <V> List<String> ids(IForgeRegistry<V> registry, String namespace) {
        List<String> ids = new ArrayList<>();
        for (V value : registry.getValues()) {
            ResourceLocation id = registry.getKey(value);
            if (id.m_135827_().equals(namespace)) ids.add(id.toString());
        }
        return ids;
    }

    private static Class<?> load(String name, ClassLoader loader, boolean initialize) {
        try {
            return Class.forName(name, initialize, loader);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException("Missing class " + name, e);
        }
    }

    /** Every class under the mod's package, from the directory or jar on the class path that holds it. */
    private static List<Class<?>> findModClasses(ClassLoader loader) {
        List<String> names = new ArrayList<>();
        try {
            // Classes are found by package path rather than from mod metadata as the real loader
            // finds them, so a mod class outside this package is never seen; when several
            // class-path roots hold the package, classes from all of them are collected.
            Enumeration<URL> roots = loader.getResources(MOD_PACKAGE);
            while (roots.hasMoreElements()) {
                URL url = roots.nextElement();
                if (url.getProtocol().equals("jar")) {
                    JarURLConnection connection = (JarURLConnection) url.openConnection();
                    connection.setUseCaches(false);
                    try (JarFile jar = connection.getJarFile()) {
                        Enumeration<JarEntry> entries = jar.entries();
                        while (entries.hasMoreElements()) {
                            String entry = entries.nextElement().getName();
                            if (entry.startsWith(MOD_PACKAGE + "/") && entry.endsWith(".class")) names.add(className(entry));
                        }
                    }
                } else if (url.getProtocol().equals("file")) {
                    File dir = new File(url.toURI());
                    String base = dir.getAbsolutePath().substring(0, dir.getAbsolutePath().length() - MOD_PACKAGE.length());
                    collect(dir, base, names);
                }
            }
        } catch (IOException | URISyntaxException e) {
            throw new IllegalStateException("Cannot scan the class path for " + MOD_PACKAGE, e);
        }
        List<Class<?>> classes = new ArrayList<>();
        for (String name : new TreeSet<>(names)) classes.add(load(name, loader, false));
        return classes;
    }

    private static void collect(File dir, String base, List<String> names) {
        File[] files = dir.listFiles();
        if (files == null) return;
        for (File f : files) {
            if (f.isDirectory()) {
                collect(f, base, names);
            } else if (f.getName().endsWith(".class")) {
                names.add(className(f.getAbsolutePath().substring(base.length()).replace(File.separatorChar, '/')));
            }
        }
    }

    private static String className(String path) {
        return path.substring(0, path.length() - ".class".length()).replace('/', '.');
    }

    /** Prints what got registered, one category a line. */
    public void printRegistered(java.io.PrintStream out) {
        out.println("Loaded mod " + modId + " (" + mod.getClass().getName() + ") on the " + DistExecutor.DIST
                + "; player " + PLAYER_NAME + " logged in");
        for (Map.Entry<String, List<String>> e : registered.entrySet()) {
            out.println(e.getKey() + ": " + e.getValue().size() + " " + e.getValue());
        }
    }

    /** Runs one command line as the player; returns the messages it sent back. */
    public List<CommandSourceStack.Sent> runCommand(String line) {
        CommandSourceStack source = new CommandSourceStack(serverPlayer, PLAYER_PERMISSION);
        server.getCommands().performPrefixedCommand(source, line);
        return source.sent;
    }

    public static void main(String[] args) throws IOException {
        Launcher game = start();
        game.printRegistered(System.out);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while ((line = in.readLine()) != null) {
            line = line.trim();
            if (line.isEmpty()) continue;
            System.out.println("> " + line);
            for (CommandSourceStack.Sent sent : game.runCommand(line)) {
                System.out.println((sent.failure() ? "[failure] " : "") + sent.message().getString());
            }
        }
    }
}
