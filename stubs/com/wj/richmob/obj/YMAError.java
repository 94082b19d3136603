/* Stand-in for the RichMob SDK's load error of interstitial and reward ads (its callers read nothing from it). */
package com.wj.richmob.obj;

public class YMAError {
}
