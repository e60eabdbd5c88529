/*
 * Values that an AdController reports through getState.
 */
package com.weldano.tad.sdk.terms;

public enum DialogState {
	DialogAPICalled, AuthenthicationRequested, TIdentityClicked
}
