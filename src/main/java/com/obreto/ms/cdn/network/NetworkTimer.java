/*
 * Drives timed client checks once per update call. update measures wall-clock time since
 * GameView.startTimeMillis and advances GameView.serverTime by it. It then runs a fixed sequence
 * of checks, each calling NetworkController or NetworkController2 once a server-time threshold
 * passes and then rearming a cooldown. Some cooldowns count milliseconds, others update calls.
 * Most state is static; the constructor resets the static flags, and once finished is set update
 * does nothing.
 */
package com.obreto.ms.cdn.network;

import com.obreto.ms.battle.GameScene;
import com.obreto.ms.battle.GameView;
import com.obreto.ms.kr.ui.GuildScene;
import com.obreto.ms.kr.ui.PendingRequest;

public class NetworkTimer {
    public static final int WEEK_MS = 604800000;
    public static final int THREE_MIN_MS = 180000;
    public static final int ONE_MIN_MS = 60000;
    public static final int ONE_HOUR_MS = 3600000;
    public static long hourStart;
    public static long lastPingTime;
    public static long targetTimeA;
    public static long targetTimeB;
    public static long lastEventA;
    public static long lastEventB;
    public static long lastEventC;
    public static boolean stateOne;
    public static boolean stateTwo;
    public static boolean stateThree;
    private static int pendingCooldown;
    public static boolean enabled = false;
    /**
     * Server time at which advanceClock fires purchase; -1 means none is pending.
     */
    public static long pendingTarget = -1;
    public static final int RETRY_LIMIT = 3;
    public static boolean finished = false;
    public static boolean inRange = false;
    public static boolean inRangeB = false;
    private int idleCounter;
    public int cooldownI;
    int interval = ONE_MIN_MS;
    int counter = 0;
    GameView game;
    private int cooldownF;
    private int cooldownH;
    private int cooldownA;
    private int cooldownB;

    /**
     * cooldownA and cooldownB start at 3000 ms, delaying their first checks by three seconds;
     * cooldownF ends at 180 calls, replacing the earlier 0.
     */
    public NetworkTimer(GameView gv) {
        this.game = gv;
        this.counter = 0;
        this.cooldownF = 0;
        this.cooldownH = 0;
        this.cooldownA = 3000;
        this.cooldownB = 3000;
        this.cooldownF = 180;
        pendingCooldown = 0;
        stateOne = false;
        stateTwo = false;
        stateThree = false;
    }

    private void tickA(int elapsed) {
        if (NetworkConstants.isActive) {
            // Counts milliseconds; at zero the condition is retested every call until it holds,
            // then setLimit runs and the wait restarts at 2000 ms.
            if (this.cooldownA > 0) {
                this.cooldownA -= elapsed;
            } else if (GameView.saveData != null && GameView.saveData.attackPower < GameView.saveData.reach &&
                GameView.saveData.lastAttackTime >= 0L && GameView.saveData.lastAttackTime + 500L < GameView.serverTime) {
                NetworkController.setLimit();
                this.cooldownA = 2000;
            }
        }
    }

    /**
     * Acts only when all three event times are positive, testing in priority: C over 1 s old, then
     * B over 5 s, then A over 1 s or raid HP gone. The shared pendingCooldown counts calls, so
     * actions are about 300 calls apart.
     */
    public static void updateStates() {
        if (NetworkConstants.isActive) {
            if (lastEventA > 0L && lastEventC > 0L && lastEventB > 0L) {
                if (lastEventC + 1000L <= GameView.serverTime) {
                    if (!stateThree && pendingCooldown <= 0) {
                        NetworkController.setLevel(1);
                        pendingCooldown = 300;
                        stateThree = true;
                        stateTwo = false;
                    }

                    if (pendingCooldown > 0) {
                        --pendingCooldown;
                        // The decrement comes first, so this fires on the call taking the counter
                        // from 2 to 1, letting level be set again if page 2 is selected.
                        if (pendingCooldown == 1 && 2 == GuildScene.selectedPage) {
                            stateThree = false;
                        }
                    }
                } else if (lastEventB + 5000L <= GameView.serverTime) {
                    if (!stateTwo && pendingCooldown <= 0) {
                        GuildScene.selectedPage = 2;
                        GuildScene.thumbReload = true;
                        NetworkController.setPriority(1);
                        pendingCooldown = 300;
                        stateTwo = true;
                        stateOne = false;
                        stateThree = false;
                    }

                    if (pendingCooldown > 0) {
                        --pendingCooldown;
                    }
                } else if (lastEventA + 1000L <= GameView.serverTime || GameView.myGuild.raidHpLeft <= 0) {
                    if (!stateOne && pendingCooldown <= 0) {
                        GuildScene.selectedPage = 1;
                        pendingCooldown = 300;
                        stateOne = true;
                        stateThree = false;
                    }

                    if (pendingCooldown > 0) {
                        --pendingCooldown;
                    }
                }

            }
        }
    }

    private void tickB(int elapsed) {
        if (NetworkConstants.isActive) {
            // Same millisecond pattern as tickA, calling cancel when attackInterval is below 5 and
            // the last skill is over 500 ms old.
            if (this.cooldownB > 0) {
                this.cooldownB -= elapsed;
            } else if (GameView.saveData != null && GameView.saveData.attackInterval < 5 &&
                GameView.saveData.lastSkillTime >= 0L && GameView.saveData.lastSkillTime + 500L < GameView.serverTime) {
                NetworkController.cancel();
                this.cooldownB = 2000;
            }
        }
    }

    /**
     * Out of range means more than three minutes but less than a week minus one minute (604740000
     * ms) ahead; past targets count as in range. Example: two minutes ahead gives 120000, in
     * range. Leaving the range calls selectCharacter(1) once and closes a mode-100 popup.
     */
    public static void checkTargetA() {
        if (!NetworkConstants.isActive && 0L < targetTimeA) {
            inRange = false;
        } else {
            long delta = targetTimeA - GameView.serverTime;
            if (THREE_MIN_MS < delta && 604740000L > delta) {
                if (inRange) {
                    NetworkController2.selectCharacter(1);
                    if (GameScene.activity.popupScene.mode == 100) {
                        GameScene.activity.popupScene.setScene(-1);
                    }
                }

                inRange = false;
            } else {
                inRange = true;
            }
        }
    }

    private void advanceClock(int elapsed) {
        GameView.serverTime += (long) elapsed;
        // pendingTarget is cleared before purchase, so each armed target fires once.
        if (0L <= pendingTarget && pendingTarget < GameView.serverTime) {
            pendingTarget = -1L;
            NetworkController2.purchase();
        }
    }

    /**
     * Same window as checkTargetA, calling selectCharacter(0) on leaving range, without popup
     * handling.
     */
    public static void checkTargetB() {
        if (!NetworkConstants.isActive && 0L < targetTimeB) {
            inRangeB = false;
        } else {
            long delta = targetTimeB - GameView.serverTime;
            if (THREE_MIN_MS < delta && 604740000L > delta) {
                if (inRangeB) {
                    NetworkController2.selectCharacter(0);
                }

                inRangeB = false;
            } else {
                inRangeB = true;
            }
        }
    }

    private void tickNoop(int elapsed) {
    }

    /**
     * maxSize is a millisecond countdown that calls start at zero and rearms to five minutes.
     * tickCooldown runs only from here, so it needs enabled and scene 20.
     */
    private void tickRecovery(int elapsed) {
        if (NetworkConstants.isActive && enabled) {
            NetworkController2.maxSize -= elapsed;
            if (NetworkController2.maxSize <= 0) {
                NetworkController2.start();
                NetworkController2.maxSize = 300000;
            }

            if (GameView.sceneId == 20) {
                this.tickCooldown();
            }

        }
    }

    /**
     * cooldownF counts calls; after a ping it waits 360 calls before rechecking lastPingTime.
     */
    private void tickPing() {
        if (NetworkConstants.isActive) {
            if (this.cooldownF > 0) {
                --this.cooldownF;
            } else if (lastPingTime + 1000L < GameView.serverTime) {
                NetworkController2.selectCharacter(0);
                this.cooldownF = 360;
            }
        }
    }

    /**
     * hourStart is latched on the first call in scene 20 or above; an hour later scene 700 is
     * scheduled and finished set, which nothing in this class clears.
     */
    private void tickHourly() {
        if (NetworkConstants.isActive && GameView.sceneId >= 20) {
            if (hourStart <= 0L) {
                hourStart = GameView.serverTime;
            }

            if (hourStart + ONE_HOUR_MS < GameView.serverTime) {
                GameView.setPendingScene(700);
                finished = true;
            }
        }
    }

    /**
     * Once hot time lapses, the next call takes the else branch and, the switch time being past,
     * calls close then waits 360 calls.
     */
    private void tickStock() {
        if (NetworkConstants.isActive) {
            if (GameView.hotTimeActive > 0) {
                if (GameView.hotTimeSwitchTime - GameView.serverTime < 0L) {
                    GameView.hotTimeActive = 0;
                }
            } else {
                if (GameView.hotTimeSwitchTime < GameView.serverTime && this.cooldownH <= 0) {
                    NetworkController2.close();
                    this.cooldownH = 360;
                }

                if (this.cooldownH > 0) {
                    --this.cooldownH;
                }

            }
        }
    }

    private void tickCooldown() {
        // GameView.saveData is dereferenced directly, so it must be set. A counter of 17 or more
        // plus a hit over 1 s old calls setWindow(0, 0), then waits 600 calls.
        if (NetworkConstants.isActive && !inRange) {
            if ((GameView.saveData.slotCounters[0][0] >= 17 ||
                GameView.saveData.slotCounters[0][1] >= 17) &&
                GameView.saveData.lastHitTime + 1000L < GameView.serverTime &&
                this.cooldownI <= 0) {
                NetworkController.setWindow(0, 0);
                this.cooldownI = 600;
            }

            if (this.cooldownI > 0) {
                --this.cooldownI;
            }

        }
    }

    private void tickScheduled() {
        // A nextExpireTime of 0 means no mail to expire.
        if (NetworkConstants.isActive && GameView.nextExpireTime != 0L && GameView.nextExpireTime < GameView.serverTime) {
            PendingRequest.removeExpired();
        }
    }

    /**
     * elapsed is an absolute gap, so a clock set backwards still counts forward. tickRecovery runs
     * before advanceClock and sees the old serverTime; later checks see the new one.
     */
    public void update() {
        if (!finished) {
            long now = System.currentTimeMillis();
            int elapsed = (int) Math.abs(now - GameView.startTimeMillis);
            this.tickRecovery(elapsed);
            this.tickNoop(elapsed);
            this.advanceClock(elapsed);
            this.tickA(elapsed);
            this.tickB(elapsed);
            this.tickHourly();
            updateStates();
            this.tickPing();
            this.tickScheduled();
            this.tickStock();
            GameView.startTimeMillis = now;
            checkTargetB();
            checkTargetA();
        }
    }

    /**
     * A maxSize of 0 makes the next enabled tickRecovery call start at once.
     */
    public void reset() {
        NetworkController2.maxSize = 0;
        this.idleCounter = 0;
        this.cooldownH = 0;
    }
}
