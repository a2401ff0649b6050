// Stand-in for part of Minecraft (the game cannot be had here): the player model over a baked part tree.
package net.minecraft.client.model.player;

import java.util.List;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.Identifier;

public class PlayerModel {
    public final ModelPart head;
    public final ModelPart hat;
    public final ModelPart body;
    public final ModelPart jacket;
    public final ModelPart leftArm;
    public final ModelPart leftSleeve;
    public final ModelPart rightArm;
    public final ModelPart rightSleeve;
    public final ModelPart leftLeg;
    public final ModelPart leftPants;
    public final ModelPart rightLeg;
    public final ModelPart rightPants;
    private final ModelPart root;

    /**
     * The slim flag is ignored here, while Minecraft's model keeps it.
     */
    public PlayerModel(ModelPart root, boolean slim) {
        this.root = root;
        this.head = root.getChild("head");
        this.hat = head.getChild("hat");
        this.body = root.getChild("body");
        this.jacket = body.getChild("jacket");
        this.leftArm = root.getChild("left_arm");
        this.leftSleeve = leftArm.getChild("left_sleeve");
        this.rightArm = root.getChild("right_arm");
        this.rightSleeve = rightArm.getChild("right_sleeve");
        this.leftLeg = root.getChild("left_leg");
        this.leftPants = leftLeg.getChild("left_pants");
        this.rightLeg = root.getChild("right_leg");
        this.rightPants = rightLeg.getChild("right_pants");
    }

    public ModelPart root() {
        return root;
    }

    public RenderType renderType(Identifier texture) {
        return RenderType.entityTranslucent(texture);
    }

    /**
     * Only these thirteen parts are reset, and only their rotations. Minecraft resets every part
     * in the tree to its initial pose, including positions and scale.
     */
    public void resetPose() {
        List.of(root, head, hat, body, jacket, leftArm, leftSleeve, rightArm, rightSleeve, leftLeg, leftPants, rightLeg, rightPants)
                .forEach(ModelPart::resetPose);
    }
}
