/*
 * Renders a client-side copy of Steve's grave through the registered GraveEntityRenderer. It
 * checks the extracted render state and the submitted frame: model part and skin, hologram line
 * text, order and color, pose values, hex-color parsing, the fall animation and soul particles.
 * clientGrave builds that copy by saving the server grave and loading the tag into a grave in a
 * client Level. extract and draw run extractRenderState and submit at partial tick 0.
 */
package com.welsator.graves;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.blaze3d.vertex.PoseStack;
import com.welsator.graves.entity.GraveEntities;
import com.welsator.graves.entity.GraveEntity;
import com.welsator.graves.entity.GraveEntityRenderer;

import java.util.List;

import net.fabricmc.fabric.api.client.rendering.v1.EntityRendererRegistry;
import net.minecraft.client.Minecraft;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.multiplayer.PlayerInfo;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.client.resources.DefaultPlayerSkin;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.PlayerModelType;
import net.minecraft.world.entity.player.PlayerSkin;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class GraveRendererTest extends GameTestBase {
    private final EntityRendererProvider.Context context = new EntityRendererProvider.Context();
    private final Level clientLevel = new Level(Level.OVERWORLD, true);
    /**
     * The connection is where skins come from: owners listed in it use their own skin, unlisted
     * ones get the default.
     */
    private final ClientPacketListener connection = new ClientPacketListener();
    private GraveEntityRenderer renderer;
    private GraveEntity grave;
    private ServerPlayer steve;

    /**
     * Steve's grave as the client has it: the server grave's data loaded into a client-side one.
     */
    @BeforeEach
    void clientGrave() {
        Minecraft.getInstance().setConnection(connection);
        // Camera placed near the grave at block (10, 70, -4).
        Minecraft.getInstance().cameraPosition = new Vec3(10.0D, 72.0D, 0.0D);
        // Takes the renderer from the registry, so the registration itself is part of what is
        // checked.
        renderer = (GraveEntityRenderer) EntityRendererRegistry.get(GraveEntities.GRAVE).create(context);
        steve = join("Steve");
        equip(steve);
        CompoundTag data = new CompoundTag();
        kill(steve).saveWithoutId(new ValueOutput(data));
        grave = new GraveEntity(GraveEntities.GRAVE, clientLevel);
        grave.load(new ValueInput(data));
        // Added to the client level so that level ticks advance the grave.
        clientLevel.addFreshEntity(grave);
    }

    private GraveEntityRenderer.GraveRenderState extract() {
        GraveEntityRenderer.GraveRenderState state = renderer.createRenderState();
        renderer.extractRenderState(grave, state, 0.0F);
        return state;
    }

    private SubmitNodeCollector draw() {
        SubmitNodeCollector frame = new SubmitNodeCollector();
        renderer.submit(extract(), new PoseStack(), frame, new CameraRenderState());
        return frame;
    }

    private List<String> lines() {
        // The text of every submitted name tag, top to bottom as submitted.
        return draw().nameTags.stream().map(tag -> tag.text().getString()).toList();
    }

    @Test
    void frameDrawsTheLyingOwnerInTheirSkinWithTheHologram() {
        Identifier texture = Identifier.withDefaultNamespace("skins/steve");
        connection.addPlayerInfo(new PlayerInfo(steve.getUUID(), "Steve", new PlayerSkin(new PlayerSkin.Texture(texture), PlayerModelType.SLIM)));
        SubmitNodeCollector frame = draw();

        assertEquals(1, frame.modelParts.size());
        // The listed slim skin selects the slim player layer and its texture.
        assertSame(context.bakeLayer(ModelLayers.PLAYER_SLIM), frame.modelParts.get(0).part());
        assertEquals(texture, frame.modelParts.get(0).renderType().texture());
        List<SubmitNodeCollector.NameTagNode> tags = frame.nameTags;
        // Default hologram: owner name, despawn countdown and lock countdown, all at full time.
        assertEquals(List.of("Steve", "Despawns in 30:00", "Locked 15:00"), tags.stream().map(tag -> tag.text().getString()).toList());
        // Lines are stacked from the highest y down.
        assertTrue(tags.get(0).position().y > tags.get(1).position().y && tags.get(1).position().y > tags.get(2).position().y);
        // Owner, timer and lock colors come from the defaults.
        assertEquals(List.of(0xF7B733, 0x7EF9FF, 0xFF6565), tags.stream().map(tag -> tag.text().getStyle().color()).toList());

        config().visual.showNametagTimer = false;
        // Each flag removes just its own line, and showNametag off removes them all.
        assertEquals(List.of("Steve", "Locked 15:00"), lines());
        config().visual.showNametagTimer = true;
        config().visual.showProtectionStatusInNametag = false;
        assertEquals(List.of("Steve", "Despawns in 30:00"), lines());
        config().visual.showNametag = false;
        assertEquals(List.of(), lines());
    }

    @Test
    void unlistedOwnerGetsTheDefaultSkinAndAnUnlockedGraveSaysSo() {
        config().visual.protectionUnlockedColorHex = "#123456";
        // Fifteen minutes of client ticks so that the protection lock lapses.
        for (int tick = 0; tick < 15 * 1200; tick++) {
            clientLevel.tick();
        }
        SubmitNodeCollector frame = draw();
        PlayerSkin skin = DefaultPlayerSkin.get(steve.getUUID());
        // With no player info for the owner, the default skin for the UUID picks both the texture
        // and the slim or wide layer.
        assertEquals(skin.body().texturePath(), frame.modelParts.get(0).renderType().texture());
        assertSame(context.bakeLayer(skin.model() == PlayerModelType.SLIM ? ModelLayers.PLAYER_SLIM : ModelLayers.PLAYER), frame.modelParts.get(0).part());
        assertEquals("Unlocked", frame.nameTags.get(2).text().getString());
        // The Unlocked line takes the configured unlocked color.
        assertEquals(0x123456, frame.nameTags.get(2).text().getStyle().color());
    }

    @Test
    void poseFallsBackToSafeValuesAndTheLimbFloor() {
        config().corpse.scale = 0.9F;
        config().corpse.verticalOffset = 0.95F;
        config().corpse.flatRotationDegrees = 10.0F;
        config().corpse.sideRollDegrees = 0.05F;
        config().corpse.modelAnchorYOffset = 0.01F;
        config().corpse.leftArmPitchDegrees = -60.0F;
        config().corpse.rightArmPitchDegrees = -60.0F;
        GraveEntityRenderer.GraveRenderState state = extract();
        // The configured scale, offset, rotations and anchor are not used as given; each is
        // replaced by the value asserted here.
        assertEquals(0.825F, state.visualScale, 1.0E-6F);
        assertEquals(0.22F, state.verticalOffset);
        assertEquals(98.0F, state.flatRotationDegrees);
        assertEquals(-14.0F, state.sideRollDegrees);
        assertEquals(-0.92F, state.modelAnchorYOffset);

        ModelPart root = draw().modelParts.get(0).part();
        // The left arm and its sleeve end at -132 degrees while the right arm keeps -60, and the
        // hat takes 20.
        assertEquals((float) Math.toRadians(-132.0F), root.getChild("left_arm").xRot, 1.0E-6F);
        assertEquals((float) Math.toRadians(-132.0F), root.getChild("left_arm").getChild("left_sleeve").xRot, 1.0E-6F);
        assertEquals((float) Math.toRadians(-60.0F), root.getChild("right_arm").xRot, 1.0E-6F);
        assertEquals((float) Math.toRadians(20.0F), root.getChild("head").getChild("hat").xRot, 1.0E-6F);
    }

    @Test
    void hexColorsParseWithOrWithoutHashAndFallBackWhenInvalid() {
        String[] colors = {"0000FF", "#00#FF00", "zz", " ", "FFFFFFFF"};
        // A missing hash is accepted and "#00#FF00" still reads as 00FF00; letters, blanks and
        // eight digits fall back to F7B733.
        int[] expected = {0x0000FF, 0x00FF00, 0xF7B733, 0xF7B733, 0xF7B733};
        for (int i = 0; i < colors.length; i++) {
            config().visual.ownerNameColorHex = colors[i];
            assertEquals(expected[i], extract().ownerLine.getStyle().color(), colors[i]);
        }
    }

    @Test
    void fallEasesOutOverTheAnimationTicksUnlessDisabled() {
        for (int tick = 0; tick < 8; tick++) {
            grave.tick();
        }
        // Eight ticks give fall progress 0.875, and with the animation off the progress is always
        // 1.
        assertEquals(0.875F, extract().fallProgress, 1.0E-6F);
        config().visual.enableFallingAnimation = false;
        assertEquals(1.0F, extract().fallProgress);
    }

    @Test
    void clientGraveShowsSoulParticlesForItsFirstTicks() {
        for (int tick = 0; tick < 40; tick++) {
            clientLevel.tick();
        }
        // Forty client ticks produce eight soul particles.
        assertEquals(8, clientLevel.particles.stream().filter(ParticleTypes.SOUL::equals).count());
    }
}
