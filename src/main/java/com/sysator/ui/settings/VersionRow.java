/*
 * Immutable holder for one version-list line: its group title, item name, version and data
 * version.
 */
package com.sysator.ui.settings;

final class VersionRow {

    public final String title, itemName, versionNumber, dataVersion;

    public VersionRow(String title, String itemName, String versionNumber, String dataVersion) {
        this.title = title;
        this.itemName = itemName;
        this.versionNumber = versionNumber;
        this.dataVersion = dataVersion;
    }

}
