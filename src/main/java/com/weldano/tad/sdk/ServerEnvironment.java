/*
 * Server setups ServerConfig can select; each constant has its own case in ServerConfig's static
 * block.
 */
package com.weldano.tad.sdk;

enum ServerEnvironment {
	IncrossTerminalForDev,
	PopupViewerForContentsDelveloper,
	WeldaNoForDev,
	WeldaNoForSales,
	SKPlanetStaging1,
	SKTCMA,
	SKPlanetStaging_developer
}
