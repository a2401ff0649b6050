package com.welsator.graves.entity;

/**
 * Duck-typed accessor for an experience snapshot taken when the entity dies.
 */
public interface DeathSnapshotAccess {
    /**
     * The graves$ prefix keeps these names apart from the implementing class's own methods.
     */
    int graves$getDeathExperienceSnapshot();

    void graves$setDeathExperienceSnapshot(int experience);

    void graves$clearDeathExperienceSnapshot();
}
