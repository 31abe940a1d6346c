/*
 * Mutable holder pairing an alarm id with an interval, an alive time and a JSON message string;
 * the constructor sets all four and each setter replaces one.
 */
package com.brareno.core.internal.model;

public class AlarmSavedData {
    private int alarmId;
    private long interval;
    private long aliveTime;
    private String jsonMessage;

    /**
     * No checks are made, so negative times or a null message are stored as given.
     */
    public AlarmSavedData(int alarmId, long interval, long aliveTime, String jsonMessage) {
        super();
        this.alarmId = alarmId;
        this.interval = interval;
        this.aliveTime = aliveTime;
        this.jsonMessage = jsonMessage;
    }

    public int getAlarmId() {
        return alarmId;
    }

    public long getAliveTime() {
        return aliveTime;
    }

    public long getInterval() {
        return interval;
    }

    public String getJsonMessage() {
        return jsonMessage;
    }

    public void setAlarmId(int alarmId) {
        this.alarmId = alarmId;
    }

    public void setAliveTime(long aliveTime) {
        this.aliveTime = aliveTime;
    }

    public void setInterval(long interval) {
        this.interval = interval;
    }

    public void setJsonMessage(String jsonMessage) {
        this.jsonMessage = jsonMessage;
    }

    @Override
    public String toString() {
        // The full JSON message is included, so long messages give long strings.
        return "AlarmSavedData [alarmId=" + alarmId + ", interval=" + interval + ", aliveTime="
                + aliveTime + ", jsonMessage=" + jsonMessage + "]";
    }
}
