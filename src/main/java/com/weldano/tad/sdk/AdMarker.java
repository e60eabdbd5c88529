/*
 * Empty marker interface with no methods, which AdManager implements.
 */
package com.weldano.tad.sdk;

public interface AdMarker {
}
