package com.kwad.sdk.api;

/** Stand-in for the Kuaishou ad SDK's request scene: a numeric position id (see KsLoadManager for the fill rule). */
public class KsScene {
    private long posId;

    public long getPosId() {
        return posId;
    }

    public static class Builder {
        private final KsScene scene = new KsScene();

        public Builder(long posId) {
            scene.posId = posId;
        }

        public KsScene build() {
            return scene;
        }
    }
}
