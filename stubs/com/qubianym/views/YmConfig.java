/* Stand-in for the Ym ad SDK's configuration entry: hands out its one load manager. */
package com.qubianym.views;

import com.qubianym.YmLoadManager;

public final class YmConfig {
    private static final YmLoadManager MANAGER = new YmLoadManager();

    public static YmLoadManager getLoadManager() { return MANAGER; }
}
