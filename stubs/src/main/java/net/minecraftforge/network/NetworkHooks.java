/*
 * Stand-in for the host's NetworkHooks. openScreen opens a menu for a server player: it builds the
 * server-side menu from the provider with the next window id and keeps it, with the title and the
 * extra data (the block position), in OPENED in place of the player's earlier menu; when the player is
 * the local player's server twin, the client builds its own menu of that type from the extra data and
 * opens the screen registered for it.
 * sendMenuData() copies each open menu's data slots to its client menu, as the server sends menu data every tick.
 * The spawn packet of an entity keeps the entity.
 */
package net.minecraftforge.network;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.core.BlockPos;
import net.minecraft.network.Connection;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.inventory.MenuType;

public class NetworkHooks {
    /** A menu opened: window id, server player, server-side menu, title, the extra data written for the client, and the client's menu (null if the client was not reached). */
    public record OpenedMenu(int windowId, ServerPlayer player, AbstractContainerMenu menu, Component title,
                             FriendlyByteBuf extraData, AbstractContainerMenu clientMenu) {
    }

    /** The spawn packet of an entity. */
    public record SpawnEntityPacket(Entity entity) implements Packet<ClientGamePacketListener> {
    }

    /** Each player's open menu. */
    public static final List<OpenedMenu> OPENED = new ArrayList<>();

    private static int windowId;

    public static void openScreen(ServerPlayer player, MenuProvider provider, BlockPos pos) {
        if (player.m_9236_().m_5776_()) return;
        windowId = windowId % 100 + 1;
        FriendlyByteBuf extraData = new FriendlyByteBuf();
        extraData.m_130064_(pos);
        AbstractContainerMenu menu = provider.m_7208_(windowId, player.m_150109_(), player);
        if (menu == null) return;
        Component title = provider.m_5446_();
        AbstractContainerMenu clientMenu = null;
        Connection link = Connection.local();
        Player localPlayer = Minecraft.m_91087_().f_91074_;
        if (link != null && link.getPlayer() == player && localPlayer != null) {
            clientMenu = openOnClient(menu.getMenuType(), extraData.copy(), localPlayer, title);
        }
        OPENED.removeIf(m -> m.player() == player);
        OPENED.add(new OpenedMenu(windowId, player, menu, title, extraData, clientMenu));
    }

    private static <T extends AbstractContainerMenu> T openOnClient(MenuType<T> type, io.netty.buffer.ByteBuf data,
                                                                   Player localPlayer, Component title) {
        FriendlyByteBuf buf = new FriendlyByteBuf();
        buf.writeBytes(data);
        T clientMenu = type.getConstructor() instanceof IContainerFactory<T> factory
                ? factory.create(windowId, localPlayer.m_150109_(), buf)
                : type.create(windowId, localPlayer.m_150109_());
        if (clientMenu != null) MenuScreens.open(type, clientMenu, localPlayer.m_150109_(), title);
        return clientMenu;
    }

    /** Internal plumbing: each open menu's data slot values go to the client's menu (run by the server tick). */
    public static void sendMenuData() {
        for (OpenedMenu m : OPENED) {
            if (m.clientMenu() == null) continue;
            List<ContainerData> from = m.menu().getDataSlots(), to = m.clientMenu().getDataSlots();
            for (int i = 0; i < Math.min(from.size(), to.size()); i++) {
                for (int j = 0; j < Math.min(from.get(i).m_6499_(), to.get(i).m_6499_()); j++) {
                    to.get(i).m_8050_(j, from.get(i).m_6413_(j));
                }
            }
        }
    }

    public static Packet<ClientGamePacketListener> getEntitySpawningPacket(Entity entity) {
        return new SpawnEntityPacket(entity);
    }
}
