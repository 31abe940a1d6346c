/*
 * Mutable record for one toy, holding position, motion, health as current and maximum, animation
 * frame ranges and phase. ToyManager keeps a fixed array of these records and moves values between
 * them with copyFrom. Unmodified fields are package-visible for ToyManager and ToyPhysics.
 */
package com.obreto.ms.kr.game;

public class ToyState {
    public float posX;
    public float posY;
    public float[] health = new float[2]; // [0]=残り, [1]=最大
    public boolean facingLeft;
    public float speed;
    public float frame;
    public int hitCount;
    /**
     * Extra horizontal push that applyPhysics adds to x and decays.
     */
    public float bounceSpeed;
    public int kind;       // 玩具の種類 (0~5)
    public int variant;    // 表示バリエーション (0~2)
    public float verticalSpeed;
    public int stunFrameStart;
    public int stunFrameEnd;
    public int fallFrameStart;
    public int fallFrameEnd;

    float targetSpeed;      // 目標速度
    /**
     * Horizontal distance left before applyPhysics turns the toy.
     */
    float travelLeft;
    /**
     * 1 flying, 9 moving vertically on the slide frame, 6 falling after a kill, 10 spinning after
     * a matching-variant kill.
     */
    int phase;
    /**
     * Ticks until the next jump while grounded.
     */
    int cooldown;
    /**
     * dx, dy and gravity are set by ToyManager.hit and read only in phases 6 and 10.
     */
    float dx;
    float dy;
    float gravity;
    float spin;
    public int flyFrameStart;
    public int flyFrameEnd;
    public int slideFrame;

    /**
     * Copies every field, health element by element, so each record keeps its own array. A new
     * field must be added here, or removeAt leaves a stale value behind.
     */
    static void copyFrom(ToyState to, ToyState from) {
        to.phase = from.phase;
        to.posX = from.posX;
        to.posY = from.posY;
        to.health[0] = from.health[0];
        to.health[1] = from.health[1];
        to.facingLeft = from.facingLeft;
        to.speed = from.speed;
        to.targetSpeed = from.targetSpeed;
        to.travelLeft = from.travelLeft;
        to.verticalSpeed = from.verticalSpeed;
        to.cooldown = from.cooldown;
        to.frame = from.frame;
        to.hitCount = from.hitCount;
        to.bounceSpeed = from.bounceSpeed;
        to.dx = from.dx;
        to.dy = from.dy;
        to.gravity = from.gravity;
        to.spin = from.spin;
        to.kind = from.kind;
        to.variant = from.variant;
        to.flyFrameStart = from.flyFrameStart;
        to.flyFrameEnd = from.flyFrameEnd;
        to.slideFrame = from.slideFrame;
        to.stunFrameStart = from.stunFrameStart;
        to.stunFrameEnd = from.stunFrameEnd;
        to.fallFrameStart = from.fallFrameStart;
        to.fallFrameEnd = from.fallFrameEnd;
    }
}
