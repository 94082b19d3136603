/* Stand-in for the TopOn (AnyThink) SDK's ad status: the top (best) loaded ad, or null. */
package com.anythink.core.api;

public class ATAdStatusInfo {
    private final ATAdInfo top;

    public ATAdStatusInfo(ATAdInfo top) { this.top = top; }

    public ATAdInfo getATTopAdInfo() { return top; }
}
