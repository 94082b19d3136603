/*
 * Gives this package a second name for AdConstants.ERROR_PREFIX, holding the same string.
 */
package app.ads.constant;

import app.ads.manager.model.AdConstants;

public class AdMessages {
    public static final String errorPrefix = AdConstants.ERROR_PREFIX;
}
