package com.smartadserver.android.library.model;

/**
 * Stand-in for the Smart AdServer SDK's loaded ad (the SDK is served by no registry here).
 */
public class SASAdElement {
}
