/*
 * Plain data describing a weapon: a display name, drawable resources for its icon, hand overlay
 * and scope, a sound resource, and flags for sniper mode and muzzle flash, plus optional
 * GunAnimation motion. The three constructors build on each other. The shorter ones set withFlash
 * to false and both animations to null, so any code reading anim or scopeAnim must handle null.
 */
package com.brinomex.guncamera.model;

public class Gun {
    /**
     * Holds a target offset (toX, toY), a repeat count and a duration for one movement. Nothing
     * here fixes their units.
     */
    public static class GunAnimation {
        public float toX;
        public float toY;

        public int repeatCount;
        public int duration;

        public GunAnimation(float toX, float toY, int repeatCount, int duration) {
            this.toX = toX;
            this.toY = toY;
            this.repeatCount = repeatCount;
            this.duration = duration;
        }
    }

    public String name;
    public int iconResource;
    public int handResource;
    public int scopeResource;
    public int sound;
    public boolean isSniper;
    public boolean withFlash;
    public GunAnimation anim;       // can be null
    public GunAnimation scopeAnim;  // can be null


    public Gun(String name, int iconResource, int gunResource, int scopeResource, int sound, boolean isSniper) {
        this.name = name;
        this.iconResource = iconResource;
        // The constructor's gunResource parameter is stored as handResource.
        this.handResource = gunResource;
        this.scopeResource = scopeResource;
        this.sound = sound;
        this.isSniper = isSniper;
        this.withFlash = false;
        this.anim = null;
        this.scopeAnim = null;
    }

    public Gun(String name, int iconResource, int gunResource, int scopeResource, int sound, boolean isSniper, boolean withFlash) {
        this.name = name;
        this.iconResource = iconResource;
        this.handResource = gunResource;
        this.scopeResource = scopeResource;
        this.sound = sound;
        this.isSniper = isSniper;
        this.withFlash = withFlash;
        this.anim = null;
        this.scopeAnim = null;
    }

    /**
     * The only constructor that can set anim and scopeAnim; passing null keeps either one absent.
     */
    public Gun(String name, int iconResource, int gunResource, int scopeResource, int sound, boolean isSniper, boolean withFlash, GunAnimation anim, GunAnimation scopeAnim) {
        this.name = name;
        this.iconResource = iconResource;
        this.handResource = gunResource;
        this.scopeResource = scopeResource;
        this.sound = sound;
        this.isSniper = isSniper;
        this.withFlash = withFlash;
        this.anim = anim;
        this.scopeAnim = scopeAnim;
    }
}
