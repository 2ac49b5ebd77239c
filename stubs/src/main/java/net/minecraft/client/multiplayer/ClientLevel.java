// Stand-in for Minecraft 26.x: not served by any registry these machines reach (see README).
package net.minecraft.client.multiplayer;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.ClientClockManager;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.scores.Scoreboard;

/** The level the client is in: its entities and block entities, its clocks, and the connection's scoreboard. */
public class ClientLevel extends Level {
    private final ClientPacketListener connection;
    private final List<Entity> entities = new ArrayList<>();
    private final List<BlockEntity> blockEntities = new ArrayList<>();
    private final ClientClockManager clockManager = new ClientClockManager();

    public ClientLevel(ClientPacketListener connection) {
        this(connection, Level.OVERWORLD);
    }

    public ClientLevel(ClientPacketListener connection, ResourceKey<Level> dimension) {
        super(dimension);
        this.connection = connection;
    }

    public void addEntity(Entity entity) {
        entities.add(entity);
    }

    /** A game tick: the clocks move on, removed entities leave and the others tick. */
    public void tick() {
        clockManager.tick();
        entities.removeIf(Entity::isRemoved);
        for (Entity entity : entities) {
            entity.tick();
        }
    }

    public void addBlockEntity(BlockEntity blockEntity) {
        blockEntities.add(blockEntity);
    }

    public List<BlockEntity> blockEntities() {
        return blockEntities;
    }

    public Iterable<Entity> entitiesForRendering() {
        return entities;
    }

    public Scoreboard getScoreboard() {
        return connection.scoreboard();
    }

    public ClientClockManager clockManager() {
        return clockManager;
    }
}
