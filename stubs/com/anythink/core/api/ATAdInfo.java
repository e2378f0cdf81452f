// Stand-in for the ad SDK's description of a shown ad (com.anythink.core.api): here, just its unit.
package com.anythink.core.api;

public class ATAdInfo {
    private final String unitId;

    public ATAdInfo(String unitId) {
        this.unitId = unitId;
    }

    public String printInfo() {
        return "unitId: " + unitId + ", network: placeholder";
    }

    @Override
    public String toString() {
        return "{\"unitId\":\"" + unitId + "\",\"network\":\"placeholder\"}";
    }
}
