/*
 * Describes one expansion file by a fixed main-file flag and version.
 */
package com.sysator.mi9.extension_files;

final class ExpansionFileInfo {
    public final boolean isMain;
    public final int version;

    ExpansionFileInfo() {
        isMain = true;
        version = 82508030;
    }
}
