/*
 * Stand-in for the host's SimpleChannel: a message channel; keeps its registered messages (id, class,
 * encoder, decoder, handler). Sending encodes the message into a FriendlyByteBuf (var-int id, then
 * the message's bytes), decodes it on the other side of the in-process link and runs the handler with
 * a Context: the server player as sender for a message to the server, no sender on the client. Every
 * message sent on any channel is kept in SENT.
 */
package net.minecraftforge.network.simple;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.Supplier;

import net.minecraft.network.Connection;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.fml.LogicalSide;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

public class SimpleChannel {
    /** One sent message: channel, the message, the side it went to, the target, its size, and whether it arrived. */
    public record Sent(ResourceLocation channel, Object message, LogicalSide to, String target, int bytes, boolean delivered) {
    }

    /** Every message sent, in order. */
    public static final List<Sent> SENT = new ArrayList<>();

    private record Message<M>(int id, Class<M> type, BiConsumer<M, FriendlyByteBuf> encoder,
                              Function<FriendlyByteBuf, M> decoder,
                              BiConsumer<M, Supplier<NetworkEvent.Context>> handler) {
    }

    private final ResourceLocation name;
    private final Map<Integer, Message<?>> byId = new LinkedHashMap<>();
    private final Map<Class<?>, Message<?>> byType = new LinkedHashMap<>();

    public SimpleChannel(ResourceLocation name) {
        this.name = name;
    }

    /** Plumbing: the channel's name. */
    public ResourceLocation getName() {
        return name;
    }

    /** Plumbing: the registered message classes, in id order. */
    public List<Class<?>> messageTypes() {
        List<Class<?>> types = new ArrayList<>();
        byId.keySet().stream().sorted().forEach(id -> types.add(byId.get(id).type()));
        return types;
    }

    public <M> void registerMessage(int id, Class<M> type, BiConsumer<M, FriendlyByteBuf> encoder,
                                    Function<FriendlyByteBuf, M> decoder,
                                    BiConsumer<M, Supplier<NetworkEvent.Context>> handler) {
        if (byId.containsKey(id)) throw new IllegalArgumentException("Message id " + id + " already used on " + name);
        if (byType.containsKey(type)) throw new IllegalArgumentException(type.getName() + " already registered on " + name);
        Message<M> m = new Message<>(id, type, encoder, decoder, handler);
        byId.put(id, m);
        byType.put(type, m);
    }

    /** Sends the message from the client to the integrated server; its handler runs with the server player as sender. */
    public <M> void sendToServer(M message) {
        Connection link = Connection.local();
        if (link == null) throw new IllegalStateException("Not connected to a server");
        FriendlyByteBuf buf = encode(message);
        SENT.add(new Sent(name, message, LogicalSide.SERVER, "SERVER", buf.readableBytes(), true));
        deliver(buf, link.getPlayer());
    }

    /** Sends the message from the server; it reaches the client if the target includes the client's player. */
    public <M> void send(PacketDistributor.PacketTarget target, M message) {
        FriendlyByteBuf buf = encode(message);
        Connection link = Connection.local();
        boolean reaches = link != null && target.reaches(link.getPlayer());
        SENT.add(new Sent(name, message, LogicalSide.CLIENT, target.toString(), buf.readableBytes(), reaches));
        if (reaches) deliver(buf, null);
    }

    private <M> FriendlyByteBuf encode(M message) {
        @SuppressWarnings("unchecked")
        Message<M> m = (Message<M>) byType.get(message.getClass());
        if (m == null) throw new IllegalArgumentException("Invalid message " + message.getClass().getName() + " on " + name);
        FriendlyByteBuf buf = new FriendlyByteBuf();
        buf.m_130130_(m.id());
        m.encoder().accept(message, buf);
        return buf;
    }

    private void deliver(FriendlyByteBuf buf, ServerPlayer sender) {
        int id = buf.m_130242_();
        Message<?> m = byId.get(id);
        if (m == null) throw new IllegalStateException("Unknown message id " + id + " on " + name);
        handle(m, buf, sender);
    }

    private static <M> void handle(Message<M> m, FriendlyByteBuf buf, ServerPlayer sender) {
        M decoded = m.decoder().apply(buf);
        NetworkEvent.Context context = new NetworkEvent.Context(sender);
        m.handler().accept(decoded, () -> context);
    }
}
