// Stand-in for the IGAWorks SDK's deferred deep-link callback type.
package com.igaworks.interfaces;

public interface DeferredLinkListener {
    void onReceiveDeeplink(String deeplink);
}
