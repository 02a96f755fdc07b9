/*
 * An AdBase whose AdCallback can be attached or removed, and which loads on demand.
 */
package com.lordavia.core.ads;

public interface AdController extends AdBase {

    void setAdCallback(AdCallback adCallback);
    void removeAdCallback(AdCallback adCallback);

    void load();
}
