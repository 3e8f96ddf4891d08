/*
 * Serializable bean for one speed history entry. It holds an int id, a type name, the test time,
 * and the download, upload and delay values, all kept as strings, plus two flags: istestnow and
 * iswifi. Callers set and read every field through the getters and setters. toString prints all
 * eight fields.
 */
package com.brinedor.wifi.db;

import java.io.Serializable;

public class DBSpeedHistory implements Serializable {

    /**
     * Defaults to 0 until setId is called.
     */
    private int id;

    private String typename;
    private String testtime;
    /**
     * Download, upload and delay are free-form strings; nothing here checks their format or units.
     */
    private String download  ;
    private String upload ;
    private String  delay ;
    private boolean istestnow;

    @Override
    public String toString() {
        return "DBSpeedHistory{" +
                "id=" + id +
                ", typename='" + typename + '\'' +
                ", testtime='" + testtime + '\'' +
                ", download='" + download + '\'' +
                ", upload='" + upload + '\'' +
                ", delay='" + delay + '\'' +
                ", istestnow=" + istestnow +
                ", iswifi=" + iswifi +
                '}';
    }

    /**
     * The accessor is named iswifi(), not isIswifi(); istestnow() below follows the same pattern.
     */
    public boolean iswifi() {
        return iswifi;
    }

    public void setIswifi(boolean iswifi) {
        this.iswifi = iswifi;
    }

    /**
     * Declared after its accessors; field order in the class has no effect on behaviour.
     */
    private boolean iswifi;


    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTypename() {
        return typename;
    }

    public void setTypename(String typename) {
        this.typename = typename;
    }

    public String getTesttime() {
        return testtime;
    }

    public void setTesttime(String testtime) {
        this.testtime = testtime;
    }

    public String getDownload() {
        return download;
    }

    public void setDownload(String download) {
        this.download = download;
    }

    public String getUpload() {
        return upload;
    }

    public void setUpload(String upload) {
        this.upload = upload;
    }

    public String getDelay() {
        return delay;
    }

    public void setDelay(String delay) {
        this.delay = delay;
    }

    public boolean  istestnow() {
        return istestnow;
    }

    public void setIstestnow(boolean istestnow) {
        this.istestnow = istestnow;
    }
}
