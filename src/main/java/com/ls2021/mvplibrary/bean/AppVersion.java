/*
 * Holds the version service's description of the newest app release, as a row LitePal stores
 * because the class extends LitePalSupport. Most fields are read and written through plain getters
 * and setters. The nested BinaryBean carries the package file's size as a number, apart from the
 * text appSize.
 */
package com.ls2021.mvplibrary.bean;

import org.litepal.crud.LitePalSupport;

/** The newest version of the app as the version service describes it; stored as row 1. */
public class AppVersion extends LitePalSupport {

    private String name;
    private String version;
    private String versionShort;
    private String changelog;
    private String update_url;
    private String install_url;
    /**
     * appSize is kept as text, while the package size in binary is an int.
     */
    private String appSize;
    /**
     * binary and its fsize have getters only, so other code can read them but cannot set them
     * through this class.
     */
    private BinaryBean binary;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getVersionShort() {
        return versionShort;
    }

    public void setVersionShort(String versionShort) {
        this.versionShort = versionShort;
    }

    public String getChangelog() {
        return changelog;
    }

    public void setChangelog(String changelog) {
        this.changelog = changelog;
    }

    public String getUpdate_url() {
        return update_url;
    }

    public void setUpdate_url(String update_url) {
        this.update_url = update_url;
    }

    public String getInstall_url() {
        return install_url;
    }

    public void setInstall_url(String install_url) {
        this.install_url = install_url;
    }

    public String getAppSize() {
        return appSize;
    }

    public void setAppSize(String appSize) {
        this.appSize = appSize;
    }

    public BinaryBean getBinary() {
        return binary;
    }

    /** The package file's details. */
    public static class BinaryBean {
        /**
         * As an int, fsize holds sizes up to 2,147,483,647 bytes.
         */
        private int fsize;

        public int getFsize() {
            return fsize;
        }
    }
}
