package com.weldano.tad.sdk;

/**
 * Set up state of the SDK, kept by SdkContext.updateState: whether the permissions were checked,
 * whether the manifest and phone properties were loaded, and whether the terms popup is shown
 * automatically. The flags start false; the first two are set only through the package-private
 * mark methods, and nothing here clears them.
 */
public class ConsentState {
	boolean propertiesLoaded;
	boolean autoShow;	
	private boolean permissionsChecked;
	
	void markPermissionsChecked() {
		this.permissionsChecked = true;
	}
	
	void markPropertiesLoaded() {
		this.propertiesLoaded = true;
	}
	
	public boolean isPermissionsChecked() {
		return this.permissionsChecked;
	}
	
	public boolean isPropertiesLoaded() {
		return this.propertiesLoaded;
	}
	
	public boolean isAutoShow() {
		return this.autoShow;
	}
}
