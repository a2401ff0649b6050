/*
 * Keeps a dead player's items and death experience in a grave entity that has no physics and
 * cannot be hurt or burned, and hands them back when the grave is used. createFromPlayer records
 * the owner, the death time and the experience, picks a spawn point (moved to a surface after a
 * void death) and copies the inventory. interact checks access against the owner and the
 * protection clock, then either awards leftover experience, quick-retrieves items or opens a 9x5
 * chest view through GraveInventory, which writes changes back via syncFromInventory. Retrieval,
 * despawn and save code all share storedItems, the experience flags and the synced owner and
 * death-time data. trySmartDespawn runs on every server tick and after each retrieval, discarding
 * the grave by timer or once it is emptied, with locator compasses removed on the way.
 */
package com.welsator.graves.entity;

import com.welsator.graves.GravesMod;
import com.welsator.graves.config.GraveConfig;
import com.welsator.graves.inventory.GraveInventory;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.NonNullList;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.Container;
import net.minecraft.world.ContainerHelper;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.ChestMenu;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

/**
 * Grave entity; item and experience state lives only on the server, while owner, death time and
 * pose are synced entity data so clients can show them.
 */
public class GraveEntity extends Entity {

    public static final int MAIN_INVENTORY_SIZE = 36;
    public static final int ARMOR_INVENTORY_SIZE = 4;
    public static final int OFFHAND_INVENTORY_SIZE = 1;
    /**
     * Number of slots copied one for one from the player's Inventory: main, armor, then offhand,
     * 41 in all.
     */
    public static final int EXACT_SLOT_COUNT = MAIN_INVENTORY_SIZE + ARMOR_INVENTORY_SIZE + OFFHAND_INVENTORY_SIZE; // 41
    /**
     * Matches the 45 slots of the 5-row chest menu; slots 41 to 44 are cleared by captureInventory
     * and are filled only when the chest view writes into them.
     */
    public static final int INVENTORY_SIZE = 45;

    /**
     * Owner UUID kept as a string; an empty or malformed value makes getOwnerUuid return null,
     * which switches access and claim checks to name matching.
     */
    private static final EntityDataAccessor<String> OWNER_UUID = SynchedEntityData.defineId(GraveEntity.class, EntityDataSerializers.STRING);
    private static final EntityDataAccessor<String> OWNER_NAME = SynchedEntityData.defineId(GraveEntity.class, EntityDataSerializers.STRING);
    /**
     * Game time at creation; the despawn clock and the protection clock both count from it.
     */
    private static final EntityDataAccessor<Long> DEATH_TIME = SynchedEntityData.defineId(GraveEntity.class, EntityDataSerializers.LONG);
    private static final EntityDataAccessor<Integer> POSE_VARIANT = SynchedEntityData.defineId(GraveEntity.class, EntityDataSerializers.INT);

    /**
     * Index i holds the stack from player Inventory index i, so exact retrieval can put each stack
     * back into its original slot.
     */
    private final NonNullList<ItemStack> storedItems = NonNullList.withSize(INVENTORY_SIZE, ItemStack.EMPTY);
    private int storedSelectedHotbarSlot;
    private int storedExperiencePoints;
    /**
     * Set once awardStoredExperience has run; together with storedExperiencePoints it decides
     * hasPendingExperience, which blocks smart despawn.
     */
    private boolean experienceAwarded;
    /**
     * Records whether the spawn point was moved to a surface after a void death.
     */
    private boolean voidRecovered;

    /**
     * noPhysics and no gravity keep the grave where it is placed; fire ticks are forced to zero
     * from the start.
     */
    public GraveEntity(EntityType<? extends GraveEntity> type, Level world) {
        super(type, world);
        this.noPhysics = true;
        this.setNoGravity(true);
        this.setRemainingFireTicks(0);
    }

    @Nullable
    public static GraveEntity createFromPlayer(ServerPlayer player) {
        int capturedExperience = getDeathExperienceForPlayer(player);
        if (player.getInventory().isEmpty() && capturedExperience <= 0) {
            return null;
        }

        GraveEntity grave = new GraveEntity(GraveEntities.GRAVE, player.level());
        grave.getEntityData().set(OWNER_UUID, player.getUUID().toString());
        grave.getEntityData().set(OWNER_NAME, player.getName().getString());
        grave.getEntityData().set(DEATH_TIME, player.level().getGameTime());
        grave.getEntityData().set(POSE_VARIANT, grave.pickRandomPoseVariant());
        grave.storedExperiencePoints = capturedExperience;
        grave.experienceAwarded = false;

        // Position is fixed before the items are copied; the yaw follows the player and the pitch
        // is zero.
        SpawnPlacement spawnPlacement = resolveSpawnPlacement(player);
        grave.voidRecovered = spawnPlacement.voidRecovered();
        grave.snapTo(spawnPlacement.position().x, spawnPlacement.position().y, spawnPlacement.position().z, player.getYRot(), 0.0F);
        grave.captureInventory(player.getInventory());
        return grave;
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        builder.define(OWNER_UUID, "");
        builder.define(OWNER_NAME, "");
        builder.define(DEATH_TIME, 0L);
        builder.define(POSE_VARIANT, 0);
    }

    @Override
    public void tick() {
        super.tick();

        // The server clears any fire and runs the despawn check on every tick; the client only
        // spawns particles.
        if (!this.level().isClientSide()) {
            if (this.getRemainingFireTicks() > 0 || this.isOnFire()) {
                this.clearFire();
            }
            this.trySmartDespawn();
        } else {
            this.spawnClientParticles();
        }
    }

    private void spawnClientParticles() {
        GraveConfig config = GravesMod.getConfig();
        if (!config.visual.spawnSoulParticles) {
            return;
        }
        // Soul particles appear only on every third tick during the first 25 ticks, spread within
        // 0.2 blocks on X and Z and 0.2 to 0.55 blocks above the grave, drifting slowly upward.
        if (this.tickCount <= 25 && this.tickCount % 3 == 0) {
            this.level().addParticle(
                ParticleTypes.SOUL,
                this.getX() + (this.random.nextDouble() - 0.5D) * 0.4D,
                this.getY() + 0.2D + this.random.nextDouble() * 0.35D,
                this.getZ() + (this.random.nextDouble() - 0.5D) * 0.4D,
                0.0D,
                0.025D,
                0.0D
            );
        }
    }

    @Override
    public InteractionResult interact(Player player, InteractionHand hand, Vec3 hitPos) {
        // The client only reports success; every access and retrieval decision is made on the
        // server.
        if (this.level().isClientSide()) {
            return InteractionResult.SUCCESS;
        }

        if (!(player instanceof ServerPlayer serverPlayer)) {
            return InteractionResult.PASS;
        }
        // A denied player sees either a plain refusal or the time left until the protection
        // unlocks, chosen by whether protection has already run out.
        if (!this.canPlayerAccess(serverPlayer)) {
            if (this.isProtectionUnlocked()) {
                serverPlayer.sendSystemMessage(Component.translatable("message.graves.not_owner"), true);
            } else {
                serverPlayer.sendSystemMessage(Component.translatable("message.graves.not_owner_locked", this.getProtectionClockDisplay()), true);
            }
            return InteractionResult.CONSUME;
        }

        GraveConfig config = GravesMod.getConfig();

        // A grave holding only experience is consumed by a click: the experience goes to the
        // player, the compass is removed and the grave is discarded; if the award yields nothing,
        // handling falls through to retrieval or the GUI.
        if (this.isInventoryEmpty() && this.hasPendingExperience() && awardStoredExperience(serverPlayer) > 0) {
            GraveLocatorCompass.removeForGrave(serverPlayer, this);
            this.discard();
            return InteractionResult.CONSUME;
        }

        // Shift-click retrieval, when allowed, takes priority over opening the GUI, and its
        // message says whether nothing, everything or only part was moved.
        if (player.isShiftKeyDown() && config.retrieval.allowQuickShiftRightClick) {
            int movedStacks = this.quickRetrieveAll(serverPlayer);
            if (movedStacks == 0) {
                serverPlayer.sendSystemMessage(Component.translatable("message.graves.quick_retrieve_none"), true);
            } else if (this.isInventoryEmpty()) {
                serverPlayer.sendSystemMessage(Component.translatable("message.graves.quick_retrieve_complete"), true);
            } else {
                serverPlayer.sendSystemMessage(Component.translatable("message.graves.quick_retrieve_partial"), true);
            }
            return InteractionResult.CONSUME;
        }

        if (!config.retrieval.allowGuiOpen) {
            serverPlayer.sendSystemMessage(Component.translatable("message.graves.gui_disabled"), true);
            return InteractionResult.CONSUME;
        }

        this.openInventoryScreen(serverPlayer);
        return InteractionResult.CONSUME;
    }

    /**
     * GraveInventory wraps this entity; 5 rows of 9 give exactly INVENTORY_SIZE slots, so every
     * stored stack is visible.
     */
    private void openInventoryScreen(ServerPlayer player) {
        GraveInventory inventory = new GraveInventory(this);
        Component title = Component.translatable("screen.graves.grave_inventory", this.getOwnerName());
        player.openMenu(new SimpleMenuProvider(
            (syncId, playerInventory, openedPlayer) -> new ChestMenu(MenuType.GENERIC_9x5, syncId, playerInventory, inventory, 5),
            title
        ));
    }

    /**
     * Checks in order: protection turned off lets anyone in; a matching UUID passes; a
     * case-insensitive name match counts only when no valid UUID is stored; otherwise access waits
     * for the protection clock.
     */
    public boolean canPlayerAccess(Player player) {
        GraveConfig config = GravesMod.getConfig();
        if (!config.protection.ownerOnlyAccess) {
            return true;
        }

        UUID ownerUuid = this.getOwnerUuid();
        if (ownerUuid != null && Objects.equals(ownerUuid, player.getUUID())) {
            return true;
        }

        if (ownerUuid == null && player.getName().getString().equalsIgnoreCase(this.getOwnerName())) {
            return true;
        }

        return this.isProtectionUnlocked();
    }

    /**
     * Loose retrieval: with exact layout enabled it hands off to quickRetrieveExact; otherwise
     * each stored stack is added into any free room in the player's inventory, and the method
     * returns how many grave slots changed.
     */
    public int quickRetrieveAll(ServerPlayer player) {
        if (GravesMod.getConfig().retrieval.restoreExactInventoryLayout) {
            return this.quickRetrieveExact(player);
        }

        int movedStacks = 0;
        boolean changed = false;
        GraveConfig config = GravesMod.getConfig();

        for (int i = 0; i < INVENTORY_SIZE; i++) {
            ItemStack stack = this.storedItems.get(i);
            if (stack.isEmpty()) {
                continue;
            }

            ItemStack remaining = stack.copy();
            // Inventory.add shrinks the stack it is given, so remaining ends up as whatever did
            // not fit.
            player.getInventory().add(remaining);

            // With overflow dropping on, leftovers are thrown at the player's feet and the grave
            // slot is emptied.
            if (!remaining.isEmpty() && config.retrieval.dropOverflowOnQuickRetrieve) {
                player.drop(remaining.copy(), false);
                remaining = ItemStack.EMPTY;
            }

            // A slot counts as moved when anything left it; for example 64 arrows with room for 40
            // leave 24 in the grave and still count as one moved stack.
            if (!ItemStack.matches(remaining, stack) || remaining.getCount() != stack.getCount()) {
                movedStacks++;
                changed = true;
                this.storedItems.set(i, remaining);
            }
        }

        // Only a real change triggers the sound, the experience award and compass removal once
        // empty, and a despawn check that may discard the grave.
        if (changed) {
            player.getInventory().setChanged();
            if (config.visual.playRetrieveSound) {
                this.level().playSound(null, this.getX(), this.getY(), this.getZ(), SoundEvents.ITEM_PICKUP, SoundSource.PLAYERS, 0.75F, 1.0F);
            }

            if (this.isInventoryEmpty()) {
                this.awardStoredExperience(player);
                GraveLocatorCompass.removeForGrave(player, this);
            }

            this.trySmartDespawn();
        }

        return movedStacks;
    }

    /**
     * Copies stacks rather than sharing them, so later changes to the player's inventory do not
     * touch the grave; the selected hotbar slot is saved for exact restore.
     */
    public void captureInventory(Inventory playerInventory) {
        this.storedSelectedHotbarSlot = playerInventory.getSelectedSlot();

        for (int i = 0; i < EXACT_SLOT_COUNT; i++) {
            this.storedItems.set(i, playerInventory.getItem(i).copy());
        }

        for (int i = EXACT_SLOT_COUNT; i < INVENTORY_SIZE; i++) {
            this.storedItems.set(i, ItemStack.EMPTY);
        }
    }

    /**
     * Writes a container's contents back into the grave; slots beyond the container's size are
     * cleared, so a 27-slot container would leave slots 27 to 44 empty, after which the grave may
     * despawn.
     */
    public void syncFromInventory(Container inventory) {
        int bound = Math.min(INVENTORY_SIZE, inventory.getContainerSize());
        for (int i = 0; i < bound; i++) {
            this.storedItems.set(i, inventory.getItem(i).copy());
        }

        for (int i = bound; i < INVENTORY_SIZE; i++) {
            this.storedItems.set(i, ItemStack.EMPTY);
        }

        this.trySmartDespawn();
    }

    /**
     * Same as above, and when a server player has emptied the grave, its experience is awarded and
     * the compass removed.
     */
    public void syncFromInventory(Container inventory, @Nullable Player player) {
        this.syncFromInventory(inventory);
        if (player instanceof ServerPlayer serverPlayer && this.isInventoryEmpty()) {
            this.awardStoredExperience(serverPlayer);
            GraveLocatorCompass.removeForGrave(serverPlayer, this);
        }
    }

    /**
     * Out-of-range slots read as empty instead of throwing.
     */
    public ItemStack getStoredStack(int slot) {
        if (slot < 0 || slot >= INVENTORY_SIZE) {
            return ItemStack.EMPTY;
        }
        return this.storedItems.get(slot);
    }

    public boolean isInventoryEmpty() {
        for (ItemStack stack : this.storedItems) {
            if (!stack.isEmpty()) {
                return false;
            }
        }
        return true;
    }

    public int getStoredExperiencePoints() {
        return this.storedExperiencePoints;
    }

    /**
     * Pending means points remain and no award has happened; a grave with pending experience is
     * never smart-despawned while empty.
     */
    public boolean hasPendingExperience() {
        return this.storedExperiencePoints > 0 && !this.experienceAwarded;
    }

    public long getDeathTime() {
        return this.getEntityData().get(DEATH_TIME);
    }

    /**
     * Returns null for a blank or unparsable stored value instead of throwing.
     */
    @Nullable
    public UUID getOwnerUuid() {
        String value = this.getEntityData().get(OWNER_UUID);
        if (value == null || value.isBlank()) {
            return null;
        }

        try {
            return UUID.fromString(value);
        } catch (IllegalArgumentException ignored) {
            return null;
        }
    }

    /**
     * A blank name shows as "Unknown", and save writes that fallback back out.
     */
    public String getOwnerName() {
        String name = this.getEntityData().get(OWNER_NAME);
        return name == null || name.isBlank() ? "Unknown" : name;
    }

    public int getPoseVariant() {
        return this.getEntityData().get(POSE_VARIANT);
    }

    /**
     * The config minutes become ticks at 1200 per minute; for example 30 minutes is 36000 ticks,
     * and 6000 elapsed leaves 30000, never less than zero.
     */
    public long getRemainingDespawnTicks() {
        long maxTicks = GravesMod.getConfig().general.despawnTimerMinutes * 20L * 60L;
        long elapsed = this.getElapsedTicks();
        return Math.max(0L, maxTicks - elapsed);
    }

    /**
     * Formats as MM:SS; 1250 ticks gives 1 minute and 50 ticks left over, which is 2 seconds, so
     * "01:02".
     */
    public String getRemainingDespawnClock() {
        long remainingTicks = this.getRemainingDespawnTicks();
        long minutes = remainingTicks / 1200L;
        long seconds = (remainingTicks % 1200L) / 20L;
        return String.format("%02d:%02d", minutes, seconds);
    }

    private boolean isDespawnTimerExpired() {
        return this.getRemainingDespawnTicks() <= 0L;
    }

    /**
     * A limit of -1 means protection never unlocks and is reported as Long.MAX_VALUE, which the
     * clock display shows as "--:--".
     */
    public long getRemainingProtectionTicks() {
        long unlockTicks = getProtectionUnlockLimitTicks();
        if (unlockTicks < 0L) {
            return Long.MAX_VALUE;
        }
        return Math.max(0L, unlockTicks - this.getElapsedTicks());
    }

    public String getProtectionClockDisplay() {
        long ticks = this.getRemainingProtectionTicks();
        if (ticks == Long.MAX_VALUE) {
            return "--:--";
        }
        long minutes = ticks / 1200L;
        long seconds = (ticks % 1200L) / 20L;
        return String.format("%02d:%02d", minutes, seconds);
    }

    public boolean isProtectionUnlocked() {
        GraveConfig config = GravesMod.getConfig();
        if (!config.protection.ownerOnlyAccess) {
            return true;
        }
        return this.getRemainingProtectionTicks() <= 0L;
    }

    public boolean isProtectionStatusVisible() {
        GraveConfig config = GravesMod.getConfig();
        return config.protection.ownerOnlyAccess && config.visual.showProtectionStatusInNametag;
    }

    /**
     * Priority: protection off gives 0 so the grave is unlocked at once; a positive
     * unlockAfterMinutes wins next; then the despawn timer if enabled; otherwise -1 for never.
     */
    private long getProtectionUnlockLimitTicks() {
        GraveConfig config = GravesMod.getConfig();
        if (!config.protection.ownerOnlyAccess) {
            return 0L;
        }
        if (config.protection.unlockAfterMinutes > 0) {
            return config.protection.unlockAfterMinutes * 20L * 60L;
        }
        if (config.protection.unlockWhenDespawnTimerExpires) {
            return config.general.despawnTimerMinutes * 20L * 60L;
        }
        return -1L;
    }

    /**
     * Measured in game time since death; a grave loaded without DeathTime reads it as 0 and so
     * counts the whole world age as elapsed.
     */
    private long getElapsedTicks() {
        return this.level().getGameTime() - this.getDeathTime();
    }

    /**
     * Without smart despawn only the timer matters, whatever the grave holds; with it, an emptied
     * grave with no pending experience is removed at once, or when the timer ends if
     * waitForTimerWhenEmpty is set.
     */
    private void trySmartDespawn() {
        GraveConfig config = GravesMod.getConfig();
        if (!config.despawn.smartDespawn) {
            if (this.isDespawnTimerExpired()) {
                GraveLocatorCompass.removeForOwnerIfOnline(this);
                this.discard();
            }
            return;
        }

        // Items or unclaimed experience keep a smart-despawn grave alive regardless of the timer.
        if (this.isInventoryEmpty() && !this.hasPendingExperience()) {
            if (!config.despawn.waitForTimerWhenEmpty || this.isDespawnTimerExpired()) {
                GraveLocatorCompass.removeForOwnerIfOnline(this);
                this.discard();
            }
        }
    }

    /**
     * The UUID is written only when it parses, so a missing key on load leaves it blank and falls
     * back to name matching.
     */
    @Override
    protected void addAdditionalSaveData(ValueOutput view) {
        UUID ownerUuid = this.getOwnerUuid();
        if (ownerUuid != null) {
            view.putString("OwnerUUID", ownerUuid.toString());
        }
        view.putString("OwnerName", this.getOwnerName());
        view.putLong("DeathTime", this.getDeathTime());
        view.putInt("PoseVariant", this.getPoseVariant());
        view.putInt("SelectedHotbarSlot", this.storedSelectedHotbarSlot);
        view.putInt("StoredExperiencePoints", this.storedExperiencePoints);
        view.putBoolean("ExperienceAwarded", this.experienceAwarded);
        view.putBoolean("VoidRecovered", this.voidRecovered);

        // Items go into a child "Inventory" entry, read back by readAdditionalSaveData below.
        ContainerHelper.saveAllItems(view.child("Inventory"), this.storedItems);
    }

    @Override
    protected void readAdditionalSaveData(ValueInput view) {
        // Absent keys fall back to empty or zero defaults, matching defineSynchedData.
        this.getEntityData().set(OWNER_UUID, view.getStringOr("OwnerUUID", ""));
        this.getEntityData().set(OWNER_NAME, view.getStringOr("OwnerName", ""));
        this.getEntityData().set(DEATH_TIME, view.getLongOr("DeathTime", 0L));
        this.getEntityData().set(POSE_VARIANT, view.getIntOr("PoseVariant", 0));

        this.storedSelectedHotbarSlot = view.getIntOr("SelectedHotbarSlot", 0);
        this.storedExperiencePoints = view.getIntOr("StoredExperiencePoints", 0);
        this.experienceAwarded = view.getBooleanOr("ExperienceAwarded", false);
        this.voidRecovered = view.getBooleanOr("VoidRecovered", false);

        // Without an "Inventory" entry the constructor's empty stacks remain.
        view.child("Inventory").ifPresent(inventoryView -> ContainerHelper.loadAllItems(inventoryView, this.storedItems));
    }

    @Override
    public boolean isPushable() {
        return false;
    }

    @Override
    public boolean canBeHitByProjectile() {
        return false;
    }

    /**
     * The grave can be targeted for right-clicks, but it cannot be pushed, collided with or struck
     * by projectiles.
     */
    @Override
    public boolean isPickable() {
        return true;
    }

    @Override
    public boolean canBeCollidedWith(Entity entity) {
        return false;
    }

    @Override
    public float getPickRadius() {
        return 0.45F;
    }

    @Override
    public boolean shouldShowName() {
        return GravesMod.getConfig().visual.showNametag;
    }

    @Override
    public Component getName() {
        return Component.translatable("entity.graves.player_grave", this.getOwnerName());
    }

    public boolean wasVoidRecovered() {
        return this.voidRecovered;
    }

    @Override
    public boolean fireImmune() {
        return true;
    }

    /**
     * Any attempt to set fire ticks stores zero instead, so the grave can never burn.
     */
    @Override
    public void setRemainingFireTicks(int fireTicks) {
        super.setRemainingFireTicks(0);
    }

    @Override
    public boolean hurtServer(ServerLevel world, DamageSource source, float amount) {
        // All damage is refused, and kill below does nothing, so only discard or other removal
        // ends the grave.
        return false;
    }

    @Override
    public void kill(ServerLevel world) {
    }

    /**
     * Runs on every removal path, including discards from trySmartDespawn, so the owner's locator
     * compass is cleared on the server whatever the cause.
     */
    @Override
    public void remove(RemovalReason reason) {
        if (!this.level().isClientSide()) {
            GraveLocatorCompass.removeForOwnerIfOnline(this);
        }
        super.remove(reason);
    }

    /**
     * Exact retrieval puts each of the 41 stacks back into its original player slot and clears it
     * in the grave; slots 41 to 44 are never read here.
     */
    private int quickRetrieveExact(ServerPlayer player) {
        Inventory inventory = player.getInventory();
        GraveConfig config = GravesMod.getConfig();
        List<ItemStack> displacedItems = new ArrayList<>();
        int movedStacks = 0;

        // With respawn loot kept, anything the player holds in a slot the grave will fill is set
        // aside first; otherwise setPlayerSlot overwrites whatever is in that slot.
        if (config.retrieval.preserveRespawnLoot) {
            for (int slot = 0; slot < EXACT_SLOT_COUNT; slot++) {
                ItemStack graveStack = this.storedItems.get(slot);
                if (graveStack.isEmpty()) {
                    continue;
                }

                ItemStack current = getPlayerSlot(inventory, slot);
                if (!current.isEmpty()) {
                    displacedItems.add(current.copy());
                    setPlayerSlot(inventory, slot, ItemStack.EMPTY);
                }
            }
        }

        for (int slot = 0; slot < EXACT_SLOT_COUNT; slot++) {
            ItemStack graveStack = this.storedItems.get(slot);
            if (graveStack.isEmpty()) {
                continue;
            }

            setPlayerSlot(inventory, slot, graveStack.copy());
            this.storedItems.set(slot, ItemStack.EMPTY);
            movedStacks++;
        }

        // Nothing moved means no hotbar change, sound or experience award.
        if (movedStacks == 0) {
            return 0;
        }

        // The saved hotbar slot is reselected only if it is a valid hotbar index.
        if (config.retrieval.restoreSelectedHotbarSlot && Inventory.isHotbarSlot(this.storedSelectedHotbarSlot)) {
            inventory.setSelectedSlot(this.storedSelectedHotbarSlot);
        }

        if (config.retrieval.preserveRespawnLoot) {
            // Items set aside go back through placeItemBackInInventory, which drops whatever no
            // longer fits.
            for (ItemStack displacedItem : displacedItems) {
                inventory.placeItemBackInInventory(displacedItem);
            }
        }

        inventory.setChanged();

        if (config.visual.playRetrieveSound) {
            this.level().playSound(null, this.getX(), this.getY(), this.getZ(), SoundEvents.ARMOR_EQUIP_GENERIC, SoundSource.PLAYERS, 0.9F, 1.0F);
        }

        // Experience and compass cleanup follow every exact retrieval that moved at least one
        // stack.
        this.awardStoredExperience(player);
        GraveLocatorCompass.removeForGrave(player, this);
        this.trySmartDespawn();
        return movedStacks;
    }

    /**
     * Indices 0 to 35, 36 to 39 and 40 each read the same player index; anything past 40 reads as
     * empty.
     */
    private static ItemStack getPlayerSlot(Inventory inventory, int slot) {
        if (slot < MAIN_INVENTORY_SIZE) {
            return inventory.getItem(slot);
        }
        if (slot < EXACT_SLOT_COUNT - OFFHAND_INVENTORY_SIZE) {
            return inventory.getItem(slot);
        }
        if (slot == EXACT_SLOT_COUNT - OFFHAND_INVENTORY_SIZE) {
            return inventory.getItem(slot);
        }
        return ItemStack.EMPTY;
    }

    /**
     * Writes mirror getPlayerSlot; indices past 40 are ignored.
     */
    private static void setPlayerSlot(Inventory inventory, int slot, ItemStack stack) {
        if (slot < MAIN_INVENTORY_SIZE) {
            inventory.setItem(slot, stack);
            return;
        }
        if (slot < EXACT_SLOT_COUNT - OFFHAND_INVENTORY_SIZE) {
            inventory.setItem(slot, stack);
            return;
        }
        if (slot == EXACT_SLOT_COUNT - OFFHAND_INVENTORY_SIZE) {
            inventory.setItem(slot, stack);
        }
    }

    /**
     * Returns pose variant 1 for every grave.
     */
    private int pickRandomPoseVariant() {
        return 1;
    }

    /**
     * Uses the death snapshot when the player provides one with a non-negative value; a negative
     * snapshot means none, and GraveExperience.capture is used instead.
     */
    private static int getDeathExperienceForPlayer(ServerPlayer player) {
        if (player instanceof DeathSnapshotAccess access) {
            int snapshot = access.graves$getDeathExperienceSnapshot();
            if (snapshot >= 0) {
                return snapshot;
            }
        }

        return GraveExperience.capture(player);
    }

    /**
     * Normal deaths place the grave in the player's block, 0.02 above its floor, raised one block
     * if that block is not air.
     */
    private static SpawnPlacement resolveSpawnPlacement(ServerPlayer player) {
        ServerLevel world = player.level();
        GraveConfig config = GravesMod.getConfig();

        // Void rescue applies only when enabled and the player is at or below two blocks above the
        // world minimum, for example at Y -62 or lower when the minimum is -64.
        if (!config.locator.rescueVoidDeaths || player.getY() > world.getMinY() + 2) {
            BlockPos groundPos = player.blockPosition();
            double spawnY = groundPos.getY() + 0.02D;
            if (!world.getBlockState(groundPos).isAir()) {
                spawnY += 1.0D;
            }
            return new SpawnPlacement(new Vec3(player.getX(), spawnY, player.getZ()), false);
        }

        // Fallback chain: surface above the death column, then the player's respawn point if it is
        // in this dimension, then the world spawn column, then the block above world spawn.
        BlockPos surface = findSurface(world, BlockPos.containing(player.getX(), 0.0D, player.getZ()));
        if (surface == null && player.getRespawnConfig() != null) {
            BlockPos respawnPos = player.getRespawnConfig().respawnData().pos();
            if (player.getRespawnConfig().respawnData().dimension() == world.dimension()) {
                surface = findSurface(world, respawnPos);
            }
        }
        if (surface == null) {
            surface = findSurface(world, world.getRespawnData().pos());
        }
        if (surface == null) {
            surface = world.getRespawnData().pos().above();
        }

        // A rescued grave is centred on the chosen block and flagged as void-recovered.
        return new SpawnPlacement(new Vec3(surface.getX() + 0.5D, surface.getY() + 0.02D, surface.getZ() + 0.5D), true);
    }

    /**
     * Clamps X and Z to plus or minus 29999984, then reads the heightmap position above the
     * highest motion-blocking non-leaf block; a result at the world minimum means the column is
     * empty and gives null.
     */
    @Nullable
    private static BlockPos findSurface(ServerLevel world, BlockPos anchor) {
        int clampedX = Mth.clamp(anchor.getX(), -29999984, 29999984);
        int clampedZ = Mth.clamp(anchor.getZ(), -29999984, 29999984);
        BlockPos top = world.getHeightmapPos(
            Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
            new BlockPos(clampedX, world.getMinY(), clampedZ)
        );
        return top.getY() > world.getMinY() ? top : null;
    }

    /**
     * Returns the points given; zero when storing or awarding is disabled, when already awarded,
     * when nothing is stored or when the player may not claim.
     */
    private int awardStoredExperience(ServerPlayer player) {
        GraveConfig.Experience experienceConfig = GravesMod.getConfig().experience;

        if (!experienceConfig.storeOnGrave || !experienceConfig.awardWhenGraveEmptied) {
            return 0;
        }

        if (this.experienceAwarded || this.storedExperiencePoints <= 0) {
            return 0;
        }

        if (experienceConfig.onlyOwnerCanClaim && !canPlayerClaimExperience(player)) {
            return 0;
        }

        // restorePercent is used as a direct multiplier, so 0.5 on 100 points restores 50.
        int restoreAmount = Math.round(this.storedExperiencePoints * experienceConfig.restorePercent);
        // A result that rounds to zero, such as 1 point at 0.4, still marks the experience as
        // awarded so it is not retried and no longer blocks despawn.
        if (restoreAmount <= 0) {
            this.experienceAwarded = true;
            this.storedExperiencePoints = 0;
            return 0;
        }

        player.giveExperiencePoints(restoreAmount);
        this.experienceAwarded = true;
        this.storedExperiencePoints = 0;

        if (this.level() instanceof ServerLevel serverWorld) {
            serverWorld.playSound(null, this.getX(), this.getY(), this.getZ(), SoundEvents.EXPERIENCE_ORB_PICKUP, SoundSource.PLAYERS, 0.7F, 1.0F);
        }

        return restoreAmount;
    }

    /**
     * Stricter than canPlayerAccess: an unlocked protection clock never grants the claim, and the
     * name is compared only when no valid UUID is stored.
     */
    private boolean canPlayerClaimExperience(Player player) {
        UUID ownerUuid = this.getOwnerUuid();
        if (ownerUuid != null) {
            return ownerUuid.equals(player.getUUID());
        }
        return player.getName().getString().equalsIgnoreCase(this.getOwnerName());
    }

    /**
     * Spawn position paired with whether void rescue chose it.
     */
    private record SpawnPlacement(Vec3 position, boolean voidRecovered) {
    }
}
