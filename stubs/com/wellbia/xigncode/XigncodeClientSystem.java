// Stand-in for the Xigncode anti-cheat SDK's callback type.
package com.wellbia.xigncode;

public final class XigncodeClientSystem {
    public interface Callback {
        void OnHackDetected(int hackType, String msg);

        void OnLog(String msg);

        int SendPacket(byte[] packet);
    }
}
