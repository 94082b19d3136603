package adsdk.mediation.api.base;

/** Element type of PositionFactory.cachedPositions. */
public interface AdCallback {
}
