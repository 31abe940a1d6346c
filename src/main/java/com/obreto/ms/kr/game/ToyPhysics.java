/*
 * Moves a flying or sliding toy: ToyManager calls applyPhysics for horizontal motion every tick,
 * then updateBounce for jumps, drops and landings. Ground is three x ranges, each with its own
 * height; at any other x the ground height is 0, and negative y is higher up.
 */
package com.obreto.ms.kr.game;

import com.obreto.ms.battle.MiscUtils;
import com.obreto.ms.battle.StageBattle;

public class ToyPhysics {
    // 地面の範囲
    // { xMin, xMax, 地面y }
    static int[][] bounds = {
        { -50, 211, -116 },
        { 467, 792, -139 },
        { 917, 1200, -63 }
    };

    /**
     * Moves the toy by speed in its facing direction. Speed eases toward targetSpeed by 1/30 of
     * the gap per tick (speed 2, target 4 gives about 2.067) and decays by 1/30 once 80 or less
     * travel remains, with a floor of 2 for kind 1 and 1 for other kinds.
     */
    static void applyPhysics(ToyState t) {
        float dx = t.speed;
        if (t.facingLeft) dx = -dx;
        t.posX += dx;
        if (t.travelLeft <= 80.0f) {
            t.speed -= t.speed / 30.0f;
        } else if (t.speed < t.targetSpeed) {
            t.speed += (t.targetSpeed - t.speed) / 30.0f;
        }
        if (t.kind == 1) {
            if (t.speed < 2.0f) t.speed = 2.0f;
        } else {
            if (t.speed < 1.0f) t.speed = 1.0f;
        }
        if (t.kind != 5) {
            t.travelLeft -= Math.abs(dx);
        }
        // A turn only happens on the ground. When turning right, travel is clamped to stop 30
        // short of the right edge; for example, posX 900 with a width of 1200 gives 270.
        if (t.travelLeft <= 0.0f && t.verticalSpeed == 0.0f) {
            t.travelLeft = MiscUtils.randomBelow(1000) + 400;
            t.facingLeft = !t.facingLeft;
            if (!t.facingLeft && t.posX + t.travelLeft >= StageBattle.designWidth) {
                t.travelLeft = StageBattle.designWidth - t.posX - 30.0f;
            }
        }
        // bounceSpeed is an extra push added to x. Reaching the right edge while facing right
        // turns the toy and reverses the push, and the push then shrinks by 1/20 per tick.
        if ((t.posX += t.bounceSpeed) >= StageBattle.designWidth - 30 && !t.facingLeft) {
            t.facingLeft = true;
            t.bounceSpeed = -t.bounceSpeed;
            t.travelLeft = MiscUtils.randomBelow(1000) + 400;
        }
        if (t.bounceSpeed != 0.0f) {
            t.bounceSpeed -= t.bounceSpeed / 20.0f;
        }
    }

    /**
     * toyのx座標で地面のy値を返す。地面なし=0
     */
    static int ceilingAt(ToyState t) {
        // The first range containing x decides the result. Its height is returned only when the
        // toy is at or above it, otherwise 0; for example, at x 600, y -200 gives -139 but y -100
        // gives 0.
        int result = 0;
        for (int i = 0; i < bounds.length; i++) {
            if (t.posX >= (float)bounds[i][0] && t.posX <= (float)bounds[i][1]) {
                if (t.posY <= (float)bounds[i][2]) {
                    result = bounds[i][2];
                }
                break;
            }
        }
        return result;
    }

    /**
     * 重力バウンス処理。trueなら浮遊中。
     */
    static boolean updateBounce(ToyState t) {
        // On the ground, a jump starts when cooldown runs out with more than 150 travel left. The
        // jump returns false, so vertical motion is reported from the next call on.
        if (t.verticalSpeed == 0.0f) {
            if (--t.cooldown <= 0 && t.travelLeft > 150.0f) {
                t.cooldown = MiscUtils.randomBelow(300) + 20;
                t.verticalSpeed -= 6.0f + MiscUtils.randomBelow(120) * 0.1f;
                return false;
            }
            int result = ceilingAt(t);
            // The toy stands above the ground at its new x, for example after walking off the
            // ledge at x 792 at height -139 to where the height is 0. It then either jumps or
            // starts dropping at 0.6.
            if (t.posY < result) {
                if (MiscUtils.randomBelow(100) < 50) {
                    t.cooldown = MiscUtils.randomBelow(300) + 20;
                    t.verticalSpeed -= 6.0f + MiscUtils.randomBelow(120) * 0.1f;
                    return false;
                }
                t.verticalSpeed = 0.6f;
                return false;
            }
            return false;
        }
        if (t.verticalSpeed < 0.0f) {
            t.posY += t.verticalSpeed;
            // Rising speed decays by a tenth each tick; once it is above -0.6, it flips to 0.6 so
            // the toy starts to descend.
            t.verticalSpeed -= t.verticalSpeed / 10.0f;
            if (t.verticalSpeed > -0.6f) t.verticalSpeed = 0.6f;
            return true;
        } else if (t.verticalSpeed > 0.0f) {
            int result2 = ceilingAt(t);
            t.posY += t.verticalSpeed;
            // Falling speed grows 15% per tick, is capped at 24, and snaps to the ground height
            // measured before the move.
            t.verticalSpeed += t.verticalSpeed * 0.15f;
            if (t.verticalSpeed >= 24.0f) t.verticalSpeed = 24.0f;
            if (t.posY >= result2) {
                t.posY = result2;
                t.verticalSpeed = 0.0f;
            }
            return true;
        }
        return false;
    }
}
