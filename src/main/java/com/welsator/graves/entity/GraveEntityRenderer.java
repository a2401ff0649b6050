/*
 * Draws a grave entity as a player-model corpse lying on the ground, with floating text lines
 * above it. Each frame, extractRenderState reads the entity and the mod config into a
 * GraveRenderState. Along the way it replaces out-of-range pose values with fixed defaults and
 * converts limb angles to radians. submit then poses one of two shared player models, stacks the
 * body transforms, and hands the model and the text lines to the node collector. Both models are
 * reused for every grave, so the pose is rebuilt from state on each submit and nothing from one
 * grave carries over to the next.
 */
package com.welsator.graves.entity;

import com.welsator.graves.GravesMod;
import com.welsator.graves.config.GraveConfig;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.player.PlayerModel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.multiplayer.PlayerInfo;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.client.resources.DefaultPlayerSkin;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.Style;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.player.PlayerModelType;
import net.minecraft.world.entity.player.PlayerSkin;
import net.minecraft.world.phys.Vec3;

public class GraveEntityRenderer extends EntityRenderer<GraveEntity, GraveEntityRenderer.GraveRenderState> {
    /**
     * Halves both the configured corpse scale and the configured shadow radius; for example, a
     * configured scale of 2.0 renders at 1.0.
     */
    private static final float CORPSE_SIZE_MULTIPLIER = 0.5f;
    /**
     * These defaults are used by extractRenderState when a configured corpse value falls in the
     * range it rejects; each one is paired with one of the checks there.
     */
    private static final float SAFE_DEFAULT_SCALE = 1.65f;
    private static final float SAFE_DEFAULT_VERTICAL_OFFSET = 0.22f;
    private static final float SAFE_DEFAULT_FLAT_ROTATION = 98.0f;
    private static final float SAFE_DEFAULT_SIDE_ROLL = -14.0f;
    private static final float SAFE_DEFAULT_MODEL_ANCHOR = -0.92f;
    /**
     * Applied in model space after the flip in submit, added to the configured anchor offset, so
     * it shifts the model origin relative to the pose pivot.
     */
    private static final float LIVING_MODEL_Y_OFFSET = -1.501f;

    /**
     * Both layouts are baked once, wide-armed and slim-armed, and one is chosen per frame from the
     * resolved skin's model type.
     */
    private final PlayerModel wideModel;
    private final PlayerModel slimModel;

    public GraveEntityRenderer(EntityRendererProvider.Context ctx) {
        super(ctx);
        this.wideModel = new PlayerModel(ctx.bakeLayer(ModelLayers.PLAYER), false);
        this.slimModel = new PlayerModel(ctx.bakeLayer(ModelLayers.PLAYER_SLIM), true);
    }

    @Override
    public GraveRenderState createRenderState() {
        return new GraveRenderState();
    }

    /**
     * Copies everything submit needs from the entity and config, so submit reads only the state.
     * The fall progress uses the state's ageInTicks, so it must come after the super call that
     * fills that field.
     */
    @Override
    public void extractRenderState(GraveEntity entity, GraveRenderState state, float partialTick) {
        super.extractRenderState(entity, state, partialTick);
        GraveConfig config = GravesMod.getConfig();
        state.skin = resolveSkin(entity);
        // Each text line gets a bold style whose color comes from a config hex string, with its
        // own fallback color when the string is empty or not hex.
        state.ownerLine = Component.literal(entity.getOwnerName())
                .setStyle(textStyle(config.visual.ownerNameColorHex, 0xF7B733));
        // Null when the timer is turned off; submitHologramLine skips null lines, which leaves a
        // gap.
        state.timerLine = config.visual.showNametagTimer
                ? Component.translatable("entity.graves.despawn_clock", entity.getRemainingDespawnClock())
                        .setStyle(textStyle(config.visual.timerColorHex, 0x7EF9FF))
                : null;
        // Null when the entity hides its protection status; otherwise it holds either the unlocked
        // text or the locked text with its remaining clock.
        state.protectionLine = entity.isProtectionStatusVisible()
                ? (entity.isProtectionUnlocked()
                        ? Component.translatable("entity.graves.protection_unlocked")
                                .setStyle(textStyle(config.visual.protectionUnlockedColorHex, 0x8CFFB0))
                        : Component.translatable("entity.graves.protection_locked", entity.getProtectionClockDisplay())
                                .setStyle(textStyle(config.visual.protectionLockedColorHex, 0xFF6565)))
                : null;
        // Each check keeps the configured value unless it lands in a rejected range. A scale below
        // 1 becomes 1.65, and a vertical offset beyond ±0.9 becomes 0.22. A flat rotation within
        // ±30 degrees becomes 98, a side roll within ±0.1 becomes -14, and an anchor within ±0.05
        // becomes -0.92. For example, a configured flat rotation of 20 degrees draws at 98.
        float safeScale = config.corpse.scale < 1.0f ? SAFE_DEFAULT_SCALE : config.corpse.scale;
        float safeVerticalOffset = Math.abs(config.corpse.verticalOffset) > 0.9f ? SAFE_DEFAULT_VERTICAL_OFFSET : config.corpse.verticalOffset;
        float safeFlatRotation = Math.abs(config.corpse.flatRotationDegrees) < 30.0f ? SAFE_DEFAULT_FLAT_ROTATION : config.corpse.flatRotationDegrees;
        float safeSideRoll = Math.abs(config.corpse.sideRollDegrees) < 0.1f ? SAFE_DEFAULT_SIDE_ROLL : config.corpse.sideRollDegrees;
        float safeAnchorYOffset = Math.abs(config.corpse.modelAnchorYOffset) < 0.05f ? SAFE_DEFAULT_MODEL_ANCHOR : config.corpse.modelAnchorYOffset;
        // A configured scale of 0.8 is rejected, so the result is 1.65 × 0.5 = 0.825.
        state.visualScale = safeScale * CORPSE_SIZE_MULTIPLIER;
        state.verticalOffset = safeVerticalOffset;
        state.forwardOffset = config.corpse.forwardOffset;
        state.sideOffset = config.corpse.sideOffset;
        state.modelAnchorYOffset = safeAnchorYOffset;
        state.flatRotationDegrees = safeFlatRotation;
        state.sideRollDegrees = safeSideRoll;
        // Mirrors the entity's yaw and adds a configured offset: an entity yaw of 90 with no
        // offset gives 90, and a yaw of 0 gives 180.
        state.yawRotationDegrees = 180.0f - entity.getYRot() + config.corpse.yawOffsetDegrees;
        state.shadowRadius = config.corpse.shadowRadius * CORPSE_SIZE_MULTIPLIER;
        // Ranges from 0 to 1, and scales the lift, lay rotation and tilt in submit.
        state.fallProgress = getFallProgress(state.ageInTicks);
        // The base height grows with the model: at a visual scale of 0.825, 0.72 + 0.1815 gives
        // about 0.90 before the configured offset is added.
        state.hologramBaseY = 0.72f + state.visualScale * 0.22f + config.visual.hologramVerticalOffset;
        state.hologramLineSpacing = config.visual.hologramLineSpacing;
        state.hologramSecondaryScale = config.visual.hologramSecondaryScale;
        // Per-part angles are configured in degrees and stored in radians for the model parts;
        // applyCorpsePose later overrides arm and leg angles that are too small.
        state.headPitchRad = radians(config.corpse.headPitchDegrees);
        state.headYawRad = radians(config.corpse.headYawDegrees);
        state.headRollRad = radians(config.corpse.headRollDegrees);
        state.bodyPitchRad = radians(config.corpse.bodyPitchDegrees);
        state.bodyRollRad = radians(config.corpse.bodyRollDegrees);
        state.leftArmPitchRad = radians(config.corpse.leftArmPitchDegrees);
        state.leftArmYawRad = radians(config.corpse.leftArmYawDegrees);
        state.leftArmRollRad = radians(config.corpse.leftArmRollDegrees);
        state.rightArmPitchRad = radians(config.corpse.rightArmPitchDegrees);
        state.rightArmYawRad = radians(config.corpse.rightArmYawDegrees);
        state.rightArmRollRad = radians(config.corpse.rightArmRollDegrees);
        state.leftLegPitchRad = radians(config.corpse.leftLegPitchDegrees);
        state.leftLegYawRad = radians(config.corpse.leftLegYawDegrees);
        state.leftLegRollRad = radians(config.corpse.leftLegRollDegrees);
        state.rightLegPitchRad = radians(config.corpse.rightLegPitchDegrees);
        state.rightLegYawRad = radians(config.corpse.rightLegYawDegrees);
        state.rightLegRollRad = radians(config.corpse.rightLegRollDegrees);
        // Cleared so the base renderer's submit, called at the end of submit, has no name tag or
        // score text to draw; the hologram lines take their place.
        state.nameTag = null;
        state.scoreText = null;
        state.nameTagAttachment = Vec3.ZERO;
    }

    /**
     * Poses the model, pushes, transforms, submits the model and pops before the hologram and base
     * renderer run, so those later steps see the pose stack without the corpse transforms.
     */
    @Override
    public void submit(
            GraveRenderState state,
            PoseStack poseStack,
            SubmitNodeCollector submitNodeCollector,
            CameraRenderState cameraRenderState
    ) {
        // Both models are shared between graves, so applyCorpsePose must run before each use.
        PlayerModel model = state.skin.model() == PlayerModelType.SLIM ? this.slimModel : this.wideModel;
        Identifier texture = state.skin.body().texturePath();
        // During the fall the body starts raised by fallLiftHeight, and the lay rotation and tilt
        // grow with progress. At progress 0.875 with a lift of 1.0, the corpse sits 0.125 higher
        // with 87.5% of its lay rotation.
        float riseOffset = (1.0f - state.fallProgress) * GravesMod.getConfig().corpse.fallLiftHeight;
        float layRotation = state.flatRotationDegrees * state.fallProgress;
        float bodyTilt = state.sideRollDegrees * state.fallProgress;
        applyCorpsePose(model, state);

        poseStack.pushPose();
        // Pose stack operations apply to vertices in reverse order. The model is first shifted by
        // the side, anchor and forward offsets, then flipped and scaled. It is then tilted about
        // X, laid over about Z, turned about Y, and finally raised.
        poseStack.translate(0.0f, state.verticalOffset + riseOffset, 0.0f);
        poseStack.mulPose(Axis.YP.rotationDegrees(state.yawRotationDegrees));
        poseStack.mulPose(Axis.ZP.rotationDegrees(layRotation));
        poseStack.mulPose(Axis.XP.rotationDegrees(bodyTilt));
        poseStack.scale(state.visualScale, state.visualScale, state.visualScale);
        // Negating both X and Y equals a 180-degree turn about Z rather than a mirror, so the skin
        // is not reversed.
        poseStack.scale(-1.0f, -1.0f, 1.0f);
        poseStack.translate(state.sideOffset, LIVING_MODEL_Y_OFFSET + state.modelAnchorYOffset, state.forwardOffset);
        // The whole part tree is sent from the root, so the angles that applyCorpsePose set on
        // every child part take effect.
        submitNodeCollector.submitModelPart(
                model.root(),
                poseStack,
                model.renderType(texture),
                state.lightCoords,
                OverlayTexture.NO_OVERLAY,
                null
        );
        poseStack.popPose();

        // The hologram is drawn only when the name tag option is on; the timer line also has its
        // own switch in extractRenderState.
        if (GravesMod.getConfig().visual.showNametag) {
            renderHologram(state, poseStack, submitNodeCollector, cameraRenderState);
        }

        super.submit(state, poseStack, submitNodeCollector, cameraRenderState);
    }

    /**
     * Returns the config radius, already halved in extractRenderState; the shadow strength below
     * is fixed.
     */
    @Override
    protected float getShadowRadius(GraveRenderState state) {
        return state.shadowRadius;
    }

    @Override
    protected float getShadowStrength(GraveRenderState state) {
        return 0.85f;
    }

    private void renderHologram(
            GraveRenderState state,
            PoseStack poseStack,
            SubmitNodeCollector submitNodeCollector,
            CameraRenderState cameraRenderState
    ) {
        // The owner line goes one spacing above the base, the timer sits at the base, and
        // protection goes one spacing below. Null lines leave a gap rather than shifting the
        // others.
        // The timer and protection lines are drawn at the secondary scale, their heights divided by
        // it so that they stay in place.
        float secondaryScale = state.hologramSecondaryScale;
        // The owner line is submitted before the scale is pushed, so it stays at full size.
        submitHologramLine(state.ownerLine, state.hologramBaseY + state.hologramLineSpacing, state, poseStack, submitNodeCollector, cameraRenderState);
        poseStack.pushPose();
        poseStack.scale(secondaryScale, secondaryScale, secondaryScale);
        submitHologramLine(state.timerLine, state.hologramBaseY / secondaryScale, state, poseStack, submitNodeCollector, cameraRenderState);
        submitHologramLine(state.protectionLine, (state.hologramBaseY - state.hologramLineSpacing) / secondaryScale, state, poseStack, submitNodeCollector, cameraRenderState);
        // Popping removes the secondary scale before the base renderer's submit runs.
        poseStack.popPose();
    }

    /**
     * Attaches one text line at yOffset above the current pose origin, using the light level and
     * camera distance from the state; a null line draws nothing.
     */
    private void submitHologramLine(
            Component line,
            float yOffset,
            GraveRenderState state,
            PoseStack poseStack,
            SubmitNodeCollector submitNodeCollector,
            CameraRenderState cameraRenderState
    ) {
        if (line == null) {
            return;
        }
        submitNodeCollector.submitNameTag(
                poseStack,
                new Vec3(0.0, yOffset, 0.0),
                0,
                line,
                true,
                state.lightCoords,
                state.distanceToCameraSq,
                cameraRenderState
        );
    }

    /**
     * Resets the shared model, makes every part and overlay layer visible, writes the configured
     * angles, raises small limb angles, then copies the final angles to the overlays. The copy
     * must come last so that sleeves and pants follow any angle enforceVisibleLimbs changed. Body
     * yaw is always set to zero.
     */
    private static void applyCorpsePose(PlayerModel model, GraveRenderState state) {
        model.resetPose();
        forcePartVisible(model.head);
        forcePartVisible(model.hat);
        forcePartVisible(model.body);
        forcePartVisible(model.jacket);
        forcePartVisible(model.leftArm);
        forcePartVisible(model.leftSleeve);
        forcePartVisible(model.rightArm);
        forcePartVisible(model.rightSleeve);
        forcePartVisible(model.leftLeg);
        forcePartVisible(model.leftPants);
        forcePartVisible(model.rightLeg);
        forcePartVisible(model.rightPants);
        model.head.xRot = state.headPitchRad;
        model.head.yRot = state.headYawRad;
        model.head.zRot = state.headRollRad;
        model.body.xRot = state.bodyPitchRad;
        model.body.yRot = 0.0f;
        model.body.zRot = state.bodyRollRad;
        model.leftArm.xRot = state.leftArmPitchRad;
        model.leftArm.yRot = state.leftArmYawRad;
        model.leftArm.zRot = state.leftArmRollRad;
        model.rightArm.xRot = state.rightArmPitchRad;
        model.rightArm.yRot = state.rightArmYawRad;
        model.rightArm.zRot = state.rightArmRollRad;
        model.leftLeg.xRot = state.leftLegPitchRad;
        model.leftLeg.yRot = state.leftLegYawRad;
        model.leftLeg.zRot = state.leftLegRollRad;
        model.rightLeg.xRot = state.rightLegPitchRad;
        model.rightLeg.yRot = state.rightLegYawRad;
        model.rightLeg.zRot = state.rightLegRollRad;

        enforceVisibleLimbs(model);

        copyAngles(model.head, model.hat);
        copyAngles(model.body, model.jacket);
        copyAngles(model.leftArm, model.leftSleeve);
        copyAngles(model.rightArm, model.rightSleeve);
        copyAngles(model.leftLeg, model.leftPants);
        copyAngles(model.rightLeg, model.rightPants);
    }

    // Replaces limb angles that are too small to be noticeable with fixed default angles.
    private static void enforceVisibleLimbs(PlayerModel model) {
        // Each threshold is 55% of its fallback. The left arm pitch fallback of -132 degrees keeps
        // any configured pitch of magnitude at least 72.6 degrees, so -90 stays but 45 becomes
        // -132. Head and body are not adjusted.
        model.leftArm.xRot = preferMagnitude(model.leftArm.xRot, radians(-132.0f));
        model.leftArm.yRot = preferMagnitude(model.leftArm.yRot, radians(18.0f));
        model.leftArm.zRot = preferMagnitude(model.leftArm.zRot, radians(-102.0f));

        model.rightArm.xRot = preferMagnitude(model.rightArm.xRot, radians(-84.0f));
        model.rightArm.yRot = preferMagnitude(model.rightArm.yRot, radians(-14.0f));
        model.rightArm.zRot = preferMagnitude(model.rightArm.zRot, radians(86.0f));

        model.leftLeg.xRot = preferMagnitude(model.leftLeg.xRot, radians(24.0f));
        model.leftLeg.yRot = preferMagnitude(model.leftLeg.yRot, radians(8.0f));
        model.leftLeg.zRot = preferMagnitude(model.leftLeg.zRot, radians(14.0f));

        model.rightLeg.xRot = preferMagnitude(model.rightLeg.xRot, radians(-18.0f));
        model.rightLeg.yRot = preferMagnitude(model.rightLeg.yRot, radians(-8.0f));
        model.rightLeg.zRot = preferMagnitude(model.rightLeg.zRot, radians(-12.0f));
    }

    /**
     * Only magnitudes are compared, so a large angle of the opposite sign to the fallback is kept;
     * every fallback used here is nonzero, so a zero angle is always replaced.
     */
    private static float preferMagnitude(float current, float fallback) {
        return Math.abs(current) >= Math.abs(fallback) * 0.55f ? current : fallback;
    }

    private static void copyAngles(ModelPart from, ModelPart to) {
        to.xRot = from.xRot;
        to.yRot = from.yRot;
        to.zRot = from.zRot;
    }

    /**
     * Sets both flags on every call, so no earlier state of the shared part keeps it hidden.
     */
    private static void forcePartVisible(ModelPart part) {
        part.visible = true;
        part.skipDraw = false;
    }

    /**
     * Looks up the owner's skin in the client's player list, by UUID when set and by name
     * otherwise. With no connection or no entry, it falls back to the default skin derived from
     * the UUID, or the generic default when the UUID is null, so an owner not in the list shows a
     * default skin.
     */
    private static PlayerSkin resolveSkin(GraveEntity entity) {
        UUID ownerUuid = entity.getOwnerUuid();
        Minecraft minecraft = Minecraft.getInstance();
        ClientPacketListener connection = minecraft.getConnection();
        if (connection != null) {
            PlayerInfo info = ownerUuid != null
                    ? connection.getPlayerInfo(ownerUuid)
                    : connection.getPlayerInfo(entity.getOwnerName());
            if (info != null) {
                return info.getSkin();
            }
        }
        if (ownerUuid != null) {
            return DefaultPlayerSkin.get(ownerUuid);
        }
        return DefaultPlayerSkin.getDefaultSkin();
    }

    private static Style textStyle(String hexColor, int fallback) {
        return Style.EMPTY.withBold(true).withColor(parseHex(hexColor, fallback));
    }

    /**
     * Strips every '#' and parses the rest as base 16, so '#12AB34' gives 0x12AB34. Null, blank or
     * non-hex text returns the fallback, as does any value too large for an int, such as eight
     * digits starting above 7.
     */
    private static int parseHex(String value, int fallback) {
        String normalized = value == null ? null : value.replace("#", "");
        if (normalized == null || normalized.isBlank()) {
            return fallback;
        }

        try {
            return Integer.parseInt(normalized, 16);
        } catch (NumberFormatException ignored) {
            return fallback;
        }
    }

    /**
     * Eases out along a cubic curve: with fallAnimationTicks of 20, age 10 gives linear progress
     * 0.5 and a result of 1 - 0.5³ = 0.875. Ages past the duration clamp to 1, and a disabled
     * animation returns 1 at once, so the corpse appears already lying down.
     */
    private static float getFallProgress(float ageInTicks) {
        GraveConfig config = GravesMod.getConfig();
        if (!config.visual.enableFallingAnimation) {
            return 1.0f;
        }
        float progress = Math.min(ageInTicks / config.corpse.fallAnimationTicks, 1.0f);
        return 1.0f - (float) Math.pow(1.0f - progress, 3.0);
    }

    private static float radians(float degrees) {
        return (float) Math.toRadians(degrees);
    }

    /**
     * A per-frame snapshot filled by extractRenderState and read by submit and the shadow methods.
     * Fields ending in Rad are radians, and the rest are degrees or world units. The skin holds
     * the generic default until the first extraction.
     */
    public static class GraveRenderState extends EntityRenderState {
        public PlayerSkin skin = DefaultPlayerSkin.getDefaultSkin();
        public Component ownerLine;
        public Component timerLine;
        public Component protectionLine;
        public float visualScale;
        public float verticalOffset;
        public float forwardOffset;
        public float sideOffset;
        public float modelAnchorYOffset;
        public float flatRotationDegrees;
        public float sideRollDegrees;
        public float yawRotationDegrees;
        public float fallProgress;
        public float hologramBaseY;
        public float hologramLineSpacing;
        public float hologramSecondaryScale;
        public float headPitchRad;
        public float headYawRad;
        public float headRollRad;
        public float bodyPitchRad;
        public float bodyRollRad;
        public float leftArmPitchRad;
        public float leftArmYawRad;
        public float leftArmRollRad;
        public float rightArmPitchRad;
        public float rightArmYawRad;
        public float rightArmRollRad;
        public float leftLegPitchRad;
        public float leftLegYawRad;
        public float leftLegRollRad;
        public float rightLegPitchRad;
        public float rightLegYawRad;
        public float rightLegRollRad;
    }
}
